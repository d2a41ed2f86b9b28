package com.telrelix.Tools;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Locale;

public final class R {
	
	private static String language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
	
	private static R r_now_use;
	private static R r_zh = new R("zh");
	private static R r_en = new R("en");

	public static void refresh()
    {  
		Log.i("Locale", Locale.getDefault().getLanguage().toLowerCase());
		if(Locale.getDefault().getLanguage().toLowerCase().equals("zh"))
		{
			r_now_use = r_zh;
		}
		else{
			r_now_use = r_en;
		}
     
    }

	static {
       if(language.equals("zh"))
       {
    	   r_now_use = r_zh;
       }
       else
       {
    	   r_now_use = r_en;
       }
	}

	public static R getIntance()
	{
		if(r_now_use != null)
		{
			return r_now_use;
		}
		else
		{
			refresh();
			return r_now_use;
		}
		
	}

	/*************************************************************************
	 * 
	 * 文本资源
	 * 
	 **************************************************************************/

	public final String SERVICE_INDEX;

	public final String REQUEST_DATA_ERROR;
	
	public final String INIT_DATA_ERROR;

	public final String PAYMENT_MAIN_BACK;

	public final String PAYMENT_LIST_PAYBTN;

	public final String CHECKOUT_NAME;

	public final String ORDER_TOTAL;

	public final String ORDER_CONFIRM;

	public final String MESSAGE_TITLE;

	public final String MESSAGE_CONFIRM;

	public final String MESSAGE_CANCEL;

	public final String ORDER_SELECT;

	public final String ERROR_ENTRY;

	public final String ERROR_PAY_TYPE;

	public final String ERROR_DATA;

	public final String ERROR_CHECKOUT;
	
	public final String ERROT_CHECKOUT_SERVICE;

	public final String DOWNLOAD_WAIT;

	public final String DOWNLOAD_ERROR;

	public final String DOWNLOAD_MESSAGE;

	public final String INSTALL_MESSAGE;

	public final String CHECKOUT_DOWNLOAD_MESSAGE;

	public final String CHECKOUT_INSTALL_MESSAGE;

	public final String NO_CHECKOUT;

	public final String CHECKOUT_QUERY;

	public final String CHECKOUT_UNABLE;

	public final String WARRING_TITLE;

	public final String CHECKOUT_FUNDING;
	
