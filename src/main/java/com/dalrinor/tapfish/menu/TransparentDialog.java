/*
 * Singleton holding an invisible, non-cancelable dialog tied to the current activity, rebuilt
 * whenever BaseActivity's context changes. show requests a garbage collection and then displays
 * the dialog; hide cancels it. When dismissed, it re-enables neighbor operations if a neighbor is
 * showing, and all game operations otherwise.
 */
package com.dalrinor.tapfish.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;

public class TransparentDialog {
	private static TransparentDialog transparentDialog = null;
	private Dialog invisibleDialog =null;
	private Context ownerContext = null;
	
	private TransparentDialog() {
		ownerContext = BaseActivity.getContext();
		invisibleDialog =new Dialog(ownerContext, R.style.TransparentDialog);
		invisibleDialog.setContentView(R.layout.invisible);
		// The back key cannot close it; only hide, through cancel, does.
		invisibleDialog.setCancelable(false);
		// The onDismissListener field initializer has already run, so the listener is non-null
		// here.
		invisibleDialog.setOnDismissListener(onDismissListener);
	}

	public static TransparentDialog getInstance() {
		// Like DialogManager, this instance is rebuilt when the activity changes.
		if (transparentDialog == null || transparentDialog.ownerContext != BaseActivity.getContext()) {
			transparentDialog = new TransparentDialog();
		}
		return transparentDialog;
	}

	public void show() {
		// System.gc is only a hint to the runtime; it does not guarantee a collection.
		System.gc();
		if(invisibleDialog!=null){
			invisibleDialog.show();
		}
	}
	public void hide() {
		if (invisibleDialog != null) {
			invisibleDialog.cancel();
		}
	}

	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (SocialManager.getInstance().neighborShowing) {
				SocialManager.getInstance().EnableNeighborOperations();
			} else {
				// All operations are re-enabled without the popup and null checks that
				// DialogManager applies.
				TapFishActivity.getActivity().EnableAllOperations();
			}			
		}
	};

};
