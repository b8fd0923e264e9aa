/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

import java.util.HashMap;

public interface IAuthServiceCallBack {
	void AuthServiceVerifyCode(byte[] cData);

	void AuthServiceCancelled();

	void AuthServiceSuccess(long bUin, HashMap<String, Object> info);

	void AuthServiceFailed(HashMap<String, Object> info);

	void AuthServiceNeedLogin();

	void RefreshVerifyCodeResult(HashMap<String, Object> retInfo);

	void ExchangeSigFailed(HashMap<String, Object> errorInfo);

	void ExchangeSigSuccess(HashMap<String, Object> exchangeInfo);
}
