/*
 * Shows a modal dialog where the player picks one of up to seven offspring fish to breed into the
 * training tank. show() inflates the layout, finds seven fixed image and name slots, and fills
 * them in order with offspring whose trick-learning chance is above zero. The offspring it places
 * are kept in offSpringList, so each slot's tag indexes back into that list. Tapping a fish runs
 * the breed manager's breedOperation and, on success, resets the stored wish progress and the
 * tab's progress bar to 0; any tap then closes the dialog. Dismissal re-enables the two buttons
 * passed in by the caller and clears the static isShowing flag, which blocks a second dialog
 * meanwhile.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventBreedManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventOffSpringsModel;

import java.util.ArrayList;

public class TrainingEventFishSelectionScreen implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener  {

	/**
	 * Shared by every instance: set in show() and cleared only in onDismiss, so further show()
	 * calls do nothing while a selection dialog is open.
	 */
	public static boolean isShowing = false;
	
	private View view = null;
	private Dialog dialog = null;
	
	private TFTrainingEventBreedManager handler = null;
	/**
	 * Holds only the offspring that were given a slot, in slot order, so the entry at index i
	 * matches the tag of slot i.
	 */
	private ArrayList<TFTrainingEventOffSpringsModel> offSpringList = null;
	
	private TrainingEventTank trainingEventTank = null;
	private TrainingEventBreedTab tab = null;
	
	/**
	 * These buttons belong to the caller; this class only makes them clickable again when the
	 * dialog is dismissed.
	 */
	private Button tankBackgroundButton = null;
	private Button breedButton = null;
	private Button closeButton = null;
	
	private TextView chooseBreedableTextView = null;
	
	private ImageView fish1Image = null;
	private ImageView fish2Image = null;
	private ImageView fish3Image = null;
	private ImageView fish4Image = null;
	private ImageView fish5Image = null;
	private ImageView fish6Image = null;
	private ImageView fish7Image = null;
	
	private TextView fish1Name = null;
	private TextView fish2Name = null;
	private TextView fish3Name = null;
	private TextView fish4Name = null;
	private TextView fish5Name = null;
	private TextView fish6Name = null;
	private TextView fish7Name = null;
	
	public TrainingEventFishSelectionScreen(TFTrainingEventBreedManager handler, TrainingEventTank trainingEventTank,TrainingEventBreedTab tab, Button tankBackgroundButton, Button breedButton) {
		this.handler = handler;
		this.trainingEventTank = trainingEventTank;
		this.tab = tab;
		this.tankBackgroundButton = tankBackgroundButton;
		this.breedButton = breedButton;
	}
	
	/**
	 * Runs before any tap is handled, so a second tap cannot start another breed or another cancel
	 * while the dialog is closing.
	 */
	private void disableAllButtons() {
		fish1Image.setClickable(false);
		fish2Image.setClickable(false);
		fish3Image.setClickable(false);
		fish4Image.setClickable(false);
		fish5Image.setClickable(false);
		fish6Image.setClickable(false);
		fish7Image.setClickable(false);
		closeButton.setClickable(false);
	}
	
	/**
	 * Leaves the slot untouched, with no click listener, when the item or either view is null. The
	 * tag is the slot's index into offSpringList and is read back in onClick.
	 */
	private void setImageAndFishName(StoreVirtualItem item, ImageView image, TextView fishName, int tag) {
		if (item != null && image != null && fishName != null) {
			Bitmap bitmap = TextureManager.getInstance().getBitmap(item , "tricks/1");
			image.setImageBitmap(bitmap);
			image.setTag(Integer.valueOf(tag));
			image.setOnClickListener(this);
			
			fishName.setText(item.getName());
			GameUIManager uiManager = new GameUIManager();
			uiManager.setTypeFace(fishName, Typeface.NORMAL);
		}
	}
	
	@Override
	public void onClick(View v) {
		// All seven slot images share the id R.id.fishImage from their repeated sub-layout, so one
		// case handles every fish and the tag tells them apart.
		int id = v.getId();
		disableAllButtons();
		
		switch(id){
			case R.id.closeButton :
				dialog.cancel();
				break;
				
			case R.id.fishImage :
				// Example: tapping the third filled slot gives tag 2 and breeds
				// offSpringList.get(2).
				int tag = (Integer)v.getTag();
				trainingEventTank.getTankDB().setShowFishName(true);
				if (handler.breedOperation(trainingEventTank, offSpringList.get(tag).getItem() )) 
				{
					// Progress is reset only when breedOperation reports success; on failure the
					// stored value and the bar stay as they were.
					TFPreferencesManager.getDefaultSharedPreferences().putInteger("TRAINING_EVENT_FISH_WISH_PROGRESS", 0);
					tab.updateProgressBar(0);
				}
				// cancel() also dismisses the dialog, so onDismiss runs and restores the caller's
				// buttons on both paths.
				dialog.cancel();
				break;
				
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consuming back, menu and search keeps the dialog open, so only the close button or a
		// fish tap can end it.
		if(KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode){
			return true;
		}
		else{					
			return false;
		}
	}
	
	/**
	 * Runs however the dialog closes, and it is the only place that clears isShowing.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (tankBackgroundButton != null) {
			tankBackgroundButton.setClickable(true);
		}
		if (breedButton != null) {
			breedButton.setClickable(true);
		}
		
		isShowing = false;
	}
	
	public void show() {
		if (!isShowing) {
			isShowing = true;
			
			LayoutInflater layoutInflater = (LayoutInflater) TapFishActivity.getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	        if (layoutInflater != null) {
	        	view = layoutInflater.inflate(R.layout.trainingevent_training_fish_selection, null);
	        	ViewFactory.getInstance().scaleView(view);
	        	
				if (view != null) {
					closeButton = (Button) view.findViewById(R.id.closeButton);
					closeButton.setOnClickListener(this);
					
					RelativeLayout fish1 = (RelativeLayout) view.findViewById(R.id.fish_selection_1);
					if (fish1 != null) {
						fish1Image = (ImageView) fish1.findViewById(R.id.fishImage);
						fish1Name = (TextView) fish1.findViewById(R.id.fishName);
					}
					
					RelativeLayout fish2 = (RelativeLayout) view.findViewById(R.id.fish_selection_2);
					if (fish2 != null) {
						fish2Image = (ImageView) fish2.findViewById(R.id.fishImage);
						fish2Name = (TextView) fish2.findViewById(R.id.fishName);
					}
					
					RelativeLayout fish3 = (RelativeLayout) view.findViewById(R.id.fish_selection_3);
					if (fish3 != null) {
						fish3Image = (ImageView) fish3.findViewById(R.id.fishImage);
						fish3Name = (TextView) fish3.findViewById(R.id.fishName);
					}
					
					RelativeLayout fish4 = (RelativeLayout) view.findViewById(R.id.fish_selection_4);
					if (fish4 != null) {
						fish4Image = (ImageView) fish4.findViewById(R.id.fishImage);
						fish4Name = (TextView) fish4.findViewById(R.id.fishName);
					}
					
					RelativeLayout fish5 = (RelativeLayout) view.findViewById(R.id.fish_selection_5);
					if (fish5 != null) {
						fish5Image = (ImageView) fish5.findViewById(R.id.fishImage);
						fish5Name = (TextView) fish5.findViewById(R.id.fishName);
					}
					
					RelativeLayout fish6 = (RelativeLayout) view.findViewById(R.id.fish_selection_6);
					if (fish6 != null) {
						fish6Image = (ImageView) fish6.findViewById(R.id.fishImage);
						fish6Name = (TextView) fish6.findViewById(R.id.fishName);
					}
					
					RelativeLayout fish7 = (RelativeLayout) view.findViewById(R.id.fish_selection_7);
					if (fish7 != null) {
						fish7Image = (ImageView) fish7.findViewById(R.id.fishImage);
						fish7Name = (TextView) fish7.findViewById(R.id.fishName);
					}
					
					chooseBreedableTextView = (TextView) view.findViewById(R.id.chooseBreedableTextView);
					new GameUIManager().setTypeFace(chooseBreedableTextView);
					
					// This local list shadows the field. The field is rebuilt below with capacity
					// 7 and gets one entry per filled slot.
					ArrayList<TFTrainingEventOffSpringsModel> offSpringList = TFTrainingEventHandler.getInstance().getOffSpringList();
					// A null or empty source list leaves every slot blank, so only the close
					// button responds.
					int size = (offSpringList != null) ? offSpringList.size() : 0;
					if (offSpringList != null && size > 0) {
						this.offSpringList = new ArrayList<TFTrainingEventOffSpringsModel>(7);
						for (int i = 0; i < size; i++) {
							TFTrainingEventOffSpringsModel offSpring = offSpringList.get(i);
							// Null offspring and those with zero chance are skipped without using
							// a slot, so the filled slots stay packed. Example: if only entries 0
							// and 2 qualify, entry 0 fills slot 1 with tag 0 and entry 2 fills
							// slot 2 with tag 1.
							if (offSpring != null && offSpring.getChancesToLearnTrick() > 0) {
								// The current size is the next free slot index. It is read before
								// add(), so it equals the tag passed to that slot.
								switch(this.offSpringList.size()) {
									case 0 :
										setImageAndFishName(offSpring.getItem(), fish1Image, fish1Name, this.offSpringList.size());
										break;
									case 1 :
										setImageAndFishName(offSpring.getItem(), fish2Image, fish2Name, this.offSpringList.size());
										break;
									case 2 :
										setImageAndFishName(offSpring.getItem(), fish3Image, fish3Name, this.offSpringList.size());
										break;
									case 3 :
										setImageAndFishName(offSpring.getItem(), fish4Image, fish4Name, this.offSpringList.size());
										break;
									case 4 :
										setImageAndFishName(offSpring.getItem(), fish5Image, fish5Name, this.offSpringList.size());
										break;
									case 5 :
										setImageAndFishName(offSpring.getItem(), fish6Image, fish6Name, this.offSpringList.size());
										break;
									case 6 :
										setImageAndFishName(offSpring.getItem(), fish7Image, fish7Name, this.offSpringList.size());
										break;
								}
								this.offSpringList.add(offSpring);
							}
						}
					}
				}
			}
	        
			dialog = new Dialog(BaseActivity.getContext(), R.style.LigthGrey);
			dialog.setContentView(view);
			dialog.setOnKeyListener(this);
			// The dismiss listener ties the reset of isShowing and of the caller's buttons to the
			// dialog's lifetime.
			dialog.setOnDismissListener(this);
	
			System.gc();
			dialog.show();
		}
	}
}
