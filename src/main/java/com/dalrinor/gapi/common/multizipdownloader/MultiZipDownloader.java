/*
 * Fetches the default_zip resource of store items, unzips it into a folder under the download
 * directory and records it in the Gapi SQLite database, reporting to a StoreItemListener.
 * fetchStoreItems queues items and starts up to poolSize of them. A finished download, a local
 * item or an item already stored then starts the next queued one. storeItemPath skips the download
 * when the database holds a record with the same resource id, and marks the item as updated when
 * the stored id differs. StoreItemZipWebFetcherListener handles extraction, cleanup and the
 * database write once WebDownloader completes.
 */
package com.dalrinor.gapi.common.multizipdownloader;

import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webdownloader.WebDownloadListener;
import com.dalrinor.gapi.common.webdownloader.WebDownloader;
import com.dalrinor.gapi.common.zipunzip.ZipUtil;
import com.dalrinor.gapi.database.SQLLiteDatabase;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.inapppurchases.bean.StoreItemsDb;
import com.dalrinor.gapi.store.StoreItemListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

@Deprecated
public class MultiZipDownloader 
{
	private StoreItemListener storeItemListener = null;
	private GapiConfig config = null;
	private ArrayList<IStoreItemModel> pendingItems = null;
	private int poolSize = 3;
	
	public MultiZipDownloader(StoreItemListener storeItemListener)
	{
		this.storeItemListener = storeItemListener;
		config = GapiConfig.getInstance();
		pendingItems = new ArrayList<IStoreItemModel>();
	}

	/**
	 * Starts min(poolSize, pending) downloads now. The remaining items are started one by one as
	 * earlier ones finish or fail.
	 */
	public void fetchStoreItems(ArrayList<? extends IStoreItemModel> items){
		pendingItems.addAll(items);
		int pendingsize = pendingItems.size();
		// Both branches start min(poolSize, queued) items, counting items left from earlier calls;
		// with 5 queued and a pool of 3, three start and two wait.
		if(pendingsize < poolSize)
		{
			for(int i=0;i< pendingsize && pendingItems.size() > 0;i++)
				storeItemPath(pendingItems.remove(0));
			
		}else{
			for(int i=0;i< poolSize && pendingItems.size() > 0;i++)
				storeItemPath(pendingItems.remove(0));
		}
		
	}
	
	/**
	 * Starts one item at once, outside the queue and the pool limit.
	 */
	public void fetchStoreItem(IStoreItemModel item){
		storeItemPath(item);
	}
	
	private void storeItemPath(final IStoreItemModel stm)
	{	
	
		
		if(stm == null || stm.isLocal())
		{
			if(storeItemListener != null){
				GapiLog.i("download", "This is local item.");
				storeItemListener.onFail(stm, null, "This is local item.");
			}
				if(pendingItems != null && pendingItems.size() > 0)
					storeItemPath(pendingItems.remove(0));
				return;
		}
		
		boolean isUpdated = false;
		
		// The store server from config.responseObject is the base of the download URL.
		ConnectResponseModel res = this.config.responseObject;
		String storeURL = res.getStoreServer();
		
		
		Set<String> set = stm.getResourcesKeys();
		if( set != null )
		{
			Iterator<String> itr = set.iterator();
			
			StoreResourceModel resource = null;
			// Finds the first resource whose type is default_zip; resource is nulled after each
			// key that does not match, so it stays null when there is no match.
			while(itr.hasNext())
			{
				String key = itr.next();
				resource = stm.getResourceForType( key );
				
				if(resource == null)
				{	
					continue;
				}
				
				if(resource.getType() != null && resource.getType().equals("default_zip"))
				{
					break;
				}
				
				resource = null;
			}
			
			if( resource != null )
			{
				SQLLiteDatabase sql = SQLLiteDatabase.getGapiDatabaseInstance();
				StoreItemsDb storeItems = sql.getStoreItemModel(stm ,resource);
				String oldResId = null;
				
				// A stored record with a non-empty path and the same key as the resource id means
				// the item is already unpacked, so success is reported with the stored path and no
				// download starts.
				if( storeItems != null && !storeItems.getPath().equals(""))
				{
					String dbKey = storeItems.getKey();
				
					if(resource.getId().equals(dbKey))
					{
						if(storeItemListener != null){
							storeItemListener.onSuccess(stm, storeItems.getPath());
							}
						if(pendingItems != null && pendingItems.size() > 0)
							storeItemPath(pendingItems.remove(0));
						return;
					}	
					else
					{
						// A different stored key marks this as an update; the old id is passed on
						// so its record and folder can be removed after a successful extraction.
						isUpdated = true;
						oldResId = dbKey;
					}
				}
				// Drops the id's first character to form the folder name.
				String foldername = resource.getId().substring(1,resource.getId().length());
				// Both the folder and the zip file path must resolve below the download folder.
				if(!isInsideDownloadDir(foldername) || !isInsideDownloadDir(foldername + "/" + resource.getName() + "." + resource.getFileType()))
				{
					if(storeItemListener != null){
						storeItemListener.onFail(stm, null, "Invalid resource path.");
					}
					return;
				}
				String zipFilePath = AppDataFolder.get() + "/download/"+foldername+"/";
				String zipPathName = zipFilePath + resource.getName()+ "." + resource.getFileType() ;
				
				StoreItemZipWebFetcherListener storeItemZipWebFetcherListener = new StoreItemZipWebFetcherListener(stm ,resource ,oldResId ,isUpdated, zipPathName );
				String iconUrl = storeURL + "image?key=" + resource.getId();
				WebDownloader webDownloader = WebDownloader.getInstance(storeItemZipWebFetcherListener,iconUrl , 0, zipFilePath, resource.getName()+"." + resource.getFileType() );
				webDownloader.startDownloadingThread();
			// Fired once for each item whose download starts, not once per batch.
			if(storeItemListener != null)			
				storeItemListener.onDownloadingStart();
			}
			else
			{

				if(storeItemListener != null){
					storeItemListener.onFail(stm, null, "Zip resource do not found in this item.");
				}
			}
		}
		else
		{
			if(storeItemListener != null){
				storeItemListener.onFail(stm, null, "No resource is defined for this item.");
				}
		}
		
		
	}
		
