/*
 * Drives the feeding tutorial step: it highlights the tools button, then the food slider button,
 * then shows a message bubble, a tapping finger and a closing bubble. preProcessing sets the label
 * index and glow animation for the current subStepIndex, and addOverlayLayer shows that sub-step's
 * hand pointer, bubble or finger. Player taps, the food-glow touch listener, bubble dismissal and
 * endFingerAnimation each call endOfSubStep to move on. instantiate inflates the overlay and looks
 * up every view the other methods use, so it must run first. endTutorialStep stops any running
 * glow and removes the overlay.
 */
package com.dalrinor.tapfish.tutorial;

import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

public class FeedingTutorial extends Tutorial
{
    //Sub steps
    protected final byte SELECT_TOOL_BUTTON = 0;
    /**
     * Sub-step indices matched against subStepIndex in addOverlayLayer and preProcessing; any
     * index outside 0 to 5 falls to the default branches.
     */
    protected final byte SELECT_FOOD_BUTTON = 1;
    protected final byte FEED_MSG = 2;
    protected final byte TAPPING_FINGER = 3;
    protected final byte FISH_FEED = 4;
    protected final byte FEEDING_END_MESSAGE = 5;

    //Animation

    private AnimationDrawable glowAnimation = null;

    //UI
    private ViewGroup view = null;
    /**
     * Looked up in the activity's own layout, not in the inflated overlay, so clearing it changes
     * the real toolbar.
     */
    private ImageView toolsButtonGlow = null;
    private ImageView foodButtonGlow = null;
    /**
     * The activity's glow image over its food button; made visible and animated while the food
     * button is the target.
     */
    private ImageView tapFishFoodButtonGlow = null;
    private ImageView foodFinger = null;
    private ImageView toolFinger = null;
    /**
     * The activity's option button; its background switches to an up-arrow image once food is
     * picked.
     */
    private Button optionButtonBg = null;
    private RelativeLayout blockLayer = null;
    private RelativeLayout foodButtonLayout = null;

