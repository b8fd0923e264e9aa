/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.manager.config.protocol;

/** One service and its addresses, best first. */
public class TCLCSSvrInfoStruct {
	public String mName;
	public int mCount;
	public TCLCSSvrAddrStruct[] mInfo;
}
