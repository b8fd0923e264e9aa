/*
 * Handles account events for the application, and only logout acts: it shows a short "已经退出" toast
 * and calls the application's onLogout.
 */
package com.tencent.tga.delegate;

import android.widget.Toast;

import com.welvaRen.api.IAppleJuiceCallBack;
import com.tencent.tga.TgaApplication;

import java.util.HashMap;

public class AppleJuiceCallBack implements IAppleJuiceCallBack {
    TgaApplication app;
    
    public AppleJuiceCallBack(TgaApplication app){
        this.app = app;
    }
    
    @Override
    public void AppleJuiceActivityWillAppear() {

    }

    @Override
    public void AppleJuiceActivityWillDisappear() {

    }

    @Override
    public void AppleJuiceLogout() {//注销事件返回
        Toast.makeText(app,"已经退出",Toast.LENGTH_SHORT).show();
        app.onLogout();
    }

    @Override
    public void AppleJuiceException(HashMap<String, Object> ErrorInfo) {
        
    }

}
