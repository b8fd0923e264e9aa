/*
 * Home screen view inflated from view_home. It passes six images through
 * UIAdapter.adapterHomeImageView and sends each tap, as the tapped view's id, to one
 * HomeButtonClickListener. Only the XML-inflation constructor exists, so the view is created from
 * a layout.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.tga.R;
import com.tencent.tga.utils.UIAdapter;

public class HomeView extends LinearLayout {

    private HomeButtonClickListener homeButtonClickListener;
    
    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view with attachToRoot true must come before init, because
        // findButtons looks the images up among this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_home, this, true);
        init();
    }

    private void init() {
        findButtons();
    }

    private OnClickListener clickButtonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every image shares this handler. setHomeButtonClickListener must be called before
            // the first tap, because the listener field starts out null.
            homeButtonClickListener.onButtonClick(v.getId());
        }

    };

    private void findButtons() {
        ImageView button;
        button = (ImageView) findViewById(R.id.imageView1);
        UIAdapter.adapterHomeImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView2);
        UIAdapter.adapterHomeImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView3);
        UIAdapter.adapterHomeImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView4);
        UIAdapter.adapterHomeImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView5);
        UIAdapter.adapterHomeImageView(button);
        button.setOnClickListener(clickButtonListener);
        button = (ImageView) findViewById(R.id.imageView6);
        UIAdapter.adapterHomeImageView(button);
        button.setOnClickListener(clickButtonListener);
        button.getLayoutParams();
    }

    public interface HomeButtonClickListener {
        /**
         * The id is the resource id of the tapped image, one of R.id.imageView1 to
         * R.id.imageView6.
         */
        void onButtonClick(int id);
    }

    public void setHomeButtonClickListener(
            HomeButtonClickListener homeButtonClickListener) {
        this.homeButtonClickListener = homeButtonClickListener;
    }
}
