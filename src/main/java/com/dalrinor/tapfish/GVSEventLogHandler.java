/*
 * Keeps a map of the latest player statistics (tank counts, coins, bucks, level, experience,
 * backup status), mirrors it in a private app file, and uploads it to the exception logging
 * server's eventLogs endpoint. Each log method stores one value in the static map and rewrites the
 * whole file from it. readLoacalEventsFile merges the file back into the map and posts the map
 * with game and device details. A successful post removes the values it sent, then rewrites or
 * empties the file. All state is static and shared by every caller, and every file step goes
 * through BaseActivity.getContext().
 */
package com.dalrinor.tapfish;

import android.content.Context;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.CustomFetcherNotification;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.user.UserManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to handle all the data required to log user data on server
 *
 **/

public class GVSEventLogHandler
{
	
	/**
	 * Private file name; despite the extension, its content is the map's toString form rather than
	 * CSV.
	 */
	private static String EVENT_LOG_FILE = "gvseventlogfile.csv";
	
	public static String TANK_COUNT="UserTankCount";
	public static String USER_COINS="userCoins";
	public static String USER_BUCKS="userBucks";
	public static String USER_CURRENT_LEVEL="userCurrentLevel";
	public static String USER_XP="userExperience";
	public static String MYSTERY_TANK_COUNT="mysteryTanksCount";
	public static String BREEDING_TANK_COUNT="breedingTanksCount";
	//Set to "1" once a TapFish data backup has been carried out successfully.
	public static String BACKUP_DATA_SUCCESS_STATUS="tapfishBackupDataSuccessStatus";
	
	/**
	 * Read only by pushLogFileToServer: when false, the file is emptied there instead of posted.
	 */
	private static boolean isLoggingEnabled=true;
	// If the log file is above this many KB of data, then flush it.
	private static int maxKB=150;
	
