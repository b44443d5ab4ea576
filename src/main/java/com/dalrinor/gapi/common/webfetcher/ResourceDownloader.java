package com.dalrinor.gapi.common.webfetcher;

import com.dalrinor.gapi.GapiDownloadManager.GapiResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreModel;

/**
 * A GapiResourceDownloader for the game's callers; ResourceType names the part of a store model
 * to fetch ("default_zip" extracted from a zip, "thumb" a png).
 */
public class ResourceDownloader extends GapiResourceDownloader
{
	public enum ResourceType
	{
		DEFAULT_ZIP("default_zip", "zip"),
		THUMBNAIL("thumb", "png");

		private final String key;
		private final String fileType;

		ResourceType(String key, String fileType)
		{
			this.key = key;
			this.fileType = fileType;
		}

		public String getFileType()
		{
			return fileType;
		}

		@Override
		public String toString()
		{
			return key;
		}
	}

	public ResourceDownloader(ResourceDownloaderInterface cResourceDownloaderInterface,IStoreModel cModel,ResourceType resourceType)
	{
		super(cResourceDownloaderInterface, cModel, resourceType);
	}
}
