/*
 * Groups a view animation set, a frame animation and their target view, and installs the frame
 * animation as the view's background as soon as the holder is built.
 */
package app.anim;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

final class AnimationHolder
{

	AnimationHolder(AnimationSet animationset, AnimationDrawable animationdrawable, View view)
	{
		set = animationset;
		drawable = animationdrawable;
		this.view = view;
		view.setBackgroundDrawable(animationdrawable);
	}

	final AnimationSet set;
	final AnimationDrawable drawable;
	final View view;
}
