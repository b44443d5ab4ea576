package com.dalrinor.gapi.common;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.content.Intent;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.dazzle.DazzleRequest;
import com.dalrinor.gapi.common.friend.AddFriendNotificationListener;
import com.dalrinor.gapi.common.friend.EditUserNotificationListener;
import com.dalrinor.gapi.common.friend.Friend;
import com.dalrinor.gapi.common.friend.GetFriendListNotificationListener;
import com.dalrinor.gapi.common.friend.GetUserNotificationListener;
import com.dalrinor.gapi.common.friend.RemoveFriendNotificationListener;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multiiconloader.MultiIconLoader;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.MultiZipDownloader;
import com.dalrinor.gapi.common.soundmanager.SoundManager;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.common.zipunzip.ZipUtil;
import com.dalrinor.gapi.connect.ConnectListener;
import com.dalrinor.gapi.connect.ServerConnect;
import com.dalrinor.gapi.database.SQLLiteDatabase;
import com.dalrinor.gapi.gameoffers.FocusListener;
import com.dalrinor.gapi.gameoffers.Offers;
import com.dalrinor.gapi.gameoffers.OffersWebView;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.gamestate.GetGameStateNotification;
import com.dalrinor.gapi.gamestate.PostGameStateNotification;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.GapiModelFactory;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.inapppurchases.CheckOutStatusListener;
import com.dalrinor.gapi.inapppurchases.InAppPurchase;
import com.dalrinor.gapi.inapppurchases.InAppPurchasedListener;
import com.dalrinor.gapi.inapppurchases.OrderClaimListener;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.gapi.inapppurchases.bean.StoreItemsDb;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.store.StoreItemListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is the main class of the Gapi SDK. From this class we will call
 * the methods of different actions.
 */
public class Gapi {
	
	private static Gapi gapi = null;
    private GapiConfig config = null;
    private LeaderBoard leaderBoard;
    private IExceptionDbHandler exceptionDbHandler;

    /**
     * Key appended to the text of request signatures.
     */
    private static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

    public static final String INTERNET_NOT_AVAILABLE_ERROR = "INTERNET_NOT_AVAILABLE_ERROR";
    public static final String CLIENT_PROTOCOL_EXCEPTION = "CLIENT_PROTOCOL_EXCEPTION";
    public static final String UNKNOWN_HOST_EXCEPTION = "UNKNOWN_HOST_EXCEPTION";
    public static final String RESOURCE_NOT_FOUND = "Resources were not found";
    public static final String SERVER_RETURNED_INVALID_TIME = "SERVER_RETURNED_INVALID_TIME";
    public static final String REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
    public static final String UNABLE_TO_FETCH_STORE_ERROR = "UNABLE_TO_FETCH_STORE_ERROR";
    public static final String STORE_PARSING_ERROR = "STORE_PARSING_ERROR";
    public static final String UN_EXPECTED_ERROR = "UN_EXPECTED_ERROR";
    public static final String SOCKET_TIMEOUT_EXCEPTION = "SOCKET_TIMEOUT_EXCEPTION";
    public static final String SERVER_CONNECT_RESPONSE_ERROR = "SERVER_CONNECT_RESPONSE_ERROR";
    
    /**
     * Referrel code to be send through connet.
     */
    public String referrel = "";
    /**
     * Android Id to be send through connect call.
     */
    public String android_id = "";
    
    /**
     * Hashtable of the params to be send through post request.
     */
    Hashtable<String, Object> paramMap = null;
    
    /**
     * Date object to save the time of request.
     */
    public Date connectSentTime = null;
    
    /**
     * Date object to save the received time of response.
     */
    public Date connectReceiveTime = null;
    
    /**
     * MultiResourceDownloader object to download the zip files
     */
    private MultiResourceDownloader multiResourceDownloader = null;
    
    /**
     * Returns the instance of the class Gapi.
     * @return gapi
     * 			Instance of the class Gapi.
     */
    public static Gapi getInstance() {
        if (gapi == null)
            gapi = new Gapi();
        return gapi;
    }
    
    /**
     * Default constructor The constructor will initialize all the required
     * operations when first SDK loaded
     */
    private Gapi() {
        config = GapiConfig.getInstance();//we will get instance of config class
        paramMap = new Hashtable<String, Object>();
        SQLLiteDatabase.getGapiDatabaseInstance(); //to get instance of database
        
        TFSharedPreferences settings = TFPreferencesManager
				.getSharedPreferences("GapiStore");
		settings.setDatabasePath(AppDataFolder.get() + "/databases/gAPILocalDB.db");
		settings.initialize();
        
    }
    
