/*
 * Hosts the payment screen as an ActivityGroup. It builds its layout in code (a title bar with a
 * back button, a banner image and a frame area) and shows one child activity at a time inside the
 * frame. start picks the first child. If ShopManager holds exactly one shop and LocaleInfo does
 * not require a list, it tries that shop's order screen; otherwise it shows the bill list
 * (ACTION_PAYLIST). The back button and Back key return from an order screen to the list, or close
 * the group when already on the list or when only one shop exists. finish reports the status kept
 * in CallBackHolder, and onActivityResult feeds result codes into it.
 */
package com.telrelix.paymentui;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrelix.Tools.NetworkManager;
import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;

import java.util.Iterator;
import java.util.Set;

public class PaymentEntry extends ActivityGroup {
	/**
	 * 日志TAG
	 */
	private static final String TAG = "PaymentEntry";
	
	/**
	 * 支付宝下单页面
	 */
	public static final int WINID_ALIPAY_ORDER = 0;
	
	/**
	 * 神州付下单页面
	 */
	public static final int WINID_SZF_ORDER = 1;
	
	/**
	 * 账单页面
	 */
	public static final int WINID_PAYLIST = -1;
	
	/**
	 * 结账界面
	 */
	public static final int WINID_CHECKOUT_ORDER = 3;
    
	/**
	 * Joymeng下单页面
	 */
	public static final int WINID_TELRELIX_ORDER = 4;
	
	/**
	 * Egame短信页面
	 */
	public static final int WINID_EGAME_SMS_ORDER = 5;
	
	/**
	 * Egame网游页面
	 */
	public static final int WINID_EGAME_NET_ORDER= 6;
	
	/**
	 * 获取数据失败
	 */
	public static final int MSG_RET_NETERROR=2;
	
	/**
	 * 获取数据正确
	 */
	public static final int MSG_RET_INITDATE_OK=1;
	
	/**
	 * 获取数据错误
	 */
	public static final int MSG_RET_DATAERROR=3;
	
	/**
	 * 充值成功结果码
	 */
	public static final int RESULT_OK = 1;
	
	/**
	 * 充值失败结果码
	 */
	public static final int RESULT_FAIL = 0;
	
	/**
	 * 计费类任务
	 */
	public static final String ACTION_PAYLIST = "com.telrelix.paymentui.PaymentuiActivity";
	
	/**
	 * 当前选中的计费类任务
	 */
	static String curWinID;
	
	/**
	 * 充值页面的容纳的控件
	 */
	private static FrameLayout chargeLayout;
	
	/**
	 * 头部图片
	 */
	private static ImageView adImage;

	/**
	 * 标题图片
	 */
	private ImageView titleImage;
	/**
	 * Created in initUI, so onCreate must call initUI before attaching the click listener.
	 */
	Button btnBack = null;
	
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	
	/**
	 * uid号
	 */
	String uid = null;
	
	/**
	 * 商家应用ID
	 */
	String appid = null;
	
	/**
	 * 购买的商品ID
	 */
	String instid = null;
	
	/**
	 * 保留参数
	 */
	String reserve = null;
	
	/**
	 * 是否为直接购买物品
	 */
	boolean isPayService = false;
	
	/**
	 * 购买方式
	 */
	String purchaseData = null;

