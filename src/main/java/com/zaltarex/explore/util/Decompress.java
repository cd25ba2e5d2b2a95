/*
 * Extracts every entry of zipFile under location one at a time from a ZipInputStream, creating
 * folders as needed. An I/O error is logged and stops the extraction, leaving the files written so
 * far in place.
 */
package com.zaltarex.explore.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, sub-folders included.
 */
public class Decompress {

	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		File dest = new File(location);
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(new File(zipFile)))) {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// An entry can arrive without a directory entry before it, so the parent folders
				// are created for each file.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					int count;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((count = zin.read(buffer)) != -1) {
						os.write(buffer, 0, count);
					}
				}
			}
		} catch (IOException e) {
			Log.e("Decompress", "unzip " + zipFile, e);
		}
	}
}
