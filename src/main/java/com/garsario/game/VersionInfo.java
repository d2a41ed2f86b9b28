/*
 * Reads the app's version name from the package manager and keeps a resource-type string under one
 * key in a private SharedPreferences file.
 */
package com.garsario.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionInfo {

	public static VersionInfo instance = null;

	public String getApkVersion(Context activity) {
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when the package lookup fails, after printing the stack trace.
		return packInfo!=null?packInfo.versionName:null;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static VersionInfo getInstance() {
		if (instance == null) {
			instance = new VersionInfo();
		}
		return instance;
	}

	private final static String FILE_NAME = "com.garsario.game";

	public static String getResourceType(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Returns the literal string "null", not a null reference, when nothing has been stored
		// yet.
		return settings.getString("ResourceType", "null");
	}

	public static void setResourceType(Context ctx, String str) {
		SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ResourceType", str);
		// commit writes synchronously and blocks the caller until the write finishes.
		editor.commit();
	}

}
