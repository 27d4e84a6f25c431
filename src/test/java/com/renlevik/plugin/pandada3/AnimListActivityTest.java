package com.renlevik.plugin.pandada3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimListActivityTest {

	@Before
	public void resetDialogFlag() {
		AnimListActivity.dialogDismissed = false;
	}

	/** Job 1, and the app's start: the manifest's launcher activity shows one thumbnail a file. */
	@Test
	public void launcherShowsTheGridAndCloseFinishes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		GridView grid = activity.findViewById(R.id.gv_anim);
		assertEquals(context.getAssets().list("scale").length, grid.getAdapter().getCount());
		assertEquals(3, grid.getAdapter().getCount());
		ImageView thumbnail = (ImageView) grid.getAdapter().getView(2, null, grid);
		assertNotNull(thumbnail.getDrawable());

		activity.findViewById(android.R.id.closeButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
