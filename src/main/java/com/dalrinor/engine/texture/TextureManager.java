/*
 * Decodes bitmaps from the app's drawable resources or from files on disk and keeps them in two
 * caches, one shared instance being handed out by getInstance. The common cache is keyed by the
 * plain drawable name. The virtual item cache is keyed by a name built from the item's store,
 * category and item ids plus the resource name, prefixed "l_" for local items and "s_" otherwise.
 * Each cached bitmap gets a matching usage entry of 0 that is added and removed with it. The
 * recycle methods recycle cached bitmaps and empty both caches, and the release methods do the
 * same for single keys.
 */
package com.dalrinor.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;

import com.dalrinor.bean.StoreVirtualItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TextureManager {
	  
	/**
	 * Created once on the first getInstance call and reused after that.
	 */
	private static TextureManager textureManager = null;

	private Context context = null;

	/**
	 * Each put here is paired with a put of 0 into commonBitmapResourceUsage under the same key.
	 */
	private HashMap<Object, Bitmap> commonBitmapResource = null;
	private HashMap<Object, Integer> commonBitmapResourceUsage = null;

	/**
	 * Keys look like "l_3_7_12_icon" for a local item or "s_3_7_12_icon" for a stored one; the
	 * value may be null when a file failed to decode.
	 */
	private HashMap<Object, Bitmap> virtualItemBitmapResource = null;
	private HashMap<Object, Integer> virtualItemBitmapResourceUsage = null;

	private TextureManager(Context context){
		this.context = context;

		commonBitmapResource = new HashMap<Object, Bitmap>();
		commonBitmapResourceUsage = new HashMap<Object, Integer>();

		virtualItemBitmapResource = new HashMap<Object, Bitmap>();
		virtualItemBitmapResourceUsage = new HashMap<Object, Integer>();
	}
	
	/**
	 * Only the context passed on the first call is kept; contexts passed on later calls are
	 * ignored.
	 */
	public static TextureManager getInstance(Context context){
		if(textureManager == null)
			textureManager = new TextureManager(context);
		return textureManager;
	}
	
	/**
	 * Flip a bitmap on X axis
	 **/
	public Bitmap getRotateBitmap(StoreVirtualItem virtualItem, String resource){
		// The resource must resolve to a bitmap, since a null result makes getWidth throw a
		// NullPointerException. The cached source stays unchanged, and the mirrored copy is not
		// cached.
		Bitmap bitmap = getBitmap(virtualItem, resource);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		// A scale of -1 on x and 1 on y mirrors the image left to right; createBitmap applies the
		// matrix and filters because the last argument is true.
		mtx.setScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}
	
	/**
	 * Flip a bitmap on X axis
	 **/
	public Bitmap getRotateBitmap(String resource){
		Bitmap bmp = getBitmap(resource);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix mtx = new Matrix();
		mtx.setScale(-1, 1);
		return Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
	}
	

	/**
	 * Gets HashMap Bitmap Resource.
	 */
	public HashMap<Object, Bitmap> getBitmapResource() {
		// Returns the live cache map itself, so changes made by the caller affect the cache.
		return commonBitmapResource;
	}

	/**
	 * Add bitmap to the resource collection.
	 */
	public void addBitmap(String resourceName, Bitmap bitmap) {
		// An existing entry under the same name is replaced without being recycled, and its usage
		// count is reset to 0.
		commonBitmapResource.put(resourceName, bitmap);
		commonBitmapResourceUsage.put(resourceName, 0);
	}

	
	public void freeBitmap(Bitmap bitmap){
		
	}
	
	public void useBitmap(Bitmap bitmap){
		
	}
	
	public void useBitmapFrames(ArrayList<Bitmap> bitmapFrames){
		assert (bitmapFrames != null);
		for(Bitmap bitmap : bitmapFrames)
			useBitmap(bitmap);
	}

	public void freeBitmapFrames(ArrayList<Bitmap> bitmapFrames){
		assert (bitmapFrames != null);
		for(Bitmap bitmap : bitmapFrames)
			freeBitmap(bitmap);
	}
	

	
	
	/**
	 * Virtual item bitmaps are released first, then common ones, and each recycle method also
	 * requests a garbage collection.
	 */
	public void onDestroy(){
		recycleAllVirtualItemResources();	
		recycleAllCommonResources();
		System.gc();
	}
	
	public void recycleAllVirtualItemResources() {
		// The maps are cleared only after the loop, because removing entries while iterating the
		// key set would throw a ConcurrentModificationException.
		Set<Object> virtualItemBitmapResourceKeys = virtualItemBitmapResource.keySet();
		for(Object key : virtualItemBitmapResourceKeys){
			Bitmap bitmap = virtualItemBitmapResource.get(key);
			if(bitmap != null){
				if(!bitmap.isRecycled())
					bitmap.recycle();
			}
		}
		virtualItemBitmapResource.clear();
		virtualItemBitmapResourceUsage.clear();
		System.gc();
	}
	public void recycleAllCommonResources() {
		Set<Object> commonBitmapResourceKeys = commonBitmapResource.keySet();
		for(Object key : commonBitmapResourceKeys){
			Bitmap bitmap = commonBitmapResource.get(key);
			if(bitmap != null){
				if(!bitmap.isRecycled())
					bitmap.recycle();
			}
		}
		commonBitmapResource.clear();
		commonBitmapResourceUsage.clear();
		System.gc();
	}

	public Bitmap getBitmap(String filename){
		Bitmap bitmap = null;
		if(commonBitmapResource.containsKey(filename)){
			bitmap = commonBitmapResource.get(filename);
		}else{
			// getIdentifier returns 0 when no drawable with this name exists in the app package.
			int id = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
			if(id == 0){
				return null;
			}
			Options opts = new Options();
			// ALPHA_8 keeps only the alpha channel, and inScaled false stops the decoder from
			// scaling the image for screen density.
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			opts.inScaled = false;
			bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
			// Cached so that later calls with the same name return this same instance instead of
			// decoding again.
			commonBitmapResource.put(filename, bitmap);
			commonBitmapResourceUsage.put(filename, 0);
		}
		return bitmap;
	}

	public ArrayList<Bitmap> getBitmapFrames(String resource) {
		ArrayList<Bitmap> bitmapFrames = new ArrayList<Bitmap>();

		int i = 1;
		while (true) {

			// Numbers below 10 are zero-padded, so "walk" yields "walk01", "walk02" and so on up
			// to "walk10"; the loop stops at the first name with no drawable.
			String filename = resource
					+ ((i < 10) ? ("0" + i) : i);
			Bitmap bitmap = getBitmap(filename);
			if(bitmap == null){
				break;
			}
			bitmapFrames.add(bitmap);
			i++;
		}
		// An empty list is turned into null, so a null result means not even the first frame
		// exists.
		return bitmapFrames.size() != 0 ? bitmapFrames : null;
	}
	
	/**
	 * Nothing is cached here, so each call decodes a new bitmap. Local items use the "l_" drawable
	 * name, while other items read "<path>/<resource>.png".
	 */
	public Bitmap getNonCachedBitmap(StoreVirtualItem virtualItem, String resource){
		Bitmap bitmap = null;
		Options opts = new Options();
		opts.inScaled = false;
		if (virtualItem.isLocal()) {

			String filename = "l_" + virtualItem.getStoreId() + "_"
					+ virtualItem.getCategoryId()
					+ "_" + virtualItem.getVirtualItemId()
					+ "_" + resource;
			int id = context.getResources().getIdentifier(filename,
					"drawable", context.getPackageName());
			if (id == 0) {
				return null;
			}
			bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
		} else {
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
			bitmap = BitmapFactory.decodeFile(virtualItem.getPath() + "/"
					+ resource + ".png", opts);
		}
		
		return bitmap;
	}
	public Bitmap getNonCachedBitmap(String resource){
		Bitmap bitmap = null;
		Options opts = new Options();
		opts.inScaled = false;
		int id = context.getResources().getIdentifier(resource,
				"drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}
		bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
		
		return bitmap;
	}

	public Bitmap getBitmap(StoreVirtualItem virtualItem, String resource) {
		// For store 3, category 7, item 12 and resource "icon", this builds "3_7_12_icon", which
		// becomes "l_3_7_12_icon" for a local item.
		String filename = virtualItem.getStoreId() + "_"
				+ virtualItem.getCategoryId()
				+ "_" + virtualItem.getVirtualItemId()
				+ "_" + resource;
		if(virtualItem.isLocal())
			filename = "l_" + filename;
		else
			filename = "s_" + filename;
		Bitmap bitmap = null;
		if (virtualItemBitmapResource.containsKey(filename)) {
			bitmap = virtualItemBitmapResource.get(filename);
		} else {
			Options opts = new Options();
			opts.inScaled = false;
			if (virtualItem.isLocal()) {
				int id = context.getResources().getIdentifier(filename,
						"drawable", context.getPackageName());
				if (id == 0) {
					return null;
				}
				bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
				
			} else {
				// The file path uses the item's path and the bare resource name, not the composed
				// key.
				bitmap = BitmapFactory.decodeFile(virtualItem.getPath() + "/"
						+ resource + ".png", opts);
			}
			// The entry is stored even when decoding returned null, so later calls hit this cached
			// null instead of reading the file again.
			virtualItemBitmapResource.put(filename, bitmap);
			virtualItemBitmapResourceUsage.put(filename, 0);
		}
		
		return bitmap;
	}

	/**
	 * Frame names are the bare index with no padding, and missing frames are skipped rather than
	 * ending the loop. For example, indices 1 to 5 with frame 3 missing give four frames.
	 */
	public ArrayList<Bitmap> getBitmapFrames(StoreVirtualItem virtualItem, int startIndex, int endIndex) {
		ArrayList<Bitmap> bitmapFrames = new ArrayList<Bitmap>();
		for(int i = startIndex; i <= endIndex; i++){
			String resource = "" + i;
			Bitmap bitmap = getBitmap(virtualItem, resource);
			if(bitmap != null){
				bitmapFrames.add(bitmap);
			}
		}
		return bitmapFrames.size() != 0 ? bitmapFrames : null;
	}

	public boolean isCached(StoreVirtualItem virtualItem, String resource){
		// Builds the same key as getBitmap(StoreVirtualItem, String), so the two must change
		// together for lookups to match.
		String filename = virtualItem.getStoreId() + "_"
				+ virtualItem.getCategoryId()
				+ "_" + virtualItem.getVirtualItemId()
				+ "_" + resource;
		if(virtualItem.isLocal())
			filename = "l_" + filename;
		else
			filename = "s_" + filename;
		return virtualItemBitmapResource.containsKey(filename);
	}
	
	public boolean isCached(String filename){
		return commonBitmapResource.containsKey(filename);
	}
	
	/**
	 * Checks only that each source exists and decodes nothing; an empty resource list returns
	 * true.
	 */
	public boolean isAllBitmapsExists(StoreVirtualItem virtualItem, String ... resources){
		for(String resource : resources){
			if(virtualItem.isLocal()) {
				String filename = "l_" + virtualItem.getStoreId() + "_"
						+ virtualItem.getCategoryId()
						+ "_" + virtualItem.getVirtualItemId()
						+ "_" + resource;
				
				int id = context.getResources().getIdentifier(filename,
						"drawable", context.getPackageName());
				if (id == 0) {
					return false;
				}
			}	
			else {
				File file = new File(virtualItem.getPath() + "/"
						+ resource + ".png");
				if(!file.exists()){
					return false;
				}
			}
		}
		return true;
	}
	
	public void releaseCachedResources(StoreVirtualItem virtualItem, String ... resources){
		 // The id prefix is built once, and each resource name is appended to it per key.
		 String filename = virtualItem.getStoreId() + "_"
					+ virtualItem.getCategoryId()
					+ "_" + virtualItem.getVirtualItemId();
		 if(virtualItem.isLocal())
				filename = "l_" + filename;
			else
				filename = "s_" + filename;
		for(String resource : resources){
			String key = filename + "_" + resource;
			// Unknown resource names are skipped without error.
			if (virtualItemBitmapResource.containsKey(key)) {
				Bitmap bitmap = virtualItemBitmapResource.get(key);
				if(bitmap != null){
					if(!bitmap.isRecycled())
						bitmap.recycle();
				}
				virtualItemBitmapResource.remove(key);
				virtualItemBitmapResourceUsage.remove(key);
			}
		}
	}
	
	
	public void releaseCachedResource(String resource){
		if (commonBitmapResource.containsKey(resource)) {
			Bitmap bitmap = commonBitmapResource.get(resource);
			if(bitmap != null){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
					bitmap = null;
				}
			}
			// The key is dropped, so getBitmap(String) decodes the bitmap again on the next call.
			commonBitmapResource.remove(resource);
			commonBitmapResourceUsage.remove(resource);
		}
	}
}
