/*
 * Static helpers for external storage. It offers a mounted check and the root path, and a sweep
 * that deletes oversized cover_snapshot.jpg files one folder below a given directory. It also
 * reads whole files into a byte array or an in-memory stream, and reports free or total space from
 * StatFs, either as formatted text or as whole megabytes. The methods keep no shared state and
 * query Environment on every call. The space methods return "0" or 0 instead of failing when
 * storage is not mounted.
 */
package com.calnelor.hotman.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * SD卡相关的辅助类
 * 
 */
public class SdCardUtil
{

    /**
     * 判断sd卡是否被挂载
     * 
     * @return
     */
    public static boolean exists()
    {

        // 判断sd卡是否存在
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录路径
     * 
     * @return
     */
    public static String getStorageDirectory()
    {
        // Unlike the space methods, this does not check the mount state before asking for the
        // directory.
        String str = Environment.getExternalStorageDirectory().toString();
        return str;
    }



    /**
     * 删除路径下各子目录中超过指定大小(KB)的封面快照
     * 
     * @param path
     */
	public static void deleteOutSizePicture(String path, int outSize) {
		// A path that does not exist makes the method do nothing.
		File file = new File(path);
		if (file.exists()) {
			System.out.println("文件夹是存在");
			File[] arry = file.listFiles();
			// listFiles() gives null when path is not a directory or cannot be listed, so there is
			// nothing to sweep.
			if (arry == null) {
				return;
			}
			// Only two levels are examined: each direct child is treated as a folder, and only the
			// files directly inside it are checked.
			for (int i = 0; i < arry.length; i++) {
				File f = arry[i];
				File[] subFiles = f.listFiles();
				// A child that is a plain file, or cannot be listed, gives null here and is
				// skipped, so files at the top level are never deleted.
				if (subFiles == null) {
					continue;
				}
				for (File subFile : subFiles) {
					String p = subFile.getAbsolutePath();
					// Takes the text after the last separator, which is the bare file name; the
					// comparison that follows is exact and case-sensitive.
					String picName = p.substring(p
							.lastIndexOf(java.io.File.separator) + 1);
					if (picName.equals("cover_snapshot.jpg")) {
						// The size is compared in whole KB using integer division. A 10,239-byte
						// file counts as 9 KB, so with outSize 9 it is kept, while a 10,240-byte
						// file (10 KB) is deleted. The result of delete() is not checked.
						if (subFile.length() / 1024 > outSize) {
							subFile.delete();
						}
					}
				}

			}
		}
	}

    /**
     * 读取sdcard文件
     * 
     * @param filePath
     * @return
     */
    public static byte[] readFileSdcard(String filePath)
    {
        try
        {
            File src = new File(filePath);
            if (src.exists())
            {
                // The buffer is sized from available() and filled by a single read(); the finally
                // block closes the stream even on the return path.
                FileInputStream fin = new FileInputStream(filePath);
                try
                {
                    int length = fin.available();
                    byte[] buffer = new byte[length];
                    fin.read(buffer);
                    return buffer;
                }
                finally
                {
                    fin.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and swallowed, so the caller only sees null.
            e.printStackTrace();
        }
        // null covers both a missing file and a failure while opening or reading.
        return null;
    }

    /**
     * Reads the file the same way as readFileSdcard and wraps the bytes in a ByteArrayInputStream,
     * so the file is already closed when the caller gets the stream. Returns null for a missing
     * file or any failure.
     */
    public static InputStream readFileToInputStream(String filePath)
    {
        try
        {
            File src = new File(filePath);
            if (src.exists())
            {
                FileInputStream fin = new FileInputStream(filePath);
                try
                {
                    int length = fin.available();
                    byte[] buffer = new byte[length];
                    fin.read(buffer);
                    return new ByteArrayInputStream(buffer);
                }
                finally
                {
                    fin.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**获取可用空间*/
    public static String getAvailaleSize() {
        // The default "0" has no unit suffix and is what callers get when storage is not mounted.
        String ret = "0";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            //block的size
            double blockSize = statFs.getBlockSize();
            //剩余block
            double blocks = statFs.getAvailableBlocks();
            // The block size and count are multiplied as doubles, so large volumes do not overflow
            // int arithmetic; the result is free bytes.
            double allSize = blockSize * blocks;

            //单位为bytes
            allSize = allSize/1024/1024;//MB

            // Below 1024 MB the value is shown with "M"; otherwise it is divided once more and
            // shown with "G".
            if(allSize < 1024){
                String allSizeStr = String.valueOf(allSize);
                if(allSizeStr.contains(".")){
                    String temp = allSizeStr.substring(allSizeStr.indexOf("."));
                    if(temp.length() > 2){
                        // Cuts rather than rounds to at most two decimals: 523.4567 becomes
                        // "523.45M", while "523.4" stays because its fraction text ".4" is only 2
                        // characters long.
                        allSizeStr = allSizeStr.substring(0,allSizeStr.indexOf(".") + 3);
                    }
                }
                ret = allSizeStr+"M";
            }else {
                String allSizeStr = String.valueOf(allSize/1024);
                if(allSizeStr.contains(".")){
                    String temp = allSizeStr.substring(allSizeStr.indexOf("."));
                    if(temp.length() > 2){
                        allSizeStr = allSizeStr.substring(0,allSizeStr.indexOf(".") + 3);
                    }
                }
                ret = allSizeStr+"G";
            }
        }
        return ret;
    }

	/**
	 * Formats total capacity (all blocks, not just the free ones) with the same two-decimal cut,
	 * plus a KB tier. Below 1024 KB the raw double is shown with "K" and is not truncated. Returns
	 * "0" when storage is not mounted.
	 */
	public static String getAllSize() {
		String ret = "0";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(file.getPath());
			//block的size
			double blockSize = statFs.getBlockSize();
			//总的block
			double blocks = statFs.getBlockCount();
			double allSize = blockSize * blocks;
            allSize = allSize/1024;//KB
            if(allSize < 1024){
                String allSizeStr = String.valueOf(allSize);
                    ret = allSizeStr + "K";
            } else {
                // Example: 3,000,000 KB becomes 2929.6875 MB, which is at least 1024, so it is
                // divided again to 2.861… and shown as "2.86G".
                allSize = allSize / 1024;//M
                if(allSize < 1024){
                    String allSizeStr = String.valueOf(allSize);
                    if(allSizeStr.contains(".")){
                        String temp = allSizeStr.substring(allSizeStr.indexOf("."));
                        if(temp.length() > 2){
                            allSizeStr = allSizeStr.substring(0,allSizeStr.indexOf(".") + 3);
                        }
                    }
                    ret = allSizeStr + "M";
                }else {
                    String allSizeStr = String.valueOf(allSize/1024);
                    if(allSizeStr.contains(".")){
                        String temp = allSizeStr.substring(allSizeStr.indexOf("."));
                        if(temp.length() > 2){
                            allSizeStr = allSizeStr.substring(0,allSizeStr.indexOf(".") + 3);
                        }
                    }
                    ret = allSizeStr + "G";
                }
            }

		}
		return ret;
	}

	/**
	 * Returns free space in whole megabytes, truncated by the int cast. Anything under 1 MB, and
	 * an unmounted card, yields 0. For example, 5,500,000 bytes is 5371.09 KB, then 5.245 MB,
	 * which gives 5.
	 */
	public static int getAvailaleSizeM() {
		int ret = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(file.getPath());
			//block的size
			double blockSize = statFs.getBlockSize();
			//剩余block
			double blocks = statFs.getAvailableBlocks();
			double allSize = blockSize * blocks;
            if(!(allSize < 1024)){
                allSize = allSize/1024;//KB
				if(!(allSize < 1024)){
					allSize = allSize/1024;
					ret = (int) allSize;//M
				}
			}

		}
		return ret;
	}
}
