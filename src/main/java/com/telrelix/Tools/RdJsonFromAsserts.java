package com.telrelix.Tools;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RdJsonFromAsserts {

	private final static String TAG = "RdJsonAsserts";

	/**
	 * 读取assets目录下的配置文件，读取失败返回null
	 */
	public PaymentCfgData readCfgFile(String fileName, Activity ctx) {
		try {
			InputStream is = ctx.getAssets().open(fileName);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				os.write(temp, 0, i);
			}
			is.close();
			return new RdJsonFromString().readCfgFile(os.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "读取配置文件出错！");
			return null;
		}
	}
}
