/*
 * Hosts the Cocos2d-x game view and also serves as the JNICharge payment callback, storing itself
 * in static fields so static helpers can reach it. Other code posts MSG_* codes to
 * mGamePlatformUIHandler, which shows toasts, opens or closes the progress dialog, or calls
 * GamePlatform login methods. gameContext points at the activity only between onStart and onStop.
 * onResume, onPause and onWindowFocusChanged share mIsWindowFocus and mTobeResume, so a resume
 * that arrives without window focus is replayed once focus returns.
 */
package com.garsario.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telrelix.paymentui.JNICharge;
import com.telrelix.paymentui.PaymentCalled;
import com.garsario.game.mssj.R;
import com.garsario.game.platform.GamePlatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameEngine extends Cocos2dxActivity implements JNICharge{

	public static final String TAG = "GameEngine";
	public static Context gameContext = null;
    public static final int MSG_LOGIN_PLATFORM = 100;
    public static final int MSG_PROGRESS_OPEN  = 101;
    public static final int MSG_PROGRESS_CLOSE = 102;
    public static final int MSG_TOAST_STRINGID = 103;
    public static final int MSG_TOAST_STRING = 104;
    public static final int MSG_LOGIN_PLATREFORM = 105;
    public static final int MSG_LOGIN_PLATREFORM_NETERRO = 106;
    
    /**
     * Set to the activity in onCreate and returned by getObjInstant, so callers without an
     * instance can reach callChargeActivity.
     */
    private static JNICharge mPayCallBack;
    /**
     * Holds at most one dialog, because openProgress closes the previous one before creating
     * another.
     */
    private static ProgressDialog mProgress = null;
    /**
     * Starts true so the first onResume runs fully; cleared in onPause and updated in
     * onWindowFocusChanged.
     */
    public static boolean mIsWindowFocus = true;
    /**
     * Set when onResume ran without focus, so onWindowFocusChanged knows to call onResume again.
     */
    public static boolean mTobeResume = false;
	/**
	 * The toast and progress branches use gameContext, so they depend on onCreate or onStart
	 * having set it.
	 */
	public static Handler mGamePlatformUIHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_LOGIN_PLATFORM:
				GamePlatform.PlatformLogin(1);
				break;
			case MSG_TOAST_STRING:
			{
				// msg.obj must hold a String, or this cast throws.
				Toast.makeText(gameContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_TOAST_STRINGID:
			{
				// arg1 carries a string resource id rather than text.
				Toast.makeText(gameContext, msg.arg1, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_PROGRESS_OPEN:
				openProgress();
				break;
			case MSG_PROGRESS_CLOSE:
				closeProgress();
				break;
			case MSG_LOGIN_PLATREFORM:
				GamePlatform.platformReLogin(1);
				break;
			case MSG_LOGIN_PLATREFORM_NETERRO:
				Toast.makeText(gameContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
			default:
					break;
			}
		}
	};

	 private Cocos2dxGLSurfaceView mGLView;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	Log.e(TAG,"onCreate");
	        super.onCreate(savedInstanceState);
	        String sPackageName = getApplication().getPackageName();
	        // Passes the application's package name to the Cocos2d-x base before any view is
	        // built.
	        super.setPackageName(sPackageName);
	        gameContext = this;

	        setContentView(R.layout.game_demo);

	        mGLView = findViewById(R.id.game_gl_surfaceview);
	        mGLView.setTextField(findViewById(R.id.textField));

	        // Published only after the view is set up, so getObjInstant returns null before the
	        // first onCreate.
	        mPayCallBack = this;
	        Log.e(TAG,"onCreate OK");
	    }

	    @Override
	    public void onPause() {
	    	Log.e(TAG,"onPause");
	        super.onPause();
	        mGLView.onPause();
	        // Dismisses any open progress dialog when the game leaves the foreground.
	        closeProgress();
	        GamePlatform.onSDKPause();
	        // Marks focus as lost, so a following onResume waits for onWindowFocusChanged.
	        mIsWindowFocus = false;
	    }

	    @Override
	    public void onResume() {
	    	Log.e(TAG,"onResume");
	        super.onResume();
	        // Without window focus the resume is deferred until onWindowFocusChanged
	        if(mIsWindowFocus == true)
	        {
	        	// The layout is inflated again on each focused resume, so mGLView is a fresh view
	        	// by the time its onResume is called.
	        	setContentView(R.layout.game_demo);
		        mGLView = findViewById(R.id.game_gl_surfaceview);
		        mGLView.setTextField(findViewById(R.id.textField));
	        	
	        	mGLView.onResume();
	        	GamePlatform.onSDKResume();
	        	mTobeResume = false;
	        	Log.e(TAG,"onResume OK");
	        }else{
	        	Log.e(TAG,"onResume toBeRusume");
	        	// The full resume runs later, from onWindowFocusChanged.
	        	mTobeResume = true;
	        }
	    }

	    @Override
		protected void onStop() {
			// gameContext is set again in onStart when the game comes back.
			gameContext = null;
			Log.e(TAG,"onStop");
			super.onStop();
			Log.e(TAG,"onStop OK");
		}

		@Override
		protected void  onStart() {
			Log.e(TAG,"onStart");
			super.onStart();
			gameContext = this;
		}

		@Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	GamePlatform.PlatformLogout();
	    	Log.e(TAG,"onDestroy");
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	 		return super.onKeyDown(keyCode, event);
	    }

	public static JNICharge getObjInstant(){
		return mPayCallBack;
	}
	public static String getResourceType(){
		// Uses the static gameContext, so this needs an activity between onStart and onStop.
		return VersionInfo.getResourceType(gameContext);
	}
	@Override
	public void callChargeActivity(String renType, String ren, String rate,
			String CurrencyRatio) {
		PaymentCalled.startPayIndex(this, renType, ren, rate ,CurrencyRatio);
	}
	    public static void openProgress() {
			// Closing first keeps only one dialog alive and avoids losing the reference to a
			// dialog that is still showing.
			closeProgress();
			mProgress = new ProgressDialog(gameContext);
			mProgress.show();
		}
		
		public static void closeProgress() {
			// Exceptions from dismiss are printed and swallowed, so this never throws; if dismiss
			// throws, mProgress keeps its reference.
			try {
				if(mProgress != null){
					mProgress.dismiss();
					mProgress = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			
			// A null configuration skips both the base call and GamePlatform.getPlatform().
			if (newConfig != null) {
				super.onConfigurationChanged(newConfig);
				GamePlatform.getPlatform();
			}
		}
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			Log.i(TAG, "onWindowFocusChanged[" + hasFocus + "] mTobeResume["+mTobeResume);
			mIsWindowFocus = hasFocus;
			// Example: onPause sets focus to false, so the next onResume only sets mTobeResume;
			// when focus later arrives as true, the flag is cleared and onResume runs the full
			// path.
			if(mIsWindowFocus == true && mTobeResume == true)
			{
				mTobeResume = false;
				onResume();
			}
		}
}
