/*
 * Downloads store resources for a batch of requests, starting at most poolSize fetches at once and
 * reporting per-item and batch events to a MultiResourceDownloadListener. fetchStoreItems merges
 * new requests into pendingRequests and calls download. download drops requests with bad resource
 * data, reports resources already on disk, and starts the first fetches. Each fetch's callbacks
 * update the shared counters, check isDownloadCompleted and then start the next pending request,
 * so the pool refills one request at a time. isDownloadCompleted reports onDownloadingFinished
 * when failed plus successful reaches requestSize, then resets the counters for the next batch.
 */
package com.dalrinor.gapi.common.multizipdownloader;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrinor.gapi.GapiDownloadManager.ResourceDownloadUtil;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloaderInterface;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class MultiResourceDownloader 
{
	private MultiResourceDownloadListener multiResourceDownloadListener = null;
	private ArrayList<ResourceDownloadRequest> pendingRequests = null;
	/**
	 * Cap on fetches that download starts together; the rest are started from the callbacks as
	 * earlier fetches end.
	 */
	private int poolSize = 3;
	/**
	 * Whole-batch percentage, recomputed on each success as itemsDownloaded*100/requestSize.
	 */
	private int downloadProgress = 0;
	private int itemsDownloaded = 0;
	/**
	 * Count of requests that still needed fetching after download filtered the list; completion is
	 * measured against it.
	 */
	private int requestSize = 0;
	private boolean downloadStarted = false;
	private int m_failedRequests = 0;
	/**
	 * Requests dropped by download for bad resource data; they are added to the failed total
	 * reported to the listener but are not part of the requestSize comparison.
	 */
	private int m_invalidRequests = 0;
	private int m_successfulRequests = 0;
	/**
	 * Static, so every instance shares it; resourcePathExists resets it on entry and returns it.
	 */
	private static boolean m_ResourceAlreadyExists = false;
	
	public MultiResourceDownloader(MultiResourceDownloadListener multiResourceDownloadListener)
	{
		this.multiResourceDownloadListener = multiResourceDownloadListener;
		pendingRequests = new ArrayList<ResourceDownloadRequest>();
	}
	/**
	 * Removes from the caller's list each request already pending (same model and type by equals),
	 * so that list is changed in place. A duplicate inside the same list is removed too, since its
	 * first copy has just been added.
	 */
	public void fetchStoreItems(ArrayList<ResourceDownloadRequest> requests)
	{
		for(Iterator<ResourceDownloadRequest> itr = requests.iterator(); itr.hasNext();)
		{
			ResourceDownloadRequest request = itr.next();
			// Already in the pendingRequests
			if(pendingRequests.contains(request))
				itr.remove();
			else
				pendingRequests.add(request);
		}
		download();
	}
	protected void download()
	{
		// An empty pending list returns without any listener call.
		if(pendingRequests.size() <= 0)
			return;
		
		{
			for(int i=0;i<pendingRequests.size();i++)
			{
				IStoreModel stm = pendingRequests.get(i).getItemModel();
				String szResourceType = pendingRequests.get(i).getResourceType().toString();
				StoreResourceModel sm = stm.getResourceForType( szResourceType );
				// Every '$' is stripped before the path check; an id such as "$../x" resolves
				// outside the download folder and the request is dropped here.
				if( sm == null || sm.id == null || sm.id.equals("") || !isInsideDownloadDir(sm.id.replace("$", "")) )
				{
					short nStoreID = -1;
					if(stm instanceof IStoreItemModel) {
						IStoreItemModel _stm = (IStoreItemModel)stm;
						nStoreID = _stm.getStoreVisibleId();
					}				
					GapiLog.e("Invalid Resource Data", "Name: "+stm.getName()+", Store Id: "+nStoreID);
					// Removing at i shifts the next request into slot i, so i steps back to check
					// it.
					pendingRequests.remove(i);
					i--;
					m_invalidRequests++;
				}			
			}
			
			
			// Reports onSuccess for resources already on disk and drops them from the pending
			// list.
			downloadStarted = false;
			for(Iterator<ResourceDownloadRequest> itr = pendingRequests.iterator(); itr.hasNext();)
			{
				ResourceDownloadRequest pendingRequest = itr.next();
				if(!resourcePathExists(pendingRequest))
				{
					if(!downloadStarted)
					{
						downloadStarted = true;
						multiResourceDownloadListener.onDownloadingStart();
					}
				}
				else
				{
					itr.remove();
					multiResourceDownloadListener.onSuccess(pendingRequest.getItemModel());		
				}
			}
			// requestSize is set only when a fetch is needed.
			if(downloadStarted)
			{
				requestSize = pendingRequests.size();
				int startCount = 0;
				// Starts min(poolSize, requestSize) fetches; with 5 requests and a pool of 3,
				// three start now and two wait for callbacks.
				if(poolSize < requestSize)
					startCount = poolSize;
				else
					startCount = requestSize;
				
				for(int i=0;i<startCount &&pendingRequests.size() > 0;i++)
					storeItemPath(pendingRequests.remove(0));	
			}
			else
			{
				// Nothing needed fetching, so the batch is reported finished at once.
				multiResourceDownloadListener.onDownloadingFinished(m_failedRequests + m_invalidRequests, m_successfulRequests);
				m_invalidRequests = 0;
			}
		}
	}
	
	/** If one of Required resource directory is not empty then consider resource is available **/
	private static boolean resourcePathExists(ResourceDownloadRequest request)
	{
		// For zip types, a folder holding only default_zip, or nothing at all, is deleted and
		// counts as missing; any other contents count as present. For png types any entry counts.
		// Other types, a missing folder or any exception give false.
		m_ResourceAlreadyExists = false;
		IStoreModel stm = request.getItemModel();
		String szResourceType = request.getResourceType().toString();
		StoreResourceModel sm = stm.getResourceForType( szResourceType );
		if(sm == null || sm.id == null || !isInsideDownloadDir(sm.id.replace("$", "")))
			return m_ResourceAlreadyExists;

		String szPath = AppDataFolder.get() + "/download/"+ sm.id.replace("$", "");
		String szRequiredPartContentFileType = request.getResourceType().getFileType();
		
		try
		{
			File itemPath = new File(szPath);
			if(itemPath.exists())
			{  
	            // If the path is a plain file, list returns null, and the exception from the loop
	            // below is caught, giving false.
	            String pathfiles[] = itemPath.list();
	            if(szRequiredPartContentFileType.equalsIgnoreCase("zip"))
	        	{
	        		boolean bDefaultZipExists = false;
	        		for(String szFile:pathfiles)
	        		{
	        			if(szFile.equalsIgnoreCase("default_zip"))
	        			{
	        				bDefaultZipExists = true;
	        				break;
	        			}
	        	    }
	        		// Example: [default_zip] gives deletion and false; [default_zip, a.png]
	        		// reaches the final else and gives true.
	        		if(bDefaultZipExists && pathfiles.length == 1)
	        		{
	        			ResourceDownloadUtil.deleteDir(itemPath);
	        		}
	        		else if(!bDefaultZipExists && pathfiles.length == 0)
	        		{
	        			ResourceDownloadUtil.deleteDir(itemPath);
	        		}
	        		else if(!bDefaultZipExists && pathfiles.length > 0)
	        		{
	        			m_ResourceAlreadyExists = true;
	        		}
	        		else
	        		{
	        			m_ResourceAlreadyExists = true;
	        		}
	        		if(stm instanceof IStoreItemModel && m_ResourceAlreadyExists)
					{
						IStoreItemModel itm=(IStoreItemModel)stm;
						itm.setPath(szPath);
					}
	        	}
	          
				else if(szRequiredPartContentFileType.equalsIgnoreCase("png")&& pathfiles.length>0)
				{
					m_ResourceAlreadyExists = true;
					stm.setThumbnailPath(szPath);
				}
	       }
		}
		catch (Exception e) { m_ResourceAlreadyExists = false; }
		
		return m_ResourceAlreadyExists;
	}	
	
	/**
	 * Starts one asynchronous fetch. A null or local model, or a missing resource, is reported
	 * through onFail and then counted by onRequestFailed, which moves the batch on to the next
	 * pending request.
	 */
	private void storeItemPath(ResourceDownloadRequest request){
		if(request== null){
			return;
		}
		final IStoreModel stm = request.getItemModel();
		ResourceDownloader.ResourceType type = request.getResourceType();

		if(stm == null || stm.isLocal())
		{
		if(multiResourceDownloadListener != null){
			GapiLog.i("download", "This is local item.");
			multiResourceDownloadListener.onFail(stm, null, "This is local item.");
		}
			onRequestFailed();
			return;
		}

		StoreResourceModel resource = stm.getResourceForType( type.toString() );
		
		if( resource == null ){
			if(multiResourceDownloadListener != null)
			{
				multiResourceDownloadListener.onFail(stm, null, "Resource not found!");
			}
			onRequestFailed();
			return;
		}
		ResourceDownloaderInterface resourceDownloaderListener = new ResourceDownloaderInterface()
		{
			@Override
			public void onSuccess(WebFetcher fetcher, InputStream path) {

				m_successfulRequests++;
				itemsDownloaded++;
				// With requestSize 4, the second success sets the percentage to 2*100/4 = 50.
				downloadProgress = ((itemsDownloaded * 100)/requestSize);

				multiResourceDownloadListener.onSuccess(stm);

				// Completion is checked under the instance lock; once it fires, the counters are
				// reset and no further request is started from this callback.
				synchronized (MultiResourceDownloader.this)
				{
					if(isDownloadCompleted()){
						return;
					}
				}

				if(pendingRequests != null && pendingRequests.size() > 0)
				{
					storeItemPath(pendingRequests.remove(0));
				}
				
			}

			@Override
			public void onStart() {
				// don't pass this to multiResourceDownloadListener
			}

			@Override
			public void onError(WebFetcher fetcher, Constants.StatusType code,
					String error) {
				m_failedRequests++;
				
				multiResourceDownloadListener.onFail(stm, code, error);		

				synchronized (MultiResourceDownloader.this)
				{
					if(isDownloadCompleted())
					{
						return;
					}

					// With no connection, the remaining pending requests are counted as failed at
					// once. Example: requestSize 5, two fetches still running, two pending and
					// this failure: failed goes from 1 to 3, and finishing waits for the two
					// running fetches.
					if(pendingRequests != null && pendingRequests.size() > 0 && !isConnectedToInternet())
					{
						// without a connection the remaining requests are counted as failed
						m_failedRequests += pendingRequests.size();
						pendingRequests.clear();
						if(isDownloadCompleted())
						{
							return;
						}
					}
				}			

                    if(pendingRequests != null && pendingRequests.size() > 0)
                    {						
                        storeItemPath(pendingRequests.remove(0));
                    }
				
			}

			@Override
			public void onCancel(WebFetcher fetcher) {
				multiResourceDownloadListener.onFail(stm, Constants.StatusType.kGAResponseTimeout, "Download Cancelled!");
				// The cancelled request counts as failed and the next pending one is started.
				onRequestFailed();
			}

			@Override
			public void onProgress(int progress) {
                // calculate total progress based on current store item progress
            	int totalProgress = ( progress / requestSize) + downloadProgress;
				multiResourceDownloadListener.onTotalProgress( totalProgress );
			}			
		};
		ResourceDownloader downloader = new ResourceDownloader(resourceDownloaderListener, stm, type);
		// The fetch runs asynchronously; only the callbacks above touch the counters after this
		// point.
		downloader.startFetchingAsynchronously();
	}

	/**
	 * Empties only the queue; fetches already started keep running and report through their
	 * callbacks.
	 */
	public void clear()
	{
		if(pendingRequests != null)
			pendingRequests.clear();
	}
	/**
	 * Resolves the path against the canonical download folder and accepts it only when it lies
	 * strictly below that folder. A path that leaves through ".." or a link, the folder itself, or
	 * an IOException gives false.
	 */
	private static boolean isInsideDownloadDir(String relativePath)
	{
		try
		{
			File base = new File(AppDataFolder.get() + "/download").getCanonicalFile();
			File target = new File(base, relativePath).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	private boolean isConnectedToInternet() 
	{
        ConnectivityManager cm = (ConnectivityManager) BaseActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network gives false.
        return (ni == null ? false : ni.isConnectedOrConnecting() ? true : false);
    }
	/**
	 * Invalid requests are added into the failed count reported to the listener. Every caller
	 * shown holds the instance lock while calling this.
	 */
	private boolean isDownloadCompleted()
	{
		if((m_failedRequests + m_successfulRequests) == requestSize)
		{
			multiResourceDownloadListener.onDownloadingFinished(m_failedRequests + m_invalidRequests, m_successfulRequests);
			m_failedRequests = 0;
			m_successfulRequests = 0;
			m_invalidRequests = 0;
			itemsDownloaded = 0;
			downloadProgress = 0;
			return true;
		}
		return false;
	}	
	/**
	 * Counts the failure, then either finishes the batch or starts the next pending request.
	 */
	private void onRequestFailed()
	{
		m_failedRequests++;
		synchronized (this)
		{
			if(isDownloadCompleted())
				return;
		}
		if(pendingRequests != null && pendingRequests.size() > 0)
			storeItemPath(pendingRequests.remove(0));
	}
}
