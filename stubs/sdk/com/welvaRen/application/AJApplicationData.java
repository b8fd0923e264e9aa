/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.application;

/** One recommended app of the more-apps strip. */
public class AJApplicationData {
	public String m_packageName;
	public String m_appDownUrl;
	public String m_bigPicUrl;
}
