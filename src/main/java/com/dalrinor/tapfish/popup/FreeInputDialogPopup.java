/*
 * Shows a single-line text input dialog with a heading and up to two buttons, and reports the
 * result to an InputDialogNotificationListener. show fills in the text and labels, resets the
 * pressed flags, disables game operations and opens the dialog. onClick serves the ok, cancel and
 * close buttons; ok and cancel only notify the listener and disable the buttons, while close calls
 * hide(). On dismissal the listener receives the current text, operations are re-enabled for
 * either the neighbor view or the whole game, and the class is removed from the PopUpManager map.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class FreeInputDialogPopup extends TapFishPopUp implements View.OnClickListener
{

    private Dialog inputDialog = null;
    private View view = null;
    private LayoutInflater layoutInflater = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button closeButton = null;
    private EditText editText = null;
    private TextView heading = null;
    /**
     * Set by onClick and reset on each show, so they tell which button was pressed during the
     * current showing.
     */
    public boolean isOkPressed = false;
    public boolean isCancelPressed = false;

    private InputDialogNotificationListener notification = null;

    public FreeInputDialogPopup()
    {
        layoutInflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.free_input_popup, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
        okButton = (Button)view.findViewById(R.id.okButton);
        cancelButton = (Button)view.findViewById(R.id.cancelButton);
        closeButton = (Button)view.findViewById(R.id.input_popup_closeBtn);
        editText = (EditText)view.findViewById(R.id.editText);
        heading = (TextView)view.findViewById(R.id.heading);

        editText.setSingleLine();

        new GameUIManager().setStandardButton(okButton , R.layout.button_pressed);
        new GameUIManager().setStandardButton(cancelButton , R.layout.button_pressed);
        new GameUIManager().setTypeFace(heading , 0);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        inputDialog = new Dialog(BaseActivity.getContext() , R.style.Transparent);
        inputDialog.setContentView(view);
        inputDialog.setOnDismissListener(onDismissListener);
    }

    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
    {
        public void onDismiss(DialogInterface dialog)
        {
            // Called on every dismissal, including after ok or cancel, with whatever text is in
            // the field at that moment.
            if(notification != null)
                notification.onDismiss(editText.getText().toString());
            // When a neighbor's view is open, only neighbor operations are restored, not the whole
            // game.
            if(SocialManager.getInstance().neighborShowing)SocialManager.getInstance().EnableNeighborOperations();
            else TapFishActivity.getActivity().EnableAllOperations();
            // The buttons are re-enabled because onClick disables them on any press.
            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
            closeButton.setEnabled(true);
            PopUpManager.getInstance().removeFromMap(FreeInputDialogPopup.class);
        }
    };

    /**
     * Only the labels and visibility change between calls; the layout and listeners are the ones
     * created once by the constructor.
     */
    public void show(String headingText ,String text , String okText , String cancelText , boolean isOkVisible , boolean isCancelVisible , InputDialogNotificationListener notification)
    {
    	System.gc();
    	// view is assigned only in the constructor, so this guards against a failed inflate.
    	if(view == null)
    	{
    		return;
    	}
    	okButton.setEnabled(true);
    	cancelButton.setEnabled(true);
    	closeButton.setEnabled(true);
    	isOkPressed = false;
    	isCancelPressed = false;
        TapFishActivity.getActivity().DisableAllOperations();
        heading.setText(headingText);
        // String concatenation turns a null text into the literal string null.
        editText.setText(""+text);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        // INVISIBLE keeps each hidden button's space in the layout.
        okButton.setVisibility(isOkVisible?View.VISIBLE:View.INVISIBLE);
        cancelButton.setVisibility(isCancelVisible?View.VISIBLE:View.INVISIBLE);
        this.notification = notification;
        inputDialog.show();
        PopUpManager.getInstance().isInputDialogPopupShowing = true;
    }

    public void hide()
    {
        inputDialog.cancel();
    }

    public static void onDestroy()
    {

    }

    public void show()
    {

    }

    public void onClick(View view)
    {
        int viewId = ((Button)view).getId();
        String text = editText.getText().toString();
        // All three buttons are disabled before dispatch, so a second tap on any of them is
        // ignored until show or the dismiss listener enables them again.
        okButton.setEnabled(false);
    	cancelButton.setEnabled(false);
    	closeButton.setEnabled(false);
        switch (viewId) {
            case R.id.okButton:
                isOkPressed = true;
                if(notification != null)notification.onOk(text);
                break;
            case R.id.cancelButton:
                isCancelPressed = true;
                if(notification != null)notification.onCancel(text);
                break;
            // After hide() the close case runs on into default, which only breaks.
            case R.id.input_popup_closeBtn:
                hide();
            default:
                break;
        }
    }
}
