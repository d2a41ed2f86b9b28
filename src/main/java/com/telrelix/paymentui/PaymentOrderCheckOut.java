/*
 * Builds a checkout screen in code for the current shop. The screen stacks a prompt, a spinner of
 * the shop's goods, a total line and a pay button, sized for landscape or portrait according to
 * LocaleInfo. onCreate runs initUI first, which sets shop, mPaycountList, screenWidth and the
 * views that the adapter and listeners then read. It then attaches an adapter over mPaycountList
 * and preselects the shop's default entry. A selection stores its position in goodsID, and the
 * button opens a confirm dialog whose positive choice calls shop.pay with mHandler; mHandler
 * answers arg1 values 0, 1 and 2 with a toast, an alert or finishing the parent activity.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;

import java.util.ArrayList;
import java.util.List;

public class PaymentOrderCheckOut extends Activity implements View.OnClickListener{

	private Button mBtnCommit;
	private Spinner mSpinner ;
	private TextView mCharge ;
	/**
	 * Display strings from shop.getGoodsShowList(), or an empty list when there is no current
	 * shop; spinner position n is used as goods id n.
	 */
	private List<String> mPaycountList;
	private AlertDialog mAlert;
	
	private static final String TAG = "PaymentOrderCheckOut";
	/**
	 * 90% of the display width in pixels, set by initUI; every size and text size on this screen
	 * is a fraction of it, e.g. a 720 px display gives 648.
	 */
	private int screenWidth;
	/**
	 * mHandler dismisses this on every message, but only when it is not null.
	 */
	private ProgressDialog mProgress = null;
	private Dialog mDialog = null;
	private int totalGold = -1;
	private PayShop shop = null;
	/**
	 * Position of the selected spinner entry, passed directly as the goods id to shop.getGoods and
	 * shop.pay; -1 until a selection arrives, which makes showConfirmPayDialog show the error
	 * toast instead.
	 */
	private int goodsID = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView inside initUI, or the platform
		// throws; initUI must run before the lines below, because they use mSpinner, mBtnCommit,
		// mPaycountList and shop, which it creates.
		try {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();		
		mBtnCommit.setOnClickListener(this);
		
		mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
				// The adapter's getItemId returns the position, so id is the selected index, e.g.
				// the third entry gives goodsID 2.
				goodsID = (int)id;
				String tips = "";
				// The total line is filled when there is a shop and at least one entry;
				// otherwise it is set to an empty string.
				if(shop != null && mPaycountList.size() > 0)
					tips = String.format(R.getIntance().ORDER_TOTAL, shop.getGoods(goodsID).getName());
				mCharge.setText(tips);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}	
		});
		// Adapter that reads mPaycountList directly; observer registration is ignored, so the
		// spinner sees the list only as it stands when it next asks for count and items.
		SpinnerAdapter mSpinnerAdapt = new SpinnerAdapter() {
			
			@Override
			public void unregisterDataSetObserver(DataSetObserver arg0) {
				
			}
			
			@Override
			public void registerDataSetObserver(DataSetObserver arg0) {
				
			}
			
			@Override
			public boolean isEmpty() {
				
				return mPaycountList.isEmpty();
			}
			
			@Override
			public boolean hasStableIds() {
				return false;
			}
			
			@Override
			public int getViewTypeCount() {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new TextView is made on each call and convertView is not reused. Text is
				// screenWidth/30 px in landscape and screenWidth/20 otherwise, with left padding
				// screenWidth/25 in both, e.g. 648 gives 21 or 32 px text and 25 px padding.
				TextView mTextView = new TextView(PaymentOrderCheckOut.this);
				mTextView.setTextColor(Color.BLACK);
				if(LocaleInfo.getLandscape().equals("true") == true){
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 30);
					mTextView.setText(getItem(position).toString());
					mTextView.setPadding(screenWidth / 25, 0, 0, 0);
				}else{
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
					mTextView.setText(getItem(position).toString());
					mTextView.setPadding(screenWidth / 25, 0, 0, 0);
				}
				return mTextView;
			}
			@Override
			public int getItemViewType(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return mPaycountList.get(position);
			}
			@Override
			public int getCount() {
				return mPaycountList.size();
			}
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// The platform's simple_spinner_dropdown_item layout has a CheckedTextView as its
				// root, which is why the cast holds.
				LayoutInflater inflater = (LayoutInflater)PaymentOrderCheckOut.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				CheckedTextView text = (CheckedTextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
				text.setText(getItem(position).toString());
				return text;
			}
		};
		
		mSpinner.setAdapter(mSpinnerAdapt);
		// Runs after setAdapter so the index can be checked against the filled list; the resulting
		// selection reaches onItemSelected, which sets goodsID and the total line.
		setDefaultMSpinner();
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(PaymentOrderCheckOut.this, R.getIntance().ERROR_DATA, Toast.LENGTH_SHORT).show();
			PaymentEntry.startSubActivity((ActivityGroup) getParent(), PaymentEntry.ACTION_PAYLIST);
		}
	}
	
	/**
	 * Reads the current shop's default index as a 1-based number string and selects entry index-1,
	 * e.g. "3" selects position 2. A null value, a number outside 1..size, an unparsable string or
	 * a null current shop only logs an error and leaves the spinner's own selection.
	 */
	private void setDefaultMSpinner(){
		try {
			if(ShopManager.getInstant().getCurShop().getDefaultGoodsIndex() != null){
				int index = Integer.parseInt(ShopManager.getInstant()
						.getCurShop().getDefaultGoodsIndex()) -1;
				if(index >= 0 && index < mPaycountList.size()){
					mSpinner.setSelection(index);
				}else{
					Log.e(TAG, "默认金额未设置或设置有误");
				}
			}else{
				Log.e(TAG, "默认金额未设置或设置有误");
			}
		} catch (Exception e) {
			Log.e(TAG, "默认金额未设置或设置有误");
		}
	}

	/**
	 * Only mBtnCommit registers this activity as its click listener, so a click here always means
	 * the pay button.
	 */
	public void onClick(View arg0) {
		showConfirmPayDialog();
	}
	
	/**
	 * Uses the shop and goodsID that were set by initUI and the selection listener. With no shop or
	 * no goods selected, only the data error toast is shown.
	 */
	public void showConfirmPayDialog(){
		if(shop == null || goodsID < 0){
			Toast.makeText(PaymentOrderCheckOut.this, R.getIntance().ERROR_DATA, Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirm text is formatted with the name of the goods at the selected position.
		String msg = String.format(R.getIntance().ORDER_CONFIRM, shop.getGoods(goodsID).getName());
		mDialog = new AlertDialog.Builder(this)
				.setTitle(R.getIntance().MESSAGE_TITLE)
				.setMessage(msg)
				.setPositiveButton(R.getIntance().MESSAGE_CONFIRM, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The goods are looked up again when the user confirms; mHandler is passed
						// to shop.pay so that results come back through handleMessage.
						if(shop.getGoods(goodsID) != null){
							Log.i(TAG, "进入支付环节");
							shop.pay(PaymentOrderCheckOut.this, goodsID, null, null, mHandler, 0, 0);
						}else{
							Log.e(TAG, "商品信息获取失败");
							Toast.makeText(PaymentOrderCheckOut.this, R.getIntance().ERROR_DATA, Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.getIntance().MESSAGE_CANCEL, null).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// With exactly one shop, every key, Back included, gets the default handling. With any
		// other count, Back switches the parent ActivityGroup to the pay list and is consumed.
		if(((ShopManager.getInstant()).getShopMap().size() == 1)){
			flag = super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			PaymentEntry.startSubActivity((ActivityGroup) getParent(), PaymentEntry.ACTION_PAYLIST);
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * msg.arg1 selects the outcome: 0 shows msg.obj as a long toast, 1 shows it in an alert that a
	 * touch outside dismisses, kept in mAlert, and 2 finishes the parent unless it is already
	 * finishing. Any other value only dismisses mProgress, and msg.obj must not be null for 0 and
	 * 1.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mProgress != null)
				mProgress.dismiss();
			if(msg.arg1 == 0){
				Log.i(TAG, "收到支付状态信息:" + msg.obj);
				Toast.makeText(PaymentOrderCheckOut.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}else if(msg.arg1 == 1){
				mAlert = new AlertDialog.Builder(PaymentOrderCheckOut.this).create();
				mAlert.setTitle(R.getIntance().MESSAGE_TITLE);
				mAlert.setMessage(msg.obj.toString());
				mAlert.setCanceledOnTouchOutside(true);
				mAlert.show();
			}else if(msg.arg1 == 2){
				Log.i(TAG, "finish activity");
				if(!getParent().isFinishing())
					getParent().finish();
			}
		}
	};
	
	
	/**
	 * Builds the view tree and also loads shop and mPaycountList, which the adapter in onCreate
	 * depends on. Both branches chain RelativeLayout BELOW rules through ids 1 (prompt), 2
	 * (spinner) and 3 (total line), with the button under id 3; they differ only in sizes and
	 * drawables.
	 */
	private void initUI(){
		ScrollView mScrollView = new ScrollView(this);
		if(LocaleInfo.getLandscape().equals("true") == true){
			// In landscape the spinner and button are 70% of screenWidth wide and one eighth of
			// that tall, and text is screenWidth/20, e.g. 648 gives 453 by 56 px and 32 px text.
			screenWidth = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.9);
			RelativeLayout mainLayout = new RelativeLayout(this);
			mainLayout.setPadding(screenWidth / 50, screenWidth / 50, screenWidth / 50, screenWidth / 50);
			mScrollView.addView(mainLayout);
			
			RelativeLayout mainView = new RelativeLayout(this);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainView.setLayoutParams(param);
			mainView.setPadding(screenWidth / 25, screenWidth / 25, screenWidth / 25, screenWidth / 25);
			mainView.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().PAYMENT_ORDER_BACKGROUND_LAND));
			mainLayout.addView(mainView);
			
			TextView tips = new TextView(this);
			tips.setTextColor(0xff0099cc);
			tips.setId(1);
			tips.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
			tips.setText(R.getIntance().ORDER_SELECT);
			mainView.addView(tips);
			
			// With no current shop the list is empty, so the spinner shows nothing and the pay
			// dialog shows the error toast.
			shop = (ShopManager.getInstant()).getCurShop();
			if(shop != null){
				mPaycountList = shop.getGoodsShowList();
			}else{
				mPaycountList = new ArrayList<String>();
			}
			
			mSpinner = new Spinner(this);
			int spwidth = (int)(screenWidth * 0.7);
			RelativeLayout.LayoutParams daParams = new RelativeLayout.LayoutParams(spwidth, spwidth / 8);
			daParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			daParams.addRule(RelativeLayout.BELOW, tips.getId());
			mSpinner.setLayoutParams(daParams);
			mSpinner.setId(2);
			mSpinner.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_SPINNER_LAND));
			// Shows the pressed background on down and restores it on up; returning false lets the
			// spinner still handle the touch and open.
			mSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mSpinner.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_SPINNER_PRESS_LAND));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mSpinner.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_SPINNER_LAND));
					}
					return false;
				}
			});
			mainView.addView(mSpinner);
			
			mCharge = new TextView(this);
			mCharge.setTextColor(0xff0099cc);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, mSpinner.getId());
			mCharge.setLayoutParams(params);
			mCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
			mCharge.setId(3);
			mainView.addView(mCharge);
			
			mBtnCommit = new Button(this);
			mBtnCommit.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_PAY_BTN_LAND));
			mBtnCommit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mBtnCommit.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_PAY_BTN_PRESS_LAND));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mBtnCommit.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_PAY_BTN_LAND));
					}
					return false;
				}
			});
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(spwidth, spwidth / 8);
			cParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cParams.addRule(RelativeLayout.BELOW, mCharge.getId());
			mBtnCommit.setLayoutParams(cParams);
			mainView.addView(mBtnCommit);
		}else{
			// In portrait the panel is 0.75 of 90% of screenWidth tall, the controls are 70% wide
			// by one fifth of that, and text is screenWidth/15, e.g. 648 gives a 437 px panel, 453
			// by 90 px controls and 43 px text.
			screenWidth = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.9);
			RelativeLayout mainLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams ma= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mainLayout.setLayoutParams(ma);
			mainLayout.setPadding(screenWidth / 25, screenWidth / 25, screenWidth / 25, screenWidth / 25);
			mScrollView.addView(mainLayout);
			
			RelativeLayout mainView = new RelativeLayout(this);
			mainView.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().PAYMENT_ORDER_BACKGROUND));
			int viewWidth = (int)(screenWidth * 0.9);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(viewWidth * 0.75));
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainView.setLayoutParams(param);
			mainView.setPadding(screenWidth / 25, screenWidth / 25, screenWidth / 25, screenWidth / 25);
			mainLayout.addView(mainView);
			
			TextView tips = new TextView(this);
			tips.setTextColor(0xff0099cc);
			tips.setId(1);
			tips.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 15);
			tips.setText(R.getIntance().ORDER_SELECT);
			mainView.addView(tips);
			
			shop = (ShopManager.getInstant()).getCurShop();
			if(shop != null){
				mPaycountList = shop.getGoodsShowList();
			}else{
				mPaycountList = new ArrayList<String>();
			}
			
			int spwidth = (int)(screenWidth * 0.7);
			mSpinner = new Spinner(this);
			RelativeLayout.LayoutParams daParams = new RelativeLayout.LayoutParams(spwidth, spwidth / 5);
			daParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			daParams.addRule(RelativeLayout.BELOW, tips.getId());
			mSpinner.setLayoutParams(daParams);
			mSpinner.setId(2);
			mSpinner.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_SPINNER));
			mSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mSpinner.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_SPINNER_PRESS));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mSpinner.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_SPINNER));
					}
					return false;
				}
			});
			mainView.addView(mSpinner);
			
			mCharge = new TextView(this);
			mCharge.setTextColor(0xff0099cc);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, mSpinner.getId());
			mCharge.setLayoutParams(params);
			mCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 15);
			mCharge.setId(3);
			mainView.addView(mCharge);
			
			mBtnCommit = new Button(this);
			mBtnCommit.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_PAY_BTN));
			mBtnCommit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mBtnCommit.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_PAY_BTN_PRESS));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mBtnCommit.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().ORDER_UI_PAY_BTN));
					}
					return false;
				}
			});
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(spwidth, spwidth / 5);
			cParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cParams.addRule(RelativeLayout.BELOW, mCharge.getId());
			mBtnCommit.setLayoutParams(cParams);
			mainView.addView(mBtnCommit);
		}
		// The ScrollView root lets the fixed-size panel scroll when it is taller than the window.
		setContentView(mScrollView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
