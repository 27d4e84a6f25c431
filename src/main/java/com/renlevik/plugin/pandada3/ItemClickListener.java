/*
 * Handles a tap on a grid cell: it previews the chosen animation in AnimShowActivity, or, when the
 * list was opened to pick one, returns the choice to the caller; in both cases the list activity
 * then finishes.
 */
package com.renlevik.plugin.pandada3;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	
	private final AnimListActivity owner;

	ItemClickListener(AnimListActivity animListActivity) {
		owner = animListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		if(!owner.returnResult){
	     Intent intent=new Intent(owner, AnimShowActivity.class);
	     Log.e("AnimActivity", "type="+position+";lenght="+AnimListActivity.animNames.length+";s="+AnimListActivity.animNames[position]);
	     intent.putExtra(Intent.EXTRA_TEMPLATE, AnimListActivity.animNames[position]);
	     owner.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("com.ezroid.action", 2);
			intent.putExtra("chrl.dt", "W://STAMP_" + owner.getAnimName(position));
			
			owner.setResult(Activity.RESULT_OK, intent);
		}
		
		owner.finish();
		
	}
}
