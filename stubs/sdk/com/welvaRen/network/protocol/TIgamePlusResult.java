/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.protocol;

public class TIgamePlusResult {
	public int iRet;
}
