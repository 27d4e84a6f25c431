/*
 * Plays one animation: after the layout and an AnimationManager are set up, a message posted 300
 * ms later lets ShowHandler look up the requested name and start playback.
 */
package com.renlevik.plugin.pandada3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.anim.AnimationManager;

public class AnimShowActivity extends Activity {
	
	AnimationManager animationManager;
	private final Handler handler = new ShowHandler(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zlayout_anim_show);
		animationManager=new AnimationManager(this);
		
		
		handler.sendEmptyMessageDelayed(0, 300);
	}
	
	
}
