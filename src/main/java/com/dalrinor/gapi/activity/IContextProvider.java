package com.dalrinor.gapi.activity;

import android.content.Context;

/**
 * Hands BaseActivity a context when no activity has set one (receivers, services).
 */
public interface IContextProvider {
	Context getContext();
}
