package com.garsario.game.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.garsario.game.GameEngine;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.paymentui.PaymentIndex;
import com.telrelix.payshop.ShopManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Drives the app as Android would: starts what it asks for and runs the main looper. */
public final class Driver {

	private Driver() {
	}

	/** Runs the main looper, letting worker threads report, until done or 5 s have passed. */
	public static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper for the given time. */
	public static void settleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		settle(() -> System.currentTimeMillis() >= end);
	}

	/** The next activity the app started, created, started and resumed. */
	public static <T extends Activity> T launchNext(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Installs a package on the device, as the market or the package installer would. */
	public static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Starts the game as Android does: create, start, resume and window focus. */
	public static GameEngine startGame() {
		return Robolectric.buildActivity(GameEngine.class).setup().windowFocusChanged(true).get();
	}

	/** Starts the game with window focus and makes the native game's charge call. */
	public static GameEngine charge(String appId) {
		GameEngine game = startGame();
		GameEngine.getObjInstant().callChargeActivity("u1", appId, "i1", "r1");
		return game;
	}

	/** The loading screen after the charge call, once it has finished. */
	public static PaymentIndex load(String appId) {
		charge(appId);
		PaymentIndex index = launchNext(PaymentIndex.class);
		settle(index::isFinishing);
		return index;
	}

	/** Taps the row of the shop list at position and returns the screen the group then shows. */
	public static Activity tapRow(PaymentEntry entry, int position) {
		ListView rows = ReflectionHelpers.getField(entry.getLocalActivityManager().getCurrentActivity(), "mListView");
		rows.performItemClick(rows.getChildAt(position), position, position);
		return entry.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the Google Play checkout's row and waits until its query of unfinished purchases is done. */
	public static Activity enterCheckout(PaymentEntry entry) {
		Activity order = tapRow(entry, 0);
		ProgressDialog query = ReflectionHelpers.getField(ShopManager.getInstant().getCurShop(), "enterDialog");
		settle(() -> !query.isShowing());
		return order;
	}

	/** Presses the positive button of the latest alert dialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest alert dialog. */
	public static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The payment screen that the charge call for appId ends in. */
	public static PaymentEntry openPayment(String appId) {
		load(appId);
		return launchNext(PaymentEntry.class);
	}
}