    /**
     * ConnectObject sends the input parameters to the connect method.
     * @param clientListener
     * 			ServerConnect callback which will notify the events.
     * @param singleUrl
     * 			Single url on which the connect request will be made.
     * @param inReferrel
     * 			Reffrel code to be passed in connect call.
     * @param inAndroidId
     * 			Android Id to be passed in connect call.
     * @param userLevel
     * 			Current level of the user to be passed in connect call.
     */
    public void connect(ConnectListener clientListener,String singleUrl,String inReferrel,String inAndroidId,String userLevel) {
        this.referrel = inReferrel;
        this.android_id = inAndroidId;
        ServerConnect connectObject = new ServerConnect(clientListener, singleUrl, userLevel);
        connectObject.fetchResponse();
    }
    
    /**
     * Method to get the game state from the server.
     * @param notification
     * 			Notification listener to be called on success or failure
     * @param level
     * 			User level.
     * @param experience
     * 			Experience of the user.
     * @param filePath
     * 			File location where from it should get the path.
     */
    public void getGameSate(GameStateNotificationListener notification, int level, long experience,String filePath) { //getting game state
        String urlWithParameters = config.getGameStateURLWithParameters(level,experience); //construct url
        WebFetcher webFetcher = WebFetcher.webFetcherGetRequestWithDelegate(new GetGameStateNotification(notification,filePath,true),urlWithParameters, 2);
        webFetcher.startFetchingAsynchronously();
    }
    
    /**
     * Method to get neighbour game session.
     * @param notification
     * 			notification to be called when received the success or failure response from server.
     * @param level
     * 			User level.
     * @param experience
     * 			Experience of the user.
     * @param filePath
     * 			File path to store all the files.
     */
    public void getNeighbourGameSate(GameStateNotificationListener notification, int level, long experience,String filePath) { //to get the neighbour game session.
        String urlWithParameters = config.getNeighbourGameStateURLWihtParameters(level, experience); //construct url for neighbour game state.
        if (!urlWithParameters.equals("")) { //if url is not empty then fetch the game session.
            WebFetcher webFetcher = WebFetcher.webFetcherGetRequestWithDelegate(new GetGameStateNotification(notification,filePath,false),urlWithParameters, 2);
            webFetcher.startFetchingAsynchronously();
        }else{
        	notification.onFailure("getNeighbourGameStateURLWihtParameters is empty");
        }
    }
    
    /**
     * It will send the get request to friends for their game session.
     * @param notification
     * 				notification to be called when received the success or failure response from server.
     * @param friendUdidInput
     * 				Udid of the friend to whom you have sent the request.
     * @param socialInput
     * 				Game of the friend.
     * @param filePath
     * 			File path to store all the files.
     */
    public void getFriendGameSate(GameStateNotificationListener notification,String friendUdidInput,String socialInput, String filePath) { //getting game state for friends.
        String urlWithParameters = config.getFriendGameStateURLWihtParameters(friendUdidInput,socialInput); // receiving url with parameters
        if (!urlWithParameters.equals("")) { //checking for the validity of url.
            WebFetcher webFetcher = WebFetcher.webFetcherGetRequestWithDelegate(new GetGameStateNotification(notification,filePath,false),urlWithParameters, 2);
            webFetcher.startFetchingAsynchronously();
        }else{
        	notification.onFailure("getFriendGameStateURLWihtParameters is empty");
        }
    }
    
    /**
     * Posting user gamesession into server.
     * @param notification
     * 				notification to be called when received the success or failure response from server.
     * @param filePathInput
     * 				Path of the zip file to be sent to the server.
     * @param level
     * 				Level of the user to be sent in the post request.
     * @param experience
     * 				Experience of the user to be sent in post request.
     */
    public void postGameState(GameStateNotificationListener notification,String filePathInput,int level,int experience) {
        try {
        	 config = GapiConfig.getInstance();
        	 config.level = level;
        	 config.experience = experience;
        	 
        	 Hashtable<String, Object> paramMap = new Hashtable<String, Object>(7);
        	 
        	 paramMap.put("udid", config.udid);
        	 paramMap.put("game", config.game);
        	 paramMap.put("devicetype", config.deviceType);
             paramMap.put("osType", "android");
             paramMap.put("GV", config.gv);
             paramMap.put("OS", config.os);
             paramMap.put("level", config.level+"");
             paramMap.put("experience", config.experience+"");
        	
             if(filePathInput.endsWith(".zip")){
            	 File file = new File(filePathInput);
	        
	             if(file.exists()&& file.length() != 0){
		        	 long unixTime = System.currentTimeMillis();
		        	 String experienceBytes = new String(Util.fileToBytes(file),"US-ASCII");
		        	 String signatureStr =  config.experience + experienceBytes + config.level + SIGNATURE_KEY + unixTime + config.udid;
		        	 String signature = Util.generateSHA1Hash(signatureStr);
		        	 paramMap.put("timestamp", unixTime + "");
		        	 paramMap.put("signature", signature);
		        	 paramMap.put("gamestate", file);

			         WebFetcher webFetcher = WebFetcher.webFetcherPostRequestWithDelegate(new PostGameStateNotification(notification), config.responseObject.getGameServer(), 3, paramMap);
			         webFetcher.startFetchingAsynchronously();
	             }else{
	            	 notification.onFailure("file not found");
	             }
             }else{
             	notification.onFailure(" Only Zip file can be uploaded.");
             }

        } catch (Exception e) {
        	GapiLog.e("Gapi", e);
        	notification.onFailure(e.getMessage()+"");
        }
    }
    
