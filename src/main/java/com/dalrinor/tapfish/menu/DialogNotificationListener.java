/*
 * Callbacks DialogManager invokes for the close, OK and cancel buttons and for dismissal.
 */
package com.dalrinor.tapfish.menu;

public interface DialogNotificationListener {
	public void onClose();

	public void onOk();

	public void onCancel();

	public void onDismiss();
	
}
