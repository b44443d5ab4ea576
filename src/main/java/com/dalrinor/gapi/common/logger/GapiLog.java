package com.dalrinor.gapi.common.logger;

import android.content.Context;
import android.util.Log;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.CustomFetcherNotification;
import com.dalrinor.gapi.common.ExceptionManager;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * This class handles all the logging required within the project </br>
 * It is a wrapper for android's system logs (log.e, log.d etc) </br>
 * Some logs are logged in the exceptions file which can later be uploaded to a
 * server log.
 */
public class GapiLog
{
	/** severity level for controlling which logs should be generated */
	private static int severityLevel = 0;
	/** An info log level */
	private static int SEVERITY_LEVEL_INFO = 1;
	/** A warning log level */
	private static int SEVERITY_LEVEL_WARNING = 2;
	/** An error log level */
	private static int SEVERITY_LEVEL_ERROR = 3;
	private static String EXCEPTIOM_FILE = "exceptions.csv";
	private static int maxKB = 150;

	/**
	 * Sets the severity level for logging. Info, verbose and debug logs need at
	 * least the info level, warnings the warning level and errors the error
	 * level. Values outside that range turn system logging off.
	 * 
	 * @param level
	 */
	public static void setSeverityLevel(int level)
	{
		if (level >= SEVERITY_LEVEL_INFO && level <= SEVERITY_LEVEL_ERROR)
		{
			severityLevel = level;
		}
		else
		{
			severityLevel = 0;
		}
	}

	/**
	 * Log method to print general information.
	 * 
	 * @param tag
	 *            A unique tag to identify the log.
	 * @param m
	 *            Log message.
	 */
	public static void i(String tag, String m)
	{
		if (severityLevel >= SEVERITY_LEVEL_INFO)
		{
			if (tag == null)
				tag = "";
			if (m == null)
				m = "";

			Log.i(tag, m);
		}
	}

	/**
	 * Log method to print verbose information.
	 * 
	 * @param tag
	 *            A unique tag to identify the log.
	 * @param m
	 *            Log message.
	 */
	public static void v(String tag, String m)
	{
		if (severityLevel >= SEVERITY_LEVEL_INFO)
		{
			if (tag == null)
				tag = "";
			if (m == null)
				m = "";

			Log.v(tag, m);
		}
	}

	/**
	 * Log method to print debug information
	 * 
	 * @param tag
	 *            A unique tag to identify the log.
	 * @param m
	 *            Log message.
	 */
	public static void d(String tag, String m)
	{
		if (severityLevel >= SEVERITY_LEVEL_INFO)
		{
			if (tag == null)
				tag = "";
			if (m == null)
				m = "";

			Log.d(tag, m);
		}
	}

	/**
	 * Log method to print exceptions.
	 * 
	 * @param tag
	 *            A unique tag to identify the log.
	 * @param exception
	 *            Exception object representing the stack trace.
	 */
	public static void e(String tag, Throwable exception)
	{
		// A null exception is ignored entirely; nothing is stored or printed.
		if (exception != null)
		{
			String m = ExceptionManager.getStackTrace(exception);

			// The file record is written before the severity check, so errors are stored even when
			// system logging is off (level 0).
			insertExceptionInDb(tag, m);

			if (severityLevel >= SEVERITY_LEVEL_ERROR)
			{
				if (tag == null)
					tag = "";
				if (m == null)
					m = "";

				Log.e(tag, m);
			}
		}
	}

	/**
	 * Log method to print any error information.
	 * 
	 * @param tag
	 *            A unique tag to identify the log.
	 * @param m
	 *            Log message.
	 */
	public static void e(String tag, String m)
	{
		// A null message is ignored; nothing is stored or printed.
		if (m != null)
		{
			insertExceptionInDb(tag, m);

			if (severityLevel >= SEVERITY_LEVEL_ERROR)
			{
				if (tag == null)
					tag = "";
				if (m == null)
					m = "";

				Log.e(tag, m);
			}
		}
	}

	/**
	 * Log method to print warning information.
	 * 
	 * @param tag
	 *            A unique tag to identify the log.
	 * @param m
	 *            Log message.
	 */
	public static void w(String tag, String m)
	{
		if (severityLevel >= SEVERITY_LEVEL_WARNING)
		{
			if (tag == null)
				tag = "";
			if (m == null)
				m = "";

			Log.w(tag, m);
		}
	}

	/**
	 * core method to store an error log in the exceptions file, stamped with
	 * the current time in seconds
	 * 
	 * @param tag
	 * @param m
	 */
	private static void insertExceptionInDb(String tag, String m)
	{
		// Whole seconds since the epoch, e.g. 12345678 ms becomes 12345.
		long millies = System.currentTimeMillis() / 1000;

		logExceptionInFile(String.valueOf(millies), m, tag);
	}

