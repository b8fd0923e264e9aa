/*
 * Shows up to four recommended-app pictures in a row inside a horizontal scroller, with the tiles
 * built once at construction and sized from the screen width and configured orientation.
 * setResource binds a list of app data to the tiles by index, hides the unused tiles and sets each
 * tile's click to launch the app if installed or otherwise offer its download link. downloadImage
 * and cancelDownloadImage work only on the tiles counted by the latest setResource call, so that
 * call must come first.
 */
package com.welvaRen.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvaRen.AJUserConfig;
import com.welvaRen.network.AJURLService;
import com.welvaRen.tools.AJGlobalInfo;
import com.welvaRen.tools.AJTools;
import com.welvaRen.ui.common.AJImageView;
import com.tencent.tga.R;

import java.util.Vector;

public class AJMoreAppHotView extends HorizontalScrollView{

	/**
	 * Tiles get consecutive ids starting here, which lets each tile be positioned relative to the
	 * tile before it.
	 */
	private final int VIEW_ID = R.menu.activity_main;//最前的view 的id号
	private final int VIEW_COUNT = 4;//最大的view 展示的个数
	private RelativeLayout mRLContent;
	private Vector<AJApplicationData> mRecommendMap;
	private int mRecommendCount;//推荐应用的个数
	private Vector<AJImageView> mImageViewMap;//图标集合
	private Long mImageWidth;//图标的宽度
	
	public AJMoreAppHotView(Context context) {
		super(context);
		initImageView();
	}
	
	/**
	 * 图标设置推荐应用信息
	 * */
	public void setResource(Vector<AJApplicationData> moreAppHotMap){
		
		mRecommendMap = moreAppHotMap;
		// Entry i drives tile i, so the list can hold at most VIEW_COUNT entries.
		mRecommendCount = mRecommendMap.size();
		
		for (int i = 0;i<mRecommendCount ;i++){
			mImageViewMap.get(i).setVisibility(View.VISIBLE);
			// Each listener captures its own entry, so every tile acts on its own app.
			final AJApplicationData moreAppInfo = mRecommendMap.get(i);
			mImageViewMap.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(checkInstall(moreAppInfo.m_packageName)){
						

						startApp(moreAppInfo.m_packageName);
					}else{
						

						downloadApp(moreAppInfo.m_appDownUrl);
					}
				}
			});
		}
		//如果推荐应用的个数小于4，则多出的空位隐藏掉
		if(mRecommendCount<VIEW_COUNT){
			// Counts down from the last tile to the first unused one; with 2 apps, tiles 3 and 2
			// are hidden.
			for (int i = (VIEW_COUNT-1); i>mRecommendCount-1; i--) {
				mImageViewMap.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据图片url地址，下载图片
	 * */
	public void downloadImage() {
		for (int i = 0;i < mRecommendCount ;i++){
			// Uses the same count as setResource, so hidden tiles never load a picture.
			mImageViewMap.get(i).LoadGameWithURL(mRecommendMap.get(i).m_bigPicUrl, AJURLService.UpdateStrategy.TIME_INTERVAL,i);
		}
	}

	
	public void cancelDownloadImage() {
		for (int i = 0;i < mRecommendCount ;i++){
			mImageViewMap.get(i).StopLoading();
		}
	}
	
	/**
	 * 初始化推荐框
	 * */
	private void initImageView() {
		mRLContent = new RelativeLayout(getContext());
		setHorizontalScrollBarEnabled(false);

		// Portrait tiles take half the screen width and landscape tiles take 10/25 of it, for
		// example 540 of 1080 px or 768 of 1920 px.
		if (AJUserConfig.getInstance().getOrientation().equals("portrait")){//竖屏推荐框图片最大宽度
			mImageWidth = (AJTools.GetScreenWidth(AJGlobalInfo.currentActivity) / 2L);
		}else if(AJUserConfig.getInstance().getOrientation().equals("landscape")){
			mImageWidth = (AJTools.GetScreenWidth(AJGlobalInfo.currentActivity) * 10L / 25L);
		}
		mImageViewMap = new Vector<AJImageView>();
		//推荐框中加入推荐应用图标
		for (int i = 0;i<VIEW_COUNT;i++){
			// Subtracting 8 offsets the 4 px left and right margins, so each tile plus its margins
			// spans exactly mImageWidth.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImageWidth.intValue()-8, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 10, 4, 10);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			AJImageView imageView = new AJImageView(getContext());
	
			imageView.setIsMoreApp(true,mImageWidth.intValue());

			imageView.setId(VIEW_ID+i);
			// The first tile has no anchor, and each later tile sits right of the previous id,
			// forming one row.
			if (i > 0){
				lp.addRule(RelativeLayout.RIGHT_OF, VIEW_ID+i-1);
			}
			mRLContent.addView(imageView, lp);
			mImageViewMap.add(imageView);
		}
		
		addView(mRLContent);
	}

	/**
	 * 根据包名检测游戏是否安装
	 * */
	private boolean checkInstall(String name){
		// Any result other than "installed" is treated as not installed and leads to the download
		// path.
		return AJTools.isInstalledApp(getContext(),name,true).equals("installed");
	}
	
	/**
	 * 根据包名启动游戏
	 * */
	private void startApp(String packageName){
		if(packageName == null){
			AJTools.makeText(getContext(),"获取游戏信息有误，不能启动该应用",Toast.LENGTH_SHORT).show();
		}else{
			PackageManager packageManager = getContext().getPackageManager();
			// This is null when the package has no launchable activity, so that case shows the
			// same error as a null name.
			Intent intent=packageManager.getLaunchIntentForPackage(packageName);//根据包名取得该应用的启动Intent
			if(intent == null){
				AJTools.makeText(getContext(),"获取游戏信息有误，不能启动该应用",Toast.LENGTH_SHORT).show();
			}else{
				getContext().startActivity(intent);
			}
		}
	}
	
	/**
	 * 根据下载地址下载
	 * */
	private void downloadApp(final String url){
		
		// Only http or https addresses pass, so other schemes show an error instead of the dialog.
		if(url==null || !URLUtil.isNetworkUrl(url)){
			AJTools.makeText(getContext(),"下载地址有误",Toast.LENGTH_SHORT).show();
		}else{
			new AlertDialog.Builder(getContext())
            .setTitle("提示")
            .setMessage("您还未安装此应用，是否下载")
            .setPositiveButton("下载", new DialogInterface.OnClickListener() 
            {  
                public void onClick(DialogInterface dialog, int which) 
                {  
                	Uri uri = Uri.parse(url);
                	// ACTION_VIEW leaves it to whichever installed app handles the link to open
                	// the address.
                	Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                	getContext().startActivity(intent);
                }  
            }  
            )  
            .setNegativeButton("取消", new DialogInterface.OnClickListener() 
            {  
                // Empty on purpose, since AlertDialog buttons dismiss the dialog on their own.
                public void onClick(DialogInterface dialog, int which) 
                {  
                  
                }  
            }  
            )  
            .show();
		}
	}
}
