/*
 * Builds a yes/no popup in one reusable Dialog, inflated once in the constructor. It is used in
 * two ways. show presents a hire-a-pro offer with a currency icon and amount. showDiscardFishPopup
 * reuses the same text views for a title, description and detail. Either way, a button click
 * closes the dialog and then forwards to the listener stored by the most recent of those two
 * calls.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;

public class TrainingEventHireAProScreen implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

		private Dialog dialog = null;
		private View view = null;
		/**
		 * Replaced by each show or showDiscardFishPopup call; a null listener means clicks only
		 * close the dialog.
		 */
		private ITrainingEventHireAProListener hireAProListener = null;
		private Button noButton = null;
		private Button yesButton = null;
		private TextView hireAProText = null;
		private TextView guaranteeText = null;
		private TextView successfulTrainingText = null;
		private TextView hireAProBucksAmount = null;
		private ImageView hireAProBucksImageView = null;
		/**
		 * Icon bitmap loaded uncached in show; onDismiss drops the reference.
		 */
		private Bitmap hireAProBucksBitmap = null;
		
		public TrainingEventHireAProScreen() {
			LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				view = inflater.inflate(R.layout.trainingevent_trainingmethod_pro,
						(ViewGroup) TapFishActivity.getActivity().findViewById(
								R.layout.game));

				if (view != null) {
					hireAProText = (TextView) view.findViewById(R.id.hireAProText);
					guaranteeText = (TextView) view.findViewById(R.id.guaranteeText);
					successfulTrainingText = (TextView) view.findViewById(R.id.successfulTrainingText);
					hireAProBucksAmount = (TextView) view.findViewById(R.id.hireAProBucksAmount);
					noButton = (Button) view.findViewById(R.id.noButton);
					yesButton = (Button) view.findViewById(R.id.yesButton);
					hireAProBucksImageView = (ImageView) view.findViewById(R.id.hireAProBucksImageView);
					noButton.setOnClickListener(this);
					yesButton.setOnClickListener(this);
					
					new GameUIManager().setTypeFace(hireAProText, Typeface.NORMAL);
					new GameUIManager().setTypeFace(guaranteeText, Typeface.NORMAL);
					new GameUIManager().setTypeFace(successfulTrainingText, Typeface.NORMAL);
					new GameUIManager().setTypeFace(hireAProBucksAmount, Typeface.NORMAL);
					noButton.setTypeface(new GameUIManager().getFontTypeFace(), Typeface.NORMAL);
					yesButton.setTypeface(new GameUIManager().getFontTypeFace(), Typeface.NORMAL);
										
					hireAProBucksImageView.setImageBitmap(null);
					
					dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
					dialog.setContentView(view);
					dialog.setOnKeyListener(this);
					dialog.setOnDismissListener(this);

				}
			}

		}

		/**
		 * Both buttons are switched together: off at the start of onClick, on again in show, in
		 * the default click branch and in onDismiss.
		 */
		private void actionOnUI(boolean enabled) {
			noButton.setEnabled(enabled);
			yesButton.setEnabled(enabled);
		}

		

		/**
		 * The currency type is matched ignoring case against "bucks" and "coins"; any other value
		 * leaves the image empty as onDismiss last left it. The amount text is only replaced when
		 * non-null.
		 */
		public void show(ITrainingEventHireAProListener trainingEventHireAProListener, String hireAProBucksAmountText, String hireAProBucksType) {
			System.gc();
			if (view != null) {
				actionOnUI(true);
				
				if(hireAProBucksType.equalsIgnoreCase("bucks")){
					hireAProBucksBitmap = TextureManager.getInstance().getNonCachedBitmap( "toppanel_fishbucks");
					if(hireAProBucksImageView!=null && hireAProBucksBitmap!=null && !hireAProBucksBitmap.isRecycled())
					hireAProBucksImageView.setImageBitmap(hireAProBucksBitmap);
				}else if(hireAProBucksType.equalsIgnoreCase("coins")){
					hireAProBucksBitmap = TextureManager.getInstance().getNonCachedBitmap( "toppanel_coins");
					if(hireAProBucksImageView!=null && hireAProBucksBitmap!=null && !hireAProBucksBitmap.isRecycled())
					hireAProBucksImageView.setImageBitmap(hireAProBucksBitmap);
				}
				
				if(hireAProBucksAmountText!=null){
					hireAProBucksAmount.setText(hireAProBucksAmountText);
				}
				
				// Stored before the dialog is shown, so the first click finds it set.
				hireAProListener = trainingEventHireAProListener;
				
				dialog.show();
			}
		}
		
		@Override
		public void onClick(View v) {
			actionOnUI(false);
			
			switch (v.getId()) {

			case R.id.yesButton:
				// The dialog is cancelled before the listener runs, in both the yes and no
				// branches.
				hide();
				if (hireAProListener != null) {
					hireAProListener.onYesClick();
				}
				break;
			
			case R.id.noButton:
				hide();
				if (hireAProListener != null) {
					hireAProListener.onNoClick();
				}
				break;
				
			default:
				actionOnUI(true);
				break;
			}
		}

		public void hide() {
			dialog.cancel();
		}
		
		@Override
		public boolean onKey(DialogInterface dialoginterface, int keyCode,
				KeyEvent keyevent) {
			// Back, menu and search are consumed, so only yes or no closes the popup.
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		}
		
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Buttons are turned back on and the icon is cleared, so the next show starts from an
			// empty image.
			actionOnUI(true);
			hireAProBucksImageView.setImageBitmap(null);
			hireAProBucksBitmap = null;
		}

		/**
		 * Overwrites the three texts and hides the icon and amount views. Neither this method nor
		 * show restores their visibility or the hire-a-pro texts afterward.
		 */
		public void showDiscardFishPopup(
				ITrainingEventHireAProListener trainingEventDiscardFishListener,
				String title, String desc, String detail) {
			hireAProText.setText(title);
			guaranteeText.setText(desc);
			successfulTrainingText.setText(detail);
			hireAProBucksImageView.setVisibility(View.GONE);
			hireAProBucksAmount.setVisibility(View.GONE);
			hireAProListener=trainingEventDiscardFishListener;
			dialog.show();
			
		}
		
		
		
}
