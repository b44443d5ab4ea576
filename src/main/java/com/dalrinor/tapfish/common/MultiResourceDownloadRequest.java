/*
 * Holds a list of resource download requests together with the listener for them. Both fields can
 * be replaced through setters after construction.
 */
package com.dalrinor.tapfish.common;

import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;

import java.util.ArrayList;

public class MultiResourceDownloadRequest {
    private ArrayList<ResourceDownloadRequest> requests;
    private DownloadResourcesListener listener;
    
    /**
     * Keeps the given list reference itself, not a copy.
     */
    public MultiResourceDownloadRequest(ArrayList<ResourceDownloadRequest> requests, DownloadResourcesListener listener) {
        this.requests = requests;
        this.listener = listener;
    }
    
    public DownloadResourcesListener getListener() {
        return listener;
    }
    
    public ArrayList<ResourceDownloadRequest> getRequests() {
        return requests;
    }

    public void setListener(DownloadResourcesListener listener) {
        this.listener = listener;
    }

    public void setRequests(ArrayList<ResourceDownloadRequest> requests) {
        this.requests = requests;
    }
}