    /**
     * It will get the Term of services object.
     * @param notification
     */
    
    public void postTOU(WebFetcherInterface notification)
    {
    	WebFetcher webFetcher = null;
    	try
    	{			 
    		config = GapiConfig.getInstance();
    		
    		Hashtable<String, Object> paramMap = new Hashtable<String, Object>(7);
    		paramMap.put("udid", config.udid);
    		paramMap.put("game", config.game);
    		
    		webFetcher = WebFetcher.webFetcherPostRequestWithDelegate(notification,config.getUrlTOU()+"?udid="+config.udid+"&game="+config.game, 3, paramMap);
    		webFetcher.startFetchingAsynchronously();
    		
    	}
    	catch(Exception e)
    	{
    		GapiLog.e("Gapi", e);
    		notification.onError(webFetcher, Constants.StatusType.kGAResponseFailure, e.getMessage());
    	}
    	
    }
    
    /**
     * It will fetch the thumbnail of the store item if present in the local storage else it will download the thumbnail from
     * the store item model.
     * @param notification
     * 			It will receive the success or failure response in this.
     * @param modelObject
     * 			Store item which contains the thumbnail.
     */
    public void fetchStoreTumbnailPath(StoreItemIconListener notification,IStoreModel modelObject) {
		MultiIconLoader multiIconLoader = MultiIconLoader.getInstance();
		multiIconLoader.loadIcon(notification, modelObject);
		
	}
    
    /**
     * It will flush the downloaded zip resource path of store item.
     * @param inputModelObject
     * 			Store item to be flushed.
     */
    public void flushItemPath(IStoreItemModel inputModelObject){    	
    	if(inputModelObject != null && !inputModelObject.isLocal()){
    		
    		config = GapiConfig.getInstance();
    		
    		Set<String> resourceKeysList = inputModelObject.getResourcesKeys();
    		StoreResourceModel storeResourceModel = null;
    		
    		if(resourceKeysList != null){
				Iterator<String> iter = resourceKeysList.iterator();
				
				while(iter.hasNext()){
					String key = iter.next();
					
					storeResourceModel = inputModelObject.getResourceForType(key);
					
					if(storeResourceModel != null &&
							storeResourceModel.getType() != null &&
							storeResourceModel.getType().equals("default_zip")){
						break;
					}else{
						storeResourceModel = null;
					}
				}
				
				if(storeResourceModel != null ){
					SQLLiteDatabase sqlDb = SQLLiteDatabase.getGapiDatabaseInstance();
					StoreItemsDb storeItemsDb = sqlDb.getStoreItemModel(inputModelObject, storeResourceModel);
					
					if(storeItemsDb != null ){
						String dbKey = storeItemsDb.getKey();
						
						if(storeResourceModel.getId().equals(dbKey)){
							sqlDb.deleteItemByKey(dbKey);
						}
						
						if(!storeItemsDb.getPath().equals("")){
							storeItemsDb.setPath("");
						}
					}
				}
    		}
    		
    	}
    	
    }

    public void cancelFetchThumbnail() {
		MultiIconLoader multiIconLoader = MultiIconLoader.getInstance();
		multiIconLoader.clear();
	}
    
