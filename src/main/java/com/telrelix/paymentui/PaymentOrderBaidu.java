/*
 * Runs a payment through the current shop from inside an ActivityGroup, then returns the group to
 * the pay-list screen. onCreate asks ShopManager's current shop to enter and pay, passing mHandler
 * for status messages. About 500 ms later it switches the parent group to the pay list, whether or
 * not entry succeeded. That switch and the back key both cast getParent() to ActivityGroup, so
 * this activity must be hosted in one.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;

public class PaymentOrderBaidu extends Activity {

    private static final String TAG = "PaymentOrderBaidu";
    private ProgressDialog mProgress = null;
    /**
     * Dispatches on arg1: 0 only toasts obj, 1 finishes the parent and then toasts, 2 only
     * finishes the parent, and other values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                Log.i(TAG, "收到支付状态信息:" + msg.obj);
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 1) {
                Log.i(TAG, "收到支付状态信息:" + msg.obj);
                // Skips finish when the parent is already closing, for example when a 2 arrives
                // after a 1.
                if(!getParent().isFinishing()){
                    getParent().finish();
                }

                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 2){
                Log.i(TAG,"finish activity");
                if(!getParent().isFinishing()){
                    getParent().finish();
                }
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.i(TAG,"PaymentOrderBaidu start");
            PayShop payShop = ShopManager.getInstant().getCurShop();
            if (payShop.enterShop(this)) {

                payShop
                        .pay(this, 0, "", "", mHandler, 0, 0);

            } else {
                Toast.makeText(this, R.getIntance().ERROR_ENTRY,
                        Toast.LENGTH_LONG).show();
            }
            // The delay runs off the UI thread and the switch is posted back with runOnUiThread;
            // an interrupted sleep is printed and the switch still happens.
            Thread thread = new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentEntry.startSubActivity((ActivityGroup) getParent(),PaymentEntry.ACTION_PAYLIST);
                        }
                    });
                }
            };
            thread.start();

        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Switches to the pay list and still passes the key on to super.
            PaymentEntry.startSubActivity((ActivityGroup)getParent(),PaymentEntry.ACTION_PAYLIST);
        }
        return super.onKeyDown(keyCode, event);
    }

}