	/**
	 * Created with the activity on the main thread, so a drawable sent from the download thread is
	 * applied to adImage on the UI thread. Only MSG_RET_INITDATE_OK messages change the banner.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MSG_RET_INITDATE_OK) {
					adImage.setBackgroundDrawable((Drawable) msg.obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	ProgressDialog mProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to come before setContentView, which initUI calls.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Must run before the listener and before start. It creates btnBack and also the
			// static adImage and chargeLayout that startSubActivity uses.
			initUI();
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// With exactly one shop the button always closes the screen. Otherwise it
					// closes only when the list is the current child, and from any other child it
					// goes back to the list.
					if (ShopManager.getInstant().getShopMap().size() == 1) {
						finish();
					} else {
						if (getLocalActivityManager().getCurrentId()
								.equals(ACTION_PAYLIST)) {
							finish();
						} else {
							PaymentEntry.startSubActivity(PaymentEntry.this,
									ACTION_PAYLIST);
						}
					}
				}
			});

			start();
			
			// Without this extra, the default banner drawable set in initUI stays in place.
			final String imgURL = getIntent().getStringExtra("imgURL");
			if (imgURL != null) {
				// 获取头部的图片
				new Thread() {
					@Override
					public void run() {
						// The download runs off the main thread. If it returns null, no message is
						// sent and the default banner stays.
						NetworkManager nm = new NetworkManager(
								PaymentEntry.this);
						Drawable drawable = nm.urlDownloadIMG(
								PaymentEntry.this, imgURL);
						if (drawable != null) {
							Message msg = new Message();
							msg.what = MSG_RET_INITDATE_OK;
							msg.obj = drawable;
							imageHandler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				Log.e(TAG, "imgURL is null");
			}
		} catch (Exception e) {
			// Any setup failure shows an error toast and closes the screen; the close goes through
			// finish, so the listener still gets the status.
			e.printStackTrace();
			Log.e(TAG, "进入充值界面失败");
			Toast.makeText(this, 
					R.getIntance().ERROR_ENTRY, Toast.LENGTH_LONG)
					.show();
			this.finish();
		}
	}

	/**
	 * Resets the field to null after dismissing, so repeated calls, such as from onDestroy, do
	 * nothing.
	 */
	void closeProgress() {
		try {
			if (this.mProgress != null) {
				this.mProgress.dismiss();
				this.mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * intentID is used both as the class name loaded by reflection and as the child's id in the
	 * LocalActivityManager, so it must be a fully qualified class name. For example,
	 * ACTION_PAYLIST names PaymentuiActivity in this package. A toast is shown and false is
	 * returned when the class cannot be found or the child cannot be started. The banner is
	 * visible only while the list is shown.
	 */
	public static boolean startSubActivity(ActivityGroup am, String intentID) {
		System.out.println(intentID);
		Intent intent;
		try {
			intent = new Intent(am, Class.forName(intentID));
			if (intentID.equals(ACTION_PAYLIST)){
				adImage.setVisibility(View.VISIBLE);
			} else {
				adImage.setVisibility(View.GONE);
			}
		} catch (ClassNotFoundException e) {
			intent = new Intent(am, PaymentuiActivity.class);
			Toast.makeText(am, 
					R.getIntance().ERROR_PAY_TYPE, Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
			return false;
		}
		try {
			// Set before the start attempt, so it names the requested screen even if starting then
			// fails.
			curWinID = intentID;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The frame holds one child window at a time, so the previous child's views are
			// removed before the new decor view is added.
			chargeLayout.removeAllViews();
			Window subActivity = am.getLocalActivityManager().startActivity(
					intentID, intent);
			chargeLayout.addView(subActivity.getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(am, 
					R.getIntance().ERROR_PAY_TYPE, Toast.LENGTH_LONG)
					.show();
			Log.e(TAG, "进入计费子界面失败");
			return false;
		}
		return true;
	}

	/**
	 * Zero shops, several shops, or LocaleInfo.isNeedList() returning true all lead straight to
	 * the list. With one shop, enterShop decides: true opens the screen named by that shop's
	 * getOrderName, and false falls back to the list.
	 */
	private void start() {
		if (ShopManager.getInstant().getShopMap().size() == 1
				&& !LocaleInfo.isNeedList()) {
			Set<Integer> keyValue = ShopManager.getInstant().getShopMap()
					.keySet();
			Iterator<Integer> i = keyValue.iterator();
			if (i.hasNext()) {
				Integer key = i.next();
				PayShop shop = ShopManager.getInstant().getShopMap().get(key);
				if (ShopManager.getInstant().enterShop(shop.getShopID(), this)) {
					startSubActivity(this, shop.getOrderName());
				} else {
					PaymentEntry.startSubActivity(this, ACTION_PAYLIST);
				}

			}
		} else {
			PaymentEntry.startSubActivity(this, ACTION_PAYLIST);
		}
	}

	/**
	 * With exactly one shop, every key gets default handling, so Back closes the screen.
	 * Otherwise, Back on a child other than the list returns to the list and consumes the key. For
	 * example, with two shops on an order screen, the first Back shows the list and the second
	 * closes the group.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "KEYCODE_BACK");
		if (ShopManager.getInstant().getShopMap().size() == 1) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!curWinID.equals(ACTION_PAYLIST)) {
					startSubActivity(this, ACTION_PAYLIST);
					return true;
				} else{
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	/**
	 * The status is reported before the activity actually finishes. This applies to every close
	 * that goes through finish: the back button, default Back handling and the onCreate failure
	 * path.
	 */
	public void finish() {
		CallBackHolder.doCallback();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Dismisses any open progress dialog, so it is not left attached to the window being
		// destroyed.
		closeProgress();
		super.onDestroy();
	};

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();

	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();

	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");

		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");

		super.onResume();
	}

	/**
	 * 动态生成计费布局
	 */
	private void initUI() {
		// Any value other than the string "true" from LocaleInfo.getLandscape() leads to the
		// portrait branch.
		if(LocaleInfo.getLandscape().equals("true")) {
			/*
			 * 横屏的动态布局样式
			 */
			
			// 设置为横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// 布局使用的参数初始化
			screenWidth = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 0.9);

			// Worked example for a display 1280 px wide: screenWidth 1152, textSize 38, imageWidth
			// 691, frameHight 98 and margin 23. The root layout is 921 px wide, and the banner is
			// 875 by 121 px.
			int frameWidth = screenWidth;

			/** * 标题相关初始化******* */
			int btnHight = FrameLayout.LayoutParams.WRAP_CONTENT;
			int textSize = screenWidth / 30;

			int imageWidth = (int) (frameWidth * 0.6);
			int frameHight = imageWidth / 7;
			// **********************************************************//

			/** ************ 充值界面相关初始化 ********** */
			int chargeHight = FrameLayout.LayoutParams.FILL_PARENT;

			/** ******************************** */

			/** ************ 间距相关初始化 *********** */
			int margin = screenWidth / 50;
			/** ****************************** */

			// 主界面
			RelativeLayout layout = new RelativeLayout(this);
			layout.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().PAYMENT_BACKGROUND_LAND));
			FrameLayout.LayoutParams Lpflayout = new FrameLayout.LayoutParams(
					(int) (frameWidth * 0.8), FrameLayout.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(Lpflayout);
			Lpflayout = null;

			// 标题布局
			FrameLayout title = new FrameLayout(this);
			// The fixed ids 1 and 2 let the RelativeLayout BELOW rules place the banner under the
			// title and the frame under the banner.
			title.setId(1);
			title.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (frameWidth * 0.99), frameHight));
			title.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().IC_TITLEBAR_BACKGROUND));
			layout.addView(title);

