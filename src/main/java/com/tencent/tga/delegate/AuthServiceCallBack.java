/*
 * Receives authorization results for the application. On success it closes the progress dialog,
 * stores the login info, shows the uin and nickname, builds skey and uin cookies for the app,
 * marks it logged in, and replays any pending action. On failure it shows the error code in a
 * dialog and clears the saved auto-login flag.
 */
package com.tencent.tga.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.welvaRen.api.IAuthServiceCallBack;
import com.tencent.tga.TgaApplication;

import java.util.HashMap;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class AuthServiceCallBack implements IAuthServiceCallBack {
    TgaApplication app;
    
    public AuthServiceCallBack(TgaApplication app){
        this.app=app;
    }
    
    
    @Override
    public void AuthServiceVerifyCode(byte[] cData) {
    }
    @Override
    public void AuthServiceCancelled() {
    
    // 取消授权后返回
    }
    @Override
    public void AuthServiceSuccess(long bUin, HashMap<String, Object> info) {
      // 调用授权成功，操作交由应用处理
        app.thsv.myProgressDialog.closeDialog();
        app.loginInfo=info;
        // info must carry "nickName", and "sKey" as a byte array; a missing key makes toString or
        // the cast throw.
        app.activity.rightPanel.setUin(Long.toString(bUin),info.get("nickName").toString());
        if(app.setup!=null) {
            app.setup.displayLogoutStatus(true);
        }
        // The bytes are decoded with the platform default charset.
        String skey = new String((byte[])info.get("sKey"));
        // The cookie value is "o0" followed by the decimal uin, so 12345 gives "o012345".
        String uin= "o0"+Long.toString(bUin);
        
        // 添加外部cookie
        BasicCookieStore cookieStore = new BasicCookieStore();
        BasicClientCookie skeyCookie=  new BasicClientCookie("skey", skey);
        // The leading dot makes the cookie apply to every qq.com subdomain.
        skeyCookie.setDomain(".qq.com");
        cookieStore.addCookie(skeyCookie);
        
        
        BasicClientCookie uinCookie =new BasicClientCookie("uin",uin);
        uinCookie.setDomain(".qq.com");
        cookieStore.addCookie(uinCookie);
        // This fresh store replaces the app's cookie store, so any cookies held before are no
        // longer in it.
        app.setCookieStore(cookieStore);
        
        app.logined=true;
        
        // Replays the button action that was waiting for login.
        if(app.afterLogin!=null){
            app.thsv.onButtonClick(app.afterLogin);
        }
    }
    @Override
    public void AuthServiceFailed(HashMap<String, Object> info) {
      // 调用授权失败，操作交由应用处理
        app.thsv.myProgressDialog.closeDialog();
        // info must carry "errorCode", or toString throws.
        String errCode = info.get("errorCode").toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(app.activity);
        
        builder.setTitle("提示")
                .setMessage("登录失败，ErrorCode = "
                        + errCode)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                          public void onClick(DialogInterface dialog,
                                  int paramInt) {

                              
                            dialog.cancel();
                        
                          }
                        });
        builder.create().show();
        SharedPreferences preferences = app.activity.getSharedPreferences("qqacount", Activity.MODE_PRIVATE);
    
        // Sets the "auto" flag in the private "qqacount" preferences to false after a failed
        // login.
        preferences.edit().putBoolean("auto", false).commit();
    }
    @Override
    public void AuthServiceNeedLogin() {
        // 调用授权操作前需要登录账号
        
    }
    @Override
    public void RefreshVerifyCodeResult(HashMap<String, Object> retInfo) {
        // 通过authservice的RefreshVerifyCode刷新验证码后返回
    }
    @Override
    public void ExchangeSigFailed(HashMap<String, Object> errorInfo) {
    }
    @Override
    public void ExchangeSigSuccess(HashMap<String, Object> exchangeInfo) {
    }
}
