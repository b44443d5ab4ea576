/*
 * Keeps a single registry that creates popups from their class, calls a matching public show
 * method by reflection, and tracks the open ones by class name. show does nothing while that class
 * is tracked, and a popup is tracked only when its show call succeeded. hide calls the instance's
 * hide and untracks it, while removeFromMap only untracks. The boolean flags are public state that
 * other code sets and reads.
 */
package com.dalrinor.tapfish.common;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.popup.TapFishPopUp;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PopUpManager
{
	private static PopUpManager	popupManager				= null;
	public boolean				isMenuManagerShowing		= false;
	public boolean				isDetailPopupShowing		= false;
	public boolean				isFishPopupShowing			= false;
	public boolean				isFoodBrickPopupShowing		= false;
	public boolean				isDialogManagerShowing		= false;
	public boolean				isBucksManagerShowing		= false;
	public boolean				isFishTrophyPopupShowing	= false;
	public boolean				isPannelManagerShowing		= false;
	public boolean				isReviveFishPopupShowing	= false;
	public boolean				isNeighborPopupShowing		= false;
	public boolean				isInputDialogPopupShowing	= false;
	public boolean				isFishTrainingPopupShowing	= false;
	public boolean				isInfoDialogShowing			= false;
	public boolean				isWelocmePopShowing			= false;
	public boolean				isPopupOpened				= false;

	private HashMap<String, TapFishPopUp> popupsCurrentlyShowing = new HashMap<String, TapFishPopUp>();
	
	private PopUpManager()
	{
		
	}

	/**
	 * Created on first call and reused afterwards.
	 */
	public static PopUpManager getInstance()
	{
		if (null == popupManager)
		{
			popupManager = new PopUpManager();
		}
		return popupManager;
	}
	
	/**
	 * Invokes the first public method named show, ignoring case, whose parameter count equals the
	 * argument count; parameter types are not checked. If invoke throws, the loop tries the next
	 * candidate. With no arguments, the varargs array is empty rather than null, so zero-parameter
	 * matches go through the length check.
	 */
	private boolean relayShowRequest(Class<?> className, TapFishPopUp popupInstance, Object...params)
	{
		boolean result = false;
		Method[] methodList = className.getMethods();
		for (int i = 0 ; i < methodList.length ; i ++)
		{
			Method method = methodList[i];
			if (method.getName().equalsIgnoreCase("show") && 
					((params == null && method.getParameterTypes().length == 0) || (params != null && method.getParameterTypes().length == params.length)))
			{
				try 
				{
					method.invoke(popupInstance, params);
					result = true;
					break;
				} 
				catch (Exception e) 
				{
					result = false;
					e.printStackTrace();
				}
			}
		}
		
		if (!result)
		{
			GapiLog.i("PopUpManager", "For PopUp: "+className.getName()+", show() method with the right parameters not found");
		}
		return result;
	}

	public void hide(Class<?> className)
	{
		// Popups that are not tracked are ignored.
		TapFishPopUp poupObject = popupsCurrentlyShowing.get(className.getName());
		if (poupObject != null)
		{
			poupObject.hide();
			removeFromMap(className);
		}
	}
	
	public boolean isShowing(Class<?> className)
	{
		return popupsCurrentlyShowing.get(className.getName()) != null;
	}
	
	public void removeFromMap(Class<?> className)
	{
		popupsCurrentlyShowing.remove(className.getName());
	}

	public void show(Class<?> className, Object...params)
	{
		if (!isShowing(className))
		{
			try
			{
				// Needs an accessible no-argument constructor. Any exception is printed and
				// nothing is tracked.
				TapFishPopUp poupObject = (TapFishPopUp)className.newInstance();
				if (relayShowRequest(className, poupObject, params))
				{
					popupsCurrentlyShowing.put(className.getName(), poupObject);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