			// 标题按钮
			btnBack = new Button(this);
			FrameLayout.LayoutParams Lpbtnback = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, btnHight, Gravity.CENTER_VERTICAL);
			Lpbtnback.leftMargin = 0;
			btnBack.setLayoutParams(Lpbtnback);
			Lpbtnback = null;
			btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			btnBack.setText(R.getIntance().PAYMENT_MAIN_BACK);
			btnBack.setBackgroundDrawable(null);
			title.addView(btnBack);

			// 广告位图片
			adImage = new ImageView(this);
			RelativeLayout.LayoutParams Lpiimage = new RelativeLayout.LayoutParams(
					(int) (frameWidth * 0.8 * 0.95), (int) (frameWidth * 0.95) / 9);
			Lpiimage.addRule(RelativeLayout.BELOW, title.getId());
			Lpiimage.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adImage.setLayoutParams(Lpiimage);
			Lpiimage = null;
			adImage.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().PAYMENT_AD_DEFAULT));
			adImage.setId(2);
			layout.addView(adImage);

			// 充值布局
			chargeLayout = new FrameLayout(this);
			chargeLayout.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().PAYMENT_FRAME_BACKGROUND));
			RelativeLayout.LayoutParams Lpflayout_Charge = new RelativeLayout.LayoutParams(
					(int) (frameWidth * 0.8), chargeHight);
			Lpflayout_Charge.setMargins(margin, 0, margin,
					margin);
			Lpflayout_Charge.addRule(RelativeLayout.BELOW, adImage.getId());
			Lpflayout_Charge.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chargeLayout.setLayoutParams(Lpflayout_Charge);
			Lpflayout_Charge = null;
			layout.addView(chargeLayout);

			// 设置容纳主界面的布局
			setContentView(layout, new FrameLayout.LayoutParams(
					(int) (frameWidth * 0.8), FrameLayout.LayoutParams.FILL_PARENT));
		} else {
			/*
			 * 竖屏的动态界面
			 */
			// 设置为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// 布局使用的参数初始化
			screenWidth = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 0.9);

			// Worked example for a display 720 px wide: screenWidth 648, frameWidth 642,
			// frameHight 91, textSize 32, chargeWidth 623 and margin 12. The root layout is 648 by
			// 907 px, and the banner is 615 by 102 px.
			int frameWidth = screenWidth - screenWidth / 100;
			int frameHight = frameWidth / 7;

			/** * 标题相关初始化******* */
			int btnHight = FrameLayout.LayoutParams.WRAP_CONTENT;
			int textSize = screenWidth / 20;

			int imageWidth = screenWidth - screenWidth / 25;
			// **********************************************************//

			/** ************ 充值界面相关初始化 ********** */
			int chargeWidth = imageWidth;
			int chargeHight = FrameLayout.LayoutParams.FILL_PARENT;

			/** ******************************** */

			/** ************ 间距相关初始化 *********** */
			int margin = screenWidth / 50;
			/** ********************************* */

			// 主界面
			RelativeLayout layout = new RelativeLayout(this);
			layout.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().PAYMENT_BACKGROUND));
			FrameLayout.LayoutParams LpflayoutContainer = new FrameLayout.LayoutParams(
					screenWidth, (int) (screenWidth * 1.4));
			layout.setLayoutParams(LpflayoutContainer);
			LpflayoutContainer = null;

			// 标题布局
			FrameLayout title = new FrameLayout(this);
			title.setId(1);
			title.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.99), frameHight));
			title.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().IC_TITLEBAR_BACKGROUND));

			// 标题按钮
			btnBack = new Button(this);
			FrameLayout.LayoutParams Lpbtnback = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, btnHight, Gravity.CENTER_VERTICAL);
			Lpbtnback.leftMargin = 0;
			btnBack.setLayoutParams(Lpbtnback);
			Lpbtnback = null;
			btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			btnBack.setText(R.getIntance().PAYMENT_MAIN_BACK);
			btnBack.setBackgroundDrawable(null);

			// 充值布局
			chargeLayout = new FrameLayout(this);
			chargeLayout.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().PAYMENT_FRAME_BACKGROUND));

			// 广告位图片
			adImage = new ImageView(this);
			adImage.setId(2);
			RelativeLayout.LayoutParams Lpiimage = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.95), (int) (screenWidth * 0.95) / 6);
			Lpiimage.addRule(RelativeLayout.BELOW, title.getId());
			Lpiimage.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adImage.setLayoutParams(Lpiimage);
			Lpiimage = null;
			adImage.setBackgroundDrawable(R.getDrawableFromPackage(R
					.getIntance().PAYMENT_AD_DEFAULT));

			RelativeLayout.LayoutParams Lpflayout_Charge = new RelativeLayout.LayoutParams(
					chargeWidth, chargeHight);
			Lpflayout_Charge.setMargins(margin, margin, margin, margin);

			Lpflayout_Charge.addRule(RelativeLayout.BELOW, adImage.getId());
			chargeLayout.setLayoutParams(Lpflayout_Charge);
			Lpflayout_Charge = null;

			// In this branch, views are attached only after all their parameters are set, in the
			// order title, back button, banner and frame.
			layout.addView(title);
			title.addView(btnBack);
			layout.addView(adImage);
			layout.addView(chargeLayout);
			setContentView(layout, new FrameLayout.LayoutParams(screenWidth,
					(int) (screenWidth * 1.4)));
		}
	}

	/**
	 * Each result code is stored through setCallback, which keeps an earlier PAYMENT_SUCCESS. The
	 * stored value reaches the listener only when finish runs.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "resultCode ==> " + resultCode);
		CallBackHolder.setCallback(resultCode);
	}

}
