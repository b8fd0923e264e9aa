/*
 * Background task that puts a video thumbnail into an ImageView. It reads the image from the VoD
 * cache folder when a file for the URL is already there, and otherwise downloads, decodes and
 * saves it. The execute arguments must be, in order, the image URL string, the target ImageView
 * and a Context. doInBackground stores them in fields that onPostExecute later reads to build the
 * drawable.
 */
package com.tencent.tga.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.tga.settings.LocalSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class VoDLoadTask extends AsyncTask<Object, Object, Bitmap> {

    private String url = null;

    private ImageView iv = null;

    private Context mContext = null;

    private String thumbnailName = null;

    @Override
    protected Bitmap doInBackground(Object... params) {

        url = (String) params[0];
        iv = (ImageView) params[1];
        mContext = (Context) params[2];

        // The cache name joins the last two path segments, e.g. ".../a/b/c.jpg" becomes "b_c.jpg".
        // Every URL with fewer than two segments shares the name "new.jpg".
        String[] urlArray = url.split("/");
        if (urlArray.length >= 2) {
            thumbnailName = urlArray[urlArray.length - 2] + "_"
                    + urlArray[urlArray.length - 1];
        } else {
            thumbnailName = "new.jpg";
        }

        File thumbnailFile = new File(LocalSetting.CACHE_VOD_DIR
                + thumbnailName);

        Bitmap bmp;

        if (!thumbnailFile.exists()) {
            try {
                InputStream in = new URL(url).openStream();
                bmp = BitmapFactory.decodeStream(in);
                in.close();

                // decodeStream returns null when the data is not an image
                if (bmp != null) {
                    saveMyBitmap(bmp);
                }
            } catch (MalformedURLException e) {
                NSLog.write(e);
                bmp = null;
            } catch (IOException e) {
                NSLog.write(e);
                bmp = null;
            }
        } else {
            // 如果缓存目录中已经存在该图像，则直接从文件中加载
            bmp = BitmapFactory.decodeFile(LocalSetting.CACHE_VOD_DIR
                    + thumbnailName, null);
        }

        return bmp;
    }

    private void saveMyBitmap(Bitmap bitmap) throws IOException {
        // mkdir creates a single directory level, so the two folders are made in this order.
        File dirName = new File(LocalSetting.CACHE_DIR);
        if (!dirName.exists()) {
            dirName.mkdir();
        }
        dirName = new File(LocalSetting.CACHE_VOD_DIR);
        if (!dirName.exists()) {
            dirName.mkdir();
        }

        File thumbnailFile = new File(LocalSetting.CACHE_VOD_DIR
                + thumbnailName);
        if (!thumbnailFile.exists()) {
            thumbnailFile.createNewFile();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(thumbnailFile);
        } catch (FileNotFoundException e) {
            NSLog.write(e);
        }

        // The image is always written as JPEG at quality 100, whatever the source format, under
        // the name taken from the URL.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            NSLog.write(e);
        }

    }

    // 该函数始终在UI线程中执行
    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result, from a failed download or decode, leaves the ImageView's current image in
        // place.
        if (result != null) {
            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),
                    result);
            iv.setImageDrawable(bd);
        }
    }
}
