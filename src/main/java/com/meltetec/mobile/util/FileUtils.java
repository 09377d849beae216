/*
 * File helpers that pick or create a storage directory, sum the cache directory's size, delete
 * file trees, and read a whole file into bytes or UTF-8 text. Reads that fail return null instead
 * of throwing.
 */
package com.meltetec.mobile.util;

import android.content.Context;
import android.os.Environment;

import com.meltetec.mobile.app.HrApp;

import java.io.File;
import java.io.FileInputStream;

public final class FileUtils {
	
	public static long getCacheSize() {
		long folderSize = 0L;
		try {
			String cachePath = getStorageDir("cache");
			File path = new File(cachePath);
			if (path.isDirectory()) {
				// Only direct children are summed; a subdirectory adds its own length, not its
				// contents, and any exception such as a null listing gives 0.
				File files[] = path.listFiles();
				for (File fileItem : files) {
					folderSize += fileItem.length();
				}
			} else {
				folderSize = path.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
			folderSize = 0L;
		}
		return folderSize;
	}
	
	/**
	 * Uses external storage under "Meltetec/<childName>" when it is mounted, and a private app
	 * directory otherwise. The directory is created if it does not exist.
	 */
	public static String getStorageDir(String childName) {
		String dirPath = null;
		
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			dirPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Meltetec/" + childName;
		} else {
			// Context.getDir creates the private directory itself; the later mkdirs matters for
			// the external path.
			dirPath = HrApp.getAppContext().getDir(childName, Context.MODE_PRIVATE).getAbsolutePath();
		}

		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();

		return dirPath;
	}
		
	public static void deleteRecursive(final File file, final boolean deleteSelf) {
		if (!file.exists())
			return;
		
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				// Children are always deleted themselves; deleteSelf only decides the top file, so
				// deleteRecursive(dir, false) empties dir but keeps it.
				deleteRecursive(child, true);
			}
		}

		if (deleteSelf) {
			file.delete();
		}
	}
	
	public static byte[] readBytes(String path) {
		byte[] buff = null;
		try {
			File file = new File(path);
			int len = (int)file.length();
			// A missing or empty file has length 0 and yields null rather than an empty array; the
			// int cast assumes files below 2 GB.
			if (len > 0) {
				byte[] data = new byte[len];
				FileInputStream in = new FileInputStream(file);
				in.read(data);
				in.close();
				buff = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buff;
	}
	
	/**
	 * 以UTF-8编码读取文件内容，读取失败时返回null
	 * @param path
	 * @return
	 */
	public static String readText(String path) {
		String text = null;
		try {
			File file = new File(path);
			int len = (int)file.length();
			if (len > 0) {
				byte[] buff = new byte[len];
				FileInputStream in = new FileInputStream(file);
				in.read(buff);
				in.close();
				// An empty file also yields null here, not "".
				text = new String(buff, "UTF-8");
			}
		} catch (Exception e) {
			//让上层进一步判断时可以通过text是否为null来判断，不用处理异常
		}
		return text;
	}
}
