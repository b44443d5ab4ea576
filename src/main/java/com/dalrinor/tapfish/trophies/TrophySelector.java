/*
 * Shows a single shared popup with two clickable panels and a close button. getInstance inflates
 * the layout and builds the dialog on first use only. Any click disables the panels and cancels
 * the dialog. The dismiss listener then re-enables the activity's operations and the panels.
 * onDestroy clears the shared reference, so the next getInstance builds a fresh dialog.
 */
package com.dalrinor.tapfish.trophies;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;

public class TrophySelector implements OnClickListener {

	public static TrophySelector trophySelectorPopUp = null;

	private View view = null;
	private Dialog trophySelectorDialog = null;
	private LayoutInflater layoutInflater = null;
	
	private RelativeLayout collectibles = null;
	private RelativeLayout trophies = null;
	
	private Button closeButton = null;
	private TextView limitedCollectibles=null;
	private TextView extendedTrophies = null;
	/**
	 * Needs both the BaseActivity context and the TapFishActivity activity to exist when it is
	 * first called.
	 */
	private TrophySelector() {

		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trophyselectorpopup,(ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));
		trophySelectorDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		trophySelectorDialog.setContentView(view);
		// Field initializers run before the constructor body, so onDismissListener is already set
		// here.
		trophySelectorDialog.setOnDismissListener(onDismissListener);
		
		collectibles = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		trophies = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
		
		closeButton =(Button)view.findViewById(R.id.trophySelector_closeBtn);
		limitedCollectibles = (TextView)view.findViewById(R.id.textView1);
		extendedTrophies= (TextView)view.findViewById(R.id.textView2);
		
		new GameUIManager().setTypeFace(limitedCollectibles, Typeface.NORMAL);
		new GameUIManager().setTypeFace(extendedTrophies, Typeface.NORMAL);
		
		
		collectibles.setOnClickListener(this);
		trophies.setOnClickListener(this);
		
		closeButton.setOnClickListener(this);
	}

	public static TrophySelector getInstance() {
		if (trophySelectorPopUp==null){
			trophySelectorPopUp = new TrophySelector();
			return trophySelectorPopUp;
		}
		return trophySelectorPopUp;
	}

	/**
	 * The dialog is shown only if the view was inflated.
	 */
	public void show() {
		System.gc();
		if (view != null) {
			trophySelectorDialog.show();
		}
	}

	/**
	 * Clears the static reference; the next getInstance call builds a new dialog with the current
	 * context.
	 */
	public static void onDestroy() {
		trophySelectorPopUp=null;
	}


	public void hide() {
		if (trophySelectorDialog.isShowing()) {
			// cancel also dismisses the dialog, which fires onDismissListener and re-enables the
			// panels and the activity.
			trophySelectorDialog.cancel();
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Disabling the panels before hiding keeps further taps from registering while the dialog
		// closes; onDismiss turns them back on.
		EnableDisableOptions(false);
		hide();
		switch (id) {  
		}
	}

	OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			TapFishActivity.getActivity().EnableAllOperations();
			EnableDisableOptions(true);
		}
	};
	
	public void EnableDisableOptions(boolean enabled){
		collectibles.setClickable(enabled);
		trophies.setClickable(enabled);
	}

}
