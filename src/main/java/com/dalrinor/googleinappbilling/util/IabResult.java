/*
 * Wraps a billing response code and a readable message, and maps the code to a message key that
 * GapiConfig looks up for display. The constructor builds the message text once from IabHelper's
 * description of the code. The predicates compare the stored code with fixed values.
 */
package com.dalrinor.googleinappbilling.util;

import com.dalrinor.gapi.common.GapiConfig;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
	int mResponse;
	String mMessage;
	

	/**
	 * A null or blank message gives only the code's description; otherwise the description is
	 * appended, so (7, "Purchase failed") gives "Purchase failed (response: " plus the description
	 * of 7 plus ")".
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		}
		else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
		
	}

	public String getMessage() {
		return mMessage;
	}
	
	public int getResponse() {
		return mResponse;
	}
	
	/**
	 * Only code 0 counts as success; isFailure is its negation, so a cancel (-1005) is also a
	 * failure.
	 */
	public boolean isSuccess() {
		return mResponse == 0;
	}
	
	public boolean isFailure() {
		return !isSuccess();
	}
	
	public boolean isCancelled() {
		return mResponse == -1005;
	}
	
	public boolean isNotOwned() {
		return mResponse == 8;
	}
	
	public String getCorrespondingErrorMessage(IabResult result)
	{
		String msgKey = "billing_response_error";
		
		// The key depends on this result's own code, and codes with no case keep the generic key:
		// code 4 gives billing_response_item_unavailable, while 0 or 2 give
		// billing_response_error.
		switch (mResponse) 
		{
			case 1:
				msgKey = "billing_response_user_canceled";
				break;
			case 3:
				msgKey = "billing_response_billing_unavailable";
				break;
			case 4:
				msgKey = "billing_response_item_unavailable";
				break;
			case 5:
				msgKey = "billing_response_developer_error";
				break;
			case 6:
				msgKey = "billing_response_error";
				break;
			case 7:
				msgKey = "billing_response_item_already_owned";
				break;
			case 8:
				msgKey = "billing_response_item_not_owned";
				break;

			case -1001:
				msgKey = "iabhelper_remote_exception";
				break;

			case -1002:
				msgKey = "iabhelper_bad_response";
				break;

			case -1003:
				msgKey = "iabhelper_verification_failed";
				break;
				
			case -1004:
				msgKey = "iabhelper_send_intent_failed";
				break;
				
			case -1006:
				msgKey = "iabhelper_unknown_purchase_response";
				break;
			case -1007:
				msgKey = "iabhelper_missing_token";
				break;
			case -1008:
				msgKey = "iabhelper_unknown_error";
				break;
			case -1009:
				msgKey = "iabhelper_not_setup";
				break;
				
			case -1011:
				msgKey = "iabhelper_unexpected_bundle_type";
				break;

			case -1010:
				msgKey = "iabhelper_async_operation_failed";
				break;
				
			case -1000:
				msgKey = "iabhelper_error_base";
				break;
				
			case -1005:
				msgKey = "iabhelper_user_cancelled";
				break;

				
			default:
				msgKey = "billing_response_error";
				break;
		}
		
		// This fixed text is returned when the GapiConfig lookup throws; any exception there is
		// swallowed.
		String message = "An error has occured and this InApp purchase could not be processed. Try again, later.";
		try
		{
			message = GapiConfig.getInstance().getMsgById(msgKey);
		}
		catch (Exception e)
		{
			
		}
		return message;
	}
	
	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
