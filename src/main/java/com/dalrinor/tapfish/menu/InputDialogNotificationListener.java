/*
 * Three callbacks, for OK, cancel and dismissal, each passed a String of text.
 */
package com.dalrinor.tapfish.menu;

public interface InputDialogNotificationListener {
	public void onOk(String text);

	public void onCancel(String text);

	public void onDismiss(String text);
}
