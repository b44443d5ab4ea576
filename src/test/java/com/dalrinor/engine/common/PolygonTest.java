/*
 * Checks hit polygons. A plain sprite's polygon covers its scaled bitmap at its world position,
 * including its parent layer's origin. A sprite-sheet sprite's polygon covers one frame, not the
 * whole sheet bitmap.
 */
package com.dalrinor.engine.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalrinor.bean.SpriteSheetData;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.JsonSprite;
import com.dalrinor.engine.sprites.Sprite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolygonTest {

	@Test
	public void spritePolygonHitsOnlyInsideItsBitmapAtItsWorldPosition() {
		Layer layer = new Layer();
		layer.setOrigin(new Point(100, 50));
		new Layer().add(layer);
		Sprite sprite = new Sprite(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), 5, 5, 0);
		layer.add(sprite);
		// The world position is (5,5) + (100,50) = (105,55), and scale 2 makes the 20x10 bitmap
		// 40x20. The polygon then spans x 105 to 145 and y 55 to 75, and the probe points sit just
		// inside or just outside those edges.
		sprite.setScale(2);
		sprite.update(0);

		Polygon polygon = sprite.getPolygon();
		assertTrue(polygon.contains(106, 56));
		assertTrue(polygon.contains(140, 70));
		assertFalse(polygon.contains(104, 60));
		assertFalse(polygon.contains(146, 60));
		assertFalse(polygon.contains(120, 76));
	}

	@Test
	public void spriteSheetPolygonSpansOneFrameNotTheSheet() throws Exception {
		SpriteSheetData frame = new SpriteSheetData(new JSONObject(
				"{\"frame\":{\"x\":20,\"y\":0,\"w\":20,\"h\":10},\"spriteSourceSize\":{\"x\":0,\"y\":0}}"));
		// The sheet is 60 wide but the frame is 20x10, so the polygon spans x 5 to 25: x 20 is
		// inside and x 30 is outside.
		JsonSprite coral = new JsonSprite(Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888), 5, 5, 0, frame);
		coral.update(0);

		Polygon polygon = coral.getPolygon();
		assertTrue(polygon.contains(20, 10));
		assertFalse(polygon.contains(30, 10));
	}
}
