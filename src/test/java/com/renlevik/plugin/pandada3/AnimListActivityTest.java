/*
 * Robolectric tests that drive the sticker list (AnimListActivity), the preview screen
 * (AnimShowActivity), the Sound, Vibrate and More menu items, the SayHi install dialog and the
 * banner ad. A tap on the list starts AnimShowActivity with the sticker's file name. The
 * playPreview helper builds that screen from the captured intent and runs the looper until the
 * animation ends. It then returns the one notification the preview posted. Settings made through
 * the menu are read back through PrefsUtils and show in the defaults of the next notification. The
 * static dialogDismissed flag is shared across activity instances, so it is reset before every
 * test.
 */
package com.renlevik.plugin.pandada3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnimListActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The flag is static and outlives the activity, so without this reset a test that dismisses
	 * the install dialog would hide it in tests that run later.
	 */
	@Before
	public void resetDialogFlag() {
		AnimListActivity.dialogDismissed = false;
	}

	private AnimListActivity startList(Intent intent) {
		// setup() runs the activity through create, start and resume, so the dialog and the grid
		// already exist when this returns.
		return Robolectric.buildActivity(AnimListActivity.class, intent).setup().get();
	}

	/** Plays the preview that the list started, to its end; returns the notification it posted. */
	private Notification playPreview(Intent started, String name, int frameCount) {
		// The list names the sticker by its file name in EXTRA_TEMPLATE, e.g. position 1 gives
		// "b_jump.png".
		assertEquals(AnimShowActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(name, started.getStringExtra(Intent.EXTRA_TEMPLATE));
		AnimShowActivity show = Robolectric.buildActivity(AnimShowActivity.class, started).setup().get();
		ImageView view = show.findViewById(R.id.iv_anim_show);
		assertFalse(show.isFinishing());

		// Two seconds of looper time is enough for the frames and delayed steps to finish. By then
		// the view is hidden, the screen is finishing and exactly one notification has been
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(frameCount, ((AnimationDrawable) view.getBackground()).getNumberOfFrames());
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertTrue(show.isFinishing());
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	/** The app's start: the manifest's launcher activity shows one thumbnail a file. */
	@Test
	public void launcherShowsTheGridAndCloseFinishes() throws Exception {
		// The launcher activity is resolved from the manifest rather than named, so the test also
		// proves that the grid is the app's entry screen.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		GridView grid = activity.findViewById(R.id.gv_anim);
		// The grid has one item per file in the assets folder "scale"; three in this pack, so
		// position 2 below is the last one.
		assertEquals(context.getAssets().list("scale").length, grid.getAdapter().getCount());
		assertEquals(3, grid.getAdapter().getCount());
		ImageView thumbnail = (ImageView) grid.getAdapter().getView(2, null, grid);
		assertNotNull(thumbnail.getDrawable());

		// The standard closeButton id is what the layout's close control uses to finish the list.
		activity.findViewById(android.R.id.closeButton).performClick();
		assertTrue(activity.isFinishing());
	}

	/** A tap on the second thumbnail plays that sticker's frames, animations and notification. */
	@Test
	public void tapPlaysThePreview() {
		AnimListActivity list = startList(null);
		GridView grid = list.findViewById(R.id.gv_anim);
		// performItemClick(view, position, id): position 1 picks the second sticker. The list
		// finishes once it has started the preview.
		grid.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());

		Notification notification = playPreview(shadowOf(list).getNextStartedActivity(), "b_jump.png", 6);
		// With no settings changed, sound and vibration are both on, so the notification carries
		// all three defaults.
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
				notification.defaults);
	}

	/** A long-press, then the context menu's "Preview", starts the same screen for that sticker. */
	@Test
	public void longPressPreviewPlaysTheSticker() {
		AnimListActivity list = startList(null);
		GridView grid = list.findViewById(R.id.gv_anim);
		// The grid's children exist only after a layout pass, which idling the looper lets happen,
		// so getChildAt(2) is not null.
		shadowOf(Looper.getMainLooper()).idle();
		grid.showContextMenuForChild(grid.getChildAt(2));
		// Item 0 of the context menu, which is shown as an alert dialog, is "Preview".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		playPreview(shadowOf(list).getNextStartedActivity(), "c_spin.png", 3);
	}

	/** A name that the pack lacks gives a toast and the screen finishes. */
	@Test
	public void unknownStickerToastsAndFinishes() {
		startList(null);
		Intent intent = new Intent(context, AnimShowActivity.class).putExtra(Intent.EXTRA_TEMPLATE, "none.png");
		AnimShowActivity show = Robolectric.buildActivity(AnimShowActivity.class, intent).setup().get();
		// A short idle lets the screen post the toast and finish for a name that is not in the
		// pack.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertEquals("Animation not found", ShadowToast.getTextOfLatestToast());
		assertTrue(show.isFinishing());
		// An unknown sticker posts no notification.
		assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
	}

	/** Started by the chat with "chrl.dt", a tap returns the sticker's stamp. */
	@Test
	public void pickReturnsTheStamp() {
		// The mere presence of the "chrl.dt" extra, even with an empty value, switches the list
		// from preview mode to pick mode.
		AnimListActivity list = startList(new Intent(context, AnimListActivity.class).putExtra("chrl.dt", ""));
		GridView grid = list.findViewById(R.id.gv_anim);
		grid.performItemClick(null, 0, 0);

		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(2, result.getIntExtra("com.ezroid.action", 0));
		assertEquals("W://STAMP_a_wave.png", result.getStringExtra("chrl.dt"));
		assertTrue(list.isFinishing());
		// In pick mode no preview is started.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	/** Sound and Vibrate flip what PrefsUtils reads, and the next preview follows them. */
	@Test
	public void soundAndVibrateSettingsReachTheNotification() {
		AnimListActivity list = startList(null);
		// clickMenuItem returns true only if the menu handled the item. Sound flips from its
		// default of on to off, and vibrate is left alone.
		assertTrue(shadowOf(list).clickMenuItem(R.id.menu_sound));
		assertFalse(PrefsUtils.isSoundOn(context));
		assertTrue(PrefsUtils.isVibrateOn(context));

		list.<GridView>findViewById(R.id.gv_anim).performItemClick(null, 0, 0);
		Notification notification = playPreview(shadowOf(list).getNextStartedActivity(), "a_wave.png", 6);
		// With sound off, DEFAULT_SOUND drops out of the defaults.
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, notification.defaults);

		// Preferences persist within the test, so a new list sees sound off. Its toggles turn
		// vibrate off and sound back on.
		AnimListActivity again = startList(null);
		shadowOf(again).clickMenuItem(R.id.menu_vibrate);
		assertFalse(PrefsUtils.isVibrateOn(context));
		shadowOf(again).clickMenuItem(R.id.menu_sound);
		assertTrue(PrefsUtils.isSoundOn(context));
	}

	/** More opens the store search. */
	@Test
	public void moreOpensTheStoreSearch() {
		AnimListActivity list = startList(null);
		shadowOf(list).clickMenuItem(R.id.menu_more);

		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// More opens a store search rather than SayHi's own page.
		assertEquals("market://search?q=sayhi", intent.getDataString());
	}

	/** Without SayHi the install dialog shows; Yes opens its store page, No stops the dialog. */
	@Test
	public void sayhiMissingAsksToInstallIt() {
		AnimListActivity list = startList(null);
		// Without SayHi installed, starting the list shows dialog 11 through the managed-dialog
		// calls.
		assertEquals(Integer.valueOf(11), shadowOf(list).getLastShownDialogId());
		// The shadow records only the dialog's id, so the test builds the same dialog through
		// onCreateDialog in order to click its buttons.
		AlertDialog dialog = (AlertDialog) list.onCreateDialog(11, null);
		dialog.show();
		assertEquals(context.getString(R.string.sayhi_not_installed), shadowOf(dialog).getTitle());
		// Yes runs DialogPositiveListener; idling lets the click handler run before the started
		// intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.unearby.sayhi", store.getDataString());

		// Yes does not suppress the dialog, so the next list shows it again.
		AnimListActivity second = startList(null);
		assertEquals(Integer.valueOf(11), shadowOf(second).getLastShownDialogId());
		Dialog again = second.onCreateDialog(11, null);
		again.show();
		((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No closes the dialog.
		assertFalse(again.isShowing());

		AnimListActivity third = startList(null);
		// After No, a list started later in the same test shows no dialog.
		assertNull(shadowOf(third).getLastShownDialogId());
	}

	/** With SayHi installed no dialog shows, and a banner ad sits in R.id.total. */
	@Test
	public void sayhiPresentShowsTheBanner() {
		// Registering SayHi with the shadow package manager makes the installed check succeed,
		// which skips the dialog and adds the banner.
		PackageInfo sayhi = new PackageInfo();
		sayhi.packageName = "com.unearby.sayhi";
		sayhi.applicationInfo = new ApplicationInfo();
		sayhi.applicationInfo.packageName = sayhi.packageName;
		shadowOf(context.getPackageManager()).installPackage(sayhi);

		AnimListActivity list = startList(null);
		assertNull(shadowOf(list).getLastShownDialogId());
		LinearLayout total = list.findViewById(R.id.total);
		// The banner is added as the last child of R.id.total. In this test the loaded ad is seen
		// only as a background being set.
		View banner = total.getChildAt(total.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertNotNull(banner.getBackground());
	}
}
