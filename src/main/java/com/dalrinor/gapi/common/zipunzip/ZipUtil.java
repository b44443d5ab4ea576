/*
 * Extracts zip archives, from a file path or from a stream, into a directory; writes one file or
 * one byte array into a new single-entry zip; and packs a whole directory tree into a zip. Both
 * extraction methods pass each entry's target path through isInsideDirectory before writing, and
 * stop at the first entry that fails. Results come back as Status objects holding a StatusType, a
 * success flag, a message and an optional value, or as a boolean or a byte count.
 */
package com.dalrinor.gapi.common.zipunzip;

import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.util.Constants.Status;
import com.dalrinor.gapi.common.util.Constants.StatusType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/*
 * The ZipUtil class can extract all the contents of a zip file given by its path or of a zip stream.
 * extractZipContentsOfSourceFile() takes the path of the zip file and returns the status of the extraction.
 * To zip the source file given the path, use zipSourceFile() method.
 * This class can also zip the source data which is in the form of byte array, using zipSourceData() method.
 */

public class ZipUtil {

	static String pkgName = "";

	public ZipUtil() {
		
		// pkgName is static, so each new instance overwrites the one value shared by the whole
		// class.
		pkgName = BaseActivity.getContext().getPackageName();
	
		
	}

	/**
	 * Unzip the given zip file and create files for the whole directory structure. The destination parameter is the
	 * directory where all the extracted files are stored.
	 * 
	 * @param zipPath Path of the zip file on the device.
	 * @param destPath Path for directory contents to be extract
	 * 
	 */
	public static Status extractZipContentsOfSourceFile(String zipPath, String destPath) {

		// Holds the name of the last regular file written and becomes the Status payload on
		// success: entries "a/x.txt" then "b/y.dat" return "y.dat". It stays "" if the archive
		// holds only directories.
		String fileName  = "";
		
		// Make sure the destination path ends with a separator.
		if (!destPath.endsWith(File.separator)) {
			// "/data/out" becomes "/data/out/", so plain concatenation with entry names below
			// builds paths inside it.
			destPath = destPath + File.separator;
		}

		ZipFile zipFile = null;
		try {

			zipFile = new ZipFile(zipPath);
			Enumeration<?> zipEntries = zipFile.entries();

			// The first entry that fails returns at once, and files already written stay on disk.
			while (zipEntries.hasMoreElements()) {

				ZipEntry entry = (ZipEntry) zipEntries.nextElement();

				if (entry == null) {
					continue;
				}

				try {

					String entryName = entry.getName();

					// This is for creating the directories, if the entry is a directory.
					if (entry.isDirectory()) {

						String fullDirPath = destPath + entryName;
						// Spaces are replaced with the literal text "%20", so the entry "my dir/"
						// creates the folder "my%20dir". The file path below applies the same
						// replacement, so files land in the matching folder.
						String replacedDirPath = fullDirPath.replaceAll(" ", "%20");
						File dirObject = new File(replacedDirPath);

						// The canonical check rejects entries such as "../x/" that resolve outside
						// destPath. The IOException is mapped to kGAZipInvalidContentFile below.
						if (!isInsideDirectory(new File(destPath), dirObject)) {
							throw new IOException("Invalid zip entry path: " + entryName);
						}

						if (!dirObject.exists()) {
							if (dirObject.mkdirs()) {
								GapiLog.i("ZipUtil", "Created");
							}
						}

						continue;

					} else {

						String newFolderName = "";

						// This is for creating the parent directories of the file, if not exists.
						if (entryName.indexOf('/') > -1) {

							// For "a/b/c.txt", newFolderName is "a/b"; a root-level entry keeps it
							// "".
							newFolderName = entryName.substring(0, entryName.lastIndexOf("/"));
							String fullFolderPath = destPath + newFolderName;
							String replacedPath = fullFolderPath.replaceAll(" ", "%20");
							File objFolder = new File(replacedPath);

							if (!isInsideDirectory(new File(destPath), objFolder)) {
								throw new IOException("Invalid zip entry path: " + entryName);
							}

							if (!objFolder.exists()) {
								if (objFolder.mkdirs()) {
									GapiLog.i("ZipUtil", "Created");
								}
							}

						}
						
						// Files whose name starts with a dot are renamed with a "DOT" prefix.
						fileName = entryName.substring(entryName.lastIndexOf("/") + 1, entryName.length());
						
						// ".config" becomes "DOTconfig".
						if (fileName.startsWith(".")) {
							
								fileName = "DOT" + fileName.substring(1, fileName.length());
								
								// entryName is only used for logging and error text from here on.
								// For a root-level ".env" it becomes "/DOTenv".
								entryName = newFolderName + "/" + fileName; 
						
						}
						
						
												

						// From here files(either in the root directory or
						// inside sub directory) are created with the output stream.
						File fileObject = new File(destPath + newFolderName.replaceAll(" ", "%20"), fileName);

						// Checked again on the final file, because root-level entries skip the
						// folder check above.
						if (!isInsideDirectory(new File(destPath), fileObject)) {
							throw new IOException("Invalid zip entry path: " + entryName);
						}
						
						// createNewFile runs only for missing files; an existing file is truncated
						// and overwritten by the FileOutputStream.
						if (!fileObject.exists()) {
							fileObject.createNewFile();
							GapiLog.i("ZipUtil", "created " + entryName);
						}

						final int BUFF_SIZE = 1024;
						byte[] buffer = new byte[BUFF_SIZE];
						FileOutputStream fileOutputStream = new FileOutputStream(fileObject);
						InputStream inputStream = null;
						try {
							inputStream = zipFile.getInputStream(entry);
							int length = 0;

							// read returns -1 at the end of the entry, and a zero-length read just
							// writes nothing.
							while ((length = inputStream.read(buffer, 0, BUFF_SIZE)) > -1) {
								fileOutputStream.write(buffer, 0, length);
							}
						} finally {
							// Both streams are closed even if the copy throws, before the catches
							// below map the exception to a Status.
							fileOutputStream.close();
							if (inputStream != null) {
								inputStream.close();
							}
						}

					}

				} catch (FileNotFoundException fnfex) {
					fnfex.printStackTrace();
					// FileNotFoundException is a subclass of IOException, so this catch must come
					// first to get its own status type.
					return new Status(StatusType.kGAZipInvalidSourcePath, false, fnfex.getMessage(), null);
				}

				catch (IOException ioex) {
					ioex.printStackTrace();
					return new Status(StatusType.kGAZipInvalidContentFile, false, ioex.getMessage(), null);
				}

				catch (Exception ex) {
					ex.printStackTrace();
					return new Status(StatusType.kGAZipExtractionFailedWithUnknownException, false, ex.getMessage(), null);
				}

			}

			zipFile.close();
		}

		catch (ZipException zipEx) {
			zipEx.printStackTrace();
			// Reached when ZipFile rejects the archive's format; other failures while opening fall
			// to the generic catch below.
			return new Status(StatusType.kGAZipSourceFileNotValid, false, zipEx.getMessage(), null);
		}

		catch (Exception ex) {
			ex.printStackTrace();
			return new Status(StatusType.kGAZipExtractionFailedWithUnknownException, false, ex.getMessage(), null);
		}

		finally {
			// Runs on every path, including the early returns from the per-entry catches.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}
		}

		return new Status(StatusType.kGAStatusOk, true, "Extraction is Successful.", fileName);

	}

