/*
 * Static bookkeeping for trick animations. Two counters and a flag live in static fields, so every
 * caller shares them until resetAnimationCounters zeroes the counters. The counters track tricks
 * running at once and tricks from double taps, and the flag says whether the next fish trick
 * shows. The class also checks which animation assets an item folder holds: numbered frame bitmaps
 * through TextureManager, or a sprite sheet image and JSON pair on disk. It also reads a JSON file
 * from the item folder as text.
 */
package com.dalrinor.engine.animation.handlers;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TrickAnimationHandler {

    /**
     * Running count that reserveTricksAtATime and setTrickCountAtATime add to and
     * decrementTrickCountAtATime lowers by one; nothing here keeps it from going below zero.
     */
    private static int trickCountAtATime = 0;
    private static int trickCountOnDoubleTap = 0;
    private static boolean showNextFishTrick = true;

    public static void decrementTrickCountAtATime() {
	trickCountAtATime--;
    }

    public static void decrementTrickCountOnDoubleTap() {
	trickCountOnDoubleTap--;
    }

    public static int getTrickCountAtATime() {
	return trickCountAtATime;
    }

    /**
     * Holds the class lock across the check and the addition. The test uses the count before
     * adding, so count 2, maxAmount 3 and size 4 succeeds and leaves 6. Once the count reaches
     * maxAmount, every call returns false until decrements bring it back under.
     */
    public synchronized static boolean reserveTricksAtATime(final int size, final int maxAmount) {
	if (trickCountAtATime >= maxAmount) {
	    return false;
	}
	else {
	    trickCountAtATime += size;
	    return true;
	}
    }

    public static int getTrickCountOnDoubleTap() {
	return trickCountOnDoubleTap;
    }

    public static boolean isFrameBitmapDataExist(StoreItemModel model) {

	
	// True only when TextureManager reports both the tricks/1 and tricks/2 bitmaps for this item.
	return TextureManager.getInstance().isAllBitmapsExists(model, new String[]{"tricks/1", "tricks/2"});
    }

    public static boolean isShowNextFishTrick() {
	return showNextFishTrick;
    }

    public static boolean isSpriteSheetAnimation(StoreItemModel model) {
	String storeItemAttributeValue = null;
	boolean isAllDataExist = false;
	// Needs the attribute to parse to exactly 1 before any file check runs; a missing attribute or
	// any other value returns false without touching the disk.
	if ((storeItemAttributeValue = model.getAttribute("_sprite_sheet_animation")) != null
		&& TapFishUtil.parseInt(storeItemAttributeValue) == 1) {
	    isAllDataExist = isSpriteSheetDataExist(model);
	}

	return isAllDataExist;
    }

    public static boolean isSpriteSheetDataExist(StoreItemModel model) {
	boolean isRequierdDataExist = false;
	try {
	    // A null model or any exception (logged) gives false; the JSON file is checked only after
	    // the PNG is found under the item path.
	    if (model != null) {
		File spriteSheetImageFile = null;
		File spriteSheetJsonFile = null;
		// check "sprite.png" file exists or not
		spriteSheetImageFile = new File(model.getPath() + "/" + "tricks/sprite" + ".png");
		if (spriteSheetImageFile.exists()) {
		    // Sprite image file is exists. Now check "sprite.json" file is it exists or not
		    spriteSheetJsonFile = new File(model.getPath() + "/" + "tricks/sprite" + ".json");
		    if (spriteSheetJsonFile.exists()) {
			isRequierdDataExist = true;
		    }
		}
	    }
	} catch (Exception ex) {
	    GapiLog.e("TrickAnimationHandler", ex);
	    isRequierdDataExist = false;
	}
	return isRequierdDataExist;
    }

    /**
     * This function reads the contents of the given json file from the
     * item's folder and returns it.
     * 
     * @param storeVirtualItem
     * @param fileName
     * @return
     */
    public static String readRawFile(final StoreVirtualItem storeVirtualItem, final String fileName) throws Exception {

	// The name gets .json appended and is resolved against the item path. The stream opens outside
	// the try, so a missing file throws to the caller, while a read failure is logged and returns
	// an empty string; the finally closes the raw stream in both cases.
	final StringBuilder body = new StringBuilder();
	File file = null;
	final char fileBuffer[] = new char[1024];
        file = new File(storeVirtualItem.getPath(), (fileName + ".json"));
        InputStream inputStream = null;
            inputStream = new FileInputStream(file);

	    try {
		final InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
		final BufferedReader bufReader = new BufferedReader(streamReader);
		int i;

		// Read in the data 1KB at a time.
		while ((i = bufReader.read(fileBuffer)) != -1) {
		    // Convert to a string and append to the body.
		    body.append(fileBuffer, 0, i);
		}
		bufReader.close();
	    } catch (final Exception ex) {
		GapiLog.e("SpriteAnimation", ex);
		return "";
	    } finally {
		inputStream.close();
	    }
	return body.toString();
    }

    public static void resetAnimationCounters() {
	// Zeroes both counters but leaves showNextFishTrick as it was.
	trickCountOnDoubleTap = 0;
	trickCountAtATime = 0;
    }

    public static void setShowNextFishTrick(final boolean showNextFishTrick) {
	TrickAnimationHandler.showNextFishTrick = showNextFishTrick;
    }

    public static void setTrickCountAtATime(final int trickCountAtATime) {
	// Adds the argument instead of replacing the count, so a count of 3 and an argument of 2 give
	// 5.
	TrickAnimationHandler.trickCountAtATime += trickCountAtATime;
    }

    public static void setTrickCountOnDoubleTap(final int trickCountOnDoubleTap) {
	// Also adds rather than assigns.
	TrickAnimationHandler.trickCountOnDoubleTap += trickCountOnDoubleTap;
    }

}
