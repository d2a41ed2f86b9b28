package com.garsario.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import com.garsario.game.mssj.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

	@Test
	public void startsAndShowsTheGameView() {
		GameEngine game = Robolectric.buildActivity(GameEngine.class).setup().windowFocusChanged(true).get();
		Cocos2dxGLSurfaceView view = game.findViewById(R.id.game_gl_surfaceview);
		EditText field = game.findViewById(R.id.textField);
		assertNotNull(view);
		assertSame(field, ReflectionHelpers.getField(view, "textField"));
		assertSame(game, GameEngine.getObjInstant());
	}
}
