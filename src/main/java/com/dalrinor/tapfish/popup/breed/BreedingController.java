/*
 * Shows a dialog whose two tab buttons swap the breeding-lab and mystery-lab views into one shared
 * container. A lazily built instance inflates the breedmanager layout, wires three buttons, starts
 * on the breeding-lab view and wraps everything in a transparent Dialog, which show then displays.
 * The close button, a cancel, or cancelDialog empties the container and clears the shared
 * instance. The next getInstance then builds a fresh dialog and fresh views.
 */
package com.dalrinor.tapfish.popup.breed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.TapFishConfig;

public class BreedingController {
	private Context context = null;
	/**
	 * Shared instance: getInstance sets it, and it is cleared when the dialog is cancelled or when
	 * cancelDialog runs.
	 */
	private static BreedingController breedingController = null;
	LayoutInflater layoutInflater = null;
	Button btnBreedingLab = null;
	Button btnMysteryLab = null;
	Button btnClose = null;
	View controllerView = null;
	RelativeLayout breedContainer = null;
	View breedView = null;
	Dialog breedDialog = null;

	private BreedingController(Context context) {
		this.context = context;
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		final Activity activity = (Activity) context;
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		controllerView = layoutInflater.inflate(R.layout.breedmanager,
				(ViewGroup) activity.findViewById(R.layout.game));
		btnBreedingLab = (Button) controllerView
				.findViewById(R.id.breeding_lab);
		btnBreedingLab.setOnClickListener(breedingClickListener);
		btnMysteryLab = (Button) controllerView.findViewById(R.id.mystery_lab);
		btnMysteryLab.setOnClickListener(mysteryClickListener);
		btnClose = (Button) controllerView.findViewById(R.id.breed_closeBtn);
		btnClose.setOnClickListener(closeClickListener);
		breedContainer = (RelativeLayout) controllerView
				.findViewById(R.id.breed_container_layout);
		// The dialog opens on the breeding-lab tab, whose view BreedManager builds from the
		// config's breeding-lab store.
		breedView = BreedManager.getInstance(context,
				TapFishConfig.getInstance(context).breedingLabStore)
				.getBreedView();
		breedContainer.addView(breedView);

		breedDialog = new Dialog(context, R.style.Transparent);
		breedDialog.setContentView(controllerView);
		// A back-press cancels the dialog, and so does the close button through cancel; both
		// routes reach onCancelListener, which tears down the state.
		breedDialog.setOnCancelListener(onCancelListener);
	}

	public void show() {
		if (breedDialog != null) {
			breedDialog.show();
		}
	}

	/**
	 * Later calls ignore the context argument and return the same dialog until a cancel or
	 * cancelDialog resets the instance.
	 */
	public static BreedingController getInstance(Context context) {
		if (breedingController == null) {
			breedingController = new BreedingController(context);
		}
		return breedingController;
	}

	private View.OnClickListener breedingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The pressed background marks the active tab, and the other tab's button goes back to
			// the normal background.
			btnBreedingLab
					.setBackgroundResource(R.drawable.button_normal_pressed);
			btnMysteryLab.setBackgroundResource(R.drawable.button_normal);
			// Removing the current view before adding the new one keeps exactly one lab view in
			// the container.
			breedContainer.removeView(breedView);
			breedView = BreedManager.getInstance(context,
					TapFishConfig.getInstance(context).breedingLabStore)
					.getBreedView();
			breedContainer.addView(breedView);
		}
	};

	private View.OnClickListener mysteryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			btnBreedingLab.setBackgroundResource(R.drawable.button_normal);
			btnMysteryLab
					.setBackgroundResource(R.drawable.button_normal_pressed);
			breedContainer.removeView(breedView);
			// The mystery tab takes its view from MysteryBreedManager, built from the config's
			// mystery-lab store.
			breedView = MysteryBreedManager.getInstance(context,
					TapFishConfig.getInstance(context).mysteryLabStore)
					.getBreedView();
			breedContainer.addView(breedView);

		}
	};

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			breedDialog.hide();
			breedContainer.removeAllViews();
			// Nulling the shared instance drops this controller, so reopening builds a new one
			// with freshly inflated views.
			breedingController = null;
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// cancel is used rather than dismiss so that the cancel listener runs the same
			// teardown as a back-press.
			breedDialog.cancel();
		}
	};

	public void cancelDialog() {
		// Dismissing does not fire the cancel listener, so the teardown steps are repeated here.
		breedDialog.dismiss();
		breedContainer.removeAllViews();
		breedingController = null;
	}
}
