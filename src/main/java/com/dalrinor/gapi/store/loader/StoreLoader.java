/*
 * Downloads store databases as zip files, checks each against a hash, and unpacks them into the
 * app's download/stores folder. loadStores compares saved store versions with the server response
 * through updatedStoreVersion, then makes one WebFetcher per store that needs an update. It starts
 * up to poolSize of them and keeps the rest in a queue. Each fetcher's callback saves and checks
 * the zip, records a status per store name, and then starts the next queued fetcher. When
 * totalTasks drops to zero, the StoreListener gets the map of statuses. onDestroy cancels every
 * fetcher and drops the singleton.
 */
package com.dalrinor.gapi.store.loader;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.util.Log;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.EventLog;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.common.zipunzip.ZipUtil;
import com.dalrinor.gapi.connect.ConnectListener;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.StoreVersionModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class StoreLoader {

	private static StoreLoader instance = null;
	
	/**
	 * Sets how many fetchers loadStores starts at once. Each later finish starts at most one
	 * queued fetcher, so the number running never rises above the number started at first.
	 */
	private int poolSize = 4;
	private ArrayList<WebFetcher> pool = null;
	ConnectListener clientConnectListener = null;
	/**
	 * First-in, first-out queue of fetchers not yet started; the callbacks take from index 0.
	 */
	private final ArrayList<WebFetcher> pendingTasks = new ArrayList<WebFetcher>(1);
	/**
	 * Maps each fetcher to its store name, which is the key used in storesStatus, in the GapiStore
	 * preferences and for the zip file name.
	 */
	private HashMap<WebFetcher, String> storeNamesHT = null;
	/**
	 * Status per store name: 0 queued, 1 started, 2 downloaded or already on disk, -1 failed.
	 */
	private HashMap<String, Integer> storesStatus = null;
	/**
	 * Its bytes are added after the zip bytes before the SHA-1 check in onSuccess.
	 */
	public String secretKey = "STORE_SECRET_KEY_PLACEHOLDER";
	/**
	 * Maps each fetcher to the store's visible id, which names the extracted .db file.
	 */
	private HashMap<WebFetcher, String> storeVisibleIdsHT = null;
	/**
	 * Filled again by each call to updatedStoreVersion, keyed by store version key.
	 */
	private final Hashtable<String, StoreVersionModel> updatedStoreVersionHashmap = new Hashtable<String, StoreVersionModel>(1);
	/**
	 * Maps a zip entry name, as reported by a successful extraction, to its version model.
	 */
	private HashMap<String, StoreVersionModel> storeFilenameVsStoreVersionName = new HashMap<String, StoreVersionModel>();
	
	public HashMap<String, StoreVersionModel> getStoreFilenameVsStoreVersionName() {
		return storeFilenameVsStoreVersionName;
	}

	/**
	 * Created on first call; onDestroy may set it back to null, so a later call builds a fresh
	 * loader.
	 */
	public static StoreLoader getInstance() {
		if(instance == null) {
			instance = new StoreLoader();
		}
		return instance;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void setClientConnectListener(ConnectListener clientConnectListener) {
		this.clientConnectListener = clientConnectListener;
	}

	private StoreListener storeListener = null;

	private StoreLoader() {
		pool = null;
		storeNamesHT = null;
		storesStatus = null;
		
		// Makes sure the stores folder exists before any listing or writing takes place.
		String aDataStoreDownloadUrl = AppDataFolder.get() + "/download/stores";		
		File f = new File(aDataStoreDownloadUrl);

		if (!f.exists()) {
			f.mkdirs();
		}

	}

	/**
	 * Sets up a full download round; the listener's onResult is the only sign that the round has
	 * ended.
	 */
	public void loadStores(StoreListener aStoreListener) {

		storeListener = aStoreListener;

		final GapiConfig srv = GapiConfig.getInstance();
		TFSharedPreferences preference = TFPreferencesManager.getDefaultSharedPreferences();
		String gameVersionData = preference.getString("gameVersion", "-1");
		// A changed game version marks every store version as outdated and wipes the stores
		// folder, so each store is downloaded again.
		if(!gameVersionData.equals(srv.gv)){
			//updated version of game
			resetStoreVersions(srv.responseObject);
			//deleting dat file before store version updation.			
			String aDataStoreDownloadUrl = AppDataFolder.get() + "/download/stores";			
			File f = new File(aDataStoreDownloadUrl);

			if (!f.exists()) {
				f.mkdirs();
			}
			File[] filesInDatFolder = f.listFiles();
			for(int i=0; i < filesInDatFolder.length;i++){
				filesInDatFolder[i].delete();
			}
		}		
		// Runs after any reset, so that reset versions of -1 compare as older than the server's
		// versions.
		updatedStoreVersion(srv.responseObject);
		preference.putString("gameVersion", srv.gv);		
		String storeURL = srv.responseObject.getStoreServer();
		
		if(updatedStoreVersionHashmap != null && updatedStoreVersionHashmap.size() > 0){
			if(clientConnectListener != null){
				//startingStoreDownload
				clientConnectListener.onDownloadStores(null, null);
			}
		}
		else{
			//We have no distinct stores to download
			//So we will return back with the checks on what all stores exists	
			storesStatus = new HashMap<String, Integer>(1);
			String aDataStoreDownloadUrl = AppDataFolder.get() + "/download/stores";
			File f = new File(aDataStoreDownloadUrl);
			File[] filesInDatFolder = f.listFiles();			
			for(int i=0; i < filesInDatFolder.length;i++){
				File database = filesInDatFolder[i];
				String fileName = database.getName(); 
				// Keeps the part before the first dot, so "fish.db" gives the store key "fish".
				fileName = fileName.substring(0, fileName.indexOf(".")); //eliminating the extension
				storesStatus.put(fileName, 2);
			}
			if(storeListener != null){
				// Here false means nothing was downloaded; the statuses only list files already on
				// disk.
				storeListener.onResult(storesStatus, false);
			}
			return;
		}
		storeNamesHT = new HashMap<WebFetcher, String>(9);
		storesStatus = new HashMap<String, Integer>(9);
		storeVisibleIdsHT = new HashMap<WebFetcher, String>(9);
		// Tag for each fetcher, counting up from 1001 for each store in the batch.
		int t = 1001;

		WebFetcher wf = null;	
		StoreVersionModel storeVersionObj = null;
		for (Enumeration<StoreVersionModel> e = updatedStoreVersionHashmap.elements(); e.hasMoreElements();) {
			storeVersionObj = e.nextElement();
			String gameName = "";
			if(!srv.devStaging){//for staging we will use the Game as Tapfish, else Prod
				gameName = srv.getGame();
			}
			else{
				gameName = "TapFishAndroid";
			}
			String locale = Locale.getDefault().getLanguage();
			// Example: a store with id 7, game G and locale "en" gives storeURL +
			// "serverstore?store_id=7&game=G&type=db&locale=en".
			String url = storeURL + "serverstore" + "?store_id=" + storeVersionObj.getStore_id() + "&game=" + gameName + "&type=db" + "&locale=" + locale;
			String storeName = storeVersionObj.getName();
			EventLog.getInstance().logEvent("Creating WebFetcher for store : "+storeName+" id: "+storeVersionObj.getStore_id());
			wf = WebFetcher.webFetcherGetRequestWithDelegate(new StoreWebFatecherInterface(), url, t++);

			storesStatus.put(storeName, 0);
			storeNamesHT.put(wf, storeName);
			storeVisibleIdsHT.put(wf, storeVersionObj.getVisible_id());
			pendingTasks.add(wf);
		}

		pool = new ArrayList<WebFetcher>(1);

		//Starting at most poolSize fetchers
		int startCount = poolSize;
		// With 6 queued fetchers and a poolSize of 4, four start now and two wait.
		if(pendingTasks.size() < startCount) {
			startCount = pendingTasks.size();
		}
		
		for (int y = 0; y < startCount; y++) {
			wf = null;
			if (pendingTasks.size() > 0) {
				wf = pendingTasks.remove(0);
			}
			if (wf != null) {
				pool.add(wf);

				String name = storeNamesHT.get(wf);	
				EventLog.getInstance().logEvent("Starting WebFetcher for Store "+name);
				wf.startFetchingAsynchronously();	
				// Counts fetchers that are running; each callback takes one off, and reaching zero
				// ends the round.
				totalTasks++;

				if (name != null) {
					storesStatus.put(name, 1);
				}
			}
		}

	}
	/**
	 * will reset all store versions after updation of game 
	 *  
	 */
	private void resetStoreVersions(ConnectResponseModel srv) {
		String[] svKeys  = srv.getStoreVersionKeys();
		String key = null;

		TFSharedPreferences storeVersions = TFPreferencesManager.getSharedPreferences("GapiStore");
		for(int i=0;i<svKeys.length;i++){
			key = svKeys[i];
			// -1 sits below any real version, so updatedStoreVersion will select every active
			// store.
			storeVersions.putFloat(key, -1);		
		}
	}
	/**
	 * Collects the stores that need to be downloaded
	 * @return the stores to download, keyed by store version key
	 */
	public Hashtable<String, StoreVersionModel> updatedStoreVersion(ConnectResponseModel srv){
		// Cleared first, so the result holds only this response's stores.
		updatedStoreVersionHashmap.clear();
		String[] svKeys  = srv.getStoreVersionKeys();
		String key = null;
		float latestStoreVersion = 0;
		float prevStoreVerison = 0;
		String aDataStoreDownloadUrl = "";
		File aStoreDatabase = null;
		StoreVersionModel storeVersionObj = null;
		TFSharedPreferences storeVersions = TFPreferencesManager.getSharedPreferences("GapiStore");


		for(int i=0;i<svKeys.length;i++){
			key = svKeys[i];
			storeVersionObj = srv.getStoreVersionModelForKey(key); 
			aDataStoreDownloadUrl = AppDataFolder.get() + "/download/stores";		
			prevStoreVerison = storeVersions.getFloat(key, -1);		
			latestStoreVersion = srv.getStoreVersionForKey(key);
			//if the version of the downloaded is equals to the stored one
			if(prevStoreVerison == latestStoreVersion){
				String db = aDataStoreDownloadUrl +"/"+storeVersionObj.getVisible_id()+".db";
				aStoreDatabase = new File(db);
				if(aStoreDatabase.exists()){
					continue;
				}
				else{
					updatedStoreVersionHashmap.put(key, storeVersionObj);
				}
			}
			// Example: saved 3.0 and server 4.0 means the store is queued, but only if it is
			// active.
			if( latestStoreVersion > prevStoreVerison ){
				if(storeVersionObj.isActive()){
					updatedStoreVersionHashmap.put(key, storeVersionObj);
				}

			}
		}

		return updatedStoreVersionHashmap;
	}
	/**
	 * Splits on single spaces: "a b c" gives "a%20b%20c", and "a  b" gives "a%20%20b". Trailing
	 * spaces are lost because split drops trailing empty parts.
	 */
	public String replaceWhiteSpaces(String url){

		String splittedUrl[] = url.split(" ");
		StringBuffer buf = new StringBuffer(splittedUrl.length+1);		    	
		int cntr = 0;

		for (; cntr< splittedUrl.length ; cntr++) { //iterating through each word and replacing whitespace with %20
			buf.append(splittedUrl[cntr]);
			if(cntr+1 != splittedUrl.length){
				buf.append("%20");
			}
		}
		return buf.toString();
	}

	/**
	 * Each fetcher gets its own instance. Both callbacks finish one store and then hand its pool
	 * slot to the next queued fetcher.
	 */
	private class StoreWebFatecherInterface implements WebFetcherInterface {

		@Override
		public void onCancel(WebFetcher task) {
			synchronized (this) {

			}

		}

		@Override
		public void onError(WebFetcher currWebFetcher, Constants.StatusType errorType, String errorDesc) {
			synchronized (this) {
				
				String storeName = storeNamesHT.get(currWebFetcher);
				EventLog.getInstance().logEvent("Web Fetcher for "+storeName+" returned in Error.. errorType: "+errorType+" errorDesc: "+errorDesc);				
				GapiLog.i("FailedStore",storeName);
				TFSharedPreferences preferences = TFPreferencesManager.getSharedPreferences("GapiStore");
				// Removing the store's key lets a later version check treat the store as not
				// saved.
				preferences.removeKeyValue(storeName);	
				if (storeName != null) {
					storesStatus.put(storeName, -1);
				}

				pool.remove(currWebFetcher);

				if (pendingTasks != null && pendingTasks.size() > 0) {

					WebFetcher wf = pendingTasks.remove(0);
					if(wf != null){
						// Takes the finished task off the count; starting the next one adds it
						// back, so the count stays the same.
						totalTasks = totalTasks -1;
						storeName = storeNamesHT.get(wf);

						if (storeName != null) {
							pool.add(wf);

							EventLog.getInstance().logEvent("Starting WebFetcher for Store "+storeName);
							wf.startFetchingAsynchronously();
							totalTasks++;
							storesStatus.put(storeName, 1);
						}
						else{
							if(storeListener != null){
								if(totalTasks == 0 ){
									// Reached only when a queued fetcher has no store name.
									storeListener.onResult(storesStatus,true);
								}
							}
						}
					}
				}
				else{
					totalTasks = totalTasks -1;
					if(storeListener != null){
						if(totalTasks == 0 ){
							storeListener.onResult(storesStatus,true);
						}
					}
				}

			}
		}

		@Override
		public void onSuccess(WebFetcher currWebFetcher, InputStream inStream) {
			synchronized (this) {
				String aDataStoreDownloadUrl = AppDataFolder.get() + "/download/stores";

				String storeName = storeNamesHT.get(currWebFetcher);
				EventLog.getInstance().logEvent("Web Fetcher for "+storeName+" returned in Success");
				String storeVisbleName = storeVisibleIdsHT.get(currWebFetcher);
				GapiLog.i("SuccessStore",storeName);
				boolean fileCreated = false;
				File storeDatabaseZipFile = null;
				FileOutputStream zipfileos = null;
				//stores savings//            		
				byte[] buf = new byte[1024];
				int len;
				String zipFileName = storeName+".zip";
				storeDatabaseZipFile = new File(aDataStoreDownloadUrl,zipFileName);
				// Writes into a leftover zip with the same name if there is one, or else creates a
				// new file.
				if (storeDatabaseZipFile.exists()) {
					fileCreated = true;
				}
				else{
					try {
						fileCreated = storeDatabaseZipFile.createNewFile();
					} catch (IOException e) {
						GapiLog.e(StoreLoader.class.getName(), e);
					}
				}
				try{
					if(fileCreated){				
						zipfileos = new FileOutputStream(storeDatabaseZipFile);

						// read returns -1 at end of stream, which ends the loop.
						while ((len = inStream.read(buf, 0, 1024)) > -1) {
							zipfileos.write(buf, 0, len);
						}
						if (storeName != null) {
							// Set before the hash check; any later failure replaces it with -1.
							storesStatus.put(storeName, 2);
						}
						inStream.close();
						// the expected hash covers the zip contents followed by the secret key
						byte[] b = Util.fileToBytes(storeDatabaseZipFile);
						ByteArrayOutputStream arrayList = new ByteArrayOutputStream();
						arrayList.write(b);
						arrayList.write(secretKey.getBytes());
						b = arrayList.toByteArray();
						arrayList.close();
						// Example: for the header attachment; filename="abc123.zip", the first
						// substring gives filename="abc123 and dropping its 10 leading characters
						// leaves abc123, the expected hash.
						String c = currWebFetcher.con.getHeaderField("Content-Disposition");
						int z = c.indexOf("filename=\"");
						int e = c.indexOf(".zip\"");
						c = c.substring(z, e);
						c = c.substring(10);
						Log.d("securityCheck", storeDatabaseZipFile.getPath());
						String hashStrGenerated = Util.generateSHA1Hash(b);
						if(hashStrGenerated.equals(c)){
							//extracting zip file
							//Deleting old db file.
							String dbFile = aDataStoreDownloadUrl+"/"+storeVisbleName+".db"; //visible id of store 
							// Removes the old database first so that extraction can write the new
							// one in its place.
							File fnew = new File(dbFile);
							if (fnew.exists()) {
								fnew.delete();
							}
							Constants.Status status = ZipUtil.extractZipContentsOfSourceFile(aDataStoreDownloadUrl+"/"+zipFileName, aDataStoreDownloadUrl);
							// Looks up by store name, while the map is filled by store version
							// key.
							StoreVersionModel storeVersionObj = updatedStoreVersionHashmap.get(storeName);
							if(status.isSuccess()){
								storeFilenameVsStoreVersionName.put(status.getEntryName(), storeVersionObj);
							}
							else{
								//extraction failed
								TFSharedPreferences preferences = TFPreferencesManager.getSharedPreferences("GapiStore");
								preferences.removeKeyValue(storeName);
								if (storeName != null) {
									storesStatus.put(storeName, -1);
								}
							}
						}
						else{
							//security check fail
							throw new Exception();							
						}
					}
					else{
						//unable to create file
						TFSharedPreferences preferences = TFPreferencesManager.getSharedPreferences("GapiStore");
						preferences.removeKeyValue(storeName);
						if (storeName != null) {
							storesStatus.put(storeName, -1);
						}
					}
				}
				catch (final FileNotFoundException e) {
					GapiLog.e(StoreLoader.class.getName(), e);
					TFSharedPreferences preferences = TFPreferencesManager.getSharedPreferences("GapiStore");
					preferences.removeKeyValue(storeName);
					if (storeName != null) {
						storesStatus.put(storeName, -1);
					}
				} catch (final IOException e) {
					TFSharedPreferences preferences = TFPreferencesManager.getSharedPreferences("GapiStore");
					preferences.removeKeyValue(storeName);
					if (storeName != null) {
						storesStatus.put(storeName, -1);
					}
				}
				catch(Exception e1){
					TFSharedPreferences preferences = TFPreferencesManager.getSharedPreferences("GapiStore");
					preferences.removeKeyValue(storeName);
					if (storeName != null) {
						storesStatus.put(storeName, -1);
					}
				}finally {
					//the zip file is always deleted
					if(storeDatabaseZipFile != null){
						storeDatabaseZipFile.delete();//deleting zip file.
					}

					if (zipfileos != null) {
						try {
							zipfileos.flush();
							zipfileos.close();
						} catch (IOException e) {
							GapiLog.e(StoreLoader.class.getName(), e);
						}
					}

					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
							GapiLog.e(StoreLoader.class.getName(), e);
						}
					}
				}

				// Moves the queue forward just as onError does, by starting one queued fetcher or
				// reporting when none are left running.
				pool.remove(currWebFetcher);

				if (pendingTasks != null && pendingTasks.size() > 0) {

					WebFetcher wf = pendingTasks.remove(0);
					totalTasks = totalTasks -1;
					storeName = storeNamesHT.get(wf);

					if (storeName != null) {
						pool.add(wf);

						EventLog.getInstance().logEvent("Starting WebFetcher for Store "+storeName);
						wf.startFetchingAsynchronously();
						totalTasks++;
						storesStatus.put(storeName, 1);
					}
				}
				else{
					totalTasks = totalTasks -1;
					if(storeListener != null){
						if(totalTasks == 0){
							storeListener.onResult(storesStatus,true);
						}
					}
				}

			}
		}
	}

	int totalTasks = 0;

	/**
	 * Cancels every fetcher made in the last round, whether it has finished or not.
	 */
	public void onDestroy() {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			pendingTasks.clear();
		}

		Set<WebFetcher> keySet = null;
		if(storeNamesHT != null){
			keySet = storeNamesHT.keySet();		
		}
		
		if(keySet != null && keySet.size() > 0){
			Iterator<WebFetcher> iter = keySet.iterator();
			WebFetcher wf;
			while(iter.hasNext()){
				wf = iter.next();
				wf.invalidateRequest();
			}
			// The singleton is reset only when fetchers were made, so a loader that made none
			// stays in place.
			instance = null;
		}	

	}

}
