/*
 * Runs one connect request to a store server and reports its outcome to a single registered
 * delegate. getInstance lazily creates one shared instance, whose status moves from initial to in
 * process and then to completed or failed. The delegate can only be set while the status is still
 * initial. startConnectRequestWithURL creates a web fetcher that calls back into this object, and
 * the fetcher's success, error or cancel callback sets the final status. On success the XML body
 * is parsed into a ConnectResponseModel, which is kept for later reads only when its status is not
 * "error".
 */
package com.dalrinor.gapi.gamestore.handlers;

import android.widget.Toast;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.logger.Logger;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;

import java.io.InputStream;

public class GameConnectHandler implements WebFetcherInterface
{
	/**
	 * Receives every outcome. While it is null, results are only recorded in connectProcessStatus
	 * and connectResponseModelObj.
	 */
	private GameConnectHandlerDeligate gameConnectDelegate = null;
	public static GameConnectHandler connectHandlerObject = null;
	private WebFetcher connectFetcher = null;
	
	/**
	 * Holds one of the kInternalConnectProcessStatus codes and decides which calls are accepted.
	 */
	int connectProcessStatus = 0;
	
	/**
	 * Filled by onSuccess only for a response whose status is not "error", so it stays null after
	 * a failed connect unless the setter is used.
	 */
	ConnectResponseModel connectResponseModelObj = null;
	
	static XMLParser xmlParser =null;
	
	/**
	 * Status codes: initial before any request, in process while fetching, and then completed or
	 * failed.
	 */
	private static class kInternalConnectProcessStatus
	{
		public static final int kInternalConnectInitialState = 0;
		public static final int kInternalConnectInProcess = 1;
		public static final int kInternalConnectCompleted = 2;
		public static final int kInternalConnectFailed = 3;
	};
	
	
	public static GameConnectHandler getInstance()
	{
		if(connectHandlerObject == null)
		{
			connectHandlerObject = new GameConnectHandler();
		}
		return connectHandlerObject;
	}
	
	private GameConnectHandler()
	{
		
		connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectInitialState;
	}
	
	/**
	 * Must be called before the first start. Once the status leaves initial, the new delegate is
	 * dropped with a log entry and a toast, and the earlier one stays.
	 */
	public void configureConnectWithDelegate(GameConnectHandlerDeligate aGameLoadDelegate)
	{
		if (this.connectProcessStatus == kInternalConnectProcessStatus.kInternalConnectInitialState)
		{
			this.gameConnectDelegate = aGameLoadDelegate;
		}
		else
		{
			Logger.logWithLevel(Logger.LOG_DEBUG, "Game Connect Already Cofigured");
			Toast toast = Toast.makeText(BaseActivity.getContext(), "Game Connect Already Cofigured", Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}
	
	public ConnectResponseModel getConnectResponseModelObj() {
		return connectResponseModelObj;
	}

	public void setConnectResponseModelObj(ConnectResponseModel connectResponseModelObj) {
		this.connectResponseModelObj = connectResponseModelObj;
	}

	public void startConnectRequestWithURL(String aConnectURL)
	{
		// In process and completed both reject the call. Only initial or failed reach the fetch
		// below, so a failed connect can be retried.
		if (this.connectProcessStatus == kInternalConnectProcessStatus.kInternalConnectInProcess)
		{
			Logger.logWithLevel(Logger.LOG_NONFATAL_ERROR, "REQUEST IGNORED:: Connect Instance already in process");
			Toast toast = Toast.makeText(BaseActivity.getContext(), "Connect Instance already in process", Toast.LENGTH_SHORT);
			toast.show();
		}
		else if(this.connectProcessStatus == kInternalConnectProcessStatus.kInternalConnectCompleted)
		{
			Logger.logWithLevel(Logger.LOG_NONFATAL_ERROR, "REQUEST IGNORED:: Connect Instance already completed");
			Toast toast = Toast.makeText(BaseActivity.getContext(), " Connect Instance already completed", Toast.LENGTH_LONG);
			toast.show();
		}
		else
		{
			// The fetcher is built only on the first attempt. A retry after failure reuses that
			// fetcher, so the aConnectURL passed on a retry is not used.
			if (this.connectProcessStatus == kInternalConnectProcessStatus.kInternalConnectInitialState)
			{
				this.connectFetcher = WebFetcher.webFetcherGetRequestWithDelegate(this, aConnectURL, 2); 
			}
			// Set before starting: if the fetcher calls back before returning, a later assignment
			// would overwrite the final status with in process.
			this.connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectInProcess;
			this.connectFetcher.startFetchingSynchronously();
		}
		
		
	}

	@Override
	public void onSuccess(WebFetcher webFetcher,InputStream in) 
	{
		// A response with status "error" is treated as a failure and is not stored. A null status
		// or a parse error throws and is handled by the catch block.
		ConnectResponseModel responseObject = null;
		try
		{
			xmlParser = new XMLParser(in);
			responseObject = new ConnectResponseModel(xmlParser);
			
			if(responseObject.getStatus().equals("error"))
			{
				this.connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectFailed;
				if (this.gameConnectDelegate != null)
				{
					//due to status not ok fetch is failed
					this.gameConnectDelegate.connectFetchFailedWithErrorType(Constants.StatusType.kGAResponseStatusNoOK, "Status Not OK from Store Server");
				}
			}
			else
			{
				this.connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectCompleted;
				connectResponseModelObj = responseObject;
				
				if (this.gameConnectDelegate != null)
				{
					this.gameConnectDelegate.connectFetchSuccessWithResponseData(responseObject);
				}
				in.close();
			}
		}
		catch (Exception e) 
		{
			// The message may be null, and it is forwarded to the delegate as it is.
			String exceptionDescription =e.getMessage();
			
			GapiLog.e(GameConnectHandler.class.getName(), e);
			this.connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectFailed;
			if (this.gameConnectDelegate != null)
			{
				this.gameConnectDelegate.connectFetchFailedWithErrorType(Constants.StatusType.kGAResponseStatusNoOK, exceptionDescription);
			}
		}
		finally
		{
			// Runs on every path, so the stream is closed even after a parse failure. Close errors
			// are logged and not rethrown.
			try
			{
				in.close();
			}
			catch (Exception closeException)
			{
				GapiLog.e(GameConnectHandler.class.getName(), closeException);
			}
		}
	}

	@Override
	public void onError(WebFetcher webFetcher,Constants.StatusType errorType, String errorDescription) 
	{
		// Passes the fetcher's error type and text to the delegate unchanged.
		this.connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectFailed;
		if (this.gameConnectDelegate != null)
		{
			this.gameConnectDelegate.connectFetchFailedWithErrorType(errorType, errorDescription);
		}
	}

	@Override
	public void onCancel(WebFetcher webFetcher) 
	{
		// A cancel counts as a failure, so a later startConnectRequestWithURL retries with the
		// same fetcher.
		this.connectProcessStatus = kInternalConnectProcessStatus.kInternalConnectFailed;
		if (this.gameConnectDelegate != null)
		{
			this.gameConnectDelegate.connectFetchFailedWithErrorType(Constants.StatusType.kGAResponseStatusNoOK, "Fetch Request canceled by user");
		}
	}
	
	
		
}
