/*
 * Extracts a zip archive into a target directory. Before anything is created or written, each
 * entry's name is resolved and checked to stay inside that directory. Directory entries are
 * created, and file entries overwrite any existing file.
 */
package de.caltalin.smstalkvc_offline.util.device;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper extends Observable
{
	/**
	 * Extracts every entry under location, replacing existing files. Read and open failures are
	 * logged, then thrown.
	 */
	public static void unzip(String zipFile, String location) throws IOException
    {
        int size;
        int BUFFER_SIZE = 32 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];

        ZipInputStream zin = null;
        FileOutputStream fout = null;

        try
        {
            zin = new ZipInputStream(new FileInputStream(new File(zipFile)));
            ZipEntry ze = null;

            // File entries are written straight to their path. Their parent directories exist only
            // if an earlier directory entry created them.
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    File unzipFile = entryFile(location, ze.getName());
                    unzipFile.mkdirs();
                } else {
                    File unzipFile = entryFile(location, ze.getName());
                    if (unzipFile.exists()) {
                        unzipFile.delete();
                    }
                    fout = new FileOutputStream(unzipFile);
                    // read returns -1 at the end of the current entry, not the whole archive;
                    // getNextEntry then moves to the next entry.
                    while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                    // Each output file is closed once its entry is done. The finally block also
                    // closes the stream and the last output, and closing a FileOutputStream a
                    // second time has no effect.
                    fout.close();
                }
            }

        } catch(FileNotFoundException e) {
            Log.v("unzip", e.getMessage());
            throw e;
        } catch(IOException e) {
            Log.v("unzip", e.getMessage());
            throw e;
        } finally {
            if(zin != null)
                zin.close();
            if(fout != null)
                fout.close();
        }

    }

    /**
     * The target is canonicalized, which resolves ".." and links, and then must equal the base or
     * start with the base plus a separator. The added separator stops a sibling such as /x/out2
     * from passing for /x/out. A name like "../y" resolves outside and throws. The returned file
     * is the non-canonical target.
     */
    private static File entryFile(String location, String name) throws IOException
    {
        File base = new File(location, "").getCanonicalFile();
        File target = new File(location, name);
        String targetPath = target.getCanonicalPath();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!targetPath.equals(base.getPath()) && !targetPath.startsWith(basePath)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return target;
    }
}