	public R(String language) {
		if (language.equals("zh")) {

			this.SERVICE_INDEX = "正在检测支付服务…";
			this.REQUEST_DATA_ERROR = "连接服务器失败,状态码:" ;
			this.INIT_DATA_ERROR = "初始化失败,状态码:" ;
			this.PAYMENT_MAIN_BACK = "<<返回";

			this.PAYMENT_LIST_PAYBTN = "payment_list_paybtn_zh.png";

			this.CHECKOUT_NAME = "谷歌钱包支付";

			this.ORDER_TOTAL = "您将获得:\n\t"+"%s";

			this.ORDER_CONFIRM = "您将获得:"+"%s"+"\n点击 [确认] 前往支付";

			this.MESSAGE_TITLE = "提示";

			this.MESSAGE_CONFIRM = "确认";

			this.MESSAGE_CANCEL = "取消";

			this.ORDER_SELECT = "请选择充值数量";

			this.ERROR_ENTRY = "进入充值界面失败，请稍后再试";

			this.ERROR_PAY_TYPE = "您的客户端暂不支持该计费方式,请选择其他计费方式进行充值";

			this.ERROR_DATA = "数据有误！";

			this.ERROR_CHECKOUT = "无法支付，请稍后再试";

			this.ERROT_CHECKOUT_SERVICE = "连接谷歌服务器失败";

			this.DOWNLOAD_WAIT = "下载中，请稍后...";

			this.DOWNLOAD_ERROR = "下载失败，请稍后再试。";

			this.DOWNLOAD_MESSAGE = "需要更新支付插件，请点击[确认]下载";

			this.INSTALL_MESSAGE = "需要安装支付插件，请点击[确认]安装";

			this.CHECKOUT_DOWNLOAD_MESSAGE = "谷歌支付插件需要更新，请点击[确认]下载";

			this.CHECKOUT_INSTALL_MESSAGE = "谷歌支付插件未安装，请点击[确认]下载";

			this.NO_CHECKOUT = "检测到您未安装安卓市场，无法进行支付";

			this.CHECKOUT_QUERY = "正在查询是否有未完成的交易，请稍后...";

			this.CHECKOUT_UNABLE = "无法进行支付";

			this.WARRING_TITLE = "信息";

			this.CHECKOUT_FUNDING = "检测到未完成的交易，正在验证，请稍后...";
		} else {

			this.SERVICE_INDEX = "Checking purchase service…";
			this.REQUEST_DATA_ERROR = "server connect failed,statu code is:" ;
			this.INIT_DATA_ERROR = "init failed,statu code is:" ;
			this.PAYMENT_MAIN_BACK = "<<BACK";

			this.PAYMENT_LIST_PAYBTN = "payment_list_paybtn_en.png";

			this.CHECKOUT_NAME = "Google Wallet";

			this.ORDER_TOTAL = "You will earn:\n\t"+"%s";

			this.ORDER_CONFIRM = "You will earn:"+"%s"+"\nClick [Confirm] to pay";

			this.MESSAGE_TITLE = "Message";

			this.MESSAGE_CONFIRM = "Confirm";

			this.MESSAGE_CANCEL = "Cancel";

			this.ORDER_SELECT = "Select to pay";

			this.ERROR_ENTRY = "Can not make purchase.";

			this.ERROR_PAY_TYPE = "Your client does not support this billing , please choose another type to recharge";

			this.ERROR_DATA = "Data error.";

			this.ERROR_CHECKOUT = "Can not make purchase ,please back to game and try again.";

			this.ERROT_CHECKOUT_SERVICE = "Connection with Google server is down.";

			this.DOWNLOAD_WAIT = "Downloading…";

			this.DOWNLOAD_ERROR = "Download failed.";

			this.DOWNLOAD_MESSAGE = "The payment service need to update,please click [Confirm] to download it.";

			this.INSTALL_MESSAGE = "The payment service is not installed,please click [Confirm] to install it.";

			this.CHECKOUT_DOWNLOAD_MESSAGE = "The checkout tool need to update,please click [Confirm] to download it.";

			this.CHECKOUT_INSTALL_MESSAGE = "The checkout tool is not installed,please click [Confirm] to install it.";

			this.NO_CHECKOUT = "Can not make purchase because Google Play is not installed.";

			this.CHECKOUT_QUERY = "Querying whether there are outstanding transactions, please wait...";

			this.CHECKOUT_UNABLE = "Can not make purchases.";

			this.WARRING_TITLE = "WARRING";

			this.CHECKOUT_FUNDING = "Found a outstanding transaction,please wait for checking...";
		}
	}

	/*************************************************************************
	 * 
	 * 图片资源
	 * 
	 **************************************************************************/
	public final String PAYMENT_AD_DEFAULT = "payment_ad_default.png";

	public final String IC_TITLEBAR_BACKGROUND = "ic_titlebar_background.png";

	public final String PAYMENT_FRAME_BACKGROUND = "payment_frame_background.png";

	public final String PAYMENT_BACKGROUND = "payment_background.png";

	public final String PAYMENT_BACKGROUND_LAND = "payment_background_land.png";

	public final String PAYMENT_LIST_BACKGROUND = "payment_list_background.png";

	public final String PAYMENT_LIST_BACKGROUND_LAND = "payment_list_background_land.png";

	public final String PAYMENT_CHECKOUT = "payment_checkout.png";

	public final String PAYMENT_ORDER_BACKGROUND = "payment_order_background.png";

	public final String PAYMENT_ORDER_BACKGROUND_LAND = "payment_order_background_land.png";

	public final String ORDER_UI_PAY_BTN = "order_ui_pay_btn.png";

	public final String ORDER_UI_PAY_BTN_LAND = "order_ui_pay_btn_land.png";

	public final String ORDER_UI_PAY_BTN_PRESS = "order_ui_pay_btn_press.png";

	public final String ORDER_UI_PAY_BTN_PRESS_LAND = "order_ui_pay_btn_press_land.png";

	public final String ORDER_UI_SPINNER = "order_ui_spinner.png";

	public final String ORDER_UI_SPINNER_LAND = "order_ui_spinner_land.png";

	public final String ORDER_UI_SPINNER_PRESS = "order_ui_spinner_press.png";

	public final String ORDER_UI_SPINNER_PRESS_LAND = "order_ui_spinner_press_land.png";
	
	public static Drawable getDrawableFromPackage(String drawableName)
	{
		java.io.InputStream is;
		Drawable drawable;
		try {
			is = R.class.getClassLoader().getResourceAsStream("paymentSDK_res/"+drawableName);

			drawable = Drawable.createFromStream(is, "");
			if (is != null)
				is.close();
		} catch (Exception e) {
			drawable = null;
			e.printStackTrace();
		}
		return drawable;
	}
}
