/*
 * Checks that DatabaseManager.executeQuery returns true when a statement runs and false when
 * SQLite rejects it. Here the rejected statement is a second insert under primary key 1.
 */
package com.dalrinor.gapi.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.gapi.activity.BaseActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void failedStatementGivesFalse() {
		BaseActivity.setContextForLiveWallpaper(RuntimeEnvironment.getApplication());
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fish.db");
		// Creates the empty database file first, so the manager opens a file that already exists.
		SQLiteDatabase.openOrCreateDatabase(file, null).close();
		DatabaseManager manager = new DatabaseManager(file.getPath());
		assertTrue(manager.executeQuery("CREATE TABLE fish (id INTEGER PRIMARY KEY, name TEXT)"));
		assertTrue(manager.executeQuery("INSERT INTO fish VALUES (1, 'Guppy')"));
		// Reusing id 1 breaks the primary key, so this insert fails.
		assertFalse(manager.executeQuery("INSERT INTO fish VALUES (1, 'Molly')"));
	}
}
