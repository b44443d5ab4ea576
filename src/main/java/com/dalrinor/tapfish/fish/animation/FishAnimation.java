/*
 * Builds the swimming animations for tank fish and chains them, because each animation's end
 * listener starts the next one, usually through getRandomAnimation. getRandomAnimation picks a
 * target point and passes it to getMovingAnimation. getMovingAnimation then returns a trick
 * animation, a plain translate that cycles bitmap frames, or a fresh random retry when both ends
 * lie past the same screen edge. The feeding, egg and death entries each set the fish's
 * animationState before moving it. Feeding and egg hand back to the random chain, while death ends
 * in an endless sway. One shared instance holds the texture manager, a darkening Paint and the
 * Random behind every choice.
 */
package com.dalrinor.tapfish.fish.animation;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.SequenceAnimation;
import com.dalrinor.engine.animation.SpecialAnimation;
import com.dalrinor.engine.animation.TrainingFishTrickAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.gapi.GapiDownloadManager.ResourceDownloadUtil;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.io.File;
import java.util.Random;

public class FishAnimation
{
	/**
	 * Created lazily by the first getInstance call and returned by every later call.
	 */
	private static FishAnimation fishAnimation = null;
	private TextureManager	textureManager = null;
	/**
	 * Public Paint whose only setup is the darkening color filter from the constructor; no method
	 * in this class draws with it.
	 */
	public Paint paint = null;
	/**
	 * One Random shared by every target, frame-duration and speed choice below.
	 */
	private Random random = null;
	
	/**
	 * Dialog callback that hides the current dialog on OK and does nothing on cancel.
	 */
	DialogNotification pointerClick=new DialogNotification()
	{
		@Override
		public void onOk() 
		{
			DialogManager.getInstance().hide();
		}
	
		@Override
		public void onCancel() 
		{
			
		}
	}; 
	private FishAnimation()
	{
		textureManager = TextureManager.getInstance();
		paint = new Paint();

        // Create a ColorMatrix that scales the color channels down to darken the bitmap
        ColorMatrix m = new ColorMatrix();
        // The red, green and blue channels are each multiplied by 0.3, so a channel value of 200
        // becomes 60.
        m.setScale(0.3f, 0.3f, 0.3f, 255);

        random = new Random();
        // Then apply it to a ColorFilter and set the filter on a Paint.
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(m);
        paint.setColorFilter(f);
	}
	
	public static FishAnimation getInstance()
	{
		if(fishAnimation == null)
			fishAnimation = new FishAnimation();
		return fishAnimation;
	}
	
