/*
 * Makes an icon available as a file in a local directory and downloads it only when needed.
 * loadIconWithURL builds the target path, then either starts an asynchronous WebDownloader (when
 * forced or when the file is missing) or decodes the existing file. In the second case it calls
 * the listener's onDownloadCompleted at once with a null downloader. getIcon returns the
 * ImageView, which stays null until a call finds the file already on disk.
 */
package com.dalrinor.gapi.common.iconloader;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.webdownloader.WebDownloader;

import java.io.File;

public class IconLoaderImageView {

	private ImageView icon  =null;
	private IconListener userIconListener = null;
	private String filePath;
	
	
	public IconLoaderImageView(IconListener listener){
		icon = null;
		this.userIconListener = listener;
	}
	
	public WebDownloader loadIconWithURL(String url,String dirPath,boolean forceUpdate,String filename){
		
		if(filename == null){
			// With no filename, the last URL segment is used; for example, "dir" and
			// ".../img/a.png" give "dir/a.png".
			filePath = dirPath+"/"+extractFileName(url);
		}
		else{
			filePath = dirPath+"/"+filename;
		}
		
		WebDownloader downloader = null;
		
		if(forceUpdate){
			downloader = WebDownloader.getInstance(userIconListener, url, 0, dirPath, filename);
			downloader.startDownloadingAsynchronously();
		}
		else{
			File f = new File(filePath);
			if(!f.exists()){
				downloader = WebDownloader.getInstance(userIconListener, url, 0, dirPath, filename);
				downloader.startDownloadingAsynchronously();
			}
			else{
				// cached icon is used without downloading
				icon= new ImageView(BaseActivity.getContext());
				icon.setImageBitmap(BitmapFactory.decodeFile(filePath));
				if(userIconListener != null){
					userIconListener.onDownloadCompleted(downloader, dirPath, filename == null ? extractFileName(url) : filename);
				}
			
			}			
		}
		// Null means no download was started; in both cases the caller learns of completion
		// through the listener.
		return downloader;
	}
	
	private String extractFileName(String url) {
		String fileName = url;
		if (fileName != null) {
			int pos = fileName.lastIndexOf("/");

			if (pos > -1) {
				int length = fileName.length();
				if (length > pos)
					fileName = fileName.substring(pos + 1, fileName.length());
			}
		}
		return fileName;
	}

	

	
	public ImageView getIcon(){
		return icon;
	}
}
