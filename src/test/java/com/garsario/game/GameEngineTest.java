/*
 * Robolectric tests of the game activity. They cover the start-up views, the lifecycle around
 * window focus, the handler messages from the platform layer and the stored resource type. Each
 * test posts messages to GameEngine's static handler and then idles the main looper, so every
 * message is handled before the assertions run. Sign-in state is read from a private static field
 * of GamePlatform by reflection.
 */
package com.garsario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.garsario.game.mssj.R;
import com.garsario.game.platform.GamePlatform;
import com.garsario.game.testing.Driver;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

	private static boolean signedIn() {
		return ReflectionHelpers.getStaticField(GamePlatform.class, "signedIn");
	}

	private static void handle(int what, int arg1, Object obj) {
		Message msg = GameEngine.mGamePlatformUIHandler.obtainMessage(what, arg1, 0, obj);
		msg.sendToTarget();
		// Idling the main looper runs the queued message now; without this step the assertions
		// would see the state from before handling.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsAndShowsTheGameView() {
		GameEngine game = Driver.startGame();
		Cocos2dxGLSurfaceView view = game.findViewById(R.id.game_gl_surfaceview);
		EditText field = game.findViewById(R.id.textField);
		assertNotNull(view);
		// The surface view must hold the very same EditText that the layout inflated, checked by
		// identity through reflection.
		assertSame(field, ReflectionHelpers.getField(view, "textField"));
		assertSame(game, GameEngine.getObjInstant());
	}

	@Test
	public void resumeWaitsForWindowFocusThenStopClearsContextAndDestroySignsOut() {
		ActivityController<GameEngine> controller = Robolectric.buildActivity(GameEngine.class).setup()
				.windowFocusChanged(true);
		GameEngine game = controller.get();
		Object before = game.findViewById(R.id.game_gl_surfaceview);

		// Pause and resume alone keep the old view. A new view is expected only once focus
		// returns, and a second focus event must not replace it again.
		controller.pause().resume();
		assertSame(before, game.findViewById(R.id.game_gl_surfaceview));
		controller.windowFocusChanged(true);
		Object after = game.findViewById(R.id.game_gl_surfaceview);
		assertNotSame(before, after);
		controller.windowFocusChanged(true);
		assertSame(after, game.findViewById(R.id.game_gl_surfaceview));

		// The test signs in first so that destroy can be shown to sign out. Pause and stop are
		// expected to clear the static gameContext in between.
		GamePlatform.PlatformLogin(1);
		controller.pause().stop();
		assertNull(GameEngine.gameContext);
		controller.restart();
		handle(GameEngine.MSG_TOAST_STRING, 0, "Back in the game");
		assertEquals("Back in the game", ShadowToast.getTextOfLatestToast());
		controller.stop().destroy();
		assertFalse(signedIn());
	}

	@Test
	public void platformMessagesHaveTheirEffects() {
		GameEngine game = Driver.startGame();
		GamePlatform.PlatformLogout();
		// Both login message codes are checked, each after a logout so that the flag's change is
		// visible.
		handle(GameEngine.MSG_LOGIN_PLATFORM, 0, null);
		assertTrue(signedIn());
		GamePlatform.PlatformLogout();
		handle(GameEngine.MSG_LOGIN_PLATREFORM, 0, null);
		assertTrue(signedIn());

		handle(GameEngine.MSG_PROGRESS_OPEN, 0, null);
		Dialog first = ShadowDialog.getLatestDialog();
		// The progress dialog is opened twice and closed once, and both dialogs must end up
		// hidden, not only the latest.
		handle(GameEngine.MSG_PROGRESS_OPEN, 0, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		handle(GameEngine.MSG_PROGRESS_CLOSE, 0, null);
		assertFalse(progress.isShowing());
		assertFalse(first.isShowing());

		String netException = game.getString(R.string.net_exception);
		handle(GameEngine.MSG_TOAST_STRING, 0, "Welcome back");
		assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
		handle(GameEngine.MSG_TOAST_STRINGID, R.string.app_name, null);
		assertEquals(game.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		// The network-error login message is expected to toast the net_exception string.
		handle(GameEngine.MSG_LOGIN_PLATREFORM_NETERRO, 0, null);
		assertEquals(netException, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resourceTypeIsStoredAndApkVersionIsTheManifests() {
		GameEngine game = Robolectric.buildActivity(GameEngine.class).setup().get();
		// Before any value is set, the stored type reads as the text "null".
		assertEquals("null", VersionInfo.getResourceType(game));
		VersionInfo.setResourceType(game, "hd");
		assertEquals("hd", VersionInfo.getResourceType(game));
		assertEquals("hd", GameEngine.getResourceType());
		assertEquals("1.0", VersionInfo.getInstance().getApkVersion(game));
	}
}
