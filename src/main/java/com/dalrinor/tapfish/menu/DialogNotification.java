/*
 * No-op DialogNotificationListener; subclasses override only the callbacks they need.
 */
package com.dalrinor.tapfish.menu;

public class DialogNotification implements DialogNotificationListener {

	public void onClose() {

	}

	public void onOk() {
	}

	public void onCancel() {

	}

	public void onDismiss() {
		
	}

}
