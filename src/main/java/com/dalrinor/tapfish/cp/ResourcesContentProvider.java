/*
 * Serves read-only file handles for files under the app data folder, and answers getType with a
 * preference value read from the local SQLite database. openFile joins the URI path to the data
 * folder, compares canonical paths to reject anything that resolves outside that folder, and opens
 * the file read-only. getType opens the database read-only on each call, reads the pvalue of the
 * tf_prefs row named resourceBackComplete, and closes everything in finally. Insert, update,
 * delete and query do nothing and return 0 or null.
 */
package com.dalrinor.tapfish.cp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.AppDataFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ResourcesContentProvider extends ContentProvider
{

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try
		{
			db = SQLiteDatabase.openDatabase(AppDataFolder.get(getContext()) + "/databases/" + "tapfish.sqlite", null, SQLiteDatabase.OPEN_READONLY);

			String columns[] = {"pvalue"};
			String selectCondition[] = {"resourceBackComplete"};

			cursor = db.query("tf_prefs", columns, "pname = ?", selectCondition, null, null, null);

			// With no matching row the result is null; the finally block still closes the database
			// and cursor.
			if (cursor.moveToFirst() == false)
				return null;

			// Appending an empty string turns a null column value into the text "null" rather than
			// a null result.
			return cursor.getString(0) + "";

		}
		catch (Exception e)
		{
			// Any failure, such as a missing database file or table, is logged and falls through
			// to the null return.
			GapiLog.e(this.getClass().getName(), e);
		}
		finally
		{
			if (db != null && db.isOpen())
				db.close();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// The URI path is appended as-is, so it may contain ".." segments that are only resolved
		// by the canonical check below.
		String filePath = AppDataFolder.get(getContext()) + uri.getPath();
		File file = new File(filePath);
		// Only files inside the application directory may be opened
		try
		{
			String basePath = new File(AppDataFolder.get(getContext())).getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links. The added separator rejects the
			// base folder itself and any sibling whose name merely starts with the base name, e.g.
			// base /data/app against /data/app2/f.
			if (!file.getCanonicalPath().startsWith(basePath + File.separator))
				throw new FileNotFoundException(uri.getPath());
		}
		catch (IOException e)
		{
			// A failure while resolving canonical paths is reported as a missing file.
			throw new FileNotFoundException(uri.getPath());
		}
		if (!file.exists())
		{
			throw new FileNotFoundException(uri.getPath());
		}
		else
		{
			// The file is opened read-only whatever the mode argument asks for.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

}
