/*
 * Slide-out menu container: a horizontal scroll view that holds a content panel and a menu panel
 * side by side, each resized to the viewport after the first layout pass. After construction,
 * initViews must be called: it wires the menu button, adds both panels, maps menu button ids to
 * page views and registers a one-shot layout listener. Menu taps reach onButtonClick, which swaps
 * the chosen page into the content frame, highlights its button, sets the title and toggles the
 * menu through clickMenuButton. The user cannot drag the view; only smoothScrollTo inside
 * clickMenuButton moves it, with rightMenuOut, topView and the right panel width shared between
 * these steps.
 */
package com.tencent.tga.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaRen.api.AJInviteFriendsService;
import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;

import java.util.HashMap;
import java.util.Iterator;

public class TencentHorizontalScrollView extends HorizontalScrollView implements ControlView.ControlButtonClickListener {
	private Context context = null;
	private TgaApplication app = null;
	private TencentHorizontalScrollView thsv;	
	private View leftPanel,rightPanel;
	private View menuButton;
	/**
	 * True while the menu panel is scrolled into view; clickMenuButton flips it after each scroll.
	 */
	private boolean rightMenuOut = false;
	/**
	 * Set once setRightPanelWidth has narrowed the right panel, so the subtraction is applied only
	 * once; onFirstShow clears it so the next call recomputes from the current measured width.
	 */
	private boolean adaptControlViewSize = false;
	/**
	 * Extra pixels of the content panel, beyond the menu button, left visible when the menu is
	 * out.
	 */
	private final int ENLARGE_WIDTH = 20;
	private FrameLayout contentFrameLayout;
	private ImageView topView;
	private View contentView;
	/**
	 * Records the button id that setRightPanelViewState last drew as pressed.
	 */
	private int viewID = -1;	
	public  MyProgressDialog myProgressDialog = null;	
	
	public TencentHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TencentHorizontalScrollView(Context context) {
		super(context);		
		init(context);
	}
    
