/*
 * One row of the invite list: a text label and a check image inflated from invite_method_item.
 * switchStatus shows the checked image and cancelSelected shows the unchecked one. The Context
 * must be a MainActivity, because init casts it to fetch the application.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;

public class InviteItem extends LinearLayout {

    private Context mContext = null;
    private TgaApplication app = null;

    private boolean selected = false;

    public InviteItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public InviteItem(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.invite_method_item, this,
                true);

        app = (TgaApplication) ((MainActivity) mContext).getApplication();
    }

    /**
     * Returns this so that creation and labelling chain, as in new
     * InviteItem(context).setName(...).
     */
    public InviteItem setName(String name) {
        TextView tv = (TextView) findViewById(R.id.list_item_txt);
        tv.setText(name);
        return this;
    }

    /**
     * Sets the checked image on every call. The result is the opposite of selected, which starts
     * false and is not changed in this class, so the call returns true.
     */
    public boolean switchStatus() {
        ImageView iv = (ImageView) findViewById(R.id.list_item_check);

        iv.setImageResource(R.drawable.invite_select_yes);
        if (selected) {
            return false;
        }
        return true;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Only the image changes here; selected keeps its value.
     */
    public void cancelSelected() {
        ImageView iv = (ImageView) findViewById(R.id.list_item_check);
        iv.setImageResource(R.drawable.invite_select_no);
    }
}
