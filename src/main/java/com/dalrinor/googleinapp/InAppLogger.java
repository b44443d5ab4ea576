/*
 * Holds one in-app purchase log record as plain fields, which TFInAppLogger fills and passes to
 * the database helper for insertion. The setters guard their fields so that a missing value leaves
 * the current one in place. This lets a single instance be refilled over several calls without
 * losing earlier values.
 */
package com.dalrinor.googleinapp;

public class InAppLogger
{
	/**
	 * Stays 0 unless setId receives a positive value.
	 */
	private int id ;
	private String orderId = "";
	private String requestId = "";
	private String productId = "";
	private String status = "";
	private String userInfo = "";
	private String actionSource = "";
	/**
	 * Stays 0 unless setActionTime receives a positive value.
	 */
	private long actionTime; 
	private String UDID = "";
	private String developerPayLoad ="";
	private String notificationId ="";
	private String exceptionTrace = "";
	
	

	public String getActionSource() {
		return actionSource;
	}
	public long getActionTime() {
		return actionTime;
	}
	public String getExceptionTrace() {
		return exceptionTrace;
	}
	public int getId() {
		return id;
	}
	public String getNotificationId() {
		return notificationId;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getProductId() {
		return productId;
	}
	public String getRequestId() {
		return requestId;
	}
	public String getStatus() {
		return status;
	}

	/**
	 * Reads the developerPayLoad field, whose only writer is setTransactionId.
	 */
	public String getTransactionId() 
	{
		return developerPayLoad;
	}
	public String getUDID() {
		return UDID;
	}
	public String getUserInfo() {
		return userInfo;
	}

	public void setActionSource(String actionSource) {
		// A null argument, or one that is the same object as the "" literal, is ignored and the
		// old value kept. Every other string setter except setExceptionTrace and setNotificationId
		// follows the same rule.
		if (actionSource != null && actionSource != "")
		this.actionSource = actionSource;
	}
	public void setActionTime(long actionTime) {
		if (actionTime > 0)
		this.actionTime = actionTime;
	}
	public void setExceptionTrace(String exceptionTrace) {
		// Only null is rejected here, so an empty trace does replace a previous one.
		if(exceptionTrace!= null)
		this.exceptionTrace = exceptionTrace;
	}
	public void setId(int id) {
		if (id > 0)
		this.id = id;
	}
	public void setNotificationId(String notificationId) {
		if(notificationId!= null)
		this.notificationId = notificationId;
	}
	public void setOrderId(String orderId) {
		if (orderId != null && orderId != "")
		this.orderId = orderId;
	}
	public void setProductId(String productId) {
		if (productId != null && productId != "")
		this.productId = productId;
	}
	public void setRequestId(String requestId) {
		if (requestId != null && requestId != "")
		this.requestId = requestId;
	}
	public void setStatus(String status) {
		if (status != null && status != "")
		this.status = status;
	}
	public void setTransactionId(String id)
	{
		if (id != null && id != "")
		this.developerPayLoad = id;
	}
	public void setUDID(String udid) {
		if (udid != null  && udid != "")
		UDID = udid;
	}
	public void setUserInfo(String userInfo) {
		if (userInfo != null  && userInfo != "")
		this.userInfo = userInfo;
	}

}
