/*
 * Shows the limited-collectibles tab of the trophy dialog as a two-level list: trophies with
 * unlock progress and a reward or claim area, and, after a tap, the items a trophy requires.
 * show() binds views from the given layout and dialog and fills the first list with
 * TrophiesAdapter inside a SeparatedListAdapter. TrophyClickListener swaps in
 * TrophyDetailsAdapter, and the back button or Back key swaps the first list back. Each level
 * keeps its loaded bitmaps in its own map, which is emptied, with texture-manager unregistration,
 * when that level is left or the dialog is dismissed. Claiming plays an animation or grants a
 * virtual item (downloading it first if needed), then addRecordToDB stores the claim and shows a
 * confirmation whose Ok closes the popup.
 */
package com.dalrinor.tapfish.trophies;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the dismiss callback so that onDismiss can unregister both bitmap maps and drop the
 * view references this object holds between show() calls.
 */
public class CollectibleView implements DialogInterface.OnDismissListener
{
	/**
	 * Interface to the dialogs of Trophy popup.
	 */
	private Dialog trophyDialog = null;
	
	/**
	 * Interface to the BackButton of Trophy popup.
	 */
	private Button backButton = null;
	
	/**
	 * Interface to the Close Button of Trophy popup.
	 */
	private Button closeButton = null;
	
	/**
	 * Interface to the trophiesListView of Trophy popup.
	 */
	private ListView trophiesListView = null;
	
	/**
	 * Interface to the trohyDetailsListView of Trophy popup.
	 */
	private ListView  trophyDetailsListView = null;
	
	/**
	 * ArrayList having available trophies.
	 */
	private ArrayList<TrophyModel> trophies = null;
	
	/**
	 * Interface of layoutInflater
	 */
	private LayoutInflater layoutInflater = null;

	/**
	 * Interface to the  TrophiesAdapter class.
	 */
	private TrophiesAdapter trophiesAdapter = null;
	
	/**
	 * Texture Manmager.
	 */
	private TextureManager textureManager = null;
	
	/**
	 * "No Collectibles Available" Textview.
	 */
	private TextView notAvailable = null;
	
	/**
	 * Gapi instance.
	 */
	private Gapi gapi = null;
	
	/**
	 * This TextView contains Name of trophy and is hidden in 1st level view.
	 */
	private TextView trophyName = null;
	
	/**
	 * This TextView contains extent of Unlocked object and is hidden in 1st level view.
	 */
	private TextView trophyInfo = null;
	
	/**
	 * Main Title of Trophy and is displayed only on 1st lvel view by deault.
	 */
	private TextView trophyMainText = null;
	
	/**
	 * Progress layout shown while a reward is downloading.
	 */
	private RelativeLayout downloadProgressLayout = null;
	
	/**
	 * Reference of Button 'trophy button02' .
	 */
	private Button ourButton = null;
	
	/**
	 * Reference of Button 'trophy button01'.
	 */
	private Button  otherButton = null;
	
	/**
	 * Bitmap cache for first level results. This map will get cleared
	 * when listView on trophies get closed.
	 */
	private HashMap<String, Bitmap> firstLevelBitmapHashMap = new HashMap<String, Bitmap>();
	
	/**
	 * Bitmap cache for second level results. This map will get cleared
	 * when listView on nested level get closed.
	 */
	private HashMap<String, Bitmap> secondLevelBitmapHashMap = new HashMap<String, Bitmap>();
	
	/**
	 * Source of the bought counts and of the unlock and record-exists checks used when rows are
	 * bound. While it is null, the helper methods below report 0 and false, so every unclaimed row
	 * draws as locked with nothing bought.
	 */
	private TrophiesInformation trophiesInformation = null;
	