    /**
     * It will download the zip file for the store item send by the server.
     * If input item is local then it will return immediately.
     * @param notification
     * 			It will receive the success or failure response in this.
     * @param inputModelObject
     * 			Key of the item for which path is required.
     */
    public void storeItemPath(StoreItemListener notification,IStoreItemModel inputModelObject){

		if(inputModelObject != null && !inputModelObject.isLocal()){
    		boolean isUpdated = false;
            config = GapiConfig.getInstance();
            ConnectResponseModel connect = config.responseObject;
            String storeUrl = connect.getStoreServer();
            Set<String> resourceKeysList = inputModelObject.getResourcesKeys();
            StoreResourceModel storeResourceModel = null;
            
            if(resourceKeysList != null){
				Iterator<String> iter = resourceKeysList.iterator();
				
				while(iter.hasNext()){
					String key = iter.next();
					
					storeResourceModel = inputModelObject.getResourceForType(key);
					
					if(storeResourceModel != null &&
							storeResourceModel.getType() != null &&
							storeResourceModel.getType().equals("default_zip")){
						break;
					}else{
						storeResourceModel = null;
					}
				}
				
				WebFetcher fetcher;
				if(storeResourceModel != null ){
					SQLLiteDatabase sqlDb = SQLLiteDatabase.getGapiDatabaseInstance();
					StoreItemsDb storeItemsDb = sqlDb.getStoreItemModel(inputModelObject, storeResourceModel);
					
					if(storeItemsDb != null && !storeItemsDb.getPath().equals("")){
						String dbKey = storeItemsDb.getKey();
						
						if(storeResourceModel.getId().equals(dbKey)){
							if(notification != null){
								notification.onSuccess(inputModelObject, storeItemsDb.getPath());
							}
							return;
						}
						
						isUpdated = true;
						
						String foldername = storeResourceModel.getId().substring(1, storeResourceModel.getId().length());
						String zipFilePath = AppDataFolder.get() + "/download/"
							+ foldername+"/"+storeResourceModel.getName()+"."+storeResourceModel.getFileType();
						
						fetcher = WebFetcher.webFetcherGetRequestWithDelegate(
								new StoreItemWebFetcherListener(zipFilePath,inputModelObject,
										storeResourceModel,dbKey,notification,isUpdated),
										storeUrl+"image?key="+storeResourceModel.getId(), 0);
						
						if(notification != null){
							notification.onDownloadingStart();
						}
						fetcher.startFetchingAsynchronously();
					}else{
						String foldername = storeResourceModel.getId().substring(1, storeResourceModel.getId().length());
						String zipFilePath = AppDataFolder.get() + "/download/"
							+ foldername+"/"+storeResourceModel.getName()+"."+storeResourceModel.getFileType();
						
						fetcher = WebFetcher.webFetcherGetRequestWithDelegate(new StoreItemWebFetcherListener(zipFilePath,inputModelObject,
							storeResourceModel,null,notification,isUpdated),
							storeUrl+"image?key="+storeResourceModel.getId(), 0);
						
						if(notification != null){
							notification.onDownloadingStart();
						}
						fetcher.startFetchingAsynchronously();
					}
					
				}else{
					if(notification != null){
						notification.onFail(inputModelObject, null, "Zip resource do not found in this item.");
					}
					return;
				}
			}else{
				if(notification != null){
					notification.onFail(inputModelObject, null, "No resource is defined for this item.");
				}
				return;
			}
    	}else{
    		if(notification != null){
    			notification.onFail(inputModelObject, null, "This is local item.");
    		}
    		return;
    	}
    	
    }

	public void cancelStoreItemPath() {		
	}
	