	public TencentHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	void init(Context context) {
		// The context must be a MainActivity, otherwise this cast throws ClassCastException; the
		// application object holds login state and a shared reference to this view.
		app = (TgaApplication) ((MainActivity)context).getApplication();
		
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);		
		thsv = this;
		this.context = context;
		//first not show
		thsv.setVisibility(View.INVISIBLE);
		myProgressDialog = new MyProgressDialog(context);		
	}
	
	public void initViews(View leftPanel,View rightPanel) {						
		this.leftPanel = leftPanel;
		this.rightPanel = rightPanel;
		menuButton = this.leftPanel.findViewById(R.id.topbar_menu_btn);

		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickMenuButton();
			}			
		});	
		
		contentFrameLayout = (FrameLayout) this.leftPanel.findViewById(R.id.content_view);

		if (rightPanel instanceof ControlView) {			
			((ControlView)rightPanel).setControlButtonClickListener(this);
		}

		// Both panels go into the scroll view's single direct child; the layout listener later
		// removes them from index 0, so this parent must hold no other views ahead of them.
		ViewGroup parent = (ViewGroup)(TencentHorizontalScrollView.this.getChildAt(0));
		//add views in layout
		parent.addView(leftPanel);
		parent.addView(rightPanel);

		// Runs after the panel fields are assigned because it looks up the pages and topView
		// inside leftPanel.
		initViewMap();
		
		// The panels can only be sized once the scroll view's own measured width is known, which
		// is after layout completes.
		ViewTreeObserver vtol = TencentHorizontalScrollView.this.getViewTreeObserver();
		MyOnGlobalLayoutListener listener = new MyOnGlobalLayoutListener(parent, new View[]{leftPanel,rightPanel});				
		vtol.addOnGlobalLayoutListener(listener);
	}
	
    /**
     * One-shot listener that gives every panel exactly the scroll view's measured size, so each
     * panel fills the viewport and scrolling by one width moves from one panel to the other.
     */
    class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    	ViewGroup parent;
    	View[] children;
    	int scrollToViewPos = 0;
    	
    	public MyOnGlobalLayoutListener(ViewGroup parent, View[] children) {
    		this.parent = parent;
    		this.children = children;
		}
    	
		@Override			
		public void onGlobalLayout() {
			ViewTreeObserver vtol = thsv.getViewTreeObserver();
			// Removed first so it fires only once; re-adding children below requests another
			// layout, which would otherwise call it again.
			vtol.removeGlobalOnLayoutListener(this);			
				
			// The children are detached and re-added with explicit sizes; for a 480x800 viewport
			// each panel becomes 480x800, making the scrolled content 960 wide.
			parent.removeViewsInLayout(0, children.length);
			int w = thsv.getMeasuredWidth();
			int h = thsv.getMeasuredHeight();		
			int[] dims = new int[2];
			
			//set layout param
			scrollToViewPos=0;
			for (int i = 0; i < children.length; i++) {				
				dims[0] = w;
				dims[1] = h;
				children[i].setVisibility(View.VISIBLE);
				parent.addView(children[i], dims[0],dims[1]);
			}						
		}
    }
    
    /**
     * onButtonClick already toggles the menu once, so the second toggle here ends with
     * rightMenuOut false and the scroll target back at 0; clearing adaptControlViewSize makes the
     * next toggle re-measure the right panel width.
     */
    public void onFirstShow(){
    	this.onButtonClick(R.id.imageView1);
		this.clickMenuButton();   	    	    	
		adaptControlViewSize= false;
   }

	/**
	 * Returning false here and in onTouchEvent means user drags never scroll this view; touches go
	 * to the children and only clickMenuButton moves it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	/**
	 * Toggles the menu: when it is hidden, scrolls right so the menu panel shows; when it is out,
	 * scrolls back to 0. It also swaps the button icon and shows or hides the topView overlay.
	 */
	public void clickMenuButton() {		
		setRightPanelWidth();		
		if (rightMenuOut == false) {
			// With a 480 px content panel and a 60 px button the target is 480 - 60 - 20 = 400,
			// leaving 80 px of content (the button plus the margin) visible at the left edge.
			thsv.smoothScrollTo(leftPanel.getMeasuredWidth() - menuButton.getMeasuredWidth() - ENLARGE_WIDTH, 0);			
			((ImageView)menuButton).setImageResource(R.drawable.topbar_menu_yes);
			// The overlay covers the content while the menu is out; its ACTION_UP handler calls
			// clickMenuButton, so a tap on the visible strip closes the menu.
			this.topView.setVisibility(View.VISIBLE);
		} else {
			thsv.smoothScrollTo(0, 0);
			((ImageView)menuButton).setImageResource(R.drawable.topbar_menu_no);
			this.topView.setVisibility(View.GONE);
		}
		rightMenuOut = !rightMenuOut;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	
    @SuppressLint("UseSparseArrays")
	private HashMap<Integer,View> viewMap = new HashMap<Integer, View>();
	/**
	 * Stores this view in app.thsv, collects the six pages from leftPanel and maps each menu
	 * button id to its page, in matching order.
	 */
	private void initViewMap(){
		app.thsv = thsv;
		View[] pages = new View[6];
		int[] buttonIDs = new int[]{R.id.imageView1,
								R.id.imageView2,
								R.id.imageView3,
								R.id.imageView4,
								R.id.imageView5,
								R.id.imageView6,
				};			
		// Each cast requires the layout to hold that exact view class under that id, otherwise a
		// ClassCastException is thrown here.
		pages[0] = (LiveView)leftPanel.findViewById(R.id.live_view);	
		((LiveView)pages[0]).setScrollView(thsv);			
		pages[1] = (VoDView)leftPanel.findViewById(R.id.vod_view);
		pages[2] = (QuizView)leftPanel.findViewById(R.id.quiz_view);	
		pages[3] = (InviteView)leftPanel.findViewById(R.id.invite_view);	
		pages[4] = (SetupView)leftPanel.findViewById(R.id.setup_view);
		pages[5] = (AboutView)leftPanel.findViewById(R.id.about_view);
		
		topView = (ImageView)leftPanel.findViewById(R.id.top_view);
		topView.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {					
				if(event.getAction()==MotionEvent.ACTION_UP){
		            	clickMenuButton();					            				            
		        }
				// Consumes every event, so touches on the overlay never reach the content beneath
				// it.
				return true;
			}	
		});
		
		// The bound is the shorter of the two arrays: with 6 and 6, 6 - 6 > 0 is false, so
		// pages.length, 6, is used and every button id is mapped.
		for(int i=0;i<(pages.length-buttonIDs.length>0 ? buttonIDs.length : pages.length);i++){
			viewMap.put(buttonIDs[i], pages[i]);
		}
	}
	
	/**
	 * Narrows the right panel so that it ends where the scroll offset in clickMenuButton places
	 * it: a 480 px panel with a 60 px button becomes 480 - 60 - 20 = 400 px wide.
	 */
	public void setRightPanelWidth(){		
		if (!adaptControlViewSize) {
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rightPanel.getLayoutParams();
	       	 para.width = rightPanel.getMeasuredWidth() - menuButton.getMeasuredWidth() -ENLARGE_WIDTH;
	       		 rightPanel.setLayoutParams(para);
	       		 adaptControlViewSize = true;
		}
	}
	
	/**
	 * Redraws every mapped menu button, using the pressed image for buttonID and the normal image
	 * for the rest, and records the selected id in viewID.
	 */
	public void setRightPanelViewState(int buttonID){
		ImageView buttonView;
		// HashMap key order is unspecified, but every key is handled independently, so the order
		// does not change the result.
		Iterator iter = viewMap.keySet().iterator();
		int id;
		while(iter.hasNext()){			
			id =  (Integer) iter.next();
			buttonView = (ImageView)rightPanel.findViewById(id);
			switch(id){
			case R.id.imageView1:
				if(id != buttonID){
					buttonView.setImageResource(R.drawable.menu_live);
				}else{
					viewID = R.id.imageView1;
					buttonView.setImageResource(R.drawable.menu_live_pressed);
				}
				break;
			case R.id.imageView2:
				if(id != buttonID){
					buttonView.setImageResource(R.drawable.menu_vod);
				}else{
					viewID = R.id.imageView2;
					buttonView.setImageResource(R.drawable.menu_vod_pressed);
				}
				break;			
			case R.id.imageView3:
				if(id != buttonID){
					buttonView.setImageResource(R.drawable.menu_quiz);
				}else{
					viewID = R.id.imageView3;
					buttonView.setImageResource(R.drawable.menu_quiz_pressed);
				}
				break;			
			case R.id.imageView4:
				if(id != buttonID){
					buttonView.setImageResource(R.drawable.menu_invite);
				}else{
					viewID = R.id.imageView4;
					buttonView.setImageResource(R.drawable.menu_invite_pressed);
				}
				break;			
			case R.id.imageView5:
				if(id != buttonID){
					buttonView.setImageResource(R.drawable.menu_settings);
				}else{
					viewID = R.id.imageView5;
					buttonView.setImageResource(R.drawable.menu_settings_pressed);
				}
				break;
			case R.id.imageView6:
				if(id != buttonID){
					buttonView.setImageResource(R.drawable.menu_about);
				}else{
					viewID = R.id.imageView6;
					buttonView.setImageResource(R.drawable.menu_about_us_pressed);
				}
				break;
			}				
		}
	}
    
	/**
	 * Shows the page mapped to buttonID. The content frame is cleared and refilled with that page
	 * and the topView overlay, the button is highlighted, the menu is toggled and the title text
	 * is set. The quiz and invite pages require app.logined; otherwise a login popup is shown
	 * instead.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onButtonClick(int buttonID) {
		TextView tv;
		View pv;
		LiveView lv;
		switch(buttonID){
		case R.id.imageView1:{
			this.contentFrameLayout.removeAllViews();
			this.contentView = viewMap.get(buttonID);
			this.contentView.setVisibility(View.VISIBLE);
			this.contentFrameLayout.addView(contentView);
			// removeAllViews above also detached topView; it is re-added after the page so it
			// draws on top of it inside the FrameLayout.
			this.contentFrameLayout.addView(this.topView);
			this.setRightPanelViewState(buttonID);				
			// A menu item is tapped while the menu is out, so this toggle scrolls it closed.
			this.clickMenuButton();
			
			lv = (LiveView) this.contentView;
				
			lv.init(this.getContext());//显示直播大厅的内容
			// The page's parent is contentFrameLayout, and that frame's parent is the LinearLayout
			// that holds the title view.
			pv = (LinearLayout)contentView.getParent().getParent();
			tv = (TextView)pv.findViewById(R.id.view_title);
			tv.setText("直播");
		}
			break;
		case R.id.imageView2:{		
			 this.contentFrameLayout.removeAllViews();
			 this.contentView = viewMap.get(buttonID);
			 this.contentView.setVisibility(View.VISIBLE);					
			 this.contentFrameLayout.addView(contentView);
			 this.contentFrameLayout.addView(this.topView);
			this.setRightPanelViewState(buttonID);
			this.clickMenuButton();	
			
			pv = (LinearLayout)contentView.getParent().getParent();
			tv = (TextView)pv.findViewById(R.id.view_title);
			tv.setText("点播");
		}
		break;
		case R.id.imageView3:{		
			 // Without login the page is left unchanged; the login layout is shown as a centered
			 // popup if LoginView reports itself valid.
			 if(app.logined == true){
				 this.contentFrameLayout.removeAllViews();
				 this.contentView = viewMap.get(buttonID);
				 this.contentView.setVisibility(View.VISIBLE);	
				 this.contentFrameLayout.addView(contentView);
				 this.contentFrameLayout.addView(this.topView);
				 this.setRightPanelViewState(buttonID);
				 this.clickMenuButton();					 
				 pv = (LinearLayout)contentView.getParent().getParent();
				 tv = (TextView)pv.findViewById(R.id.view_title);
				 tv.setText("竞猜");			
				 ((QuizView)this.contentView).switchQuizList(); 
				 ((QuizView)this.contentView).inflateMyInfo();	
			 }else{
				 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 View loginView = inflater.inflate(R.layout.login, null);
				 LoginView login = new LoginView(loginView,LinearLayout.LayoutParams.FILL_PARENT,
						 LinearLayout.LayoutParams.FILL_PARENT,true,app,true);
				 if(login.valid){
					 login.showAtLocation(((MainActivity)context).findViewById(R.id.horizontal_scroll_view), 
							 Gravity.CENTER, 0, 0);
				 }
				 // Stores the requested button id in the application so that the request is known
				 // after login.
				 app.afterLogin = R.id.imageView3;
			 }
			}
		break;
		case R.id.imageView4:{		
			 if(app.logined == true){
				 // The invite SMS text is set before the invite page is shown.
				 AJInviteFriendsService.InitSMSContent("邀请您使用腾讯游戏安卓客户端，下载地址http://dldir1.qq.com/qwdzz/Tgaapp1.00.apk", "TGA");
				 this.contentFrameLayout.removeAllViews();
				 this.contentView = viewMap.get(buttonID);
				 this.contentView.setVisibility(View.VISIBLE);	
				 this.contentFrameLayout.addView(contentView);
				 this.contentFrameLayout.addView(this.topView);
				 this.setRightPanelViewState(buttonID);
				 this.clickMenuButton();					 
				 pv = (LinearLayout)contentView.getParent().getParent();
				 tv = (TextView)pv.findViewById(R.id.view_title);
				 tv.setText("邀请好友");			
			 }else{
				 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 View loginView = inflater.inflate(R.layout.login, null);
				 LoginView login = new LoginView(loginView,LinearLayout.LayoutParams.FILL_PARENT,
						 LinearLayout.LayoutParams.FILL_PARENT,true,app,true);
				 if(login.valid){
					 login.showAtLocation(((MainActivity)context).findViewById(R.id.horizontal_scroll_view), 
							 Gravity.CENTER, 0, 0);
				 }
				 app.afterLogin = R.id.imageView4;
			 }
		 }
		break;
		case R.id.imageView5:{		 
			 this.contentFrameLayout.removeAllViews();
			 this.contentView = viewMap.get(buttonID);
			 this.contentView.setVisibility(View.VISIBLE);		
			 this.contentFrameLayout.addView(contentView);
			 this.contentFrameLayout.addView(this.topView);
			 this.setRightPanelViewState(buttonID);
			 this.clickMenuButton();			 
			 ((SetupView)contentView).init();
			 pv = (LinearLayout)contentView.getParent().getParent();
			 tv = (TextView)pv.findViewById(R.id.view_title);
			 tv.setText("设置");
		}
		break;
		case R.id.imageView6:{		
			 this.contentFrameLayout.removeAllViews();				
			 this.contentView = viewMap.get(buttonID);
			 this.contentView.setVisibility(View.VISIBLE);		
			 this.contentFrameLayout.addView(contentView);
			 this.contentFrameLayout.addView(this.topView);
			 this.setRightPanelViewState(buttonID);
			 this.clickMenuButton();	 
			 ((AboutView)contentView).init();			 			 
			 pv = (LinearLayout)contentView.getParent().getParent();
			 tv = (TextView)pv.findViewById(R.id.view_title);
			 tv.setText("关于");			 
		}
		break;		
		}
	}
}