	/**
	 * core method to add a log in the file
	 * 
	 * @param millies
	 * @param m
	 * @param tag
	 */
	private static void logExceptionInFile(String millies, String m, String tag)
	{
		FileOutputStream fos = null;

		try
		{

			// Commas are stripped so every record keeps exactly its comma-separated fields: time,
			// message, tag and a trailing empty field.
			millies = millies.replaceAll(",", "");
			m = m.replaceAll(",", "");

			// Only "\n" is replaced, by two spaces, so a multi-line stack trace stays on one
			// record line.
			m = m.replaceAll("\n", "  ");

			tag = tag.replaceAll(",", "");

			// MODE_APPEND adds to the existing file, creating it if absent.
			fos = BaseActivity.getContext().openFileOutput(EXCEPTIOM_FILE, Context.MODE_APPEND);
			fos.write(millies.getBytes());
			fos.write(",".getBytes());
			fos.write(m.getBytes());
			fos.write(",".getBytes());
			fos.write(tag.getBytes());
			fos.write(",".getBytes());
			fos.write("\n".getBytes());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
		}

	}

	/**
	 * Pushes the locally stored error logs to a server for further diagnostics.
	 * 
	 * 
	 */
	public static void pushLogFileToServer()
	{
		FileInputStream fis = null;
		try
		{
			// make sure the file exists before it is read
			BaseActivity.getContext().openFileOutput(EXCEPTIOM_FILE, Context.MODE_APPEND).close();
			fis = BaseActivity.getContext().openFileInput(EXCEPTIOM_FILE);

			// 150 KB is 153,600 bytes; a file between 1 byte and this size is uploaded whole.
			int limitPoint = maxKB * 1024;

			// An empty file sends nothing; a file over the limit is emptied without being sent.
			if (fis.available() <= limitPoint && fis.available() > 0)
			{
				InputStreamReader isr = new InputStreamReader(fis);

				char[] inputBuffer = new char[fis.available()];
				isr.read(inputBuffer);
				String data = new String(inputBuffer);
				isr.close();
				fis.close();
				if (data != null && (!data.equals("")))
				{

					String game = "TapFish";
					String udid = Gapi.getInstance().getUdid();
					// Without a udid nothing is sent and the file is kept for a later push.
					if (udid != null)
					{
						Hashtable<String, Object> postParams = new Hashtable<String, Object>();
						postParams.put("udid", udid);
						postParams.put("log_batch", data);
						postParams.put("game", game);

						// A null delegate selects the default callback, which empties the file
						// only after a successful upload.
						serverDetailsPostRequest(postParams, null);

					}

				}

			}
			else if (fis.available() > limitPoint)
			{

				flushExceptionLogfile();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fis);
		}
	}

	/**
	 * Deletes all data from a locally saved exceptions list. To be called once
	 * the data is pushed to the server
	 */
	public static void flushExceptionLogfile()
	{
		FileOutputStream fos = null;
		String m = "";
		try
		{

			// MODE_PRIVATE truncates the file; writing the empty string leaves it zero-length.
			fos = BaseActivity.getContext().openFileOutput(EXCEPTIOM_FILE, Context.MODE_PRIVATE);

			try
			{
				fos.write(m.getBytes());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
		}
	}

	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the error logs to a specified server for diagnostics.
	 * 
	 */
	public static void serverDetailsPostRequest(final Hashtable<String, Object> params,
			WebFetcherInterface delegate)
	{
		// Only success clears the file; network failure, failure and cancel keep it so the batch
		// can be sent again.
		if (delegate == null)
		{
			CustomAttributesInterface customAttributesInterface = new CustomAttributesInterface()
			{

				@Override
				public void onSuccess(String successMsg)
				{
					flushExceptionLogfile();
				}

				@Override
				public void onNetworkFailure(String failureMsg)
				{

				}

				@Override
				public void onFailure(String failureMsg)
				{

				}

				@Override
				public void onCancel()
				{

				}
			};
			delegate = new CustomFetcherNotification(customAttributesInterface)
			{
			};
		}

		// With no logging server configured, nothing is sent and the file is left untouched.
		String baseInitUrl = GapiConfig.getInstance().responseObject.getExceptionLoggingServer();
		if (baseInitUrl != null && !baseInitUrl.equals(""))
		{
			if (params != null)
			{
				{
					// The path is appended with no separator, so the configured base URL must end
					// with one.
					WebFetcher webFetcher = WebFetcher.webFetcherPostRequestWithDelegate(delegate,
							baseInitUrl + "logBatch", 0, params);

					if (webFetcher != null)
					{
						// The fetch runs asynchronously; the file is cleared later from the
						// success callback, not here.
						webFetcher.startFetchingAsynchronously();
					}
				}
			}
		}
	}

}
