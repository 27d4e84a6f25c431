/*
 * Static helpers over the private "PRE" preferences, where the sound and vibrate flags default to
 * true until AnimListActivity stores a value, plus a check for whether the com.unearby.sayhi
 * package is installed.
 */
package com.renlevik.plugin.pandada3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

final public class PrefsUtils {
	public static boolean isSoundOn(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("PRE",
				Activity.MODE_PRIVATE);
		return prefs.getBoolean("Sound", true);
	}

	public static boolean isVibrateOn(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("PRE",
				Activity.MODE_PRIVATE);
		return prefs.getBoolean("Vibrate", true);
	}

	/**
	 * Counts as installed whenever the package manager returns application info; only
	 * NameNotFoundException turns the answer to false.
	 */
	public static boolean isSayhiInstalled(Activity activity) {
		boolean isSayhiInstalled = true;
		try {
			activity.getPackageManager().getApplicationInfo(
					"com.unearby.sayhi", 0);
		} catch (PackageManager.NameNotFoundException e) {
			isSayhiInstalled = false;
		}
		return isSayhiInstalled;
	}

	
}
