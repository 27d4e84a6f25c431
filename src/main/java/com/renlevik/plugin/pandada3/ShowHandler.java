/*
 * Runs on AnimShowActivity's looper when the delayed message arrives, turning the intent's
 * EXTRA_TEMPLATE name into its index in AnimListActivity.animNames and passing that index to the
 * AnimationManager. A missing, empty or unknown name shows a toast and closes the activity.
 */
package com.renlevik.plugin.pandada3;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class ShowHandler extends Handler {
	final AnimShowActivity activity;

	ShowHandler(AnimShowActivity animShowActivity) {
		activity = animShowActivity;
	}

	@Override
	public final void handleMessage(Message message) {

		final Intent intent = activity.getIntent();

		try {
			final String s = intent.getStringExtra(Intent.EXTRA_TEMPLATE);
			Log.i("AnimShowActivity", "s:" + s);
			if (s != null && s.length() > 0) {
				final String[] allNames=AnimListActivity.animNames;
				final int count=allNames.length;
				int i=0;
				int type=0;
				// type counts the entries before the match, so it equals i; with no match it ends
				// at count, e.g. three names and no match leave type = 3, which fails the check
				// below.
				for (; i < count; i++) {
					if (allNames[i].equals(s)) {
						break;
					}
					type++;
				}
				
				if(type<count){
				
						Log.i("show activity", String.valueOf(type));
						activity.findViewById(R.id.iv_anim_show).setVisibility(View.VISIBLE);
						
						activity.animationManager.playAnimation(
						    type,
						    activity.findViewById(R.id.iv_anim_show),
						    activity,
						    activity.getPackageName()
						   
						);
						
						return;
					}
				}
			
			Toast.makeText(activity, "Animation not found", Toast.LENGTH_LONG).show();
			activity.finish();
		} catch (Exception e) {
			// Any exception, such as animNames still being null, is only logged, and the activity
			// stays open.
			Log.i("error!", "error:" + e.getMessage());
			e.printStackTrace();
		}

		
	}
}
