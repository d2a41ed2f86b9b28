/*
 * Reads a whole asset file as UTF-8 text and hands it to RdJsonFromString for parsing. An
 * IOException while opening or reading the file is logged and gives null.
 */
package com.telrelix.Tools;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

public class RdJsonFromAsserts {

	private final static String TAG = "RdJsonAsserts";

	/**
	 * 读取assets目录下的配置文件，读取失败返回null
	 */
	public PaymentCfgData readCfgFile(String fileName, Activity ctx) {
		try {
			byte[] json = NetworkManager.readAll(ctx.getAssets().open(fileName));
			return new RdJsonFromString().readCfgFile(new String(json, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "读取配置文件出错！");
			return null;
		}
	}
}
