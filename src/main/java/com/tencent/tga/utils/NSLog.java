/*
 * Appends exception reports to one log file under LOG_DIR. write formats a timestamped block
 * holding the stack traces and appends it. createLogFile writes a device and version header only
 * when the file does not exist yet, so it must run before the first write or the header is never
 * written.
 */
package com.tencent.tga.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.tencent.tga.settings.LocalSetting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NSLog {

	private static final String TAG = "NSLog";

	/**************************************exception handling**************************************/

	public static void write(Throwable e) {
		// Each report sits between start and over marker lines, followed by blank lines, so
		// separate reports stay apart in the appended file.
		StringBuffer sb = new StringBuffer();
		String time = Utils.stringDateNormal(new Date());
		sb.append("------------------one exception start---------------------------" + "\n");
		sb.append("time:" + time + "\n");

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);

		// Each cause in the chain is also printed separately after the full trace.
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		String result = writer.toString() + "\n";
		
		sb.append(result);
		sb.append("------------------one exception over---------------------------" + "\n\n\n\n");
			
		// The directories are made only when the log file is missing, one mkdir per level with the
		// parent first.
		try {
			File file = new File(LocalSetting.LOG_DIR + LocalSetting.LOG_NAME);
			if (!file.exists()) {
				File dirName = new File(LocalSetting.CACHE_DIR);
				if (!dirName.exists()) {
					dirName.mkdir();
				}

				dirName = new File(LocalSetting.LOG_DIR);
				if (!dirName.exists()) {
					dirName.mkdir();
				}
			}
			// The true flag opens the file in append mode, so earlier reports are kept;
			// try-with-resources closes the writer even if write fails.
			try (FileWriter fileWriter = new FileWriter((LocalSetting.LOG_DIR + LocalSetting.LOG_NAME), true)) {
				fileWriter.write(sb.toString());
			}
		} catch (Exception ex) {
			Log.e("NSLog", "an error occured when writing log file...", ex);
		}
	}

	public static void createLogFile(Context context) {
		File file = new File(LocalSetting.LOG_DIR + LocalSetting.LOG_NAME);
		if(!file.exists()){
			File dirName = new File(LocalSetting.CACHE_DIR);
			if (!dirName.exists()) {
				dirName.mkdir();
			}
			
			dirName = new File(LocalSetting.LOG_DIR);
			if (!dirName.exists()) {
				dirName.mkdir();
			}
			
			Map<String, String> infos = new HashMap<String, String>();
			try {
				PackageManager pm = context.getPackageManager();
				// A NameNotFoundException is logged through write, which creates the log file at
				// that point; the header is still appended after that report.
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null"
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					infos.put("versionName", versionName);
					infos.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				NSLog.write(e);
			}
			
			// Every declared field of Build is read reflectively; get(null) works because they are
			// static. A field holding null throws on toString, and that exception is logged and
			// the field skipped.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					infos.put(field.getName(), field.get(null).toString());
				} catch (Exception e) {
					NSLog.write(e);
				}
			}
			StringBuffer sb = new StringBuffer();
			String time = Utils.stringDateNormal(new Date());
			sb.append("time:" + time + "\n");
			// HashMap iteration order is unspecified, so the key=value lines can come out in any
			// order.
			for (Map.Entry<String, String> entry : infos.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key + "=" + value + "\n");
			}
			
			sb.append("===============device info over===============" + "\n\n\n\n");
			try (FileWriter fileWriter = new FileWriter((LocalSetting.LOG_DIR + LocalSetting.LOG_NAME), true)) {
				fileWriter.write(sb.toString());
			} catch (IOException e) {
				NSLog.write(e);
			}
			
		}
		
	}
}