	/**
	 * Method to update the custom attributes for the Gapi
	 * @param listener
	 * 			Listener which will be called back when the call will be succes
	 * 			or return error.
	 * @param customattributes
	 * 			String that needs to be send to the Post method.
	 */
	public void updateCustomAttribute(CustomAttributesInterface listener, String customattributes) {
		
		if(null == config)
		{
			config = GapiConfig.getInstance();
		}
		
		if(null != config)
		{
			String udid=config.udid;
			String game=config.game;
			String gridVersion=config.gv;
			ConnectResponseModel connect = config.responseObject;
			String signKeyFetched = SIGNATURE_KEY;
			

			if (connect != null) {

				String baseUrl = connect.getSocialserver();
				
				try {
					String signatureVar = udid + game + gridVersion + customattributes + signKeyFetched;

					String sigFinal = Util.generateSHA1Hash(signatureVar);
					String finalUrl = baseUrl + "updateCustom";

					if (paramMap == null)
						paramMap = new Hashtable<String, Object>();

					if (paramMap != null) {
						paramMap.put("udid", udid);
						paramMap.put("game", game);
						paramMap.put("GV", gridVersion);
						paramMap.put("custom", customattributes);
						paramMap.put("signature", sigFinal);

						WebFetcher fetcher = WebFetcher
								.webFetcherPostRequestWithDelegate(
										new CustomFetcherNotification(listener),
										finalUrl,
										0,
										paramMap);
						fetcher.startFetchingAsynchronously();

					} else {
						GapiLog.e("custom", new RuntimeException(
								"paramMap is null"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				GapiLog.e("custom", new RuntimeException(
						"response object is null"));
			}

		} else {
			GapiLog.e("custom", new RuntimeException("config object is null"));
		}

	}

	/**
     * WEB FETCHER LISTENER
     */
    private class StoreItemWebFetcherListener implements WebFetcherInterface {
    	private String zipFilePath = "";
    	IStoreItemModel stm = null;
    	StoreResourceModel resource = null;
    	String oldResId = "";
    	StoreItemListener storeItemListener = null;
    	boolean isUpdated = false;
    	String destinationPath = "";
   
    	StoreItemWebFetcherListener(String zipFilePath,IStoreItemModel stm,
    			StoreResourceModel resource,String oldResId,StoreItemListener storeItemListener,
    			boolean isUpdated) {

            this.stm = stm;
            this.resource = resource;
            this.oldResId = oldResId;
            this.zipFilePath = zipFilePath;
            this.storeItemListener = storeItemListener;
            this.isUpdated = isUpdated;
                    
        }
    	
        public void onCancel(WebFetcher connection) {
            synchronized (this) {
                GapiLog.i("ZipFetcher", "OnCancel called");
                storeItemListener.onCancel();
            }
        }

        public void onError(WebFetcher connection, Constants.StatusType errorType, String errorDescription) {
            synchronized (this) {
                GapiLog.i("ZipFetcher", "OnError called");
                if (storeItemListener != null)
                    storeItemListener.onFail(stm, errorType, errorDescription);
            }
        }

        public void onSuccess(final WebFetcher currWebFetcher, InputStream inputStream) {
            synchronized (this) {
                GapiLog.i("ZipFetcher", "OnSuccess called");

                FileOutputStream fileoutputstream = null;
                try {
                	int endIndexPackage = zipFilePath.lastIndexOf("/");
                	String folderPath = zipFilePath.substring(0,endIndexPackage);
                	
                	File file = new File(folderPath);
                	
                	if(!file.exists()){
                		file.mkdirs();
                	}
                	
                	file = new File(zipFilePath);
                	
                	if(!file.exists()){
                		file.createNewFile();
                	}
                	
                    byte buffer[] = new byte[Constants.BUFFER_LENGTH];
                    int byteRead = 0;
                    
                    fileoutputstream = new FileOutputStream(file);

                    while( (byteRead=inputStream.read(buffer, 0, Constants.BUFFER_LENGTH)) > -1){
                    	if(byteRead==0) 
                    		break;
                    	fileoutputstream.write(buffer, 0, byteRead);
                    }
                    destinationPath = zipFilePath.replace(file.getName(), "");
                    Constants.Status status = ZipUtil.extractZipContentsOfSourceFile(zipFilePath,destinationPath);
                    
                    if(status.isSuccess()){
                    	
                    	file.delete();
                    	
                    	GapiLog.i("ZipFetcher", "Failure of zip extraction");
                    	
                    	SQLLiteDatabase sqlDb = SQLLiteDatabase.getGapiDatabaseInstance();
                    	
                        if(isUpdated){
                        	boolean isDeleted = sqlDb.deleteStoreItems(oldResId);
                        	
                        	if(isDeleted){
                        		String oldFolderPath = AppDataFolder.get() + "/download/"
    							+ oldResId.substring(1);
                        		File folder = new File(oldFolderPath);
                        		
                        		deleteDir(folder);
                        	}
                        }
                        
                        sqlDb.insertStoreItems(stm, zipFilePath.replace(file.getName(), ""), 
                        		resource.getId(), resource.getType());
                        
                        if (storeItemListener != null)
                            storeItemListener.onSuccess(stm, zipFilePath.replace(file.getName(), ""));
                    }else{
                    	
                    	GapiLog.i("ZipFetcher", "Failure of zip extraction");
                    	
                    	File dir = new File(destinationPath);
                    	
                    	if(dir.isDirectory()){
                    		deleteDir(dir);
                    	}else{
                    		dir.delete();
                    	}
                    	
                    	if (storeItemListener != null)
                            storeItemListener.onFail(stm, status.getStatusType(), status.getDescription());
                    }
                    
                } catch (FileNotFoundException filenotfoundexception) {
                	GapiLog.i("ZipFetcher", "FileNotFoundException");
                	
                	String descriptionMsg = filenotfoundexception.getMessage();
                	GapiLog.e(Gapi.class.getName(),filenotfoundexception);
                	
                	File dir = new File(destinationPath);
                	
                	if(dir.isDirectory()){
                		deleteDir(dir);
                	}else{
                		dir.delete();
                	}
                	
                	onError(currWebFetcher, null, descriptionMsg);
                	
                } catch (Exception exception) {

                	GapiLog.i("ZipFetcher", "FileNotFoundException");
                	
                	exception.printStackTrace();
                	String descriptionMsg = exception.getMessage();
                	GapiLog.e(Gapi.class.getName(),exception);
                	
                	File dir = new File(destinationPath);
                	
                	if(dir.isDirectory()){
                		deleteDir(dir);
                	}else{
                		dir.delete();
                	}
                	
                	onError(currWebFetcher, null, descriptionMsg);
                	
                } finally {
                    try {
                        if (fileoutputstream != null) {
                            fileoutputstream.flush();
                            fileoutputstream.close();
                        }
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception exception1) {
                    	String descriptionMsg = exception1.getMessage();
                    	GapiLog.e(Gapi.class.getName(),exception1);
                    	
                    	File dir = new File(destinationPath);
                    	
                    	if(dir.isDirectory()){
                    		deleteDir(dir);
                    	}else{
                    		dir.delete();
                    	}
                    	
                    	onError(currWebFetcher, null, descriptionMsg);
                    }
                }
            }
        }
    }
    
    /**
     * It will delete the whole content of the Directory including the directory itself.
     * @param file
     * 			Directory which needs to be deleted.
     * @return
     * 			It will return if the directory which is passed inside the method is deleted or not
     * 			even if it will be false if not get deleted.
     */
	private boolean deleteDir(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
                String[] children = file.list();
                for (int i=0; i<children.length; i++) {
                    boolean success = deleteDir(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
			}
		}else{
			return false;
		}

		return file.delete();
	}
	
	
	/**
	 * It will fetch the store item path from the downloaded content.If the item is not downloaded
	 * then it will return Null.
	 * @param inputModelObject
	 * 		Object for which info needs to be found.
	 * @return
	 * 		Downloaded path of the content if present else Null.
	 */
	public String fetchDownloadedStoreItemInfo(IStoreItemModel inputModelObject){
		
		String path = null;
		
		StoreResourceModel storeResourceModel = inputModelObject.getResourceForType("default_zip");		
		SQLLiteDatabase sqlDb = SQLLiteDatabase.getGapiDatabaseInstance();
		StoreItemsDb storeItem = sqlDb.getStoreItemModel(inputModelObject, storeResourceModel);

		path = null;
		if(storeItem != null){
			
			if(storeItem.getPath().equals("")){
				path = null;
			}else{
				path = storeItem.getPath();
			}
		}
		
		return path;
	}
	
	/**
	 * It will fetch the store item path from the downloaded content.If the item is not downloaded
	 * then it will return Null.
	 * @param inputModelObject
	 * 		Object of which needs to be fetched.
	 * @return
	 * 		Downloaded path of the content if present else Null.
	 */
	public String fetchStoreItemInfo(IStoreItemModel inputModelObject){
		
		String path = null;
		
		StoreResourceModel storeResourceModel = inputModelObject.getResourceForType("default_zip");
		
		SQLLiteDatabase sqlDb = SQLLiteDatabase.getGapiDatabaseInstance();
		StoreItemsDb storeItem = sqlDb.getStoreItemModel(inputModelObject, storeResourceModel);

		path = null;
		if(storeItem != null){
			
			if(storeItem.getPath().equals("")){
				path = null;
			}else{
				path = storeItem.getPath();
			}
		}
		
		return path;
	}
	
	/**
	 * Getting the showcase url for the in-app purchases.
	 * @param gameStr
	 * @return
	 */
	public String getShowCaseUrl(String gameStr){
		return InAppPurchase.getInstance(BaseActivity.getContext()).getShowCaseUrl(gameStr);
	}
   
	/**
	 * It will report the purchased order.
	 * @param order
	 * @param urlFetched
	 * @param game
	 * @param gameVersion
	 * @param inAppType
	 * @param listener
	 */
	public void inAppPurchased(PurchasedOrder order,String urlFetched,String game,String gameVersion,String inAppType,InAppPurchasedListener listener){
		InAppPurchase.getInstance(BaseActivity.getContext()).inAppPurchased(order, urlFetched, game, gameVersion,
				inAppType, listener);
	}
	
	public String getCheckOutStatusUrl(String game){
		return InAppPurchase.getInstance(BaseActivity.getContext()).getCheckOutStatusUrl(game);
	}
	
	public void getCheckOutStatus(String url,CheckOutStatusListener listener){
		InAppPurchase.getInstance(BaseActivity.getContext()).getCheckOutStatus(url,listener);
	}
	
	public void getOrderClaimNotification(String url,String orderUrl,OrderClaimListener listener){
		InAppPurchase.getInstance(BaseActivity.getContext()).getOrderClaimNotification(url, orderUrl,listener);
	}
	
	/**
	 * It will return the offers url.
	 * @param gameStr
	 * 			Offers mode.
	 * @param currencyType
	 * 			Type of the currency used by the user.
	 * @param device_id
	 * 			Device id of the user.
	 * @return
	 * 			String url to be opened in the Web view.
	 */
	public String getGameOffersUrl(String gameStr,String currencyType,String device_id){
		return Offers.getInstance().getOffersUrl(gameStr,currencyType,device_id);
	}
	
	/**
	 * Return the string path of the downloaded item.
	 * @param inputModelObject
	 * 			Object for which the path needs to be fetched.
	 * @return
	 */
	public String getStoreItemInfo(IStoreItemModel inputModelObject){
		String path = null;
		
		StoreResourceModel storeResourceModel = inputModelObject.getResourceForType("default_zip");
		
		SQLLiteDatabase sqlDb = SQLLiteDatabase.getGapiDatabaseInstance();
		StoreItemsDb storeItem = sqlDb.getStoreItemModel(inputModelObject, storeResourceModel);

		path = null;
		if(storeItem != null){
			
			if(storeItem.getPath().equals("")){
				path = null;
			}else{
				path = storeItem.getPath();
			}
		}
		
		return path;
	}

    /**
     * It will release the resources aquired by the SDK.
     */
	public void onDestroy() {
		MultiIconLoader.getInstance().onDestroy();
		SoundManager.getInstance().onDestroy();
		
		GapiConfig.getInstance().onDestroy();
		gapi = null;
	}
	/**
	 * 
	 * Method to Show Offer.
	 * @param focuslistener
	 * if window gain or window lost focus its will be called.
	 * 
	 */
	public void showOffers(FocusListener focuslistener){
		if(focuslistener!=null){
		GapiConfig.getInstance().focusListener=focuslistener;
		Intent offersIntent =  new Intent(BaseActivity.getContext(), OffersWebView.class);
		BaseActivity.getContext().startActivity(offersIntent);
		}else{
			GapiLog.e("Gapi", new RuntimeException("Cannot Launch Offers as focus listener is null"));
		}
	}

	/**
	 * Get instance of the model factory.
	 * @return modelFactory
	 */
	public GapiModelFactory getModelFactory() {
		return modelFactory;
	}

	/**
	 * Register a new Model Factory to parse all the store related classes like
	 * StoreItem, StoreModel ,StoreResourceModel.
	 * @param modelFactory
	 */
	public void registerModelFactory(GapiModelFactory modelFactory) {
		this.modelFactory = modelFactory;
	}

	
	private GapiModelFactory modelFactory = new GapiModelFactory();

	
	/**
	 * Gets the user.
	 *
	 * @param getUserNotification GetUserNotificationListener object to be called on success or failure of request
	 * @param socialName Game skin of the user
	 */
	public void getUser( GetUserNotificationListener getUserNotification,String socialName) {			
		Friend friend =new Friend();
		friend.getUser(getUserNotification,GapiConfig.getInstance().udid,socialName);
	}
	
	public HashMap<String,StoreModel> getStoreModelList(){
		if(GapiConfig.getInstance()!=null)
			return GapiConfig.getInstance().storeModelList; 
		else 
			return null;
	}
	
	public String getUdid(){
		if(GapiConfig.getInstance()!=null)
			return GapiConfig.getInstance().udid; 
		else 
			return null;
	}

	/**
	 * 
	 * @param getfrindListNotification
	 * @param userName
	 */
	public void getFriends(GetFriendListNotificationListener getfrindListNotification,String userName) {
		Friend friend =new Friend();
		friend.getFriends(getfrindListNotification,userName);
	}

	
	/**
	 * @param resId
	 * @param volume
	 */
	public void playBackgroundMusic(int resId, float volume) {
		if(SoundManager.getInstance() != null){
			SoundManager.getInstance().playBackgroundMusic(resId,volume);
		}
	}
	
	/**
	 * @param resId
	 */
	public void playTickSound(int resId) {
		if(SoundManager.getInstance() != null){
			SoundManager.getInstance().playTickSound(resId);
		}
	}

	public void stopBackgroundMusic() {
		if(SoundManager.getInstance() != null){
			SoundManager.getInstance().stopBackgroundMusic();
		}
	}
	
	public void stopAll() {
		if(SoundManager.getInstance() != null){
			SoundManager.getInstance().stopAll();
		}
	}
	
	public StoreModel getStoreModel(short product_id) {
		if(GapiConfig.getInstance()!=null )
			return GapiConfig.getInstance().getStoreModel(product_id); 
		else 
			return null;
		}
	
	public void fetchStoreItem(StoreItemListener storeItemListener,IStoreItemModel breedItem) {
		MultiZipDownloader mzd=new MultiZipDownloader(storeItemListener);
		mzd.fetchStoreItem(breedItem);
	}

	/**
	* It will add new friend.
	* @param addNotification - callback to be called with success or unable to do request
	* @param udidInput - user name
	* @param gameInput - friend to be added
	*/
	public void addFriend(AddFriendNotificationListener addNotification,String udidInput,String gameInput) {
		Friend friend =new Friend();
		friend.addFriend(addNotification, udidInput, gameInput);
	}
	/**
	* It will edit user .
	* @param editNotification - callback to be called when success or unable to edit user
	* @param udidInput - user name
	* @param socialSkinInput - Unique Identifier for device
	* @param paramsToEdit - game name
	* @param newValue - e-mail of the user
	*/
	public void editUser(EditUserNotificationListener editNotification,String udidInput,String socialSkinInput,String paramsToEdit,String newValue) {
		Friend friend =new Friend();
		friend.editUser(editNotification, udidInput, socialSkinInput, paramsToEdit, newValue);
	}
	
	/**
	* It will Remove Friend.
	* @param removeFriendNotification - call back when success in removing friend or unable to remove
	* @param username - user name
	* @param friendudid - friend to be removed
	*/
	public void deleteFriend(RemoveFriendNotificationListener removeFriendNotification,String username, String friendudid) {
		Friend friend =new Friend();
		friend.deleteFriend(removeFriendNotification, username, friendudid);
		
	}
	
	/**
	 * It will zip the source file.
	 * @param sourcefile
	 * 			Source file which needs to be ziped.
	 * @param savePath
	 * 			Path where zip needs to be stored after being zipped.
	 * @return
	 * 			Status of the zipped file.
	 */
	public Constants.Status zipSourceFile(String sourcefile,String savePath){
		return ZipUtil.zipSourceFile(sourcefile, savePath);
	}

	/**
	 * Method to create Dazzle object and LogEvent.
	 * @see DazzleRequest#LogEvent
	 * @param hmLogParam
	 */
	public void LogEvent(HashMap<DazzleRequest.LogParameters, String> hmLogParam){
	   	 DazzleRequest  dazzleObject = DazzleRequest.getInstance();
	   	 dazzleObject.LogEvent(hmLogParam);
	}
	
	/**
	 * Method to create Dazzle object and LogTransaction.
	 * @see DazzleRequest#LogTransaction
	 * @param hmLogParam
	 */
	public void LogTransaction(HashMap<DazzleRequest.LogParameters, String> hmLogParam){
	   	 DazzleRequest  dazzleObject = DazzleRequest.getInstance();
	   	 dazzleObject.LogTransaction(hmLogParam);
	}
	
	/**
	 * Method to create Dazzle object and LogOffer.
	 * @see DazzleRequest#LogOffer
	 * @param hmLogParam
	 */
	public void LogOffer(HashMap<DazzleRequest.LogParameters, String> hmLogParam){
	   	 DazzleRequest  dazzleObject = DazzleRequest.getInstance();
	   	dazzleObject.LogOffer(hmLogParam);
	}
	
	/**
	 * Method to return Connect Response model.
	 * @return Connect response model
	 */
	public ConnectResponseModel getResponseObject() {
		if(GapiConfig.getInstance() != null)
			return GapiConfig.getInstance().responseObject;
		else
			return null;
	}

	public IExceptionDbHandler getExceptionDbHandler() {
		return exceptionDbHandler;
	}

	public void setExceptionDbHandler(IExceptionDbHandler exceptionDbHandler) {
		this.exceptionDbHandler = exceptionDbHandler;
	}

	public LeaderBoard getLeaderBoard() {
		return leaderBoard;
	}

	public void setLeaderBoard(LeaderBoard leaderBoard) {
		this.leaderBoard = leaderBoard;
	}
	
}
