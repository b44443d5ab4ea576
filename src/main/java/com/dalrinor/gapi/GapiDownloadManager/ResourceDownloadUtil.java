package com.dalrinor.gapi.GapiDownloadManager;

import java.io.File;

public class ResourceDownloadUtil
{
	
	//Recursive delete API, which allows to delete files in the folder as well as folder in the location
	public static boolean deleteFile(File file)
	{
		if (file.isDirectory())
		{
			// Directories are emptied recursively first, because File.delete removes only empty
			// directories.
			return deleteDir(file);
		}
		else
		{
			return file.delete();
		}
	}
		

    // Deletes all files and subdirectories under dir.
    // Returns true if all deletions were successful.
    // If a deletion fails, the method stops attempting to delete and returns false.
    /**
     * This API would recursively delete folders and files in it!.
     * @param dir - Directory from root folder or from specified in param to delete!
     * @return true - if deletion of the physical memory in device was successful, else false.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir.exists())
        {
	    	if (dir.isDirectory())
	    	{
	    	    String[] children = dir.list();
	    	    for (int i = 0; i < children.length; i++)
	    	    {
	    	        boolean success = deleteDir(new File(dir, children[i]));
	    	        if (!success)
	    	        {
	    	            // Stops at the first failed child, leaving already deleted children gone.
	    	            return false;
	    	        }
	    	    }
	    	}
	    	
	    	// The directory is now empty so delete it
	    	return dir.delete();
        }
        // A missing path returns false.
        return false;
    }
   
}
