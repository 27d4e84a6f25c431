/*
 * Handles the No button of the install dialog by setting the static flag that stops
 * AnimListActivity from showing that dialog again.
 */
package com.renlevik.plugin.pandada3;

import android.content.DialogInterface;

final class DialogNegativeListener implements DialogInterface.OnClickListener {
	private final AnimListActivity owner;
	DialogNegativeListener(AnimListActivity animListActivity) {
		owner = animListActivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnimListActivity.dialogDismissed=true;
	}
}
