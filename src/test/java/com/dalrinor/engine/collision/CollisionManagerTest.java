package com.dalrinor.engine.collision;

import android.graphics.Bitmap;

import com.dalrinor.engine.sprites.Sprite;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollisionManagerTest {

	@Test
	public void spritesSpreadOverTheTankSortOnceTheyArePlaced() {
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
		// lying past each other's height.
		for (Sprite sprite : sprites) {
			sprite.update(0);
		}
		manager.update();
	}
}
