/*
 * Shows a dialog that lists the pending in-app gifts stored in the local gift database and lets
 * the user claim them one at a time. The constructor inflates the layout, loads the gift list once
 * and builds the dialog. populateAllGiftsandSetListView binds that in-memory list on the main
 * thread, or shows the empty-state text. A claim tap sets the shared inProgress guard and goes to
 * claimedButtonPressed, which splits the gift's item string. A single part credits Fish Bucks, a
 * local store item is granted at once, and a remote item is downloaded first by
 * VirtualitemDownloader, whose failure offers a retry. Granted gifts pass through
 * deleteGiftfromDBandShowWinningMessage, whose confirmation dismissal closes the popup once the
 * list is empty; isItemDownloading blocks closing during a download.
 */
package com.dalrinor.tapfish.popup.GoogleInappGifts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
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
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the close button only; claim taps are handled by the inner
 * adapter.
 */
public class GoogleInAppGiftsPopup implements View.OnClickListener {

	private LayoutInflater mInflater = null;
	private ListView mGiftListView = null;
	private Button mCloseBtn;
	/**
	 * Overwritten on every getView call, so it holds the claim button of the most recently bound
	 * row.
	 */
	private Button mClaimButton ;
	private Dialog mGiftpopupDialog = null;
	private View mGiftpopupView = null;
	private RelativeLayout mDownloadView = null;
	private TextView mNoGiftText = null;
	/**
	 * Thumbnail cache keyed as storeId_categoryId_itemId_thumb; set to null when the dialog is
	 * cancelled.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = null;
	private ArrayList<GoogleInappGiftInfo> mGiftsList = null;
	/**
	 * True from onDownloadingStart until the download succeeds, fails or is cancelled; while set,
	 * the close button and key events are ignored.
	 */
	private boolean isItemDownloading = false;
	private BitmapDrawable mGiftsBackgroundDrawable = null;
	private Bitmap mGiftBackgroundbitmap = null;
	private GiftListAdapterClass mGiftListAdapterClass = null;
	/**
	 * Guards against overlapping claims: set on a claim tap and cleared again on each path that
	 * finishes or abandons the claim.
	 */
	private boolean inProgress = false;
	private Context mContext = null;
	
