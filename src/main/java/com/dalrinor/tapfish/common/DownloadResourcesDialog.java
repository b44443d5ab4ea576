/*
 * Shows a modal progress dialog while batches of resource downloads run one at a time. Callers
 * hand in store items or ready-made requests, and each batch is queued together with its listener.
 * startDownloading polls the next batch and passes it to a new MultiResourceDownloader, with this
 * object as its callback. Those callbacks set and clear downloadingInProgress, keep the last error
 * from onFail, report the batch result to its listener and then start the next batch. An empty
 * queue hides the dialog, and dismissing it clears the singleton and every field.
 */
package com.dalrinor.tapfish.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.tapfish.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadResourcesDialog implements MultiResourceDownloadListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener
{
	/**
	 * Shared instance, cleared by destroy() and on dismiss. The first getInstance overload called
	 * decides the layout, because later calls return the existing instance whatever flag they
	 * pass.
	 */
	private static DownloadResourcesDialog downloadResourcesDialog = null;
	private Dialog downloadDialog =null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private Queue<MultiResourceDownloadRequest> downloadRequests;
	private MultiResourceDownloadRequest currentRequestBeingProcessed = null;
	/**
	 * Set by onDownloadingStart and cleared by onDownloadingFinished; while it is true, new
	 * batches stay in the queue.
	 */
	private boolean downloadingInProgress = false;
	private TextView percentageText=null;
	/**
	 * Last message from onFail, passed to the listener when a batch ends with a nonzero status; it
	 * is not reset between batches.
	 */
	private String errorDesc;
	private TextView downloadingText=null;
	/**
	 * When true, the event layout with a progress bar is used, the dialog appears at download
	 * start rather than on request, and onTotalProgress updates it.
	 */
	private boolean isSpecialDialog=false;
	private ProgressBar progressBarForDownload=null;
	
	/**
	 * Method returns the singleton instance of the DownloadResourcesDialog
	 * @return Singleton instance of DownloadResourcesDialog
	 */
	public static DownloadResourcesDialog getInstance()
	{
		if (downloadResourcesDialog == null)
		{
			downloadResourcesDialog = new DownloadResourcesDialog();
		}
		return downloadResourcesDialog;
	}

	/**
	 * @summary Method to destroy view
	 */
	public static void destroy()
	{
		if(downloadResourcesDialog != null)
		{
			downloadResourcesDialog = null;
		}
	}
	
	/**
	 * Special variant: besides the text, it binds the percentage text and progress bar that
	 * onTotalProgress writes to.
	 */
	private DownloadResourcesDialog(boolean isSpecialDialog)
	{
		this.isSpecialDialog=isSpecialDialog;
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_download_view,null);
		percentageText=(TextView) view.findViewById(R.id.event_progress_perc_text);
		progressBarForDownload=(ProgressBar)view.findViewById(R.id.item_progress);
		downloadDialog=new Dialog(BaseActivity.getContext(),R.style.LigthGrey);
		downloadDialog.setContentView(view);
		downloadDialog.setOnKeyListener(this);
		downloadDialog.setOnDismissListener(this);
		downloadingText=(TextView) view.findViewById(R.id.TextView01);
		GameUIManager gameLiveUI=new GameUIManager();
		gameLiveUI.setTypeFace(downloadingText);
		downloadRequests = new LinkedList<MultiResourceDownloadRequest>();
	}
	/**
	 * Default variant: the progress views are never bound, so percentageText and
	 * progressBarForDownload stay null.
	 */
	private DownloadResourcesDialog()
	{
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.download_view,null);
		downloadDialog=new Dialog(BaseActivity.getContext(),R.style.Transparent_no_animation);
		downloadDialog.setContentView(view);
		downloadDialog.setOnKeyListener(this);
		downloadDialog.setOnDismissListener(this);
		downloadingText=(TextView) view.findViewById(R.id.TextView01);
		GameUIManager gameLiveUI=new GameUIManager();
		gameLiveUI.setTypeFace(downloadingText);
		downloadRequests = new LinkedList<MultiResourceDownloadRequest>();
	}
	
	/**
	 * Destroy currently fetched data
	 */
	private void destroyAllObject()
	{
		// Clearing the static reference makes the next getInstance call build a new dialog and an
		// empty queue.
		downloadResourcesDialog = null;
		downloadDialog = null;
		view = null;
		layoutInflater = null;
		if(downloadRequests!=null)
		 downloadRequests = null;
		if(currentRequestBeingProcessed != null)
			currentRequestBeingProcessed = null;
		downloadingText = null;
	}
	
	/**
	 * Method returns the singleton instance of the DownloadResourcesDialog
	 * @return Singleton instance of DownloadResourcesDialog
	 */
	public static DownloadResourcesDialog getInstance(boolean isSpecialDialog)
	{
		if (downloadResourcesDialog == null)
		{
			downloadResourcesDialog = new DownloadResourcesDialog(isSpecialDialog);
		}
		return downloadResourcesDialog;
	}

	/**
	 * Starts the head batch only when none is running. A null or empty queue hides the dialog,
	 * which ends the cycle.
	 */
	private void startDownloading()
	{
		if(downloadingInProgress)
		{
			// The queued request waits here until the running one finishes.
		}
		else if(downloadRequests == null || downloadRequests.isEmpty())
		{
			hide();
		}
		else
		{
			currentRequestBeingProcessed = downloadRequests.poll();
			if(currentRequestBeingProcessed != null)
			{
				// A fresh downloader is made for each batch and reports back through this object's
				// listener methods.
				MultiResourceDownloader downloader = new MultiResourceDownloader(this);
				downloader.fetchStoreItems(currentRequestBeingProcessed.getRequests());
			}
		}
	}

	/**
	 * Downloads virtual items
	 * @param item
	 * @param message message to show in downloading dialog; 
	 * @param listener download resources listener
	 */ 
	public void downloadResources(StoreVirtualItem item, String message, DownloadResourcesListener listener, boolean showDialog)
	{
		// Wraps the single item in a one-element list and reuses the list overload.
		ArrayList<StoreVirtualItem> storeVirtualItems = new ArrayList<StoreVirtualItem>(1);
		storeVirtualItems.add(item);
		downloadResources(storeVirtualItems, message, listener, showDialog);
	}

	public void downloadResources(DownloadResourcesListener listener, ArrayList<ResourceDownloadRequest> requests, String msg, boolean showDialog)
	{
		// A null or empty request list reports success at once, without showing the dialog or
		// queueing anything.
		if((requests != null) && (requests.size() > 0))
		{	
			if(showDialog)
			{
				// For the special dialog the message is not set here, and showing waits for
				// onDownloadingStart.
				if(isSpecialDialog==false)
				{
				downloadingText.setText(msg);
				downloadDialog.show();
				}
			}
			
			// The batch is queued before starting; if another batch is running,
			// onDownloadingFinished picks this one up later.
			downloadRequests.add(new MultiResourceDownloadRequest(requests, listener)); 
			startDownloading();		
		}
		else
			listener.onDownloadSuccess();
	}
	
	public void downloadResources(ArrayList<StoreVirtualItem> items, String message, DownloadResourcesListener listener, boolean showDialog)
	{
		ArrayList<ResourceDownloadRequest> requests = new ArrayList<ResourceDownloadRequest>();
		if (items != null && items.size() > 0)
		{
			for (StoreVirtualItem item : items)
			{
				// Only items with an empty local path get a request. For example, of three items
				// where one already has a path, two requests are made; if every item has a path,
				// the listener gets success at once.
				if(item.getPath().equalsIgnoreCase(""))
				{
					requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, item));
				}
			}
		}
		
		downloadResources(listener, requests, message, showDialog);
	}

	public void downloadThumbnailResources(ArrayList<StoreVirtualItem> items, String message, DownloadResourcesListener listener, boolean showDialog)
	{
		ArrayList<ResourceDownloadRequest> requests = new ArrayList<ResourceDownloadRequest>();
		if (items != null && items.size() > 0)
		{
			for (StoreVirtualItem item : items)
			{
				// Same rule for thumbnails: only items with an empty thumbnail path are requested.
				if(item.getThumbnailPath().equalsIgnoreCase(""))
				{
					requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, item));		
				}
			}
		}
		
		downloadResources(listener, requests, message, showDialog);
	}

	/**
	 * Hide Downloading Progress Dialog
	 */
	public void hide()
	{
		synchronized(this)
		{
			// Cancelling leads to onDismiss, which tears down this instance and its queue.
			if(downloadDialog != null && downloadDialog.isShowing())
				downloadDialog.cancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// donot set any flag over here
		destroyAllObject();
	}

	@Override
	public void onDownloadingFinished(int status, int message)
	{
		// With no current request, the listener calls are skipped, but the code still moves on to
		// the next batch.
		if (currentRequestBeingProcessed != null)
		{
			// status 0 means the request finished without errors
			if(status == 0)
			{
				currentRequestBeingProcessed.getListener().onDownloadSuccess();
			}
			else
			{
				currentRequestBeingProcessed.getListener().onDownloadFailure(errorDesc);
			}
			
			// Cleared before startDownloading so that the next poll can replace it.
			currentRequestBeingProcessed = null;
		}
		downloadingInProgress = false;
		
		// Starts the next queued batch, or hides the dialog when the queue is empty or cleared.
		startDownloading();
	}

	@Override
	public void onDownloadingStart()
	{
		downloadingInProgress = true;
		// Relies on startDownloading having set currentRequestBeingProcessed before the downloader
		// calls back.
		currentRequestBeingProcessed.getListener().onDownloadStart();
		if(isSpecialDialog==true){
			downloadDialog.show();
		}
	}

	@Override
	public void onFail(IStoreModel storeModel, Constants.StatusType statusType, String errorMessage)
	{
		 // Only stored here; it reaches the listener through onDownloadingFinished.
		 this.errorDesc = errorMessage;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Consumes the back, menu and search keys so the dialog cannot be closed mid-download; all
		// other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_MENU)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH))
			return true;
		return false;
	}

	@Override
	public void onSuccess(IStoreModel storeModel)
	{
	}
	@Override
	public void onTotalProgress(final int totalProgress) {
		// Only the special dialog has progress views bound; in the default layout these fields are
		// null.
		if(isSpecialDialog==true)
		{
		// progress views must be updated on the UI thread
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			public void run(){
				progressBarForDownload.setProgress(totalProgress);
				// For example, a totalProgress of 42 shows "42%".
				percentageText.setText(""+totalProgress+"%");
		}});
	}
		
	}	
}
