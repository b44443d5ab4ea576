/*
 * Caches Android bitmaps by string key in a table of weak references, decoding them from drawable
 * resources or files when a lookup misses. Store-item keys are built as an "l_" (local) or "s_"
 * prefix, then store, category and visible ids and the resource, joined by underscores; derived
 * images add "_rotated" or "_grey". Unregistering hands a bitmap to a pool that a background
 * Remover2 thread recycles every 500 ms, with both sides locking the manager. One shared instance
 * is made lazily by getInstance, and removeInstance stops its thread and drops it, so the next
 * getInstance starts a fresh table and thread.
 */
package com.dalrinor.gapi.texture;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds bitmaps only weakly, so an entry can outlive its bitmap; each lookup treats a cleared or
 * recycled referent as a miss and decodes again.
 */
public class TextureManager2 {

	private static final String tag = "TextureManager";
	/**
	 * Set lazily by getInstance and cleared by removeInstance.
	 */
	private static TextureManager2 textureManager = null;

	/**
	 * Keys are drawable names, file paths or built item keys; put on an existing key replaces the
	 * old reference.
	 */
	private Hashtable<String, WeakReference<Bitmap>> bitmapRegisterByName;

	private Remover2 poolCleaner;
	/**
	 * Filled by unRegisterBitmap and emptied by each Remover2 sweep, both under the manager's
	 * monitor.
	 */
	private ArrayList<Bitmap> recyleBitmapPool;

	private TextureManager2() {

		bitmapRegisterByName = new Hashtable<String, WeakReference<Bitmap>>();
		poolCleaner = new Remover2();
		recyleBitmapPool = new ArrayList<Bitmap>();
		if (poolCleaner == null) {

			poolCleaner = new Remover2();

		}
		// The recycler thread starts here and loops until removeInstance interrupts it.
		poolCleaner.start();
	}

	public static TextureManager2 getInstance() {

		if (textureManager == null) {

			textureManager = new TextureManager2();

		}

		return textureManager;

	}

	/**
	 * The interrupt makes the thread's sleep throw, so its loop logs and returns.
	 */
	public static void removeInstance() {
		if (textureManager != null) {
			textureManager.poolCleaner.interrupt();
		}
		textureManager = null;
	}

	/**
	 * A null name or bitmap is ignored, so failed decodes never create entries.
	 */
	public void registerBitmap(Bitmap bitmap, String name) {

		if (name == null || bitmap == null) {

			return;

		}

		WeakReference<Bitmap> wrb = new WeakReference<Bitmap>(bitmap);
		bitmapRegisterByName.put(name, wrb);
	}

	/**
	 * Each bitmap is keyed by its own toString text; a null element throws NullPointerException.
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
	 * Matches by object identity, not equals, queues a live match for recycling and removes its
	 * key, all under the lock the recycler sweep also takes. A null bitmap does nothing.
	 */
	public void unRegisterBitmap(Bitmap bitmap) {
		synchronized (this) {
			if (bitmap != null) {
				Iterator<String> iter = bitmapRegisterByName.keySet().iterator();

				String keyToRemove = "";
				while (iter.hasNext()) {

					String key = iter.next();

					Bitmap bmp = bitmapRegisterByName.get(key).get();

					if (bmp == bitmap) {

						keyToRemove = key;
						// A recycled match is not queued again; scanning goes on and the last such
						// key found is still removed after the loop.
						if ((bitmap == null) || ((bitmap.isRecycled()))) {
							continue;
						}
						if (recyleBitmapPool != null) {
							recyleBitmapPool.add(bitmap);
						}

						// For a bitmap not yet recycled, only the first matching key is removed
						// even if the same bitmap sits under several names.
						break;

					}

				}

				bitmapRegisterByName.remove(keyToRemove);
			}
		}
	}

	/**
	 * Recycles every live bitmap at once on the calling thread, bypassing the pool, then empties
	 * the table.
	 */
	public void unRegisterAllBitmaps() {

		for (String key : bitmapRegisterByName.keySet()) {

			Bitmap bitmap = bitmapRegisterByName.get(key).get();

			if ((bitmap == null) || ((bitmap.isRecycled()))) {

				continue;

			}

			bitmap.recycle();

		}

		bitmapRegisterByName.clear();

	}

	/**
	 * Counts every entry, including ones whose weak referent has been cleared.
	 */
	public int getRegisteredBitmapCount() {

		return bitmapRegisterByName.size();
	}

