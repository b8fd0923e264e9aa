/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.manager.config.protocol;

public class TCLCSSvrAddrStruct {
	public String mIP;
	public int mPort;
	public int mTimeout;
}
