package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.menu.InputDialogNotificationListener;

/**
 * This popup is displayed whenever a user want to input some text by editing the value in the text field.
 * 
 */
public class InputDialogPopup extends TapFishPopUp implements View.OnClickListener {

    /**
     * This flag is static and shared by all instances; show resets it each time.
     */
    public static boolean isOkPressed = false;
    private Dialog inputDialog = null;
    private View view = null;
    private LayoutInflater layoutInflater = null;

    private Button okButton = null;
    private Button cancelButton = null;
    private Button closeButton = null;
    private EditText editText = null;
    private TextView heading = null;
    public boolean isCancelPressed = false;

    private InputDialogNotificationListener notification = null;

    public InputDialogPopup() {

        layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.input_popup,
                (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

        okButton = (Button) view.findViewById(R.id.okButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        closeButton = (Button) view.findViewById(R.id.input_popup_closeBtn);
        editText = (EditText) view.findViewById(R.id.editText);
        heading = (TextView) view.findViewById(R.id.heading);

        new GameUIManager().setStandardButton(okButton, R.layout.button_pressed);
        new GameUIManager().setStandardButton(cancelButton, R.layout.button_pressed);
        new GameUIManager().setTypeFace(heading, Typeface.NORMAL);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        inputDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
        inputDialog.setContentView(view);

        inputDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * This method is called on Destroy.
     * 
     */
    public static void onDestroy() {

    }

    /**
     * This method is used to show the popup
     * 
     */
    public void show() {
    }

    /**
     * This method is used to access the popup with specified parameters.
     * 
     * @param heading heading text
     * @param defaultText initial text of the input field
     * @param okText label of the ok button
     * @param cancelText label of the cancel button
     * @param bOkVisible whether the ok button is visible
     * @param bCancelVisible whether the cancel button is visible
     * @param notification listener for ok, cancel and dismiss
     * @param maxLength maximum input length, applied only if greater than 0
     */
    public void show(String heading , String defaultText , String okText , String cancelText , boolean bOkVisible , boolean bCancelVisible , InputDialogNotificationListener notification , int maxLength){
        System.gc();

        if(view != null){
            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
            closeButton.setEnabled(true);

            // Both flags are cleared so a previous answer is not read as belonging to this
            // showing.
            isOkPressed = false;
            isCancelPressed = false;

            TapFishActivity.getActivity().DisableAllOperations();

            this.heading.setText(heading);
            // The string concatenation turns a null defaultText into the literal text "null".
            this.editText.setText(""+defaultText);

            // A maxLength of 0 or less leaves whatever filters the field already has, including a
            // limit set by an earlier show.
            if(maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }

            okButton.setText(okText);
            cancelButton.setText(cancelText);
            // INVISIBLE keeps the button's layout space, so hiding one does not shift the other.
            this.okButton.setVisibility(bOkVisible ? View.VISIBLE : View.INVISIBLE);
            this.cancelButton.setVisibility(bCancelVisible ? View.VISIBLE : View.INVISIBLE);

            // A null listener is allowed; OK, Cancel and dismiss then only change the flags and
            // buttons.
            this.notification = notification;
            
            inputDialog.show();
            PopUpManager.getInstance().isInputDialogPopupShowing = true;

        }

    }

    /**
     * This method is used to hide the popup
     * 
     */
    public void hide() {
        inputDialog.cancel();
    }

    /**
     * The text is read before anything else. OK and Cancel only notify the listener and do not
     * hide the dialog, so their buttons stay disabled until something dismisses it.
     */
    @Override
    public void onClick(View v) {
        Button returnBtn = (Button) v;
        int returnValue = returnBtn.getId();
        String enteredText = editText.getText().toString();
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        closeButton.setEnabled(false);

        switch (returnValue) {

        // Close skips onOk and onCancel; the listener hears of it only through onDismiss.
        case R.id.input_popup_closeBtn:
            hide();
            break;

        case R.id.okButton:
            isOkPressed = true;
            if (notification != null)
                notification.onOk(enteredText);
            break;

        case R.id.cancelButton:
            isCancelPressed = true;
            if (notification != null)
                notification.onCancel(enteredText);
            break;

        }
    }

    /**
     * onDismiss runs for every way the dialog closes and always receives the current field text.
     * Operations are restored on the neighbor view if it is showing, otherwise on the main game.
     */
    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (notification != null)
                notification.onDismiss(editText.getText().toString());
            
            if (SocialManager.getInstance().neighborShowing) {
                SocialManager.getInstance().EnableNeighborOperations();
            } else {
                TapFishActivity.getActivity().EnableAllOperations();
            }

            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
            closeButton.setEnabled(true);

            PopUpManager.getInstance().removeFromMap(InputDialogPopup.class);
        }
    };

}