	/**
	 * Builds a horizontally mirrored copy of the item's image and caches it under
	 * "<name>_<resource>_rotated"; the source is loaded and cached by getBitmap(item, resource).
	 * If the source is missing, getWidth on null throws, is logged, and null is returned.
	 */
	public Bitmap getRotateBitmap(StoreItemModel virtualItem, String resource) {

		Bitmap bitmap = null;
		Bitmap sourceBitmap = null;
		try {

			String key = virtualItem.getName() + "_" + resource + "_rotated";
			if (isCached(key)) {

				bitmap = getBitmapByKey(key);

			} else {

				sourceBitmap = getBitmap(virtualItem, resource);
				int w = sourceBitmap.getWidth();
				int h = sourceBitmap.getHeight();
				Matrix mtx = new Matrix();
				// An x scale of -1 flips the image; createBitmap shifts the result back into a w
				// by h bitmap, so in a 100-pixel-wide image column 0 ends up at column 99.
				mtx.setScale(-1f, 1f);
				bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, mtx, true);
				registerBitmap(bitmap, virtualItem.getName() + "_" + resource + "_rotated");

			}

		} catch (Exception e) {

			GapiLog.e(tag, e);
		}

		return bitmap;

	}

	/**
	 * Does nothing; the recycler thread is stopped only by removeInstance.
	 */
	public void onDestroy() {
	}

	/**
	 * The keys tried are the item's frame keys, as getBitmapFrames caches them. Both ends are
	 * included.
	 */
	public void releaseCachedResources(StoreItemModel virtualItem, int startNumber, int endNumber) {

		int limit = 0;
		try {
			for (limit = startNumber; limit <= endNumber; limit++) {

				String name = "";
				String resource = String.valueOf(limit);
				// Frame numbers are not zero-padded, e.g. a local item with ids 3, 7, 12 and frame
				// 5 gives "l_3_7_12_5".
				name = (virtualItem.isLocal() ? "l_" : "s_") + virtualItem.getStoreVisibleId() + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;

				if (name != null && bitmapRegisterByName.containsKey(name)) {
					Bitmap bitmap = bitmapRegisterByName.get(name).get();
					// The bitmap goes to the recycle pool rather than being recycled here.
					unRegisterBitmap(bitmap);

				}

			}

		} catch (Exception e) {

			GapiLog.e(tag, e);

		}

	}

	/**
	 * Returns the cached bitmap when live; otherwise decodes the name as a drawable of the app
	 * package, or as a file path, and caches the result. A failed decode returns null and is not
	 * cached; exceptions are logged.
	 */
	public Bitmap getBitmap(String name) {

		Bitmap bitmap = null;
		Log.i("TextureManage2", "///getting " + name);
		try {
			int resId;
			Options opt;

			opt = new Options();

			if (isCached(name)) {

				bitmap = bitmapRegisterByName.get(name).get();

			}

			if ((bitmap == null) || ((bitmap.isRecycled()))) {
				resId = BaseActivity.getContext().getResources().getIdentifier(name, "drawable", BaseActivity.getContext().getPackageName());
				// RGB_565 stores two bytes per pixel and drops alpha; inScaled false and zero
				// densities keep the decoded size equal to the source pixels.
				opt.inPreferredConfig = Config.RGB_565;
				opt.inScaled = false;
				// A 32 KB scratch buffer is handed to the decoder for each decode.
				opt.inTempStorage = new byte[32 * 1024];
				opt.inDensity = 0;
				opt.inTargetDensity = 0;

				// Not a drawable resource: treat the name as a file path
				if (resId == 0) {
					bitmap = BitmapFactory.decodeFile(name, opt);
				} else {
					bitmap = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), resId, opt);

				}
				registerBitmap(bitmap, name);
			}

		} catch (Exception e) {

			GapiLog.e(tag, e);
		}
		return bitmap;

	}

	/**
	 * Returns a greyscale copy of the named bitmap, cached under name plus "_grey". If the
	 * original cannot be loaded, null is returned and nothing is cached.
	 */
	public Bitmap getBitmapGreyOut(String name) {

		String greyName = name + "_grey";
		Bitmap bitmap = null;
		try {

			if (isCached(greyName)) {
				bitmap = bitmapRegisterByName.get(greyName).get();
			}
			if ((bitmap == null) || ((bitmap.isRecycled()))) {

				Bitmap originalBitmap = getBitmap(name);

				if (originalBitmap != null) {

					Config c = originalBitmap.getConfig();
					// A bitmap with no reported config gets an ARGB_4444 copy.
					if (c == null) {
						c = Config.ARGB_4444;
					}
					bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), c);
					// Greyscale by weighted luminance, alpha kept
					for (int x = 0; x < originalBitmap.getWidth(); x++) {
						for (int y = 0; y < originalBitmap.getHeight(); y++) {

							int colorPixel = originalBitmap.getPixel(x, y);
							int alpha = Color.alpha(colorPixel);
							float redValue = Color.red(colorPixel) * 0.3f;
							float blueValue = Color.blue(colorPixel) * 0.11f;
							float greenValue = Color.green(colorPixel) * 0.59f;
							// For red 200, green 100, blue 50 the sum is 60 + 59 + 5.5 = 124.5,
							// truncated to grey 124; the weights add up to 1, so results stay
							// within 0 to 255.
							int color = (int) (redValue + greenValue + blueValue);
							int newcolorPixel = Color.argb(alpha, color, color, color);
							bitmap.setPixel(x, y, newcolorPixel);

						}

					}

				}
				registerBitmap(bitmap, greyName);
			}

			return bitmap;

		} catch (Exception ex) {
			GapiLog.e(tag, ex);

		}
		return bitmap;
	}

	/**
	 * Loads resource01, resource02 and so on until getBitmap returns null, so a missing first
	 * frame yields null even if later frames exist. Returns null rather than an empty list.
	 */
	public ArrayList<Bitmap> getBitmapFrames(String resource) {

		Bitmap bitmap = null;
		ArrayList<Bitmap> bitmapFrames = new ArrayList<Bitmap>(3);
		try {

			String name = "";
			String res = "";
			int limit = 1;
			// Frames are numbered from 1, zero-padded to two digits below 10
			while (true) {

				res = limit < 10 ? "0" + limit : String.valueOf(limit);
				// For resource "walk" and frame 3 the name is "walk03"; frame 12 gives "walk12".
				name = String.valueOf(resource + res);

				bitmap = getBitmap(name);

				if (bitmap == null)

				{

					break;

				}

				bitmapFrames.add(bitmap);

				limit += 1;

			}

		} catch (Exception e) {

			GapiLog.e(tag, e);

		}

		return bitmapFrames.size() != 0 ? bitmapFrames : null;

	}

	/**
	 * Despite the name, this goes through the caching getBitmap, so the result is cached like any
	 * other.
	 */
	public Bitmap getNonCachedBitmap(StoreItemModel virtualItem, String resource) {

		return getBitmap(virtualItem, resource);

	}

	public Bitmap getNonCachedBitmap(String resource) {

		return getBitmap(resource);

	}

	/**
	 * Local items resolve the built key as a drawable name; store items decode
	 * "<path>/<resource>.png" but are still cached under the built key. Decodes at RGB_565 without
	 * scaling.
	 */
	public Bitmap getBitmap(StoreItemModel virtualItem, String resource) {

		Bitmap bitmap = null;
		try {
			int resId;
			String filename = "";

			filename = String.valueOf(virtualItem.getStoreVisibleId()) + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;

			if (virtualItem.isLocal()) {

				filename = "l_" + filename;

			} else {

				filename = "s_" + filename;

			}

			if (isCached(filename)) {

				bitmap = bitmapRegisterByName.get(filename).get();

			}

			if ((bitmap == null) || ((bitmap.isRecycled()))) {

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inScaled = false;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inTempStorage = new byte[32 * 1024];
				if (virtualItem.isLocal()) {
					resId = BaseActivity.getContext().getResources().getIdentifier(filename, "drawable", BaseActivity.getContext().getPackageName());

					if (resId == 0) {
						// No drawable with that name: returns null and caches nothing.
						return null;
					}

					bitmap = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), resId, opt);

				} else {

					bitmap = BitmapFactory.decodeFile(virtualItem.getPath() + "/" + resource + ".png", opt);

				}

				registerBitmap(bitmap, filename);
			}

		} catch (Exception e) {

			GapiLog.e(tag, e);

		}

		return bitmap;

	}

	/**
	 * Same greyscale conversion as getBitmapGreyOut(String), cached under the item's key plus
	 * "_grey".
	 */
	public Bitmap getBitmapGreyOut(StoreItemModel virtualItem, String resource) {

		Bitmap bitmap = null;
		try {
			String filename = "";

			filename = String.valueOf(virtualItem.getStoreVisibleId()) + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;

			if (virtualItem.isLocal()) {

				filename = "l_" + filename;

			} else {

				filename = "s_" + filename;

			}

			filename = filename + "_grey";

			if (isCached(filename)) {
				bitmap = bitmapRegisterByName.get(filename).get();
			}

			if ((bitmap == null) || ((bitmap.isRecycled()))) {

				Bitmap originalBitmap = getBitmap(virtualItem, resource);

				if (originalBitmap != null) {

					Config c = originalBitmap.getConfig();
					if (c == null) {
						c = Config.ARGB_4444;
					}
					bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), c);
					// Greyscale by weighted luminance, alpha kept
					for (int x = 0; x < originalBitmap.getWidth(); x++) {
						for (int y = 0; y < originalBitmap.getHeight(); y++) {

							int colorPixel = originalBitmap.getPixel(x, y);
							int alpha = Color.alpha(colorPixel);
							float redValue = Color.red(colorPixel) * 0.3f;
							float blueValue = Color.blue(colorPixel) * 0.11f;
							float greenValue = Color.green(colorPixel) * 0.59f;
							int color = (int) (redValue + greenValue + blueValue);
							int newcolorPixel = Color.argb(alpha, color, color, color);
							bitmap.setPixel(x, y, newcolorPixel);

						}

					}

				}

				registerBitmap(bitmap, filename);
			}

		} catch (Exception ex) {
			GapiLog.e(tag, ex);

		}
		return bitmap;
	}

	/**
	 * Loads frames startNumber to endNumber inclusive with unpadded numbers; missing frames are
	 * skipped, not fatal, so 1 to 4 with frame 3 absent returns three bitmaps. An empty result,
	 * including startNumber above endNumber, returns null.
	 */
	public ArrayList<Bitmap> getBitmapFrames(StoreItemModel virtualItem, int startNumber, int endNumber) {

		Bitmap bitmap = null;
		ArrayList<Bitmap> bitmapFrames = new ArrayList<Bitmap>(3);
		try {

			String name = "";

			int limit = startNumber;
			while (limit <= endNumber) {

				String resource = String.valueOf(limit);

				name = String.valueOf(virtualItem.getStoreVisibleId()) + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;

				if (virtualItem.isLocal()) {

					name = "l_" + name;

				} else {

					name = "s_" + name;

				}

				if (isCached(name)) {
					bitmap = bitmapRegisterByName.get(name).get();
				} else {
					bitmap = getBitmap(virtualItem, resource);

				}

				if (bitmap != null)

				{

					bitmapFrames.add(bitmap);

				}

				limit += 1;

			}

		} catch (Exception e) {

			GapiLog.e(tag, e);

		}

		return bitmapFrames.size() != 0 ? bitmapFrames : null;

	}

	/**
	 * Checks only the cache, not resources or disk: true only if every frame key in the range is
	 * live and unrecycled. An empty range returns false.
	 */
	public boolean bitmapFramesExist(StoreItemModel virtualItem, int startNumber, int endNumber) {

		boolean exits = false;
		String name = "";
		int limit = startNumber;
		while (limit <= endNumber) {

			String resource = String.valueOf(limit);

			name = String.valueOf(virtualItem.getStoreVisibleId()) + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;

			if (virtualItem.isLocal()) {

				name = "l_" + name;

			} else {

				name = "s_" + name;

			}

			if (!isCached(name)) {

				exits = false;

				break;

			}

			exits = true;

			limit += 1;

		}

		return exits;

	}

	/**
	 * Unlike isCached(String), a recycled bitmap whose reference is still set counts as cached
	 * here.
	 */
	public boolean isCached(StoreItemModel virtualItem, String resource) {

		String name = "";
		boolean cached = false;
		if (virtualItem != null) {

			name = String.valueOf(virtualItem.getStoreVisibleId()) + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;

			if (virtualItem.isLocal()) {

				name = "l_" + name;

			} else {

				name = "s_" + name;

			}

		}

		if (name != null && bitmapRegisterByName.containsKey(name)) {

			WeakReference<Bitmap> b = bitmapRegisterByName.get(name);
			if (b.get() == null) {

				cached = false;

			} else {

				cached = true;

			}

		}

		return cached;

	}

	/**
	 * True only for a present key whose bitmap is live and not recycled; a null name gives false.
	 */
	public boolean isCached(String name) {

		boolean cached = false;

		if (name != null && bitmapRegisterByName.containsKey(name)) {

			WeakReference<Bitmap> b = bitmapRegisterByName.get(name);
			Bitmap bmp = b.get();
			if (bmp == null || bmp.isRecycled()) {

				cached = false;

			} else {

				cached = true;

			}

		}

		return cached;

	}

	/**
	 * Checks the sources, not the cache: a drawable for local items, a png file for store items.
	 * Stops at the first missing one; no resources gives true and any exception gives false.
	 */
	public boolean isAllBitmapsExists(StoreItemModel virtualItem, String... resources) {

		boolean allExist = false;
		try {

			for (String resource : resources) {

				if (virtualItem.isLocal()) {
					String name = "l_" + virtualItem.getStoreVisibleId() + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id() + "_" + resource;
					int resId = BaseActivity.getContext().getResources().getIdentifier(name, "drawable", BaseActivity.getContext().getPackageName());

					if (resId == 0) {
						allExist = false;
						return allExist;
					}

				} else {
					File file = new File(virtualItem.getPath() + "/" + resource + ".png");
					if (!file.exists()) {
						allExist = false;
						return allExist;

					}

				}

			}

			allExist = true;

		} catch (Exception e) {
			GapiLog.e(tag, e);
			allExist = false;

		}
		return allExist;

	}

	public void releaseCachedResources(StoreItemModel virtualItem, String... resources) {

		String name = String.valueOf(virtualItem.getStoreVisibleId()) + "_" + virtualItem.getCategorVisibleId() + "_" + virtualItem.getVisible_id();

		if (virtualItem.isLocal()) {

			name = "l_" + name;

		} else {

			name = "s_" + name;

		}

		for (String resource : resources) {

			// Each key is the shared prefix plus "_" and the resource, matching getBitmap(item,
			// resource).
			String res = name + "_" + resource;

			if (res != null && bitmapRegisterByName.containsKey(res)) {
				Bitmap bitmap = bitmapRegisterByName.get(res).get();
				// If the weak reference was already cleared, null is passed, unRegisterBitmap does
				// nothing and the entry stays in the table.
				unRegisterBitmap(bitmap);

			}
		}

	}

	public void releaseCachedResource(String resource) {

		if (resource != null && bitmapRegisterByName.containsKey(resource)) {
			Bitmap bitmap = bitmapRegisterByName.get(resource).get();
			unRegisterBitmap(bitmap);

		}

	}

	public int getTotalActiveBitmaps() {
		return bitmapRegisterByName.size();
	}

	/**
	 * Lists keys with live referents, each preceded by a newline, including ones whose bitmap is
	 * recycled; returns an empty string when none are live.
	 */
	public String getActiveBitmapNames() {

		String activeBitmaps = "";
		for (String key : bitmapRegisterByName.keySet()) {

			if (bitmapRegisterByName.get(key).get() == null) {

				continue;

			}

			activeBitmaps = activeBitmaps + "\n" + key;

		}

		return activeBitmaps;
	}

	/**
	 * Does no recycled check, so it can return a recycled bitmap.
	 */
	public Bitmap getBitmapByKey(String key) {

		return (bitmapRegisterByName.get(key) != null) ? bitmapRegisterByName.get(key).get() : null;
	}

	/**
	 * A null key or bitmap is ignored.
	 */
	public void cacheBitmapWithKey(String key, Bitmap bitmap) {
		registerBitmap(bitmap, key);
	}

	//Thread that recycles pooled bitmaps every 500 ms
	private class Remover2 extends Thread {

		/**
		 * Each sweep holds the manager's monitor, so unRegisterBitmap cannot add to the pool
		 * mid-loop; null and recycled entries are skipped and the rest recycled.
		 */
		@Override
		public void run() {

			while (true) {

				synchronized (TextureManager2.this) {
				int poolSize = recyleBitmapPool.size();

				if (poolSize > 0) {

					for (int i = 0; i < poolSize; i++) {

						if (recyleBitmapPool.get(i) != null) {

							Bitmap bitmap = recyleBitmapPool.get(i);
							if ((bitmap == null) || ((bitmap.isRecycled()))) {

								continue;

							}

							bitmap.recycle();

						}

					}

					// Clearing after every pass means each queued bitmap is recycled by one sweep
					// only.
					recyleBitmapPool.clear();

				}
				}

				try {
					// Sweeps run every 500 ms. An interrupt is logged and ends the thread.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					GapiLog.e(tag, e);
					return;
				}
			}

		}

	}

	/**
	 * True while bitmaps are waiting for the next sweep; reads the pool without taking the lock.
	 */
	public boolean isRecyclePoolAvailable() {

		return (recyleBitmapPool != null) && (recyleBitmapPool.size() > 0);

	}

}
