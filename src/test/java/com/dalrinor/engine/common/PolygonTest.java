package com.dalrinor.engine.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;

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
		sprite.setScale(2);
		sprite.update(0);

		Polygon polygon = sprite.getPolygon();
		assertTrue(polygon.contains(106, 56));
		assertTrue(polygon.contains(140, 70));
		assertFalse(polygon.contains(104, 60));
		assertFalse(polygon.contains(146, 60));
		assertFalse(polygon.contains(120, 76));
	}
}
