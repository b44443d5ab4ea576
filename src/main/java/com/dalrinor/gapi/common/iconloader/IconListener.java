package com.dalrinor.gapi.common.iconloader;

import com.dalrinor.gapi.common.webdownloader.WebDownloadListener;

/**
 * Listener of an icon download.
 */
public abstract class IconListener extends WebDownloadListener {
}
