/*
 * Builds a gray overlay for the tutorial and toggles the game's own buttons around it. The
 * constructor inflates and scales the overlay layout and makes its top panel swallow taps, but it
 * stays detached until instantiate adds it to the activity's tutorial container. The other methods
 * reach into the activity's view tree to switch the five slider tool buttons, the option, breed
 * and store buttons, and the shortcut buttons and labels between usable and unusable.
 */
package com.dalrinor.tapfish.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.util.ViewFactory;

public class TutorialGrayoutControls
{
private	TapFishActivity tfActivity;
private RelativeLayout tutorialViewContainer;
private View grayoutView;
/**
 * The activity and its tutorialViewContainer are read once here, so the activity must already
 * exist when this object is built.
 */
public TutorialGrayoutControls()
{
	tfActivity  =TapFishActivity.getActivity(); 
	tutorialViewContainer=tfActivity.tutorialViewContainer;
	LayoutInflater inflater = (LayoutInflater) tfActivity.getSystemService(tfActivity.LAYOUT_INFLATER_SERVICE);
	// With a null parent the inflated view is attached to nothing; it only appears on screen once
	// instantiate is called.
	grayoutView= inflater.inflate(R.layout.grayoutcontrols, null);
	ViewFactory.getInstance().scaleView(grayoutView);
	// Consumes taps on the top panel so they do not reach the views underneath
	grayoutView.findViewById(R.id.grayout_topPanelRelativeLayout).setOnClickListener(new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
		}
	});
	
	}

/**
 * Only clickability changes, so the five slider buttons stay visible while the tutorial is in
 * front of them.
 */
public void disableToolButtons()
{
	tfActivity.findViewById(R.id.foodSliderButton).setClickable(false);
	tfActivity.findViewById(R.id.fishEggSliderButton).setClickable(false);
	tfActivity.findViewById(R.id.loveSliderButton).setClickable(false);
	tfActivity.findViewById(R.id.cleanSliderButton).setClickable(false);
	tfActivity.findViewById(R.id.pointerSliderButton).setClickable(false);
}
public void enableToolButtons()
{
	tfActivity.findViewById(R.id.foodSliderButton).setClickable(true);
	tfActivity.findViewById(R.id.fishEggSliderButton).setClickable(true);
	tfActivity.findViewById(R.id.loveSliderButton).setClickable(true);
	tfActivity.findViewById(R.id.cleanSliderButton).setClickable(true);
	tfActivity.findViewById(R.id.pointerSliderButton).setClickable(true);
}
/**
 * Unlike the tool button pair, one flag both enables and disables the option, breed and store
 * buttons.
 */
public void enabledButtons(boolean enabled)
{
	tfActivity.findViewById(R.id.optionButton).setClickable(enabled);
	tfActivity.findViewById(R.id.breedButton).setClickable(enabled);
	tfActivity.findViewById(R.id.storeOptionButton).setClickable(enabled);
}

public View getGrayoutView() 
{
	return grayoutView;
}

/**
 * INVISIBLE keeps each hidden view's layout space, so the surrounding views do not shift.
 */
protected void hideShotcutButtons() 
{
	tfActivity.findViewById(R.id.backgroundOptionButton).setVisibility(View.INVISIBLE);
	tfActivity.findViewById(R.id.optionButton).setVisibility(View.INVISIBLE);
	tfActivity.findViewById(R.id.optionSliderTextView).setVisibility(View.INVISIBLE);
	tfActivity.findViewById(R.id.storeOptionButtonLayout).setVisibility(View.INVISIBLE);
	tfActivity.findViewById(R.id.storeOptionTextView).setVisibility(View.INVISIBLE);
	tfActivity.findViewById(R.id.breedButton).setVisibility(View.INVISIBLE);
	tfActivity.findViewById(R.id.breedTextView).setVisibility(View.INVISIBLE);	
}
protected void showShotcutButtons()
{
	
}
public void instantiate() 
{
	// A view can have only one parent, so calling this a second time without removing grayoutView
	// first throws IllegalStateException.
	tutorialViewContainer.addView(grayoutView);
}


}
