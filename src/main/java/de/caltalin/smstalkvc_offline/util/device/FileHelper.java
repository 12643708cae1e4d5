/*
 * File utilities for external storage: copying an app asset to a path under the storage root,
 * deleting a file, checking whether a file exists, checking the mount state, and creating
 * directories. Failed deletes and failed directory creation are reported as an IOException with no
 * message.
 */
package de.caltalin.smstalkvc_offline.util.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper
{
	/**
	 * The destination is the storage root + "/" + parentPath + localPath, with no separator
	 * between the last two. For example, "a/" + "b.dic" gives <root>/a/b.dic, so parentPath needs
	 * a trailing slash. Parent directories are created first, and both streams are closed by
	 * try-with-resources.
	 */
	public static void copyAssetToStorage(Context _globalContext, String assetPath, String parentPath, String localPath) throws IOException
	{
        AssetManager assetManager = _globalContext.getAssets();

        File outFile = new File(Environment.getExternalStorageDirectory() + "/" + parentPath + localPath);
        outFile.getParentFile().mkdirs();
        try (InputStream in = assetManager.open(assetPath);
             FileOutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
		
	}
	
	/**
	 * Unlike the other methods, this takes a full path rather than one relative to storage.
	 */
	public static void deleteFile(String filePath) throws IOException
    {
        boolean deleted = (new File(filePath)).delete();
        if (!deleted) throw new IOException();
    }
	
	public static Boolean fileExists(String filePath)
	{
	    File f = new File(filePath);
	    return f.exists();
	}
	
	public static Boolean isExternalStorageMounted()
	{
        // check for mounted sd card
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)) {
        	return true;
        }
        return false;
	}
	
	/**
	 * The path is relative to the storage root. An existing directory is accepted; this throws
	 * only when the directory is missing and mkdirs fails.
	 */
	public static void createDirectory(String path) throws IOException
	{
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + path);
        if (!(dir.exists()) && !dir.mkdirs())
        {
    	    throw new IOException();
        }
	}
}
