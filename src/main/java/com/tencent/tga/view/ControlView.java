/*
 * Menu bar view. It inflates view_control into itself, passes six menu images through
 * UIAdapter.adapterMenuImageView and sends their taps, by view id, to one
 * ControlButtonClickListener. A separate login image opens a LoginView popup while the application
 * reports no login. setUin and setLoginImage switch between the signed-in panel and the login
 * image. The hosting Context must be a MainActivity whose application is a TgaApplication, because
 * the login handler casts both.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.utils.UIAdapter;

public class ControlView extends LinearLayout {

    private Context mContext = null;

    private ControlButtonClickListener controlButtonClickListener;

    private ImageView loginButton = null;

    private TencentHorizontalScrollView thsv;

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with attachToRoot true makes the layout's views children of this view.
        // findButtons depends on that, so inflation must stay ahead of init.
        LayoutInflater.from(context).inflate(R.layout.view_control, this, true);
        init();
    }

    public ControlView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_control, this, true);
        init();
    }

    private void init() {
        findButtons();
    }

    private OnClickListener clickButtonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every menu button shares this handler. setControlButtonClickListener must be called
            // before the first tap, because the listener field starts out null.
            controlButtonClickListener.onButtonClick(v.getId());
        }

    };

    private OnClickListener loginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity activity = (MainActivity) mContext;
            TgaApplication app = (TgaApplication) activity.getApplication();

            // 判断是否登录
            if (!app.logined) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View myView = layoutInflater.inflate(R.layout.login, null);
                // The popup fills its parent in both directions and gets the application object.
                LoginView window = new LoginView(myView,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT, true,
                        app, true);

                // When valid is false no popup appears, but afterLogin is still reset below.
                if (window.valid) {
                    // The popup is anchored to the activity's horizontal_scroll_view and centred
                    // with no offset.
                    window.showAtLocation(((MainActivity) mContext)
                            .findViewById(R.id.horizontal_scroll_view),
                            Gravity.CENTER, 0, 0);
                }
                app.afterLogin = null;
            }
        }
    };

    private void findButtons() {
        // The login image gets its own handler and, unlike the six menu images, does not pass
        // through UIAdapter.
        loginButton = (ImageView) findViewById(R.id.login);
        loginButton.setOnClickListener(loginListener);

        ImageView button;
        button = (ImageView) findViewById(R.id.imageView1);
        UIAdapter.adapterMenuImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView2);
        UIAdapter.adapterMenuImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView3);
        UIAdapter.adapterMenuImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView4);
        UIAdapter.adapterMenuImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView5);
        UIAdapter.adapterMenuImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView6);
        UIAdapter.adapterMenuImageView(button);
        button.setOnClickListener(clickButtonListener);
    }

    public interface ControlButtonClickListener {
        void onButtonClick(int id);
    }

    public void setControlButtonClickListener(
            ControlButtonClickListener controlButtonClickListener) {
        this.controlButtonClickListener = controlButtonClickListener;
    }

    public void setUin(String uin, String nick) {
        TextView uinTv = (TextView) findViewById(R.id.after_login_tv);
        // Example: nick "abc" and uin "123" show "abc (123)". The method then reveals after_login
        // and hides the login image, and setLoginImage reverses both visibility changes.
        String tvText = nick + " (" + uin + ")";
        uinTv.setText(tvText);
        LinearLayout after_login = (LinearLayout) findViewById(R.id.after_login);
        after_login.setVisibility(View.VISIBLE);
        ImageView login = (ImageView) findViewById(R.id.login);
        login.setVisibility(View.GONE);
    }

    public void setLoginImage() {
        LinearLayout after_login = (LinearLayout) findViewById(R.id.after_login);
        after_login.setVisibility(View.GONE);
        ImageView login = (ImageView) findViewById(R.id.login);
        login.setVisibility(View.VISIBLE);
    }

}
