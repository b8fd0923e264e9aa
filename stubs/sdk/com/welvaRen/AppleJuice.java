/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen;

public class AppleJuice {
	private static AppleJuice instance;

	/** The host game's id on the SDK servers, from aj_user_config. */
	public long m_gameID;

	public static synchronized AppleJuice GetInstance() {
		if (instance == null) {
			instance = new AppleJuice();
			instance.m_gameID = AJUserConfig.getInstance().getGameID();
		}
		return instance;
	}
}
