/*
 * Static file helpers. copy writes a stream to a file, creating the parent directories first.
 * copyFile copies one file to another through buffered streams. deleteFile removes a regular file.
 * unzip extracts archive entries below an output directory. isInside compares canonical paths, so
 * unzip skips any entry that would land outside that directory.
 */
package com.bx.pay;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	/**
	 * copy and copyFile use this 4 KB buffer; unzip uses its own 1024-byte buffer.
	 */
	private static final int BUFFER = 4096;
	/**
	 * 将流写入文件
	 * 
	 * @param is
	 *            该流文件不能为空
	 * @param appFile
	 *            目标文件地址
	 * @throws IOException
	 */
	public static void copy(InputStream is, File appFile) throws IOException {
		// appFile must have a parent path, because getParentFile() returns null otherwise.
		if (!appFile.getParentFile().exists()) {
			appFile.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(appFile);
		byte[] buffer = new byte[BUFFER];
		int len = 0;
		// Reading stops when read returns 0 or -1; the closes below are reached only if no
		// IOException was thrown.
		while ((len = is.read(buffer)) > 0) {
			fos.write(buffer, 0, len);
		}
		fos.close();
		// The caller's stream is closed here, so it cannot be read again afterwards.
		is.close();

	}
	/**
	 * 拷贝文件
	 * @param sourceFile 拷贝的源文件
	 * @param targetFile 拷贝的目标文件
	 */
	public static void copyFile(File sourceFile, File targetFile)
	throws IOException {
		// 新建文件输入流并对它进行缓冲
		FileInputStream input = new FileInputStream(sourceFile);
		BufferedInputStream inBuff = new BufferedInputStream(input);
		// 新建文件输出流并对它进行缓冲
		FileOutputStream output = new FileOutputStream(targetFile);
		BufferedOutputStream outBuff = new BufferedOutputStream(output);
		// 缓冲数组
		byte[] b = new byte[BUFFER];
		int len;
		while ((len = inBuff.read(b)) != -1) {
			outBuff.write(b, 0, len);
		}
		// 刷新此缓冲的输出流
		outBuff.flush();
		// 关闭流
		inBuff.close();
		// Closing the buffered stream also closes the FileOutputStream beneath it, and a second
		// close has no effect.
		outBuff.close();
		output.close();
		input.close();
	}
	
	/**
	 * 删除文件
	 * @param f 要删除的文件
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File f) {
		boolean result = false;
		// The result only says that f was an existing regular file; it is set to true whatever
		// delete() returns. Directories and missing paths give false.
		if (f.isFile() && f.exists()) {
			f.delete();
			result = true;
		} else {
			Log.i(FileUtils.class.getName(), "the file is not exists: "
					+ f.getAbsolutePath());
		}
		return result;
	}
	/**
	 * 解压zip
	 * @param zipFilePath
	 *            zip包的路径
	 * @param outPath
	 *            解压的目标目录
	 * @return 总是返回true
	 */
	public static boolean unzip(String zipFilePath, String outPath)  {
		// Every exception is caught and printed, so unzip returns true even when extraction fails.
		try {
			ZipEntry entry = null;
			File temp = null;
			int count = 0;
			ZipInputStream zins = new ZipInputStream(new FileInputStream(
					zipFilePath));
			File base = new File(outPath + File.separator);
			long time = System.currentTimeMillis();
			while ((entry = zins.getNextEntry()) != null) {
				String zipEntryName = entry.getName();
				if (entry.isDirectory()) {// 可以加载directory
					// Directory entry names end in '/', which is removed here, e.g. "res/" becomes
					// "res".
					String dirname = zipEntryName.substring(0, zipEntryName.length() - 1);
					temp = new File(outPath + File.separator + dirname);
					// An entry such as "../x" resolves outside base and is skipped.
					if (!isInside(base, temp)) {
						continue;
					}
					if (temp.exists()) {
						// delete() succeeds only on an empty directory; mkdirs then makes sure the
						// path exists.
						temp.delete();
					}
					temp.mkdirs();
					if(count == 0){
						dirname = temp.toString();
					}
					count++;
				} else {
					temp = new File(outPath + File.separator + zipEntryName);
					if (!isInside(base, temp)) {
						continue;
					}
					// Parents are created because a file entry may come before its directory
					// entry, or without one.
					temp.getParentFile().mkdirs();
					temp.createNewFile();
					FileOutputStream output = new FileOutputStream(temp);
					int temp_byte = 0;
					byte[] buffer = new byte[1024];
					// read returns -1 at the end of the current entry, not the whole archive.
					while ((temp_byte = zins.read(buffer)) != -1) {
						output.write(buffer, 0, temp_byte);
						output.flush();
					}
					output.close();
				}
			}
			zins.close();
			Log.d("", "unzipping file 总用时间: " + (System.currentTimeMillis() - time));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. A separator is appended so that "/out/ab"
	 * is not treated as inside "/out/a".
	 */
	private static boolean isInside(File base, File target) throws IOException {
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

}
