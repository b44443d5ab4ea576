package com.dalrinor.tapfish.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.AmazonInappPurchaseDialog;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.popup.InAppPurchaseOptionPopup;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.sidepannel.PannelManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 
 * This class contains all the utilities which will be used frequently within the
 * Tapfish application.
 *
 */
public class TapFishUtil {


	/**
	 * The count starts at 0, so at most two posts are attempted. The call that arrives with
	 * retries 2 gives up.
	 */
	private static int MAXIMUM_POST_RETRIES = 2;
	/**
	 * Retries re-enter this method from the post listener with retries+1. Because it is static
	 * synchronized, every call holds the class lock.
	 */
	public static synchronized void postGameState(final int nextLevel, final int ageInMinutes, final int retries, final Callable<Void> callback) {

		// At the limit the callback still runs, so the caller can continue even though nothing was
		// posted.
		if(retries >= MAXIMUM_POST_RETRIES) {
			GapiLog.e("postGameState", "Unable to post gamestate, reached retry limit");
			executePostGamePostingCallback(callback);
			return;
		}
		
		// Post GameState
		String path = "data/data/"+ BaseActivity.getContext().getPackageName() + "/databases/tapfish.sqlite";
		String zipPath = "data/data/"+ BaseActivity.getContext().getPackageName() + "/Downloads/";
		File dir = new File(zipPath);

		if(!dir.exists()){
			boolean success = dir.mkdir();
			if (!success) {
				GapiLog.e("GameStatePost", "Unable to create directory"+zipPath);
				return;
			}
			else
				GapiLog.i("GameStatePost", "directory created "+zipPath);
		}else
			GapiLog.i("GameStatePost", "directory already exists "+zipPath);

		// The preferences store is pointed at tapfish.sqlite, so it is closed before that file is
		// zipped and reopened afterwards, whatever the zip result was.
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.closePrefs();
		Constants.Status statusLoad = null;

		statusLoad = Gapi.getInstance().zipSourceFile(path, zipPath);


		defaults.setDatabasePath("/data/data/com.dalrinor.tapfish/databases/tapfish.sqlite");
		defaults.initialize();

		// Posts only when zipping reported success and the server configuration response has
		// loaded.
		if (statusLoad != null && statusLoad.isSuccess() && GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject!=null)
		{
			PostGameStateNotification listener = new PostGameStateNotification(new PostGameStateListener(){

				@Override
				public void onCancel() {
					Log.v("TapFishUtil", "///GameState Post onCancel");
					executePostGamePostingCallback(callback);
				}

				@Override
				public void onFailure(String arg0,int status) {
					// When there is no internet, the retry runs only from the dialog's onDismiss.
					// Ok, cancel and close just hide the dialog.
					if(arg0.equalsIgnoreCase("INTERNET_NOT_AVAILABLE_ERROR")){
						DialogNotificationListener listener = new DialogNotificationListener(){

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
								TapFishUtil.postGameState(nextLevel, ageInMinutes, retries+1, callback);								
							}

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}
						};
						String gamestate_save_failed_dialog_info= "Network unavailable, you need to be connected to the internet to play TapFish. Try Again?";
						DialogManager.getInstance().show(gamestate_save_failed_dialog_info, "Network not available!", "Ok", "", true, false, listener);
					}else{
						TapFishUtil.postGameState(nextLevel, ageInMinutes, retries+1, callback);
					}
				}

				@Override
				public void onNetworkFailure() {
					// A network failure retries at once, without asking the user.
					TapFishUtil.postGameState(nextLevel, ageInMinutes, retries+1, callback);					
				}

				@Override
				public void onSuccess(GameState gamestate) {
					Log.v("TapFishUtil", "///GameState Post onSuccess");
					executePostGamePostingCallback(callback);
				}

			});
			// The upload reads tapfish.zip from the Downloads folder that was checked or created
			// above.
			Gapi.getInstance().postGameState(listener,
					"data/data/"+BaseActivity.getContext().getPackageName()+"/Downloads/tapfish.zip", nextLevel, ageInMinutes);
		}

	}

	/**
	 * @param nextLevel
	 * @param ageInMinutes
	 */
	public static synchronized void postGameState(final int nextLevel, final int ageInMinutes, final Callable<Void> callback) {
		// The retry count always starts at 0 here. If the database fails its integrity check,
		// nothing is posted and the callback is not run.
		if(TapFishDataHelper.getInstance().isUserDBIntegrityOk()) {
			postGameState(nextLevel, ageInMinutes, 0, callback);
		}else{
			showCorruptGameStateAlert();
		}			

	}

	/**
	 * Every line, including the last, ends in '\n'. On a read error, the text read so far is
	 * returned.
	 */
	public static String readRawTextFile(int id) {
		InputStream inputStream = BaseActivity.getContext().getResources().openRawResource(id);

		InputStreamReader in = new InputStreamReader(inputStream);
		BufferedReader buf = new BufferedReader(in);

		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = buf.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			GapiLog.e("Raw file read error", e);
		}
		return text.toString();
	}

	/**
	 * Replaces (primaryfish) with the primary fish name and
	 * (secondaryfish) with the secondary fish name.
	 * */
	public static String replaceString(String message,String primaryName,String secondaryName){
		// Each call replaces every occurrence of the placeholder, not just the first.
		if(message.contains("(primaryfish)")){
			message = message.replace("(primaryfish)", primaryName);
		}
		if(message.contains("(secondaryfish)")){
			message = message.replace("(secondaryfish)", secondaryName);
		}
		return message;
	}

	/**
	 * Scales x by -1, which mirrors the bitmap left to right. Null input returns null.
	 */
	public static Bitmap rotateBitmap(Bitmap original) {
		if(original!=null){
			int width = original.getWidth();
			int height = original.getHeight();
			Matrix matrix = new Matrix();
			matrix.setScale(-1, 1);
            return Bitmap.createBitmap(original,0,0, width, height, matrix,true);
        }else return null;
	}

	public static Bitmap scaledBitmap(Bitmap original)
	{
		if(original==null)
			return null;
		else{
			int screenW = ((Activity)BaseActivity.getContext()).getWindow().getWindowManager().getDefaultDisplay().getWidth();
			int screenH = ((Activity)BaseActivity.getContext()).getWindow().getWindowManager().getDefaultDisplay().getHeight();

			// Scales only when both sides are below the 800x480 baseline, each axis by screen size
			// over baseline. On a 400x240 screen, a 200x100 bitmap becomes 100x50. A 1024x400
			// screen returns the original.
			if(screenW<800 && screenH<480){
			float presentWidth = (float) screenW/(float)800;
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(original, (int)(((double)original.getWidth()/(double)800)*screenW), 
					(int)(((double)original.getHeight()/(double)480)*screenH), false);
			return resizedBitmap;
			}else
				return original;
		}
	}

	public static void setIntSharedPref(String key, int value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putInteger(key, value);
	}

	public static void setLongSharedPref(String key, long value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putLong(key, value);
	}

	/**
	 * The value is stored with putInteger, so readers must read it as an integer.
	 */
	public static void setBooleanSharedPref(String key, int value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putInteger(key, value);
	}

	public static void setStringSharedPref(String key, String value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putString(key, value);
	}
	/**
	 * The alert appears only when the local GV is at least the server's
	 * showCorruptGameStateMessage value. Without the custom attributes map, nothing is shown.
	 */
	private static void showCorruptGameStateAlert() {
		boolean flag = false;
		HashMap<String, String> customAttributes = GapiConfig.getInstance().responseObject.getCustomAttributesMap();
		if(customAttributes != null) {
			String version = GapiConfig.getInstance().getGV();
			float dev = parseFloat(version);
			float prod = parseFloat(customAttributes.get("showCorruptGameStateMessage"));
			
			if (dev >= prod) {
				flag = true;
			}
		}
		
		if(flag) {
			// Server-supplied texts take precedence, and the built-in strings are used only when a
			// lookup returns null.
			String title = GapiConfig.getInstance().getMsgById("corrupt_game_state_title");
			if(title == null) title = "Corrupt Game State";
			String message = GapiConfig.getInstance().getMsgById("corrupt_game_state_message");
			if(message == null) message = "Your game state is corrupt, contact Gameview studios for further assistance.";
			DialogManager.getInstance().show(message, 
				title, "Ok", null, true, false, new DialogNotificationListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
			});
		}
	}
	
	private static void showDialog(){
		DialogManager.getInstance().show("We're sorry but the Event is not available.", null,
				"OK", null, true, false, new DialogNotificationAdapter(){
			public void onDismiss() {
				super.onDismiss();
				DialogManager.getInstance().hide();
			}

			public void onOk() {
				DialogManager.getInstance().hide();
			}
		});
	}

	/***
	 * Updates the virtual item path to its downloaded asset path, downloading the
	 * resources when they are missing.
	 * ***/

	public static StoreVirtualItem setVirtualItemPathForInventory(final short storeVisibleId,final short categoryVisbileId, final short virtualItemVisibleId, final boolean isStoreForBreeding, final PannelManager pannelManager,final int inventoryNumber,
			final InventoryItem inventorydb, final String itemCount){
		
		// Returns null when the store list is empty, or when the store or category is missing or
		// has no entries.
		StoreModel watchTheStore=null;
		StoreCategoryModel watchTheModel=null;
		IStoreItemModel itemModel=null;
		
		if(Gapi.getInstance()!=null && Gapi.getInstance().getStoreModelList() != null && Gapi.getInstance().getStoreModelList().size()>0 ){
		   
			watchTheStore= Gapi.getInstance().getStoreModel(storeVisibleId);
			 if(watchTheStore!=null&& watchTheStore.categoryList!=null && watchTheStore.categoryList.size()>0){
				  watchTheModel=watchTheStore.getStoreCatogoryModel(categoryVisbileId);
				   if(watchTheModel!=null&& watchTheModel.items!=null && watchTheModel.items.size()>0){
					    itemModel=watchTheModel.getStoreItemModel(virtualItemVisibleId);
				   }else{
					   return null;
				   }
				   
			}else{
				return null;
			}
		}else{
			return null;
		}
	
		StoreVirtualItem virtualItem=null;
		if(itemModel!=null && itemModel.isModelPresent()){
		    virtualItem=(StoreVirtualItem)itemModel.getModel();
		}else if(isStoreForBreeding){
			if(null!=itemModel && !itemModel.isModelPresent()){
				
				StoreVirtualItemBreededProxy proxyItem=(StoreVirtualItemBreededProxy)itemModel;
				 ArrayList<StoreItemModel> breededItemList=BreedLabTab.getBreededCombination(proxyItem.getParentX(), proxyItem.getParentY());
				 if(breededItemList!=null && !breededItemList.isEmpty()){
					 for(StoreItemModel item : breededItemList){
						   if(item.getVisible_id()==proxyItem.getVisible_id()){
							   proxyItem.setModel((StoreItemModel)item);
							   break;
						   }
					   }	   
					   virtualItem=(StoreVirtualItem)proxyItem.getModel();
				 }else{
					   return null;
				 }
			  }
			}
		// Local items are returned without any path change.
		if(virtualItem!=null && !virtualItem.isLocal()){
			
			final StoreResourceModel storeResource=virtualItem.getResourceForType("default_zip");
			if(storeResource!=null){
				{
					// The folder name is the resource id with every '$' removed. For example, id
					// "$fish12" maps to /data/data/com.dalrinor.tapfish/download/fish12.
					final String zipPath="/data/data/com.dalrinor.tapfish/download/"+storeResource.getId().replace("$", "");
					File f = new File(zipPath);
					
					// An empty resource id never counts as downloaded, even if the folder exists.
					if (!storeResource.getId().equals("") && f.exists() && f.isDirectory()) {
						virtualItem.setPath(zipPath);	
					}
					else{
						// Without a panel manager, nothing is downloaded and the path is set to
						// "".
						if(pannelManager!=null){
							final StoreVirtualItem item=virtualItem;
							   DownloadResourcesListener listener = new DownloadResourcesListener() {
								@Override
								public void onDownloadStart() {}
								
								@Override
								public void onDownloadSuccess() {
									if(pannelManager!=null){
										if(!storeResource.getId().equals("")){
											item.setPath(zipPath);
										}
									}
									
								}
								@Override
								public void onDownloadFailure(String r) {
										 
										 // The failure dialog is posted to the main looper, so it
										 // is shown on the UI thread whichever thread reports the
										 // failure.
										 Handler handler = new Handler(Looper.getMainLooper());
										 handler.post(new Runnable() {
										    @Override
										    public void run() {
										    	DialogNotificationListener listener = new DialogNotificationListener() {

													@Override
													public void onOk() {
														// Retry blocks all operations and repeats the whole
														// lookup and download with the same arguments. Every
														// other button re-enables operations.
														TapFishActivity.getActivity().DisableAllOperations();
														setVirtualItemPathForInventory(storeVisibleId,categoryVisbileId, virtualItemVisibleId, isStoreForBreeding, pannelManager, inventoryNumber, inventorydb, itemCount);
													}
													
													@Override
													public void onDismiss() {
														TapFishActivity.getActivity().EnableAllOperations();
														DialogManager.getInstance().hide();
														
													}
													
													@Override
													public void onClose() {
														TapFishActivity.getActivity().EnableAllOperations();
														DialogManager.getInstance().hide();
														
													}
													
													@Override
													public void onCancel() {
														TapFishActivity.getActivity().EnableAllOperations();
														DialogManager.getInstance().hide();
														
													}
												};
												DownloadResourcesDialog.getInstance(true).hide();
												DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
														GapiConfig.getInstance().getMsgById("no_internet_connection"), 
														GapiConfig.getInstance().getMsgById("retry"),
														GapiConfig.getInstance().getMsgById("cancel"),
														true, true, listener);
										    }
										});
									}
						    	};
						    	
								// The path is set only from onDownloadSuccess, so the item
								// returned below keeps its current path until that runs.
								TapFishUtil.downloadStoreVirtualItem(listener, virtualItem, zipPath);			       
						}else{
							virtualItem.setPath("");	
						}
					}
				}	
			}
		}
	   
	   return virtualItem;
		
	}

	/**
	 * Glows only when a user message exists and its hash differs from the stored
	 * user_message_hash.
	 */
	public static boolean shouldUserMessageButtonGlow(){
		String value=TFPreferencesManager.getDefaultSharedPreferences().getString("user_message_hash", "");
		boolean glow=false;
		if(StoreController.getInstance().userMessageModel==null)
			glow=false;
		else if(!(value.equalsIgnoreCase(StoreController.getInstance().userMessageModel.getHash())))
			glow=true;
		else
			glow=false;
		return glow;
	}
	
	public static void showNeighborGameStateCorruptDialog()
	{
		// Runs on the UI thread, so callers may invoke it from any thread.
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().show("Error occured while reading neighbor's gamestate. Please try again.", "ERROR","OK","",true,false,new DialogNotificationListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}

					// Both Ok and dismiss also close the loading window.
					@Override
					public void onDismiss() {
						DialogManager.getInstance().hide();
						LoadingWindow.getInstance().dismiss();
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
						LoadingWindow.getInstance().dismiss();
					}});
			}
		});
	}

	public static void showCurrencyStore(String selectedTab) {
		boolean httpsPayPalEnabled = true;
		boolean payPalEnabled = false;
		boolean httpsGoogleCheckoutEnabled = true;
		boolean googleCheckoutEnabled = false;
		// Boolean.parseBoolean returns false for a missing attribute. The defaults above survive
		// only if the lookups throw first.
		try {
			String httpsPayPal = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("httpsPaypalEnabled");
			String paypalEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("paypalEnabled");
			String httpsGoogleCheckout = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("httpsGoogleCheckoutEnabled");
			String googleCheckout = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("googleCheckoutEnabled");
			httpsPayPalEnabled = Boolean.parseBoolean(httpsPayPal);
			payPalEnabled = Boolean.parseBoolean(paypalEnabled);
			httpsGoogleCheckoutEnabled = Boolean.parseBoolean(httpsGoogleCheckout);
			googleCheckoutEnabled = Boolean.parseBoolean(googleCheckout);
		}catch(Exception e) {
			GapiLog.e("OptionMenuPopup", e);
		}
		
		// Amazon builds ignore every payment flag and open the Amazon dialog directly.
		if(!isAmazonBuild()) {
			if(isHttpsEnabled()) {
				// && binds tighter than ||. The option popup opens when a payment flag is on, or
				// when in-app is off and the offerwall is on.
				if(httpsPayPalEnabled || httpsGoogleCheckoutEnabled || !GapiConfig.getInstance().responseObject.isInAppEnabled() && GapiConfig.getInstance().responseObject.isOfferwallEnabled()) {
					PopUpManager.getInstance().show(InAppPurchaseOptionPopup.class, new Object[] { selectedTab });
				}else {
					if(GapiConfig.getInstance().responseObject.isInAppEnabled()) {
						GoogleInappPurchase.getInstance(getStoreModelByName("Currency")).show(selectedTab,true);
					}else {
						// With no purchase option to show, operations are re-enabled so the UI
						// does not stay blocked.
						TapFishActivity.getActivity().EnableAllOperations();
					}
				}
			}else {
	
				if(payPalEnabled || googleCheckoutEnabled || !GapiConfig.getInstance().responseObject.isInAppEnabled() && GapiConfig.getInstance().responseObject.isOfferwallEnabled()) {
					PopUpManager.getInstance().show(InAppPurchaseOptionPopup.class, new Object[] { selectedTab });
				}else {
					if(GapiConfig.getInstance().responseObject.isInAppEnabled()) {
						GoogleInappPurchase.getInstance(getStoreModelByName("Currency")).show(selectedTab,true);
					}else {
						TapFishActivity.getActivity().EnableAllOperations();
					}
				}
			}
		}else {
			AmazonInappPurchaseDialog.getInstance(getStoreModelByName("Currency")).show(selectedTab,true);
		}
	
	}

	public static void showCurrencyStoreAndDownloadGifts(String selectedTab){
		DialogManager.getInstance().show(getServerConfigurableStringOrDefaultIfNotExist("inapp_deactivated_tapfish"), null,
				"Ok", null, true, false, new DialogNotificationListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
		});
	}
	
	/**
	 * While another dialog is showing, no dialog opens here. The listener receives onDismiss
	 * straight away.
	 */
	public static void showDeepDiveNoCurrencyDialog(final boolean isBucks, final DialogNotificationListener listener) {
		if(DialogManager.getInstance().getisDialogShowing()){
			if(listener != null)
				listener.onDismiss();
			return;
		}
		String msg;
		if(isBucks)
			msg = "Sorry, you do not have enough bucks. Would you like to buy more?";
		else
			msg = "Sorry, you do not have enough coins. Would you like to buy more?";

		DialogManager.getInstance().show(msg, 
				null, "Buy More", null, true, false, new DialogNotificationListener() {

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
						if(listener != null)
							listener.onOk();
						TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
						if (!isBucks) {
							// Records which currency the in-app store should open on.
							prefs.putString("showInapp", "coins");
							FlurryHandler.logFlurryInsufficentCoins();
						}
						else {
							prefs.putString("showInapp", "bucks");
							FlurryHandler.logFlurryInsufficentBucks();
						}
					}        

					@Override
					public void onCancel() {
						if(listener != null)
							listener.onCancel();
					}

					@Override
					public void onClose() {
						DialogManager.getInstance().hide();
						if(listener != null)
							listener.onClose();
					}

					@Override
					public void onDismiss() {
						if(listener != null)
							listener.onDismiss();
					}
				});
		// Runs after show, so the close button appears on the dialog just opened.
		DialogManager.getInstance().showCloseBtn();
	}
	
	public static void showMaximumPointsMsg() {
		DialogManager.getInstance().show("You already reached Maximum Score", null,
				"Ok", null, true, false, new DialogNotificationAdapter(){
			public void onDismiss() {
				TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
				// Only dismissing clears SHOW_MAXIMUM_POINT_MSG. Pressing Ok just hides the
				// dialog.
				prefs.putBoolean("SHOW_MAXIMUM_POINT_MSG", false);
				DialogManager.getInstance().hide();
			}

			public void onOk() {
				DialogManager.getInstance().hide();
			}
		});
	}
}