	/**
	 * The fish travels from toPosition to fromPosition, because TranslateAnimation takes the start
	 * point first, as in the other calls here. Direction 1 is set when the start x is larger than
	 * the end x, which is the same rule getMovingAnimation uses.
	 */
	public Animation getAnimationTowardsFoodBrick(Fish fish, Point toPosition, Point fromPosition)
	{
		if(toPosition.x > fromPosition.x)
			fish.setDirection(1);
		else
			fish.setDirection(0);
		// Double speed marks the run to the brick. isMovingFast makes the next getRandomAnimation
		// call keep going in the same direction, and that call then clears the flag.
		fish.setSpeed(2.0f);
		fish.isMovingFast = true;
		fish.animationState = 4;
		
		TranslateAnimation translationAnimation = new TranslateAnimation(toPosition.x, toPosition.y, fromPosition.x, fromPosition.y);
		translationAnimation.setBitmapFrames(textureManager.getBitmapFrames(fish.getVirtualItem(), 1, 3));
		// Frame change duration is 3..5, quicker than the 5..7 used for normal swimming.
		translationAnimation.setBitmapFrameChangeDuration(3 + random.nextInt(3));
		
		translationAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onStart(AnimationEvent event) {}
			
			@Override
			public void onEnd(AnimationEvent event) 
			{
				Fish fish = (Fish) event.getSprite();
				// If the brick is gone when the fish arrives, the fish simply resumes random
				// swimming and its feed time is left unchanged.
				if (TankManager.getInstance().isFoodBrickExists() == false) 
				{
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
				}
				else {
					//fish has met food brick
					fish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime() + TankManager.getInstance().getFoodBrickRemainingTime());
					TapFishDataHelper.getInstance().updateFish(fish);
					fish.fishState = 0;
					// The quest action is posted to the UI thread rather than run inside this
					// listener.
					TapFishActivity.getActivity().runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeFeedFish, null);
						}
					});
					
					
					// When this fish was the last hungry one, the tank counts as fed. A popup
					// appears unless a neighbor visit or a game restore is under way. The coin and
					// XP rewards and the user update run on the UI thread, and confetti is started
					// directly from here.
					if (TankManager.getInstance().getHungryFishCount() == 0) 
					{
						TapFishActivity.getActivity().runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								if(!SocialManager.getInstance().neighborShowing 
									&& !SocialManager.getInstance().neighborInProgress 
									&& !TapFishActivity.getActivity().restoreGame
									&& TapFishActivity.getActivity() != null) 
								{
							        //show popup to follow after consume
									TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_feed_fish"));
								}
								
								new TFRewardAnimationHandler().awardAnimation("reward_coin", "1", GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,"coins");
								new TFRewardAnimationHandler().awardAnimation("xp_star", "1", GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,"_xp");
								UserManager.getInstance().updateUser();
							}
						});
						
						new AnimationsManager().startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
					}
					// The fish returns to normal state and speed. isMovingFast is still set, so
					// the first random move after eating continues in the current direction.
					fish.animationState = 1;
					fish.setSpeed( 1.0f);
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
				}
			}
		});
		
		return translationAnimation;
	}
	
	/**
	 * The x is clamped to 50..screenWidth-100 and the fish rises straight to y 80. With a width of
	 * 800, a fish at x 780 goes to x 700. When that rise ends, the fish gets its dead bitmap.
	 */
	public Animation getDeadAnimation(Fish fish)
	{
		fish.setyFlip(0);
		fish.animationState = 3;
		Point destinationPoint = new Point();
		if(fish.getCurrentX() > (GameUIManager.screenWidth - 100)) 
		{
			destinationPoint.x = (int) (GameUIManager.screenWidth - 100);
		}
		else if( fish.getCurrentX() < 50) 
		{
			destinationPoint.x = 50;
		}
		else
		{
			destinationPoint.x = (int) fish.getCurrentX();
		}
		
		destinationPoint.y = (int) fish.getCurrentY();
		
		TranslateAnimation translationAnimation = new TranslateAnimation(destinationPoint.x, destinationPoint.y,destinationPoint.x, 80);
		translationAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onStart(AnimationEvent event) 
			{
				
			}
			
			@Override
			public void onEnd(AnimationEvent event) 
			{
				Fish fish = (Fish) event.getSprite();
				fish.setDeadBitmap();
				Point destinationPoint = new Point();
				destinationPoint.x = (int) fish.getCurrentX();
				destinationPoint.y = (int) fish.getCurrentY();
				
				// Two 5 px legs, right and then back, are wrapped in SequenceAnimation and then
				// RepeatAnimation. The dead fish therefore sways forever and never rejoins the
				// random chain.
				TranslateAnimation translation1 = new TranslateAnimation(
						destinationPoint.x, destinationPoint.y, destinationPoint.x + 5, destinationPoint.y, 2000, true);
				TranslateAnimation translation2 = new TranslateAnimation(
						destinationPoint.x + 5, destinationPoint.y, destinationPoint.x, destinationPoint.y, 2000, true);
				Animation[] animations = { translation1, translation2 };
				final SequenceAnimation sequenceAnimation = new SequenceAnimation(animations);
				fish.startAnimation(new RepeatAnimation(sequenceAnimation));
			}
		});
		return translationAnimation;
	}
	
	/**
	 * A fish more than 100 px above the bottom sinks 50 px, otherwise only 5 px. With a height of
	 * 480, y 300 goes to 350 and y 400 goes to 405. At the end the normal bitmap is restored and
	 * random swimming starts at speed 1.
	 */
	public Animation getEggAnimation(Fish fish)
	{
		fish.animationState = 0;
		Point destinationPoint = new Point();
		destinationPoint.x = (int) fish.getCurrentX();
		destinationPoint.y = (int) fish.getCurrentY();
		TranslateAnimation translationAnimation = null;
		if(destinationPoint.y < GameUIManager.screenHeight - 100)
			translationAnimation = new TranslateAnimation(destinationPoint.x, destinationPoint.y, 
					destinationPoint.x, destinationPoint.y + 50);
		else
			translationAnimation = new TranslateAnimation(destinationPoint.x, destinationPoint.y, 
					destinationPoint.x, destinationPoint.y + 5);
			 
		if(translationAnimation != null)
		{
			 translationAnimation.setAnimationListener(new AnimationListener()
			 {
				@Override
				public void onStart(AnimationEvent event) 
				{
					
				}
				
				@Override
				public void onEnd(AnimationEvent event) 
				{
					Fish fish = (Fish) event.getSprite();
					fish.animationState = 1;
					fish.setNormalBitmap();
					fish.update(0);
					fish.setSpeed( 1.0f);
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
				}
			});		
		}
		
		return translationAnimation;
	}
	
	public Animation getMovingAnimation(Fish fish, int currentX,int currentY,
			int targetX, int targetY) 
	{
		// State 5 is used only when a trick is requested and the fish is trainable; every other
		// move uses state 1.
		if(fish.getShowTrick() && fish.isTrainable()) 
		{
			fish.animationState = 5;
		}
		else 
		{
			fish.animationState = 1;
		}
		
		// The counter is raised at each off-screen retry below. Once it exceeds 5, the target is
		// forced to the screen centre and the counter resets.
		if (fish.tryToMoveWithinTank > 5) 
		{
			targetX = (int) GameUIManager.screenWidth/2;
			targetY = (int) GameUIManager.screenHeight/2;
			fish.tryToMoveWithinTank = 0;
		}
		
		// During a trick the direction is left as it is.
		if (!fish.getShowTrick()) 
		{
			if (currentX > targetX)
				fish.setDirection(1);
			else
				fish.setDirection(0);
		}
		
		Animation fishCurrentAnimation = null;
		boolean shouldAnimate = true;
		// Nothing is built when the start and the target both lie past the same edge. For example,
		// with a width of 800, currentX 850 and targetX 900 are both past the right edge. In that
		// case a new random animation is returned instead, and that call comes back into this
		// method with a new target.
		if ((currentX < 0 && targetX < 0)
				|| (currentX > GameUIManager.screenWidth
						&& targetX > GameUIManager.screenWidth) || (currentY < 0 && targetY < 0)
				|| (currentY > GameUIManager.screenHeight
						&& targetY > GameUIManager.screenHeight)) 
		{
			shouldAnimate = false;
			//If fish has track error, try again to move in tank
			fish.tryToMoveWithinTank += 1;
			fishCurrentAnimation = this.getRandomAnimation(fish);
		}

		if (shouldAnimate) 
		{
			if (fish.getShowTrick() && fish.isTrainable()) 
			{
				// A trick frame rate of zero or less falls back to 5.
				int frameChangeDuration = fish.getTricksFrameRate() > 0 ? fish.getTricksFrameRate() : 5;
				
				// A sprite sheet takes priority over per-frame bitmaps. When neither exists, the
				// local files are deleted and the item is downloaded again. The animation then
				// stays null, so the branch at the end clears the trick and swims randomly.
				if (TrickAnimationHandler.isSpriteSheetAnimation(fish.getVirtualItem())) 
				{	
					fishCurrentAnimation = new TrainingFishTrickAnimation(fish, currentX, currentY, targetX, targetY);
					if (fishCurrentAnimation instanceof TrainingFishTrickAnimation) 
					{
						((TrainingFishTrickAnimation) fishCurrentAnimation).setSpriteSheetbyFileName("tricks/sprite");
						((TrainingFishTrickAnimation) fishCurrentAnimation).setBitmapFrameChangeDuration(frameChangeDuration);
					}
				}
				else if (TrickAnimationHandler.isFrameBitmapDataExist(fish.getVirtualItem())) 
				{	
					fishCurrentAnimation = new SpecialAnimation(fish, currentX, currentY, targetX, targetY);
					if (fishCurrentAnimation instanceof SpecialAnimation) 
					{
						((SpecialAnimation) fishCurrentAnimation).setBitmapFrames(TapFishUtil.getSpecialFishBitmapFrames(fish.getVirtualItem()));
					}
					((SpecialAnimation) fishCurrentAnimation).setBitmapFrameChangeDuration(frameChangeDuration);
				}
				else 
				{
					// Trick resources are missing: clear the local copy and download it again
					if(fish.getVirtualItem().getPath() != null && !fish.getVirtualItem().getPath().equals(""))
					{
						File fullFile = new File(fish.getVirtualItem().getPath());
						ResourceDownloadUtil.deleteDir(fullFile);
						fish.getVirtualItem().setPath("");
					}
					new DownloadManager().downloadMissingVirtualItems(fish.getVirtualItem());
				}
			}
			else
			{
				// Bubble fish keep their target 88 px from the left, 70 px from the right, 70 px
				// from the top and 55 px from the bottom. A targetX of 40 becomes 128, and the
				// direction is set again here.
				if(fish.isBubbleFish() == 1)
				{
					if(targetX - 88 < 0)
					{
						targetX += 88;
						fish.setDirection(1);
					}
					else if(targetX + 70 > GameUIManager.screenWidth)
					{
						targetX -= 70;
						fish.setDirection(0);
					}
					
					if(targetY - 70 < 0)
					{
						targetY += 70;
					}
					else if(targetY + 55 > GameUIManager.screenHeight)
					{
						targetY -= 55;
					}
				}
				// Normal swimming uses a frame change duration of 5..7.
				fishCurrentAnimation = new TranslateAnimation(currentX, currentY, targetX, targetY);
				if (fishCurrentAnimation instanceof TranslateAnimation) 
				{
					((TranslateAnimation) fishCurrentAnimation).setBitmapFrames(textureManager.getBitmapFrames(fish.getVirtualItem(), 1, 3));
					((TranslateAnimation) fishCurrentAnimation).setBitmapFrameChangeDuration(5 + random.nextInt(3));
				}					
				
			}
			
			if (fishCurrentAnimation != null)
			{
				fishCurrentAnimation.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onStart(AnimationEvent event) 
					{
						
					}
					
					@Override
					public void onEnd(AnimationEvent event) 
					{
						Fish fish = (Fish) event.getSprite();
						// Clearing the trick flag when the animation ends means each requested
						// trick plays once.
						fish.setShowTrick(false);
						fish.setSpeed( 1.0f);
						fish.startAnimation(FishAnimation.this.getRandomAnimation(fish));
					}
				});
				
				// The sprite is bound and the animation updated once before it is returned. The
				// speed is 0.75 plus the random float mod 0.5, giving 0.75..1.25; for example, 0.8
				// gives 1.05.
				fishCurrentAnimation.setSprite(fish);
				fishCurrentAnimation.update(0);
				fish.setSpeed(0.75f + random.nextFloat()%0.5f);
			}
			else 
			{
				fish.setShowTrick(false);
				fish.setSpeed(1.0f);
				fishCurrentAnimation = this.getRandomAnimation(fish);
			}
			
		}
		return fishCurrentAnimation;
	}
	
	public Animation getRandomAnimation(Fish fish)
	{
		int currentX = (int) fish.getCurrentX();
        int currentY = (int) fish.getCurrentY();
        // Within 25 px of the bottom, only the edge-to-edge kind 0 is used, never the near-bottom
        // kind 1.
        int moveKind = Math.abs(this.random.nextInt())%2;
        if(currentY >= GameUIManager.screenHeight - 25)
        	moveKind = 0;
        	
        int targetY = 0;
        int targetX = currentX;

        // The vertical target is targetY = 50 + rand % heightRange. With a height of 480,
        // heightRange is 380 and targetY falls in 50..429. A height of exactly 100 would make
        // heightRange zero, so 200 is used to avoid a modulo by zero.
        int heightRange = (int)GameUIManager.screenHeight - 100;
        if(heightRange == 0)
        	heightRange = 200;
        // The heightRange comment above covers the vertical target drawn here; kind 1 and the
        // recentre step below can still replace it.
        targetY = 50 + (Math.abs(this.random.nextInt())%heightRange);        

        Animation translateAnimation;
        
        // This is the one move after feeding. Its x target lies between currentX and the left edge
        // for direction 1, otherwise the right edge. With currentX 300 and direction 1, targetX
        // falls in 1..300, and a currentX of 0 uses range 1 to avoid a modulo by zero.
        if(fish.isMovingFast)
        {
        	if(fish.getDirection() == 1)
            {
        		int leftRange = currentX == 0 ? 1 : currentX;
            	targetX = currentX - ( Math.abs(this.random.nextInt())%leftRange);
            }
            else
            {
            	int rightRange = (int)GameUIManager.screenWidth - currentX;
            	if(rightRange == 0)
            		rightRange = 200;
            	targetX = currentX + (Math.abs(this.random.nextInt())%rightRange);
            }
        	//fish is moving fast, avoid twiching
        	fish.isMovingFast = false;  
        	translateAnimation = getMovingAnimation(fish, currentX, currentY,targetX, targetY);
        }
        else
        {
        	// Kind 0 swims toward a side edge offset by half the bitmap width. Direction 1 aims at
        	// screenWidth minus half the width; otherwise the target is minus half the width,
        	// partly off the left edge.
        	if(moveKind == 0)
            {
        		int width = 0;
                Bitmap fishBitmap = fish.getBitmap();
                if(fishBitmap != null)
                        width = fishBitmap.getWidth()/2;

                if(fish.getDirection() == 1)
                        targetX = (int) (GameUIManager.screenWidth - width);
                else
                        targetX = 0 - width;
            }
            else if(moveKind == 1)
            {
            	int clampRange = 0;
                // The target depth is 25..6 px above the bottom, and the target x is 100..299 px
                // along the current direction. With a width of 800, clampRange is 650, so a target
                // outside 50..750 is moved back into 100..749 on the left-clamp path.
                targetY = (int) (GameUIManager.screenHeight - 25) + (Math.abs(this.random.nextInt())%20);
                if(fish.getDirection() == 1)
                        targetX = currentX + (100 + (Math.abs(this.random.nextInt()) % 200));
                else
                        targetX = currentX - (100 + (Math.abs(this.random.nextInt()) % 200));

                clampRange = (int)GameUIManager.screenWidth - 150;
                if(clampRange == 0)
                	clampRange = 200;
                if(targetX > (GameUIManager.screenWidth - 50))
                        targetX = (int) GameUIManager.screenWidth - (100 + (Math.abs(this.random.nextInt()) % clampRange));
                if(targetX < 50)
                        targetX =  (100 + (Math.abs(this.random.nextInt()) % clampRange));

            }
            
            // Only when both the start and the target are off screen on both axes does the target
            // move to the centre plus 0..49 px on each axis.
            if((targetX > GameUIManager.screenWidth || targetX < 0)
                    && (targetY > GameUIManager.screenHeight || targetY < 0)
                    && (currentX > GameUIManager.screenWidth || currentX < 0)
                    && (currentY > GameUIManager.screenHeight || currentY < 0))
            {
                    targetX = (int) (GameUIManager.screenWidth/2.0f + (Math.abs(this.random.nextInt())% 50));
                    targetY = (int) (GameUIManager.screenHeight/2.0f + (Math.abs(this.random.nextInt())% 50));
            }
            
            // A move that is nearly vertical, with under 50 px across and over 100 px down, gets
            // 50 px more x. For example, (300,100) to (320,300) becomes a target x of 370.
            if( (Math.abs( Math.abs(currentX) - (Math.abs(targetX)))) < 50
                 		&& (Math.abs( Math.abs(currentY) - (Math.abs(targetY)))) > 100)
            {
            	if(targetX > currentX)
            		targetX += 50;
            	else
            		targetX -= 50;
            }
            	

            translateAnimation = getMovingAnimation(fish, currentX,currentY,targetX, targetY);
        }        
		return translateAnimation;
	}
}