	/**
	 * Compresses one file into a zip holding a single entry named after the file, placed in the
	 * directory zipPath.
	 */
	public static Status zipSourceFile(String filePath, String zipPath) {
		FileInputStream fis = null;
		ZipOutputStream zipOut = null;
		FileOutputStream fos = null;
		boolean succeeded = true;
		try {

			File srcfile = new File(filePath);

            fis = new FileInputStream(srcfile);
			
			// The base name is cut at the first dot: "save.game.dat" becomes zipPath +
			// "/save.zip". A name with no dot makes substring throw, which the catch reports as a
			// creation failure.
			String zipFileName = zipPath + "/" + srcfile.getName().substring(0, srcfile.getName().indexOf('.')) + ".zip";

			File zipFile = new File(zipFileName);
			
			fos = new FileOutputStream(zipFile);
			BufferedOutputStream bufferOut = new BufferedOutputStream(fos);
			zipOut = new ZipOutputStream(bufferOut);

			String entryName = srcfile.getName();

			ZipEntry zEntry = new ZipEntry(entryName);

			zipOut.putNextEntry(zEntry);

			int length = 0;
			byte[] zipBuffer = new byte[Constants.BUFFER_LENGTH];
			
			// FileInputStream.read returns -1 at end of file, which ends the loop.
			while ((length = fis.read(zipBuffer)) > 0) {
				zipOut.write(zipBuffer, 0, length);			
			}
			

		} catch (Exception e) {
			succeeded = false;
			GapiLog.e("Game State Zip Creation Error", e);

		} finally {

			// A failure while closing also marks the result failed, because closing zipOut writes
			// the archive's central directory.
			try {
				if (fis != null) {
					fis.close();

				}

				if (zipOut != null) {
					zipOut.flush();

					zipOut.close();
				}

				if (fos != null)
				{
					fos.flush();
					fos.close();
				}
					
					
			} catch (Exception e) {

				GapiLog.e(ZipUtil.class.getName(), e);

				succeeded = false;

			}

		}
		
		Status status = null;
		
		if (succeeded) {
			
			status = new Status(StatusType.kGAStatusOk, true, "Zip file created successfully.", null);
		
		} else {
		
			status = new Status(StatusType.kGAZipFileCreateError, false, "Zip file creation failed.", null);
		
		}
		
		return status;

	}

