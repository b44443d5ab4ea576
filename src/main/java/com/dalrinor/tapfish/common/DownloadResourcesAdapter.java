/*
 * A DownloadResourcesListener whose callbacks do nothing, so a subclass only overrides the ones it
 * needs.
 */
package com.dalrinor.tapfish.common;

public class DownloadResourcesAdapter implements DownloadResourcesListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrinor.tapfish.common.DownloadResourcesListener#onDownloadFailure(
	 * java.lang.String)
	 */
	public void onDownloadFailure(String errorType) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrinor.tapfish.common.DownloadResourcesListener#onDownloadStart
	 * ()
	 */
	public void onDownloadStart() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrinor.tapfish.common.DownloadResourcesListener#onDownloadSuccess()
	 */
	public void onDownloadSuccess() {
	}
}
