/*
 * Plays one configured animation on a view and lets its end close the activity. It loads the entry
 * by index from the given package and runs the frame animation as the view's background together
 * with the view animation set. It also posts a notification with lights, plus sound and vibration
 * when the user's preferences allow them.
 */
package app.anim;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;

import com.renlevik.plugin.pandada3.PrefsUtils;

public final class AnimationManager
{

	public AnimationManager(Context context)
	{
		this.context = context;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Always returns true. The end listener is attached to the set only, so the activity finishes
	 * when the view animation ends, not the frame animation.
	 */
	public final boolean playAnimation(int i, View view, Activity activity, String packageName)
	{
		Log.i("AnimMgr", "into _decodeAnim");
		AnimationLoader loader = new AnimationLoader(context, packageName);

		AnimationDrawable drawable = loader.createDrawable(i);
		AnimationSet set = loader.createAnimationSet(i);
		AnimationHolder holder = new AnimationHolder(set, drawable, view);
		holder.set.setAnimationListener(new AnimationEndListener(this, view, activity));
		Notification notification = new Notification();

		notification.defaults = Notification.DEFAULT_LIGHTS;
		if(PrefsUtils.isSoundOn(activity))
			notification.defaults |= Notification.DEFAULT_SOUND;
		if(PrefsUtils.isVibrateOn(activity))
			notification.defaults |= Notification.DEFAULT_VIBRATE;

		// The notification id comes from the current time truncated to int, so successive calls
		// normally do not replace each other's notifications.
		notificationManager.notify((int)System.currentTimeMillis(), notification);
		holder.drawable.start();
		holder.view.startAnimation(holder.set);
		return true;
	}

	private final Context context;
	private final NotificationManager notificationManager;
}
