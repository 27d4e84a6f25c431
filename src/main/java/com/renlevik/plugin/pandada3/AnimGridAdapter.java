/*
 * Grid adapter that shows one square thumbnail for each entry of the static
 * AnimListActivity.animNames array, decoding each image from the "scale" asset folder on every
 * getView call. The item count is captured once in the constructor, so animNames must be filled
 * before the adapter is built and must keep its length afterward.
 */
package com.renlevik.plugin.pandada3;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class AnimGridAdapter extends BaseAdapter {

	final AnimListActivity activity;
	/** Remember our context so we can use it when constructing views. */
	private Context context;

	private final int count;

	public AnimGridAdapter(AnimListActivity animListActivity,
			Context context) {
		activity = animListActivity;
		Log.i("errr", "cccc3");
		this.context = context;

		// Snapshot of the name count; reading animNames here throws if the asset listing failed
		// and left it null.
		count = AnimListActivity.animNames.length;

	}

	@Override
	public final int getCount() {

		return count;
	}

	@Override
	public final Object getItem(int position) {

		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		ImageView imageView;

		if (convertView == null) {
			imageView = new ImageView(context);

			// Square cell of 65dp, using AbsListView.LayoutParams (the super class of GridView)
			float density = context.getResources().getDisplayMetrics().density;
			// Converts 65dp to pixels with rounding, e.g. density 1.5 gives 65*1.5+0.5 = 98.0, so
			// a 98 px square.
			final int size =(int)(65*density+0.5f);
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(
					size, size);
			imageView.setLayoutParams(layoutParam);
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		else
			imageView = (ImageView) convertView;
		// Load the thumbnail from the "scale" assets folder
		AssetManager manager = context.getAssets();

		try {

			// Position indexes animNames directly; when the asset cannot be opened the error is
			// only printed, and a recycled view keeps whatever bitmap it showed before.
			InputStream in = manager.open("scale/" + (AnimListActivity.animNames[position]));
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return imageView;
	}
}
