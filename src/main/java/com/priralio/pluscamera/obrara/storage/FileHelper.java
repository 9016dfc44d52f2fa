package com.priralio.pluscamera.obrara.storage;

import android.content.Context;

import com.obrara.precondition.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File copy, delete and object storage helpers.
 */
public class FileHelper {
	private static final String logTag = FileHelper.class.getSimpleName();

	/**
	 * Deletes a file, or a directory's contents depth first. The directory itself goes too only
	 * when deleteSelf is set; a plain file is always deleted.
	 */
	public static void delete(File target, boolean deleteSelf) {
		if (target == null || !target.exists()) {
			return;
		}
		if (target.isDirectory()) {
			File[] children = target.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child, true);
				}
			}
			if (deleteSelf) {
				target.delete();
			}
		} else {
			target.delete();
		}
	}

	public static void deleteRecursively(File target, boolean deleteSelf) {
		delete(target, deleteSelf);
	}

	public static void deleteFiles(File target, boolean deleteSelf) {
		delete(target, deleteSelf);
	}

	/**
	 * Returns false when the source is missing or the copy fails; the target may then be partly
	 * written.
	 */
	public static boolean copyFile(String srcPath, String dstPath) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dstPath);
			copyToStream(srcPath, out);
			return true;
		} catch (IOException e) {
			Logger.error(logTag, "copyFile " + srcPath + " -> " + dstPath, e);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean copyToPath(String srcPath, String dstPath) {
		return copyFile(srcPath, dstPath);
	}

	/**
	 * Copies the file into the stream, which stays open.
	 */
	public static void copyToStream(String srcPath, OutputStream out) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(srcPath));
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			close(in);
		}
	}

	/**
	 * Writes the file at srcPath into out; a null path writes nothing. Returns false on failure.
	 */
	public static boolean write(String srcPath, FileOutputStream out) {
		if (srcPath == null || out == null) {
			return false;
		}
		try {
			copyToStream(srcPath, out);
			return true;
		} catch (IOException e) {
			Logger.error(logTag, "write " + srcPath, e);
			return false;
		}
	}

	public static void writeFile(Context context, byte[] data, String fileName) throws IOException {
		File file = new File(fileName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			out.write(data);
			out.flush();
		} finally {
			close(out);
		}
	}

	public static Object readObject(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
		try {
			return in.readObject();
		} finally {
			close(in);
		}
	}

	/**
	 * Returns false and logs when the object cannot be written.
	 */
	public static boolean writeObject(Object object, String path) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
			out.writeObject(object);
			return true;
		} catch (IOException e) {
			Logger.error(logTag, "writeObject " + path, e);
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
