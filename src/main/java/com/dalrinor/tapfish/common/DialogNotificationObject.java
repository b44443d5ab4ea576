/*
 * Plain holder for one dialog's message, title, button labels, button visibility and listener; the
 * constructor sets every field at once, and the fields stay public and can be changed later.
 */
package com.dalrinor.tapfish.common;

import com.dalrinor.tapfish.menu.DialogNotificationListener;

public class DialogNotificationObject {

	public String message = "";
	public String title = "";
	public String okBtnText = "";
	public String cancelBtnText = "";
	public boolean showOkBtn = false;
	public boolean showCancelBtn = false;
	/**
	 * Holds the listener handed to the constructor; this class never calls it.
	 */
	public DialogNotificationListener dialogNotification = null;

	public DialogNotificationObject(String message, String title,
			String okBtnText, String cancelBtnText, boolean showOkBtn,
			boolean showCancelBtn, DialogNotificationListener dialogNotification) {
		this.message = message;
		this.title = title;
		this.okBtnText = okBtnText;
		this.cancelBtnText = cancelBtnText;
		this.showOkBtn = showOkBtn;
		this.showCancelBtn = showCancelBtn;
		this.dialogNotification = dialogNotification;
	}
}
