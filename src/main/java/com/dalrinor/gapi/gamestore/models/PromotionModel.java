/*
 * Stores promotion details and downloads a promotion thumbnail into a folder under the app data
 * directory. Both download methods first check that GapiConfig's current response carries a
 * promotion model. They then start an asynchronous WebDownloader whose inner listener decodes the
 * saved file to a Bitmap, deletes the file and hands the bitmap to the caller's
 * PromotionThumbnailListener. Missing response data, an exception while starting and a failed
 * download each end in onDownloadFail when that listener is not null.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.iconloader.PromotionThumbnailListener;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webdownloader.WebDownloadListener;
import com.dalrinor.gapi.common.webdownloader.WebDownloader;

import java.io.File;

public class PromotionModel
{
	private String promotionID;
	private int promotionFrequency;
	private String promotionText;
	private String promotionURL;
	private String promotionThumbnailURL;
	private String type;
	private String priority;
	private String downloadPath;
	
	/**
	 * Package-visible; each download method replaces it with GapiConfig.getInstance() again, so
	 * the copy taken in the constructor is not relied on.
	 */
	GapiConfig config = null;
	
	
	public PromotionModel()
	{
		// Defaults before the constructor sets its real values: id "0", frequency 0, and no text,
		// URLs, type or priority.
		promotionID = "0";
		promotionFrequency = 0;
		promotionText = null;
		promotionURL = null;
		promotionThumbnailURL = null;
		type = null;
		priority = null;
		downloadPath = "";
		config = null;
		
		// BaseActivity.getContext() must be available when this is constructed, because its
		// data folder holds the download folder.
		downloadPath = AppDataFolder.get() + "/download/promotion";
		
		config = GapiConfig.getInstance();
	}
	
	
	/**
	 * The gameId is passed straight to WebDownloader.getInstance and the file is saved as
	 * promotion.png. The result arrives later and asynchronously through the listener, not as a
	 * return value.
	 */
	public void getPromotionBitmap(PromotionThumbnailListener thumbnailListener,String gameId)
	{
		try
		{
			config = GapiConfig.getInstance();
			ConnectResponseModel responseObject = config.responseObject;
			
			// No download starts unless the stored connect response holds a promotion model.
			if(responseObject==null || responseObject.getPromotionModel()==null)
			{
				GapiLog.i("promotion","responseObject is null");
				if(thumbnailListener!=null)
				{
					thumbnailListener.onDownloadFail();
				}
				return;
			}
			
			WebDownloader downloader = WebDownloader.getInstance(new PromotionThumbnailDownloadListener(thumbnailListener),gameId,0,downloadPath,"promotion.png");
			downloader.startDownloadingAsynchronously();
		}
		catch(Exception e)
		{
			if(thumbnailListener!=null)
			{
				thumbnailListener.onDownloadFail();
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same flow as getPromotionBitmap, but keyed by tokenId and saved as promotiontj.png; a null
	 * or empty tokenId fails at once instead of downloading.
	 */
	public void getPromotionBitmapforTJ(PromotionThumbnailListener thumbnailListener,String tokenId)
	{
		try
		{
			config = GapiConfig.getInstance();
			ConnectResponseModel responseObject = config.responseObject;
			
			if(responseObject==null || responseObject.getPromotionModel()==null)
			{
				GapiLog.i("promotion","responseObject is null");
				if(thumbnailListener!=null)
				{
					thumbnailListener.onDownloadFail();
				}
				return;
			}
			
			if(tokenId != null && !tokenId.equals(""))
			{
				WebDownloader downloader = WebDownloader.getInstance(new PromotionThumbnailDownloadListener(thumbnailListener),tokenId,0,downloadPath,"promotiontj.png");
				downloader.startDownloadingAsynchronously();
			}
			else
			{
				GapiLog.i("promotion","responseObject is null");
				if(thumbnailListener!=null)
				{
					thumbnailListener.onDownloadFail();
				}

				return;
			}
			
		}
		catch(Exception e)
		{
			if(thumbnailListener!=null)
			{
				thumbnailListener.onDownloadFail();
			}
			e.printStackTrace();
		}
	}
	
	
	public void setPromotionID(String promotionID)
	{
		this.promotionID = promotionID;
	}
	
	
	public String getPromotionID()
	{
		return this.promotionID;
	}
	
	
	public void setPromotionFrequency(int promotionFrequency)
	{
		this.promotionFrequency = promotionFrequency;
	}
	
	
	public int getPromotionFrequency()
	{
		return this.promotionFrequency;
	}
	
	
	public void setPromotionText(String promotionText)
	{
		this.promotionText = promotionText;
	}
	
	
	public String getPromotionText()
	{
		return this.promotionText;
	}
	
	
	public void setPromotionURL(String promotionURL)
	{
		this.promotionURL = promotionURL;
	}
	
	
	public String getPromotionURL()
	{
		return this.promotionURL;
	}
	
	
	public void setPromotionThumbnailURL(String promotionThumbnailURL)
	{
		this.promotionThumbnailURL = promotionThumbnailURL;
	}
	
	
	public String getPromotionThumbnailURL()
	{
		return this.promotionThumbnailURL;
	}
	
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	
	public String getType()
	{
		return this.type;
	}
	
	
	public String getPriority() {
		return priority;
	}
	
	
	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	
	/**
	 * Passes WebDownloader callbacks on to the caller's listener; when that listener is null,
	 * results are dropped.
	 */
	private class PromotionThumbnailDownloadListener extends WebDownloadListener
	{
		private PromotionThumbnailListener listener;
		
		public PromotionThumbnailDownloadListener(PromotionThumbnailListener thumbnailListener)
		{
			listener = null;
			listener = thumbnailListener;
		}
		
		@Override
		public void onDownloadCompleted(WebDownloader input,String path, String fileName) 
		{
			// The bitmap is decoded before the file is deleted, so afterwards the image exists
			// only in memory. BitmapFactory.decodeFile returns null for an unreadable file, and
			// that null is still passed to onDownloadComplete.
			String picturePath = path+"/"+fileName;
			
			Bitmap bitmap = null;
			bitmap = BitmapFactory.decodeFile(picturePath);
			
			File f = new File(picturePath);
			f.delete();
			
			GapiLog.i("promotion",picturePath);
			
			if(listener!=null)
			{
				listener.onDownloadComplete(bitmap);
			}
		}
		
		
		@Override
		public void onDownloadFailed(WebDownloader input,Constants.StatusType statusType, String message) 
		{
			GapiLog.i("promotion","fail");
			if(listener!=null)
			{
				listener.onDownloadFail();
			}
		}
	}
	
}
