/*
 * Downloads thumbnail images for store items and categories, letting at most poolSize downloads
 * hold a slot at once and queuing the rest in pending. loadIcon first asks the database for a
 * stored record. If the resource id matches, it decodes the file already on disk. If the id
 * differs, it downloads the new image at once. If there is no record, it starts a download or
 * queues the request. MyIconListener callbacks record each wrapper's status in hm, save the result
 * to the database and notify the caller, then startDownloadPendingIcons frees the slot and starts
 * the next queued wrapper. clear cancels unfinished work and deletes its folders, and onDestroy
 * also drops the shared instance.
 */
package com.dalrinor.gapi.common.multiiconloader;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.iconloader.IconListener;
import com.dalrinor.gapi.common.iconloader.IconLoaderImageView;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webdownloader.WebDownloader;
import com.dalrinor.gapi.database.SQLLiteDatabase;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.inapppurchases.bean.StoreItemsDb;
import com.dalrinor.gapi.store.StoreIconWrapper;
import com.dalrinor.gapi.store.StoreItemIconListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 *  This class is used to load multiple store icons in an asynchronous way.
 *  It works as a service and downloads the icons in an asynchronous way.
 */
@Deprecated
public class MultiIconLoader {
	
	/**
	 * Shared instance returned by getInstance; onDestroy resets it to null so the next getInstance
	 * call builds a fresh loader with empty queues.
	 */
	private static MultiIconLoader sharedObj = null;
	
	/**
	 * This method returns a singleton variable of MultiIconLoader object.
	 */
	public static MultiIconLoader getInstance() {
		if(sharedObj == null) {
			sharedObj = new MultiIconLoader();
		}
		
		return sharedObj;
	}
	
	/**
	 * This method returns a new instance of MultiIconLoader object.
	 */
	public static MultiIconLoader getNewInstance() {
		// The returned loader has its own pool, queue and maps, separate from the shared
		// instance's.
		return new MultiIconLoader();
	}
	
	private MultiIconLoader() {
	}
	
	MultiIconLoaderListener multiListener = null;
	IStoreItemModel item = null;
	/**
	 * With a value of 1, only one download counted in poolCounter runs at a time; every further
	 * request waits in pending.
	 */
	final int poolSize = 1;
	/**
	 * Image views of the downloads currently holding a slot; startDownloadPendingIcons removes a
	 * view when its download ends.
	 */
	private final ArrayList<IconLoaderImageView> pool = new ArrayList<IconLoaderImageView>(3);
	/**
	 * Requests waiting for a free slot, served first-in first-out from index 0 by
	 * startDownloadPendingIcons.
	 */
	private final ArrayList<StoreIconWrapper> pending = new ArrayList<StoreIconWrapper>(3);
	/**
	 * Every started download maps to its wrapper, and entries stay after completion with their
	 * final status so clear can decide what to cancel and which folders to delete.
	 */
	private final HashMap<WebDownloader, StoreIconWrapper> hm = new HashMap<WebDownloader, StoreIconWrapper>(3);
	/**
	 * Holds only downloads that took a pool slot; a finished download releases a slot only if it
	 * is found here.
	 */
	private final HashMap<WebDownloader, IconLoaderImageView> poolItemsMap = new HashMap<WebDownloader, IconLoaderImageView>(3);
	/**
	 * Number of occupied slots: incremented when a download starts through the pool, decremented
	 * in startDownloadPendingIcons, reset to 0 by clear.
	 */
	int poolCounter = 0;
	GapiConfig config = null;
	boolean downloadUpdated = false;
	
	// Wrapper status values: 11 = downloading, 22 = downloaded, 33 = downloaded and stored in the database, 0 = failed
	