	/**
	 * Deletes children first and stops with false at the first one that fails; a missing path
	 * gives false.
	 */
	private boolean deleteDir(File dir)
	{
		boolean result = false;
		if (dir.exists())
		{
		    if (dir.isDirectory()) 
		    {
		        String[] children = dir.list();
		        for (int i = 0; i < children.length; i++)
		        {
		            boolean success = deleteDir(new File(dir, children[i]));
		            if (!success) 
		            {
		                return false;
		            }
		        }
		    }
		    result = dir.delete();
		}	    
		return result;
	}  

	public void clear()
	{
		if(pendingItems != null)
			pendingItems.clear();
	}

	/**
	 * Accepts a path only when its canonical form lies strictly below the canonical download
	 * folder; an IOException gives false.
	 */
	private boolean isInsideDownloadDir(String relativePath)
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
	
	private class StoreItemZipWebFetcherListener extends WebDownloadListener
	{
		IStoreItemModel stm = null;
		StoreResourceModel resource = null;
		/**
		 * Set only when isUpdated; otherwise it holds what storeItemPath passed, which is null.
		 */
		String oldResId = "";
		boolean isUpdated = false;		
		/**
		 * Full path of the zip file itself, including its name.
		 */
		String zipFilePath = null;
		String destinationPath = "";
		
		StoreItemZipWebFetcherListener(IStoreItemModel stm ,StoreResourceModel resource ,String oldResId ,boolean isUpdated , String zipFilePath)
		{
			this.stm = stm;
			this.resource = resource;
			this.oldResId = oldResId;
			this.isUpdated = isUpdated;	
			this.zipFilePath = zipFilePath;
		}
		
		@Override
		public void onDownloadCompleted(WebDownloader currWebFetcher, String filePath, String md5)
		{

			try
			{
				File file = new File(zipFilePath);
				String savePath = filePath;
				// Strips the file name to get the item folder; .../download/abc/pack.zip gives
				// .../download/abc/.
				destinationPath = zipFilePath.replace(file.getName(),"");
				Constants.Status status = ZipUtil.extractZipContentsOfSourceFile(zipFilePath, destinationPath);
				if(status.isSuccess())
				{
					// The zip is deleted once it has been extracted.
					File f = new File(zipFilePath);
	            	f.delete();
					boolean deleted = false;
					SQLLiteDatabase sql = SQLLiteDatabase.getGapiDatabaseInstance();
					if(isUpdated)
					{
						deleted = sql.deleteStoreItems(oldResId);
						// The old folder is deleted only when its database record was deleted;
						// substring(1) rebuilds the folder name the same way storeItemPath does.
						if(deleted)
						{
							File dir = new File(AppDataFolder.get() + "/download/"+ oldResId.substring(1) );
							deleteDir(dir);
						}	
					}
					// The resource id is stored as the key, which is what storeItemPath compares
					// on the next request for this item.
					sql.insertStoreItems(stm, savePath, resource.getId(), resource.getType());
					
					if(storeItemListener != null)
					{
						GapiLog.i("download", "on success of " + resource.getName());
						storeItemListener.onSuccess(stm, savePath);
					}
				}
				else
				{
					File f = new File(zipFilePath);
					f.delete();			
					// On failed extraction, the item folder is deleted along with the zip.
					File dir = new File(destinationPath);
			        if (dir.isDirectory()) 
					{
			        	deleteDir(dir);
					}
					else
						dir.delete();
					
			      if (storeItemListener != null) 
			    	  storeItemListener.onFail(stm, status.getStatusType(),status.getDescription());
				}
				
				// The next pending item is started from here after success or failed
				// extraction, and from onDownloadFailed after a failed download.
				if(pendingItems != null && pendingItems.size() > 0){
					storeItemPath(pendingItems.remove(0));
				}
			}
			
			catch (Exception e) 
			{
				GapiLog.e("MultiZipDownloader", e);
				File dir = new File(destinationPath);
		        if (dir.isDirectory()) 
				{
		        	deleteDir(dir);
				}
				else
					dir.delete();
		        // Any exception clears the folder and goes through onDownloadFailed, which reports
		        // the failure and starts the next queued item.
		        onDownloadFailed(currWebFetcher, null, e.getMessage());
			}	
		}
		
		@Override
		public void onDownloadFailed(WebDownloader currWebFetcher, Constants.StatusType code, String error) {
		if(storeItemListener != null)
			storeItemListener.onFail(stm, code, error);
		if(pendingItems != null && pendingItems.size() > 0)
			storeItemPath(pendingItems.remove(0));
		}
	}
	
}