	/**
	 * Stores srcData as one entry named fileName. filePath is joined without a separator, so it
	 * must end with one: "/x/" with "state.json" gives "/x/state.zip".
	 */
	public static Status zipSourceData(byte[] srcData, String fileName, String filePath) {

		FileOutputStream fileOutputStream = null;

		String zipFileName = null;
		try {

			zipFileName = filePath + fileName.substring(0, fileName.indexOf('.')) + ".zip";

			File zipFile = new File(zipFileName);

			fileOutputStream = new FileOutputStream(zipFile);

		} catch (FileNotFoundException e) {
			GapiLog.e(ZipUtil.class.getName(), e);
			// The FileOutputStream throws FileNotFoundException when the zip file cannot be
			// created at that path.
			return new Status(StatusType.kGAZipInavlidSavePath, false, "Save path for zip file is not a valid directory.", null);
		}

		BufferedOutputStream bufferOut = new BufferedOutputStream(fileOutputStream);
		ZipOutputStream zipOut = new ZipOutputStream(bufferOut);

		try {

			ZipEntry zEntry = new ZipEntry(fileName);
			zipOut.putNextEntry(zEntry);

			zipOut.write(srcData);

		} catch (IOException e) {
			GapiLog.e(ZipUtil.class.getName(), e);
			// The finally block below still closes the streams after this return.
			return new Status(StatusType.kGAZipFileCreateError, false, "Cannot write to zip file.", null);	
		} finally {

			try {
				if (zipOut != null) {
					zipOut.flush();

					zipOut.close();
				}

				if (fileOutputStream != null)
					fileOutputStream.close();

			} catch (IOException e) {
				// Close errors are only logged here, so success is still reported.
				GapiLog.e(ZipUtil.class.getName(), e);
			}
		}

		return new Status(StatusType.kGAStatusOk, true, "Zip file created successfully.", null);

	}

