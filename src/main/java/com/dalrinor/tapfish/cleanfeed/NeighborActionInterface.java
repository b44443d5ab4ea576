package com.dalrinor.tapfish.cleanfeed;

/**
 * Receives the results of NeighborUtil's asynchronous GET and POST calls.
 */
public interface NeighborActionInterface {
	
	/**
	 * Call to GET operation was success.
	 * @param response array of results
	 */
	public void onGetSuccess(NeighborModel []response);
	
	/**
	 * Call to POST operation was success.
	 * @param jsonObject activity-response from server
	 */
	public void onPostSuccess(String jsonObject);
	
	/**
	 * Something went wrong with the call.
	 */
	public void onFailure();
}
