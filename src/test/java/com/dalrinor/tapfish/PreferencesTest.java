package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.common.AppDataFolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's preferences: a key not held gives the caller's default; a value put early is stored. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void aMissingKeyGivesTheDefaultAndAnEarlyValueIsStoredOnceTheDatabaseOpens() throws Exception {
		// Player puts the connectServer setting before the game opens its database
		Player player = new Player().start();
		try {
			TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
			assertEquals(7, prefs.getInteger("no such key", 7));
			assertEquals(8L, prefs.getLong("no such key", 8L));
			assertTrue(prefs.getBoolean("no such key", true));
			File log = new File(BaseActivity.getContext().getFilesDir(), "exceptions.csv");
			assertFalse(log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("TFSharedPreferences"));

			SQLiteDatabase db = SQLiteDatabase.openDatabase(AppDataFolder.get() + "/databases/tapfish.sqlite", null,
					SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("select pvalue from tf_prefs where pname = ?", new String[] { "connectServer" });
			assertTrue(cursor.moveToFirst());
			assertEquals(player.server.baseUrl(), cursor.getString(0));
			cursor.close();
			db.close();
		} finally {
			player.stop();
		}
	}
}
