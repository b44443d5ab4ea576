/*
 * Reads one sprite-sheet frame from JSON: the source rectangle from "frame" (x, y, w, h) and the
 * drawing offset from "spriteSourceSize" (x, y). A missing object or key throws JSONException.
 */
package com.dalrinor.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SpriteSheetData {
	public short srcXPosition;
	public short srcYPosition;
	public short frameWidth;
	public short frameHeight;
	public short destXPosition;
	public short destYPosition;

	public SpriteSheetData(final JSONObject jsonobject) throws JSONException {
		final JSONObject frameData = jsonobject.getJSONObject("frame");
		// Casting to short keeps only the low 16 bits, so a value such as 40000 would become
		// -25536.
		srcXPosition = (short) frameData.getInt("x");
		srcYPosition = (short) frameData.getInt("y");
		frameWidth = (short) frameData.getInt("w");
		frameHeight = (short) frameData.getInt("h");

		final JSONObject spriteSourceSize = jsonobject.getJSONObject("spriteSourceSize");
		destXPosition = (short) spriteSourceSize.getInt("x");
		destYPosition = (short) spriteSourceSize.getInt("y");
	}
}
