/*
 * Click handler for a dialog's positive button that starts a view intent on a store page through
 * the activity passed to its constructor, which must therefore still be able to start activities.
 */
package com.renlevik.plugin.pandada3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DialogPositiveListener implements DialogInterface.OnClickListener {
	private final AnimListActivity owner;
	DialogPositiveListener(AnimListActivity animListActivity) {
		owner = animListActivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Opens the store page of the app that PrefsUtils.isSayhiInstalled looks for.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.unearby.sayhi"));
		owner.startActivity(intent);
	}
}
