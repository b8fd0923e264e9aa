/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen;

import com.welvaRen.tools.AJGlobalInfo;
import com.welvaRen.tools.AJTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The host's SDK settings, read from its res/raw/aj_user_config (key=value lines).
 */
public class AJUserConfig {
	private static AJUserConfig instance;
	private final Properties config = new Properties();

	private AJUserConfig() {
		int id = AJTools.reflectResouce(AJGlobalInfo.game_R_className, "raw", "aj_user_config");
		try {
			InputStream in = AJGlobalInfo.currentActivity.getResources().openRawResource(id);
			config.load(new java.io.InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("aj_user_config unreadable", e);
		}
	}

	public static synchronized AJUserConfig getInstance() {
		if (instance == null) {
			instance = new AJUserConfig();
		}
		return instance;
	}

	public String getOrientation() {
		return config.getProperty("orientation", "portrait");
	}

	public String getConfigFile() {
		return config.getProperty("configFile");
	}

	long getGameID() {
		return Long.parseLong(config.getProperty("gameID", "0"));
	}
}
