/*
 * Runs the whole payment flow once and prints what the user ends up seeing. HTTP traffic goes to a
 * proxy on the loopback address, and PayManagerServer is started and then stopped in finally. Each
 * activity the app starts is then built in turn until none is pending. The final screen's visible
 * texts and image markers are collected depth-first, including the current child of an
 * ActivityGroup, along with any alert dialog that is showing and the latest toast.
 */
package com.garsario.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsario.game.testing.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import paymgr.PayManagerServer;

/**
 * The start, outside the normal test run (mvn test -Dtest=Start): the host's part only. It starts
 * the pay manager replacement, starts GameEngine as Android does, makes the native game's charge
 * call with -DuId, -DappId, -DinstId and -Dreserve, starts each screen the app asks for and prints
 * the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port can be set with -Dhttp.proxyPort and defaults to 18089.
		System.setProperty("http.proxyPort", System.getProperty("http.proxyPort", "18089"));
		PayManagerServer server = PayManagerServer.start();
		try {
			Activity top = Driver.startGame();
			GameEngine.getObjInstant().callChargeActivity(System.getProperty("uId", "u1"),
					System.getProperty("appId", "1001"), System.getProperty("instId", "i1"),
					System.getProperty("reserve", "r1"));
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				Activity started = top;
				// Each started screen runs until it finishes or starts another, for at most 5 s
				// per Driver.settle, so a chain such as loading and then payment is followed.
				Driver.settle(() -> started.isFinishing()
						|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			}
			// A last half second of looper time lets pending work settle before the screen is
			// read.
			Driver.settleFor(500);
			StringBuilder screen = new StringBuilder("Screen " + top.getClass().getSimpleName() + ":\n");
			// An identity set, so a view reached through both the group and its child is printed
			// once.
			Set<View> seen = Collections.newSetFromMap(new IdentityHashMap<>());
			print(top.getWindow().getDecorView(), screen, seen);
			if (top instanceof ActivityGroup) {
				Activity child = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
				print(child.getWindow().getDecorView(), screen, seen);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				screen.append("Dialog: ").append(shadowOf(dialog).getMessage()).append('\n');
			}
			System.out.println(screen + "Latest toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	private static void print(View view, StringBuilder screen, Set<View> seen) {
		// An invisible or gone view ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE || !seen.add(view)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			screen.append("  ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ImageView && view.getBackground() != null) {
			// An ImageView is listed only when its background is set; its source image is not
			// checked.
			screen.append("  [image]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), screen, seen);
			}
		}
	}
}
