/*
 * Invite-method chooser. It fills invite_method_list with an SMS item, a divider image and a QQ
 * item, and records the last method chosen in invite_method. On confirm it hands that code to
 * AJInviteFriendsService.LaunchInviteView, or shows a toast when nothing was picked. Cancel calls
 * clickMenuButton on the application's thsv. The Context must be a MainActivity, because the
 * handlers cast it.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvaRen.api.AJInviteFriendsService;
import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;

public class InviteView extends LinearLayout {

    private Context mContext = null;

    private LinearLayout methodList = null;

    public InviteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_invite, this, true);
        mContext = context;

        findViews();
    }

    /**
     * SMS_INVITE and QQ_INVITE are passed unchanged to LaunchInviteView as the method code.
     * NO_INVITE is only the starting value, meaning nothing chosen yet.
     */
    private static final int NO_INVITE = 0;
    private static final int SMS_INVITE = 1;
    private static final int QQ_INVITE = 2;

    private int invite_method = NO_INVITE;
    private InviteItem itemSms;
    private InviteItem itemQQ;
    private ImageView btnConfirm = null;
    private ImageView btnCancel = null;

    private void findViews() {
        methodList = (LinearLayout) findViewById(R.id.invite_method_list);

        itemSms = new InviteItem(mContext).setName("通讯录短信邀请");
        itemQQ = new InviteItem(mContext).setName("QQ Tips 邀请");
        ImageView div = new ImageView(mContext);
        div.setImageResource(R.drawable.quiz_list_item_seg);

        methodList.addView(itemSms);
        methodList.addView(div);
        methodList.addView(itemQQ);

        itemSms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When switchStatus returns true this row shows as checked, the other row is
                // unchecked and this row's code is stored, so the row tapped last decides the
                // method.
                if (itemSms.switchStatus()) {
                    itemQQ.cancelSelected();
                    invite_method = SMS_INVITE;
                }
            }
        });

        itemQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemQQ.switchStatus()) {
                    itemSms.cancelSelected();
                    invite_method = QQ_INVITE;
                }
            }
        });

        btnConfirm = (ImageView) findViewById(R.id.invite_method_confirm);
        btnCancel = (ImageView) findViewById(R.id.invite_method_cancel);

        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Confirm does not reset invite_method, so a second tap launches the same method
                // again.
                switch (invite_method) {
                case NO_INVITE:
                    Toast.makeText(mContext, "请选择邀请方式", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case SMS_INVITE:
                    AJInviteFriendsService.LaunchInviteView(
                            (MainActivity) mContext, SMS_INVITE);
                    break;
                case QQ_INVITE:
                    AJInviteFriendsService.LaunchInviteView(
                            (MainActivity) mContext, QQ_INVITE);
                    break;
                }
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TgaApplication app = (TgaApplication) ((MainActivity) mContext)
                        .getApplication();
                // Cancel leaves invite_method as it was and passes control to the menu through the
                // application's thsv.
                app.thsv.clickMenuButton();
            }
        });
    }
}