	/*
	 * Extract all the contents of a ZIP stream into the directory part of destinationPath.
	 * Returns false if the directory is not writable or the extraction failed.
	 */
	public static boolean extractZipStream(InputStream inputStream, String destinationPath) {
		boolean fileExtracted = false;

		if (inputStream != null && destinationPath != null) {
		 


			// Keeps the path up to and including its last "/": "/data/saves/state.zip" becomes
			// "/data/saves/".
			destinationPath = destinationPath.substring(0, destinationPath.lastIndexOf("/") + 1);

			File destinationDirectory = new File(destinationPath);


			// If the directory is missing, is not a directory or is not writable, the method
			// returns false and leaves inputStream open.
			if (destinationDirectory.exists() && destinationDirectory.isDirectory() && destinationDirectory.canWrite()) {

				// getPath drops a trailing separator, so the separator is added again below.
				destinationPath = destinationDirectory.getPath();

				if (!destinationPath.endsWith(File.separator)) {
					destinationPath = destinationPath + File.separator;
				}

				InputStream isw = inputStream;

				// The stream is wrapped only when it is not already buffered.
				if (!(isw instanceof BufferedInputStream))
					isw = new BufferedInputStream(isw);

				ZipInputStream zipInputeStream = new ZipInputStream(isw);
				FileOutputStream fileOutputStream = null;
				BufferedOutputStream outputStream = null;

				byte[] buffer = new byte[Constants.BUFFER_LENGTH];

				try {

					ZipEntry zipEntry;

					while ((zipEntry = zipInputeStream.getNextEntry()) != null) {

						
						String entryPath = destinationPath + zipEntry.getName();

						// The check runs before any directory or file is created for this entry. A
						// bad entry aborts the whole extraction with false, and earlier entries
						// stay on disk.
						if (!isInsideDirectory(destinationDirectory, new File(entryPath))) {
							throw new IOException("Invalid zip entry path: " + zipEntry.getName());
						}


						if (zipEntry.isDirectory()) {
							new File(entryPath).mkdirs();
							continue;
						}

						// mkdir creates only one level, so any deeper parents must already exist
						// or come from earlier directory entries. Otherwise the FileOutputStream
						// below throws FileNotFoundException.
						File entryDirectory = new File(entryPath.substring(0, entryPath.lastIndexOf("/")));
						if (!entryDirectory.exists())
							entryDirectory.mkdir();

						fileOutputStream = new FileOutputStream(entryPath);
						outputStream = new BufferedOutputStream(fileOutputStream, Constants.BUFFER_LENGTH);


						
						int ctr;
						
						// ZipInputStream.read returns -1 at the end of the current entry;
						// getNextEntry then moves on to the next one.
						while ((ctr = zipInputeStream.read(buffer, 0, Constants.BUFFER_LENGTH)) != -1) {

							outputStream.write(buffer, 0, ctr);
							
						}

						
						outputStream.flush();
						outputStream.close();
						fileOutputStream.close();
					}

					// Set only after every entry has been written.
					fileExtracted = true;

				} catch (FileNotFoundException e) {
					
					GapiLog.e(ZipUtil.class.getName(), e);
					
					// Built only so the failure is logged under the second tag; it is never
					// thrown.
					RuntimeException rte = new RuntimeException("File not found");
					
					GapiLog.e("GetGameState", rte);
										
					fileExtracted = false;
					

				} catch (IOException ioEx) {
					
					GapiLog.e(ZipUtil.class.getName(), ioEx);
					
					RuntimeException rte = new RuntimeException("I/O Exception");
					
					GapiLog.e("GetGameState", rte);
					
					fileExtracted = false;

				} 
				catch (Exception e) {

					GapiLog.e(ZipUtil.class.getName(), e);

					fileExtracted = false;

				}

				finally {

					// A close failure sets the result to false, even after a complete extraction.
					try {
						if (zipInputeStream != null)
							zipInputeStream.close();

						if (outputStream != null)
							outputStream.close();

						if (fileOutputStream != null)
							fileOutputStream.close();

						if (isw != null)
							isw.close();

						if (inputStream != null)
							inputStream.close();
					} catch (IOException e) {

						GapiLog.e(ZipUtil.class.getName(), e);

						fileExtracted = false;
					}
				}
			}
		}

		

		return fileExtracted;

	}

