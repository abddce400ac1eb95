/*
 * Static file helpers: they read a file into a Base64 string, check the state and free space of
 * external storage, create directories, delete or size them recursively, find the reader cache
 * folder, start an xUtils download, and copy an input stream to a file. The read and copy helpers
 * log their errors instead of throwing them. A caller learns of a failure only from an empty
 * string or a false result.
 */
package com.hk515.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xutils.common.Callback;
import org.xutils.common.util.IOUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xutils 封装 文件 操作
 *
 */
public class FileUtils {
	
	/**
	 * 根据 filepath 读取 文件 转换成 base64 编码
	 */
	public static String readFileToBase64(String filePath) {
		// Returned unchanged when opening, reading or encoding fails, so an empty string is the
		// failure signal.
		String base64Str = "";
		FileInputStream in = null;
		try {
			File file = new File(filePath);
			// 读取文件字节数组 
			in = new FileInputStream(file);
			// The whole file is held in memory in a buffer sized from file.length() cast to int,
			// and Base64.DEFAULT wraps its output with line breaks.
			byte[] bytes = new byte[(int)file.length()];
			in.read(bytes);
			in.close();
			// base64 编码
			base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			IOUtil.closeQuietly(in);
		}
		return base64Str;
	}

	/**
	 * 检测 外存空间
	 */
	public static boolean isStorageAvailable() {
		// All three checks must pass: the storage is mounted, it is not flagged read-only, and
		// getAvailableStorageSize reports more than 20 bytes free.
		return isExternalStorageMounted() && ! isExternalStorageReadOnly() && getAvailableStorageSize() > 20;
	}
	
	/**
	 * 创建 文件夹
	 */
	public static File createDirectory(String path) {
        // Returns the File whether or not it existed before. The mkdirs result is not checked, so
        // the directory is not guaranteed to exist on return.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
	
	/**
	 * 删除 文件 AND 文件夹
	 */
	public static void deleteRecursively(File file) {
        // A null argument shows a toast in debug builds and otherwise returns silently.
        if (file == null) {
        	if (AppConfig.isDebug) {
        		ToastUtils.showToast("文件为空，无法删除该文件或是文件夹");
        	}
        	return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            // listFiles gives null when it cannot list the directory. Both a null and an empty
            // listing delete the directory directly.
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            // Children are removed depth-first before the parent, because File.delete does not
            // remove a non-empty directory.
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        }
    }
	
	/**
	 * 阅读器的缓存文件夹（应用缓存目录下的 document，没有时创建）；不存放下载的文献
	 */
	public static String getCachePath() {
		// Lives under the app's internal cache directory and is created on the first call.
		return createDirectory(new File(MApplication.getAppContext().getCacheDir(), "document").getPath()).getPath();
	}

	/**
	 * 文件大小；文件夹为其中所有文件之和
	 */
	public static long getFileSize(File file) {
		// Anything that is not a directory returns length(), which is 0 for a missing path. For
		// example, a folder with files of 10 and 5 bytes and a subfolder holding 3 bytes sums to
		// 18.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File entry : file.listFiles()) {
			size += getFileSize(entry);
		}
		return size;
	}

	/**
	 * 判断物理存储是否可用
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	}
	/**
	 * 存储是否只读
	 */
	public static boolean isExternalStorageReadOnly() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY); 
	}
	/**
	 * 可用存储空间容量
	 */
	private static long getAvailableStorageSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }
	
	/**
	 * 下载文件
	 * @param fileUrl 文件URL地址
	 * @param savePath 本地保存路径
	 * @return Cancelable task
	 */
	public static Callback.Cancelable downloadFile(String fileUrl,String savePath,Callback.ProgressCallback<File> callBack){
		// Auto-rename is off, so the download is written exactly to savePath. The returned
		// Cancelable lets the caller stop the transfer.
		RequestParams requestParams = new RequestParams(fileUrl);
		requestParams.setSaveFilePath(savePath);
		requestParams.setAutoRename(false);
		return x.http().get(requestParams,callBack);
	}
	
	/**
	 * 将 数据流 写入 文件
	 */
	public static boolean writeStreamToFile(InputStream stream,String filePath) {
		boolean success = false;
		
        if (stream != null) {
            FileOutputStream outputStream = null;

            try {
            	// Takes everything up to and including the last slash as the parent directory. A
            	// path without a slash yields an empty string.
            	String fileDir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            	createDirectory(fileDir);
                File file = new File(filePath);
                outputStream = new FileOutputStream(file);
                IOUtil.copy(stream, outputStream); // copy file
                success = true;
            } catch (Throwable e) {
            	LogUtils.logException("copy file error", e);
            } finally {
                // Both streams are closed here, success or not, so the caller must not use the
                // input stream afterwards.
                IOUtil.closeQuietly(stream);
                IOUtil.closeQuietly(outputStream);
            }
            
        }
		return success;
	}
	
}
