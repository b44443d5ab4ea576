/*
 * Shows a modal dialog listing a quest's rewards twice: as a strip of icons and as a list of icons
 * each with a message. show() disables game operations, fills both layouts from the same reward
 * list and opens the dialog; either close button or the back key cancels it, and onDismiss empties
 * both layouts, unregisters every cached bitmap and re-enables operations. Both fill methods share
 * the bitmaps map, so a bucks, coins or XP texture loaded for the icon strip is reused by the
 * detail list, and a downloaded item icon is reused once its callback has stored it. One lazily
 * created instance keeps the inflated views between showings.
 */
package com.dalrinor.tapfish.quest.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kRewardType;
import com.dalrinor.tapfish.quest.model.TFQuestReward;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestRewardListUI implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener
{
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static  QuestRewardListUI instance = null;
	private Dialog questRewardListDialog   = null;
	private LayoutInflater layoutInflater     = null;
	private View view                        = null;
	private TextView questHeader              = null;
	private Button questRewardUICloseButton = null;
	private Button questRewardUIBottomCloseButton = null;
	private LinearLayout  rewardListLayout = null;
	private LinearLayout  rewardDetailsList = null;
	private Gapi gapi = null;
	/**
	 * Icons shown in this dialog, keyed by virtual item name or by the texture names
	 * "reward_bucks", "reward_coins" and "reward_xp"; emptied and unregistered on every dismiss.
	 */
	private HashMap<String, Bitmap> bitmaps = null;
	private QuestRewardListUI()
	{
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once; the views looked up below are reused by every later show.
		view = layoutInflater.inflate(R.layout.quest_rewardlist, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));
		gapi = Gapi.getInstance(); 
		questRewardListDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent_no_animation);
		questRewardListDialog.setContentView(view);
		questRewardListDialog.setOnKeyListener(this);
		// Dialog.cancel() also fires this dismiss listener, so the back key and both buttons all
		// reach the cleanup in onDismiss.
		questRewardListDialog.setOnDismissListener(this);
		 bitmaps = new HashMap<String, Bitmap>();

		questHeader = (TextView)view.findViewById(R.id.questHeader);
		questRewardUICloseButton  = (Button)view.findViewById(R.id.questRewardUICloseButton);
		questRewardUIBottomCloseButton = (Button)view.findViewById(R.id.questRewardUIBottomCloseButton);

		rewardListLayout   = (LinearLayout)view.findViewById(R.id.rewardListLayout);
		rewardDetailsList = (LinearLayout)view.findViewById(R.id.rewardsDetailsList);
		new GameUIManager().setTypeFace(questRewardUIBottomCloseButton, 0);
		
		questRewardUICloseButton.setOnClickListener(this);
		questRewardUIBottomCloseButton.setOnClickListener(this);
	
	}
	/**
	 * Unregisters each cached bitmap from TextureManager, then empties the map so the next show
	 * reloads icons, and asks Gapi to cancel pending thumbnail fetches.
	 */
	private void clearImageBitmapHashMap()
	{
		if(bitmaps != null)
		{
			Bitmap bitmap  = null;
			for(String key : bitmaps.keySet())
			{
				bitmap = bitmaps.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			bitmaps.clear();
			if(gapi != null)
			{
				gapi.cancelFetchThumbnail();
			}
		} 
	}
	/**
	 * Builds the dialog on the first call from the activity context and activity views, so that
	 * first call needs TapFishActivity to be available.
	 */
	public static QuestRewardListUI getInstance()
	{
		if(null == instance)
		{
			instance = new QuestRewardListUI();
		}	
		return instance;
	}
	/**
	 * Uses cancel() rather than dismiss() so the dismiss listener's cleanup still runs.
	 */
	private void hide()
	{
		if(null != questRewardListDialog)
		{
			questRewardListDialog.cancel();
		}	
	}
	/**
	 * Rebuilds the icon strip with one quest_container row per reward, in list order; a reward
	 * matching none of the four type branches still gets a row, with no image set and its progress
	 * bar left as inflated.
	 */
	private void loadRewardIcons(ArrayList<TFQuestReward> questRewards)
	{
		// Cleared first so a repeated call does not stack rows from an earlier quest.
		rewardListLayout.removeAllViews();
		StoreVirtualItem virtualItem = null;
		LayoutInflater     layoutInflaterLocal = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap bitmap = null;

		for(TFQuestReward questReward : questRewards)
		{
			View view = layoutInflaterLocal.inflate(R.layout.quest_container, null);
			ImageView rewardImage = (ImageView)view.findViewById(R.id.quest_image);
			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.questIconProgressBar);
			if(questReward.getRewardType() == kRewardType.REWARD_VIRTUAL_ITEM)
			{
				virtualItem = questReward.getRewardItem();
				bitmap = bitmaps.get(virtualItem.getName());
				// A missing or recycled bitmap starts a download; the row's image and progress bar
				// are handed to downloadStoreItemIcon, and the callback only records the result in
				// the cache under the item's name.
				if(bitmap == null || bitmap.isRecycled())
				{
					TapFishUtil.downloadStoreItemIcon(virtualItem, "store", rewardImage, progressBar, new TFStoreItemIconListener() {

						@Override
						public void onSuccess(StoreVirtualItem storeItem, Bitmap bitmap) {
							bitmaps.put(storeItem.getName(), bitmap);
						}

						@Override
						public void onFailure() {
						}
					});
				}	
				else
				{
					rewardImage.setImageBitmap(bitmap);
					progressBar.setVisibility(View.GONE);
				}
			}
			else if(questReward.getRewardType() == kRewardType.REWARD_BUCKS)
			{
				progressBar.setVisibility(View.GONE);
				bitmap = bitmaps.get("reward_bucks");
				// Loaded at most once per showing: with two bucks rewards, the first calls
				// getNonCachedBitmap and stores it, the second finds it in the map, as does the
				// matching row in showRewardDetails.
				if(bitmap == null || bitmap.isRecycled())
				{
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_bucks");
					bitmaps.put("reward_bucks", bitmap);
				}

				rewardImage.setImageBitmap(bitmap);
			}
			else if(questReward.getRewardType() == kRewardType.REWARD_COINS)
			{
				progressBar.setVisibility(View.GONE);
				bitmap = bitmaps.get("reward_coins");
				if(bitmap == null || bitmap.isRecycled())
				{
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_coins");
					bitmaps.put("reward_coins", bitmap);
				}

				rewardImage.setImageBitmap(bitmap);
			}
			else if(questReward.getRewardType() ==  kRewardType.REWARD_XP)	
			{
				progressBar.setVisibility(View.GONE);
				bitmap = bitmaps.get("reward_xp");
				if(bitmap == null || bitmap.isRecycled())
				{
				   bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_xp");
				   bitmaps.put("reward_xp", bitmap);
				}	

				rewardImage.setImageBitmap(bitmap);
			}
			rewardListLayout.addView(view);
		}	
	}	
	/**
	 * Builds the detail list with one quest_rewardlist_container row per reward, holding an icon
	 * and a message. Icons follow the same cache rules as loadRewardIcons, and since show() calls
	 * that method first, fixed-texture icons are normally already cached here.
	 */
	private void showRewardDetails(ArrayList<TFQuestReward> questRewards)
	{
		rewardDetailsList.removeAllViews();
       	StoreVirtualItem virtualItem = null;
		
		LayoutInflater     layoutInflaterLocal = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap bitmap = null;
		for(TFQuestReward questReward : questRewards)
		{
			View view = layoutInflaterLocal.inflate(R.layout.quest_rewardlist_container, null);
			ImageView rewardImage = (ImageView)view.findViewById(R.id.rewardImage);
			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.questProgressBar);
			TextView detailMessage  = (TextView)view.findViewById(R.id.rewardDetailMessage);
			
			if(questReward.getRewardType() == kRewardType.REWARD_VIRTUAL_ITEM)
			{
				virtualItem = questReward.getRewardItem();
				bitmap = bitmaps.get(virtualItem.getName());
				if(bitmap == null || bitmap.isRecycled())
				{
					TapFishUtil.downloadStoreItemIcon(virtualItem, "store", rewardImage, progressBar, new TFStoreItemIconListener() {

						@Override
						public void onSuccess(StoreVirtualItem storeItem, Bitmap bitmap) {
							bitmaps.put(storeItem.getName(), bitmap);
						}

						@Override
						public void onFailure() {
						}
					});
				}	
				else 
				{
					progressBar.setVisibility(View.GONE);
					rewardImage.setImageBitmap(bitmap);
				}
				// isRewarded is the location TFQuestRewardAnimationHandler stored from
				// claimReward: 1 gives the tank message, 2 the inventory message, and any other
				// value leaves the message text as inflated.
				if(questReward.getIsRewarded() == 1)
				{
					
					detailMessage.setText(virtualItem.getName()+" moved to tank!");
				}
				else if(questReward.getIsRewarded() == 2)
				{
					detailMessage.setText(virtualItem.getName()+" moved to inventory!");
				}
			}
			else if(questReward.getRewardType() == kRewardType.REWARD_BUCKS)
			{
				// For a reward value of 50 this reads "You have received 50 Fish Bucks!".
				detailMessage.setText("You have received "+questReward.getRewardValue()+" Fish Bucks!");
				progressBar.setVisibility(View.GONE);
				bitmap = bitmaps.get("reward_bucks");
				if(bitmap == null || bitmap.isRecycled())
				{
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_bucks");
					bitmaps.put("reward_bucks", bitmap);
				}

				rewardImage.setImageBitmap(bitmap);
			}
			else if(questReward.getRewardType() == kRewardType.REWARD_COINS)
			{
				detailMessage.setText("You have received "+questReward.getRewardValue()+" Coins!");
				progressBar.setVisibility(View.GONE);
				bitmap = bitmaps.get("reward_coins");
				if(bitmap == null || bitmap.isRecycled())
				{
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_coins");
					bitmaps.put("reward_coins", bitmap);
				}

				rewardImage.setImageBitmap(bitmap);
			}
			else if(questReward.getRewardType() ==  kRewardType.REWARD_XP)	
			{
				detailMessage.setText("You have received "+questReward.getRewardValue()+" Xp!");
				progressBar.setVisibility(View.GONE);
				bitmap = bitmaps.get("reward_xp");
				if(bitmap == null || bitmap.isRecycled())
				{
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_xp");
					bitmaps.put("reward_xp", bitmap);
				}	
				rewardImage.setImageBitmap(bitmap);
			}

			rewardDetailsList.addView(view);
		}	
	
	}
	/**
	 * Only the two close buttons register this listener, so every click closes the dialog
	 * regardless of the view id.
	 */
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		hide();
		switch(viewId)
		{
	        
		}
	}

	/**
	 * Views are removed before the bitmaps are unregistered, so no row still on screen shows a
	 * released bitmap; finally the game operations disabled in show() are re-enabled.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		rewardListLayout.removeAllViews();
		rewardDetailsList.removeAllViews();
		clearImageBitmapHashMap();
		TapFishActivity.getActivity().EnableAllOperations();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{	 
		// Only the key-down of back is handled; returning true stops the dialog's own back
		// handling, while false for any other key or state leaves the event to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{     
			if(questRewardListDialog.isShowing() == true)
			{
				hide();
				return true;
			}
			return false;
		}
		return false;
	}
	/**
	 * Order: request a garbage collection, block game operations, set the header, fill the icon
	 * strip and then the detail list, and show the dialog; onDismiss undoes the operation block.
	 */
	public void show(TFQuestStoreItem questStoreItem)
	{
		System.gc();
		TapFishActivity.getActivity().DisableAllOperations();
		questHeader.setText(questStoreItem.questName());
		loadRewardIcons(questStoreItem.rewardList());
		showRewardDetails(questStoreItem.rewardList());
		questRewardListDialog.show();
	}

}
