/*
 * Robolectric shadow for ActivityGroup that falls back to real Android state whenever its parent
 * shadow returns null. For the current activity it uses the local activity manager's current
 * activity. For the parent it reads the mParent field by reflection.
 */
package com.garsario.game.testing;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/** An ActivityGroup whose getCurrentActivity() and getParent() answer as on a device. */
@Implements(ActivityGroup.class)
public class ShadowGroupActivity extends ShadowActivityGroup {

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		Activity current = super.getCurrentActivity();
		// The fallback runs only on a null from the shadow, so a non-null shadow answer always
		// wins.
		return current != null ? current
				: ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
	}

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
	}
}
