/*
 * An activity that sends user feedback. DoRequests loads the list of feedback types, and
 * HandleGameType stores them as two parallel arrays of labels and type ids. Tapping the type label
 * opens a dialog built from the label array, and selectAction records the chosen index in
 * selector. The submit button in the title bar validates the input and calls sendAction, which
 * looks up the id at selector and sends the text. The type picker does nothing until the type list
 * has arrived, because the click handler waits for the label array to be non-null.
 */
package com.welvaRen.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaRen.AppleJuice;
import com.welvaRen.customItem.AJFeedBackDialog;
import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.network.protocol.TIgamePlusGetFeedbackTypeRes;
import com.welvaRen.network.protocol.TIgamePlusSendFeedbackRes;
import com.welvaRen.network.requests.AJFeedBackRequest;
import com.welvaRen.tools.AJGlobalInfo;
import com.welvaRen.tools.AJNetworkUtils;
import com.welvaRen.tools.AJTools;
import com.welvaRen.ui.common.AJActivity;

import java.util.HashMap;

public class AJFeedBack extends AJActivity {
	
	private TextView m_defaultTextView;
	private TextView m_leftCountTextView;
	private Button m_submitBt;
	private EditText m_editText;
	
	/**
	 * Parallel to m_problemTypeLongSet: a label and its type id share an index.
	 */
	private String[] m_problemTypeStrSet;
	private Long[] m_problemTypeLongSet;
	private final String DEFAULTTEXT="请点击选择一个问题类型";
	private Button okBt;
	/**
	 * Index into m_problemTypeLongSet. It stays 0 until a dialog choice sets it.
	 */
	private int selector;
	/**
	 * Written in onTextChanged and displayed in afterTextChanged. It goes negative once the text
	 * is longer than maxleftWordCount.
	 */
	private int leftWordCount;
	private int maxleftWordCount=500;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through AJTools.reflectResouce on the game's R
		// class rather than by compile-time constants.
		this.setContentView(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "layout", "aj_feedback"));
		SetTitle("意见反馈");
		// This must run before setListener, because it assigns the views and creates m_submitBt,
		// which the listeners attach to.
		findViewById();
		setListener();
	}
	
	@Override
	public void DoRequests(){
		BeginRequest(1);
		// The reply goes to HandleGameType, which calls RequestFailed with a nonzero code or
		// ResponseArrived on success.
		AJFeedBackRequest.RequestFeedBackType(AppleJuice.GetInstance().m_gameID, new IRequestCallBack() {
			
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				HandleGameType(retMap);
			}
		});
	}
	
	/**
	 * On a nonzero ret the arrays are left null, so the type dialog stays disabled. For example,
	 * dwNum 3 fills both arrays with 3 entries taken from astInfo[0..2].
	 */
	private void HandleGameType(HashMap<String, Object> retMap) {
		TIgamePlusGetFeedbackTypeRes tIgamePlusGetFeedbackTypeRes=new TIgamePlusGetFeedbackTypeRes();
		int ret=AJNetworkUtils.ProccessRetMap(retMap, tIgamePlusGetFeedbackTypeRes);
		if (ret!=0) {
			RequestFailed(ret);
		}else {
			ResponseArrived();
			m_problemTypeStrSet=new String[(int) tIgamePlusGetFeedbackTypeRes.dwNum];
			m_problemTypeLongSet=new Long[m_problemTypeStrSet.length];
			for (int i = 0; i < tIgamePlusGetFeedbackTypeRes.dwNum; i++) {
				m_problemTypeStrSet[i]=tIgamePlusGetFeedbackTypeRes.astInfo[i].szDesc;
				m_problemTypeLongSet[i]=tIgamePlusGetFeedbackTypeRes.astInfo[i].dwType;
			}
		}
	}
	
	/**
	 * This no-argument overload binds the layout views and builds the submit button in code, then
	 * places it in the title bar. The counter starts at maxleftWordCount, 500.
	 */
	private void findViewById(){
		m_defaultTextView=(TextView) findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_feedback_defaulttext"));
		m_leftCountTextView=(TextView) findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_feedback_leftCount"));
		m_editText=(EditText) findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_feedback_et"));
		m_defaultTextView.setText(DEFAULTTEXT);
		m_editText.setSelection(0);
		m_submitBt=new Button(this);
		m_submitBt.setText("  提交  ");
		m_submitBt.setTextColor(Color.BLACK);
		m_submitBt.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_button_submit"));
		SetTitleView(m_submitBt,(byte)2,2);
		m_leftCountTextView.setText(maxleftWordCount+"");
	}
	
	private void setListener() {
		m_defaultTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m_problemTypeStrSet!=null) {
					final AJFeedBackDialog dialog = new AJFeedBackDialog(AJFeedBack.this, m_problemTypeStrSet, "选择问题类型");
					dialog.showDialog();
					// The ok button is fetched after showDialog and given a fresh listener each
					// time the dialog opens.
					okBt = dialog.getSelectedButton();
					okBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectAction(dialog);
						}
					});
				}
			}
		});
		
		// A touch listener handles both the pressed look and submission. ACTION_DOWN swaps in the
		// pressed drawable, and ACTION_UP restores the normal look and then validates. Returning
		// false leaves the event unconsumed.
		m_submitBt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					m_submitBt.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_button_submit_pressed"));
					m_submitBt.setTextColor(Color.WHITE);
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					m_submitBt.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_button_submit"));
					m_submitBt.setTextColor(Color.BLACK);
					// If the label still shows DEFAULTTEXT, no type was chosen. The length check
					// uses trimmed text but the counter does not. For example, 502 characters
					// ending in 3 spaces shows -2 yet still submits, since 499 is not over 500.
					if (m_defaultTextView.getText().toString().trim().equals(DEFAULTTEXT)) {
						AJTools.makeText(AJFeedBack.this, "请选择一个问题类型", Toast.LENGTH_SHORT).show();
					}else if (m_editText.getText().toString().trim().length()>maxleftWordCount) {
						AJTools.makeText(AJFeedBack.this, "你的输入已经超过最大字数限制，请检查", Toast.LENGTH_SHORT).show();
					}else {
						sendAction();
					}
				}
				return false;
			}
		});
		
		m_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 120 characters give 500 - 120 = 380.
				leftWordCount=maxleftWordCount-m_editText.getText().toString().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A negative remaining count is drawn in the first colour and zero or more in the
				// second.
				if (leftWordCount<0) {
					m_leftCountTextView.setTextColor(0xfff13333);
				}else {
					m_leftCountTextView.setTextColor(0xffc2c7b9);
				}
				m_leftCountTextView.setText(leftWordCount+"");
			}
		});
		
	}

	
	/**
	 * Copying the chosen text into the label is what lets the DEFAULTTEXT check on submit pass.
	 */
	private void selectAction(AJFeedBackDialog dialog) {
		dialog.dismiss();
		m_defaultTextView.setText(dialog.getSelectedContent());
		selector = dialog.getSelectedPosition();
		
	}
	
	private void sendAction(){
		BeginRequest(1);
		// The type id is taken by selector from the parallel id array, and the text is sent
		// untrimmed.
		AJFeedBackRequest.RequestFeedBack(m_problemTypeLongSet[selector], 0L, 
				m_editText.getText().toString(), new IRequestCallBack() {
			
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				HandleFeedBackRequest(retMap);
			}
		});
	}
	
	public void HandleFeedBackRequest(HashMap<String, Object> retMap) {
		TIgamePlusSendFeedbackRes tIgamePlusSendFeedbackRes=new TIgamePlusSendFeedbackRes();
		int ret=AJNetworkUtils.ProccessRetMap(retMap, tIgamePlusSendFeedbackRes);
		// Unlike HandleGameType, ResponseArrived is called before the result check, so it runs on
		// both outcomes.
		ResponseArrived();
		if (ret!=0) {
			RequestFailed(ret);
		}else {
			// Only a zero iRet shows the success toast and closes the screen. A nonzero iRet
			// leaves the screen open to try again.
			if (tIgamePlusSendFeedbackRes.stResult.iRet==0) {
				AJTools.makeText(AJFeedBack.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				AJTools.makeText(AJFeedBack.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
