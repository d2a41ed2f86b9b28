/*
 * Stand-in for the game platform's sign-in SDK. It keeps whether the player is signed in and
 * logs each call; no account service is reached.
 */
package com.garsario.game.platform;

import android.util.Log;

public class GamePlatform {

	private static final String TAG = "GamePlatform";
	private static final GamePlatform platform = new GamePlatform();
	private static boolean signedIn = false;

	public static void PlatformLogin(int type) {
		Log.i(TAG, "PlatformLogin " + type);
		signedIn = true;
	}

	public static void platformReLogin(int type) {
		Log.i(TAG, "platformReLogin " + type);
		signedIn = true;
	}

	public static void PlatformLogout() {
		Log.i(TAG, "PlatformLogout");
		signedIn = false;
	}

	public static void onSDKPause() {
		Log.i(TAG, "onSDKPause");
	}

	public static void onSDKResume() {
		Log.i(TAG, "onSDKResume");
	}

	public static GamePlatform getPlatform() {
		Log.i(TAG, "getPlatform");
		return platform;
	}
}
