/*
 * Holds one event reward of a timed event and picks its image. ITEM rewards draw the "default"
 * textures of the StoreVirtualItem held in value; every other type draws a named drawable. All
 * bitmaps come from the TextureManager2 singleton.
 */
package com.dalrinor.tapfish.event.model;

import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.texture.TextureManager2;

/**
 * One reward or collectible of a timed event. The value is a StoreVirtualItem for ITEM and the raw
 * amount string otherwise.
 */
public class Artifact {

	public enum Types {
		BUCKS("bucks"), COINS("coins"), ITEM("item"), POINTS("points"), SONAR("sonar"), XP("xp");

		/**
		 * The text form of the type, used to build drawable names such as reward_coins.
		 */
		public String value;

		Types(String value) {
			this.value = value;
		}
	}

	private String artifactId;
	private Object value;
	private Types type;
	private int points;
	private boolean isSpecialItem;

	public Artifact(String artifactId, Object value, Types type, int points, boolean isSpecialItem) {
		this.artifactId = artifactId;
		this.value = value;
		this.type = type;
		this.points = points;
		this.isSpecialItem = isSpecialItem;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public Object getValue() {
		return value;
	}

	public Types getType() {
		return type;
	}

	public int getPoints() {
		return points;
	}

	public boolean isSpecialItem() {
		return isSpecialItem;
	}

	/** Item rewards show the item's "default" image, the others the drawable reward_<type>. */
	public Bitmap getArtifactBitmap() {
		if (type == Types.ITEM) {
			// An ITEM whose value is not a StoreVirtualItem has no image and gives null.
			return value instanceof StoreVirtualItem ? TextureManager2.getInstance().getBitmap((StoreVirtualItem) value, "default") : null;
		}
		return TextureManager2.getInstance().getBitmap(getDrawableName());
	}

	public Bitmap getArtifactBitmapGreyOut() {
		if (type == Types.ITEM) {
			return value instanceof StoreVirtualItem ? TextureManager2.getInstance().getBitmapGreyOut((StoreVirtualItem) value, "default") : null;
		}
		return TextureManager2.getInstance().getBitmapGreyOut(getDrawableName());
	}

	public boolean doBitmapsExist() {
		// Drawables of the other types are not checked: they are assumed present.
		if (type != Types.ITEM) {
			return true;
		}
		return value instanceof StoreVirtualItem && TextureManager2.getInstance().isAllBitmapsExists((StoreVirtualItem) value, "default");
	}

	private String getDrawableName() {
		// For example, COINS gives "reward_coins", while POINTS uses "reward_event_points" instead
		// of "reward_points".
		return type == Types.POINTS ? "reward_event_points" : "reward_" + type.value;
	}
}
