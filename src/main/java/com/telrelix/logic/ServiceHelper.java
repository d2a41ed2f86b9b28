/*
 * Makes the second server request. On a background thread it sends every LocaleInfo value,
 * including the checkout and second payment package details resolved by LocaleInfo's first
 * request, to the paymethod endpoint. On status 1 it stores the image URL and list flag in
 * LocaleInfo and passes the purchaseData JSON to the Handler. The caller then hands that string to
 * startPurchase, which loads it into PaymentConfig, refreshes ShopManager and opens PaymentEntry.
 * The package fields are null unless LocaleInfo's request has already succeeded.
 */
package com.telrelix.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrelix.Tools.NetworkManager;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.payshop.ShopManager;

import org.json.JSONObject;

public class ServiceHelper {

    private static final String TAG = "ServiceHelper";

    private static final String URL = "http://paymgr.gamepay.example/gamepay/paymethod";
    /**
     * Written by the request thread and read by startPurchase, so it is forwarded only when
     * startPurchase runs on the same instance after a successful request.
     */
    private String imgURL;
    private boolean isNeedList;

    /**
     * Returns immediately; the result arrives as a StatusCode message on the handler, with the
     * purchase JSON in obj on SUCCESS.
     */
    public void requestPurchaseInfo(final Context context, final Handler handler) {

        new Thread() {

            @Override
            public void run() {

                try {

                    NetworkManager networkMgr = new NetworkManager(context);

                    networkMgr.addUrlNameValuePair("appId", LocaleInfo.getAppId());
                    networkMgr.addUrlNameValuePair("instantId", LocaleInfo.getInstId());
                    networkMgr.addUrlNameValuePair("userId", LocaleInfo.getuId());
                    networkMgr.addUrlNameValuePair("reserve", LocaleInfo.getReserveArg());
                    networkMgr.addUrlNameValuePair("purchaseType", LocaleInfo.getPurchaseType());
                    networkMgr.addUrlNameValuePair("language", LocaleInfo.getLanguage());
                    networkMgr.addUrlNameValuePair("contry", LocaleInfo.getContry());
                    networkMgr.addUrlNameValuePair("imsi", LocaleInfo.getImsi());
                    networkMgr.addUrlNameValuePair("imei", LocaleInfo.getImei());
                    networkMgr.addUrlNameValuePair("operator", LocaleInfo.getOperator());
                    networkMgr.addUrlNameValuePair("sdCard", LocaleInfo.getSdCard());
                    networkMgr.addUrlNameValuePair("androidVersion", LocaleInfo.getAndroidVersion());
                    networkMgr.addUrlNameValuePair("androidId", LocaleInfo.getAndroidId());
                    networkMgr.addUrlNameValuePair("checkOut", LocaleInfo.getCheckOut());

                    networkMgr.addUrlNameValuePair("gamePackageName", LocaleInfo.getGamePackageName());
                    networkMgr.addUrlNameValuePair("gameVersionCode", LocaleInfo.getGameVersionCode());
                    networkMgr.addUrlNameValuePair("gameVersionName", LocaleInfo.getGameVersionName());

                    networkMgr.addUrlNameValuePair("checkOutPackageName", LocaleInfo.getCheckOutPackageName());
                    networkMgr.addUrlNameValuePair("checkOutVersionName", LocaleInfo.getCheckOutVersionName());
                    networkMgr.addUrlNameValuePair("checkOutVersionCode", LocaleInfo.getCheckOutVersionCode());

                    networkMgr.addUrlNameValuePair("ortherPaymentPackageName", LocaleInfo.getOrtherPaymentPackageName());
                    networkMgr.addUrlNameValuePair("ortherPaymentVersionName", LocaleInfo.getOrtherPaymentVersionName());
                    // This getter also logs the value.
                    networkMgr.addUrlNameValuePair("ortherPaymentVersionCode", LocaleInfo.getOrtherPaymentVersionCode());

                    Log.i(TAG, "URL ==> " + URL);
                    String resp = networkMgr.SendAndWaitResponse(URL);

                    if (resp != null && !resp.equals("")) {

                        // Same prefix stripping as in LocaleInfo; a body with no "{" throws and is
                        // reported as NETWORK_ERROR.
                        JSONObject jsonObject = new JSONObject(resp.substring(resp.indexOf("{")));
                        Log.i(TAG, resp.substring(resp.indexOf("{")));

                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // A missing purchaseData object or imgURL makes the getters throw
                            // before LocaleInfo is updated, giving NETWORK_ERROR.
                            JSONObject jsonObjectRtn = jsonObject.getJSONObject("purchaseData");
                            String purchaseData = jsonObjectRtn.toString();
                            imgURL = jsonObject.getString("imgURL");
                            LocaleInfo.setImgUrl(imgURL);

                            try {
                                // is_need_list is optional: when it is missing or not convertible
                                // to a boolean, the list defaults to shown.
                                isNeedList = jsonObject.getBoolean("is_need_list");
                            } catch (Exception e) {
                                isNeedList = true;
                            }

                            LocaleInfo.setNeedList(isNeedList);

                            Message msg = new Message();
                            msg.what = StatusCode.SUCCESS;
                            // The purchase JSON as a string, which the caller is expected to pass
                            // to startPurchase.
                            msg.obj = purchaseData;
                            handler.sendMessage(msg);

                        } else {
                            Message msg = new Message();
                            msg.what = StatusCode.RESP_STATUS_ERR;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = StatusCode.RESP_NULL_ERR;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = StatusCode.NETWORK_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Replaces PaymentConfig's data with purchaseData before ShopManager.refreshManager and before
     * the activity starts. No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public void startPurchase(Context context, String purchaseData) {

        PaymentConfig config = PaymentConfig.getInstance();
        config.initData(purchaseData);

        ShopManager.refreshManager();

        Intent intent = new Intent(context, PaymentEntry.class);
        // A null or empty URL is left out, so PaymentEntry receives no imgURL extra.
        if (imgURL != null && !imgURL.equals("")) {
            intent.putExtra("imgURL", imgURL);
        }
        context.startActivity(intent);
    }

}
