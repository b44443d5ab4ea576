/*
 * Runs the fish-in-love tutorial step. It highlights the tools button, then the love slider
 * button, and then credits the reward and shows a completion bubble. preProcessing sets the label
 * index, the glows and the reward for the current subStepIndex, and addOverlayLayer shows that
 * sub-step's hand pointer or bubble. The tool-button tap and the bubble's finish call endOfSubStep
 * to advance, and the love-glow tap triggers the tank's love action. instantiate must run first,
 * since it inflates the overlay and fills every view field. endTutorialStep stops any glow and
 * removes the overlay.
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
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

public class FishInLoveTutorial extends Tutorial
{
    //Sub steps
    private final byte SELECT_TOOL_BUTTON = 0;
    /**
     * Sub-step indices 0 to 2 matched against subStepIndex; any other value reaches the default
     * branches.
     */
    final byte SELECT_LOVEFISH_BUTTON = 1;
    private final byte PERFORM_LOVEFISH = 2;
    //UI
    private ViewGroup view = null;
    /**
     * Taken from the activity's layout, so resetting it affects the real toolbar glow.
     */
    private ImageView toolsButtonGlow = null;
    /**
     * The activity's glow image over the love button, shown and animated while that button is the
     * target.
     */
    private ImageView tapFishLoveButtonGlow = null;
    private ImageView loveButtonGlow = null;
    private ImageView toolFinger = null;
    private ImageView loveFinger = null;
    private RelativeLayout blockLayer = null;
    private RelativeLayout loveButtonLayout = null;
    //Animation
    private AnimationDrawable glowAnimation = null;

    @Override
    protected void addOverlayLayer()
    {
        //  Add the proper overlay layer
        switch (subStepIndex)
        {
            case SELECT_TOOL_BUTTON:
            {
                highlighToolsButton();
                break;
            }
            case SELECT_LOVEFISH_BUTTON:
            {
                // Hides the tool finger first, then schedules the love-button highlight.
                deHighlighToolsButton();
                highlightloveButton();
                break;
            }
            case PERFORM_LOVEFISH:
            {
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
                        // Exiting from the bubble ends the whole tutorial through the controller
                        // singleton.
                        TutorialController.getInstance().endTutorial();
                    }
                });
                fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_love_complete")), GapiConfig.getInstance().getMsgById("tutorial_love_complete_btn"), true, GapiConfig.getInstance().getMsgById("tutorial_title_6"));
                // A bubble is built but left hidden while the exit-confirmation bubble is showing.
                if (!FishBubbleDialog.isExitTutorialBubbleShowing())
                {
                    fishBubbleDialog.show();
                }
                break;
            }
            default:
            {
                // Past the last sub-step the blocking layer is hidden, this step cleans up, and
                // then the controller is told it ended.
                blockLayer.setVisibility(View.GONE);
                endTutorialStep();
                TutorialController.getInstance().endOfTutorialStep();
            }
        }
    }

    @Override
    protected void endOfSubStep()
    {
        super.endOfSubStep();

    }

    private void deHighlighToolsButton()
    {
        toolFinger.setVisibility(View.GONE);
        toolFinger.setAnimation(null);
    }

    private void highlighToolsButton()
    {
        blockLayer.setVisibility(View.VISIBLE);
        // INVISIBLE hides the love layout but keeps its space in the overlay's layout.
        loveButtonLayout.setVisibility(View.INVISIBLE);
        toolFinger.setVisibility(View.INVISIBLE);
        Button optionButton = (Button) tfActivity.findViewById(R.id.optionButton);
        int location[] = new int[2];
        optionButton.getLocationOnScreen(location);

        // Hand placed 160 px left of and 230 px above the option button's on-screen corner. A
        // button at (700, 1200) gives (540, 970).
        tutorialController.showHand(new Point(location[0] - 160, location[1] - 230), TutorialAnimations.Direction.RIGHT_BOTTOM);
    }

    private void highlightloveButton()
    {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs 600 ms later on the main thread; the love slider position is read only at that
        // point.
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                loveButtonLayout.setVisibility(View.VISIBLE);
                loveFinger.setVisibility(View.INVISIBLE);
                Button loveSliderButton = (Button) tfActivity.findViewById(R.id.loveSliderButton);
                int location[] = new int[2];
                loveSliderButton.getLocationOnScreen(location);
                // Offsets are 230 px left and 80 px below the love slider button, with the hand
                // pointing up-right.
                tutorialController.showHand(new Point(location[0] - 230, location[1] + 80), TutorialAnimations.Direction.RIGHT_TOP);
            }
        }, 600);
    }

    @Override
    public void endTutorialStep()
    {
        // The glows are reset only while an animation is still held; PERFORM_LOVEFISH already
        // nulls it after its own reset.
        if (glowAnimation != null)
        {
            toolsButtonGlow.setAnimation(null);
            toolsButtonGlow.setBackgroundDrawable(null);
            tapFishLoveButtonGlow.setAnimation(null);
            tapFishLoveButtonGlow.setBackgroundDrawable(null);
            glowAnimation.stop();
            glowAnimation = null;
        }
        tutorialViewContainer.removeView(view);
        super.endTutorialStep();
    }

    @Override
    public void instantiate()
    {
        super.instantiate();
        subStepCount = 2;
        // Inflated without a parent, then attached to the tutorial container.
        view = (ViewGroup) layoutInflater.inflate(R.layout.tutorial_fishinlove, null);
        tutorialViewContainer.addView(view);

        blockLayer = (RelativeLayout) view.findViewById(R.id.tutorial_fishinlove_blockingLayer);
        blockLayer.setVisibility(View.GONE);
        // Taps on the blocking layer go to onClick, which passes unknown ids to the base class.
        blockLayer.setOnClickListener(this);

        view.findViewById(R.id.tutorial_love_toolButtonLayout).setOnClickListener(this);
        loveButtonLayout = (RelativeLayout) view.findViewById(R.id.tutorial_fishinlove_lvButtonLayout);

        loveButtonLayout.setVisibility(View.INVISIBLE);
        toolsButtonGlow = (ImageView) tfActivity.findViewById(R.id.toolButtonGlowImage);
        loveButtonGlow = (ImageView) view.findViewById(R.id.tutorial_fishinlove_foodButtonGlowImage);
        // A press or drag shows the selected love image. Any other action, such as release or
        // cancel, hides the hand, the finger and both glows, and presses the real love slider
        // button while the view is clickable. It returns true, so the view's own touch handling
        // does not run.
        loveButtonGlow.setOnTouchListener(new View.OnTouchListener()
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
                            tfActivity.findViewById(R.id.loveSliderButton).setBackgroundResource(R.drawable.tfslider_love_selected);
                            break;
                        default:
                            tfActivity.findViewById(R.id.loveSliderButton).setBackgroundResource(R.layout.love_option_pressed);
                            if (v.isClickable())
                            {
                                tutorialController.hideHand();
                                loveFinger.setVisibility(View.GONE);
                                loveButtonGlow.setVisibility(View.GONE);
                                tapFishLoveButtonGlow.setVisibility(View.GONE);
                                loveFinger.setAnimation(null);
                                tfActivity.findViewById(R.id.loveSliderButton).performClick();
                            }
                            break;
                    }
                }
                return true;
            }
        });
        loveButtonGlow.setClickable(true);
        tapFishLoveButtonGlow = tfActivity.loveButtonGlowImage1;
        loveFinger = (ImageView) view.findViewById(R.id.tutorial_fishinlove_lvfinger);
        loveFinger.setVisibility(View.INVISIBLE);
        toolFinger = (ImageView) view.findViewById(R.id.tutorial_fishinlove_toolfinger);
        toolFinger.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tutorial_exitbutton).setOnClickListener(this);

        // Scaling follows every lookup, and then the overlay is marked as the topmost container.
        ViewFactory.getInstance().scaleView(view);
        topMostContainer = view;
    }

    @Override
    public void onClick(View v)
    {
        // Locking on the view and clearing clickability before acting keeps a double tap from
        // running a branch twice.
        synchronized (v)
        {
            switch (v.getId())
            {
                case R.id.tutorial_love_toolButtonLayout:
                    if (v.isClickable())
                    {
                        v.setClickable(false);
                        tutorialController.hideHand();
                        // Sends the tap to the activity's toolbar handler as if the option button
                        // were pressed, then moves to the love sub-step.
                        tfActivity.newToolBarOptionButtonClick(v);
                        endOfSubStep();
                    }
                    break;
                case R.id.tutorial_fishinlove_foodButtonGlowImage:
                {
                    if (v.isClickable())
                    {
                        v.setClickable(false);
                        tutorialController.hideHand();
                        loveFinger.setVisibility(View.GONE);
                        loveButtonGlow.setVisibility(View.GONE);
                        tapFishLoveButtonGlow.setVisibility(View.GONE);
                        loveFinger.setAnimation(null);
                        tfActivity.findViewById(R.id.loveSliderButton).performClick();
                        // After the love slider click, the tank's love action runs; this branch
                        // does not call endOfSubStep itself.
                        TankManager.getInstance().loveTouch();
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
                // Starts the tool glow on the activity's tool glow image; the love layout stays
                // unclickable during this sub-step.
                glowAnimation = tfActivity.startAnimationFromDrawableImages(toolsButtonGlow, "tool_glow01", "tool_glow02", "tool_glow03", 500, false);
                glowAnimation.start();
                loveButtonLayout.setClickable(false);
                break;
            }
            case SELECT_LOVEFISH_BUTTON:
            {
                tutorailLabelIndex = 2;
                toolsButtonGlow.setAnimation(null);
                toolsButtonGlow.setBackgroundDrawable(null);
                tapFishLoveButtonGlow.setVisibility(View.VISIBLE);
                tapFishLoveButtonGlow.bringToFront();
                // The love glow replaces the tool glow only when one is running; the following
                // start call uses whichever animation is then held.
                if (glowAnimation != null)
                {
                    glowAnimation.stop();
                    glowAnimation = tfActivity.startAnimationFromDrawableImages(tapFishLoveButtonGlow, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
                }
                glowAnimation.start();
                break;
            }
            case PERFORM_LOVEFISH:
            {
                // Credits 2 XP and 25 coins to the tutorial transaction log as the love sub-step
                // completes.
                TutorialController.getInstance().tutorialTransactionLog.updateXp(2);
                TutorialController.getInstance().tutorialTransactionLog.updateCoins(25);
                tapFishLoveButtonGlow.setAnimation(null);
                tapFishLoveButtonGlow.setBackgroundDrawable(null);
                if (glowAnimation != null)
                {
                    glowAnimation.stop();
                    glowAnimation = null;
                }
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
        // Sets the current tank's last love time to 0, then calls step directly, not the base
        // startTutorial.
        TankManager.getInstance().getCurrentTank().setLastLoveTime(0L);
        step();
    }

    @Override
    protected void step()
    {
        super.step();

    }

    /**
     * Finishing the completion bubble clears the dialog reference and advances past the last
     * sub-step.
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
