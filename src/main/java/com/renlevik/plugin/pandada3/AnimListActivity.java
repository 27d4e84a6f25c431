/*
 * Dialog-styled activity that lists the animations found in the "scale" asset folder as a grid.
 * onCreate fills the static animNames array before building the adapter and listeners that read
 * it. A tap goes through ItemClickListener, which either opens AnimShowActivity for preview or,
 * when the launching intent carries the "chrl.dt" extra, hands the choice back as a result; a long
 * press offers the same preview through a context menu. The options menu toggles sound and vibrate
 * flags kept in the "PRE" preferences, and the com.unearby.sayhi install check decides between
 * asking about it in a dialog and showing a banner ad.
 */
package com.renlevik.plugin.pandada3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AnimListActivity extends Activity implements View.OnClickListener{
	 /**
	  * Set in onCreate from the launching intent; ItemClickListener reads it to choose between
	  * preview and returning a result.
	  */
	 boolean returnResult=false;
	 private AnimGridAdapter adapter;
	 /**
	  * Shared with the adapter, ItemClickListener and ShowHandler; it stays null if listing the
	  * asset folder fails.
	  */
	 public static String[] animNames;
	 /**
	  * Static, so it outlives a recreated activity: once No is chosen in the dialog, the dialog is
	  * not shown again while the process lives.
	  */
	 static boolean dialogDismissed=false;
	 @Override
	protected void onPause() {
		   
			
			super.onPause();
		}


	@Override
	protected void onResume() {
		
		super.onResume();
	}


	@Override
	    protected void onCreate(Bundle savedInstanceState) {
		
	        super.onCreate(savedInstanceState);
	        Window w=getWindow();
	        // Dims the content behind this window to 90% and gives the window the dialog open and
	        // close animation.
	        w.getAttributes().dimAmount=0.9F;
			w.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams params = w.getAttributes();
			params.windowAnimations = android.R.style.Animation_Dialog;
			
			
			w.setAttributes(params);
	       setContentView(R.layout.layout_anim_list);
	       try {
	    	   // Must run before the adapter is built, because the adapter copies the array length
	    	   // in its constructor.
	    	   animNames=getAssets().list("scale");
	    	  
	       } catch (Exception e) {
	    	   Log.e("AnimActivity", "ERROR in init",e);
	    	   }
	       
	       adapter = new AnimGridAdapter(this,this);
	     
	       
	       final GridView g=(GridView)findViewById(R.id.gv_anim);
	        g.setAdapter(adapter);
	        g.setOnCreateContextMenuListener(this);
	        g.setOnItemClickListener(new ItemClickListener(this));

	        
	      
	        findViewById(android.R.id.closeButton).setOnClickListener(this);
	        
	        Intent intent=getIntent();
	       
			if(intent!=null){
				// Only the presence of the extra matters here; its value is not read.
				returnResult = intent.hasExtra("chrl.dt");
			
			}
			
	        soundOn=PrefsUtils.isSoundOn(this);
	        vibrateOn=PrefsUtils.isVibrateOn(this);
	        // Dialog 11 appears when the package is missing and No has not yet been chosen; the ad
	        // banner is added only when the package is installed.
	        if(!PrefsUtils.isSayhiInstalled(this)){
	        	if(!dialogDismissed){
	        	showDialog(11);
	        	}
	        }else{
		        final AdView a=new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		        LinearLayout l=(LinearLayout)findViewById(R.id.total);
		        l.addView(a);
		        a.loadAd(new AdRequest());
			          
	        }
	    }
	 
	 
	 
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	     
	        menu.add(0, 1, 0, "Preview");
	       
	    }
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	        try{
	        	
	        int id = item.getItemId();

	        // The position comes from the long-pressed grid cell; if the menu info is not adapter
	        // info, the cast throws and the catch below swallows it.
	        int position =((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
	        
	        
	        switch(id){
	        case 1:
	        	Intent intent=new Intent(this, AnimShowActivity.class);
	        	intent.putExtra(Intent.EXTRA_TEMPLATE, animNames[position]);
	        	startActivity(intent);
	        	
	        	
	        	break;
	        
	               
	        
	        }
	        
	        
	        }catch(Exception e){
	        	
	        }
	        
	        return true;
	    }

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog d=new AlertDialog.Builder(this)
		.setTitle(getString(R.string.sayhi_not_installed))
		.setPositiveButton(R.string.yes, new DialogPositiveListener(this))
		.setNegativeButton(R.string.no, new DialogNegativeListener(this)).create();
		
		return d;
	}
	 
	 /**
	  * Lists the asset folder again on each call instead of reading animNames, and falls back to
	  * "unknown" if the listing fails or the position is out of range.
	  */
	 String getAnimName(int position){
		String s="unknown";
		try{
		    s=getAssets().list("scale")[position];
		    
		}catch(Exception e){}
		return s;
	}
	 
	 
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        
	        switch (item.getItemId()) {
	       
	        case R.id.menu_sound:
	        	// Flips the in-memory flag and stores it under the same key PrefsUtils reads, so
	        	// the next onCreate picks it up.
	        	soundOn=!soundOn;
	        	
	        	SharedPreferences.Editor soundEditor=getSharedPreferences("PRE", MODE_PRIVATE).edit();
	        	soundEditor.putBoolean("Sound", soundOn);
	        	soundEditor.commit();
	        	break;
	        case R.id.menu_vibrate:
	        	vibrateOn=!vibrateOn;
	        	
	        	SharedPreferences.Editor vibrateEditor=getSharedPreferences("PRE", MODE_PRIVATE).edit();
	        	vibrateEditor.putBoolean("Vibrate", vibrateOn);
	        	vibrateEditor.commit();
	        	break;
	        case R.id.menu_more:
	        	try{
	        	Intent sayhintent = new Intent(Intent.ACTION_VIEW);
	    		sayhintent.setData(Uri.parse("market://search?q=sayhi"));
	    		startActivity(sayhintent);
	        	}catch(Exception e){
	        		Log.e("AnimActivity", "ERROR!!! Shouldn't be here!!");
	    		}break;
	        default:
	        }
	        return true;
	    }
	    
	    private boolean soundOn;
	    private boolean vibrateOn;
	    
	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	        // Clearing first keeps items from being added twice, since this runs every time the
	        // menu is about to show.
	        menu.clear();
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.settings, menu);
	        
	        return true;
	    }
	    @Override
	    public void onClick(View view) {
			switch(view.getId()){
				case android.R.id.closeButton:
					finish();break;
				
			}
		}
		
}