	/**
	 * Compares canonical paths, which resolves ".." and symbolic links. With base "/d", target
	 * "/d/../e" resolves to "/e" and fails. The separator added below stops "/dx/f" from matching
	 * "/d".
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	/**
	 * Reads the fixed file AppDataFolder.get() + "/Downloads/test.zip" as raw bytes. It applies no
	 * compression.
	 */
	public static byte[] zipFiles() {

		FileInputStream fis = null;

		ByteArrayOutputStream zipOut = new ByteArrayOutputStream();

		String filePath = AppDataFolder.get() + "/Downloads/" + "test" + ".zip";

		File file = new File(filePath);
		try {

			fis = new FileInputStream(file);
			byte[] fileData = new byte[Constants.BUFFER_LENGTH];
			int length = 0;

			// Copying stops when read returns -1 at end of file.
			while ((length = fis.read(fileData, 0, Constants.BUFFER_LENGTH)) > -1) {
				zipOut.write(fileData, 0, length);
			}

			fis.close();
			zipOut.close();

		} catch (FileNotFoundException e) {
			GapiLog.e(ZipUtil.class.getName(), e);

		} catch (Exception e) {
			GapiLog.e(ZipUtil.class.getName(), e);
		}

		finally {
			try {
				if (fis != null)
					fis.close();

			} catch (IOException e) {

				GapiLog.e(ZipUtil.class.getName(), e);
			}
		}

		// Returns whatever bytes were read before any error, which is an empty array when the file
		// is missing.
		return zipOut.toByteArray();

	}
	
	
	/**
	 * Returns the total uncompressed size of the files zipped, or -1 if any step throws.
	 */
	public static final long zipDirectory(File inputDirectory, File zipFile) {
	    
		ZipOutputStream outputStream = null; 
	   
		long bytesZipped = -1;
		
		try 
		{
			outputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			// Passing inputDirectory as the base makes the entry names relative to it.
			bytesZipped = zip(inputDirectory, inputDirectory, outputStream);
		
		} catch(Exception e) {
			
			GapiLog.e(ZipUtil.class.getName(), e);
		
		} finally {
	    
		try 
		{
			if (outputStream != null)
				outputStream.close();
		} catch (IOException e) {
			
			GapiLog.e(ZipUtil.class.getName(), e);
			
		}
		}

 
	    return bytesZipped;
	    
	}
	
	
	/**
	 * Recurses into subdirectories with the same base and returns the summed File.length of the
	 * regular files. Directories get no entries of their own, so empty directories are not stored.
	 */
	private static final long zip(File directory, File base, ZipOutputStream zos) throws Exception
	{
	    // listFiles returns null for a path that is not a directory. files.length then throws, and
	    // zipDirectory reports -1.
	    File[] files = directory.listFiles();
	    byte[] buffer = new byte[8192];
	    int read = 0;
	    long size = 0;
	    
	    for (int i = 0, n = files.length; i < n; i++) 
	    {
	        if (files[i].isDirectory())
	        {
	            size += zip(files[i], base, zos);
	        } else
	        {
	        	FileInputStream in = null;
	        	
	            // The size is added before the copy, from the file's length on disk.
	            size += files[i].length();
	           
	            
	            try 
	            {
	            
	            in = new FileInputStream(files[i]);
	            // With base "/a" and file "/a/b/c.txt", the entry name is "b/c.txt".
	            ZipEntry entry = new ZipEntry(base.toURI().relativize(files[i].toURI()).getPath());
	            zos.putNextEntry(entry);
	            while (-1 != (read = in.read(buffer))) 
	            {
	                zos.write(buffer, 0, read);
	            }
	            
	            } catch (Exception e) {
	            	
	            	GapiLog.e(ZipUtil.class.getName(), e);
	            	
	            	// A new Exception with no message is thrown, so the cause appears only in the
	            	// log, and zipDirectory returns -1.
	            	throw new Exception();
	            	
				} finally {
					in.close();
				}
	            
	        }
	    }
	    
	    return size;
	}

}
