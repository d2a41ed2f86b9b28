/*
 * A list adapter that draws one row per PayShop. Each row shows the shop's icon when its drawable
 * resolves, or else its name in red, plus a pay button image on the right. All sizes derive from
 * width, computed once in the constructor, while the landscape flag from LocaleInfo is read again
 * on each call. getView builds a new row with three placeholder children and setItemContent fills
 * it; resetList swaps the backing list and makes the list redraw.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.payshop.PayShop;

import java.util.List;

public class PaymentViewAdapt extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's list is held by reference and is not copied; changes show only after resetList
	 * or notifyDataSetChanged.
	 */
	private List<PayShop> mShopList;
	private int width;
	Context mContext;
	
	
	public PaymentViewAdapt(Context context, List<PayShop> shopList) {
		// The context must be an Activity or the cast throws. width is 90% of the display width
		// minus 4/50 of that, with integer steps, e.g. 720 gives 648, then 648/50*4 = 48, so width
		// = 600.
		width = (int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		width = width / 50 * 4;
		width = (int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 0.9) - width;
		mContext = context;
		mShopList = shopList;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return mShopList.size();
	}

	/**
	 * Returns the position as an Integer rather than the PayShop, so callers must index their own
	 * list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is built afresh, so a row the list reuses keeps nothing of the shop it showed
		// before. The child ids 1 to 3 are what the landscape branch of setItemContent finds.
		convertView = new  RelativeLayout(mContext);
		ImageView mPayIconImg = new ImageView(mContext);
		TextView mPayNameTv = new TextView(mContext);
		ImageView mPayBtnImg = new ImageView(mContext);
		mPayIconImg.setId(1);
		mPayNameTv.setId(2);
		mPayBtnImg.setId(3);
		((RelativeLayout) convertView).addView(mPayIconImg);
		((RelativeLayout) convertView).addView(mPayNameTv);
		((RelativeLayout) convertView).addView(mPayBtnImg);
		if(LocaleInfo.getLandscape().equals("true") == true){
			convertView.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().PAYMENT_LIST_BACKGROUND_LAND));
			// Row height is width/8 in landscape and width/5 in portrait, e.g. 75 or 120 px for
			// width 600.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width / 8));
		}else{
			convertView.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().PAYMENT_LIST_BACKGROUND));
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width / 5));
		}
		
		setItemContent(convertView, mShopList.get(position).getShopIconName(), mShopList.get(position).getShopName(mContext));
		
		return convertView;
	}
	
	/**
	 * The icon is used whenever the named drawable resolves to non-null, and the name otherwise.
	 * Landscape fills getView's children found by ids 1 to 3, while portrait adds new views and
	 * leaves those three children empty.
	 */
	private void setItemContent(View convertView, String paymentIcon, String paymentName){
		if(LocaleInfo.getLandscape().equals("true") == true){
			if(R.getDrawableFromPackage(paymentIcon) != null){
				ImageView mPayIconImg =  convertView.findViewById(1);
				mPayIconImg.setVisibility(View.VISIBLE);
				mPayIconImg.setBackgroundDrawable(R.getDrawableFromPackage(paymentIcon));
				// The landscape icon is width/5 by width/13 with a left margin of width/8, e.g.
				// 120 by 46 px and 75 px for width 600.
				RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(width / 5, width / 13);
				aParams.leftMargin = width / 8;
				aParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mPayIconImg.setLayoutParams(aParams);
			}else{
				TextView mPayNameTv =  convertView.findViewById(2);
				RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				aParams.addRule(RelativeLayout.CENTER_VERTICAL);
				aParams.leftMargin = width / 8;
				mPayNameTv.setText(paymentName);
				mPayNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
				mPayNameTv.setTextColor(Color.RED);
				mPayNameTv.setSingleLine(true);
				mPayNameTv.setLayoutParams(aParams);
			}
			ImageView mPayBtnImg =  convertView.findViewById(3);
			mPayBtnImg.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().PAYMENT_LIST_PAYBTN));
			// The landscape button is width/6 by width/15, pinned right with a margin of width/8,
			// e.g. 100 by 40 px and 75 px.
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(width / 6, width / 15);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnParams.rightMargin = width / 8;
			
			mPayBtnImg.setLayoutParams(btnParams);
		}else{
			if(R.getDrawableFromPackage(paymentIcon) != null){
				ImageView mPayIconImg =  new ImageView(mContext);
				mPayIconImg.setVisibility(View.VISIBLE);
				mPayIconImg.setBackgroundDrawable(R.getDrawableFromPackage(paymentIcon));
				// The portrait icon is width/3 by width/8 with a left margin of width/50, e.g. 200
				// by 75 px and 12 px for width 600.
				RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(width / 3, width / 8);
				aParams.leftMargin = width / 50;
				aParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mPayIconImg.setLayoutParams(aParams);
				((RelativeLayout) convertView).addView(mPayIconImg);
			}else{
				TextView mPayNameTv =  new TextView(mContext);
				RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				aParams.addRule(RelativeLayout.CENTER_VERTICAL);
				aParams.leftMargin = width / 50;
				mPayNameTv.setText(paymentName);
				mPayNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
				mPayNameTv.setTextColor(Color.RED);
				mPayNameTv.setSingleLine(true);
				mPayNameTv.setLayoutParams(aParams);
				((RelativeLayout) convertView).addView(mPayNameTv);
			}
			ImageView mPayBtnImg =  new ImageView(mContext);
			mPayBtnImg.setBackgroundDrawable(R.getDrawableFromPackage(R.getIntance().PAYMENT_LIST_PAYBTN));
			// The portrait button is width/4 by width/12, pinned right with a margin of width/40,
			// e.g. 150 by 50 px and 15 px.
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(width / 4, width / 12);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnParams.rightMargin = width / 40;
			
			mPayBtnImg.setLayoutParams(btnParams);
			((RelativeLayout) convertView).addView(mPayBtnImg);
		}
	}
	
	/**
	 * Replaces the list reference and notifies observers, so the list view asks again for the
	 * count and rebuilds its rows.
	 */
	public void resetList(List<PayShop> shopList) {
		mShopList = shopList;
		notifyDataSetChanged();
	}
}
