/*
 * A PayShop that bills in-process through IabHelper. enterShop checks for the store package and
 * shows a non-cancelable progress dialog. It builds mHelper with reserve1 and, after a one-second
 * delay on a background thread, runs setup and then an inventory query. Any purchase still owned
 * for a goods item's charge point is consumed. canPay turns true only when the query finds nothing
 * owned or a consume succeeds. pay launches CheckOutPayActivity only when canPay is true, so that
 * async chain must finish first. Otherwise pay posts CHECKOUT_UNABLE with code 0 to the caller's
 * handler.
 */
package com.telrelix.payshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.paymentui.PaymentListener;
import com.telrelix.paytype.checkoutpaylib.CheckOutHelper;
import com.telrelix.paytype.checkoutpaylib.CheckOutPayActivity;
import com.telrelix.paytype.checkoutpaylib.IabHelper;
import com.telrelix.paytype.checkoutpaylib.IabResult;
import com.telrelix.paytype.checkoutpaylib.Inventory;
import com.telrelix.paytype.checkoutpaylib.Purchase;

/**
 * Google-payment
 *  
 */
public class CheckOutShop extends PayShop {
	private static final String TAG = "CheckOutShop";
	/**
	 * Item chosen by pay, taken from goodsList by index.
	 */
	private Goods goods;// 购物信息
	private Context mContext;// 上下文环境
	private Handler mHandler;// UI的handler线程
	private String packageName = "com.android.vending";
	/**
	 * Created in enterShop and dismissed by whichever async callback ends the entry flow. The
	 * listeners assume enterShop has already created it.
	 */
	private ProgressDialog enterDialog;
	private AlertDialog mAlert;

	// google支付类
	private IabHelper mHelper;
	// 是否可以支付标志
	private boolean canPay = false;

