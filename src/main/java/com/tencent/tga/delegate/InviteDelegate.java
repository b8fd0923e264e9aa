/*
 * Implements both invite callback interfaces with empty bodies, so invite success events and the
 * per-invite count map are received and ignored.
 */
package com.tencent.tga.delegate;

import com.welvaRen.api.IInviteContactPeopleCallBack;
import com.welvaRen.api.IInviteServiceCallBack;

import java.util.HashMap;

public class InviteDelegate implements IInviteContactPeopleCallBack, IInviteServiceCallBack {

    @Override
    public void InviteServiceSuccess(HashMap<String, Object> info) {
    }

    @Override
    public void InviteContactPeopleServiceSuccess(
            HashMap<String, Integer> InviteNumberInfo) {
        // 返回本次邀请已经邀请的人数
    }

}
