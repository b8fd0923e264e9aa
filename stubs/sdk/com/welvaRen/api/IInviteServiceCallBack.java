/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

import java.util.HashMap;

public interface IInviteServiceCallBack {
	void InviteServiceSuccess(HashMap<String, Object> info);
}
