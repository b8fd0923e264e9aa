/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network;

public class AJURLService {
	public enum UpdateStrategy {
		TIME_INTERVAL
	}
}
