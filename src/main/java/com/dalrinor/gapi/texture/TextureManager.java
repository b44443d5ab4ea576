/*
 * Caches decoded Android bitmaps in one process-wide instance, keyed by strings and held only
 * through weak references, so the garbage collector may drop an entry's bitmap while its key stays
 * in the table. Loaders build a key, often from a store item's store, category and visible ids
 * with an "l_" (local) or "s_" (downloaded) prefix. If a live bitmap is cached under that key they
 * return it; otherwise they decode one from a drawable resource or a file and register it. Derived
 * variants (mirrored, greyscale, scaled, white silhouette) are cached under suffixed keys.
 * Unregistering queues a bitmap in a pool that the Remover thread, started by the constructor,
 * recycles every 500 ms under the manager's lock.
 */
package com.dalrinor.gapi.texture;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.dalrinor.gapi.GapiDownloadManager.ResourceDownloadUtil;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class TextureManager {

	private static final String tag = "TextureManager";
	/**
	 * Created lazily by getInstance and cleared by removeInstance.
	 */
	private static TextureManager textureManager = null;
	/**
	 * Values are weak references, so a key can outlive its bitmap; every lookup must check get()
	 * for null before use.
	 */
	private Hashtable<String, WeakReference<Bitmap>> bitmapRegisterByName = new Hashtable<String, WeakReference<Bitmap>>();
	private Remover poolCleaner = new Remover();
	/**
	 * Bitmaps waiting to be recycled; filled by unRegisterBitmap and drained by Remover, both
	 * while holding this manager's lock.
	 */
	private ArrayList<Bitmap> recyleBitmapPool = new ArrayList<Bitmap>();

	/**
	 * Each construction starts a new Remover thread, so getInstance after removeInstance starts
	 * another one.
	 */
	private TextureManager() {
		poolCleaner.start();
	}

	public static TextureManager getInstance() {
		if (textureManager == null) {
			textureManager = new TextureManager();
		}

		return textureManager;

	}

	/**
	 * Drops the static reference and stops the Remover thread started by the constructor.
	 */
	public static void removeInstance(){
		if (textureManager != null) {
			textureManager.poolCleaner.interrupt();
		}
		textureManager = null;
	}

	public void onDestroy() {
	}

	/**
	 * A null name or bitmap is ignored. Reusing a name replaces the old entry without recycling
	 * the bitmap it held.
	 */
	public void registerBitmap(Bitmap bitmap, String name) {
		synchronized (this) {
			if (name != null && bitmap != null) {
				WeakReference<Bitmap> wrb = new WeakReference<Bitmap>(bitmap);
				bitmapRegisterByName.put(name, wrb);
			}
		}
	}

	/**
	 * Each bitmap is keyed by its own toString(); a null element throws NullPointerException here.
	 */
	public void registerBitmaps(ArrayList<Bitmap> bitmaps) {
		for (Bitmap bmp : bitmaps) {
			registerBitmap(bmp, bmp.toString());
		}
	}

	public void unRegisterBitmaps(ArrayList<Bitmap> bitmaps) {
		for (Bitmap bmp : bitmaps) {
			unRegisterBitmap(bmp);
		}
	}

	/**
	 * Scans every entry and compares by identity. A match that is not yet recycled is queued for
	 * Remover, so the caller must stop drawing it. If the same bitmap sits under several keys,
	 * only one entry is removed per call. A null bitmap does nothing.
	 */
	public void unRegisterBitmap(Bitmap bitmap) {
		synchronized (this) {
			String keyToRemove = "";
			if(bitmap != null){
				Set<String> keys = bitmapRegisterByName.keySet();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Bitmap bmp =  bitmapRegisterByName.get(key).get();
					if(bmp == bitmap){
						keyToRemove = key;
						if(bitmap != null && !bitmap.isRecycled()){
							if(recyleBitmapPool != null)
							recyleBitmapPool.add(bitmap);
							break;
						}
					}
				}
				// Removal happens after the loop so the key set is not changed while it is being
				// iterated.
				bitmapRegisterByName.remove(keyToRemove);
			}
		}
	}

	/**
	 * Unlike unRegisterBitmap, this recycles at once on the calling thread instead of going
	 * through the pool.
	 */
	public void unRegisterAllBitmaps() {
		synchronized (this) {
			Set<String> keys = bitmapRegisterByName.keySet();
			for (String key : keys) {
				Bitmap bitmap = bitmapRegisterByName.get(key).get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			bitmapRegisterByName.clear();
		}

	}

	/**
	 * Counts keys, including those whose bitmap has already been collected.
	 */
	public int getRegisteredBitmapCount() {
		return bitmapRegisterByName.size();
	}

	/**
	 * Mirrors the image horizontally (scale x by -1); it does not rotate it. For item name "Hat"
	 * and filename "2" the key is "Hat_2_rotated". The source is loaded without registering it. If
	 * it cannot be loaded, the NullPointerException is caught and null is returned.
	 */
	public Bitmap getRotateBitmap(StoreItemModel storeModel, String filename){
		Bitmap b = null;
		String key = "";
		try {
			key = storeModel.getName()+"_"+filename+"_rotated";
			if (isCached(key)) {
				b = getBitmapByKey(key);
			} else {
				
				Bitmap source = getBitmap(storeModel, filename,false);
				int w = source.getWidth();
				int h = source.getHeight();
				
		
				Matrix mtx = new Matrix();
		        mtx.setScale(-1,1);
				
				// The final true turns on filtering while transforming.
				b = Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
				// Save flip bitmap in cache
				registerBitmap(b, storeModel.getName()+"_"+filename+"_rotated");
				
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
		}
		return b;
	}

	/**
	 * Releases frames min..max inclusive. For a local item with ids 3, 7, 12 and min 1, max 2, it
	 * releases keys "l_3_7_12_1" and "l_3_7_12_2". The first exception ends the whole loop.
	 */
	public void releaseCachedResources(StoreItemModel itemModel, int min,
			int max) {
		for (int i = min; i <= max; i++) {
			try {
				String filename = (itemModel.isLocal() ? "l_" : "s_")
						+ itemModel.getStoreVisibleId() + "_"
						+ itemModel.getCategorVisibleId() + "_"
						+ itemModel.getVisible_id() + "_" + i;
				if (filename != null
						&& bitmapRegisterByName.containsKey(filename)) {

					// The referent may already be collected; unRegisterBitmap then receives null
					// and does nothing.
					Bitmap b = bitmapRegisterByName.get(filename).get();
					unRegisterBitmap(b);
				}
			} catch (Exception e) {
				GapiLog.e(tag, e);
				return;
			}
		}
		return;

	}

	public Bitmap getBitmap(String filename) {
		return getBitmap(filename, true);
	}

	/**
	 * The name is first looked up as a drawable resource in the app package. Only when that gives
	 * id 0 is it decoded as a file path. A failed decode yields null, and registerBitmap ignores
	 * null.
	 */
	public Bitmap getBitmap(String filename, boolean registered) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			if (isCached(filename)) {
				bitmap = bitmapRegisterByName.get(filename).get();
			}

			if (bitmap == null || bitmap.isRecycled()) {
				int id = BaseActivity.getContext().getResources()
						.getIdentifier(filename, "drawable",
								BaseActivity.getContext().getPackageName());
				// Prefers 2 bytes per pixel. inScaled false and zero densities keep the decoded
				// size equal to the source pixel size, with no density scaling.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inScaled = false;
				options.inTempStorage = new byte[32 * 1024];// 32k is buffer size
				options.inDensity = 0;
				options.inTargetDensity = 0;
				if (id == 0){	
					bitmap = BitmapFactory.decodeFile(filename,
							options);
				}
				else{
					bitmap = BitmapFactory.decodeResource(
							BaseActivity.getContext().getResources(), id, options);
				}
				
				if (registered){
					registerBitmap(bitmap, filename);
				}
			}

		} catch (Exception e) {
			GapiLog.e(tag, e);
		}
		return bitmap;
	}

	/**
	 * The key has no l_/s_ prefix: store_category_visible plus "_store" for local items or
	 * "_thumb" otherwise. A local thumbnail comes through getBitmap(itemModel, "store"), which
	 * also registers it under "l_..._store", so it ends up under two keys.
	 */
	public Bitmap getThumbnail(StoreItemModel itemModel) {
		Bitmap bitmap = null;

		try {
			String filename = itemModel.getStoreVisibleId() + "_"
					+ itemModel.getCategorVisibleId() + "_"
					+ itemModel.getVisible_id();

			if (itemModel.isLocal()) {

				filename = filename + "_store";

			} else {
				filename = filename + "_thumb";

			}

			if (isCached(filename)) {
				bitmap = bitmapRegisterByName.get(filename).get();
			}

			if (bitmap == null || bitmap.isRecycled()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTempStorage = new byte[32 * 1024]; // 32k is buffer size

				if (itemModel.isLocal()) {

					bitmap = getBitmap(itemModel, "store");

				} else {

					// Downloaded thumbnails are read from thumb.png in the item's thumbnail
					// directory. They are loaded unregistered and then cached only under the
					// "_thumb" key.
					bitmap = getBitmap(itemModel.getThumbnailPath() +"/thumb.png", false);
				}

				registerBitmap(bitmap, filename);
			}

		} catch (Exception e) {
			GapiLog.e(tag, e);
		}

		return bitmap;
	}

	/**
	 * Builds and caches a greyscale copy under filename + "_grey", keeping each pixel's alpha. The
	 * original is loaded without registering it.
	 */
	public Bitmap getBitmapGreyOut(String filename){
		Bitmap bitmap = null;
		String greyOutFileName = filename + "_grey";
		try {
			if (isCached(greyOutFileName)) {
				bitmap = bitmapRegisterByName.get(greyOutFileName).get();
			}
			if (bitmap == null ||bitmap.isRecycled()) {
				Bitmap originalBitmap = getBitmap(filename, false);
				if (originalBitmap != null) {
					Config config = originalBitmap.getConfig();
					if (config == null) {
						// Used when the source format has no Config value.
						config = Bitmap.Config.ARGB_4444;
					}
					bitmap = Bitmap.createBitmap(originalBitmap.getWidth(),originalBitmap.getHeight(), config);

					for (int x = 0; x < originalBitmap.getWidth(); ++x) {
						for (int y = 0; y < originalBitmap.getHeight(); ++y) {
							int pixelColor = originalBitmap.getPixel(x, y);
							int pixelAlpha = Color.alpha(pixelColor);
							float pixelRed = Color.red(pixelColor) * 0.3f;
							float pixelGreen = Color.green(pixelColor) * .59f;
							float pixelBlue = Color.blue(pixelColor) * .11f;
							// Weighted luminance. For example, RGB (200, 100, 50) gives 60 + 59 +
							// 5.5 = 124.5, truncated to 124.
							int pixelBW = (int) (pixelRed + pixelGreen + pixelBlue);
							int newPixel = Color.argb(pixelAlpha, pixelBW, pixelBW, pixelBW);
							bitmap.setPixel(x, y, newPixel);
						}
					}
				}

				registerBitmap(bitmap, greyOutFileName);
			}
		}catch (Exception e) {
			GapiLog.e(tag, e);
		}
		return bitmap;
	}


	/**
	 * Loads frames named with a two-digit number below 10 and the plain number after that: "run"
	 * gives run01 … run09, run10. Each frame is registered. Loading stops at the first frame that
	 * gives null, and the method returns null if there are no frames.
	 */
	public ArrayList<Bitmap> getBitmapFrames(String filename) {
		ArrayList<Bitmap> alBitmap = new ArrayList<Bitmap>(3);
		try {

			// Frames are numbered from 01 upwards until the first missing one
			for (int i = 1; ; i++) {
				String frameName = filename + ((i < 10) ? "0" + i : i);

				Bitmap bitmap = getBitmap(frameName);
				if (bitmap == null) {
					return (alBitmap.size() != 0 ? alBitmap : null);
				} else {
					alBitmap.add(bitmap);
				}
			}

		} catch (Exception e) {
			GapiLog.e(tag, e);
		}

		return (alBitmap.size() != 0 ? alBitmap : null);
	}
	
	/**
	 * Not registering the result is the only difference; a live bitmap already cached under the
	 * key is still returned.
	 */
	public Bitmap getNonCachedBitmap(StoreItemModel itemModel,
			String fileName) {
		return getBitmap(itemModel, fileName, false);
	}
	
	public Bitmap getNonCachedBitmap(String absoluteFileName) {
		return getBitmap(absoluteFileName, false);
	}

	public Bitmap getBitmap(StoreItemModel itemModel, String fileName) {
		return getBitmap(itemModel, fileName, true);
	}

	/**
	 * For a local item with ids 3, 7, 12 and fileName "store", the key is "l_3_7_12_store" and is
	 * also the drawable name. Downloaded items decode getPath()/fileName.png and are cached under
	 * the "s_" key.
	 */
	public Bitmap getBitmap(StoreItemModel itemModel, String fileName,
			boolean registered) {
		Bitmap bitmap = null;
		try {
			String filename = itemModel.getStoreVisibleId() + "_"
					+ itemModel.getCategorVisibleId() + "_"
					+ itemModel.getVisible_id() + "_" + fileName;

			if (itemModel.isLocal()) {

				filename = "l_" + filename;

			} else {
				filename = "s_" + filename;

			}

			if (isCached(filename)) {
				bitmap = bitmapRegisterByName.get(filename).get();
			}

			if (bitmap == null || bitmap.isRecycled()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTempStorage = new byte[32 * 1024]; // 32k
																// is
																// buffer
																// size

				if (itemModel.isLocal()) {

					int id = BaseActivity.getContext().getResources()
							.getIdentifier(filename, "drawable",
									BaseActivity.getContext().getPackageName());

					// A missing local drawable returns null at once, before anything is
					// registered.
					if (id == 0)
						return null;

					bitmap = BitmapFactory.decodeResource(BaseActivity
							.getContext().getResources(), id, options);

				} else {

					bitmap = BitmapFactory.decodeFile(itemModel.getPath()
							+ "/" + fileName + ".png", options);

				}
				if (registered)
					registerBitmap(bitmap, filename);
			}

		} catch (Exception e) {
			GapiLog.e(tag, e);
		}

		return bitmap;
	}

	/**
	 * Same greyscale conversion as getBitmapGreyOut(String), keyed by the item key plus "_grey".
	 */
	public Bitmap getBitmapGreyOut(StoreItemModel itemModel,String fileName){
		Bitmap bitmap = null;
		String filename;
		try {
			filename = itemModel.getStoreVisibleId() + "_"
					+ itemModel.getCategorVisibleId() + "_"
					+ itemModel.getVisible_id() + "_" + fileName;

			if (itemModel.isLocal()) {
				filename = "l_" + filename;
			} else {
				filename = "s_" + filename;
			}

			String greyOutFileName = filename + "_grey";

			if (isCached(greyOutFileName)) {
				bitmap = bitmapRegisterByName.get(greyOutFileName).get();
			}

			if (bitmap == null ||
					bitmap.isRecycled()) {
				Bitmap originalBitmap = getBitmap(itemModel,fileName,false);
				if (originalBitmap != null) {
					Config config = originalBitmap.getConfig();
					if (config == null) {
						config = Bitmap.Config.ARGB_4444;
					}
					bitmap = Bitmap.createBitmap(originalBitmap.getWidth(),originalBitmap.getHeight(), config);

					for (int x = 0; x < originalBitmap.getWidth(); ++x) {
						for (int y = 0; y < originalBitmap.getHeight(); ++y) {
							int pixelColor = originalBitmap.getPixel(x, y);
							int pixelAlpha = Color.alpha(pixelColor);
							float pixelRed = Color.red(pixelColor) * 0.3f;
							float pixelGreen = Color.green(pixelColor) * .59f;
							float pixelBlue = Color.blue(pixelColor) * .11f;
							int pixelBW = (int) (pixelRed + pixelGreen + pixelBlue);
							int newPixel = Color.argb(pixelAlpha, pixelBW, pixelBW, pixelBW);
							bitmap.setPixel(x, y, newPixel);
						}
					}
				}

				registerBitmap(bitmap, greyOutFileName);
			}
		}catch (Exception e) {
			GapiLog.e(tag, e);
		}
		return bitmap;
	}

	/**
	 * Range min..max is inclusive. Unlike getBitmapFrames(String), missing frames are skipped
	 * rather than ending the loop. Frames that are not cached are loaded and registered through
	 * getBitmap(itemModel, name).
	 */
	public ArrayList<Bitmap> getBitmapFrames(StoreItemModel itemModel,
			int min, int max) {
		ArrayList<Bitmap> alBitmap = new ArrayList<Bitmap>(3);

		try {
			for (int i = min; i <= max; i++) {
				String filename = "" + i;
				filename = itemModel.getStoreVisibleId() + "_"
						+ itemModel.getCategorVisibleId() + "_"
						+ itemModel.getVisible_id() + "_" + filename;

				if (itemModel.isLocal()) {

					filename = "l_" + filename;

				} else {
					filename = "s_" + filename;

				}
				Bitmap b = null;
				if (isCached(filename)) {
					b = bitmapRegisterByName.get(filename).get();
				} else {
					b = getBitmap(itemModel, "" + i);
				}
				if (b != null) {
					alBitmap.add(b);
				}
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
		}

		return (alBitmap.size() != 0 ? alBitmap : null);
	}

	/**
	 * True only when every key in min..max holds a live bitmap. When min > max the loop never runs
	 * and the result is false.
	 */
	public boolean bitmapFramesExist(StoreItemModel itemModel,
			int min, int max) {
		boolean exist = false;
		for (int i = min; i <= max; i++) {
			String filename = "" + i;
			filename = itemModel.getStoreVisibleId() + "_"
					+ itemModel.getCategorVisibleId() + "_"
					+ itemModel.getVisible_id() + "_" + filename;

			if (itemModel.isLocal()) {

				filename = "l_" + filename;

			} else {
				filename = "s_" + filename;

			}

			if (!isCached(filename)) {
				exist = false;
				break;
			}
			exist = true;
		}

		return exist;
	}

	/**
	 * The original is fetched, and registered under filename, even when the scaled copy is already
	 * cached. The key is filename_scaled_width_height. A null original makes createScaledBitmap
	 * throw; that is caught and null is returned.
	 */
	public Bitmap getScaledBitmap(String filename, int width, int height) {
		Bitmap bitmap = null;
		try {
			String key = filename + "_scaled_" + width + "_" + height;
			Bitmap originalBitmap = getBitmap(filename);
			if (isCached(key)) {
				bitmap = bitmapRegisterByName.get(key).get();
			}
			if (bitmap == null ||bitmap.isRecycled()) {
				bitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
				registerBitmap(bitmap, key);
			}
		}catch (Exception e) {
			GapiLog.e(tag, e);
		}

		return bitmap;
	}

	/**
	 * Produces an all-white silhouette that keeps only the source alpha, then scales it. The key
	 * has no l_/s_ prefix and no size, so a cached silhouette comes back at whatever size was
	 * first requested.
	 */
	public Bitmap getWhiteBitmap(StoreItemModel itemModel,Bitmap originalBitmap,int width, int height) {
		Bitmap bitmap = null;
		try {
			if(originalBitmap == null)return null;

			String filename = itemModel.getStoreVisibleId() + "_"+ itemModel.getCategorVisibleId() + "_"+ itemModel.getVisible_id()+"_white";

			if (isCached(filename)) {
				bitmap = bitmapRegisterByName.get(filename).get();
			}

			if (bitmap == null || bitmap.isRecycled()) {


				Config config = originalBitmap.getConfig();
				if (config == null) {
					config = Bitmap.Config.ARGB_4444;
				}
				bitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
						originalBitmap.getHeight(), config);

				for (int x = 0; x < originalBitmap.getWidth(); ++x) {
					for (int y = 0; y < originalBitmap.getHeight(); ++y) {
						int pixelColor = originalBitmap.getPixel(x, y);
						int pixelAlpha = Color.alpha(pixelColor);
						int newPixel = Color.argb(pixelAlpha, 255, 255, 255);
						bitmap.setPixel(x, y, newPixel);
					}
				}
				// The full-size intermediate is replaced by the scaled copy; only the scaled copy
				// is registered.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				registerBitmap(bitmap, filename);
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
		}

		return bitmap;
	}

	/**
	 * Uses the same l_/s_ key scheme as getBitmap(itemModel, ...). It tests only that the weak
	 * reference is live, so a recycled bitmap that is still referenced counts as cached.
	 */
	public boolean isCached(StoreItemModel itemModel,
			String keyname) {
		boolean isExist = false;
		String filename = "";
		if(itemModel != null){
			filename = itemModel.getStoreVisibleId()+ "_"+ itemModel.getCategorVisibleId()+ "_" + itemModel.getVisible_id()+ "_" + keyname;

			if (itemModel.isLocal()) {

				filename = "l_" + filename;

			} else {
				filename = "s_" + filename;

			}
		}

		if (filename != null
				&& bitmapRegisterByName.containsKey(filename)) {

			WeakReference<Bitmap> b = bitmapRegisterByName
					.get(filename);

			isExist = (b.get() != null);

		}
		return isExist;
	}

	public boolean isCached(String filename) {
		boolean isExist = false;

		if (filename != null
				&& bitmapRegisterByName.containsKey(filename)) {

			WeakReference<Bitmap> b = bitmapRegisterByName
					.get(filename);

			isExist = (b.get() != null);

		}
		return isExist;
	}

	/**
	 * Checks the sources, not the cache. Local names must exist as drawables. Downloaded items
	 * need a non-empty "default_zip" resource id, and each file must exist as getPath()/name.png.
	 * A missing file deletes the whole item directory and clears its path. No names gives true;
	 * any exception gives false.
	 */
	public boolean isAllBitmapsExists(StoreItemModel itemModel,
			String... filenames) {

		try {
			for (String filename : filenames) {
				if (itemModel.isLocal()) {

					filename = "l_" + itemModel.getStoreVisibleId() + "_"
							+ itemModel.getCategorVisibleId() + "_"
							+ itemModel.getVisible_id() + "_" + filename;

					int id = BaseActivity.getContext().getResources()
							.getIdentifier(filename, "drawable",
									BaseActivity.getContext().getPackageName());

					if (id == 0)
						return false;

				} else {

					

					String id = itemModel.getResourceForType("default_zip").getId();
					
					if(id.equals("")){
						itemModel.setPath("");
						GapiLog.e("Invalid Resource Data","Name: "+itemModel.getName()+", Store Id: "+itemModel.getStoreVisibleId());
						return false;
					}
					
					File file = new File(itemModel.getPath() + "/" + filename
							+ ".png");
					if (!file.exists()) {
						
						if(!itemModel.getPath().equalsIgnoreCase("")){
							File dir = new File(itemModel.getPath());
							ResourceDownloadUtil.deleteDir(dir);
							itemModel.setPath("");
						}
						return false;
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
		return true;
	}

	/**
	 * Releases each named resource under the item's l_/s_ key, e.g. "s_3_7_12_" + resource.
	 */
	public void releaseCachedResources(StoreItemModel itemModel,
			String... resources) {
		String filename = itemModel.getStoreVisibleId() + "_"
				+ itemModel.getCategorVisibleId() + "_"
				+ itemModel.getVisible_id();

		if (itemModel.isLocal()) {

			filename = "l_" + filename;

		} else {
			filename = "s_" + filename;

		}
		for (String resource : resources) {
			String key = filename + "_" + resource;
			if (key != null
					&& bitmapRegisterByName.containsKey(key)) {

				Bitmap b = bitmapRegisterByName.get(key)
						.get();

				unRegisterBitmap(b);
			}
		}
	}

	public void releaseCachedResource(String filename) {
		if (filename != null
				&& bitmapRegisterByName.containsKey(filename)) {

			Bitmap b = bitmapRegisterByName.get(filename)
					.get();

			unRegisterBitmap(b);
		}
	}

	/**
	 * Same count as getRegisteredBitmapCount.
	 */
	public int getTotalActiveBitmaps() {

		return bitmapRegisterByName.size();

	}

	/**
	 * Each live key is added after a newline, so a non-empty result starts with "\n".
	 */
	public String getActiveBitmapNames() {
		String names = "";
		Set<String> keys = bitmapRegisterByName.keySet();
		for (String key : keys) {
			if(bitmapRegisterByName.get(key).get() != null){
				names = names + "\n" + key;
			}			
		}
		return names;

	}

	/**
	 * Returns the referent without checking whether it has been recycled.
	 */
	public Bitmap getBitmapByKey(String key) {
		return (bitmapRegisterByName.get(key) != null) ? bitmapRegisterByName.get(key).get() : null;

	}

	public void cacheBitmapWithKey(String key, Bitmap bitmap) {
		registerBitmap(bitmap, key);

	}

	// Background thread that recycles bitmaps queued by unRegisterBitmap
	private class Remover extends Thread{
		@Override
		public void run() {

			while(true){
				synchronized (TextureManager.this) {
				int c = recyleBitmapPool.size();
				if(c > 0){
					Bitmap b = null;
					for(int i=0;i< c;i++){
						if(recyleBitmapPool.get(i) != null){
							b = recyleBitmapPool.get(i);
							if(b!= null && !b.isRecycled()){
								b.recycle();
							}
						}
					}
					recyleBitmapPool.clear();
				}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					GapiLog.e(tag, e);
					return;
				}
			}
		}
	}
	/**
	 * True while unregistered bitmaps are still waiting for Remover's next pass.
	 */
	public boolean isRecyclePoolAvailable(){
		return (recyleBitmapPool!=null && recyleBitmapPool.size() > 0); 
	}
}
