/*
 * Builds and shows a popup for the active event, handling only the deep-dive version and version
 * 5. The constructor inflates the layout, finds the views, fills in the remaining time, sets fonts
 * and wraps everything in a transparent Dialog. show() sets the texts and resolves top and bottom
 * store items from the event. It then either downloads their missing thumbnails and shows the
 * dialog from the download callback, or loads local textures and shows it at once. Any button
 * click dismisses the dialog, and onDismiss nulls the dialog and its views, so a later show() call
 * displays nothing.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TFEventDialog implements View.OnClickListener,DialogInterface.OnDismissListener 
{ 
	/**
	 * Null if inflation failed, and null again after onDismiss clears it; every use checks for
	 * null.
	 */
	private Dialog dialog				= null;
	private View view					= null;

	private RelativeLayout headingLayout= null;
	private TextView timeRemainingText	= null;
	private TextView headingText		= null;
	private TextView messageText		= null;
	private Button actionButton			= null;
	private Button closeButton			= null;
	private ImageView subImageView		= null;
	private ImageView clamImageView		= null;

	/**
	 * Images for the top and bottom image views, set either in show() or in
	 * onDownloadingFinished().
	 */
	private Bitmap subBitmap			= null;
	private Bitmap clamBitmap			= null;
	
	/**
	 * Receives the action-button tap; assigned at the end of show(), and only when a non-null
	 * listener is passed.
	 */
	private TFEventDialogListener listener		= null;

	/**
	 * Store items whose thumbnails become the top and bottom popup images; resolved in show() from
	 * the event's image ids.
	 */
	private StoreVirtualItem topPopupVirtiualItem		= null;
	private StoreVirtualItem bottomPopupVirtiualItem	= null;
	
	public TFEventDialog()
	{
		// If the inflater or the inflated view is null, every field stays null and the dialog is
		// never built.
		LayoutInflater li = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		if(li != null){
			view = li.inflate(R.layout.deepdive_dialog, null);
			if(view != null){
				headingLayout	= (RelativeLayout) view.findViewById(R.id.headingLayout);
				timeRemainingText	= (TextView)view.findViewById(R.id.timeRemainingText);
				headingText		= (TextView)view.findViewById(R.id.headingText);
				messageText		= (TextView)view.findViewById(R.id.messageText);
				actionButton	= (Button)view.findViewById(R.id.actionButton);
				closeButton		= (Button)view.findViewById(R.id.closeButton);
				subImageView	= (ImageView)view.findViewById(R.id.subImageView);
				clamImageView	= (ImageView)view.findViewById(R.id.clamImageView);
				// Raises the heading above the overlapping image views in the RelativeLayout.
				if(headingLayout !=null)
					headingLayout.bringToFront();

				if (EventHandler.getInstance() != null)
				{
					Event activeEvent = EventHandler.getInstance().getActiveEvent();
					if(activeEvent != null)
					{
						// The difference is multiplied by 1000L, so the end time and the game time
						// are taken as seconds and timeLeft is in milliseconds; for example, 90
						// seconds left gives 90000.
						long timeLeft = (activeEvent.getEndTime() - GameTimeUtil.getInstance().getCurrentTime()) * 1000L;
						if(timeRemainingText != null)
						{
							// At zero or below, a fixed message is shown instead of a zero or
							// negative duration.
							if(timeLeft <= 0)
								timeRemainingText.setText("Less then a minute remaining");
							else 
								timeRemainingText.setText(TapFishUtil.getRemainingTimeWithoutSeconds(timeLeft)+" remaining");
							
							new GameUIManager().setTypeFace(timeRemainingText);
						}
					}
				}


				if(headingText != null){
					new GameUIManager().setTypeFace(headingText);
				}

				if(messageText != null){
					new GameUIManager().setTypeFace(messageText);
				}

				if(actionButton != null){
					new GameUIManager().setTypeFace(actionButton);
					actionButton.setOnClickListener(this);
				}

				if(closeButton != null){
					closeButton.setOnClickListener(this);
				}

				// Scaling runs once every child is set up, before the view goes into the dialog.
				ViewFactory.getInstance().scaleView(view);

				dialog = new Dialog(BaseActivity.getContext(),R.style.Transparent);
				dialog.setContentView(view);
				// Dismissal by any route goes through onDismiss, which re-enables the buttons and
				// clears the references.
				dialog.setOnDismissListener(this);
			}

		}
	}

	/**
	 * Toggles both buttons together, so neither reacts while a click is being handled.
	 */
	private void actionOnUi(boolean isClickAble){
		if(closeButton!=null)
			closeButton.setClickable(isClickAble);
		if(actionButton != null)
			actionButton.setClickable(isClickAble);
	}

	/**
	 * Returns the last item, in HashMap iteration order, whose store lookup has more than zero
	 * coins. Because that order is unspecified, which item wins is not fixed when several qualify.
	 * Returns null when there is no active event, the version is not handled, or no item
	 * qualifies.
	 */
	private StoreVirtualItem getSpeacialItemVI()
	{
		StoreVirtualItem speacialItem	= null;
		if(EventHandler.getInstance() != null)
		{
			HashMap<String, SpecialItem> specialItem = null;
			Event activeEvent = EventHandler.getInstance().getActiveEvent();
			// The event version alone decides the cast: the deep-dive version is cast to
			// DeepDiveEvent, and version 5 to BubbleFishEvent.
			if(activeEvent != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
			{
				DeepDiveEvent deepdive	= (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();	
				specialItem = deepdive.getSpecialItem();
			}else if (activeEvent != null && EventHandler.getInstance().getEventVersion() == 5)
			{
				BubbleFishEvent bubbleFishEvent	= (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();	
				specialItem = bubbleFishEvent.getSpecialItem();
			}
			
			if(specialItem != null)
			{
				for(String key : specialItem.keySet())
				{
					SpecialItem si = specialItem.get(key);
					if(si != null)
					{
						short itemId = (short)si.getItemId();
						StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem((short)si.getStoreId(), (short)si.getCategoryId(), itemId);
						if(virtualItem != null && virtualItem.getCoins() > 0)
							speacialItem = virtualItem;
					}
				}
			}
		}
		
		return speacialItem;
	}
		
	/**
	 * Drops references to the dialog, views, bitmaps and listener; the two popup store items are
	 * left as they are.
	 */
	private void onDestroy()
	{
		dialog													 	= null;
		view														= null;
		headingLayout												= null;
		timeRemainingText											= null;
		headingText													= null;
		messageText													= null;
		actionButton												= null;
		closeButton													= null;
		subImageView												= null;
		clamImageView												= null;
		subBitmap													= null;
		clamBitmap													= null;
		listener													= null;
		
	}
	public void hide(){
		if(dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first. The buttons are then made unclickable while the click is
		// handled and made clickable again afterwards.
		hide();
		actionOnUi(false);
		switch (v.getId()) 
		{
		case R.id.actionButton : { 
			if(listener  != null)
				listener.actionOnButton();
			actionOnUi(true);
		}
		break;
		case R.id.closeButton : {
			// Only the close path re-enables all operations on the main activity.
			TapFishActivity.getActivity().EnableAllOperations();
			actionOnUi(true);
		}
		break;
		
		
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) 
	{
		// Restores clickability before the references are nulled, because actionOnUi needs the
		// button fields.
		actionOnUi(true);
		onDestroy();
	}

	/**
	 * Null texts leave the layout's text unchanged. The dialog appears either at the end of this
	 * method or later, from the download callback.
	 */
	public void show(String head, String message, String buttonText, TFEventDialogListener listener_)
	{
		if(headingText!=null && head!=null)
			headingText.setText(head);
		if( messageText!= null && message!=null)
			messageText.setText(message);
		if(actionButton != null && buttonText!=null)
			actionButton.setText(buttonText);
	
		// For version 5, freeFishSpecialItem[0] and [1] serve as the store and category ids, and
		// the top and bottom image ids serve as the item ids.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5)
		{
			BubbleFishEvent event = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			if(event!=null)
			{
				int[] freeFishSpecialItem		= event.getFreeFishSpecialItem();
				if(freeFishSpecialItem != null)
				{
					topPopupVirtiualItem	= TapFishUtil.getVirtualItem((short)freeFishSpecialItem[0], (short)freeFishSpecialItem[1],(short)event.getTopPopupImageId());
					bottomPopupVirtiualItem	= TapFishUtil.getVirtualItem((short)freeFishSpecialItem[0], (short)freeFishSpecialItem[1],(short)event.getBottomPopupImageId());
				}
			}
		}
		else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
		{
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
			if(deepDiveEvent != null)
			{
				HashMap<String, SpecialItem> specialItem = deepDiveEvent.getSpecialItem();
				// The store and category come from the first non-null SpecialItem in iteration
				// order; both stay 0 if the map holds no non-null item.
				short storeId = 0;
				short categoryId = 0;
				if(specialItem != null)
				{
					for(String key : specialItem.keySet())
					{
						SpecialItem si = specialItem.get(key);
						if(si != null)
						{
							storeId = (short)si.getStoreId();
							categoryId	= (short)si.getCategoryId();
							
							break;
						}
					}
				}

				if(specialItem != null)
				{
					topPopupVirtiualItem	= TapFishUtil.getVirtualItem(storeId, categoryId, (short) deepDiveEvent.getTopPopupImageId());
					bottomPopupVirtiualItem	= TapFishUtil.getVirtualItem(storeId, categoryId, (short) deepDiveEvent.getBottomPopupImageId());
				}
			}
		}
		// Thumbnail requests are built only for popup items that are non-null and not stored
		// locally.
		ArrayList<ResourceDownloadRequest>	requestUrls = new ArrayList<ResourceDownloadRequest>();
		ArrayList<StoreItemModel> _MiniTankListOfItems = new ArrayList<StoreItemModel>();


		// Null items pass the cast and are skipped by the loop below.
		_MiniTankListOfItems.add((StoreItemModel)topPopupVirtiualItem);
		_MiniTankListOfItems.add((StoreItemModel)bottomPopupVirtiualItem);

		for(StoreItemModel itemModel : _MiniTankListOfItems){
			ResourceDownloader.ResourceType type = ResourceDownloader.ResourceType.THUMBNAIL;
			if(itemModel != null 	&& !itemModel.isLocal()){			
				requestUrls.add(new ResourceDownloadRequest(type,itemModel));
			}
		}

		// If anything needs downloading, showing is deferred to onDownloadingFinished. Otherwise
		// fixed local textures are used, ignoring the popup items, and the dialog is shown now.
		if(requestUrls.size() >0)
		{
			MultiResourceDownloadListener downloaderListener	= new TapFishStoreItemIconListener();
			MultiResourceDownloader downloader = new MultiResourceDownloader(downloaderListener);
			downloader.fetchStoreItems(requestUrls);
		}else
		{
			if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
			{
				// For deep dive, the bottom image is the selected texture of the special item that
				// has more than zero coins.
				subBitmap	= TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("supersubmarine11"));
				StoreVirtualItem virtualItem = getSpeacialItemVI();
				clamBitmap	= TextureManager.getInstance().getBitmap(virtualItem,"selected");
			}else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5)
			{
				subBitmap	= TextureManager.getInstance().getBitmap("z_fish_popup");
				clamBitmap	= TextureManager.getInstance().getBitmap("papuan_red_frame_2");
			}
			
			// A recycled bitmap is skipped, and the view keeps its layout image.
			if(subImageView != null && subBitmap != null && !subBitmap.isRecycled())
			{
				subImageView.setImageBitmap(subBitmap);
			}

			if(clamImageView != null && clamBitmap != null && !clamBitmap.isRecycled())
			{
				clamImageView.setImageBitmap(clamBitmap);
			}
			if(dialog!=null)
				dialog.show();
		}
		
		// A null argument keeps any listener already set.
		if(listener_!=null)
			listener = listener_;

	}

	/**
	 * Only onDownloadingFinished acts; the other callbacks do nothing. As an inner class, it reads
	 * and writes the outer dialog's fields.
	 */
	private class TapFishStoreItemIconListener implements MultiResourceDownloadListener{

		public TapFishStoreItemIconListener(){
		}

		// implementation for MultiResourceDownloadListener.
		@Override
		public void onFail(IStoreModel model, Constants.StatusType statusCode, String requestUrl) {
			synchronized (this) {
			}
		
		}
		@Override
		public void onSuccess(IStoreModel storeItem) {
			synchronized (this) {			
			}
		
		}
		@Override
		public void onDownloadingStart() {

		}

		@Override
		public void onDownloadingFinished(int totalItems, int totalSuccess) {

			// The thumbnails are loaded whatever totalSuccess reports. Any bitmap still null
			// afterwards falls back to the same local textures as the no-download branch of
			// show().
			if(EventHandler.getInstance() != null && (EventHandler.getInstance().getEventVersion() == 5 || EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion))
			{
				if(topPopupVirtiualItem != null)
				{
					subBitmap	= TextureManager.getInstance().getBitmap(topPopupVirtiualItem.getThumbnailPath() + "/thumb.png");
				}

				if(bottomPopupVirtiualItem != null)
				{
					clamBitmap	= TextureManager.getInstance().getBitmap(bottomPopupVirtiualItem.getThumbnailPath() + "/thumb.png");
				}
			}
			
			if(subBitmap == null)
			{
				if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
					subBitmap	= TextureManager.getInstance().getBitmap("supersubmarine11");
				else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5)
					subBitmap	= TextureManager.getInstance().getBitmap("z_fish_popup");
			}
			
			if(clamBitmap == null)
			{
				if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
				{
					StoreVirtualItem virtualItem = getSpeacialItemVI();
					clamBitmap	= TextureManager.getInstance().getBitmap(virtualItem,"selected");
				}
				else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5)
					clamBitmap	= TextureManager.getInstance().getBitmap("papuan_red_frame_2");
			}

			if(subImageView != null && subBitmap != null && !subBitmap.isRecycled())
			{
				subImageView.setImageBitmap(subBitmap);
			}

			if(clamImageView != null && clamBitmap != null && !clamBitmap.isRecycled())
			{
				clamImageView.setImageBitmap(clamBitmap);
			}

			// If the dialog was dismissed before the downloads finished, it is null here and
			// nothing is shown.
			if(dialog != null)
				dialog.show();
		}

		@Override
		public void onTotalProgress(int percentTotalProgress) {

		}

	}
}
