/*
 * Robolectric tests of the payment plug-in shop, which is row 1 of the payment list. With the
 * plug-in installed, the row starts its PaymentEntry for a result, and that result code reaches
 * the close callback. Without it, the bundled APK, already copied to the cache, is offered for
 * install. For app 1002 an update is first downloaded from the server's files folder and then
 * installed. Closing with no payment reports PAYMENT_CLOSED.
 */
package com.telrelix.payshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsario.game.testing.Driver;
import com.garsario.game.testing.PayManagerRule;
import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.paymentui.PaymentCalled;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.paymentui.PaymentListener;
import com.telrelix.paymentui.PaymentOrderBaidu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import paymgr.PayManagerServer;

/** The payment plug-in shop, ordered through the direct-pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OrtherPayShopTest {

	@Rule
	public final PayManagerRule server = new PayManagerRule();

	private final int[] closedWith = { -1 };

	private static File cachedApk() {
		// The cache path that the bundled copy and the download both write to; the installer
		// intent is checked against it.
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), "payservice.apk");
	}

	/** Checks that the package installer was started on the cached plug-in and the screen closed. */
	private static void assertInstallerStarted(PaymentEntry entry) {
		// The installer must be opened on the cached file's URI with the package-archive MIME
		// type, after which the entry closes.
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file://" + cachedApk().getAbsolutePath(), installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		Driver.settle(entry::isFinishing);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void directPayPaysAtOnceThenReturnsToTheList() {
		PaymentEntry entry = Driver.openPayment("1001");
		// Without the plug-in, the tap opens PaymentOrderBaidu with the install prompt. Left
		// unconfirmed, the flow returns to the list.
		Driver.tapRow(entry, 1);
		assertTrue(entry.getLocalActivityManager().getActivity(PaymentOrderBaidu.class.getName()) != null);
		assertEquals(R.getIntance().INSTALL_MESSAGE, Driver.dialogMessage());
		Driver.settle(() -> PaymentEntry.ACTION_PAYLIST.equals(entry.getLocalActivityManager().getCurrentId()));
		assertEquals(PaymentEntry.ACTION_PAYLIST, entry.getLocalActivityManager().getCurrentId());
	}

	@Test
	public void installedPlugInPaysAndItsResultReachesTheListener() {
		Driver.install("com.gamepay.payservice", 5);
		PaymentCalled.setCallBack(result -> closedWith[0] = result);
		PaymentEntry entry = Driver.openPayment("1001");
		Driver.tapRow(entry, 1);
		Intent request = shadowOf(entry).getNextStartedActivityForResult().intent;
		assertEquals("com.gamepay.payservice", request.getComponent().getPackageName());
		assertEquals("com.telrelix.paymentui.PaymentEntry", request.getComponent().getClassName());
		// purchaseData must hold payshop_id 4, where the checkout app's request holds 5.
		assertTrue(request.getStringExtra("purchaseData").contains("\"payshop_id\":\"4\""));
		shadowOf(entry).receiveResult(request, PaymentListener.PAYMENT_CANCEL, null);
		entry.finish();
		// The plug-in's cancel result is kept and reported once the entry finishes.
		assertEquals(PaymentListener.PAYMENT_CANCEL, closedWith[0]);
	}

	@Test
	public void closingWithNoResultReportsClosed() {
		PaymentCalled.setCallBack(result -> closedWith[0] = result);
		Driver.openPayment("1001").finish();
		// No payment was attempted, so finishing reports PAYMENT_CLOSED.
		assertEquals(PaymentListener.PAYMENT_CLOSED, closedWith[0]);
	}

	@Test
	public void missingPlugInIsInstalledFromTheBundledApk() {
		PaymentEntry entry = Driver.openPayment("1001");
		// The bundled plug-in is expected at version code 3, name 3.0.0, and already cached by the
		// time the entry opens.
		assertEquals("3", LocaleInfo.getOrtherPaymentVersionCode());
		assertEquals("3.0.0", LocaleInfo.getOrtherPaymentVersionName());
		assertTrue(cachedApk().isFile());
		Driver.tapRow(entry, 1);
		Driver.confirm();
		assertInstallerStarted(entry);
	}

	@Test
	public void updateIsDownloadedThenInstalled() throws Exception {
		// App 1002 is expected to prompt a download as soon as the entry opens.
		PaymentEntry entry = Driver.openPayment("1002");
		assertEquals(R.getIntance().DOWNLOAD_MESSAGE, Driver.dialogMessage());
		Driver.confirm();
		Driver.settle(entry::isFinishing);
		// PayManagerServer serves /gamepay/files/ from FOLDER, so the cached APK must match that
		// folder's payservice.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(PayManagerServer.FOLDER.resolve("payservice.apk")),
				Files.readAllBytes(cachedApk().toPath()));
		assertInstallerStarted(entry);
	}

	@Test
	public void failedDownloadToastsTheError() {
		PaymentEntry entry = Driver.openPayment("1002");
		// The server stops after the prompt but before confirming, so the download itself fails
		// and DOWNLOAD_ERROR is toasted.
		server.stop();
		Driver.confirm();
		Driver.settle(() -> R.getIntance().DOWNLOAD_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.getIntance().DOWNLOAD_ERROR, ShadowToast.getTextOfLatestToast());
	}
}
