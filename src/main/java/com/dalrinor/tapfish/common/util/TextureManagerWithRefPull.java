/*
 * Counts how many callers hold each store item's bitmap, keyed by the store, category and item
 * visible ids joined with underscores. getBitmap raises the count and fetches the bitmap from
 * TextureManager. unRegisterBitmap lowers it and, when it reaches zero, drops the key and
 * unregisters the bitmap with TextureManager. Calls should be paired per item; clearBitmapRef
 * resets all counts without unregistering any bitmaps.
 */
package com.dalrinor.tapfish.common.util;

import android.graphics.Bitmap;

import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;

import java.util.HashMap;

public class TextureManagerWithRefPull
{
	private static TextureManagerWithRefPull instance;
	private HashMap<String, Short> refCountMap = new HashMap<String, Short>();
	
	private TextureManagerWithRefPull() {
		
	}
	
	public static  TextureManagerWithRefPull getInstance()
	{
		if( instance == null )
			instance = new TextureManagerWithRefPull();
		return instance;
	}
	
	public void clearBitmapRef()
	{
		if( refCountMap != null )
			refCountMap.clear();
	}
	
	public Bitmap getBitmap( StoreItemModel itemModel, String encodedString )
	{
		synchronized (this) 
		{
		
			String key = itemModel.getStoreVisibleId() + "_" + itemModel.getCategorVisibleId() + "_" + itemModel.getVisible_id();
			Short refCount = refCountMap.get( key );
			if( refCount != null )
			{			
				refCount = (short) (refCount + 1);
			}
			else
			{
				refCount = 1;
			}
			
			refCountMap.put( key, refCount );
			
			return TextureManager.getInstance().getBitmap(itemModel, encodedString);
		}
	}
	
	public void unRegisterBitmap(StoreItemModel itemModel, String encodedString, Bitmap bmp)
	{
		synchronized (this) 
		{
			String key = itemModel.getStoreVisibleId() + "_" + itemModel.getCategorVisibleId() + "_" + itemModel.getVisible_id();
			Short refCount = refCountMap.get( key );
			// An item with no recorded count, such as one cleared by clearBitmapRef, is ignored
			// and its bitmap is not unregistered.
			if( refCount != null )
			{
				refCount = (short) (refCount - 1);
				if( refCount > 0 )
				{
					refCountMap.put( key, refCount );
				}
				else {
					refCountMap.remove( key );
					TextureManager.getInstance().unRegisterBitmap(bmp);
				}				
			}
		}
	}
}
