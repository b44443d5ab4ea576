/*
 * Base callback for DailySpinDialog whose three hooks do nothing, so subclasses override only the
 * ones they need; it also carries a StoreVirtualItem for them to read.
 */
package com.dalrinor.tapfish.popup.DailySpin;

import com.dalrinor.bean.StoreVirtualItem;

public class DailySpinDialogListener {

	protected StoreVirtualItem vi = null;

	public void onDismiss(){
		
	}
	public void onOk(DailySpinDialog dailyspindialog){
		
		
	}
	public void onCancel(DailySpinDialog dailyspindialog){
		
	}
	public DailySpinDialogListener(StoreVirtualItem vi){
		
		setVi(vi);
		
	}
	
	public void setVi(StoreVirtualItem vi ){
		this.vi = vi;
	}
	public StoreVirtualItem getVi(){
		return this.vi;
	}
	
}
