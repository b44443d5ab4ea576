/*
 * Shows a tutorial speech bubble with a fish, message, heading and a glowing button. Types 0, 1
 * and 2 display it through an Android Dialog, and type 3 adds the view to the activity's tutorial
 * container and slides it in and out. Callers construct it, call initialize to inflate and look up
 * the views, then update or updateType2 to fill the text and button, then show; dismiss notifies
 * the listener and tears the views down. An exit-confirmation mode swaps the tutorial button for
 * exit and continue buttons and an exit message. Two static flags, shared by every instance, track
 * which confirmation path is active.
 */
package com.dalrinor.tapfish.tutorial.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialUtil;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;

/**
 * This is the view of Fish bubble.
 */
public class FishBubbleDialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
        View.OnClickListener {

    /**
     * Receives the user's choice from the exit-confirmation buttons: onExit after the exit button,
     * and onContinue after continue when the confirmation was opened by showTutorialExitBubble.
     */
    public interface ExitTutorialCallback {
        public void onExit();

        public void onContinue();
    }

    /**
     * Dialog type codes passed to the constructor. Type 1 is never toggled by
     * switchBetweenTapathaOrNormal, and type 2 uses the flipped layout without the second button.
     */
    public final static byte TOUCH_TRANSPARENT_DIALOG = 3;
    public final static byte SIMPLE_DIALOG = 0;
    public final static byte SIMPLE_DIALOG2 = 1;
    public final static byte FLIPPED_DIALOG = 2;

    private int dialogType = SIMPLE_DIALOG;
    private View view = null;
    private ImageView exitButton;
    private TextView messageText = null;
    private Button tutorialButton = null;
    private ImageView glowingImage = null;
    private RelativeLayout buttonLayout = null;
    /**
     * Static, so shared across instances. It is true while the confirmation opened by
     * showTutorialExitBubble is up; it blocks a second one and makes switchBetweenTapathaOrNormal
     * do nothing.
     */
    private static boolean exitTutorialBubbleShowing = false;
    /**
     * Also static. It is true while the confirmation opened by tapping the exit image is showing,
     * and it is cleared by toggling back or by the exit button.
     */
    private static boolean exitTutorialBubbleShowingSwiped = false;
    private ExitTutorialCallback tutorialExitCallback;
    private FishBubbleListner listener = null;
    /**
     * Taken from the glow image's background in update or updateType2, started in show and stopped
     * and cleared in dismiss. It stays null if no button was set up.
     */
    private AnimationDrawable tutorialButtonAnimation = null;
    private TextView messageTextTitle;
    /**
     * The last message given to update or updateType2, restored when switchBetweenTapathaOrNormal
     * leaves confirmation mode.
     */
    private CharSequence actuatlText;
    private RelativeLayout bubbleImage;
    private RelativeLayout fishImage;
    private Dialog dialog;
    private RelativeLayout parentLayout;
    private Button tutorialButton2;
    private ImageView glowingImage2;

    public static boolean isExitTutorialBubbleShowing() {
        return exitTutorialBubbleShowing;
    }

    /**
     * Only stores the arguments. No views exist until initialize runs, so methods that touch views
     * need initialize first.
     */
    public FishBubbleDialog(FishBubbleListner listener, int dialogType) {
        this.dialogType = dialogType;
        this.listener = listener;

    }

    /**
     * Places the button layouts below the tutorial text layout.
     */
    private void adjustLayouts() {

        // Gives the text layout full width and wrap-content height, then anchors the two tutorial
        // button rows and the exit-confirmation row beneath it.
        RelativeLayout topMessageLayout = (RelativeLayout) view.findViewById(R.id.tutorialTextLayout);
        topMessageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout buttonLayout = (RelativeLayout) view.findViewById(R.id.tutorialButtonLayout);

        RelativeLayout.LayoutParams params_button = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, buttonLayout.getLayoutParams().height);
        params_button.addRule(RelativeLayout.BELOW, R.id.tutorialTextLayout);

        buttonLayout.setLayoutParams(params_button);

        RelativeLayout buttonLayout2 = (RelativeLayout) view.findViewById(R.id.tutorialButtonLayout2);

        // The second row and the confirmation row both take their height from the first button
        // layout, not from their own params.
        RelativeLayout.LayoutParams params_button2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, buttonLayout.getLayoutParams().height);
        params_button2.addRule(RelativeLayout.BELOW, R.id.tutorialTextLayout);

        buttonLayout2.setLayoutParams(params_button2);

        RelativeLayout bubbleButtonLayout = (RelativeLayout) view.findViewById(R.id.tutorial_exit_conformation_btn_layout);

        RelativeLayout.LayoutParams params_bubble = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, buttonLayout.getLayoutParams().height);

        params_bubble.addRule(RelativeLayout.BELOW, R.id.tutorialTextLayout);
        bubbleButtonLayout.setLayoutParams(params_bubble);
    }

    /**
     * Drops the dialog, root view and message text. Since show and dismiss both test view for
     * null, the instance does nothing more after this until initialize runs again.
     */
    private void onDestroy() {
        dialog = null;
        view = null;
        messageText = null;
    }

    /**
     * Runs only when neither this confirmation nor a tutorial fish bubble (per TutorialController)
     * is showing. It hides the glow and tutorial button, shows the exit/continue row with
     * localized labels from GapiConfig, and replaces the message. The Dialog is reshown and
     * onStart sent only when dialog is set, which type 3 never does.
     */
    public void showTutorialExitBubble(ExitTutorialCallback exitTutorialCallback) {
        if (!exitTutorialBubbleShowing && !TutorialController.getInstance().isFishBubbleShowing()) {
            exitTutorialBubbleShowing = true;
            // show tutorial exit confirmation bubble and hide actual tutorial
            // bubble.
            glowingImage.setVisibility(View.GONE);
            tutorialButton.setVisibility(View.INVISIBLE);
            RelativeLayout bubbleButtonLayout = (RelativeLayout) view
                    .findViewById(R.id.tutorial_exit_conformation_btn_layout);
            bubbleButtonLayout.setVisibility(View.VISIBLE);
            Button exitButton = (Button) bubbleButtonLayout.findViewById(R.id.tutorial_exit_btn);
            Button continueButton = (Button) bubbleButtonLayout.findViewById(R.id.tutorial_continue_btn);
            continueButton.setText(TutorialUtil.getInstance().handleNewLine(
                    GapiConfig.getInstance().getMsgById("tutorial_continue_btn")));
            exitButton.setText(TutorialUtil.getInstance().handleNewLine(
                    GapiConfig.getInstance().getMsgById("tutorial_exit_btn")));

            new GameUIManager().setTypeFace(exitButton);
            new GameUIManager().setTypeFace(continueButton);

            exitButton.setOnClickListener(this);
            continueButton.setOnClickListener(this);
            // Stored so onClick can report the user's choice; this replaces any callback set
            // earlier.
            tutorialExitCallback = exitTutorialCallback;
            messageText.setText(TutorialUtil.getInstance().handleNewLine(
                    GapiConfig.getInstance().getMsgById("tutorial_exit_message")));
            if (dialog != null) {
                dialog.show();
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    /**
     * Notifies the listener once and then clears it, so a repeated call sends no second onFinish.
     * The Dialog types close the Dialog, whose dismiss listener runs onDestroy. Type 3 slides out
     * and runs onDestroy when the animation ends.
     */
    public void dismiss() {
        if (view != null) {
            if (listener != null) {
                listener.onFinish();
            }
            listener = null;
            switch (dialogType) {
                case SIMPLE_DIALOG:
                case SIMPLE_DIALOG2:
                case FLIPPED_DIALOG:

                    dialog.dismiss();
                    break;

                case TOUCH_TRANSPARENT_DIALOG:

                    viewMoveOut();
                    break;

            }
            if (tutorialButtonAnimation != null) {
                tutorialButtonAnimation.stop();
                tutorialButtonAnimation = null;
            }

        }

    }

    public Button getTutorialButton() {
        return tutorialButton;
    }

    /**
     * Hides the Dialog window without dismissing it, so onDismiss does not fire and the views and
     * listener are kept.
     */
    public void hide() {
        dialog.hide();
    }

    /**
     * Inflates the layout for the dialog type and attaches it to a Dialog or to the tutorial
     * container. It then looks up the shared child views that update, show and the confirmation
     * code rely on.
     */
    public void initialize() {

        LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            switch (dialogType) {

                case SIMPLE_DIALOG:
                case SIMPLE_DIALOG2:

                    // Types 0 and 1 share the main bubble layout and wire the exit image; type 2
                    // below uses the flipped layout and wires no exit image.
                    view = inflater.inflate(R.layout.fish_tutorial_main_dialog,
                            (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

                    ViewFactory.getInstance().scaleView(view);

                    dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);

                    dialog.setContentView(view);

                    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                    // The dismiss listener is how the Dialog types reach onDestroy after dismiss
                    // or an exit or continue click.
                    dialog.setOnDismissListener(this);

                    // The key listener consumes back, search and menu presses, so those keys
                    // cannot close the bubble.
                    dialog.setOnKeyListener(this);

                    exitButton = (ImageView) view.findViewById(R.id.tutorial_exitbutton);

                    exitButton.setVisibility(View.VISIBLE);


                    exitButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clearing the shared flag first makes the toggle always enter
                            // confirmation mode, even if another instance left the flag set.
                            exitTutorialBubbleShowingSwiped = false;
                            switchBetweenTapathaOrNormal();
                        }
                    });


                    break;

                case FLIPPED_DIALOG:

                    view = inflater.inflate(R.layout.fish_tutorial_breed_right2left_dialog, null);

                    ViewFactory.getInstance().scaleView(view);

                    dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);

                    dialog.setContentView(view);

                    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                    dialog.setOnDismissListener(this);

                    dialog.setOnKeyListener(this);

                    break;

                case TOUCH_TRANSPARENT_DIALOG:

                    // Type 3 has no Dialog. The view is added once to tutorialViewContainer and
                    // afterwards only changes visibility and animation.
                    view = inflater.inflate(R.layout.fish_tutorial_main_dialog, null);

                    ViewFactory.getInstance().scaleView(view);

                    parentLayout = (RelativeLayout) TapFishActivity.getActivity().findViewById(
                            R.id.tutorialViewContainer);

                    parentLayout.addView(view);

                    exitButton = (ImageView) view.findViewById(R.id.tutorial_exitbutton);

                    exitButton.setVisibility(View.VISIBLE);

                    exitButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            exitTutorialBubbleShowingSwiped = false;
                            switchBetweenTapathaOrNormal();
                        }
                    });



                    break;

            }

            bubbleImage = (RelativeLayout) view.findViewById(R.id.bubbleImage);
            fishImage = (RelativeLayout) view.findViewById(R.id.fishLayout);
            messageText = (TextView) view.findViewById(R.id.tutorial_text);
            messageTextTitle = (TextView) view.findViewById(R.id.tutorial_text_Title);
            // The heading stays invisible until update or updateType2 gives it text.
            new GameUIManager().setTypeFace(messageTextTitle, Typeface.NORMAL);

            messageTextTitle.setVisibility(View.INVISIBLE);

            if (messageText != null) {
                new GameUIManager().setTypeFace(messageText);
            }
            buttonLayout = (RelativeLayout) view.findViewById(R.id.tutorialButtonLayout);

            // Only non-flipped layouts are searched for the second button and its glow image, so
            // both stay null for type 2 and the button row is hidden only for the other types.
            if (dialogType != FLIPPED_DIALOG) {
                tutorialButton2 = (Button) view.findViewById(R.id.tutorial_button2);
                glowingImage2 = (ImageView) view.findViewById(R.id.glowingbutton2);
                tutorialButton2.setVisibility(View.GONE);
                glowingImage2.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);

                glowingImage2.setBackgroundResource(R.anim.glowbutton);
            }

            tutorialButton = (Button) view.findViewById(R.id.tutorial_button);

            glowingImage = (ImageView) view.findViewById(R.id.glowingbutton);

            glowingImage.setVisibility(View.GONE);
            // The glow images get the animated glow drawable as background; update and updateType2
            // read it back as an AnimationDrawable.
            glowingImage.setBackgroundResource(R.anim.glowbutton);

        }

        // Runs after the lookups and finds the button rows by id again rather than through the
        // fields.
        adjustLayouts();

    }

    /**
     * Reports the shared static swiped flag, not state belonging to this instance.
     */
    public boolean isTransparentDialogExitShowing() {
        return exitTutorialBubbleShowingSwiped;
    }

    /**
     * Handles clicks from the tutorial buttons and from the exit and continue buttons that
     * showTutorialExitBubble and switchBetweenTapathaOrNormal register with this.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Falls through, so both tutorial buttons simply dismiss the bubble.
            case R.id.tutorial_button:

            case R.id.tutorial_button2:
                this.dismiss();
                break;

            // Hides the sell tutorial fish, closes the Dialog (leading to onDestroy), reports
            // onExit and clears both static flags so a later bubble can open a confirmation again.
            case R.id.tutorial_exit_btn:
                TutorialController.getInstance().hideSellTutorialFish();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (tutorialExitCallback != null) {

                    tutorialExitCallback.onExit();
                }
                exitTutorialBubbleShowing = false;
                exitTutorialBubbleShowingSwiped = false;

                break;

            case R.id.tutorial_continue_btn:

                // A continue click from the exit-image path only toggles back to the tutorial
                // content. Otherwise the Dialog closes and the callback gets onContinue. Example:
                // after an exit-image tap, swiped is true and showing is false, so continue
                // restores the saved text and button.
                if (exitTutorialBubbleShowingSwiped && !exitTutorialBubbleShowing) {
                    switchBetweenTapathaOrNormal();
                }
                else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (tutorialExitCallback != null) {

                        tutorialExitCallback.onContinue();
                    }
                    exitTutorialBubbleShowing = false;
                }

                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        this.onDestroy();

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consume back, search and menu key presses while the bubble is shown
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU)
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            return true;
        }
        return false; // pass on to be processed as normal
    }

    /**
     * Registers the exit callback without opening a confirmation; showTutorialExitBubble later
     * overwrites it.
     */
    public void setExitTutorialCallback(ExitTutorialCallback exitTutorialCallback) {
        tutorialExitCallback = exitTutorialCallback;
    }

    /**
     * Displays only when no bubble popup and no menu dialog are showing and initialize has built
     * the view. Otherwise the call is dropped with no onStart. Types 0 to 2 show the Dialog, and
     * type 3 slides the view in.
     */
    public void show() {

        if ((!TapFishBubblePopupManager.getInstance().isShowing() && !DialogManager.getInstance().isShowing())
                && view != null) {
            switch (dialogType) {
                case SIMPLE_DIALOG:
                case SIMPLE_DIALOG2:
                case FLIPPED_DIALOG:
                    dialog.show();
                    break;

                case TOUCH_TRANSPARENT_DIALOG:
                    viewMoveIn();
                    break;

            }

            if (listener != null) {
                listener.onStart();
            }

            if (tutorialButtonAnimation != null) {
                // The animation start is posted to the glow image's queue, so it runs after this
                // call and the pending show work.
                glowingImage.post(new Runnable() {

                    @Override
                    public void run() {
                        tutorialButtonAnimation.start();
                    }
                });
            }

        }

    }

    /**
     * Toggles between the normal tutorial content and an inline exit confirmation. It does nothing
     * for type 1, while the showTutorialExitBubble confirmation is up, or after onDestroy cleared
     * the view.
     */
    public void switchBetweenTapathaOrNormal() {

        if (dialogType == SIMPLE_DIALOG2) {
            return;
        }
        if (view != null && !isExitTutorialBubbleShowing()) {

            // Leaving confirmation restores the glow, tutorial button, heading and saved message,
            // and hides the exit/continue row.
            if (exitTutorialBubbleShowingSwiped) {
                exitTutorialBubbleShowingSwiped = false;
                glowingImage.setVisibility(View.VISIBLE);
                tutorialButton.setVisibility(View.VISIBLE);
                messageTextTitle.setVisibility(View.VISIBLE);

                RelativeLayout tutorialExitConfBtnContainer = (RelativeLayout) view
                        .findViewById(R.id.tutorial_exit_conformation_btn_layout);
                tutorialExitConfBtnContainer.setVisibility(View.GONE);
                messageText.setText(actuatlText);
            }
            else {
                // Entering confirmation hides the button and heading and shows the exit/continue
                // row with localized labels and the exit message. The original text stays in
                // actuatlText for the way back.
                exitTutorialBubbleShowingSwiped = true;
                glowingImage.setVisibility(View.GONE);
                tutorialButton.setVisibility(View.GONE);
                messageTextTitle.setVisibility(View.INVISIBLE);

                RelativeLayout tutorialExitConfBtnLayout = (RelativeLayout) view
                        .findViewById(R.id.tutorial_exit_conformation_btn_layout);
                tutorialExitConfBtnLayout.setVisibility(View.VISIBLE);
                Button tutorialExitButton = (Button) tutorialExitConfBtnLayout.findViewById(R.id.tutorial_exit_btn);
                Button tutorialContinueButton = (Button) tutorialExitConfBtnLayout
                        .findViewById(R.id.tutorial_continue_btn);
                tutorialContinueButton.setText(TutorialUtil.getInstance().handleNewLine(
                        GapiConfig.getInstance().getMsgById("tutorial_continue_btn")));
                tutorialExitButton.setText(TutorialUtil.getInstance().handleNewLine(
                        GapiConfig.getInstance().getMsgById("tutorial_exit_btn")));

                new GameUIManager().setTypeFace(tutorialExitButton);
                new GameUIManager().setTypeFace(tutorialContinueButton);

                tutorialExitButton.setOnClickListener(this);
                tutorialContinueButton.setOnClickListener(this);
                messageText.setText(TutorialUtil.getInstance().handleNewLine(
                        GapiConfig.getInstance().getMsgById("tutorial_exit_message")));
            }

        }

    }

    /**
     * Fills the single-button form. Text longer than 128 characters widens the bubble: numofLines
     * is ceil(length / 4) minus 32. Example: 140 characters give 35 - 32 = 3, so with a 320-pixel
     * text width the bubble and text grow by 3 * 10 = 30 and the bubble moves left 15. Growth is
     * added to the current params, so repeated calls widen again.
     */
    public void update(String text, String bttntext, boolean showButton, String heading) {


        if (messageText != null) {
            int numofLines = (int) Math.ceil(text.length() / 4f) - 32;
            if (numofLines > 0) {

                RelativeLayout.LayoutParams bubblelp = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
                RelativeLayout.LayoutParams fishlp = (RelativeLayout.LayoutParams) fishImage.getLayoutParams();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
                RelativeLayout.LayoutParams headinglp = (RelativeLayout.LayoutParams) messageTextTitle
                        .getLayoutParams();

                bubblelp.width += (int) (numofLines * (lp1.width / 32f));

                // Moving the bubble left by half of its added width keeps it centred; the fish
                // moves by 1/64 of its own width.
                bubblelp.leftMargin -= (int) (numofLines * (lp1.width / 64f));
                fishlp.leftMargin -= (int) (numofLines * (fishlp.width / 64f));
                lp1.width += (int) (numofLines * (lp1.width / 32f));
                headinglp.width += (int) (numofLines * (headinglp.width / 32f));

                bubbleImage.setLayoutParams(bubblelp);
                messageText.setLayoutParams(lp1);
                messageTextTitle.setLayoutParams(headinglp);
                fishImage.setLayoutParams(fishlp);
            }
            messageText.setText(text);
            messageTextTitle.setText(heading);
            messageTextTitle.setVisibility(View.VISIBLE);
        }

        // Saved even when messageText is null, so switchBetweenTapathaOrNormal always has text to
        // restore.
        actuatlText = text;

        // The button row appears only when showButton is true and a label is given. An empty label
        // keeps the text from the layout.
        if (showButton && bttntext != null && tutorialButton != null) {

            buttonLayout.setVisibility(View.VISIBLE);
            glowingImage.setVisibility(View.VISIBLE);
            if (!bttntext.equals("")) {
                tutorialButton.setText(bttntext);
                new GameUIManager().setTypeFace(tutorialButton);
            }
            // Captured here so show can start the glow and dismiss can stop it.
            tutorialButtonAnimation = (AnimationDrawable) glowingImage.getBackground();

        }

        // Registered on every call, even when the button row stays hidden; a tap dismisses the
        // bubble.
        tutorialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Uses the same sizing and text handling as update but swaps to the second button and glow,
     * which initialize looks up only for non-flipped types. An empty label keeps the layout's text
     * and sets no glow animation.
     */
    public void updateType2(String text, String bttntext, String heading) {

        if (messageText != null) {
            int numofLines = (int) Math.ceil(text.length() / 4f) - 32;
            if (numofLines > 0) {

                RelativeLayout.LayoutParams bubblelp = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
                RelativeLayout.LayoutParams fishlp = (RelativeLayout.LayoutParams) fishImage.getLayoutParams();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
                RelativeLayout.LayoutParams headinglp = (RelativeLayout.LayoutParams) messageTextTitle
                        .getLayoutParams();

                bubblelp.width += (int) (numofLines * (lp1.width / 32f));

                bubblelp.leftMargin -= (int) (numofLines * (lp1.width / 64f));
                fishlp.leftMargin -= (int) (numofLines * (fishlp.width / 64f));
                lp1.width += (int) (numofLines * (lp1.width / 32f));
                headinglp.width += (int) (numofLines * (headinglp.width / 32f));

                bubbleImage.setLayoutParams(bubblelp);
                messageText.setLayoutParams(lp1);
                messageTextTitle.setLayoutParams(headinglp);
                fishImage.setLayoutParams(fishlp);
            }
            messageText.setText(text);
            messageTextTitle.setText(heading);
            messageTextTitle.setVisibility(View.VISIBLE);
        }

        actuatlText = text;

        tutorialButton.setVisibility(View.GONE);
        glowingImage.setVisibility(View.GONE);
        tutorialButton2.setVisibility(View.VISIBLE);
        glowingImage2.setVisibility(View.VISIBLE);

        if (bttntext != null && tutorialButton2 != null) {

            buttonLayout.setVisibility(View.VISIBLE);

            if (!bttntext.equals("")) {
                tutorialButton2.setText(bttntext);
                new GameUIManager().setTypeFace(tutorialButton2);
                tutorialButtonAnimation = (AnimationDrawable) glowingImage2.getBackground();
            }

        }

        tutorialButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Used by show for type 3. It clears any running move-out, makes the view visible again and
     * plays the enter animation.
     */
    public void viewMoveIn() {

        view.clearAnimation();

        view.setVisibility(View.VISIBLE);

        Animation moveInAnimation = AnimationUtils.loadAnimation(BaseActivity.getContext(),
                R.anim.fish_tutorial_dialog_animation);

        view.startAnimation(moveInAnimation);

    }


    /**
     * Slides the view out to the right. The view is hidden and onDestroy runs only when the
     * animation ends, so view stays set during the slide.
     */
    public void viewMoveOut() {

        Animation moveOutAnimation = AnimationUtils.loadAnimation(BaseActivity.getContext(), android.R.anim.slide_out_right);

        moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Checks view first because onDestroy may already have cleared it before the
                // animation ended.
                if (view != null) {
                    view.setVisibility(View.GONE);
                    view.clearAnimation();
                    onDestroy();
                }
            }
        });

        view.startAnimation(moveOutAnimation);

    }

}
