/*
 * Downloads one store model's zip or png resource from the store server into its own folder under
 * the app data download folder, extracting zips and recording the folder path on the model. The
 * constructor derives the request URL, folder and file name from the model's resource for the
 * requested type. startFetching first checks the disk through verifyResource and skips the network
 * entirely when the resource is already present. Otherwise it copies the inherited stream with
 * readRemoteFile, which updates m_Progress for onProgress, then extracts any zip, deletes the
 * archive and verifies again. isResourcePathValid guards both paths, and any failure deletes the
 * folder and rethrows.
 */
package com.dalrinor.gapi.GapiDownloadManager;

import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.zipunzip.ZipUtil;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GapiResourceDownloader extends WebFetcher
{
	protected String 		m_FileName = null;
	protected String 		m_FileType = null;
	protected String		m_FolderPath = null;
	protected IStoreModel	m_Model =	null;
	/**
	 * Percentage from 0 to 100, set while copying and reported by onProgress.
	 */
	protected int			m_Progress = 0;
	/**
	 * Set by verifyResource; once true, onProgress stays silent and startFetching does nothing.
	 */
	protected boolean		m_ResourceAlreadyExists = false;
	
	public GapiResourceDownloader(GapiResourceDownloaderInterface cResourceDownloaderInterface,IStoreModel cModel,ResourceDownloader.ResourceType resourceType)
	{
		// With no resource for the type, the key is empty and the folder fields stay null, so
		// isResourcePathValid fails and startFetching throws IOException.
		super(cResourceDownloaderInterface, GapiConfig.getInstance().responseObject.getStoreServer() + "image?key=" 
				+ (cModel.getResourceForType(resourceType.toString())!=null?cModel.getResourceForType(resourceType.toString()).id:""), -1);
		m_Model = cModel;
		StoreResourceModel resourceModel = cModel.getResourceForType(resourceType.toString());
		if(resourceModel!=null)
		{
			// Dollar signs are stripped from the id, so id "a$b" maps to folder download/ab.
			m_FolderPath = AppDataFolder.get() + "/download/" + resourceModel.id.replace("$", "");
			m_FileName = resourceModel.name;
			m_FileType = resourceType.getFileType();
		}
	}
	

	@Override
	protected void onPreExecute()
	{
		// The delegate is the interface passed to the constructor, so this cast holds for
		// instances built here.
		GapiResourceDownloaderInterface cInterface = (GapiResourceDownloaderInterface) delegate;
		cInterface.onStart();
	}
	
	/**
	 * Returns true when the resource already sits in its folder, setting the model's path or
	 * thumbnail path as a side effect; false for an invalid path, a missing folder, another file
	 * type or any exception.
	 */
	public boolean verifyResource(IStoreModel model)
	{
		// Reset so each call reflects the current disk state rather than an earlier result.
		m_ResourceAlreadyExists = false;
		boolean result = m_ResourceAlreadyExists;
	
		//Verify the folder
		try
		{
			if(!isResourcePathValid())
			{
				return result;
			}
			File folder = new File(m_FolderPath);
			String files[];
			files = folder.list();
			if(folder.exists())
			{
				if(m_FileType.equalsIgnoreCase("zip"))
				{
					boolean bDefaultZipExists = false;
					for(int i=0;i<files.length;i++)
					{
						String existedFileName = files[i];
						if(existedFileName.equalsIgnoreCase("default_zip"))
						{
							bDefaultZipExists = true;
							break;
						}
					}
					
					// A folder holding only default_zip, or nothing at all, is deleted and counts
					// as absent; any other non-empty content counts as present, e.g.
					// ["default_zip", "a.png"] reaches the last branch.
					if(bDefaultZipExists && (files.length == 1))
					{
						 ResourceDownloadUtil.deleteDir(folder);//Do this for cleaning default_zip stuff!
					}
					else if(!bDefaultZipExists && (files.length == 0))
					{
						//Resource does not exist, just clean the directory
						ResourceDownloadUtil.deleteDir(folder);
					}
					else if(!bDefaultZipExists && (files.length > 0))
					{
						//Resource does exist...
						m_ResourceAlreadyExists = true;
					}
					else
					{
						//Resource does exist...
						m_ResourceAlreadyExists = true;
					}
					
					if(model instanceof IStoreItemModel)
					{
						if(m_ResourceAlreadyExists)
						{
							IStoreItemModel itemModel = (IStoreItemModel) model;
							itemModel.setPath(m_FolderPath);
						}
					}
				}
				else if(m_FileType.equalsIgnoreCase("png"))
				{
					try
					{
						// Only the first listed entry is compared, ignoring case, against name
						// plus type, e.g. "icon" and "png" give "icon.png".
						if(files.length  > 0)
						{
							String existedFileName = files[0];
							if(existedFileName.equalsIgnoreCase(m_FileName+"."+m_FileType))
							{
								//Resource does exist...
								m_ResourceAlreadyExists = true;
								model.setThumbnailPath(m_FolderPath);
							}
						}
					}
					catch(Exception exception)
					{
						m_ResourceAlreadyExists = false;
					}
				}
			}
			result = m_ResourceAlreadyExists;
		}
		catch(Exception exception)
		{
		}
		
		return result;
	}
	
	@Override
    protected void onProgress()
    {
		if(!m_ResourceAlreadyExists)
		{
			GapiResourceDownloaderInterface cInterface = (GapiResourceDownloaderInterface) delegate;
			cInterface.onProgress(m_Progress);
		}
    }
	
	@Override
	protected void startFetching() throws Exception
	{
		// Depends on a verifyResource call made before this one; the check at 185 covers the case
		// where none was made.
		if(!m_ResourceAlreadyExists)//If resource does not Exist in the physical memory, then and then only download it!
		{
			FileOutputStream fileoutputstream = null;
			BufferedInputStream bufferedInputStream = null;
			GapiResourceDownloaderInterface cInterface = (GapiResourceDownloaderInterface) delegate;
			
			if(!isResourcePathValid())
			{
				throw new IOException("Resource path is outside the download folder");
			}
			
			try
			{
				File folder = new File(m_FolderPath);
				// If the resource is present, success is reported with a null stream and the
				// finally block has nothing to close.
				if(verifyResource(m_Model))
				{
					notifySuccess(bufferedInputStream);
					return;
				}
				super.startFetching();
				// bis is the stream left by the inherited fetch; it is closed in the finally
				// block.
				bufferedInputStream = bis;
				//Create folder if necessary
				if (!folder.exists())
				{
					folder.mkdirs();
				}
				
				//Create physical file
				String path = m_FolderPath + "/" + m_FileName + "." + m_FileType;
				File file = new File(path);
				if(!file.exists())
				{
					file.createNewFile();
				}

				// Java passes the null reference by value, so the output stream opened inside
				// readRemoteFile stays local to it and is closed there.
				readRemoteFile(fileoutputstream, bufferedInputStream, cInterface, file);
				
				//Must check whether resource need to be extracted or not from file extension
				if(m_FileType.equalsIgnoreCase("zip"))
				{
					//File is a zip folder, extract into the same location, then delete it
					Constants.Status fReturnStatus = ZipUtil.extractZipContentsOfSourceFile(m_FolderPath + "/" + m_FileName + "." + m_FileType, m_FolderPath);
					
					// On success only the archive is deleted; on failure file becomes the whole
					// folder, so deleteFile removes it recursively after the error is reported.
					if(fReturnStatus.isSuccess())
					{
						//Point at the zip file so that it gets deleted
						path = m_FolderPath + "/" + m_FileName + "." + m_FileType;
						file = new File(path);
					}
					else
					{
						file = new File(m_FolderPath);
						notifyError(fReturnStatus.getStatusType()  ,fReturnStatus.getDescription());
					}
					
					//Delete the zip file!
					ResourceDownloadUtil.deleteFile(file);
					
					//Verify whether the physical folder got the extracted files
					if(!verifyResource(m_Model))
					{
						// An empty folder after extraction fails verification, so the folder is
						// removed and kGAFileVerificationFailed is reported.
						file = new File(m_FolderPath);
						ResourceDownloadUtil.deleteDir(file);
						notifyError(Constants.StatusType.kGAFileVerificationFailed,"Physical directory verification, after extraction failed");
					}
					else
					{
						if(m_Model instanceof IStoreItemModel)
						{
							IStoreItemModel itemModel = (IStoreItemModel) m_Model;
							itemModel.setPath(m_FolderPath);
						}
					}
				}
				else if(m_FileType.equalsIgnoreCase("png"))
				{
					//If resource type is icon
					//set thumbnail path to store model
					m_Model.setThumbnailPath(m_FolderPath);
				}
			}
			catch(Exception cException)
			{
				// The partial folder is deleted before rethrowing, so a later verifyResource does
				// not mistake leftovers for a complete resource.
				GapiLog.e(Gapi.class.getName(), cException);
				
				File f = new File(m_FolderPath);
				ResourceDownloadUtil.deleteFile(f);
				
				throw cException;
			}
			finally
			{			
				// Close failures are logged and the folder is deleted, but nothing is rethrown.
				try
				{
					if(fileoutputstream != null)
					{
						fileoutputstream.flush();
						fileoutputstream.close();
					}
					
					if(bufferedInputStream != null)
					{
						bufferedInputStream.close();
					}
				}
				catch(Exception cException)
				{
					GapiLog.e(Gapi.class.getName(), cException);
					
					File f = new File(m_FolderPath);
					ResourceDownloadUtil.deleteFile(f);
				}
			}
		}//Resource does not Exist!
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, so an id of "../x" maps outside download
	 * and fails, as does a file name that climbs out of its folder; a null folder or an
	 * IOException also fails.
	 */
	private boolean isResourcePathValid()
	{
		if(m_FolderPath == null)
		{
			return false;
		}
		try
		{
			File base = new File(AppDataFolder.get() + "/download");
			File folder = new File(m_FolderPath);
			File file = new File(folder, m_FileName + "." + m_FileType);
			String folderPath = folder.getCanonicalPath();
			// The appended separator rejects the download folder itself and siblings such as
			// download2.
			return folderPath.startsWith(base.getCanonicalPath() + File.separator)
					&& file.getCanonicalPath().startsWith(folderPath + File.separator);
		}
		catch(IOException exception)
		{
			return false;
		}
	}
	
	/**
	 * Copies the remote stream into the given file and updates the download progress.
	 * @param fileoutputstream
	 * @param bufferedInputStream
	 * @param cInterface
	 * @param file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */

	private void readRemoteFile(FileOutputStream fileoutputstream,
			BufferedInputStream bufferedInputStream,
			GapiResourceDownloaderInterface cInterface, File file)
			throws FileNotFoundException, IOException
	{
	    byte data[] = new byte[Constants.BUFFER_LENGTH];
	    
		// Creates or truncates the target file before any bytes are read.
		fileoutputstream = new FileOutputStream(file);
		
		//Now read remote file and write it to local
		int readCount = bufferedInputStream.available();
		// readCount comes from available(), the bytes readable without blocking, not the full
		// size; when it is 0, progress is never updated.
		int totalReadCount = 0;
	    int numberOfBytesRead = 0;
		
		cInterface.onProgress(0);
		
		try
		{
			// The loop stops at end of stream (-1) or on a read that returns zero bytes.
			while((numberOfBytesRead = bufferedInputStream.read(data, 0, data.length)) > -1 && numberOfBytesRead!=0)
			{
			    fileoutputstream.write(data, 0, numberOfBytesRead);
			    
			    // The full buffer length is added even on short reads, so the total is clamped to
			    // readCount; with readCount 5000 and a 4096-byte buffer, progress goes 81, then
			    // 100.
			    totalReadCount += data.length;
			    
			    if (readCount > 0)
			    {
			        if (totalReadCount > readCount)
			        {
			            totalReadCount = readCount;
			        }

			        m_Progress = (totalReadCount * 100) / readCount;
			        
			    }
			}
		}
		finally
		{
			// Closes the file even when a read or write throws.
			fileoutputstream.close();
		}
	}

}