	/**
	 * This method is used to load store item thumbnail icon. It downloads the icon from the server.
	 * @param listener
	 * @param storeObj
	 */
	public void loadStoreIcon(final StoreItemIconListener listener, final IStoreModel storeObj) {
		
		// The config is fetched once and kept for later calls and for startDownloadPendingIcons.
		if(config == null) {
			config = GapiConfig.getInstance();
		}
		ConnectResponseModel connectResponse = config.responseObject;
		
		StoreResourceModel resource = null;
		
		// Keeps the first resource whose type is "thumb"; non-matching resources are reset to null
		// so a loop that finds none ends with null.
		Set<String> resourceKeys = storeObj.getResourcesKeys();
		if(resourceKeys != null) {
			String key = null;
			for(Iterator<String> it = resourceKeys.iterator();it.hasNext();) {
				key = it.next();
				resource = storeObj.getResourceForType(key);
				if(resource.getType().equals("thumb")) {
					break;
				} else {
					resource = null;
				}
			}
			
			if(resource != null) {
				
				String storeURL =  connectResponse.getStoreServer() + "/image?key=" + resource.getId();
				
				StoreIconWrapper obj = new StoreIconWrapper(listener, storeObj, resource);
				
				// Unlike loadIcon, this path skips the database lookup and the duplicate check.
				// With poolSize 1, a second call while one download runs is simply appended to
				// pending.
				if(poolCounter < poolSize) {
					obj.status = 11;
					
					MyIconListener objListener = new MyIconListener(storeObj, resource, null, obj);
					
					IconLoaderImageView iconLoaderImageView = new IconLoaderImageView(objListener);
					
					// The first character of the resource id is dropped to form the folder name,
					// so id "x42" gives the folder download/42 under the app data folder.
					String filePath = AppDataFolder.get() + "/download/" + resource.getId().substring(1, resource.getId().length());
					String imageName = resource.getName() + "." + resource.getFileType();
					WebDownloader webDownloader = iconLoaderImageView.loadIconWithURL(storeURL, filePath, false, imageName);
					
					if(listener != null) {
						listener.onDownoadingStart();
					}
					
					// Registering in all three collections lets the completion callback find this
					// download's wrapper and release its slot.
					hm.put(webDownloader, obj);
					poolItemsMap.put(webDownloader, iconLoaderImageView);
					pool.add(iconLoaderImageView);
					
					++poolCounter;
				} else {
					pending.add(obj);
				}
			} else {
				if(listener != null) {
					listener.onError(null, "Store item do not contains thumb resource.");
				}
			}
		} else {
			if(listener != null) {
				listener.onError(null, "Store item do not contains no resourcse.");
			}
		}
	}

	
	/**
	 * This method is used to load store item thumbnail icon. It first checks the cache and then downloads from the server.
	 * @param listener
	 * @param storeObj
	 */
	public void loadIcon(final StoreItemIconListener listener, final IStoreModel storeObj) {
		
		// Items or categories flagged local are rejected with onError and nothing is downloaded.
		if(storeObj instanceof StoreItemModel) {
			StoreItemModel stm = (StoreItemModel)storeObj;
			if(stm != null && stm.isLocal()) {
				if(listener != null) {
					listener.onError(null, storeObj.getName() + " : " + "Store item is not server item.");
				}
				
				return;
			}
		} else if(storeObj instanceof StoreCategoryModel) {
			StoreCategoryModel stm = (StoreCategoryModel) storeObj;
			if(stm != null && stm.isLocal()) {
				if(listener != null) {
					listener.onError(null, storeObj.getName() + " : " + "Store category item is not server item.");
				}
				
				return;
			}
		}
		
		Set<String> resourceKeys = storeObj.getResourcesKeys();
		
		// Re-read on every call, unlike loadStoreIcon, which keeps the first config it gets.
		config = GapiConfig.getInstance();
		ConnectResponseModel connectResponse = config.responseObject;
		
		StoreResourceModel resource = null;
		
		if(resourceKeys != null) {
			String key = null;
			for(Iterator<String> it = resourceKeys.iterator();it.hasNext();) {
				key = it.next();
				resource = storeObj.getResourceForType(key);
				if(resource.getType().equals("thumb")) {
					break;
				} else {
					resource = null;
				}
			}
			
			if(resource != null) {
				
				SQLLiteDatabase _database = SQLLiteDatabase.getGapiDatabaseInstance();
				
				// Looks up the stored record for this item and thumbnail resource; a non-empty
				// stored path counts as a cached image.
				StoreItemsDb storedItem = _database.getAbstractStore(storeObj, resource);				
				
				if(storedItem != null && !storedItem.getPath().equals("")) {
					downloadUpdated = false;
					
					String localResId = storedItem.getKey();
					String serverResId = resource.getId();
					// Equal ids mean the file on disk is current, so it is decoded from the folder
					// named after the id without its first character.
					if(serverResId.equals(localResId)) {
						String foldername = resource.getId().substring(1, resource.getId().length());
						String path = AppDataFolder.get() + "/download/" + foldername;
						getIconBitmap(path, storeObj, listener);
					} else {
						// This flag belongs to the loader, not to one request; onDownloadCompleted
						// relies on the old resource id given to its listener instead.
						downloadUpdated = true;
						
						// Changed id: the new image downloads at once regardless of free slots,
						// and the old id passed to the listener makes the completion handler
						// delete the old record and folder. This download is not put in pool or
						// poolItemsMap, so its completion releases no slot and starts no pending
						// request.
						String storeURL =  connectResponse.getStoreServer() + "image?key=" + resource.getId();
						
						StoreIconWrapper obj = new StoreIconWrapper(listener, storeObj, resource);
						obj.status = 11;
						
						MyIconListener objListener = new MyIconListener(storeObj, resource, localResId, obj);
						
						IconLoaderImageView iconLoaderImageView = new IconLoaderImageView(objListener);
						
						String foldername = resource.getId().substring(1, resource.getId().length());									
						String filePath = AppDataFolder.get() + "/download/" + foldername + "/";
						
						String imageName = resource.getName() + "." + resource.getFileType();
						WebDownloader webDownloader = iconLoaderImageView.loadIconWithURL(storeURL, filePath, true, imageName);
						
						if(listener != null) {
							listener.onDownoadingStart();
						}
						
						hm.put(webDownloader, obj);
					}
				} else {
					// No stored record: start a pooled download if a slot is free, otherwise queue
					// the request unless it is a duplicate.
					String localResId = null;
					
					String storeURL =  connectResponse.getStoreServer() + "/image?key=" + resource.getId();
					
					StoreIconWrapper obj = new StoreIconWrapper(listener, storeObj, resource);
					
					if(poolCounter < poolSize) {
						obj.status = 11;
						
						MyIconListener objListener = new MyIconListener(storeObj, resource, localResId, obj);
						
						IconLoaderImageView iconLoaderImageView = new IconLoaderImageView(objListener);
						String foldername = resource.getId().substring(1, resource.getId().length());
						String filePath = AppDataFolder.get() + "/download/" + foldername;
						String imageName = resource.getName() + "." + resource.getFileType();
						WebDownloader webDownloader = iconLoaderImageView.loadIconWithURL(storeURL, filePath, false, imageName);
						
						if(listener != null) {
							listener.onDownoadingStart();
						}
						
						hm.put(webDownloader, obj);
						poolItemsMap.put(webDownloader, iconLoaderImageView);
						pool.add(iconLoaderImageView);
						
						++poolCounter;
					} else {
						boolean isExist = false;
						
						// Duplicates are matched by item name, first against tracked downloads
						// that are still running, then against the waiting
						// queue.
						Collection<StoreIconWrapper> vals = hm.values();
						// Only wrappers still at status 11 count, so an item already finished or
						// failed can be queued again.
						for(StoreIconWrapper info : vals) {
							if(info != null && info.status == 11 && info.stm != null) {
								if(obj != null && obj.stm != null) {
									if (info.stm.getName().equals(obj.stm.getName()))
									{
										isExist = true;
										break;
									}
								}
							}
						}

						if (!isExist)
						{
							for(StoreIconWrapper pendingWrapper : pending)
							{
								if (pendingWrapper== null || pendingWrapper.stm== null||obj == null || obj.stm == null) {
									continue;
								}
								if(pendingWrapper.stm.getName().equals(obj.stm.getName()))
								{
									isExist = true;
									break;
								}
								else
								{
									isExist = false;
								}
							}
							if (!isExist) {
								pending.add(obj);
							}
							// Returns whether or not the request was queued; in both cases no
							// listener callback fires yet.
							return;
						}
					}
				}
			} else {
				if(listener != null) {
					listener.onError(null, "Store item do not contains thumb resourcse.");
				}
			}
		} else {
			if(listener != null) {
				listener.onError(null, "Store item do not contains no resourcse.");
			}
		}
	}
	