	/**
	 * A null context, or a failed inflate, leaves the dialog null, so showGoogleInAppGiftPopup
	 * then returns false.
	 */
	public GoogleInAppGiftsPopup(Context context) {

		if (context == null) {
			return;
		}
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mInflater != null) {
			mGiftpopupView = mInflater.inflate(R.layout.googleinappgiftreward,
					null);
		}
		if (mGiftpopupView != null) {
			// Scaling is applied to the whole inflated tree before any child view is looked up.
			ViewFactory.getInstance().scaleView(mGiftpopupView);

			
			mDownloadView = (RelativeLayout) mGiftpopupView
					.findViewById(R.id.DownloadView);
			mCloseBtn = (Button) mGiftpopupView.findViewById(R.id.closeButton);
			RelativeLayout giftLayout = (RelativeLayout) mGiftpopupView
					.findViewById(R.id.giftspopupscreen);
			mGiftBackgroundbitmap = TextureManager.getInstance()
					.getBitmap("googleinappgift_giftbg");
			mGiftsBackgroundDrawable = new BitmapDrawable(mGiftBackgroundbitmap);
			giftLayout.setBackgroundDrawable(mGiftsBackgroundDrawable);
			mCloseBtn.setOnClickListener(this);

			mNoGiftText = (TextView) mGiftpopupView.findViewById(R.id.nogifttext);

			virtualItemBitmapHashMap = new HashMap<String, Bitmap>(3);
			// The list is read from the database only here; later claims remove entries from this
			// same list instead of querying again.
			mGiftsList = GoogleInappUtil.getAllGiftsFromDatabase(mContext);
			// The binding is posted to the main looper, so when the constructor runs on that
			// thread it executes after the dialog below is built.
			populateAllGiftsandSetListView();
			mGiftpopupDialog = new Dialog(context, R.style.TransparentDialog);
			mGiftpopupDialog.setContentView(mGiftpopupView);
			// Both listeners are fields initialised before the constructor body runs, so they are
			// already set when attached here.
			mGiftpopupDialog.setOnKeyListener(onKeyPressed);
			mGiftpopupDialog.setOnCancelListener(onDialogDismiss);
		}
	}

	/**
	 * Shares the outer mGiftsList: its constructor assigns that field, so creating it with a new
	 * list replaces the popup's list as well.
	 */
	private final class GiftListAdapterClass extends BaseAdapter implements
			android.view.View.OnClickListener {

		public GiftListAdapterClass(ArrayList<GoogleInappGiftInfo> googleInappGiftInfos) {
			mGiftsList = googleInappGiftInfos;
		}

		@Override
		public int getCount() {

			return (mGiftsList != null) ? (mGiftsList.size()) : (0);
		}

		@Override
		public Object getItem(int position) {

			if ((mGiftsList != null) && (position >= 0)
					&& (position < mGiftsList.size())) {
				return mGiftsList.get(position);

			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; a new row is inflated only when none is offered.
			if (convertView == null) {

				if (mInflater == null) {
					mInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = mInflater.inflate(R.layout.googleinappgiftrow,
						parent, false);
			}
			
			GoogleInappGiftInfo viewHolder = mGiftsList.get(position);
			RelativeLayout giftLayout = (RelativeLayout) convertView
					.findViewById(R.id.giftrowbackgroundlayout);
	
			// The row background is decoded through the non-cached path on every bind.
			giftLayout.setBackgroundDrawable(new BitmapDrawable(TextureManager
					.getInstance().getNonCachedBitmap(
							"googielnappgift_giftrow")));
			mClaimButton = (Button) convertView
					.findViewById(R.id.giftclaimButton);
			ImageView giftImage = (ImageView) convertView
					.findViewById(R.id.giftImage);
			TextView giftDescription = (TextView) convertView
					.findViewById(R.id.giftdescription);
			ProgressBar giftProressBar = (ProgressBar) convertView
					.findViewById(R.id.giftprogressbar);
			
			GoogleInappGiftInfo giftInfo = mGiftsList.get(position);
			
			// The tag carries the gift so claimedButtonPressed can read it from the tapped button.
			mClaimButton.setTag(giftInfo);
	
			mClaimButton.setOnClickListener(this);

			// Cleared first so a recycled row never shows the previous gift's picture while a
			// thumbnail is pending.
			giftImage.setImageBitmap(null);

			if (viewHolder != null) {

				String itemInfo[] = null;
				itemInfo = GoogleInappUtil.getSplittedVirtualItemInfo(viewHolder
						.getGiftVirtualItem());

				// A single entry means the gift is an amount of Fish Bucks
				if (itemInfo.length == 1) {

					giftDescription.setText(itemInfo[0] + " Fish Bucks");
					giftProressBar.setVisibility(View.GONE);
					giftImage.setVisibility(View.VISIBLE);
					
					Bitmap gameBucksBitmap = TextureManager.getInstance().getBitmap("reward_bucks");
					if(gameBucksBitmap != null) {
						giftImage.setImageBitmap(gameBucksBitmap);
					}

				}

				else {

					

					// Several parts identify a store item; null means it cannot be resolved and no
					// description or image is set.
					StoreVirtualItem virtualItem = GoogleInappUtil
							.getInAppGiftVirtualItem(mContext, itemInfo);
					if (virtualItem != null) {

						if (giftDescription != null) {

							giftDescription.setText(virtualItem.getName());
						}

						// Remote items use the thumbnail cache; for store s1, category c2 and item
						// 7 the key is s1_c2_7_thumb.
						if(!virtualItem.isLocal()) {
							String hashMapKey = virtualItem.getStoreVisibleId()
									+ "_" + virtualItem.getCategorVisibleId()
									+ "_" + virtualItem.getVirtualItemId() + "_"
									+ "thumb";
	
							if (virtualItemBitmapHashMap != null) {
	
								Bitmap virtualItemBitmap = virtualItemBitmapHashMap
										.get(hashMapKey);
								// A recycled bitmap is treated like a missing one and triggers a
								// new fetch.
								if (virtualItemBitmap != null
										&& virtualItemBitmap.isRecycled() == false) {
	
									giftProressBar.setVisibility(View.GONE);
									giftImage.setVisibility(View.VISIBLE);
									giftImage
											.setImageBitmap(virtualItemBitmap);
	
								}
								else {
	
									// Thumbnail not available yet; fetch it and refresh the list when done
									virtualItemBitmapHashMap.remove(hashMapKey);
									giftImage.setImageBitmap(null);
									// The listener receives this adapter so it can call
									// notifyDataSetChanged, rebinding the rows so they find the
									// cached thumbnail; until then the progress bar keeps its
									// current visibility.
									Gapi.getInstance().fetchStoreTumbnailPath(
											new TapFishStoreItemIconListener(
													this), virtualItem);
								}
	
							}
						}
						else {
							
							// Local items are loaded synchronously, so the progress bar is hidden
							// at once.
							giftProressBar.setVisibility(View.GONE);
							if (virtualItemBitmapHashMap != null) {
								giftImage.setImageBitmap(getBitmapVirtualItem(virtualItem));
							}
						}
						
					}
				}
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {

			// Taps arriving while a claim is running are ignored; the claim button is disabled
			// before dispatch and re-enabled for any other view id.
			if(!inProgress)
			{
				inProgress = true;
				setClickabilityofClaimButton(false);
				switch (v.getId()) 
				{
					case R.id.giftclaimButton: 
					{
						claimedButtonPressed(v);
					}
					break;

				default:
					setClickabilityofClaimButton(true);
					break;
				}
			}
		}
	}

	/**
	 * Also re-entered from the retry dialog with the same button view, so a retry repeats the
	 * whole lookup from the button's tag.
	 */
	private void claimedButtonPressed(View view)
	{
		    if(view != null)
		    {
    			final GoogleInappGiftInfo giftInfo = (GoogleInappGiftInfo) view.getTag();
    			if(giftInfo != null)
    			{
	                String itemInfo[] = null;
	                itemInfo = GoogleInappUtil
	                                .getSplittedVirtualItemInfo(giftInfo.getGiftVirtualItem());
	
			    	if (itemInfo.length == 1)
			    	{
			            // Bucks are credited before the gift record is deleted.
			            UserManager.getInstance().updateGameBucks(TapFishUtil.parseInt(itemInfo[0]));
			            deleteGiftfromDBandShowWinningMessage(giftInfo);
			            DialogManager.getInstance().show("You have been awarded " + itemInfo[0] + " Fish Bucks.", "", "Ok", "", true, false, new DialogNotificationAdapter(){
			            	 public void onOk() {
			            		 DialogManager.getInstance().hide();
			            	    }
			             });
			    	}
			    	else
			    	{
			    		StoreVirtualItem vitem = GoogleInappUtil.getInAppGiftVirtualItem(
									mContext, itemInfo);
			    		if(vitem!=null)
			         	{
			                // Remote items show the download overlay and are claimed only in
			                // VirtualitemDownloader.onSuccess; the button view is passed along for
			                // a retry.
			                if(!vitem.isLocal()) {
			                    if(mDownloadView != null) {
			                        mDownloadView.setVisibility(View.VISIBLE);
			                    }
			                   
			                   
			                    Gapi.getInstance().storeItemPath(new VirtualitemDownloader(giftInfo, view), vitem);
			                   
			                }
			                else {
			                    // Local items need no download and are granted and removed
			                    // immediately.
			                    TapFishUtil.claimReward(vitem,false,true,true, true, true);
								deleteGiftfromDBandShowWinningMessage(giftInfo);
			                }
			         	}
			    		else {
			    			// The item cannot be resolved, so the record is dropped without a
			    			// reward and the claim controls are reset here.
			    			boolean giftDeleted = GoogleInappUtil.deleteGiftRecordFromDatabase(
									mContext, giftInfo);
			    			// Because the refresh is posted, it runs after the list removal below
			    			// when this code is on the main thread.
			    			populateAllGiftsandSetListView();
			    			if(giftDeleted)
							{
								if(mGiftsList != null)
								{
									try
									{
										// Removal is guarded because the list is used as returned
										// by the database helper; an unsupported removal is logged
										// and the entry stays.
										mGiftsList.remove(giftInfo);
									}
									catch (UnsupportedOperationException e) {
										GapiLog.e("googleinappgiftpopup", e); 
									}
								}
							}
			    			setClickabilityofClaimButton(true);
							inProgress = false;
						}
			    	}
    			}
    			else
    			{
    				setClickabilityofClaimButton(true);
					inProgress = false;
    			}
		    }
	    	
	}

	

    /**
     * Removes the in-memory entry only if the database delete succeeded, then shows the
     * confirmation, refreshes the list and clears inProgress.
     */
    private void deleteGiftfromDBandShowWinningMessage(GoogleInappGiftInfo giftInfo) {
		boolean giftDeleted = GoogleInappUtil.deleteGiftRecordFromDatabase(mContext, giftInfo);
		if(giftDeleted)
		{
			if(mGiftsList != null)
			{
				try
				{
					mGiftsList.remove(giftInfo);
				}
				catch (UnsupportedOperationException e) {
					GapiLog.e("googleinappgiftpopup", e); 
				}
			}  
		}
		// The build flavour only changes the confirmation wording.
		if(TapFishUtil.isAmazonBuild()) {
			DialogManager.getInstance().show("Your Gift have been Awarded", "Amazon InApp Purchase Gift", "Ok", "", true, false, giftAwardedMessage);
		}
		else {
			DialogManager.getInstance().show("Your Gift(s) Awarded", "Google InApp Purchase Gift", "Ok", "", true, false, giftAwardedMessage);
		}
		populateAllGiftsandSetListView();
		inProgress = false;
    }
	/**
	 * Every callback except onClose hides the dialog, rebinds the list and clears inProgress; only
	 * onDismiss also closes the popup once no gifts remain.
	 */
	private DialogNotificationListener giftAwardedMessage = new DialogNotificationListener() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			populateAllGiftsandSetListView();
			inProgress = false;
		}
		
		@Override
		public void onDismiss() {
			DialogManager.getInstance().hide();
			populateAllGiftsandSetListView();
			inProgress = false;
			// Close the popup once the last gift has been claimed
			if(mGiftsList != null && mGiftsList.size() == 0)
			{
				if(mGiftpopupDialog != null)
				{
					mGiftpopupDialog.cancel();
				}
			}
		}
		
		@Override
		public void onClose() {
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
			populateAllGiftsandSetListView();
			inProgress = false;
		}
	};

	/**
	 * Keeps the gift to delete on success and the button view to pass to the retry dialog on
	 * failure.
	 */
	private class VirtualitemDownloader implements
			StoreItemListener {
		

		private GoogleInappGiftInfo giftInfo = null;
		private View view;

		public VirtualitemDownloader(GoogleInappGiftInfo giftInfo, View view) {

			this.giftInfo = giftInfo;
			
			this.view = view;
		}

		@Override
		public void onCancel() {


			if(mDownloadView != null) {
                mDownloadView.setVisibility(View.GONE);
            }
            // Clearing the flag lets the close button and key events work again.
            isItemDownloading = false;
			
		}

		@Override
		public void onDownloadingStart() {

			isItemDownloading = true;
		}

		@Override
		public void onFail(IStoreItemModel storeItem,
				Constants.StatusType type, String message) {
			if(mDownloadView != null) {
                mDownloadView.setVisibility(View.GONE);
            }
			// A retry calls claimedButtonPressed again with this same view, starting a fresh
			// download.
			showRetryDialog(view);
			isItemDownloading = false;
		}

		@Override
		public void onSuccess(IStoreItemModel storeItem,
				String itemPath) {
			StoreVirtualItem virtualItem = (StoreVirtualItem) storeItem;
			virtualItem.setPath(itemPath);
			if(mDownloadView != null) {
                mDownloadView.setVisibility(View.GONE);
            }
			// Downloaded images are checked before granting; on a bad download the path is cleared
			// so it is not kept on the item, and a retry is offered.
			if(TapFishUtil.checkImagesDownloadedarenotCorrect(virtualItem)) {
				virtualItem.setPath("");
				showRetryDialog(view);
			}
			else
			{
				TapFishUtil.claimReward(virtualItem,false,true,true, true, true);
				deleteGiftfromDBandShowWinningMessage(giftInfo);
			}
			// Cleared on both the grant and the retry branch.
			isItemDownloading = false;
		}
	}

	/**
	 * Fills the thumbnail cache and rebinds the adapter; errors are ignored, so a row whose fetch
	 * fails keeps an empty image.
	 */
	private class TapFishStoreItemIconListener implements StoreItemIconListener {

		BaseAdapter baseAdapter = null;
		public TapFishStoreItemIconListener(BaseAdapter adapter) {

			baseAdapter = adapter;
		}

		@Override
		public void onDownoadingStart() {

		}

		@Override
		public void onError(Constants.StatusType type, String message) {

		}

		@Override
		public void onSuccess(IStoreModel storeItem, Bitmap tumbnail) {

			if (tumbnail != null && storeItem instanceof StoreVirtualItem) {
				
				StoreVirtualItem parent = (StoreVirtualItem) storeItem;

				String hashMapKey = parent.getStoreVisibleId() + "_"
						+ parent.getCategorVisibleId() + "_"
						+ parent.getVirtualItemId() + "_" + "thumb";
				// A late callback after the dialog was cancelled finds the cache null and creates
				// a new one.
				if (virtualItemBitmapHashMap == null) {

					virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
				}
				virtualItemBitmapHashMap.put(hashMapKey, tumbnail);
			}
			// Runs even when no thumbnail was stored, so the rows are rebound either way.
			baseAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Retry or cancel prompt: onDismiss checks isOkPressed to rerun the claim with the same view,
	 * otherwise it re-enables the button and clears inProgress.
	 */
	private void showRetryDialog(final View view)
	{
		DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
                GapiConfig.getInstance().getMsgById("no_internet_connection"),
                GapiConfig.getInstance().getMsgById("retry"),
                GapiConfig
                        .getInstance()
                        .getMsgById("cancel"), true, true,
				new DialogNotificationListener() {

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}

					@Override
					public void onDismiss() {
						
						if (DialogManager.getInstance().isOkPressed) {
							claimedButtonPressed(view);		

						} else {
							setClickabilityofClaimButton(true);
							inProgress = false;
						}
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onCancel() {
						DialogManager.getInstance().hide();
						if (view != null) {
							view.setClickable(true);
						}
						setClickabilityofClaimButton(true);
						inProgress = false;
					}
				});
	}
	

	@Override
	public void onClick(View v) {

		// A close tap during a download does nothing; cancel triggers onDialogDismiss, which
		// releases resources.
		switch (v.getId()) {
			case R.id.closeButton: {
				if (mGiftpopupDialog != null) {
					if (isItemDownloading == false) {
						if (mGiftpopupDialog.isShowing()) {
							mGiftpopupDialog.cancel();
						}

					}
				}
			}
			break;
	
		}
	}

	// Consume key events (such as back) while an item is downloading
	DialogInterface.OnKeyListener onKeyPressed = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// When false, default key handling applies, so back cancels the dialog and runs
			// onDialogDismiss.
			return isItemDownloading;
		}
	};

	/**
	 * Cleanup when the dialog is cancelled. Nulling the dialog means this instance can no longer
	 * be shown, so showGoogleInAppGiftPopup returns false afterwards.
	 */
	DialogInterface.OnCancelListener onDialogDismiss = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

			
			virtualItemBitmapHashMap = null;
			mGiftpopupDialog = null;
			if (mGiftBackgroundbitmap != null && mGiftBackgroundbitmap.isRecycled() == false) {
		    	mGiftBackgroundbitmap.recycle();
		    	mGiftBackgroundbitmap = null;
		    }
			mGiftsBackgroundDrawable = null;
			TapFishActivity.getActivity().EnableAllOperations();
		}
	};

	/**
	 * Lookup order: cache, then the non-cached "store" image, then a cached "2" image (returned
	 * directly, not stored in the map), then the non-cached "2" image. Only a non-null, unrecycled
	 * result is stored in the map.
	 */
	private Bitmap getBitmapVirtualItem(StoreVirtualItem virtualItem)
	{
		String hashKey = virtualItem.getStoreVisibleId() + "_"
				+ virtualItem.getCategorVisibleId() + "_"
				+ virtualItem.getVirtualItemId() + "_" + "thumb";
				                     
		Bitmap vitemsBitmap = virtualItemBitmapHashMap.get(hashKey);
		if (vitemsBitmap == null || vitemsBitmap.isRecycled()) {
		
			if(vitemsBitmap == null)
			{
				vitemsBitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "store");		
			}
			if(vitemsBitmap == null)
			{
				if(TextureManager.getInstance().isCached(virtualItem, "2"))
				{
					return TextureManager.getInstance().getBitmap(virtualItem, "2");
				}
				vitemsBitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "2");
				
			}
			if(vitemsBitmap != null && vitemsBitmap.isRecycled() == false)
			{
				virtualItemBitmapHashMap.put(hashKey, vitemsBitmap);
			}
		}
		return vitemsBitmap;
	}
	
	/**
	 * Always posted to the main looper so it can be called from download callbacks. With gifts, it
	 * updates the gift count badge, hides the empty text and binds the single adapter. With none,
	 * it shows the text and hides the gift button. Calling setAdapter again forces every visible
	 * row to rebind.
	 */
	private void populateAllGiftsandSetListView() {
		
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				
				if(mGiftpopupView != null) 
				{
				if (mGiftListView == null) {

					mGiftListView = (ListView) mGiftpopupView.findViewById(R.id.giftlistview);
				}

				// The non-empty branch also requires the empty-state text view to exist before it
				// binds anything.
				if (mGiftsList != null && mGiftsList.size() > 0) {
					
					if (mNoGiftText != null) {
						
						RelativeLayout giftBtnLayout = TapFishActivity.getActivity().giftButtonLayout;
						if(giftBtnLayout != null) {
							TextView view = (TextView) giftBtnLayout.findViewById(R.id.giftcount);
			        		if(view != null) {
			        			view.setText(mGiftsList.size() + "");
			        		}
	                    }
						mNoGiftText.setVisibility(View.GONE);

						if (mGiftListAdapterClass == null) {

							mGiftListAdapterClass = new GiftListAdapterClass(mGiftsList);

						}
						mGiftListView.setAdapter(mGiftListAdapterClass);
					}
				} else {

					if (mNoGiftText != null) {

						mNoGiftText.bringToFront();
						mNoGiftText.setVisibility(View.VISIBLE);
						TapFishActivity.getActivity().giftButtonLayout.setVisibility(View.GONE);

						if (mGiftListAdapterClass == null) {

							// Passing a new empty list also replaces mGiftsList, through the
							// adapter's constructor.
							mGiftListAdapterClass = new GiftListAdapterClass(new ArrayList<GoogleInappGiftInfo>());
							mGiftListView.setAdapter(mGiftListAdapterClass);
						}
						else {

							mGiftListView.setAdapter(mGiftListAdapterClass);
						}
					}
				}
			}
			}
		});
	}
	
	/**
	 * Returns false when the dialog was never built or has already been cancelled.
	 */
	public boolean showGoogleInAppGiftPopup() {

		boolean dialogShown = false;
		if (mGiftpopupDialog != null) {

			mGiftpopupDialog.show();
			dialogShown = true;
		}
		return dialogShown;
	}
	
	/**
	 * Affects only the most recently bound row's button; it is both disabled and made unclickable.
	 */
	private void setClickabilityofClaimButton(boolean clikability) {
		
		if(mClaimButton != null) {
			mClaimButton.setClickable(clikability);
			mClaimButton.setEnabled(clikability);
		}
	}
}
