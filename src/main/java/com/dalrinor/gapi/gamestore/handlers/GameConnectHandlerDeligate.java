/*
 * Delegates receive either the parsed connect response model or an error status type with a text
 * description.
 */
package com.dalrinor.gapi.gamestore.handlers;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;

/**
 * Outcome of a GameConnectHandler fetch.
 */
public interface GameConnectHandlerDeligate {
	void connectFetchSuccessWithResponseData(ConnectResponseModel model);

	void connectFetchFailedWithErrorType(Constants.StatusType errorType, String description);
}