	/**
	 * This method decodes the first file in the given folder and passes the bitmap to the listener.
	 * @param folderPath
	 * @param storeObj
	 * @param listener
	 */
	public void getIconBitmap(String folderPath, IStoreModel storeObj, StoreItemIconListener listener)
	{
		// Only the first entry from listFiles is decoded, and File.listFiles gives no ordering
		// guarantee. If the folder is missing or empty, neither onSuccess nor onError is called.
		Bitmap bitmap = null;

		File fileObj = new File(folderPath);
		
		if(fileObj.exists() && fileObj.isDirectory()) {
			File[] validFiles = fileObj.listFiles();

			if(validFiles != null && validFiles.length > 0) {			

				File imgFile = new  File(validFiles[0].getAbsolutePath());

				if(imgFile.exists())
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;

					// inSampleSize 1 decodes at full size; if decoding fails, the null bitmap is
					// still passed to onSuccess.
					bitmap = BitmapFactory.decodeFile(validFiles[0].getAbsolutePath(), options);
					if(listener != null) {
						listener.onSuccess(storeObj, bitmap);				
					}
				} else {
					if(listener != null) {
						listener.onError(Constants.StatusType.kGADBFileNotExists, "The image file not found");
					}
				}
			}
		}
	}
	
	/**
	 * Callback for one download, carrying the item, its resource, the old resource id (null for
	 * fresh downloads) and the wrapper whose status it updates.
	 */
	private class MyIconListener extends IconListener {
		
		IStoreModel stm = null;
		StoreResourceModel resource = null;
		
		StoreIconWrapper obj = null;
		String oldResId = "";
		
		MyIconListener(IStoreModel storeObj, StoreResourceModel resObj, String oldResourceId, StoreIconWrapper iconListenerObj) {
			stm = storeObj;
			resource = resObj;
			oldResId = oldResourceId;
			
			obj = iconListenerObj;
		}
		
		@Override
		public void onDownloadCompleted(final WebDownloader currDownloader, final String savePath, final String fileName) {
			
			// Status moves to 22 before the database write and to 33 only after it succeeds, so a
			// failed insert leaves 22 and clear will later delete the folder.
			if(obj != null) {
				obj.status = 22;
				String path = savePath + "/" + fileName;
				
				
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				SQLLiteDatabase _database = SQLLiteDatabase.getGapiDatabaseInstance();				
				boolean status = false;

				// The old record is removed first, and its folder is deleted only if the database
				// reports that the delete succeeded.
				if(oldResId != null) {
					if(oldResId != null) {
						status = _database.deleteStoreItems(oldResId);					
						if(status) {
							
							String folderPath = AppDataFolder.get() + "/download/" + oldResId.substring(1, oldResId.length());
							File fileObj = new File(folderPath);
							
							deleteDir(fileObj);
						}
					}
				}
				
				try
				{
					// The folder path, not the full file path, is stored, which matches
					// getIconBitmap reading the first file in that folder.
					_database.insertAbstractStore(stm, savePath, resource.getId(),resource.getType());
					
					obj.status = 33;
					
					 // Same downloader and same wrapper object, so this keeps the entry and its
					 // new status in hm.
					 hm.put(currDownloader, obj);
					 if(obj.listener != null) {
						obj.listener.onSuccess(obj.stm, bitmap);
					 }
				}
				catch (SQLException e)
				{
					String strError = e.getMessage();
					
					GapiLog.e(MultiIconLoader.class.getName(), e);
					if(obj.listener != null) {
						obj.listener.onError(null, strError);
					}
				}
			}
			// Runs after the caller's callbacks, so the next queued download starts only once this
			// result is delivered.
			startDownloadPendingIcons(currDownloader, obj);
		}
		
		@Override
		public void onDownloadFailed(final WebDownloader currDownloader, final Constants.StatusType status, final String descr) {
			// The failed wrapper stays in hm with status 0, so clear will delete its partial
			// folder.
			if(obj != null) {
				if(obj.listener != null) {
					obj.listener.onError(status, descr);
				}
				
				obj.status = 0;		
			}
			
		    hm.put(currDownloader, obj);

			startDownloadPendingIcons(currDownloader, obj);
		}
		
		/**
		 * Deletes depth-first, stopping at the first child that fails and returning false; a path
		 * that does not exist also returns false.
		 */
		private boolean deleteDir(File dir)
		{
			if (dir.exists()) {
				if (dir.isDirectory())
				{
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++)
					{
						boolean success = deleteDir(new File (dir, children[i]));
						if (!success)
							return false;
					}
				}
				
				return dir.delete();
			}

			return false;
		}
	}
	
	private void startDownloadPendingIcons(WebDownloader currDownloader, StoreIconWrapper obj) {
		// Removing from poolItemsMap decides whether a slot is freed; downloads started outside
		// the pool are not found here and do nothing further.
		IconLoaderImageView iconLoaderImageView = poolItemsMap.remove(currDownloader);
		
		if(iconLoaderImageView != null) {
			boolean isRemoved = pool.remove(iconLoaderImageView);
			
			
			if(isRemoved) {
				// If the queue head is the same item by name as the one just finished, it is
				// dropped instead of being downloaded again.
				if(pending != null && pending.size() > 0 && pending.get(0).stm.getName().equals(obj.stm.getName())) {
					pending.remove(0);
				}
				
				--poolCounter;
				// At most one queued wrapper is started per completion. Example: A runs with B and
				// C queued; A finishes, the counter drops to 0, B starts and the counter returns
				// to 1, while C waits for B to finish.
				if(pending.size() > 0) {
					StoreIconWrapper nextWrapper = pending.remove(0);
					
					// A wrapper removed here without a resource is dropped and not requeued.
					if(poolCounter < poolSize && nextWrapper != null && nextWrapper.resource != null) {
						if(config == null) {
							config = GapiConfig.getInstance();
						}
						
						ConnectResponseModel connectResponse = config.responseObject;
						
						String storeURL = connectResponse.getStoreServer() + "/image?key=" + nextWrapper.resource.getId();
						
						nextWrapper.status = 11;
						
						IStoreModel stm = nextWrapper.stm;
						StoreResourceModel storeResourceModel = nextWrapper.resource;
						MyIconListener objListener = new MyIconListener(stm, storeResourceModel, null, nextWrapper);
						
						IconLoaderImageView nextImageView = new IconLoaderImageView(objListener);
						
						String foldername = nextWrapper.resource.getId().substring(1, nextWrapper.resource.getId().length());									
						String downloadPath = AppDataFolder.get() + "/download/" + foldername + "/";
						String imageName = nextWrapper.resource.getName() + "." + nextWrapper.resource.getFileType();
						
						WebDownloader webDownloader = nextImageView.loadIconWithURL(storeURL, downloadPath, false, imageName);
						
						if(nextWrapper.listener != null) {
							nextWrapper.listener.onDownoadingStart();
						}
						
						hm.put(webDownloader, nextWrapper);
						poolItemsMap.put(webDownloader, nextImageView);
						pool.add(nextImageView);
						
						++poolCounter;
					}
				}
			}
		}
	}
	
	/**
	 * This method is used to delete the current instance variable. It should be called explicitly when, it is no longer being used.
	 */
	public void onDestroy() {
		// Clears downloads before dropping the shared reference, so a later getInstance does not
		// inherit this loader's downloads.
		clear();
		
		sharedObj = null;
	}
	
	/**
	 * This method cancels all current icon loading requests and removes their unfinished downloads.
	 */
	public void clear() {
		// The queue is emptied first, so completions of downloads that are not invalidated have no
		// pending request to start.
		if(pending != null && pending.size() > 0) {
			pending.clear();
		}
		
		poolCounter = 0;
		
		if(hm != null && !hm.isEmpty()) {
			Set<WebDownloader> wdSet = hm.keySet();
			
			Iterator<WebDownloader> it = wdSet.iterator();
			WebDownloader wd = null;
			while(it.hasNext()) {
				wd = it.next();
				StoreIconWrapper info = hm.get(wd);
				
				if(info != null) {
					// Downloads still running or downloaded but not yet stored are invalidated.
					// Every entry not at 33, including failed ones at 0, has its folder deleted,
					// so only images recorded in the database stay on disk.
					if((info.status == 11 || info.status == 22 ) && wd != null) {
						wd.invalidateRequest();
					}
					
					if(info.status != 33) {
						String path = AppDataFolder.get() + "/download/" + info.resource.getId().substring(1, info.resource.getId().length()) + "/";
						File fileObj = new File(path);
						deleteDir(fileObj);
					}
				}
				it.remove();
			}
			
			hm.clear();
		}
		
		if(pool != null) {
			pool.clear();
		}
		
		if(poolItemsMap!= null)
		{
			poolItemsMap.clear();
		}
		
		// Resets the flag that loadIcon sets when a stored resource id differs from the server's.
		downloadUpdated = false;
	}
	
	/**
	 * Same recursive deletion as the listener's copy; it stops at the first failure and returns
	 * false for a path that does not exist.
	 */
	private boolean deleteDir(File dir)
	{
		if (dir.exists()) {
			if (dir.isDirectory())
			{
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++)
				{
					boolean success = deleteDir(new File (dir, children[i]));
					if (!success)
						return false;
				}
			}
			return dir.delete();
		}
		else
			return false;
	}
}
