/*
 * Plays a video in a WebView. It reads a video id (the text after the last '=' in the "url" extra)
 * and a "type" extra. For "vod" it fills the placeholders in the asset page vod_1.html. It loads
 * about:blank first so that onPageStarted can then load either that page or the live player URL. A
 * loading image appears on each resume and is hidden once a resource from certain video hosts
 * loads.
 */
package com.tencent.tga.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tencent.tga.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsPlayer extends Activity{
  private WC wc;
  private WebView wv = null;
  private ImageView iv_loading = null;
  private String text = "";
  private String type = "";
  private String id = "";
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.js_player);
    wv = (WebView)findViewById(R.id.js);
    wv.getSettings().setJavaScriptEnabled(true);
    wv.getSettings().setPluginsEnabled(true);
    Intent intent = getIntent();
    if(intent != null){
      id = intent.getStringExtra("url");
      // Keeps only the text after the last '=' and URL-encodes it, so "...?vid=ab c" becomes
      // "ab+c".
      id = encodeParam(id.substring(id.lastIndexOf('=')+1, id.length()));
      type = intent.getStringExtra("type");
      //读取本地静态页面文件
      AssetManager am = getAssets();
      try {
        InputStream is = am.open("vod_1.html");
        // available() is taken as the whole asset length, and a single read fills the buffer.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        // The bytes are decoded with the platform default charset.
        this.text = new String(buffer);
        this.text = this.text.replace("VIDEO_ID_PLACE", id);
        this.text = this.text.replace("VIDEO_TYPE_PLACE", encodeParam(type));
        
      } catch (IOException e) {
        e.printStackTrace();
      }
      wc = new WC(this.text);
      wv.setWebViewClient(wc);
      wv.getSettings().setLoadWithOverviewMode(true);
      // The blank page triggers onPageStarted in WC, which then loads the real content.
      wv.loadUrl("about:blank");
    }
  }
  private static String encodeParam(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this branch is not reached.
      return "";
    }
  }
  @Override
  public void onResume() {
    // The indicator is shown again on every resume.
    iv_loading = (ImageView)findViewById(R.id.loading);
    iv_loading.setVisibility(View.VISIBLE);
    super.onResume();
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    wv.destroyDrawingCache();
    wv.destroy();
  }
  
  private class WC extends WebViewClient{
    private String content = "";
    public WC(String c){
      content = c;
    }
    @Override
    public void onLoadResource(WebView view, String url) {
      // Loading a resource from one of these hosts is treated as the player starting, so the
      // indicator is hidden.
      if(url.contains("scorecardresearch") || url.contains("imcache.qq.com") || url.contains("video.qq.com")){
        iv_loading.setVisibility(View.GONE);
      }
    }
    public void onPageStarted(WebView view, String url, Bitmap favicon){
      // Reacts only to about:blank, so the page it loads next does not trigger another load; a
      // type other than "vod" or "live" leaves the page blank.
      if("about:blank".equals(url)){
        if("vod".equals(type))
          view.loadData(this.content, "text/html", "UTF-8");
        if("live".equals(type)){
          // The live page gets the id and a fixed 960 by 580 size.
          view.loadUrl("http://tga.qq.com/app/live/qqlive.html?qqliveID="+id+"&w=960"+"&h="+580);
        }
      }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
      Log.e("urls", "finishing..."+url);
    }
  }
}