	// 查询本用户可以的购物信息
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// On query failure, the progress dialog closes and an alert shows CheckOutHelper's
			// stored message, leaving canPay false.
			if (result.isFailure()) {
				// Handle failure
				enterDialog.dismiss();
				mAlert = new AlertDialog.Builder(mContext).create();
				mAlert.setTitle(R.getIntance().WARRING_TITLE);
				mAlert.setMessage(CheckOutHelper.getReturnMsg());
				mAlert.setCanceledOnTouchOutside(true);
				mAlert.show();
				canPay = false;
				return;
			} else {
				Log.d(TAG, "Query inventory was successful.");
				// 默认为可以支付
				canPay = true;
				// Every goods item is checked. Each owned purchase starts its own async consume
				// and forces canPay false. With two owned items, two consumes run, and the first
				// success sets canPay back to true and closes the dialog.
				for (Goods g : goodsList) {
					// 查看对应查询的订单是否销毁完毕，没有则不能支付
					if (inventory.hasPurchase(g.getChargePt())) {
						// 延迟关闭对话框的业势（所有结果将会的Activity返回后通过Handler处理）
						// 修改消息显示对话框
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								enterDialog
										.setMessage(R.getIntance().CHECKOUT_FUNDING);
							}
						});
						// Consuming the owned purchase is what frees its charge point for a new
						// purchase; the outcome arrives in mConsumeFinishedListener.
						mHelper.consumeAsync(inventory.getPurchase(g
								.getChargePt()), mConsumeFinishedListener);
						canPay = false;
					}
				}
				// The dialog closes here only when nothing was owned; otherwise the consume
				// listener closes it.
				if (canPay)
					enterDialog.dismiss();
			}

		}
	};

	// 成功购买后的支付完成监听器
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// A successful consume toasts the helper message and reports PAYMENT_SUCCESS through
			// CallBackHolder, so a leftover purchase found at entry completes as a payment. canPay
			// then allows a new purchase.
			if (result.isSuccess()) {
				// 关闭对话框
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						enterDialog.dismiss();
						// 提示支付成功
						Toast.makeText(mContext,
								CheckOutHelper.getReturnMsg(),
								Toast.LENGTH_LONG).show();
						CallBackHolder.setCallback(PaymentListener.PAYMENT_SUCCESS);
					}
				});
				canPay = true;
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				// A failed consume closes the dialog, shows the stored message and keeps pay
				// blocked.
				enterDialog.dismiss();
				mAlert = new AlertDialog.Builder(mContext).create();
				mAlert.setTitle(R.getIntance().WARRING_TITLE);
				mAlert.setMessage(CheckOutHelper.getReturnMsg());
				mAlert.setCanceledOnTouchOutside(true);
				mAlert.show();
				canPay = false;
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	public CheckOutShop() {
		super();
		shopIconName = R.getIntance().PAYMENT_CHECKOUT;
	}

	public String getShopName(Context context) {
		return R.getIntance().CHECKOUT_NAME;
	}

	@Override
	// 进入购物
	public boolean enterShop(final Context context) {
		boolean isOK = true;
		this.mContext = context;
		try {
			// 查询商店插件的安装情况
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			// 显示查找订单的过渡（饿进度圆环）
			enterDialog = new ProgressDialog(context);
			enterDialog.setMessage(R.getIntance().CHECKOUT_QUERY);
			enterDialog.setCancelable(false);
			enterDialog.show();

			// 预处理调用支付类的静态
			CheckOutHelper.setmContext(context);
			// CheckOutHelper is configured through static setters, so this state is global rather
			// than per shop. reserve1 serves both as this URL and as the key given to IabHelper
			// and CheckOutPayActivity, and pay sets the context and handler again before
			// launching.
			CheckOutHelper.setUrl(reserve1);
			CheckOutHelper.cleanMsg();
			// 初始化支付类(公钥放在reserve1位置)
			mHelper = new IabHelper(context, reserve1);

			// 延迟启动查询线程
			new Thread() {
				// startSetup is called from this background thread after the delay. That is why
				// the failure branch below posts its dialog work with runOnUiThread.
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 开始查询本用户的订单信息列表
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(final IabResult result) {
							try {
								Log.d(TAG, "Setup finished.");

								if (!result.isSuccess()) {
									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// 查询状态失败，则结束等待并显示提示窗口
													enterDialog.dismiss();
													mAlert = new AlertDialog.Builder(
															mContext).create();
													mAlert.setTitle(R
															.getIntance().WARRING_TITLE);
													mAlert.setMessage(result
															.getMessage());
													mAlert.setCanceledOnTouchOutside(true);
													mAlert.show();
												}
											});
									return;
								}

								Log
										.d(TAG,
												"Setup successful. Querying inventory.");
								// 查询用户订单
								mHelper
										.queryInventoryAsync(mGotInventoryListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				};
			}.start();
		} catch (Exception e) {
			// A missing store package raises NameNotFoundException from getPackageInfo, which
			// lands in this broad catch. The user sees the NO_CHECKOUT alert and enterShop returns
			// false.
			e.printStackTrace();
			AlertDialog alert = new AlertDialog.Builder(mContext).setTitle(
					R.getIntance().MESSAGE_TITLE).setMessage(
					R.getIntance().NO_CHECKOUT).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			isOK = false;
		}

		// Returns true as soon as the async chain has started; whether payment is possible is
		// known only later, through canPay.
		return isOK;
	}

	@Override
	public boolean pay(Context mContext, int goods, String cardId,
			String cardPwd, Handler mHandler, int msgID, int failMsgID) {
		try {
			this.mContext = mContext;
			this.mHandler = mHandler;

			// goods is an index into goodsList. canPay false, a null context or handler, or a
			// negative index all take the unable path. An index past the end throws, and the catch
			// below sends the same unable callback.
			if (canPay && mContext != null && mHandler != null && goods >= 0) {
				// 静态变量的初始化
				CheckOutHelper.setmContext(mContext);
				CheckOutHelper.setmHandler(mHandler);
				CheckOutHelper.cleanMsg();
				// 对应要购买的商品
				this.goods = goodsList.get(goods);
				// 请求的REQUEST_CODE必须为Activity内部的值
				System.out.println(this.goods.getChargePt()
						+ this.goods.getReserve1());
				// 启动支付类
				Intent it = new Intent(mContext, CheckOutPayActivity.class);
				it.putExtra("PublicKey", reserve1);
				it.putExtra("SKU", this.goods.getChargePt());
				// The item's reserve1 must parse as an int request code. A non-numeric value
				// throws NumberFormatException, which becomes the CHECKOUT_UNABLE callback.
				it.putExtra("RequestCode", Integer
						.parseInt(this.goods.getReserve1()));
				mContext.startActivity(it);
			} else {
				callBack(R.getIntance().CHECKOUT_UNABLE, 0);
			}
		} catch (Exception e) {
			callBack(R.getIntance().CHECKOUT_UNABLE, 0);
			e.printStackTrace();
		}
		// Returns false on every path; results arrive through the handler or CallBackHolder
		// instead.
		return false;
	}

	/**
	 * 调用应用的支付结果回调
	 * 
	 * @param result
	 */
	private void callBack(String result, int Resultcode) {

		// Nothing is sent when pay received a null handler; arg1 carries the result code and obj
		// the message.
		if (mHandler != null && result != null) {
			Message msg = new Message();
			msg.arg1 = Resultcode;
			msg.obj = result;
			msg.setTarget(mHandler);
			msg.sendToTarget();

		}

	}
}