	/**
	 * This holds the latest value per key across all log calls. A value leaves it only after a
	 * successful upload has sent it.
	 */
	private static HashMap<String, String> logsDictionary= new HashMap<String, String>(7);

	
	/**
	 * Parses the text as JSON and copies each key into the map as a string, overwriting any value
	 * already held for that key; on a parse error nothing is merged and the error is only logged.
	 */
	private static void mergeEventsIntoDictionary(String events)
	{
		JSONObject eventJsonObject=null;
		try
		{
			eventJsonObject=new JSONObject(events);
			Iterator<?>iterator=eventJsonObject.keys();
			while(iterator.hasNext())
			{
				String key=(String) iterator.next();
				if(eventJsonObject.get(key)!=null)
				{
					logsDictionary.put(key, eventJsonObject.get(key).toString());
				}
			}
		}
		catch (JSONException e)
		{
			GapiLog.e("GVS LOG", "Exception = "+e);
		}
	}
	
	
	/**
	 * Opening in MODE_PRIVATE truncates the file and the empty write leaves it at zero bytes,
	 * which readLoacalEventsFile treats as nothing to send.
	 */
	private static void flushLogsfile()
	{
		FileOutputStream fOut=null;
		
		try
		{

			fOut=BaseActivity.getContext().openFileOutput(EVENT_LOG_FILE, Context.MODE_PRIVATE);
			String writeString=new String();
			fOut.write(writeString.getBytes());
			fOut.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			GapiLog.e("GVS LOG", "Exception = "+e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			GapiLog.e("GVS LOG", "Exception = "+e);
		}
	}
	
	
	/**
	 * Takes a fresh snapshot of every statistic and persists it in one file write.
	 */
	public static void logAllEvents()
	{
		populateDictionanryFirstRun();
		writeLocalLoggingFile();
	}
	
	public static void logSuccessfulTapFishDataBackup()
	{
		logsDictionary.put(BACKUP_DATA_SUCCESS_STATUS, "1");
		writeLocalLoggingFile();
	}
	
	public static void logTankCount()
	{
		logsDictionary.put(TANK_COUNT,TankManager.getInstance().m_gameTanks.size()+"");
		writeLocalLoggingFile();
	}
	
	public static void logUserBreedingTankCount()
	{
		logsDictionary.put(BREEDING_TANK_COUNT,BreedManager.getInstance().getUnlockedTanks()+"");
		writeLocalLoggingFile();
	}
	
	public static void logUserBucks()
	{
		logsDictionary.put(USER_BUCKS,UserManager.getInstance().gameBucks+"");
		writeLocalLoggingFile();
	}
	
	public static void logUserCoins()
	{
		logsDictionary.put(USER_COINS,UserManager.getInstance().gameCoins+"");
		writeLocalLoggingFile();
	}
	
	public static void logUserCurrentLevel()
	{
		logsDictionary.put(USER_CURRENT_LEVEL,UserManager.getInstance().getUserLevel()+"");
		writeLocalLoggingFile();
	}
	
	public static void logUserMysteryBreedingTankCount()
	{
		logsDictionary.put(MYSTERY_TANK_COUNT,BreedManager.getInstance().getUnlockedMysteryTanks()+"");
		writeLocalLoggingFile();
	}
	
	public static void logUserXP()
	{
		logsDictionary.put(USER_XP,UserManager.getInstance().gameXps+"");
		writeLocalLoggingFile();
	}
	
	/**
	 * Breeding and mystery counts are stored only when both are nonzero, so if either count is
	 * zero, any earlier values for both keys stay. The level here comes from the level field
	 * rather than getUserLevel().
	 */
	private static void populateDictionanryFirstRun()
	{
		int unlockedBreedingTanksCount= BreedManager.getInstance().getUnlockedTanks();
		int unlockedMysteryTanks=BreedManager.getInstance().getUnlockedMysteryTanks();
		
			//tank count update.
		 if(TankManager.getInstance()!=null && TankManager.getInstance().m_gameTanks!=null)
			logsDictionary.put(TANK_COUNT,TankManager.getInstance().m_gameTanks.size()+"");
			//mystery tank count update
		 if(BreedManager.getInstance()!=null && unlockedMysteryTanks!=0 && unlockedBreedingTanksCount!=0)
		 { 
			logsDictionary.put(MYSTERY_TANK_COUNT, unlockedMysteryTanks+"");
			//breeding tank count update.
			logsDictionary.put(BREEDING_TANK_COUNT, unlockedBreedingTanksCount+"");
		 }
		 if(UserManager.getInstance()!=null)
		 {
			logsDictionary.put(USER_CURRENT_LEVEL,UserManager.getInstance().level+"");
			logsDictionary.put(USER_COINS,UserManager.getInstance().gameCoins+"");
			logsDictionary.put(USER_BUCKS, UserManager.getInstance().gameBucks+"");
			logsDictionary.put(USER_XP,UserManager.getInstance().gameXps+"");
		 }
	}
	
	
	/**
	 * Posts only when logging is on and a device id exists; with a null id, the map and file stay
	 * untouched.
	 */
	private static void pushLogFileToServer()
	{
		
	    if(isLoggingEnabled)
		{
			String uniqueID = Gapi.getInstance().getUdid();
			String version = GapiConfig.getInstance().getGV();
			String os_version = android.os.Build.MODEL + "_"	+ android.os.Build.VERSION.RELEASE;
			
			if(uniqueID != null)
			{
				Hashtable<String, Object> serverPostValues=new Hashtable<String, Object>();
				
				serverPostValues.put("game_code", "TapFish");
				serverPostValues.put("game_version", version);
				serverPostValues.put("device_type", os_version);
				serverPostValues.put("device_id", uniqueID);
				// The events entry is a JSONObject built from the map at this moment; the success
				// handler compares against it to decide what to remove.
				serverPostValues.put("events", new JSONObject(logsDictionary));
				serverDetailsPostRequest(serverPostValues,null);
			}			
		}
		else if(!isLoggingEnabled)
		{
			flushLogsfile();
		}
	}
	
	public static void readLoacalEventsFile()
	{
		FileOutputStream fOut=null;
		FileInputStream fIn=null;
		try
		{
			// Opening in append mode and closing creates the file if it is absent, so
			// openFileInput below does not fail with FileNotFoundException on the first run.
			fOut=BaseActivity.getContext().openFileOutput(EVENT_LOG_FILE, Context.MODE_APPEND);
			fOut.close();
			fIn=BaseActivity.getContext().openFileInput(EVENT_LOG_FILE);
			
			// 150 KB is 153600 bytes. A file with 1 to 153600 bytes available is read and posted,
			// a larger one is emptied without posting, and an empty one is left alone.
			int upperLimit=(maxKB *(1024));
			
			if(fIn.available()<=(upperLimit) && fIn.available()>0)
			{
				InputStreamReader isr=new InputStreamReader(fIn);
				
				char[] buffer=new char[fIn.available()];
				isr.read(buffer);
				String loggedAllEvents=new String(buffer);
				isr.close();
				fIn.close();
				if(loggedAllEvents!=null)
				{
					if(!loggedAllEvents.equals(""))
					{
					mergeEventsIntoDictionary(loggedAllEvents);
					pushLogFileToServer();
					}
				}
			}
			else if(fIn.available()>(upperLimit))
			{
				flushLogsfile();
			}
			
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			GapiLog.e("GVS LOG", "Exception = "+e);
		} catch (IOException e)
		{
			e.printStackTrace();
			GapiLog.e("GVS LOG", "Exception = "+e);
		}
		finally
		{
			try
			{
				if(fIn!=null)
				fIn.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				GapiLog.e("GVS LOG", "Exception = "+e);
			}
		}
	}

	/**
	 * With a null notifier, a default one logs each outcome. On success it removes the posted
	 * values from the dictionary and rewrites the file, so posted values are not sent again.
	 */
	private static void serverDetailsPostRequest(Hashtable<String, Object> serverPostValues, WebFetcherInterface fetcherNotification)
	{
		if(fetcherNotification==null)
		{
			final Object postedEvents=(serverPostValues!=null)?serverPostValues.get("events"):null;
			CustomAttributesInterface customAttributes=new CustomAttributesInterface()
			{

				@Override
				public void onCancel()
				{
					GapiLog.i("GVS LOG", "onCancel is called = ");
				}

				@Override
				public void onFailure(String failureMessage)
				{
					GapiLog.i("GVS LOG", "onFailure is called = "+failureMessage);
				}

				@Override
				public void onNetworkFailure(String networkFailureMessage)
				{
					GapiLog.i("GVS LOG", "onNetworkFilure is called = "+networkFailureMessage);
				}

				@Override
				public void onSuccess(String successMessage)
				{
					GapiLog.i("GVS LOG", "onSuccess is called");
					if(postedEvents instanceof JSONObject)
					{
						JSONObject posted=(JSONObject) postedEvents;
						Iterator<?> iterator=posted.keys();
						while(iterator.hasNext())
						{
							String key=(String) iterator.next();
							// A key is removed only if its current value still equals the posted
							// one, so a value changed during the upload stays for the next post;
							// for example, coins posted as 10 but now 15.
							if(posted.optString(key).equals(logsDictionary.get(key)))
								logsDictionary.remove(key);
						}
					}
					else
						logsDictionary.clear();
					// An emptied map truncates the file; leftover keys are written back so the
					// file again matches the map.
					if(logsDictionary.isEmpty())
						flushLogsfile();
					else
						writeLocalLoggingFile();
				}
				
			};
			
			fetcherNotification=new CustomFetcherNotification(customAttributes)
			{
			};
		}
		
		// No post is made when the server is null or empty; the map and file then keep their
		// values.
		String server=GapiConfig.getInstance().responseObject.getExceptionLoggingServer();
		
		if(server!=null && !server.equals("") && serverPostValues!=null)
		{
			
			// The URL is the server string with eventLogs appended directly, so the configured
			// server must already end with whatever separator it needs.
			WebFetcher fetcher=WebFetcher.webFetcherPostRequestWithDelegate(fetcherNotification, server+"eventLogs", 0, serverPostValues);
			if(fetcher!=null)
			{
				fetcher.startFetchingAsynchronously();
			}
		}
	}
	
	
	/**
	 * Changes only whether pushLogFileToServer posts or empties the file; the log methods keep
	 * writing the file either way.
	 */
	public static void setLogingEnabled(boolean isEnabled)
	{
		isLoggingEnabled=isEnabled;
	}
	
	private static void writeLocalLoggingFile()
	{
		FileOutputStream fOut=null;
		try
		{
			// Truncating first and then appending the whole map makes the file hold exactly the
			// current map, not a growing history.
			flushLogsfile();
			fOut=BaseActivity.getContext().openFileOutput(EVENT_LOG_FILE, Context.MODE_APPEND);
			fOut.write(logsDictionary.toString().getBytes());
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			GapiLog.e("GVS LOG", "Exception = "+e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			GapiLog.e("GVS LOG", "Exception = "+e);
		}
		finally
		{
			try
			{
				if(fOut!=null)
				fOut.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				GapiLog.e("GVS LOG", "Exception = "+e);
			}	
		}
	}
	
}
