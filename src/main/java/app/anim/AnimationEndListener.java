/*
 * Finishes the host activity once a view animation completes, hiding the animated view first;
 * start and repeat events are ignored.
 */
package app.anim;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener
	implements Animation.AnimationListener
{

	 AnimationEndListener(AnimationManager animationmanager, View view, Activity activity)
	{
		manager = animationmanager;
		this.view = view;
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// The view is hidden before finish() is called, so it is already invisible when the
		// activity starts to close.
		view.setVisibility(View.INVISIBLE);
		activity.finish();
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	final AnimationManager manager;
	private final View view;
	private final Activity activity;
}
