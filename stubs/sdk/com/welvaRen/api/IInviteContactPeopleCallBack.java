/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

import java.util.HashMap;

public interface IInviteContactPeopleCallBack {
	void InviteContactPeopleServiceSuccess(HashMap<String, Integer> InviteNumberInfo);
}
