/*
 * Shows the spin-for-free reward popup as one shared Dialog, built once from the dailyspindialog
 * layout. getInstance creates it lazily. show() fills in the texts, the image and which buttons
 * are visible, then displays it. Button clicks go to a SpinForFreeDialogListener, and closing the
 * dialog resets its view for the next show. Buttons are disabled on the first click to block
 * repeat taps, and are enabled again by show() or on dismiss. onDestroy drops the shared instance,
 * so the next getInstance rebuilds the dialog with the context BaseActivity returns at that time.
 */
package com.dalrinor.tapfish.spinforfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;

public class SpinForFreeAwardDialog implements OnClickListener {

    /**
     * Shared instance: null until the first getInstance call, and null again after onDestroy.
     */
    private static SpinForFreeAwardDialog rewardDialog = null;
    
    private LayoutInflater inflater = null;
    /**
     * Receives the ok, cancel and dismiss callbacks; it is kept across showings until show() is
     * passed a non-null replacement.
     */
    private SpinForFreeDialogListener dialogNotification = null;
    private TextView congratHeading = null;
    private TextView winningHeading = null;
    private TextView movetotankHeading = null;
    private ImageView rewardImage = null;
    private View view = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Dialog dialog = null;
   
    private SpinForFreeAwardDialog() {
        initDialog();
    }
    
    /**
     * Builds the dialog on the first call only; later calls return the same object with its
     * existing views.
     */
    public static SpinForFreeAwardDialog getInstance() {
        if (rewardDialog == null) {
            rewardDialog = new SpinForFreeAwardDialog();
        }
        return rewardDialog;
    }
    
    private void initDialog() {
        // The views and the Dialog are bound to whatever context BaseActivity returns at this
        // moment, and that context is kept until onDestroy forces a rebuild.
        inflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dailyspindialog, null);
        
        congratHeading = (TextView) view.findViewById(R.id.congratHeading);
        winningHeading = (TextView) view.findViewById(R.id.winningHeading);
        movetotankHeading = (TextView) view.findViewById(R.id.movetotank);
        rewardImage = (ImageView) view.findViewById(R.id.rewardImage);
        okButton = (Button) view.findViewById(R.id.okButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        
        // Each call creates a new GameUIManager only to read the game font; the heading is larger
        // than the two lines below it.
        congratHeading.setTypeface(new GameUIManager().getFontTypeFace());
        congratHeading.setTextSize(20f);
        winningHeading.setTypeface(new GameUIManager().getFontTypeFace());
        winningHeading.setTextSize(16f);
        movetotankHeading.setTypeface(new GameUIManager().getFontTypeFace());
        movetotankHeading.setTextSize(16f);
        
        new GameUIManager().setStandardButton(cancelButton,R.layout.button_pressed);
        new GameUIManager().setStandardButton(okButton,R.layout.button_pressed);
        
        // Both buttons route to onClick, which tells them apart by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
       
        dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
        dialog.setContentView(view);
        dialog.setOnKeyListener(onKeyListener);
        dialog.setOnDismissListener(dismisslistner);
    }
    
    /**
     * Only clears the static reference; the Dialog itself is not dismissed here.
     */
    public static void onDestroy() {
        rewardDialog = null;
    }
    
    public boolean getisDialogShowing() {
        boolean isShowing = false;
        if (dialog != null) {
            isShowing = dialog.isShowing();
        }
        return isShowing;
    }
    
    /**
     * cancel() goes on to dismiss the dialog, so dismisslistner runs and the listener's onDismiss
     * is called.
     */
    public void hide() {
        if(dialog != null) {
            dialog.cancel();
        }
    }
    
    // Swallows the back key so the dialog can only be closed through its buttons
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        }
    };
    
    /**
     * Runs after every close. It notifies the listener first, then blanks the button labels and
     * drops the bitmap reference so the image can be freed, and re-enables the buttons that
     * onClick disabled.
     */
    DialogInterface.OnDismissListener dismisslistner = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            if (dialogNotification != null) {
                dialogNotification.onDismiss();
            }
            
            if (okButton != null) {
               okButton.setText("");
            }
            if (cancelButton != null) {
                cancelButton.setText("");
            }
            if (rewardImage != null) {
                rewardImage.setImageBitmap(null);
            }
            
            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    };
    
    public void onClick(View v) {
        // Stays 0 for a view that is not a Button; any id that no case matches ends in hide().
        int id = 0;
        if (v instanceof Button) {
            id = ((Button) v).getId();
        }
        
        // Disabled before dispatch so a second tap cannot fire onOk or onCancel again. The ok and
        // cancel branches leave the dialog open unless the listener closes it, for example through
        // hide().
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        switch (id) {
            case R.id.okButton:
                dialogNotification.onOk();
                break;
            case R.id.cancelButton:
                dialogNotification.onCancel();
                break;
            case R.id.dialog_yes_closeBtn: {
                break;
            }
            default:
                hide();
                break;
        }
    }
    
    /**
     * The flags control visibility. rewardVis shows rewardBitmap, and okVis and cancelVis show the
     * buttons. A null dialogListener keeps the listener from the previous call.
     */
    public void show(String congratText, String winningText, String movetotankText,
                     String okText, String cancelText, boolean rewardVis, boolean okVis, boolean cancelVis,
                     Bitmap rewardBitmap, SpinForFreeDialogListener dialogListener) {
        // Only asks the VM to collect garbage; it runs before each new reward bitmap is attached.
        System.gc();
        // Rebuilds the views only if no Dialog exists yet.
        if (dialog == null) {
            initDialog();
        }
        
        // A previous click leaves both buttons disabled if dismiss has not run since then, so they
        // are enabled for this showing.
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
        
        if (dialogListener != null) {
            dialogNotification = dialogListener;
        }
        
        congratHeading.setText(congratText);
        winningHeading.setText(winningText);
        movetotankHeading.setText(movetotankText);
        // With rewardVis false the previous bitmap is not replaced, only hidden; dismisslistner is
        // what clears it.
        if (rewardVis) {
            rewardImage.setImageBitmap(rewardBitmap);
            rewardImage.setVisibility(View.VISIBLE);
        } else {
            rewardImage.setVisibility(View.GONE);
        }
        if (okVis) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        if (cancelVis) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        
        dialog.show();
    }
}
