/*
 * Builds a full-screen, untitled screen that lists the payment shops held in ShopManager's shop
 * map, sized to a fraction of the display width. Tapping a row asks ShopManager whether that shop
 * may be entered, with this activity as context. Only when it agrees does the parent ActivityGroup
 * start a sub-activity with the shop's order name. shopList is filled once in onCreate, and the
 * click listener indexes it by row position, so the adapter and the listener must see the same
 * list in the same order.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.logic.LocaleInfo;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PaymentuiActivity extends Activity {

	private static final int HandlerMsg_BuyerDataOK = 1;
	private ListView mListView = null;
	View jmshop = null;
	private int width;
	private ArrayList<PayShop> shopList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Content width is 90% of the display, then trimmed by two margins of width/50. For
		// example, a 720 px display gives 648, then 648/50 = 12 in integer division, so the width
		// becomes 648 - 24 = 624.
		width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		width = width - (width / 50 * 2);

		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		mListView = new ListView(this);
		mListView.setDivider(null);

		rl.addView(mListView);

		// Landscape is read as the exact string "true". It uses 80% of the width and a smaller row
		// gap (width/70 instead of width/30). With 624 that gives a 499 px wide layout and an 8 px
		// gap instead of 20.
		if(LocaleInfo.getLandscape().equals("true")){
			rl.setLayoutParams(new LayoutParams((int) (width * 0.8),LayoutParams.FILL_PARENT));
			mListView.setDividerHeight(width / 70);
		}else{
			rl.setLayoutParams(new LayoutParams(width,LayoutParams.FILL_PARENT));
			mListView.setDividerHeight(width / 30);
		}



		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Each side gets the same width/50 margin that was subtracted from width above.
		params.setMargins(width / 50, width / 50, width / 50, width / 50);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mListView.setLayoutParams(params);

		shopList = new ArrayList<PayShop>();

		// Shops are copied in the map's key-set iteration order. Any exception while reading the
		// map calls finish(), but the code below still runs and sets up the list with whatever was
		// collected.
		try {
			Map<Integer, PayShop> mp = ShopManager.getInstant().getShopMap();
			Set<Integer> keys = mp.keySet();
			for (int i : keys) {
				shopList.add(mp.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}

		PaymentViewAdapt listAdap = new PaymentViewAdapt(this, shopList);

		mListView.setAdapter(listAdap);
		mListView.setOnItemClickListener(new PaymentListClickListener());

		setContentView(rl);
	}

	/**
	 * Row position maps straight to an index in shopList, which relies on the adapter showing
	 * shopList unchanged.
	 */
	class PaymentListClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			PayShop shop = shopList.get(position);

			boolean canEnter = ShopManager.getInstant().enterShop(
					shop.getShopID(), PaymentuiActivity.this);

			if (canEnter) {

				// getParent() is cast to ActivityGroup, so this activity must be hosted inside an
				// ActivityGroup for the sub-activity to start.
				PaymentEntry.startSubActivity((ActivityGroup) PaymentuiActivity.this.getParent(), shop.getOrderName());
			}

		}

	}
}
