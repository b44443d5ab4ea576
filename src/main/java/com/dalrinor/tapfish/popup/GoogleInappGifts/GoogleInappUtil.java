/*
 * Static helpers for in-app gift records, which are inserted, deleted and read back through the
 * TapFishDataHelper singleton. Gift text is parsed in steps: a comma-separated list is split, one
 * entry is picked at random, that entry is split on underscores, and exactly three parts are
 * turned into a store item lookup. showGiftButton reads every stored gift and shows the count on
 * the activity's gift button, or hides the button when there are no gifts or a neighbor view is
 * showing.
 */
package com.dalrinor.tapfish.popup.GoogleInappGifts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.util.ArrayList;
import java.util.Random;

public class GoogleInappUtil {
	public LayoutInflater mInflator = null;
	public GoogleInappUtil() {

	}
		
	/**
	 * Returns false without calling the data helper when gift is null; otherwise returns whatever
	 * the helper reports.
	 */
	public static boolean deleteGiftRecordFromDatabase(Context context,
			GoogleInappGiftInfo gift) {
		boolean isGiftDeleted = false;
		
		if (gift != null) {
			isGiftDeleted = TapFishDataHelper.getInstance()
					.deleteGoogleInAppPurchase(gift);
		}
		return isGiftDeleted;
	}

	public static ArrayList<GoogleInappGiftInfo> getAllGiftsFromDatabase(
			Context context) {

		return TapFishDataHelper.getInstance()
				.getAllGoogleInAppPurchaseGift();
	}

	/**
	 * Expects the output of getSplittedVirtualItemInfo, for example "3_1_7" gives store 3,
	 * category 1, item 7. Returns null unless there are exactly three parts.
	 */
	public static StoreVirtualItem getInAppGiftVirtualItem(Context context,
			String[] vituralItem) {
		StoreVirtualItem virtualItem = null;
		if (isGiftValid(vituralItem)) {
			Short storeId = TapFishUtil.parseShort(vituralItem[0]);
			Short categoryId = TapFishUtil.parseShort(vituralItem[1]);
			Short itemId = TapFishUtil.parseShort(vituralItem[2]);
			virtualItem = TapFishUtil.getVirtualItem(storeId.shortValue(), categoryId
					.shortValue(), itemId.shortValue());

		}
		return virtualItem;
	}

	/**
	 * Returns an empty string for a null or empty array. For a list of 4 entries, nextInt(4)
	 * yields an index from 0 to 3. The generator is seeded with the current time.
	 */
	public static String getRandomGiftInformationFromList(String[] giftsList) {
		String randomNumberString ="";
		if (giftsList!=null && giftsList.length>0) {
			int randomNumber = new Random(System.currentTimeMillis())
					.nextInt(giftsList.length);
		
			if (randomNumber>=0 && randomNumber<giftsList.length) {
				randomNumberString = giftsList[randomNumber];	
			}
		}		
		return randomNumberString;
	}

	/**
	 * For example, "3_1_7" becomes {"3","1","7"}. A null input throws a NullPointerException
	 * inside split, which is caught and logged, so the method returns null.
	 */
	public static String[] getSplittedVirtualItemInfo(String bundleString) {
		String[] values = null;
		try {
			
			values = bundleString.split("_");
			
		} catch (NullPointerException exception) {

			GapiLog.e("getSplittedVirtualItemInfo(GoogleInappUtil)",
					exception);
		}
		return values;
	}

	/**
	 * For example, "a,b" gives two entries, and String.split drops trailing empty entries. A null
	 * input is logged and the method returns null.
	 */
	public static String[] getVirtualItemGiftList(String listOfGift) {
		String[] giftlist = null;
		try {
			giftlist = listOfGift.split(",");
		} catch (NullPointerException exception) {

			GapiLog.e("getVirtualItemGiftList(GoogleInappUtil)",
					exception);
		}
		return giftlist;
	}

	public static boolean insertGiftRecordintoDataBase(Context context,
			GoogleInappGiftInfo gift) {
		boolean isGiftInserted = false;
		if (gift != null) {
			isGiftInserted = TapFishDataHelper.getInstance()
					.insertGoogleInAppPurchaseGiftRecord(gift);
		}
		return isGiftInserted;
	}
	
	/**
	 * Uses the same null rule as insertGiftRecordintoDataBase, but calls the helper's
	 * neighbor-specific insert.
	 */
	public static boolean insertGoogleInAppPurchaseGiftRecordFromNeigbor(Context context, GoogleInappGiftInfo gift){
		boolean isGiftInserted = false;
		
		if (gift != null) {
			isGiftInserted = TapFishDataHelper.getInstance()
					.insertGoogleInAppPurchaseGiftRecordFromNeigbor(gift);
		}
		return isGiftInserted;
	}
	
	/**
	 * Three parts are needed because getInAppGiftVirtualItem reads indexes 0 to 2 as store,
	 * category and item.
	 */
	public static boolean isGiftValid(String[] virtualItem) {
		
		return (virtualItem != null && virtualItem.length == 3);
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden button still takes up layout space. Each
	 * branch checks giftButtonLayout for null before using it.
	 */
	public static void showGiftButton(Context context) {
		ArrayList<GoogleInappGiftInfo> giftList = TapFishDataHelper
				.getInstance()
				.getAllGoogleInAppPurchaseGift();
		if(giftList!=null && giftList.size()>0){
			if( !SocialManager.getInstance().neighborShowing ){
				
			RelativeLayout giftButton = TapFishActivity.getActivity().giftButtonLayout;
			if (giftButton != null) {
				
				TextView giftCount = (TextView) giftButton.findViewById(R.id.giftcount);
				
				if(giftCount!=null){
					giftCount.setText(giftList .size()+"");
				}			
				giftButton.setVisibility(View.VISIBLE);
				
			}
			}else{
				if(TapFishActivity.getActivity().giftButtonLayout!=null ){
					TapFishActivity.getActivity().giftButtonLayout.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			if(TapFishActivity.getActivity().giftButtonLayout!=null ){
				TapFishActivity.getActivity().giftButtonLayout.setVisibility(View.INVISIBLE);
			}
			
		}
	}

}
