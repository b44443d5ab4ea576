/*
 * Shows the "reward_event_points" bitmap with green text drawn to its right, then flies the sprite
 * toward the event button and removes it. applyAnimation chains three TranslateAnimations through
 * onEnd listeners. The first moves vertically to mid-screen, the second moves to a point derived
 * from the event and info button heights, and the third holds still for 100 while a confetti frame
 * animation plays. When it ends, the confetti is hidden and the sprite is removed from the current
 * tank's clam layer. The two overloads differ only in the first two durations, 500 and 400 or
 * values given by the caller.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;

public class RewardEventPointsSprite extends Sprite
{
	/**
	 * Drawn next to the bitmap on each frame; empty until applyAnimation sets it.
	 */
	private String text = "";

	public RewardEventPointsSprite(Bitmap bitmap, float x, float y, float angle)
	{
		super(null, x, y, angle);
		setBitmap(TextureManager.getInstance().getBitmap("reward_event_points"));
	}

	private void hideConfette()
	{
		// Posting to the main looper makes the view change on the UI thread, whichever thread runs
		// the animation callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				Activity activity = (Activity) BaseActivity.getContext();
				ImageView confetteImage = (ImageView) activity.findViewById(R.id.eventButtonConfetteImage);
				// If the confetti view is not in the current layout, nothing is shown or hidden.
				if (confetteImage != null)
				{
					confetteImage.setVisibility(View.GONE);
				}

			}
		});
	}

	private void startConfette()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				Activity activity = (Activity) BaseActivity.getContext();
				ImageView confetteImage = (ImageView) activity.findViewById(R.id.eventButtonConfetteImage);
				if (confetteImage != null)
				{
					confetteImage.setVisibility(View.VISIBLE);
					// The cast below requires the confetti resource to produce an
					// AnimationDrawable background.
					confetteImage.setBackgroundResource(R.anim.confette);
					AnimationDrawable confetteAnimation = (AnimationDrawable) confetteImage.getBackground();
					confetteAnimation.start();
				}
			}
		});

	}

	public void applyAnimation(String text)
	{
		this.text = text;
		Activity activity = (Activity) BaseActivity.getContext();
		// Both buttons must be present in the current activity's layout, otherwise getHeight
		// throws on null.
		Button eventBtn = (Button) activity.findViewById(R.id.showEventButton);
		Button infoBtn = (Button) activity.findViewById(R.id.info);
		// Integer arithmetic, e.g. button heights 90 and 60 give the target y = 90 + 30 = 120 and
		// x = 150 / 6 = 25.
		final int y = eventBtn.getHeight() + infoBtn.getHeight() / 2;
		final int x = (eventBtn.getHeight() + infoBtn.getHeight()) / 6;
		// The first leg keeps x and moves only vertically to half the screen height.
		TranslateAnimation translateAnimation = new TranslateAnimation(getCurrentX(), getCurrentY(), getCurrentX(), GameUIManager.screenHeight / 2, 500, false);
		translateAnimation.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onEnd(AnimationEvent animationEvent)
			{
				// The second leg starts from the end point reported by the first, so the legs join
				// without a jump.
				TranslateAnimation translateAnimation2 = new TranslateAnimation(animationEvent.getEndX(), animationEvent.getEndY(), x, y, 400, false);
				translateAnimation2.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onEnd(AnimationEvent animationEvent)
					{
						startConfette();
						// Start and end are equal, so this leg only acts as a timer while the
						// confetti plays.
						TranslateAnimation translateAnimation3 = new TranslateAnimation(animationEvent.getEndX(), animationEvent.getEndY(), animationEvent.getEndX(), animationEvent.getEndY(), 100, false);
						translateAnimation3.setAnimationListener(new AnimationListener()
						{

							@Override
							public void onEnd(AnimationEvent animationEvent)
							{
								hideConfette();

								// Removal from the clam layer ends the sprite's life. The hide
								// request was posted just before it.
								TankManager.getInstance().getCurrentTank().removeFromClamLayer(animationEvent.getSprite());
							}

							@Override
							public void onStart(AnimationEvent arg0)
							{
								// do nothing
							}
						});
						animationEvent.getSprite().startAnimation(translateAnimation3);

					}

					@Override
					public void onStart(AnimationEvent arg0)
					{
						// do nothing
					}
				});
				animationEvent.getSprite().startAnimation(translateAnimation2);

			}

			@Override
			public void onStart(AnimationEvent arg0)
			{
				// do nothing

			}
		});
		startAnimation(translateAnimation);
	}

	/**
	 * Same three-leg chain with caller-given durations for the first two legs; the hold stays at
	 * 100.
	 */
	public void applyAnimation(String text, int startAnimationTime, final int completeAnimationTime)
	{
		this.text = text;
		Activity activity = (Activity) BaseActivity.getContext();
		Button eventBtn = (Button) activity.findViewById(R.id.showEventButton);
		Button infoBtn = (Button) activity.findViewById(R.id.info);
		final int y = eventBtn.getHeight() + infoBtn.getHeight() / 2;
		final int x = (eventBtn.getHeight() + infoBtn.getHeight()) / 6;
		TranslateAnimation translateAnimation = new TranslateAnimation(getCurrentX(), getCurrentY(), getCurrentX(), GameUIManager.screenHeight / 2, startAnimationTime, false);
		translateAnimation.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onEnd(AnimationEvent animationEvent)
			{
				TranslateAnimation translateAnimation2 = new TranslateAnimation(animationEvent.getEndX(), animationEvent.getEndY(), x, y, completeAnimationTime, false);
				translateAnimation2.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onEnd(AnimationEvent animationEvent)
					{
						startConfette();
						TranslateAnimation translateAnimation3 = new TranslateAnimation(animationEvent.getEndX(), animationEvent.getEndY(), animationEvent.getEndX(), animationEvent.getEndY(), 100, false);
						translateAnimation3.setAnimationListener(new AnimationListener()
						{

							@Override
							public void onEnd(AnimationEvent animationEvent)
							{
								hideConfette();

								TankManager.getInstance().getCurrentTank().removeFromClamLayer(animationEvent.getSprite());
							}

							@Override
							public void onStart(AnimationEvent arg0)
							{
								// do nothing
							}
						});

						animationEvent.getSprite().startAnimation(translateAnimation3);

					}

					@Override
					public void onStart(AnimationEvent arg0)
					{
						// do nothing
					}
				});

				animationEvent.getSprite().startAnimation(translateAnimation2);

			}

			@Override
			public void onStart(AnimationEvent arg0)
			{
				// do nothing

			}
		});

		startAnimation(translateAnimation);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();

		// A new Paint is built on every draw: 20-pixel green anti-aliased text in the game font.
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(20);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.GREEN);
		mPaint.setTypeface(new GameUIManager().getFontTypeFace());
		// The text's left edge sits at the sprite's right edge and its baseline at the sprite's
		// current y.
		canvas.drawText(text, getCurrentX() + getWidth(), getCurrentY(), mPaint);
		canvas.restore();
	}

}
