package com.dalrinor.engine.collision;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalrinor.engine.sprites.Sprite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollisionManagerTest {

	@Test
	public void spritesSpreadOverTheTankSortOnceTheyArePlaced() throws Exception {
		CollisionManager manager = new CollisionManager();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Random random = new Random(115);
		ArrayList<Sprite> sprites = new ArrayList<Sprite>();
		for (int i = 0; i < 40; i++) {
			Sprite sprite = new Sprite(bitmap, random.nextInt(480), random.nextInt(320), 0);
			sprites.add(sprite);
			manager.add(sprite);
		}
		// The first frame places them; the next sort sees some overlapping vertically and some
		// lying past each other's height. An order that is not transitive makes the sort throw.
		for (Sprite sprite : sprites) {
			sprite.update(0);
		}
		manager.update();
		Field children = CollisionManager.class.getDeclaredField("children");
		children.setAccessible(true);
		ArrayList<?> sorted = (ArrayList<?>) children.get(null);
		for (int i = 1; i < sorted.size(); i++) {
			Sprite before = (Sprite) sorted.get(i - 1);
			Sprite after = (Sprite) sorted.get(i);
			assertTrue(before.getWorldX() < after.getWorldX()
					|| before.getWorldX() == after.getWorldX() && before.getWorldY() <= after.getWorldY());
		}
	}
}
