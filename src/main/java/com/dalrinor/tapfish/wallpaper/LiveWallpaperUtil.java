package com.dalrinor.tapfish.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.tank.Tank;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers that load live wallpaper item images, cache them by key, and copy the current
 * tank into the wallpaper database.
 */
public class LiveWallpaperUtil
{
	private static final String tag = "LiveWallpaperUtil";
	
	/**
	 * This method will return bitmap for the virtual item as parameter 
	 * @param cxt
	 * @param vItem
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(Context cxt, LiveWallpaperDataHelper.LiveWallpaperVirtualItem vItem, String bmpName)
	{
		Bitmap retBmp = null;
		try
		{
			// Uniq Key to Get Bitmap from local.
			String key = vItem.storeID+"_"+vItem.categoryID+"_"+vItem.virtualItemID+"_"+bmpName;
			
			if(vItem.isLocal)
			{
				// The "l_" and "s_" prefixes keep a bundled item and a downloaded item with the
				// same ids apart in the cache. For local items this prefixed key is also the
				// drawable resource name.
				key = "l_"+key;
			}
			else
			{
				key = "s_"+key;
			}
			
			retBmp = TextureManager.getInstance().getBitmapByKey(key);
			
			if (retBmp == null  || retBmp.isRecycled()) 
			{
				// Decodes again on a miss or when the cached bitmap was recycled, then stores the
				// result under the same key.
				retBmp = getNonCachedBitmap(cxt, vItem, bmpName);
				TextureManager.getInstance().cacheBitmapWithKey(key, retBmp);
			}
			
		}
		catch (Exception e) {
			GapiLog.e(tag, e);
		}
		
		// Null when no image was found or an exception was logged.
		return retBmp;
	}
	
	/**
	 * This method will return Bitmap frames for the virtual item as parameter for given range of frame
	 * @param cxt
	 * @param vItem
	 * @param start
	 * @param end
	 * @return the frames found, or null if none
	 */
	public static ArrayList<Bitmap> getBitmapFrames(Context cxt, LiveWallpaperDataHelper.LiveWallpaperVirtualItem vItem, int start, int end)
	{
		ArrayList<Bitmap> frames = new ArrayList<Bitmap>(3);
		
		try
		{
			// Both bounds are inclusive: start 1 and end 3 ask for frames named "1", "2" and "3".
			// Missing frames are skipped, so a list position may not match its frame number.
			for(int i = start; i <= end; i++)
			{
				
				Bitmap bmp = getBitmap(cxt, vItem, i + "");
				
				if(bmp != null)
				{
					frames.add(bmp);
				}
			}
		}
		catch (Exception e) 
		{
			GapiLog.e(tag, e);
		}
		
		// Callers get null rather than an empty list when no frame loaded.
		if(frames.size() != 0)
		{
			return frames;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * This method will do the work of actual decoding of Bitmap either from drawable resources or the download path
	 * @param cxt
	 * @param vItem
	 * @return Bitmap
	 */
	public static Bitmap getNonCachedBitmap(Context cxt, LiveWallpaperDataHelper.LiveWallpaperVirtualItem vItem, String bmpName)
	{
		Bitmap retBmp = null;
		
		try
		{
			// Uniq Key to Get Bitmap from local.
			String key = vItem.storeID+"_"+vItem.categoryID+"_"+vItem.virtualItemID+"_"+bmpName;
			
			if(vItem.isLocal)
			{
				key = "l_"+key;
			}
			else
			{
				key = "s_"+key;
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Without scaling, pixel size does not depend on screen density. RGB_565 uses 2 bytes
			// per pixel instead of 4 and drops alpha.
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inTempStorage = new byte[32 * 1024];
			
			if (vItem.isLocal) 
			{
				// Looks up a drawable named like "l_<store>_<category>_<item>_<name>". Zero means
				// no such resource.
				int resID = cxt.getResources().getIdentifier(key, "drawable", cxt.getPackageName());
				
				if(resID == 0)
				{
					retBmp = null;
				}
				else
				{
					retBmp = BitmapFactory.decodeResource(cxt.getResources(), resID, opts);
				}
			}
			else
			{
				// Downloaded images are read from "<downloadPath>/<bmpName>.png". The cache key
				// plays no part in this path.
				key = vItem.downloadPath + "/" + bmpName + ".png";
				retBmp = BitmapFactory.decodeFile(key,opts);
			}
			
		} 
		catch (Exception e) 
		{
			GapiLog.e(tag, e);
		}
		
		return retBmp;
	}
	
	/**
	 * This method will scan the all bitmap and will return the flag as per existence of bitmaps
	 * @param cxt
	 * @param vItem
	 * @param bmpNames, bmpNames are mapped as per indexes in VirtualItem array(can be variable size)     
	 * @return [true:whole bmp exist];[false: bmp doesn't exist];
	 */
	
	public static boolean isAllBitmapsExists(Context cxt, LiveWallpaperDataHelper.LiveWallpaperVirtualItem vItem, String ... bmpNames)
	{
		boolean isExists = true;
		
		try
		{
			// Stops at the first missing image. With no names given, the result is true. Any
			// exception counts as missing.
			for(String name : bmpNames)
			{
				// Uniq Key to Get Bitmap from local.
			
				
				if(vItem.isLocal)
				{
					String key = "l_"+vItem.storeID+"_"+vItem.categoryID+"_"+vItem.virtualItemID+"_"+name;
					int resID = cxt.getResources().getIdentifier(key, "drawable", cxt.getPackageName());
					
					if(resID == 0)
					{
						isExists = false;
						break;
					}
				}
				else
				{
					String path = vItem.downloadPath + "/" + name + ".png";
					File file = new File(path);
					if(!file.exists())
					{
						isExists = false;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			isExists = false;
			
			GapiLog.e(tag, e);
		}
		
		return isExists;
	}
	
	/**
	 * This method sets the tank information to database
	 * @param cxt
	 * @param currentTank
	 */
	public static void setCurrentTankAsLiveWallpaper(Context cxt, Tank currentTank)
	{

		try
		{

			/* Start to Update The Database */
			if (currentTank == null)
			{
				return;
			}

			// save tank info before populating live wallpaper database
			TapFishDataHelper.getInstance().updateTank(currentTank);

			// start transaction
			LiveWallpaperDataHelper.getInstance(cxt).startTransaction();

			// clean old data from live wallpaper database
			LiveWallpaperDataHelper.getInstance(cxt).clearDatabaseState();

			// insert new data to live wallpaper database
			LiveWallpaperDataHelper.getInstance(cxt).insertFishes(TapFishDataHelper.getInstance().getFishes(currentTank.getTankId()));
			LiveWallpaperDataHelper.getInstance(cxt).insertPlants(TapFishDataHelper.getInstance().getPlants(currentTank.getTankId()));
			LiveWallpaperDataHelper.getInstance(cxt).insertDecorations(TapFishDataHelper.getInstance().getDecorations(currentTank.getTankId()));
			LiveWallpaperDataHelper.getInstance(cxt).insertBackground(TapFishDataHelper.getInstance().getBackgroundByID(currentTank.getBackgroundID()));
			// Only the shower fields and the max z-index go into the wallpaper tank row.
			TankDB mTankDB = new TankDB();
			mTankDB.showerItem = currentTank.getShowerItem();
			mTankDB.showerEnable = currentTank.isShowerEnable();
			mTankDB.showerItemCategory = currentTank.getShowerItemCategory();
			mTankDB.maxZIndex = currentTank.getMaxZIndex();

			LiveWallpaperDataHelper.getInstance(cxt).insertTank(mTankDB);

			// end transaction
			LiveWallpaperDataHelper.getInstance(cxt).endTransaction();

		}
		catch (Exception e)
		{
			GapiLog.e(tag, e);
		}
	
	}

	
}
