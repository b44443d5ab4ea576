package com.dalrinor.tapfish.common.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinappbilling.InAppTransactionStatus;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapFishUtil {

	/**
	 * This listener only hides the dialog; it is shared by the no-space warning.
	 */
	static DialogNotificationListener unableToPreview = new DialogNotificationAdapter() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	public static void copyTransactionStatusTable() {
	
		Log.v("Tag","Testing copyTransactionStatusTable 1");
		
		Activity activity = TapFishActivity.getActivity();

		SharedPreferences inAppPreferences = activity.getSharedPreferences("TFDevicePreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor inAppPreferencesEditor = inAppPreferences.edit();
		Log.v("Tag","Testing copyTransactionStatusTable 2");

		
		Stack<InAppTransactionStatus> currentInAppTransactionStackStatus = TapFishDataHelper.getInstance().getPendingInAppSkusWithStatus();		
		
		InAppTransactionStatus currentInAppTransactionStatus;
		JSONArray allJSONArray = new JSONArray();
		JSONObject allJSONObject = new JSONObject();
		
		try {
			// The size is read once because each pop shrinks the stack. The loop empties the stack
			// it was given.
			int stackSize=currentInAppTransactionStackStatus.size();
			for(int count=0;count<stackSize;count++) {

				// Pop returns the newest entry first, so the array ends up in reverse push order.
				currentInAppTransactionStatus=currentInAppTransactionStackStatus.pop();
				Log.v("Tag","Testing copyTransactionStatusTable 3- "+currentInAppTransactionStatus);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("order_id",currentInAppTransactionStatus.getOrderId());
				jsonObject.put("sku",currentInAppTransactionStatus.getSku());
				jsonObject.put("status",currentInAppTransactionStatus.getStatus());
				jsonObject.put("tokens",currentInAppTransactionStatus.getToken());

				Log.v("Tag","Testing copyTransactionStatusTable 4- "+currentInAppTransactionStatus.getSku());
				
				allJSONArray.put(jsonObject);

				Log.v("Tag","Testing copyTransactionStatusTable 5- "+allJSONArray.length());

			}//end for
			
			allJSONObject.put("InAppTransactionStatus", allJSONArray);
			
			Log.v("Tag","Testing copyTransactionStatusTable 6- "+allJSONArray.length());

			// Only the array string is stored, under "InAppTransactionStatus" in
			// "TFDevicePreferences". If a JSONException occurs before this point, the old value
			// stays untouched.
			inAppPreferencesEditor.putString("InAppTransactionStatus", allJSONArray.toString());
			Log.v("Tag","Testing copyTransactionStatusTable entries: "+allJSONArray.length());

			// commit writes synchronously on the calling thread.
			inAppPreferencesEditor.commit();		
			
		} catch (JSONException e) {
			GapiLog.e("TapFishAbout", "An error has occured while copying transaction status table");
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the given resources on the main thread and opens the currency store when done.
	 * On failure a retry dialog is shown, or a storage warning if the device is full.
	 */
	private static void downloadGiftResources(final ArrayList<ResourceDownloadRequest> requests, final String currencyType) {
		// Everything runs on the main looper, because this dialog and DialogManager are driven
		// from UI code. The failure callback posts again for the same reason.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The old dialog is destroyed first, so getInstance(true) hands back a fresh one
				// for this batch.
				DownloadResourcesDialog.destroy();
				DownloadResourcesDialog.getInstance(true).downloadResources(new DownloadResourcesListener() {
					@Override
					public void onDownloadFailure(final String error) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The error text is matched case-insensitively and exactly; any
								// other wording, or a null error, falls through to the retry
								// dialog.
								if (error != null && error.equalsIgnoreCase("No space left on device")) {
									DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
											"No space left", "OK", "", true, false, TapFishUtil.unableToPreview);
								} else {
									DialogNotificationListener retryListener = new DialogNotificationListener() {
										@Override
										public void onCancel() {
											DialogManager.getInstance().hide();
										}

										@Override
										public void onClose() {
											DialogManager.getInstance().hide();
										}

										@Override
										public void onDismiss() {
										}

										@Override
										public void onOk() {
											DialogManager.getInstance().hide();
											// Retry resubmits the same request list and currency
											// type. It can repeat as often as the user taps OK.
											TapFishUtil.downloadGiftResources(requests, currencyType);
										}
									};
									DownloadResourcesDialog.getInstance(true).hide();
									DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
											GapiConfig.getInstance().getMsgById("no_internet_connection"),
											GapiConfig.getInstance().getMsgById("retry"),
											GapiConfig.getInstance().getMsgById("cancel"), true, true, retryListener);
								}
							}
						});
					}

					@Override
					public void onDownloadStart() {
					}

					@Override
					public void onDownloadSuccess() {
						DownloadResourcesDialog.destroy();
						TapFishUtil.showCurrencyStore(currencyType);
					}
				}, requests, "Downloading Resources ...", true);
			}
		});
	}
	
	/**
	 * Shows the thumbnail icon of a store item. Remote items are fetched first; local items are
	 * loaded directly. Image view, progress bar and icon listener may be null.
	 * 
	 * @param storeVirtual
	 *            store item; if null the listener is told of the failure
	 * @param thumbnailPath
	 *            path of the bitmap for local items
	 * @param imageView
	 *            view that receives the bitmap
	 * @param progressBar
	 *            hidden once the bitmap is set
	 * @param iconListener
	 *            callback, can be null
	 */

	public static void downloadStoreItemIcon(final StoreVirtualItem storeVirtual, final String thumbnailPath, final ImageView imageView, final ProgressBar progressBar, final TFStoreItemIconListener iconListener) {
		downloadStoreItemIcon(storeVirtual,thumbnailPath,imageView,progressBar,iconListener,false);
	}
	
	/**
	 * isRotateFlag picks getRotateBitmap over getNonCachedBitmap for local items. For remote items
	 * the flag is passed on to TFStoreItemIconManager.
	 */
	public static void downloadStoreItemIcon(final StoreVirtualItem storeVirtual, final String thumbnailPath, final ImageView imageView, final ProgressBar progressBar, final TFStoreItemIconListener iconListener,boolean isRotateFlag) {
		if(null != storeVirtual) {
			if(!storeVirtual.isLocal()) {
				Gapi.getInstance().fetchStoreTumbnailPath(new TFStoreItemIconManager(imageView, progressBar, iconListener, isRotateFlag), storeVirtual);
			} else {
				Bitmap image = null;
				if(isRotateFlag) {
					image = TextureManager.getInstance().getRotateBitmap(storeVirtual, thumbnailPath);
				} else {
					image = TextureManager.getInstance().getNonCachedBitmap(storeVirtual, thumbnailPath);	
				}
				if(null != imageView) {
					imageView.setImageBitmap(image);
				}
				if(null != progressBar) {
					progressBar.setVisibility(View.GONE);
				}
				if(null != iconListener) {
					iconListener.onSuccess(storeVirtual, image);
				}
			}
		} else if(null != iconListener){
			iconListener.onFailure();
		}
	}

	/**
	 * Download store item's thumbnail and default zip file if they are not available yet.
	 * 
	 * @param downloadListener
	 *            a callback listener to get notified of download status
	 * @param storeVitualItem
	 *            StoreVirtualItem
	 * @param calledFrom
	 *            name of the caller
	 * @return boolean always true once the download request was submitted
	 */
	public static boolean downloadStoreVirtualItem(final DownloadResourcesListener downloadListener, final StoreVirtualItem storeVitualItem, final String calledFrom) {
		boolean success = false;
		final ArrayList<ResourceDownloadRequest> downloadRequest = new ArrayList<ResourceDownloadRequest>();

		// The thumbnail is requested only for a remote item whose thumbnail path is still empty.
		if (storeVitualItem != null && storeVitualItem.getThumbnailPath().equalsIgnoreCase("") && storeVitualItem.isLocal() == false) {
			downloadRequest.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, storeVitualItem));
		}

		if (storeVitualItem != null && storeVitualItem.getPath().equalsIgnoreCase("") && storeVitualItem.isLocal() == false) {
			downloadRequest.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, storeVitualItem));
		}

		DownloadResourcesDialog.destroy();
		DownloadResourcesDialog sDownloadResourcesDialog = DownloadResourcesDialog.getInstance(true);
		// If neither resource is missing, an empty request list is still handed to the dialog.
		sDownloadResourcesDialog.downloadResources(downloadListener, downloadRequest, "Downloading Resources ...", false);
		success = true;
		return success;
	}

	/**
	 * Download store item's default zip resource
	 * 
	 * @param downloadListener
	 *            a callback listener to get notified of download status
	 * @param storeVitualItem
	 *            store virtual item to download, skipped if null or local
	 */
	public static void downloadStoreVirtualItems(final MultiResourceDownloadListener downloadListener, final StoreVirtualItem storeVitualItem) {

		final ArrayList<ResourceDownloadRequest> downloadRequest = new ArrayList<ResourceDownloadRequest>();

		// Unlike downloadStoreVirtualItem, the zip is requested even when the item already has a
		// path. A null or local item yields an empty request list.
		if (storeVitualItem != null && storeVitualItem.isLocal() == false) {
			downloadRequest.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, storeVitualItem));
		}

		MultiResourceDownloader resourceDownloader = new MultiResourceDownloader(downloadListener);
		resourceDownloader.fetchStoreItems(downloadRequest);

	}
    
    private static void eventFeatureNavigation(int EventButton){
    	// With no activity, nothing happens.
    	TapFishActivity activity = TapFishActivity.getActivity();
    	if(activity != null) {
	    	int eventButtonDecision = activity.getEventButtonDecision();
	    	// The event UI opens only when the activity's current decision equals the requested
	    	// one. Otherwise the user is told the event is inactive.
	    	if(eventButtonDecision == EventButton) {    		
		    	// Breeding and training also accept the negated constant; the simple event accepts
		    	// only the positive one.
		    	if(eventButtonDecision == TapFishConstant.EVENTS.BREEDING_EVENT.value() || eventButtonDecision == -TapFishConstant.EVENTS.BREEDING_EVENT.value()) {
		    		activity.showBreedingEventUI();
		    		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		    		if(!preferences.getBoolean("NEW_EVENT_SEGMENTATION_ADDED", false)) {
		    			TFBreedingEventStoreItem storeItem = TFBreedingEventHandler.getInstance().getCurrentEventItem();
		    			if(storeItem != null && storeItem.getObjectId() != null && storeItem.getEventName() != null) {
		    				FlurryHandler.logIfFestivalInfoMatch(storeItem.getObjectId(), storeItem.getEventName());
		    				// The flag is set only after a successful log. If the event data is
		    				// incomplete, logging is tried again on the next visit.
		    				preferences.putBoolean("NEW_EVENT_SEGMENTATION_ADDED", true);
		    			}
		    		}
		    		
		    	} else if(eventButtonDecision == TapFishConstant.EVENTS.TRAINING_EVENT.value() || eventButtonDecision == -TapFishConstant.EVENTS.TRAINING_EVENT.value()) {
		    		activity.showTrainingEventUI() ;
		    		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		    		if(!preferences.getBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", false)) {
		    			String eventId = TFTrainingEventHandler.getInstance().getEventId();
		    			String eventName = TFTrainingEventHandler.getInstance().getEventName();
	    				if(eventId != null && eventName != null) {
	    					FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
		    				preferences.putBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", true);
	    				}
		    		}
		    	} else if(eventButtonDecision == TapFishConstant.EVENTS.SIMPLE_EVENT.value()) {
		    		activity.showEventOneUI();
		    		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		    		if(!preferences.getBoolean("EVENTONE_SEGMENTATION_ADDED", false)) {
		    			String eventId = EventManager.getInstance().getEventData().getId();
		    			String eventName = EventManager.getInstance().getEventData().getEventName();
	    				if(eventId != null && eventName != null) {
	    					FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
		    				preferences.putBoolean("EVENTONE_SEGMENTATION_ADDED", true);
	    				}
		    		}
		    	}
	    	} else {
	    		DialogManager.getInstance().show("This event is not currently active.", "", "Ok", "", true, false,new DialogNotificationAdapter() {
					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
				});
	    	}
    	}
    }
    
    private static void executePostGamePostingCallback(Callable<Void> postGamePostingCallback){
		try {
			if (null != postGamePostingCallback) {
				postGamePostingCallback.call();
			}
		} catch (Exception e) {
			// Exceptions from the callback are logged and not rethrown; a null callback is
			// skipped.
			GapiLog.e("TapFishUtil", e);
		}
     }
    
    public static   String  formatTimeIntoHHMMSSForBreed(long milliseconds){
		// The value is split as seconds, not milliseconds. For example, 90061 gives 1 day, 1 hour
		// and 1 minute, so the result is "1 Day 1 Hour 1 Minute Left". Leftover seconds are
		// dropped.
		long days = milliseconds / (60 * 60 * 24);
		long hours = ((milliseconds / (60 * 60)) - (days * 24));
		long minutes = ((milliseconds / 60) - (days * 24 * 60 ) - (hours * 60 ));

		String timeStr = "";
		if(days !=0 ){
			timeStr+= ""+days+" ";
			if(days==1){
				timeStr+= "Day ";
			}else{
				timeStr+= "Days ";
			}
		}
		if(hours !=0 ){
			timeStr+= "" + hours+" ";
			if(hours==1){
				timeStr+= "Hour ";
			}else{
				timeStr+= "Hours ";
			}
		}		
		if(minutes!=0){
			timeStr+= "" + minutes+" ";
			if(minutes==1){
				timeStr+= "Minute ";
			}else{
				timeStr+= "Minutes ";
			}
		}
		// Any input under 60 leaves every part at zero, so this message is returned.
		if(timeStr.length() == 0){
			return "Less than a minute is left";
		}
		return timeStr + "Left";
	}
    
    public static   String  formatTimeIntoHHMMSSForBreedSeconds(long milliseconds){
		long days = milliseconds / (60 * 60 * 24);
		long hours = ((milliseconds / (60 * 60)) - (days * 24));
		long minutes = ((milliseconds / 60) - (days * 24 * 60 ) - (hours * 60 ));
		long seconds = (milliseconds-(days*24*60*60)-(hours *60 * 60)-(minutes * 60));

		String timeStr = "";
		if(days !=0 ){
			timeStr+= ""+days+" ";
			if(days==1){
				timeStr+= "Day ";
			}else{
				timeStr+= "Days ";
			}
		}
		if(hours !=0 ){
			// 59 minutes are folded into the hour instead. For example, 1h59m gives "2 Hours
			// Left".
			if(minutes == 59){
				hours++;
			}
			timeStr+= "" + hours+" ";
			if(hours==1){
				timeStr+= "Hour ";
			}else{
				timeStr+= "Hours ";
			}
		}
		// Minutes are rounded up unless the time is exactly one minute. For example, 60 gives "1
		// Minute Left", 61 gives "2 Minutes Left" and 125 gives "3 Minutes Left". A value of 59
		// minutes is never printed as minutes.
		if( minutes == 1 && seconds == 0)
		{	timeStr+= "" + minutes+" ";
			timeStr+= "Minute ";
		}
		else if(minutes > 0 && minutes < 59 )
		{
			minutes ++;
			timeStr+= "" + minutes+" ";
			timeStr+= "Minutes ";
		}
		
		// With no days or hours, 59 minutes reads as "1 Hour".
		if(timeStr.equals("") && minutes == 59) {
			timeStr = timeStr + "1 Hour ";
		}
		
		// Seconds are shown only when no larger unit was written. For example, 45 gives "45
		// Seconds Left", and 0 gives the completion message.
		if(timeStr.equals("") && seconds != 0) {
			timeStr+= ""+seconds+" ";
			if(seconds==1)
				timeStr+= "Second ";
			else
				timeStr+= "Seconds ";
		}			
		if(timeStr.length() == 0){
			return "Breeding has complete";
		}
		return timeStr + "Left";
	}
    
    /**
     * This inverts a map of key to token array into token to key. For example, {"A":["x","y"]}
     * gives {"x":"A","y":"A"}. A token listed under two keys keeps the later key.
     */
    public static JSONObject generateDecryptTokens(String jsonMappedTokenString) {
		
		JSONObject breedTokensJson = new JSONObject();

		try {
			JSONObject	jsonObject=new JSONObject(jsonMappedTokenString);
			
			jsonObject.keys();
			
			Iterator<?> keys = jsonObject.keys();

			 while( keys.hasNext() ) {
			        String key = (String)keys.next();
			        // each token in the key's array is mapped back to the key
			        for(int symbols=0;symbols<jsonObject.getJSONArray(key).length();symbols++) {
				        breedTokensJson.put(jsonObject.getJSONArray(key).get(symbols).toString(),key);
			        	
			        }
			                
			  }
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
		}
		
		return breedTokensJson;
	}

	public static long getAvailableInternalStorageInMB() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are widened to long before multiplying, so large volumes don't overflow
		// int.
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		// This divides by 1024*1024 and rounds down. For example, 4096-byte blocks × 300000 =
		// 1228800000 bytes, which gives 1171 MB.
		long megAvailable = bytesAvailable / 1048576;
		Log.i("ZipTest", "Available MB : " + megAvailable);
		return megAvailable;
	}
	
	public static int getBooleanSharedPref(String key) {
		// The value is read as an integer; 0 is returned when the key is absent.
		return TFPreferencesManager.getDefaultSharedPreferences().getInteger(key, 0);
	}
	
	public static StoreItemModel getBreededChildWithHighProbibility(ArrayList<StoreItemModel> storeItemModels) {
		
		StoreItemModel selectedStoreItemModel = null;
		if (storeItemModels == null || storeItemModels.size() == 0) {
			return null;
		}
		
		if (storeItemModels.size() == 0) {
				selectedStoreItemModel = storeItemModels.get(0);
		} else {
		
			// This is a weighted pick over the "_breed_probability" attributes. A missing
			// attribute counts as 0, and a non-numeric one throws NumberFormatException out of
			// this method.
			int total = 0;
			int temp = 0;
			int randomNumber = 0;
			
			for (StoreItemModel storeItemModel : storeItemModels) {
				int rate = Integer.parseInt((storeItemModel.getAttribute("_breed_probability") == null) ? "0"	: storeItemModel.getAttribute("_breed_probability"));
				total += rate;
			}
			
			if (total != 0) {
				long seed = System.currentTimeMillis();
				Random rand = new Random(seed);
				randomNumber = rand.nextInt(total);
			} else {
				// If all weights are zero, the first item is returned.
				return storeItemModels.get(0);
			}
			
			for (StoreItemModel storeItemModel : storeItemModels) {
				int rate = Integer.parseInt((storeItemModel.getAttribute("_breed_probability") == null) ? "0"	: storeItemModel.getAttribute("_breed_probability"));	
				temp += rate;
				// The roll is in [0, total), and the first item whose running sum reaches it wins.
				// For example, with weights 30 and 70, rolls 0..30 pick the first item and 31..99
				// pick the second.
				if (temp >= randomNumber) {
					selectedStoreItemModel = storeItemModel;
					break;
				}
			}
		}			
		return selectedStoreItemModel;
	}
	
	public static StoreVirtualItem getBreededVirtualItem(short itemIdAfterBreeding) {
		
		StoreVirtualItem virtualItem = null;
		
		// A null context or a non-positive id returns null without a lookup.
		if (BaseActivity.getContext() == null || itemIdAfterBreeding <= 0) {
			return virtualItem;
		}

		virtualItem = getVirtualItem((short) 2, (short) 0, itemIdAfterBreeding, true);
		
		return virtualItem;		
	}
}
