/*
 * Lets the user edit a microblog post of up to 140 characters, insert accounts picked on a friends
 * page, and send it either as text alone or with the screenshot held by AJBlogImagePreview.
 * Starting text and a marquee message arrive through static fields set before launch. With a
 * screenshot, the game's JPEG on the SD card is split into chunks of
 * AJGlobalInfo.BLOGIMAGEUPLOADSIZE bytes and uploaded one at a time, each later chunk sent from
 * the response callback of the one before. The upload id the server returns travels with later
 * chunks and the final post, and the outcome goes to AJMicroblogService's send-state delegate.
 */
package com.welvaRen.blog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaRen.AppleJuice;
import com.welvaRen.api.AJMicroblogService;
import com.welvaRen.customItem.AJMarqueeText;
import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.network.protocol.TIgamePlusSendTwitterRes;
import com.welvaRen.network.protocol.TIgamePlusUploadPicRes;
import com.welvaRen.network.requests.AJBlogRequest;
import com.welvaRen.tools.AJGlobalInfo;
import com.welvaRen.tools.AJImageTools;
import com.welvaRen.tools.AJNetworkUtils;
import com.welvaRen.tools.AJTools;
import com.welvaRen.ui.common.AJActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class AJBlogEditShare extends AJActivity {
	/**
	 * Static, so setAccount can fill it from another activity; it is emptied when the friends page
	 * opens, in findViewById, and once onResume has used it.
	 */
	private static String atAccount = "";
	
	/**
	 * Set by callers before launch: m_blogContent prefills the editor, cut to 140 characters, and
	 * a non-null m_blogMessage fills the marquee title.
	 */
	public static String m_blogContent;
	public static String m_blogMessage;
	
	public static View gameUIView;
	
	private Button m_submitBt;
	
	private LinearLayout mImageLayout;
	
	private EditText m_editText;
	
	private ImageView m_screenShotNarrowImage;
	
	private ImageView m_blogShare_at;
	private ImageView m_blog_logo;
	
	private TextView m_blogSubmitTextView;
	
	private TextView m_blogLeftWordTextView;
	
	/**
	 * Equals 140 minus the current text length, and goes negative when the text is too long.
	 */
	private int leftWordCount;
	
	private int maxleftWordCount = 140;
	
	// 发送的图片的总大小
	private int ScreenShotImageSize;
	// 图片分包发送时，请求的数量
	private int requestCount;
	// 分包请求时标志区分哪个请求
	private int dwFtSeq = 0;
	
	/**
	 * Starts null; each chunk response replaces it, and it is sent with the next chunk and with
	 * the final post.
	 */
	private String szTsfuuid;
	
	// 图片的质量
	private int imageQuality = 60;
	
	// 光标当前位置
	private int indexPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "layout", "aj_blog_editshare"));
		
		findViewById();
		setBlogTitle();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// atAccount is filled by setAccount while the friends page is open and is used up here.
		// Blank or whitespace-only values are ignored, and an account already in the text is not
		// inserted again.
		if (atAccount.trim().length() > 0) {
			String tempContent = m_editText.getText().toString();
			if (tempContent.indexOf(atAccount) == -1) {
				atAccount += " ";
				if (tempContent.length() == 0) {
					tempContent += atAccount;
				} else {
					// If the saved cursor is at or past the end of the text, the account is
					// appended instead.
					if (tempContent.length() > 0 && indexPosition < tempContent.length()) {
						// Example: text "abcd", indexPosition 2, account "@x" gives "ab@x cd", and
						// the cursor moves to 2 + 3 = 5, just after the added space.
						tempContent = tempContent.substring(0, indexPosition) + atAccount + tempContent.substring(indexPosition, tempContent.length());
					} else {
						tempContent += atAccount;
					}
				}
				m_editText.setText(tempContent);
				m_editText.setSelection(indexPosition + atAccount.length());
				
				// This only warns; the insert is kept even when it pushes the text past 140.
				if (tempContent.length() > maxleftWordCount) {
					AJTools.makeText(this, "您输入的内容已经超过140字，请修改", Toast.LENGTH_SHORT).show();
				}
			}
			atAccount = "";
		}
	}
	
	private void findViewById() {
		m_screenShotNarrowImage = (ImageView) this.findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_blogShare_screenShotNarrowImage"));
		m_blogShare_at = (ImageView) this.findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_blogShare_at"));
		m_editText = (EditText) this.findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_blogShare_blogContent_et"));
		m_blogSubmitTextView = (AJMarqueeText) this.findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_blogEditShare_blogTextView"));
		m_blogLeftWordTextView = (TextView) this.findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_blogShare_leftWordCount_textView"));
		mImageLayout = (LinearLayout) this.findViewById(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "id", "aj_blogShare_imageLayout"));
		
		if (m_blogMessage != null) {
			m_blogSubmitTextView.setText(m_blogMessage);
		}
		setTextMarquee(m_blogSubmitTextView, 1);
		
		// With a screenshot, the thumbnail gets rounded corners and the full bitmap is written to
		// the SD card through AJImageTools at the current imageQuality; without one the image row
		// is hidden.
		if (AJBlogImagePreview.m_screenShotBitmap != null) {
			Bitmap temp = AJTools.GetRoundedCornerBitmap(AJBlogImagePreview.m_screenShotBitmap, 120f);
			m_screenShotNarrowImage.setImageBitmap(temp);
			
			AJImageTools.saveBitmapInSDCard(AJBlogImagePreview.m_screenShotBitmap, AppleJuice.GetInstance().m_gameID, 3, imageQuality);
			
		} else {
			m_screenShotNarrowImage.setVisibility(View.GONE);
			mImageLayout.setVisibility(View.GONE);
		}
		
		if (m_blogContent != null) {
			// Longer text is cut, so 150 characters keep the first 140 and the counter shows 0.
			if (m_blogContent.length() > maxleftWordCount) {
				m_blogContent = m_blogContent.substring(0, maxleftWordCount);
			}
			
			m_editText.setText(m_blogContent);
			m_editText.setSelection(m_blogContent.length());
			
			leftWordCount = maxleftWordCount - m_blogContent.length();
			m_blogLeftWordTextView.setText(leftWordCount + "");
		}
		atAccount = "";
	}
	
	private void setTextMarquee(TextView view, int MarqueeCount){
		view.setTransformationMethod(SingleLineTransformationMethod.getInstance());// 跑马灯效果
		view.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置跑马灯展示效果
		view.setMarqueeRepeatLimit(MarqueeCount);// 展示次数
	}
	
	private void setBlogTitle(){
		m_blog_logo = new ImageView(this);
		m_blog_logo.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_blog_logo"));
		
		m_submitBt = new Button(this);
		m_submitBt.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_button_submit"));
		m_submitBt.setText(" 发布  ");
		m_submitBt.setTextColor(Color.BLACK);
		
		SetTitleView(m_blog_logo, (byte) 1, 2);
		SetTitleView(m_submitBt, (byte) 2, 2);
	}
	
	private void setListener() {
		// If either view is missing, no listener is attached at all, including the at-button and
		// the text watcher.
		if (m_screenShotNarrowImage == null || m_submitBt == null) {
			return;
		}
		
		m_submitBt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pressed look is swapped by hand on down and up, and the send starts on
				// release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_submitBt.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_button_submit_pressed"));
					m_submitBt.setTextColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_submitBt.setBackgroundResource(AJTools.reflectResouce(AJGlobalInfo.game_R_className, "drawable", "aj_button_submit"));
					m_submitBt.setTextColor(Color.BLACK);
					
					sendAction();
				}
				
				// Returning false leaves the event to the button's own handling.
				return false;
			}
		});
		
		m_screenShotNarrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOriginalImageAction();
			}
		});
		
		m_blogShare_at.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				atAccount = "";
				// Remembers the cursor end before leaving, so onResume can insert the chosen
				// account there.
				indexPosition = m_editText.getSelectionEnd();
				LaunchBlogFriends();
			}
		});
		
		m_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Counts the whole text, spaces included, while sendAction checks the trimmed
				// length.
				leftWordCount = maxleftWordCount - m_editText.getText().toString().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// A negative count switches the counter to the warning color.
				if (leftWordCount < 0) {
					m_blogLeftWordTextView.setTextColor(0xfff13333);
				} else {
					m_blogLeftWordTextView.setTextColor(0xffc2c7b9);
				}
				
				m_blogLeftWordTextView.setText(leftWordCount + "");
			}
		});
	}
	
	private void LaunchBlogFriends(){
		Intent intent = new Intent();
		intent.setClass(this, AJBolgFriends.class);
		intent.putExtra("singlePage", true);
		startActivity(intent);
	}
	
	private void showOriginalImageAction(){
		Intent intent = new Intent();
		intent.setClass(this, AJBlogImagePreview.class);
		intent.putExtra("singlePage", true);
		startActivity(intent);
	}
	
	/**
	 * Returns the byte count of the game's JPEG under BLOGICONPATH as reported by available(), or
	 * -1 when the file is missing, fails to read or is empty.
	 */
	private int getScreenShotImageSize() {
		FileInputStream is = null;
		int size = -1;
		
		try {
			is = new FileInputStream(AJImageTools.BLOGICONPATH + "/" + AppleJuice.GetInstance().m_gameID + ".jpeg");
			if (is.available() > 0) {
				size = is.available();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return size;
	}
	
	// 读取第 dwFtSeq 个分包的数据
	private byte[] getImageBuffer(FileInputStream fis, int dwFtSeq, int iLenth) {
		// The file is opened fresh for each chunk, so skipping dwFtSeq whole chunks puts the read
		// at that chunk's start offset; errors are only logged and the buffer is still returned.
		byte[] pcFtdata = new byte[iLenth];
		
		try {
			fis.skip(AJGlobalInfo.BLOGIMAGEUPLOADSIZE * dwFtSeq);
			fis.read(pcFtdata, 0, iLenth);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pcFtdata;
	}
	
	private void sendAction() {
		// The limit applies to the trimmed text, so leading and trailing spaces do not count here.
		if (m_editText.getText().toString().trim().length() > maxleftWordCount) {
			AJTools.makeText(this, "您输入的内容已经超过140字，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!AJTools.IsNetworkAvailable()) {
			AJTools.makeText(this, "您的网络状况不稳定，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A text-only post needs no SD card or image file.
		if (AJBlogImagePreview.m_screenShotBitmap == null) {
			sendOnlyTextBlog();
			return;
		}
		
		if (!AJTools.hasSDCard()) {
			AJTools.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ScreenShotImageSize = getScreenShotImageSize();
		if (ScreenShotImageSize == -1) {
			AJTools.makeText(this, "发送图片有误，请稍候再试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Rounds up: a file of 2 × BLOGIMAGEUPLOADSIZE + 5 bytes needs 3 requests, the last
		// carrying 5 bytes.
		if ((ScreenShotImageSize % AJGlobalInfo.BLOGIMAGEUPLOADSIZE) != 0) {
			requestCount = ScreenShotImageSize / AJGlobalInfo.BLOGIMAGEUPLOADSIZE + 1;
		} else {
			requestCount = ScreenShotImageSize / AJGlobalInfo.BLOGIMAGEUPLOADSIZE;
		}
		
		// Past 129 chunks the image is re-encoded 10 quality points lower and every check reruns,
		// so from 60 it tries 50, 40, 30 and 20, then gives up at 20; the lowered quality stays
		// for later sends from this screen.
		if (requestCount > 129) {
			if (imageQuality > 20) {
				imageQuality -= 10;
				AJImageTools.saveBitmapInSDCard(AJBlogImagePreview.m_screenShotBitmap, AppleJuice.GetInstance().m_gameID, 3, imageQuality);
				sendAction();
			} else {
				AJTools.makeText(this, "对不起，您要发送的图片太大，暂时不能发送", Toast.LENGTH_SHORT).show();
			}
			
			return;
		}
		
		BeginSendBlog(1);
		// Each send starts again at chunk 0.
		dwFtSeq = 0;
		uploadPic(ScreenShotImageSize, requestCount);
	}
	
	private void sendOnlyTextBlog() {
		BeginSendBlog(1);
		
		// No upload id is passed for a text-only post, and the reply goes through HandleSendAction
		// as an image post's does.
		AJBlogRequest.TIgamePlusSendTwitterReq(1, 1389, m_editText.getText().toString().trim(), null, new IRequestCallBack() {
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				HandleSendAction(retMap);
			}
		});
	}
	
	private void uploadPic(final int iFtTotalSize, final int iFtCount) {
		FileInputStream fis = null;
		byte[] pcFtdata = null;
		int iLenth = 0;
		
		try {
			fis = new FileInputStream(AJImageTools.BLOGICONPATH + "/" + AppleJuice.GetInstance().m_gameID + ".jpeg");
			
			// Every chunk but the last is full size; the last holds the remainder, or a full chunk
			// when the size divides evenly.
			if (dwFtSeq != iFtCount - 1) {
				iLenth = AJGlobalInfo.BLOGIMAGEUPLOADSIZE;
				pcFtdata = getImageBuffer(fis, dwFtSeq, iLenth);
			} else {
				if ((ScreenShotImageSize % AJGlobalInfo.BLOGIMAGEUPLOADSIZE) != 0) {
					iLenth = ScreenShotImageSize % AJGlobalInfo.BLOGIMAGEUPLOADSIZE;
				} else {
					iLenth = AJGlobalInfo.BLOGIMAGEUPLOADSIZE;
				}
				pcFtdata = getImageBuffer(fis, dwFtSeq, iLenth);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (pcFtdata == null) {
			Toast.makeText(this, "上传图片失败，请稍后再试!", Toast.LENGTH_SHORT).show();
		} else {
			// Chunk numbers go to the server 1-based, together with the total size, chunk count,
			// current upload id and this chunk's length.
			AJBlogRequest.TIgamePlusUploadPicRes(iFtTotalSize, iFtCount, szTsfuuid, dwFtSeq + 1, iLenth, pcFtdata, new IRequestCallBack() {
				@Override
				public void RequestFinished(HashMap<String, Object> retMap) {
					HandlePicAction(retMap);
				}
			});
		}
	}
	
	private void HandlePicAction(HashMap<String, Object> retMap) {
		TIgamePlusUploadPicRes data = new TIgamePlusUploadPicRes();
		// A nonzero ret ends the upload without sending the next chunk or the post.
		int ret = AJNetworkUtils.ProccessRetMap(retMap, data);
		if (ret != 0) {
			RequestFailed(ret);
		} else {
			szTsfuuid = data.szTsfuuid;
			
			// When iUploadflag is 1 the upload ends and the post goes out with the upload id; any
			// other value sends the next chunk, so chunks go strictly one after another.
			if (data.iUploadflag == 1) {
				AJBlogRequest.TIgamePlusSendTwitterReq(4, 1389, m_editText.getText().toString().trim(), szTsfuuid, new IRequestCallBack() {
					@Override
					public void RequestFinished(HashMap<String, Object> retMap) {
						HandleSendAction(retMap);
					}
				});
				
			} else {
				dwFtSeq++;
				uploadPic(ScreenShotImageSize, requestCount);
			}
		}
	}
	
	private void HandleSendAction(HashMap<String, Object> retMap) {
		TIgamePlusSendTwitterRes data = new TIgamePlusSendTwitterRes();
		int ret = AJNetworkUtils.ProccessRetMap(retMap, data);
		
		if (ret != 0) {
			RequestFailed(ret);
			
			// The caller gets -1 on a transport failure, as on a post that stResult.iRet rejects.
			callBackSendSate(false);
			
		} else {
			// Reports success only when both ret and stResult.iRet are zero.
			callBackSendSate(data.stResult.iRet == 0);
			
			ResponseArrived();
			
			if (data.stResult.iRet == 0) {
				Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
				// Only a successful post closes the screen; on failure the text stays for another
				// try.
				finish();
			} else {
				Toast.makeText(this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Appends rather than replaces, so several calls before onResume join into one inserted
	 * string.
	 */
	public static void setAccount(String account){
		atAccount += account;
	}
	
	// 回调微博发送状态的给调用方
	private void callBackSendSate(boolean isSuccess) {
		// Success reports AJMicroblogService.mBlogSendPos and failure reports -1; either way
		// mBlogSendPos is then reset to 0, so a value set for one send is not reused by the next.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (isSuccess) {
			params.put("SendState", AJMicroblogService.mBlogSendPos);
			
			AJMicroblogService.getSendStateDeleGate().blogSendState(params);
		} else {
			params.put("SendState", -1);
			
			AJMicroblogService.getSendStateDeleGate().blogSendState(params);
		}
		
		AJMicroblogService.mBlogSendPos = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
