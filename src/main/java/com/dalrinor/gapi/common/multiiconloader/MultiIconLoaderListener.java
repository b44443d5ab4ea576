package com.dalrinor.gapi.common.multiiconloader;

/**
 * Listener type held by MultiIconLoader.
 */
public interface MultiIconLoaderListener {
}