    @Override
    protected void addOverlayLayer()
    {
        // Add the proper overlay layer
        switch (subStepIndex)
        {
            // The tools-button sub-step shows the blocking layer and a hand pointing at the option
            // button.
            case SELECT_TOOL_BUTTON:
            {
                highlighToolsButton();
                break;
            }
            case SELECT_FOOD_BUTTON:
            {
                highlightFoodButton();
                break;
            }
            case FEED_MSG:
            {
                // A fresh dialog is built for each bubble; its listener clears the reference and
                // advances the sub-step when the bubble finishes.
                fishBubbleDialog = new FishBubbleDialog(new FishBubbleClickListner(), 0);
                fishBubbleDialog.initialize();
                fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback()
                {
                    @Override
                    public void onContinue()
                    {
                    }

                    @Override
                    public void onExit()
                    {
                        // Leaving from the exit bubble ends the whole tutorial through the
                        // controller singleton, not just this step.
                        TutorialController.getInstance().endTutorial();
                    }
                });
                fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_feed_tap")), "OK", true, GapiConfig.getInstance().getMsgById("tutorial_title_4"));
                // If the exit-confirmation bubble is already up, the new bubble is built but not
                // shown.
                if (!FishBubbleDialog.isExitTutorialBubbleShowing())
                {
                    fishBubbleDialog.show();
                }

                break;
            }
            case TAPPING_FINGER:
            {
                tutorialController.showTappingFinger();
                break;
            }
            case FISH_FEED:
            {
                // Swaps the option button background to the slider pointer image for the feeding
                // sub-step.
                tfActivity.findViewById(R.id.optionButton).setBackgroundResource(R.drawable.tfslider_pointer);
                break;
            }
            case FEEDING_END_MESSAGE:
            {
                // Credits 1 XP and 1 coin to the tutorial transaction log before the completion
                // bubble appears.
                TutorialController.getInstance().tutorialTransactionLog.updateXp(1);
                TutorialController.getInstance().tutorialTransactionLog.updateCoins(1);
                fishBubbleDialog = new FishBubbleDialog(new FishBubbleClickListner(), 0);
                fishBubbleDialog.initialize();
                fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback()
                {
                    @Override
                    public void onContinue()
                    {
                    }

                    @Override
                    public void onExit()
                    {
                        TutorialController.getInstance().endTutorial();
                    }
                });
                fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_inf_complete")), "OK", true, GapiConfig.getInstance().getMsgById("tutorial_title_5"));
                if (!FishBubbleDialog.isExitTutorialBubbleShowing())
                {
                    fishBubbleDialog.show();
                }

                break;
            }
            default:
            {
                // For any index past the handled cases, this step cleans up first and then reports
                // its end to the controller.
                endTutorialStep();
                TutorialController.getInstance().endOfTutorialStep();
            }
        }
    }

    public void endFingerAnimation()
    {
        // Calls that come in during any other sub-step are ignored, so a late finger animation
        // callback cannot skip a step.
        if (subStepIndex == TAPPING_FINGER)
            endOfSubStep();
    }

    @Override
    protected void endOfSubStep()
    {
        super.endOfSubStep();
    }

    private void deHighlighToolsButton()
    {
        // GONE removes the finger from layout as well, unlike the INVISIBLE state it is given in
        // instantiate.
        toolFinger.setVisibility(View.GONE);
        toolFinger.setAnimation(null);
    }

    private void highlighToolsButton()
    {
        // The blocking layer is shown and the food layout hidden; onClick swallows taps on the
        // blocking layer.
        blockLayer.setVisibility(View.VISIBLE);
        foodButtonLayout.setVisibility(View.GONE);
        Button optionButton = (Button) tfActivity.findViewById(R.id.optionButton);
        int location[] = new int[2];
        optionButton.getLocationOnScreen(location);


        // The hand sits 160 px left of and 230 px above the button's on-screen top-left. For
        // example, a button at (700, 1200) puts the hand at (540, 970).
        tutorialController.showHand(new Point(location[0] - 160, location[1] - 230), TutorialAnimations.Direction.RIGHT_BOTTOM);
    }

    private void highlightFoodButton()
    {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The layout is shown and the button position read only 600 ms later, on the main thread.
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                foodButtonLayout.setVisibility(View.VISIBLE);
                foodFinger.setVisibility(View.INVISIBLE);
                Button foodButtonBtn = (Button) tfActivity.findViewById(R.id.foodSliderButton);
                int location[] = new int[2];
                foodButtonBtn.getLocationOnScreen(location);
                // Here the offsets are 230 px left and 80 px below the food slider button, with
                // the hand pointing up-right.
                tutorialController.showHand(new Point(location[0] - 230, location[1] + 80), TutorialAnimations.Direction.RIGHT_TOP);
            }
        }, 600);
    }

    @Override
    public void endTutorialStep()
    {
        // The glows are cleared only while an animation is still held; once FEED_MSG has nulled
        // it, they have already been reset.
        if (glowAnimation != null)
        {
            toolsButtonGlow.setAnimation(null);
            toolsButtonGlow.setBackgroundDrawable(null);
            tapFishFoodButtonGlow.setAnimation(null);
            tapFishFoodButtonGlow.setBackgroundDrawable(null);
            glowAnimation.stop();
            glowAnimation = null;
        }
        // The overlay is detached before the base class's own cleanup runs.
        tutorialViewContainer.removeView(view);
        super.endTutorialStep();
    }

    @Override
    public void instantiate()
    {
        super.instantiate();
        subStepCount = 3;
        // The view is inflated with no parent and then added to the tutorial container by hand.
        view = (ViewGroup) layoutInflater.inflate(R.layout.tutorial_feeding, null);
        tutorialViewContainer.addView(view);
        blockLayer = (RelativeLayout) view.findViewById(R.id.tutorial_fni_blockingLayer);
        blockLayer.setVisibility(View.GONE);
        // Listening on the blocking layer lets its taps reach onClick, where they are consumed
        // without effect.
        blockLayer.setOnClickListener(this);
        view.findViewById(R.id.tutorial_feeding_toolButtonLayout).setOnClickListener(this);
        foodButtonLayout = (RelativeLayout) view.findViewById(R.id.tutorial_fni_foodButtonLayout);
        foodButtonLayout.setVisibility(View.GONE);
        toolsButtonGlow = (ImageView) tfActivity.findViewById(R.id.toolButtonGlowImage);
        foodButtonGlow = (ImageView) view.findViewById(R.id.tutorial_fni_foodButtonGlowImage);
        // A press or drag shows the selected food image. Any other action, such as release or
        // cancel, counts as the tap. Turning off clickability makes the tap act only once. The
        // listener returns true, so the view's own touch handling never runs.
        foodButtonGlow.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                synchronized (v)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            tfActivity.findViewById(R.id.foodSliderButton).setBackgroundResource(R.drawable.tfslider_food_selected);
                            break;
                        default:
                            tfActivity.findViewById(R.id.foodSliderButton).setBackgroundResource(R.layout.food_option_pressed);
                            if (v.isClickable())
                            {
                                v.setClickable(false);
                                optionButtonBg.setBackgroundResource(R.drawable.tfslider_bubble_up_arrow);
                                tutorialController.hideHand();
                                foodButtonLayout.setVisibility(View.GONE);
                                foodFinger.setVisibility(View.GONE);
                                foodFinger.setAnimation(null);
                                tfActivity.findViewById(R.id.foodSliderButton).performClick();

                                endOfSubStep();
                            }
                            break;
                    }
                }
                return true;
            }
        });
        // Starts clickable so the first release passes the guard in the touch listener.
        foodButtonGlow.setClickable(true);
        tapFishFoodButtonGlow = tfActivity.foodButtonGlowImage1;
        foodFinger = (ImageView) view.findViewById(R.id.tutorial_fni_foodfinger);
        foodFinger.setVisibility(View.INVISIBLE);
        toolFinger = (ImageView) view.findViewById(R.id.tutorial_fni_toolfinger);
        toolFinger.setVisibility(View.INVISIBLE);

        optionButtonBg = (Button) tfActivity.findViewById(R.id.optionButton);
        view.findViewById(R.id.tutorial_exitbutton).setOnClickListener(this);
        // Scaling must follow all view lookups and listener setup; the overlay then becomes the
        // topmost container.
        ViewFactory.getInstance().scaleView(view);
        topMostContainer = view;
    }

    @Override
    public void onClick(View v)
    {
        // Locking on the view and clearing its clickable flag before acting lets each button
        // advance the tutorial at most once.
        synchronized (v)
        {
            switch (v.getId())
            {
                case R.id.tutorial_fni_blockingLayer:
                    break;
                case R.id.tutorial_feeding_toolButtonLayout:
                    if (v.isClickable())
                    {
                        v.setClickable(false);
                        tutorialController.hideHand();
                        // Passes the tap to the activity's toolbar handler, as if the real option
                        // button had been pressed, and then advances.
                        tfActivity.newToolBarOptionButtonClick(v);
                        endOfSubStep();
                    }
                    break;
                case R.id.tutorial_fni_foodButtonGlowImage:
                {
                    if (v.isClickable())
                    {
                        v.setClickable(false);
                        tutorialController.hideHand();
                        foodButtonLayout.setVisibility(View.GONE);
                        foodFinger.setVisibility(View.GONE);
                        foodFinger.setAnimation(null);
                        tfActivity.findViewById(R.id.foodSliderButton).performClick();
                        endOfSubStep();
                    }
                    break;
                }
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    @Override
    protected void preProcessing()
    {
        switch (subStepIndex)
        {
            case SELECT_TOOL_BUTTON:
            {
                tutorailLabelIndex = 1;
                // The tool glow frames play on the activity's tool glow image, and the result is
                // kept so later sub-steps can stop it.
                glowAnimation = tfActivity.startAnimationFromDrawableImages(tfActivity.toolButtonGlowImage, "tool_glow01", "tool_glow02", "tool_glow03", 500, false);
                glowAnimation.start();
                break;
            }
            case SELECT_FOOD_BUTTON:
            {
                tutorailLabelIndex = 2;
                toolsButtonGlow.setAnimation(null);
                toolsButtonGlow.setBackgroundDrawable(null);
                tapFishFoodButtonGlow.setVisibility(View.VISIBLE);
                tapFishFoodButtonGlow.bringToFront();
                // The food glow replaces the tool glow only if an animation is running; otherwise
                // the food button is shown without animation.
                if (glowAnimation != null)
                {
                    glowAnimation.stop();
                    glowAnimation = tfActivity.startAnimationFromDrawableImages(tapFishFoodButtonGlow, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
                    glowAnimation.start();
                }
                deHighlighToolsButton();
                break;
            }
            case FEED_MSG:
            {
                tutorailLabelIndex = 3;
                tapFishFoodButtonGlow.setAnimation(null);
                tapFishFoodButtonGlow.setBackgroundDrawable(null);
                if (glowAnimation != null)
                {
                    glowAnimation.stop();
                    glowAnimation = null;
                }
                // Game input is disabled and the blocking layer hidden while the feeding message
                // is up.
                tfActivity.DisableAllOperations();
                blockLayer.setVisibility(View.GONE);
                break;
            }
            case TAPPING_FINGER:
            {
                break;
            }
            case FISH_FEED:
            {
                // Removes the tapping finger that the controller showed during the TAPPING_FINGER
                // sub-step.
                tutorialController.hideTappingFinger();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void startTutorial()
    {
        super.startTutorial();
        // Calls step right after the base start so the first sub-step's overlay appears at once.
        step();
    }

    @Override
    protected void step()
    {
        super.step();

    }

    /**
     * One listener class serves both bubbles; finishing either one drops the dialog reference and
     * moves to the next sub-step.
     */
    private class FishBubbleClickListner implements FishBubbleListner
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onFinish()
        {
            fishBubbleDialog = null;
            endOfSubStep();

        }
    }


}
