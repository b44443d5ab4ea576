/*
 * No-op implementation of every InputDialogNotificationListener callback, so subclasses override
 * only those they need.
 */
package com.dalrinor.tapfish.menu;

public class InputDialogNotification implements InputDialogNotificationListener {

	public void onOk(String text) {}

	public void onCancel(String text) {}

	public void onDismiss(String text) {}

}
