/*
 * Fills a home tab of seven fish slots, each with a thumbnail, name, trained count and loading
 * bar, plus a reward list. The constructor reads the offspring list and trained counts from the
 * TFTrainingEventHandler singleton. It then looks up each slot's child views inside the screen's
 * view, sets their font, and keeps only offspring whose chance to learn a trick is above zero.
 * show() blanks every slot's text, fetches the trained counts again, fills slot i+1 from the i-th
 * kept offspring and rebuilds the reward list. onDestroy() drops every reference, after which
 * show() does nothing.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventOffSpringsModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TFTrainingEventHomeTab {

	/**
	 * Root view taken from the main screen; it is null if the screen had no view, and after
	 * onDestroy(), and show() then does nothing.
	 */
	private View view = null;
	/**
	 * The seven slot containers; each holds children with the same ids (fishImage, fishName,
	 * fishDetails, progressBar), so each slot's children are found inside its own layout.
	 */
	private RelativeLayout fish1Layout = null;
	private RelativeLayout fish2Layout = null;
	private RelativeLayout fish3Layout = null;
	private RelativeLayout fish4Layout = null;
	private RelativeLayout fish5Layout = null;
	private RelativeLayout fish7Layout = null;
	private RelativeLayout fish6Layout = null;
	private ImageView fish1Image = null;
	private ImageView fish2Image = null;
	private ImageView fish3Image = null;
	private ImageView fish4Image = null;
	private ImageView fish5Image = null;
	private ImageView fish6Image = null;
	private ImageView fish7Image = null;
	/**
	 * Name labels; show() fills and reveals them only for slots that have an offspring.
	 */
	private TextView fish1Text = null;
	private TextView fish2Text = null;
	private TextView fish3Text = null;
	private TextView fish4Text = null;
	private TextView fish5Text = null;
	private TextView fish6Text = null;
	private TextView fish7Text = null;
	/**
	 * Per-slot "Trained : n" labels, made invisible when the fish has no entry in the trained map.
	 */
	private TextView fish1TextCount = null;
	private TextView fish2TextCount = null;
	private TextView fish3TextCount = null;
	private TextView fish4TextCount = null;
	private TextView fish5TextCount = null;
	private TextView fish6TextCount = null;
	private TextView fish7TextCount = null;
	
	/**
	 * Per-slot loading bars, set to GONE once that slot's thumbnail has been requested.
	 */
	private ProgressBar fish1Bar = null;
	private ProgressBar fish2Bar = null;
	private ProgressBar fish3Bar = null;
	private ProgressBar fish4Bar = null;
	private ProgressBar fish5Bar = null;
	private ProgressBar fish6Bar = null;
	private ProgressBar fish7Bar = null;
		
	/**
	 * Unfiltered offspring list as the handler returned it at construction.
	 */
	private ArrayList<TFTrainingEventOffSpringsModel> oldOffSpringList;
	
	/**
	 * Maps a store item to its trained count; show() replaces it from the handler every time.
	 */
	private HashMap<StoreVirtualItem, Integer> fishList;

	/**
	 * Offspring kept for display, in handler order; the index picks the slot, so at most seven can
	 * be shown.
	 */
	private ArrayList<TFTrainingEventOffSpringsModel> offSpringList;

	private TrainingEventMainScreen trainingEventMainScreen = null;
	
	/**
	 * The main screen's view must already exist; if it is null, nothing is looked up,
	 * offSpringList stays null and show() does nothing.
	 */
	public TFTrainingEventHomeTab(TrainingEventMainScreen trainingEventMainScreen)
	{
		this.trainingEventMainScreen = trainingEventMainScreen;
		view = trainingEventMainScreen.getView();
		if(view != null)
		{
			oldOffSpringList = TFTrainingEventHandler.getInstance().getOffSpringList();
			fishList = TFTrainingEventHandler.getInstance().getTrainingFishListAllTrained();
			int offSpringSize = oldOffSpringList.size();
			// Starts as an empty list, so it is non-null even when no offspring qualifies.
			offSpringList = new ArrayList<TFTrainingEventOffSpringsModel>(offSpringSize);
			fish1Layout = (RelativeLayout) view.findViewById(R.id.fish1);
			fish2Layout = (RelativeLayout) view.findViewById(R.id.fish2);
			fish3Layout = (RelativeLayout) view.findViewById(R.id.fish3);
			fish4Layout = (RelativeLayout) view.findViewById(R.id.fish4);
			fish5Layout = (RelativeLayout) view.findViewById(R.id.fish5);
			fish6Layout = (RelativeLayout) view.findViewById(R.id.fish6);
			fish7Layout = (RelativeLayout) view.findViewById(R.id.fish7);
			// All seven slots must be found before any child view is looked up; if one is missing,
			// every child field stays null and show() skips filling.
			if(fish1Layout != null && fish2Layout != null && fish3Layout != null && fish4Layout !=null &&
					fish5Layout != null && fish6Layout != null && fish7Layout != null)
			{
					fish1Image = (ImageView)fish1Layout.findViewById(R.id.fishImage);
					fish1Text = (TextView)fish1Layout.findViewById(R.id.fishName);
					fish1TextCount = (TextView)fish1Layout.findViewById(R.id.fishDetails);
					fish1Bar = (ProgressBar) fish1Layout.findViewById(R.id.progressBar);
				
					// The font is applied only when both labels of the slot were found.
					if(fish1Text != null && fish1TextCount != null){
						new GameUIManager().setTypeFace(fish1Text);
						new GameUIManager().setTypeFace(fish1TextCount);
						}
					
					fish2Image = (ImageView)fish2Layout.findViewById(R.id.fishImage);
					fish2Text = (TextView)fish2Layout.findViewById(R.id.fishName);
					fish2TextCount = (TextView)fish2Layout.findViewById(R.id.fishDetails);
					fish2Bar = (ProgressBar) fish2Layout.findViewById(R.id.progressBar);
					if(fish2Text != null && fish2TextCount != null){
						new GameUIManager().setTypeFace(fish2Text);
						new GameUIManager().setTypeFace(fish2TextCount);
						}
					
					fish3Image = (ImageView)fish3Layout.findViewById(R.id.fishImage);
					fish3Text = (TextView)fish3Layout.findViewById(R.id.fishName);
					fish3TextCount = (TextView)fish3Layout.findViewById(R.id.fishDetails);
					fish3Bar = (ProgressBar) fish3Layout.findViewById(R.id.progressBar);
					if(fish3Text != null && fish3TextCount != null){
						new GameUIManager().setTypeFace(fish3Text);
						new GameUIManager().setTypeFace(fish3TextCount);
						}
					
					fish4Image = (ImageView)fish4Layout.findViewById(R.id.fishImage);
					fish4Text = (TextView)fish4Layout.findViewById(R.id.fishName);
					fish4TextCount = (TextView)fish4Layout.findViewById(R.id.fishDetails);
					fish4Bar = (ProgressBar) fish4Layout.findViewById(R.id.progressBar);
					if(fish4Text != null && fish4TextCount != null){
						new GameUIManager().setTypeFace(fish4Text);
						new GameUIManager().setTypeFace(fish4TextCount);
						}
					fish5Image = (ImageView)fish5Layout.findViewById(R.id.fishImage);
					fish5Text = (TextView)fish5Layout.findViewById(R.id.fishName);
					fish5TextCount = (TextView)fish5Layout.findViewById(R.id.fishDetails);
					fish5Bar = (ProgressBar) fish5Layout.findViewById(R.id.progressBar);
					if(fish5Text != null && fish5TextCount != null){
						new GameUIManager().setTypeFace(fish5Text);
						new GameUIManager().setTypeFace(fish5TextCount);
						}
					fish6Image = (ImageView)fish6Layout.findViewById(R.id.fishImage);
					fish6Text = (TextView)fish6Layout.findViewById(R.id.fishName);
					fish6TextCount = (TextView)fish6Layout.findViewById(R.id.fishDetails);
					fish6Bar = (ProgressBar) fish6Layout.findViewById(R.id.progressBar);
					if(fish6Text != null && fish6TextCount != null){
						new GameUIManager().setTypeFace(fish6Text);
						new GameUIManager().setTypeFace(fish6TextCount);
						}						
					fish7Image = (ImageView)fish7Layout.findViewById(R.id.fishImage);
					fish7Text = (TextView)fish7Layout.findViewById(R.id.fishName);
					fish7TextCount = (TextView)fish7Layout.findViewById(R.id.fishDetails);
					fish7Bar = (ProgressBar) fish7Layout.findViewById(R.id.progressBar);
					if(fish7Text != null && fish7TextCount != null){
						new GameUIManager().setTypeFace(fish7Text);
						new GameUIManager().setTypeFace(fish7TextCount);
						}
				int size = oldOffSpringList.size();
				if(oldOffSpringList != null && size > 0)
				{
					// Replaced with a fresh list sized for the seven slots.
					offSpringList = new ArrayList<TFTrainingEventOffSpringsModel>(7);
					for(int i = 0; i < size; i++){						
						TFTrainingEventOffSpringsModel offSpring = oldOffSpringList.get(i);
						// Offspring whose chance is zero or below are dropped; with chances 2, 0,
						// 5 the first and third are kept and go to slots one and two.
						if(offSpring.getChancesToLearnTrick() > 0){
							offSpringList.add(offSpring);
						}
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Loads the thumbnail from the item's thumbnail path plus "/thumb.png". It hides the progress
	 * bar even when no bitmap came back, so a failed load leaves the old image with no spinner.
	 */
	private void setBitMapForImage(StoreVirtualItem item,ImageView imageView,ProgressBar pBar)
	{
		Bitmap fishImage = TextureManager.getInstance().getBitmap(item.getThumbnailPath() + "/" + "thumb.png");
		if(imageView!=null)
			if(fishImage!=null)
				imageView.setImageBitmap(fishImage);
		if(pBar!=null)
			pBar.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the filtered list itself, not a copy; null if construction found no view, or after
	 * onDestroy().
	 */
	public ArrayList<TFTrainingEventOffSpringsModel> getOffSpringList(){
		return offSpringList;
	}
	
	/**
	 * Looks the fish up in the given map. If it is present, a count of 3 shows as "Trained : 3";
	 * if absent, the label is made INVISIBLE, so it still takes up its space in the layout.
	 */
	private void setFishCountText(TextView textView,HashMap<StoreVirtualItem, Integer> fishList,StoreVirtualItem fish)
	{
		if(fishList.containsKey(fish))
		{
			Integer trainedCount = new Integer(fishList.get(fish));
			 textView.setVisibility(View.VISIBLE);
			 textView.setText("Trained : " + trainedCount);
		}
		else
		{
			textView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Hides every slot's name and count so that slots beyond the current list do not keep text
	 * from an earlier show(); images and progress bars are left as they are.
	 */
	private void setNameAndCountInvisible()
	{
		if(fish1Text != null && fish1TextCount != null){
			fish1Text.setVisibility(View.INVISIBLE);
			fish1TextCount.setVisibility(View.INVISIBLE);
			}
		if(fish2Text != null && fish2TextCount != null){
			fish2Text.setVisibility(View.INVISIBLE);
			fish2TextCount.setVisibility(View.INVISIBLE);
			}
		if(fish3Text != null && fish3TextCount != null){
			fish3Text.setVisibility(View.INVISIBLE);
			fish3TextCount.setVisibility(View.INVISIBLE);
			}
		if(fish4Text != null && fish4TextCount != null){
			fish4Text.setVisibility(View.INVISIBLE);
			fish4TextCount.setVisibility(View.INVISIBLE);
			}
		if(fish5Text != null && fish5TextCount != null){
			fish5Text.setVisibility(View.INVISIBLE);
			fish5TextCount.setVisibility(View.INVISIBLE);
			}
		if(fish6Text != null && fish6TextCount != null){
			fish6Text.setVisibility(View.INVISIBLE);
			fish6TextCount.setVisibility(View.INVISIBLE);
			}						
		if(fish7Text != null && fish7TextCount != null){
			fish7Text.setVisibility(View.INVISIBLE);
			fish7TextCount.setVisibility(View.INVISIBLE);
			}
	}
	
	
	/**
	 * Releases every reference the tab holds; after this, show() returns at once because view is
	 * null.
	 */
	public void onDestroy()
	{
		view = null;
		oldOffSpringList = null;
		fishList = null;
		offSpringList = null;
		trainingEventMainScreen = null;
		fish1Layout = null;
		fish2Layout = null;
		fish3Layout = null;		
		fish4Layout = null;
		fish5Layout = null;
		fish7Layout = null;
		fish6Layout = null;
		fish1Image = null;
		fish2Image = null;
		fish3Image = null;
		fish4Image = null;
		fish5Image = null;
		fish6Image = null;
		fish7Image = null;		
		fish1Text = null;
		fish2Text = null;		
		fish3Text = null;
		fish4Text = null;
		fish5Text = null;
	    fish6Text = null;	
		fish7Text = null;
		
		fish1TextCount = null;
		fish2TextCount = null;
		fish3TextCount = null;
		fish4TextCount = null;
		fish5TextCount = null;
		fish6TextCount = null;
		fish7TextCount = null;
		
		fish1Bar = null;
		fish2Bar = null;
		fish3Bar = null;
		fish4Bar = null;
		fish5Bar = null;
		fish6Bar = null;
		fish7Bar = null;
		
		
	}
	
	/**
	 * Works only after the constructor has found every view; it fills slots in list order and then
	 * attaches a new reward list adapter.
	 */
	public void show()
	{
		// Requests a garbage collection before new thumbnails are loaded.
		System.gc();
		if(view != null ){
			setNameAndCountInvisible();
			// Fetched again on each call, so the counts reflect the handler's state now, not at
			// construction.
			fishList = TFTrainingEventHandler.getInstance().getTrainingFishListAllTrained();
			if( fish1Image != null && fish1Text != null &&
				fish2Image != null && fish2Text != null && 
				fish3Image != null && fish3Text != null && 
				fish4Image != null && fish4Text != null && 
				fish5Image != null && fish5Text != null &&
				fish6Image != null && fish6Text != null &&
				fish7Image != null && fish7Text != null &&
				
				fish1TextCount != null && fish2TextCount != null && 
				fish3TextCount != null && fish4TextCount != null &&
				fish5TextCount != null && fish6TextCount != null &&
				fish7TextCount != null &&
				fishList != null && offSpringList != null ) {
			int size = offSpringList.size();
			// More than seven entries cannot map onto seven slots, so no slot is filled and the
			// reward list is not rebuilt.
			if(size> 7 )
				return ;
			for(int i = 0; i < size; i++){
				TFTrainingEventOffSpringsModel offSpring = offSpringList.get(i);
				StoreVirtualItem item =  offSpring.getItem();
				String finalName = "" ;
				// Names over 14 characters are cut to 14 plus "...", so "Rainbow Angelfish" (17
				// characters) becomes "Rainbow Angelf...".
				if(item.getName().length() >14 )
				{
					String name = item.getName().substring(0, 14);
					finalName = name +"..." ;
				}
				else
					finalName = item.getName();
				if(item != null){
					// Index i picks slot i+1; each case loads the thumbnail, shows the name and
					// sets the trained count.
					switch(i){
					case 0:	
						setBitMapForImage(item,fish1Image,fish1Bar);
						fish1Text.setText(finalName);
						fish1Text.setVisibility(View.VISIBLE);
						setFishCountText(fish1TextCount, fishList, item);
						break;
					case 1:
						setBitMapForImage(item,fish2Image,fish2Bar);
						fish2Text.setText(finalName);
						fish2Text.setVisibility(View.VISIBLE);
						setFishCountText(fish2TextCount, fishList, item);
						break;
					case 2:
						setBitMapForImage(item,fish3Image,fish3Bar);
						fish3Text.setText(finalName);
						fish3Text.setVisibility(View.VISIBLE);
						setFishCountText(fish3TextCount, fishList, item);
						break;	
					case 3:
						setBitMapForImage(item,fish4Image,fish4Bar);
						fish4Text.setText(finalName);
						fish4Text.setVisibility(View.VISIBLE);
						setFishCountText(fish4TextCount, fishList, item);
						break;
					case 4:
						setBitMapForImage(item,fish5Image,fish5Bar);
						fish5Text.setText(finalName);
						fish5Text.setVisibility(View.VISIBLE);			
						setFishCountText(fish5TextCount, fishList, item);
						break;
					case 5:
						setBitMapForImage(item,fish6Image,fish6Bar);
						fish6Text.setText(finalName);
						fish6Text.setVisibility(View.VISIBLE);
						setFishCountText(fish6TextCount, fishList, item);
						break;
					case 6:
						setBitMapForImage(item,fish7Image,fish7Bar);
						fish7Text.setText(finalName);
						fish7Text.setVisibility(View.VISIBLE);						
						setFishCountText(fish7TextCount, fishList, item);
						break;
					}
				}
			}
			// A new adapter is made on every show(), and the list scrolls to the position the
			// adapter reports.
			ListView listView = (ListView) view.findViewById(R.id.rewardList);
			RewardListAdapter adapter = new RewardListAdapter(trainingEventMainScreen);
			listView.setAdapter(adapter);
			listView.setSelection(adapter.getListSelectionPosition());
		}
	}
	}
}
