/*
 * Stand-in for the Cocos2d-x game engine's activity (the engine itself is not part of this
 * project). It keeps the package name the game hands it; the native game is not loaded.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	private String packageName;

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