	/**
	 * Deletes bitmaps available
	 */
	private void clearFirstLevelBitmapHashMap()
	{
		// Each bitmap is unregistered from the texture manager before the map is cleared. Gapi is
		// then asked to cancel thumbnail fetches in progress, whose results would otherwise refill
		// this map through TapFishStoreItemIconListener.
		if(firstLevelBitmapHashMap != null)
		{
			Bitmap bitmap = null;
			for(String key : firstLevelBitmapHashMap.keySet())
			{
				bitmap = firstLevelBitmapHashMap.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			firstLevelBitmapHashMap.clear();
			
			if(gapi != null)
				gapi.cancelFetchThumbnail();
		}
	}
	
	/**
	 * Deletes bitmaps available
	 */
	private void clearSecondLevelBitmapHashMap()
	{
		// Same steps as for the first level. This runs when the detail list is left by the back
		// button or the Back key, when the tab is switched, and on dismiss.
		if(secondLevelBitmapHashMap != null)
		{
			Bitmap bitmap = null;
			for(String key : secondLevelBitmapHashMap.keySet())
			{
				bitmap = secondLevelBitmapHashMap.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			secondLevelBitmapHashMap.clear();
			
			if(gapi != null)
				gapi.cancelFetchThumbnail();
		}
	}
	
	/**
	 * Releases the shared textures this view draws by name: row background, lock icon, reward
	 * icons, button states and both tab buttons. It runs on cancel and on a tab switch, but not in
	 * onDismiss, so a dismiss that is not a cancel leaves them cached.
	 */
	private void releaseCachedResources()
	{
		textureManager.releaseCachedResource("virtual_row_background");
		textureManager.releaseCachedResource("breedlock");
		textureManager.releaseCachedResource("reward_bucks");
		textureManager.releaseCachedResource("reward_coins");
		textureManager.releaseCachedResource("reward_xp");
		textureManager.releaseCachedResource("reward_box");
		textureManager.releaseCachedResource("tf_btn_disable");
		textureManager.releaseCachedResource("gift_box");
		textureManager.releaseCachedResource("tf_btn_normal");
		textureManager.releaseCachedResource("trophy_button02");
		textureManager.releaseCachedResource("trophy_button01");

	}
	
	/**
	 * After this, show() must run again before the back, Back-key or list code here is used,
	 * because those handlers read these fields.
	 */
	private void destroyAllViews()
	{
		this.trophyDialog = null;
		backButton = null;
		closeButton = null;
		trophiesListView = null;
		trophyDetailsListView = null;
		layoutInflater = null;
		trophiesAdapter = null;
		downloadProgressLayout = null;
		notAvailable = null;
		trophyName = null;
		trophyInfo = null;
		trophyMainText = null;
		otherButton = null;
		ourButton = null;
	}
	
	/**
	 * Shows the limited collectibles list inside the given trophy dialog.
	 * @param trophies
	 * @param trophyView
	 * @param trophyDialog
	 */
	public void show(ArrayList<TrophyModel> trophies, View trophyView, Dialog trophyDialog)
	{
		// Requests a collection before new row bitmaps are created; the VM may ignore the request.
		System.gc();
		this.trophies = trophies;
		this.trophyDialog = trophyDialog;
		
		textureManager = TextureManager.getInstance();
		
		// The adapter is created before layoutInflater is set. This order holds because getView,
		// which uses the inflater, runs only after setAdapter has attached the list.
		trophiesAdapter = new TrophiesAdapter();
		
		// One inflater from the base activity context serves both adapters' getView.
		layoutInflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		trophyMainText = (TextView) trophyView.findViewById(R.id.TextView04);
		trophyName = (TextView) trophyView.findViewById(R.id.TextView02);
		trophyInfo = (TextView) trophyView.findViewById(R.id.TextView03);		
		otherButton =  (Button) trophyView.findViewById(R.id.breeding_trophies);
		trophyMainText.setText("Buy items to unlock Limited Collectibles");
		// The other tab button leaves this view through newlistener, which releases everything
		// this tab loaded.
		otherButton.setOnClickListener(newlistener);
		ourButton =  (Button) trophyView.findViewById(R.id.limited_collectibles);	
		// The two tab buttons get different textures, marking which tab is current. Both textures
		// are released again by releaseCachedResources.
		ourButton.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("trophy_button02")));
		otherButton.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("trophy_button01")));
		notAvailable = (TextView) trophyView.findViewById(R.id.notAvailable);
		// Only the empty case changes the notice. With one or more trophies, its visibility is
		// left as the layout set it.
		if(trophies.size() == 0)
		{
			notAvailable.setText("No Collectibles Available");
			notAvailable.setVisibility(View.VISIBLE);
		}
		
		// Kept so the clear methods can cancel thumbnail fetches.
		gapi = Gapi.getInstance();
		
		
		backButton = (Button) trophyView.findViewById(R.id.trophyBackButton);
		closeButton = (Button) trophyView.findViewById(R.id.trophypopup_closeBtn);
		
		trophiesListView = (ListView) trophyView.findViewById(R.id.trophiesMainView);
		trophyDetailsListView = (ListView) trophyView.findViewById(R.id.breedablelistview);
		
		downloadProgressLayout = (RelativeLayout) trophyView.findViewById(R.id.DownloadView);

		backButton.setOnClickListener(backButtonListener);
		closeButton.setOnClickListener(buttoncloseclick);
		
		// The key and cancel listeners make this class handle Back presses and closing. Cancel
		// alone runs the texture and trophy-information cleanup.
		this.trophyDialog.setContentView(trophyView);
		this.trophyDialog.setOnKeyListener(onKeyListener);
		this.trophyDialog.setOnCancelListener(onCancelListener);
		backButton.setVisibility(View.VISIBLE);
		// Starts on the first level: main heading shown, trophy name and info hidden, detail list
		// gone, trophy list visible.
		hideHeadingShowName(true);
		trophyDetailsListView.setVisibility(View.GONE);
		trophiesListView.setVisibility(View.VISIBLE);
		PopUpManager.getInstance().isFishTrophyPopupShowing = true;
		// Rows are bound later, during layout, and they read trophiesInformation, which is fetched
		// on the next line.
		setAdapter();
		// Cleared again in onCancelListener, which also resets TrophyHandler's copy.
		trophiesInformation = TrophyHandler.getInstance().getTrophiesInformation();
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	public void onDismiss(DialogInterface dialog)
	{
		// Bitmaps are released before the views are dropped, so nothing on screen still refers to
		// a live map entry when the references go.
		clearFirstLevelBitmapHashMap();
		clearSecondLevelBitmapHashMap();
		destroyAllViews();
	}
	
	/**
	 * Lists available trophies in this Activity.
	 */
	private void setAdapter() 
	{
		// The single section wraps trophiesAdapter under a header. The back handlers call this
		// method again to rebuild the first list, replacing the bare trophiesAdapter they set just
		// before it.
		SeparatedListAdapter adapter = new SeparatedListAdapter();
		adapter.addSection("Limited Collectibles", trophiesAdapter);
		if (trophiesListView != null)
		{
			trophiesListView.setAdapter(adapter);
			// Restores the stored scroll position. A stored index of 1 selects position 0; any
			// other value is used as given, so 4 selects position 4 and 0 selects 0.
			if(TrophyHandler.getInstance().getLimitedCollectionIndex() == 1)
			{
				trophiesListView.setSelection(0);
			}
			else
			{
				trophiesListView.setSelection(TrophyHandler.getInstance().getLimitedCollectionIndex());
			}
		}
	}
	
	/**
	 * Hides the trophy popup.
	 */
	public void hide()
	{
		// cancel() runs the dialog's cancel listener and then dismisses it, so onCancelListener
		// always performs its cleanup on this path. The null check covers calls after
		// destroyAllViews.
		if(trophyDialog != null)
		{
			trophyDialog.cancel();
		}
	}
	
	/**
	 * OnClick listener for the breeding trophies button.
	 */
	private View.OnClickListener newlistener = new View.OnClickListener()
	{
		public void onClick(View v)
		 {	
			// Releases both textures and bitmap maps before TrophyContainer takes the dialog over
			// for the other tab.
			releaseCachedResources();
			clearFirstLevelBitmapHashMap();
			clearSecondLevelBitmapHashMap();
			TrophyContainer.getInstance().show(1);
		}
	};
	
	/**
	 * OnCancel listener.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog)
		{
			// Releases textures, clears the trophy information and resets TrophyHandler's
			// reference. The next show() then starts from whatever TrophyHandler returns at that
			// time.
			releaseCachedResources();
			if(trophiesInformation != null)
			{
				trophiesInformation.clearTrophiesInformation();
				trophiesInformation = null;
				TrophyHandler.getInstance().setTrophiesInformation(null);
			}
			
		}
	};
		
	/**
	 * OnClick listener for Back button.
	 */
	private View.OnClickListener backButtonListener = new View.OnClickListener()
	{
		// Handles both levels. From the first level it closes the popup and reopens the option
		// menu. From the detail level it returns to the first list, releasing second-level bitmaps
		// and restoring the stored selection.
		public void onClick(View v) 
		{	
				
			if(trophiesListView.getVisibility() == View.VISIBLE)
			{
				hide();
				OptionMenuPopup.getInstance().show();
			}
			else if(trophyDetailsListView.getVisibility() == View.VISIBLE)
			{
				if (backButton != null)
				{
					backButton.setEnabled(true);
					backButton.setVisibility(View.VISIBLE);
				}
				
				if (trophyDetailsListView != null)
				{
					trophyDetailsListView.setVisibility(View.GONE);
					trophyDetailsListView.setAdapter(null);
				}
				
				if (trophiesListView != null)
				{
					// Set briefly without the section wrapper; setAdapter() below replaces it with
					// the sectioned adapter.
					trophiesListView.setAdapter(trophiesAdapter);
					trophiesListView.setVisibility(View.VISIBLE);
				}
				
				hideHeadingShowName(true);
				clearSecondLevelBitmapHashMap();
				setAdapter();
			}
			
		}
	};
	
	
	/**
	 * OnKey listener for popup 'Back key' press.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
	{
		// Mirrors the back button, acting only on ACTION_DOWN, so one press moves back one level
		// rather than two.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			 if(keyCode == KeyEvent.KEYCODE_BACK)
		     {
			        if(event.getAction() == KeyEvent.ACTION_DOWN)
			        {
			        	if(trophiesListView.getVisibility() == View.VISIBLE)
			        	{
			        		hide();
			        		OptionMenuPopup.getInstance().show();
			        	}
			        	else if(trophyDetailsListView.getVisibility() == View.VISIBLE)
			        	{
			        		if (trophyDetailsListView != null)
							{
			        			trophyDetailsListView.setVisibility(View.GONE);
								trophyDetailsListView.setAdapter(null);
							}
							
							clearSecondLevelBitmapHashMap();
							
							if (backButton != null)
							{
								backButton.setEnabled(true);
								backButton.setVisibility(View.VISIBLE);
							}
							
							if (trophiesListView != null)
							{
								trophiesListView.setAdapter(trophiesAdapter);
								trophiesListView.setVisibility(View.VISIBLE);
							}
							
							hideHeadingShowName(true);
							setAdapter();
			        	}
			        	
			        }
		     }
			// Every key event reaching the dialog, including Back key-up, is reported as handled.
			// The dialog's own Back handling therefore does not cancel it, and back navigation
			// goes only through the branches above.
			return true;
		}
	};
	
	/**
	 * OnClick listener for Close button.
	 */
	private View.OnClickListener buttoncloseclick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Goes through hide(), so closing also triggers the cancel cleanup.
			hide();
		}
	};
	
	/**
	 *  Adapter listing the available collectibles.
	 */
	public class TrophiesAdapter extends BaseAdapter 
	{
		
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() 
		{
			// Returns 0 for a null or empty list; otherwise one row per trophy.
			return (trophies != null && trophies.size() > 0) ? trophies.size() : 0;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) 
		{
			// No item or id is exposed; getView reads trophies by position directly.
			return null;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) 
		{
			return 0;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// Each row is bound in one of four states. A claimed row shows its reward with a
			// disabled button. An expired row without a record shows "Expired" and a gift box. A
			// locked row shows progress and a gift box. Any other row is claimable: it gets a
			// normal button and a claim listener.
			final TrophiesViewHolder viewHolder;
			
			View trophyView = convertView;
	        if (trophyView == null) 
	        {
	             // Inflates only when no recycled view is given. The holder is stored in the
	             // view's tag, and the row background is set once per inflated row.
	             trophyView = layoutInflater.inflate(R.layout.extendedtrophy, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
	             viewHolder = new TrophiesViewHolder();
	           	 viewHolder.backgroundLayout = (RelativeLayout)trophyView.findViewById(R.id.linearLayout);
	             viewHolder.title = (TextView) trophyView.findViewById(R.id.title);
	             viewHolder.info = (TextView)trophyView.findViewById(R.id.numunlocked);
	             viewHolder.trophyTime = (TextView) trophyView.findViewById(R.id.trophyTime);
	             viewHolder.claim = (TextView) trophyView.findViewById(R.id.textView1);
	             viewHolder.trophyAward = (RelativeLayout)trophyView.findViewById(R.id.relativeLayout1);
	             viewHolder.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("virtual_row_background")));
	            
	             trophyView.setTag( viewHolder );
	        }
	        else 
	        {
	             viewHolder = (TrophiesViewHolder) trophyView.getTag();
	        }
	        
	        // The icon and spinner are not kept in the holder, so they are looked up on every
	        // bind.
	        ImageView trophyImage =(ImageView) trophyView.findViewById(R.id.imageView1);
			ProgressBar iconSpinner = (ProgressBar) trophyView.findViewById(R.id.loading);
	        // position must be below getCount(), so the list must not shrink while the adapter is
	        // attached.
	        final TrophyModel trophyModel = trophies.get(position);
	        ArrayList<StoreVirtualItem> items = trophyModel.getRequiredItems();
	        
	        if(trophyView != null && trophyModel != null)
			{
	        	if(viewHolder.title != null)
	        	{
	        		viewHolder.title.setText(trophyModel.getName());
	        	}
	        	
	        	if(trophyImage != null)
				{
					trophyImage.setPadding(0, 5, 0, 0);
					// The model in the tag lets TapFishStoreItemIconListener tell whether the row
					// has been rebound to another trophy before a download completes.
					trophyImage.setTag(trophyModel);
				}
	        	
	    		if(viewHolder.trophyAward != null)
	    		{   
	    			// Every row's award area first gets the same details listener as the row. The
	    			// claimable branch below replaces it with the claim listener.
	    			viewHolder.trophyAward.setOnClickListener(new TrophyClickListener(trophyModel.getRequiredItems(), trophyModel));
	    			viewHolder.trophyAward.setEnabled(true);
	    		}
	    		
				if(iconSpinner != null)
				{
					// Hidden on every bind; an icon download's start callback shows it again.
					iconSpinner.setVisibility(View.INVISIBLE);
				}
				
	    		// Claimed rows count every required item as unlocked. For example, 3 required
	    		// items give "(3/3 Unlocked)", and a null list gives "(0/0 Unlocked)".
	    		if(trophyModel.isClaimed())
	    		{
	    			if(viewHolder.info  != null)
					{
	    				String toDisplay = "0";
	    				String totalAvailedInformation;
	    				int countNewItems = 0;
	    				if(items != null)
						{
							countNewItems = items.size();	
							toDisplay = countNewItems + "";
						}
	    				
	    				totalAvailedInformation = "(" + toDisplay + "/" + toDisplay + " Unlocked)";
	    				viewHolder.info.setText(totalAvailedInformation);
					}
	    			
	    			// Reward types are compared case-insensitively. Each type picks its own icon
	    			// and reward text; for example, BUCKS with value "50" gives "50 fishbucks".
	    			if(trophyModel.getRewardType().equalsIgnoreCase("BUCKS"))
	    			{
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_bucks");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
	    			
	    			
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(trophyModel.getRewardValue() + " fishbucks");
						}
	    			}
	    			
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("COINS"))
	    			{
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_coins");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
		    			
		    			
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(trophyModel.getRewardValue() + " coins");
						}
	    			}
	    			
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("XP"))
	    			{
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_xp");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
		    			
		    			
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(trophyModel.getRewardValue() + " XP");
						}
	    			}
	    			
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("MINIGAME"))
	    			{
	    				trophyModel.setClaimed(true);
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_box");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
						// Remaining chances are awarded minus consumed. For example, 5 awarded and
						// 2 consumed show "3 chances".
						int remainingChances = trophyModel.getAwardChances() - trophyModel.getConsumedChances();
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(Integer.toString(remainingChances) + " chances");
						}
	    			}
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("VIRTUALITEM"))
	    			{
	    				// The reward value must split on "_" into exactly three parts, each parsed
	    				// as a short for TapFishUtil.getVirtualItem; "12_3_40" gives 12, 3 and 40.
	    				// Any other part count leaves the icon and text as they were. A
	    				// non-numeric or out-of-range part is logged and the row is still bound.
	    				String rewardVirtualItems = trophyModel.getRewardValue();
	    				String[] rewardvi = rewardVirtualItems.split("_");
	    				if(rewardvi.length == 3)			
	    				{
	    					try
	    					{
	    						StoreVirtualItem trophyReward = TapFishUtil.getVirtualItem(Short.parseShort(rewardvi[0]), Short.parseShort(rewardvi[1]), Short.parseShort(rewardvi[2]));
		    					if(trophyReward != null)
		    					{
		    						if(viewHolder.trophyTime != null)
		    						{
		    							viewHolder.trophyTime.setText(trophyReward.getName());
		    						}
		    						
			    					// A local reward loads into the first-level map at once.
			    					// Otherwise the icon is fetched asynchronously, and the
			    					// listener fills the image only if it still carries this
			    					// trophy's tag.
			    					Bitmap bitmap = getFirstLevelBitmap(trophyReward);
		    						if(bitmap != null && !bitmap.isRecycled())
		    						{
		    							trophyImage.setImageBitmap(bitmap);
		    						}
		    						else
		    						{
		    							Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(trophyImage, iconSpinner, 0), trophyReward);
		    						}
		    					}
	    					}
	    					catch (NumberFormatException e)
	    					{
								GapiLog.e(TrophyView.class.getName(), e);
							}
	    				}
	    			}
	    			
	    			// A claimed row gets the disabled button texture and grey claim text. Its
	    			// yellow reward text is shown.
	    			Bitmap buttonNormal = TextureManager.getInstance().getBitmap("tf_btn_disable");
					BitmapDrawable btnDis = new BitmapDrawable(buttonNormal);
	    			
	    			if(viewHolder.trophyAward != null)
	    			{
	    				viewHolder.trophyAward.setBackgroundDrawable(btnDis);
	    			}
	    			
	    			if(viewHolder.claim != null)
	    			{
	    				viewHolder.claim.setTextColor(Color.LTGRAY);
	    			}
	    			
	    			if(viewHolder.trophyTime != null)
					{
	    				viewHolder.trophyTime.setTextColor(Color.YELLOW);
	    				viewHolder.trophyTime.setVisibility(View.VISIBLE);
					}
	    			
	    		}
	    		else if(trophyModel.isExpired() && !trophyModel.isClaimed() && !isTrophyRecordExist(trophyModel))
	    		{
	    			if(viewHolder.info != null)
					{
	    				String toDisplay = "0";
	    				String totalAvailedInformation;
	    				String totalTrophyItems = "0";
	    				int countBoughtItems = 0;
	    				
	    				
	    				if(items != null)
						{
							totalTrophyItems = items.size() + "";	
							// Bought items come from trophiesInformation. With 2 of 5 bought the
							// row reads "(2/5 Unlocked)" above a red "Expired".
							countBoughtItems = getBoughtItemsCount(trophyModel);
							toDisplay = countBoughtItems + "";
						}
	    				
	    				totalAvailedInformation = "(" + toDisplay + "/" + totalTrophyItems + " Unlocked)";
	    				viewHolder.info.setText(totalAvailedInformation);
					}
	    			
	    			if(viewHolder.trophyTime != null)
	    			{
	    				
	    				viewHolder.trophyTime.setText("Expired");
	    				viewHolder.trophyTime.setTextColor(Color.RED);
	    				viewHolder.trophyTime.setVisibility(View.VISIBLE);
	    			}
	    			Bitmap buttonNormal = TextureManager.getInstance().getBitmap("tf_btn_disable");
					BitmapDrawable btnDis = new BitmapDrawable(buttonNormal);
	    			
	    			if(viewHolder.trophyAward != null)
	    			{
	    				viewHolder.trophyAward.setBackgroundDrawable(btnDis);
	    			}
	    			
	    			//Show gift box as trophy is expired
    				Bitmap bitmap = TextureManager.getInstance().getBitmap("gift_box");
					if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
					{
						trophyImage.setImageBitmap(bitmap);
					}
					
	    		}
	    		else if((!isTrophyUnlock(trophyModel) && !isTrophyRecordExist(trophyModel)) || trophyModel.isClaimed())
	    		{
	    			//Trophy still locked: show progress and a disabled button
	    			if(viewHolder.trophyTime != null)
        			{
        				if(!trophyModel.isTimeLimited())
            			{
            				viewHolder.trophyTime.setVisibility(View.GONE);
            			}
        				
        				else if(trophyModel.isTimeLimited())
						{
        					viewHolder.trophyTime.setText(trophyModel.getRemainingTime());
							viewHolder.trophyTime.setVisibility(View.VISIBLE);
						}
        			}
	    			
	    			if(viewHolder.info != null)
					{
	    				String toDisplay = "0";
	    				String totalAvailedInformation;
	    				String totalTrophyItems = "0";
	    				
	    				// With items present, the count uses bought/total, as in the expired
	    				// branch. A null list gives "(0/0 Unlocked)".
	    				if(items != null)
						{
							totalTrophyItems = items.size() + "";	
							toDisplay = getBoughtItemsCount(trophyModel) + "";
						}
	    				
	    				totalAvailedInformation = "(" + toDisplay + "/" + totalTrophyItems + " Unlocked)";
	    				viewHolder.info.setText(totalAvailedInformation);
					}
	    			
	    			Bitmap buttonNormal = TextureManager.getInstance().getBitmap("tf_btn_disable");
					BitmapDrawable btnDis = new BitmapDrawable(buttonNormal);
	    			
	    			if(viewHolder.trophyAward != null)
	    			{
	    				viewHolder.trophyAward.setBackgroundDrawable(btnDis);
	    			}
	    			
    				Bitmap bitmap = TextureManager.getInstance().getBitmap("gift_box");
					if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
					{
						trophyImage.setImageBitmap(bitmap);
					}
	    		}
	    		else
	    		{
	    			// Inserting the record here makes later binds find it. isTrophyRecordExist
	    			// then keeps the row out of the expired and locked branches, so it stays
	    			// claimable.
	    			if(!(isTrophyRecordExist(trophyModel)))
        			{
        				//If not exist we are adding that record in DB
        				TapFishDataHelper.getInstance().insertTrophy(trophyModel.getVisibleId());
        			}
        			
        			
        			if(viewHolder.info != null)
					{
        				String toDisplay = "0";
        				String totalAvailedInformation;
        				String totalTrophyItems = "0";
        				if(items != null)
        				{
        					totalTrophyItems = items.size()+ "";
        					// A claimable row counts all required items as unlocked, for example
        					// "(4/4 Unlocked)".
        					toDisplay = totalTrophyItems;
        				}
        				
        				totalAvailedInformation = "(" + toDisplay + "/" + totalTrophyItems + " Unlocked)";
        				viewHolder.info.setText(totalAvailedInformation);
					}
        			
        			if(trophyModel.getRewardType().equalsIgnoreCase("BUCKS"))
	    			{
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_bucks");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
	    			
	    			
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(trophyModel.getRewardValue() + " fishbucks");
						}
	    			}
	    			
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("COINS"))
	    			{
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_coins");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
		    			
		    			
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(trophyModel.getRewardValue() + " coins");
						}
	    			}
	    			
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("XP"))
	    			{
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_xp");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
		    			
		    			
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(trophyModel.getRewardValue() + " XP");
						}
	    			}
	    			
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("MINIGAME"))
	    			{
	    				try
	    				{
	    					// The markAsSet flag limits the database write to once per model. The
	    					// reward value is parsed as an int chance count, so "5" stores 5
	    					// chances. A non-numeric value is logged, and the flag is still set,
	    					// so the write is not retried for this model.
	    					if(!trophyModel.markAsSet())
	    					{
	    						TapFishDataHelper.getInstance().setChancesMinigame(trophyModel.getVisibleId(),Integer.parseInt(trophyModel.getRewardValue()));
	    					}
	    				}
	    				catch (NumberFormatException e)
	    				{
							GapiLog.e(TrophyView.class.getName(), e);
						}
	    				trophyModel.setMarkAsSet(true);
	    				//Show reward box 
	    				Bitmap bitmap = TextureManager.getInstance().getBitmap("reward_box");
						if(trophyImage != null && bitmap != null && !bitmap.isRecycled())
						{
							trophyImage.setImageBitmap(bitmap);
						}
						int remainingChances = trophyModel.getAwardChances() - trophyModel.getConsumedChances();
						if(viewHolder.trophyTime != null)
						{
							viewHolder.trophyTime.setText(Integer.toString(remainingChances) + " chances");
						}
	    			}
	    			else if(trophyModel.getRewardType().equalsIgnoreCase("VIRTUALITEM"))
	    			{
	    				String rewardVirtualItems = trophyModel.getRewardValue();
	    				String[] rewardvi = rewardVirtualItems.split("_");
	    				if(rewardvi.length == 3)			
	    				{
	    					try
	    					{
	    						StoreVirtualItem trophyReward = TapFishUtil.getVirtualItem(Short.parseShort(rewardvi[0]), Short.parseShort(rewardvi[1]), Short.parseShort(rewardvi[2]));
		    					if(trophyReward != null)
		    					{
		    						if(viewHolder.trophyTime != null)
		    						{
		    							viewHolder.trophyTime.setText(trophyReward.getName());
		    						}
		    						
		    						Bitmap bitmap = getFirstLevelBitmap(trophyReward);
		    						if(bitmap != null && !bitmap.isRecycled())
		    						{
		    							trophyImage.setImageBitmap(bitmap);
		    						}
		    						else
		    						{
		    							Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(trophyImage, iconSpinner, 0), trophyReward);
		    						}
		    					}
	    					}
	    					catch (NumberFormatException e)
	    					{
								GapiLog.e(TrophyView.class.getName(), e);
							}
	    				}
	    			}
        			
        			// The normal button texture and white claim text mark the row as claimable, in
        			// contrast to the disabled look of the other branches.
        			Bitmap buttonNormal = TextureManager.getInstance().getBitmap("tf_btn_normal");
					BitmapDrawable btnClaim = new BitmapDrawable(buttonNormal);
					
					if(viewHolder.trophyAward != null)
					{
						viewHolder.trophyAward.setBackgroundDrawable(btnClaim);
					}
		    		
					if(viewHolder.claim != null)
					{
						viewHolder.claim.setTextColor(Color.WHITE);
					}
					
					if(viewHolder.trophyTime != null)
					{
						viewHolder.trophyTime.setTextColor(Color.YELLOW);
						viewHolder.trophyTime.setVisibility(View.VISIBLE);
					}
        			
		    		// The click handler reads the model from the view's tag rather than from a
		    		// captured position, so a recycled row claims whatever trophy it was last
		    		// bound to.
		    		viewHolder.trophyAward.setTag(trophyModel);
		    		
		    		viewHolder.trophyAward.setOnClickListener(new View.OnClickListener()
		    		{
		    		
			    		public void onClick(View view)
			    		{
			    		
			    			TrophyModel currenttrophyModel = (TrophyModel) view.getTag();
			    		
				    		// The claim area is disabled at once so repeated taps cannot claim
				    		// twice. A failed or cancelled reward download, or the row's next bind,
				    		// turns it back on.
				    		view.setEnabled(false);
				    		
				    		// XP, COINS and BUCKS rewards each play their animation from the
				    		// screen centre with the reward value. addRecordToDB then stores the
				    		// claim and shows the confirmation.
				    		if(currenttrophyModel.getRewardType().equalsIgnoreCase("XP"))
				    		{
				    			TFRewardAnimationHandler animationHandler = new TFRewardAnimationHandler();
								animationHandler.awardAnimation("xp_star", currenttrophyModel.getRewardValue()+"", GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "_xp");
				    			addRecordToDB(currenttrophyModel);
				    		}
				    		else if(currenttrophyModel.getRewardType().equalsIgnoreCase("COINS"))
				    		{
				    			TFRewardAnimationHandler animationHandler = new TFRewardAnimationHandler();
								animationHandler.awardAnimation("reward_coin", currenttrophyModel.getRewardValue()+"",GameUIManager.screenWidth/2.0F,GameUIManager.screenHeight/2.0F,"coins");
				    			addRecordToDB(currenttrophyModel);
				    		}
				    		else if(currenttrophyModel.getRewardType().equalsIgnoreCase("BUCKS"))
				    		{
				    			TFRewardAnimationHandler animationHandler = new TFRewardAnimationHandler();
								animationHandler.awardAnimation("reward_bucks_anim", currenttrophyModel.getRewardValue()+"",GameUIManager.screenWidth/2.0F,GameUIManager.screenHeight/2.0F,"bucks");
				    			addRecordToDB(currenttrophyModel);
				    		}
				    		else if(currenttrophyModel.getRewardType().equalsIgnoreCase("VIRTUALITEM"))
				    		{
				    			String rewardVirtualItems = currenttrophyModel.getRewardValue();
				    			String[] rewardvi = rewardVirtualItems.split("_");
				    			if(rewardvi.length == 3)			
				    			{
				    				try
				    				{
				    					StoreVirtualItem trophyReward = TapFishUtil.getVirtualItem(Short.parseShort(rewardvi[0]), Short.parseShort(rewardvi[1]), Short.parseShort(rewardvi[2]));
				    					if(trophyReward != null)
				    					{
				    						
				    						// A non-local item is downloaded first, and its
				    						// listener claims it on success or re-enables the area
				    						// on failure or cancel. A local item is granted and
				    						// recorded at once.
				    						if (!trophyReward.isLocal())
											{
				    							Gapi.getInstance().storeItemPath(new trophyRewardDownloadListener(currenttrophyModel,view),trophyReward);
											}
				    						else
				    						{
				    							claimViReward(currenttrophyModel, trophyReward);
				    							//Insert record into Database as Local
				    							addRecordToDB(currenttrophyModel);
				    						}
				    					}
				    				} 
				    				catch (NumberFormatException e)
				    				{
				    					GapiLog.e(TrophyView.class.getName(), e);
				    				}
				    			}
			    			}
				    		else if(currenttrophyModel.getRewardType().equalsIgnoreCase("MINIGAME"))
			    			{
			    				
			    			}
			    		
			    		}
			    	});
	    		}
			}
			// The whole row opens the detail list; TrophyClickListener ignores taps on expired
			// trophies.
			trophyView.setOnClickListener(new TrophyClickListener(trophyModel.getRequiredItems(), trophyModel));
			return trophyView;
		}
		
		/**
		 * Click listener for individual rows of TrophiesAdapter.
		 */
		private class TrophyClickListener implements View.OnClickListener
		{
			/**
			 * The required items and the trophy, captured at bind time and used when the row is
			 * tapped.
			 */
			private ArrayList<StoreVirtualItem> items = null;
			private TrophyModel currentTrophy = null;
			
			public TrophyClickListener(ArrayList<StoreVirtualItem> items, TrophyModel currentTrophy)
			{
				super();
				this.items = items;
				this.currentTrophy = currentTrophy;
			}
			
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v) 
			{
				// Only trophies that have not expired open the detail level; a tap on an expired
				// one does nothing.
				if(!currentTrophy.isExpired())
				{
					if (backButton != null)
					{
						backButton.setEnabled(true);
						backButton.setVisibility(View.VISIBLE);
					}
					
					if(trophyName != null)
					{
						trophyName.setText(currentTrophy.getName());
					}
					
					String totalInformation = "";
					String toDisplayInformation = "";
					String totalAvailedInformation = "";
					int countTotalItems = 0;
					int countBoughtItems = 0;
					// A claimed trophy, or one with a record, shows total/total; otherwise the
					// header shows bought/total. For example, 1 of 4 bought gives "(1/4
					// Unlocked)".
					countTotalItems = items.size();
					totalInformation = countTotalItems + "";
					countBoughtItems = getBoughtItemsCount(currentTrophy);
					toDisplayInformation = countBoughtItems + "";
					
					if(currentTrophy.isClaimed() || isTrophyRecordExist(currentTrophy))
					{
						totalAvailedInformation = "(" + totalInformation + "/" + totalInformation + " Unlocked)";
					}
					else
					{
						totalAvailedInformation = "(" + toDisplayInformation + "/" + totalInformation + " Unlocked)";
					}
					
					if(trophyInfo  != null)
					{
						trophyInfo.setText(totalAvailedInformation);
					}
					
					hideHeadingShowName(false);
					
					if (trophiesListView != null)
					{
						// The first list is detached and its bitmaps released before the detail
						// adapter is created. The detail adapter's constructor starts downloading
						// thumbnails right away.
						trophiesListView.setAdapter(null);
						trophiesListView.setVisibility(View.GONE);
					}
					
					clearFirstLevelBitmapHashMap();
					
					if (trophyDetailsListView != null)
					{
						trophyDetailsListView.setVisibility(View.VISIBLE);
						trophyDetailsListView.setAdapter(new TrophyDetailsAdapter(currentTrophy, items));
					}
				}
			}
			
			
		}
		
	}
	
	/**
	 * A basic Adapter class that holds ListElements in the nested trophy list.
	 */
	private class TrophyDetailsAdapter extends BaseAdapter
	{
		
		/**
		 * Holds trophy as the context information
		 */
		private TrophyModel currentTrophy = null;
		
		/**
		 * Holds object store virtual item objects as the data source for the adapter.
		 */
		private ArrayList<StoreVirtualItem> itemsArray = null;
	    
		
		/**
		 * Constructor
		 */
		public TrophyDetailsAdapter(TrophyModel currentTrophy, ArrayList<StoreVirtualItem> items) 
		{
			// Queues one thumbnail request per required item; an item with an empty path first
			// gets one from TrophyHandler.getVirtualItemPath. The listener refreshes the list
			// after each success or failure, so rows with a spinner load their bitmap on the next
			// bind. items must be non-null here.
			this.currentTrophy = currentTrophy;
			this.itemsArray = items;
			StoreVirtualItem virtualItem = null;
			
			ArrayList<ResourceDownloadRequest> filesForDownload = new ArrayList<ResourceDownloadRequest>();
			
			for(StoreVirtualItem vItem : items)
			{
				virtualItem = vItem;
				
				if (virtualItem.getPath().equals(""))
				{
					virtualItem = TrophyHandler.getVirtualItemPath(virtualItem, true);
				}
				
				filesForDownload.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, virtualItem));
			}
			
			MultiResourceDownloadListener fetchStoreIconListener = new TapFishTrophyDetailsIconListener(this);
			
			MultiResourceDownloader multiResourceDownloader = new MultiResourceDownloader(fetchStoreIconListener);
			multiResourceDownloader.fetchStoreItems(filesForDownload);
		}
		
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() 
		{
			// One row per required item; 0 when the list is null.
			return (itemsArray != null) ? itemsArray.size() : 0;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) 
		{
			
			return null;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) 
		{
			return 0;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A row shows the real thumbnail when the item is bought, the trophy is claimed in the
			// database, or the trophy record exists; otherwise it shows the lock icon. The title,
			// hint, age and price are filled the same way in both cases.
			View trophyDetailsView = convertView;
			TrophyDetailsViewHolder viewHolder = null;
			
			if (trophyDetailsView == null) 
			{
			     trophyDetailsView = layoutInflater.inflate(R.layout.extendedtrophydetail, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
			     viewHolder = new TrophyDetailsViewHolder();
			     viewHolder.unlockedItem = (ImageView) trophyDetailsView.findViewById(R.id.etdimage);
			     viewHolder.title = (TextView) trophyDetailsView.findViewById(R.id.fishname);
	             viewHolder.info = (TextView)trophyDetailsView.findViewById(R.id.breedinfo);
				 viewHolder.age = (TextView) trophyDetailsView.findViewById(R.id.fishage);
				 viewHolder.sellingPrice = (TextView) trophyDetailsView.findViewById(R.id.saleprice);
				 viewHolder.backgroundLayout = (RelativeLayout)trophyDetailsView.findViewById(R.id.linearLayout);
				 //Set Background Image
				 viewHolder.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("virtual_row_background")));
				 
				 viewHolder.IconLayout = (RelativeLayout)trophyDetailsView.findViewById(R.id.LinearLayout02);
				 trophyDetailsView.setTag(viewHolder);
		    }
		    else 
		    {
		        viewHolder = (TrophyDetailsViewHolder)trophyDetailsView.getTag();
		    }
		    
			if (viewHolder != null)
			{
				// Cleared first so a recycled row does not keep showing the previous item while
				// this one loads.
				viewHolder.unlockedItem.setImageBitmap(null);
			}
			
			StoreVirtualItem virtualItem = itemsArray.get(position);     
			     
			if(trophyDetailsView != null && virtualItem != null)
			{
				//update the values here
				virtualItem = TrophyHandler.getVirtualItemPath(virtualItem, true);
				//compute whether this item has been already bought
				boolean isBought = TapFishDataHelper.getInstance().virtualItemExists(Short.toString(virtualItem.getStoreVisibleId()), Short.toString(virtualItem.getCategorVisibleId()), virtualItem.getVisible_id() + "");
				
				boolean isClaimed = TapFishDataHelper.getInstance().isTrophyClaimed(currentTrophy.getVisibleId());
				if(isBought || isClaimed || currentTrophy.doesRecordExist())
				{
					if(viewHolder.unlockedItem != null)
					{
						// Four store names use the "thumb" image type; all others use "store".
						String imageType = "store";
						if( virtualItem.getStoreName().equalsIgnoreCase("Fish Eggs") || 
							virtualItem.getStoreName().equalsIgnoreCase("Breeded") || 
							virtualItem.getStoreName().equalsIgnoreCase("Plant") || 
							virtualItem.getStoreName().equalsIgnoreCase("Decorations") )
						{
							imageType = "thumb";
						}
						
						Bitmap bitmap = getSecondLevelBitmap(virtualItem, imageType);
						// Any spinner with id 2 from an earlier bind is removed before a new one
						// is added, so binds in this branch do not stack spinners. The new spinner
						// stays visible until the bitmap loads on a later refresh.
						ProgressBar iconSpinner = (ProgressBar) viewHolder.IconLayout.findViewById(2);
						if (iconSpinner != null)
						{
							viewHolder.IconLayout.removeView(iconSpinner);
							iconSpinner = null;
						}
			    		
						iconSpinner = new ProgressBar(BaseActivity.getContext());
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						iconSpinner.setLayoutParams(layoutParams);
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(2);  
						viewHolder.IconLayout.addView(iconSpinner);
						
						if (bitmap == null || bitmap.isRecycled())
						{
							iconSpinner.setVisibility(View.VISIBLE);
							viewHolder.unlockedItem.setImageBitmap(null);
						}
						else
						{
							iconSpinner.setVisibility(View.GONE);
							viewHolder.unlockedItem.setImageBitmap(bitmap);
						}
					}
				}
				else
				{
					if(viewHolder.unlockedItem != null)
					{
						Bitmap bitmap = TextureManager.getInstance().getBitmap("breedlock");
						viewHolder.unlockedItem.setImageBitmap(bitmap);
					}
				}
				
				if(viewHolder.title != null)
				{
					viewHolder.title.setText("To unlock "+virtualItem.getName());
				}
				
				if(viewHolder.info != null)
				{
					// For breed-store items, the two parent ids are parsed from strings and looked
					// up. If either parent is not found, the configured "not_found" message is
					// shown instead of the breeding hint.
					if(virtualItem.getStoreVisibleId() == TapFishConstant.BREED_STORE_ID)
					{
						// Load up parent names
						StoreVirtualItem pA = TapFishUtil.getFishVirtualItemByID((short)Integer.parseInt(virtualItem.getParentX()));
						StoreVirtualItem pB = TapFishUtil.getFishVirtualItemByID((short)Integer.parseInt(virtualItem.getParentY()));
						viewHolder.info.setText(pA == null || pB == null ? GapiConfig.getInstance().getMsgById("not_found") : "Breed "+pA.getName()+" & "+pB.getName());
					}
					else
					{
						viewHolder.info.setText("Buy "+virtualItem.getName()+" from " +virtualItem.getCategory().getName()+" category.");
					}
				}
				
				if(viewHolder.age != null)
				{
					if(virtualItem.getStoreVisibleId() == TapFishConstant.BREED_STORE_ID || virtualItem.getStoreVisibleId() == TapFishConstant.FISH_STORE_ID)
					{
						String hoursInfo = "";
						
						// Adulthood hours are split into days and leftover hours. 50 gives "Adult
						// in: 2 Days 2 Hours", 24 gives "Adult in: 1 Day", 1 gives "Adult in: 1
						// Hour" and 0 gives "Adult in: 0 Hours".
						if(virtualItem.getTimeAdulthood() >= 24)
						{
							int days = virtualItem.getTimeAdulthood() / 24;
							int hours = virtualItem.getTimeAdulthood() % 24;
							String  dayLabel = ( days == 1 ) ? ( " Day" ) : ( " Days" ), hourLabel = ( hours == 1 ) ? ( " Hour" ) : ( " Hours" );
							hoursInfo = "Adult in: "+days+dayLabel;
							
							if ( hours > 0 )
							{
								hoursInfo = hoursInfo + " "+hours+hourLabel;
							}
						}
						else
						{
							int hours = (virtualItem.getTimeAdulthood() % 24);
							String hourLabel = ( hours == 1 ) ? ( " Hour" ) : ( " Hours" );
							hoursInfo = "Adult in: "+hours+hourLabel;
						}
						
						viewHolder.age.setText(hoursInfo);
					}
					else
					{
						// Age is shown only for breed-store and fish-store items.
						viewHolder.age.setVisibility(View.INVISIBLE);
					}
				}
				
				if(viewHolder.sellingPrice != null)
				{
					// Showerable items and items from the Backgrounds store show no sale price.
					if(virtualItem.isShowerable() || virtualItem.getStoreName().equalsIgnoreCase("Backgrounds"))
					{
						viewHolder.sellingPrice.setVisibility(View.INVISIBLE);
					}
					else
					{
						viewHolder.sellingPrice.setText("Sell For: " + virtualItem.getSellingPrice() + " coins");
						viewHolder.sellingPrice.setVisibility(View.VISIBLE);
					}
				}
			}
			
			return trophyDetailsView;
		}
		
	}
	
	/**
	 * View Holder class holding the values that are captured only the first time viewHolder is populated.
	 */
	private class TrophiesViewHolder
	{
	   /**
	    * Filled when the row is inflated. The icon and spinner are not kept here and are looked up
	    * on each bind.
	    */
	   TextView title;
	   TextView info;
	   TextView claim;
	   TextView trophyTime;
	   RelativeLayout trophyAward;
	   RelativeLayout backgroundLayout;

	}
	
	private class TrophyDetailsViewHolder
	{
		/**
		 * IconLayout holds the image and the spinner that getView adds and removes.
		 */
		ImageView unlockedItem;
		TextView title;
		TextView info;
		TextView age;
		TextView sellingPrice;
		RelativeLayout backgroundLayout;
		RelativeLayout IconLayout;
		
	}
	
	/**
	 * Rebinds the detail list after each thumbnail succeeds or fails; the start, progress and
	 * finish callbacks do nothing.
	 */
	public class TapFishTrophyDetailsIconListener implements MultiResourceDownloadListener
	{
		private BaseAdapter m_adapter = null;
		
		public TapFishTrophyDetailsIconListener(BaseAdapter adapter)
		{
			this.m_adapter = adapter;
		}
		
		public void onDownloadingStart() {}

		public void onDownloadingFinished(int totalNumberofItems, 
				int totalNumberOfItemsFinished) {}

		public void onTotalProgress(int percentage) {}

		/**
		 * Refreshes the list once a thumbnail is downloaded.
		 */
		public void onSuccess(IStoreModel model) 
		{
			// notifyDataSetChanged makes getView run again, so the newly downloaded thumbnail
			// replaces the spinner.
			m_adapter.notifyDataSetChanged();
		}

		/**
		 * Refreshes the list when a thumbnail download fails.
		 */
		public void onFail(IStoreModel model, Constants.StatusType stateType,	String error) 
		{
			m_adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Receives one first-level reward icon. The image's tag is captured at creation, so a result
	 * that arrives after the row was rebound is cached but not drawn.
	 */
	public class TapFishStoreItemIconListener implements StoreItemIconListener
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		Object iconTag = null;
		
		public TapFishStoreItemIconListener(ImageView iconImage, ProgressBar iconSpinner, int iconHeight)
		{
			this.iconImage = iconImage;
			this.iconSpinner = iconSpinner;
			this.iconTag = (iconImage != null) ? iconImage.getTag() : null;
		}
		
		/* (non-Javadoc)
		 * @see com.dalrinor.gapi.store.StoreItemIconListener#onDownoadingStart()
		 */
		public void onDownoadingStart() 
		{
			if (iconSpinner != null)
			{
				iconSpinner.setVisibility(View.VISIBLE);
			}
		}

		/* (non-Javadoc)
		 * @see com.dalrinor.gapi.store.StoreItemIconListener#onError(com.dalrinor.gapi.common.util.Constants.StatusType, java.lang.String)
		 */
		public void onError(Constants.StatusType messageType, String errorMessage) 
		{
			// While DownloadManager.canceldownLoad is set, errors leave the views as they are.
			// Otherwise the spinner hides and the image view is shown.
			if(!DownloadManager.canceldownLoad)
			{
				if (iconSpinner != null)
				{
					iconSpinner.setVisibility(View.GONE);
				}
				if (iconImage != null)
				{
					iconImage.setVisibility(View.VISIBLE);
				}
			}
		}

		/* (non-Javadoc)
		 * @see com.dalrinor.gapi.store.StoreItemIconListener#onSuccess(com.dalrinor.gapi.gamestore.models.IStoreModel, android.graphics.Bitmap)
		 */
		public void onSuccess(IStoreModel storeModel, Bitmap bitmap) 
		{	
			if(!DownloadManager.canceldownLoad)
			{
				if(iconImage != null)
				{
					if (bitmap != null )
					{
						if (storeModel instanceof StoreVirtualItem)
						{
							// The tags are compared by identity, so the bitmap is drawn only if
							// the row still shows the same trophy model.
							if (iconImage.getTag() == iconTag)
							{
								iconImage.setImageBitmap(bitmap);
								iconImage.setVisibility(View.VISIBLE);
							}
							
							StoreVirtualItem virtualItem = (StoreVirtualItem) storeModel;
							String key = virtualItem.getStoreVisibleId() + "_" + virtualItem.getCategorVisibleId()
									    + "_" + virtualItem.getVirtualItemId() + "_" + "thumb";
							
							// Cached under the same key format as getFirstLevelBitmap, so the next
							// bind of this reward finds it without fetching again.
							firstLevelBitmapHashMap.put(key, bitmap);
						}
						else if(storeModel instanceof StoreCategoryModel)
						{
							iconImage.setImageBitmap(bitmap);
							iconImage.setVisibility(View.VISIBLE);
						}
						else
						{
							iconImage.setImageBitmap(bitmap);
							iconImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			// The spinner is hidden even when the download was cancelled or produced no bitmap.
			if (iconSpinner != null)
			{
				iconSpinner.setVisibility(View.GONE);
			}
		
		}
	}
	
	/**
	 * The key joins store, category and item ids with "thumb", so 3, 7 and 21 give "3_7_21_thumb".
	 * Only local items are loaded here. For a non-local item the result may be null or recycled,
	 * and callers then start an async fetch.
	 */
	private Bitmap getFirstLevelBitmap(StoreVirtualItem virtualItem)
	{
		String key = virtualItem.getStoreVisibleId() + "_" + virtualItem.getCategorVisibleId()
		    + "_" + virtualItem.getVirtualItemId() + "_" + "thumb";
		Bitmap bitmap = firstLevelBitmapHashMap.get(key);
		
		if (bitmap == null || bitmap.isRecycled())
		{
			if(virtualItem.isLocal())
			{
				
				bitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "store");
				firstLevelBitmapHashMap.put(key, bitmap);
			}
			
		}

		return bitmap;
	}
	
	/**
	 * Same key scheme as the first level, but built from getVisible_id. virtualItem must be a
	 * StoreItemModel because of the casts. A bitmap loaded here is kept in the map only if it is
	 * valid, so clearSecondLevelBitmapHashMap can unregister it later.
	 */
	private Bitmap getSecondLevelBitmap(IStoreItemModel virtualItem, String imageType)
	{
		String key = virtualItem.getStoreVisibleId() + "_" + virtualItem.getCategorVisibleId()
					+ "_" + virtualItem.getVisible_id() + "_" + "thumb";

		Bitmap bitmap = secondLevelBitmapHashMap.get(key);
		
		if ((bitmap == null || bitmap.isRecycled()))
		{
			if(bitmap == null || bitmap.isRecycled())
			{
				boolean l_isCacheStorageItem = TextureManager.getInstance().isCached((StoreItemModel)virtualItem, imageType);
				
				// Cached bitmaps are owned by the texture manager and are not kept in this map
				if (l_isCacheStorageItem)
				{
					return TextureManager.getInstance().getBitmap((StoreItemModel)virtualItem, imageType);
				}
				
				bitmap = TextureManager.getInstance().getNonCachedBitmap((StoreItemModel)virtualItem, imageType);
			}
			 
			if (bitmap != null && !bitmap.isRecycled())
			{
				secondLevelBitmapHashMap.put(key, bitmap);
			}
			
		}
		
		return bitmap;
	}
	
	/**
	 * Delegates to trophiesInformation, or returns 0 while it is null.
	 */
	private int getBoughtItemsCount(TrophyModel trophyModel)
	{
		int countBoughtItems = 0;
		if(trophiesInformation != null)
		{
			countBoughtItems = trophiesInformation.getBoughtItemsCount(trophyModel);
		}
		
		return  countBoughtItems;
	}

	/**
	 * Reports false while trophiesInformation is null, which sends unclaimed, unexpired rows
	 * without a record into the locked branch.
	 */
	private boolean isTrophyUnlock(TrophyModel l_trophyModel)
	{
		if(trophiesInformation != null)
		{
			return trophiesInformation.isTrophyUnlock(l_trophyModel);
		}
		
		return false;
	}

	
	/**
	 * Reports false while trophiesInformation is null.
	 */
	private boolean isTrophyRecordExist(TrophyModel trophyModel)
	{
		if(trophiesInformation != null)
		{
			return trophiesInformation.isTrophyRecordExist(trophyModel);
		}
		
		return false;
	}
	
	/**
	 * true shows the first-level heading and hides the trophy name and info; false does the
	 * reverse for the detail level.
	 */
	private void hideHeadingShowName(boolean isTrophy)
	{	
		if(isTrophy)
		{
			if(trophyMainText != null)
			{
				trophyMainText.setVisibility(View.VISIBLE);
			}
			
			if(trophyName != null)
			{
				trophyName.setVisibility(View.GONE);
			}
			
			if(trophyInfo  != null)
			{
				trophyInfo.setVisibility(View.GONE);
			}
		}
		else
		{
			if(trophyMainText != null)
			{
				trophyMainText.setVisibility(View.GONE);
			}
			
			if(trophyName != null)
			{
				trophyName.setVisibility(View.VISIBLE);
			}
			
			if(trophyInfo != null)
			{
				trophyInfo.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	/**
	 * Does nothing for MINIGAME rewards. Otherwise, an existing unclaimed record is marked
	 * claimed. In every other case, including a record that is already claimed, a record is
	 * inserted and then marked claimed, and the model is flagged as claimed.
	 */
	public void addRecordToDB(TrophyModel trophyModel)
	{
		if(!trophyModel.getRewardType().equalsIgnoreCase("MINIGAME"))
		{
			if(TapFishDataHelper.getInstance().doesTrophyRecordExist(trophyModel.getVisibleId())
					&& !TapFishDataHelper.getInstance().isTrophyClaimed(trophyModel.getVisibleId()))
			{
				TapFishDataHelper.getInstance().setTrophyClaimedAndUpdateUser(trophyModel.getVisibleId());
				trophyModel.setClaimed(true);
			}
			else
			{
				TapFishDataHelper.getInstance().insertTrophy(trophyModel.getVisibleId());
				TapFishDataHelper.getInstance().setTrophyClaimedAndUpdateUser(trophyModel.getVisibleId());
				trophyModel.setClaimed(true);
			}
		}
		if(!trophyModel.getRewardType().equalsIgnoreCase("MINIGAME"))
		{
			// Pressing Ok hides the message and cancels the trophy popup, which runs the cancel
			// cleanup.
			DialogManager.getInstance().show("Reward Successfully Claimed", "", "Ok", "", true, false, new DialogNotificationListener() 
			{
				
				public void onOk()
				{
					DialogManager.getInstance().hide();
					hide();
				}
				
				public void onDismiss() {}
				
				public void onClose() {}
				
				public void onCancel() {}
			});
		}
		
		
	}
	
	/**
	 * Grants only the virtual item; the trophy argument is not used here, and recording is left to
	 * addRecordToDB.
	 */
	public void claimViReward(TrophyModel trophyModel, StoreVirtualItem virtualItem)
	{
		TapFishUtil.claimReward(virtualItem, true, true, true, true);
	}
	
	/**
	 * Dialog notification for images which are not available.
	 */
	DialogNotification imageNotFoundNotification = new DialogNotification()
	{
		// Both Ok and Cancel only hide the message; the trophy popup stays open.
		public void onOk()
		{
			DialogManager.getInstance().hide();
		}
		public void onCancel(){
			DialogManager.getInstance().hide();
		}
	};
	
	/**
	 * Each store name needs its own set of bitmap suffixes: four for Fish Eggs, "2" and "selected"
	 * for Food Bricks, Decorations and Plant, and "default" for Backgrounds. Any other store name,
	 * or a null item, returns false.
	 */
	public boolean doesAllResourcesExists(StoreVirtualItem virtualItem)
	{
		if(virtualItem != null)
		{
			if(virtualItem.getStoreName().equalsIgnoreCase("Fish Eggs"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] {"1", "2", "3", "selected"}))
				{
					return true;
				}
			}
			else if(virtualItem.getStoreName().equalsIgnoreCase("Food Bricks"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] {"2", "selected"}))
				{
					return true;
				}
			}
			else if(virtualItem.getStoreName().equalsIgnoreCase("Decorations"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] {"2", "selected"}))
				{
					return true;
				}
			}
			else if(virtualItem.getStoreName().equalsIgnoreCase("Plant"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] {"2", "selected"}))
				{
					return true;
				}
			}
			else if(virtualItem.getStoreName().equalsIgnoreCase("Backgrounds"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] {"default"}))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Tracks the download of a non-local virtual-item reward for one claim tap. It holds the
	 * trophy and the claim view that was disabled when tapped.
	 */
	private final class trophyRewardDownloadListener implements StoreItemListener
	{
		private TrophyModel currenttrophyModel = null;
		private View view = null;
		
		public trophyRewardDownloadListener(TrophyModel p_trophyModel, View p_view)
		{
			this.currenttrophyModel = p_trophyModel;
			this.view = p_view;
			
		}

		/**
		 * Item downloaded successfully
		 */
		public void onSuccess(IStoreItemModel storeItemModel, 
								String pathSD)
		{
			if(downloadProgressLayout != null)
			{
				downloadProgressLayout.setVisibility(View.GONE);
			}
			
			StoreVirtualItem l_storeVirtualItem = (StoreVirtualItem)storeItemModel;
			// A null path is stored as an empty string before the resource check.
			l_storeVirtualItem.setPath(pathSD == null ? "" : pathSD);
			// The claim is made only when every required bitmap exists; otherwise the
			// image-not-found message appears. In that case the claim area stays disabled until
			// the row is bound again.
			if(doesAllResourcesExists(l_storeVirtualItem))
			{
				claimViReward(currenttrophyModel, l_storeVirtualItem);
				//Insert Row In Trophy table as claimed
				addRecordToDB(currenttrophyModel);
			}
			else
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("image_not_found"), "", GapiConfig.getInstance().getMsgById("ok"), "", true,false, imageNotFoundNotification);
			}
		}
		
		/**
		 * Item is not downloaded
		 */
		public void onFail(IStoreItemModel storeItemModel, 
							Constants.StatusType messageType,
							String errorMessage) 
		{
			// On failure, the message is shown, the progress overlay hidden and the claim view
			// re-enabled, so the player can tap again.
			DialogManager.getInstance().show("Your Reward could not be Downloaded. Please Try Again.", "", GapiConfig.getInstance().getMsgById("ok"), "", true,false, imageNotFoundNotification);
			
			if(downloadProgressLayout != null)
			{
				downloadProgressLayout.setVisibility(View.GONE);
			}
			
			if (view != null)
			{
				view.setEnabled(true);
			}
			
		}
		
		public void onCancel() 
		{
			if(downloadProgressLayout != null)
			{
				downloadProgressLayout.setVisibility(View.GONE);
			}
			
			if (view != null)
			{
				view.setEnabled(true);
			}
		}

		/**
		 * Downloading started
		 */
		public void onDownloadingStart() 
		{
			// Shows the progress overlay that every success, failure and cancel callback hides
			// again.
			if(downloadProgressLayout != null)
			{
				downloadProgressLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	
}
