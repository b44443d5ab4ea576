package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.tapfish.common.AppDataFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's breeding fix marks the breedable fish of the fish store, once the stores are loaded. */
@RunWith(RobolectricTestRunner.class)
public class BreedingFixTest {

	@Test
	public void aBreedableFishSavedAsNotBreedableIsMarkedBreedableAtTheStart() throws Exception {
		// a saved game from before the fix: a Blue Tang (store 5, a breedable fish) not marked breedable
		StoreFixture.start();
		String path = AppDataFolder.get() + "/databases/tapfish.sqlite";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into Fish(name, is_breedable, tank_id, store_id, category_id, virtualitem_id, is_bubble_fish)"
				+ " values (?, ?, ?, ?, ?, ?, ?)", new Object[] { "Blue Tang", 0, 1, 5, 1, 2, 0 });
		db.close();

		Player player = new Player().start();
		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("select is_breedable from Fish where name = ?", new String[] { "Blue Tang" });
			cursor.moveToFirst();
			assertEquals(1, cursor.getInt(0));
			cursor.close();
			db.close();
		} finally {
			player.stop();
		}
	}
}
