/*
 * Timed task that keeps the tool button's glow in step with the love cooldown. Each run posts to
 * the main looper and, when a current tank exists, takes one of two paths. It either hides both
 * the tool glow and the love button and stops their frame animations, or it starts the tool glow
 * animation if none is running. Stopping sets the animation references to null, which is what lets
 * a later run start the glow again.
 */
package com.dalrinor.tapfish.bubble;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.tutorial.TutorialController;

public class GlowTimedEvent extends TimedEvent
{
	public GlowTimedEvent(long duration, long durationForEachInterval)
	{
		super(duration, durationForEachInterval);
	}

	@Override
	protected void executeTask()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if(TankManager.getInstance().getCurrentTank() != null)
				{
					EventHandler eventHandler = EventHandler.getInstance();
					// A missing event handler counts as an event that is still running.
					boolean eventTimeEnded = eventHandler != null ? eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()) : false;
					// The glow is suppressed when the event has ended, while a neighbor's tank is
					// showing, or within TIME_BETWEEN_LOVE of the last tank love or last bubble love time.
					if(eventTimeEnded || (GameTimeUtil.getInstance().getCurrentTime() <= (TankManager.getInstance().getCurrentTank().getLastLoveTime() + TapFishConstant.TIME_BETWEEN_LOVE) || SocialManager.getInstance().neighborShowing || GameTimeUtil.getInstance().getCurrentTime() <= (BubbleFishManager.getInstance().getLastBubbleLoveTime() + TapFishConstant.TIME_BETWEEN_LOVE)))
					{
						if(TapFishActivity.getActivity().toolButtonGlowImage != null)
						{
							// Visibility, view animation and background frames are all cleared so
							// no stale glow stays drawn.
							TapFishActivity.getActivity().toolButtonGlowImage.setVisibility(View.INVISIBLE);
							TapFishActivity.getActivity().toolButtonGlowImage.setAnimation(null);
							TapFishActivity.getActivity().toolButtonGlowImage.setBackgroundDrawable(null);
							if(TapFishActivity.getActivity().toolButtonAnimation != null)
							{
								TapFishActivity.getActivity().toolButtonAnimation.stop();
								TapFishActivity.getActivity().toolButtonAnimation = null;
							}
						}
						if(TapFishActivity.getActivity().loveButtonLayout != null)
						{
							TapFishActivity.getActivity().loveButtonLayout.setVisibility(View.INVISIBLE);
							TapFishActivity.getActivity().loveButtonLayout.setAnimation(null);
							TapFishActivity.getActivity().loveButtonLayout.setBackgroundDrawable(null);
							if(TapFishActivity.getActivity().loveButtonAnimation != null)
							{
								TapFishActivity.getActivity().loveButtonAnimation.stop();
								TapFishActivity.getActivity().loveButtonAnimation = null;
							}
						}
					}
					else
					{
						// Starts only when no animation is held, the glow view exists and the
						// tutorial is complete, so repeated runs do not stack animations.
						if(TapFishActivity.getActivity().toolButtonAnimation == null && TapFishActivity.getActivity().toolButtonGlowImage != null && ((TutorialController.getInstance().isTutorialComplete())))
						{
							// The returned animation is kept so the hiding branch can stop it and
							// release it.
							TapFishActivity.getActivity().toolButtonAnimation = TapFishActivity.getActivity().startAnimationFromDrawableImages(TapFishActivity.getActivity().toolButtonGlowImage, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
							TapFishActivity.getActivity().toolButtonGlowImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}





}
