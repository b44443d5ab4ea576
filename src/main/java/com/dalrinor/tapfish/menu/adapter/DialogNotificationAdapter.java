/*
 * Gives empty bodies for the cancel, close, dismiss and OK dialog callbacks, so a subclass
 * overrides only the ones it needs.
 */
package com.dalrinor.tapfish.menu.adapter;

import com.dalrinor.tapfish.menu.DialogNotificationListener;

public class DialogNotificationAdapter implements DialogNotificationListener
{
	@Override
	public void onCancel()
	{

	}

	@Override
	public void onClose()
	{

	}

	@Override
	public void onDismiss()
	{

	}

	@Override
	public void onOk()
	{

	}

}
