/*
 * Builds the public picture, filter and template folder paths once, then hands out file paths and
 * saves copied images, raw camera bytes, bitmaps and a serialized filter list. One instance, built
 * from a Context, sets up the private temp folder. When external storage is mounted it also
 * creates the public folders and sets saveDir. Names come from two shared date-based formatters
 * that add a per-second sequence, so every call that needs a name consumes one. Public images get
 * EXIF data and are announced to the media scanner, while temp files stay in the app's private
 * files folder unscanned.
 */
package com.priralio.pluscamera.obrara.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImageStorage {
	private static final String logTag = ImageStorage.class.getSimpleName();
	
	public static final String FILE_SAVE_SUCCESS = "FILE_SAVE_SUCCESS";
	public static final String FILE_SAVE_ERROR = "FILE_SAVE_ERROR";

	public static final String DCIM;
	public static final String sLegacyDefaultPath;
	public static final String sDefaultPath;
	private static final String legacyFiltersDir;
	private static final String legacyFiltersFile;
	private static final String filtersDir;
	private static final String filtersFile;
	private static final String templateDir;
	public static final String sPersistancePath;
	public static final String sDcim;

	private static ImageStorage instance;

	private Context context;
    private String filesDir;	
	private String tempDir;
	private String cacheDir;
	private String saveDir;

	private String initError;
	
	static {
		// Every other public path hangs off this DCIM folder. For example, filtersFile becomes
		// DCIM, then the default folder, then .filters/FILTERS.DAT, and the legacy file sits at
		// the same relative place under the legacy folder.
		DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
		
		sLegacyDefaultPath = new StringBuffer()
			.append(DCIM)
			.append(File.separator)
			.append("포토앨범")
			.toString();
		
		sDefaultPath = new StringBuffer()
			.append(DCIM)
			.append(File.separator)
			.append("CozyCamera")
			.toString();

		legacyFiltersDir = new StringBuffer()
			.append(sLegacyDefaultPath)
			.append(File.separator)
			.append(".filters")
			.toString();

		legacyFiltersFile = new StringBuffer()
			.append(legacyFiltersDir)
			.append(File.separator)
			.append("FILTERS.DAT")
			.toString();

		filtersDir = new StringBuffer()
			.append(sDefaultPath)
			.append(File.separator)
			.append(".filters")
			.toString();

		filtersFile = new StringBuffer()
			.append(filtersDir)
			.append(File.separator)
			.append("FILTERS.DAT")
			.toString();

		templateDir = new StringBuffer()
			.append(sDefaultPath)
			.append(File.separator)
			.append(".template")
			.toString();

		sPersistancePath = new StringBuffer()
			.append(sDefaultPath)
			.append(File.separator)
			.append(".persist")
			.toString();
		
		// Unlike sDefaultPath, this is built from the storage root and ends with a separator, so a
		// file name can be appended directly.
		sDcim = new StringBuffer()
			.append(Environment.getExternalStorageDirectory())
			.append(File.separator)
			.append("DCIM/CozyCamera/")
			.toString();
	}

	private static FileNameFormatter imageNameFormat;
	private static FileNameFormatter tempNameFormat;

	/**
	 * Keeps a SimpleDateFormat plus the last second used and a counter. SimpleDateFormat is not
	 * thread-safe and the counter is mutable, so every use below locks on the formatter instance.
	 */
	private static class FileNameFormatter {
		private SimpleDateFormat dateFormat;
		private long lastTime;
		private int sequence;

		public FileNameFormatter(String format) {
			dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		}
		
		public String formatFileName(long time) {
			// With a seconds-level pattern, calls at 10.1 s, 10.5 s and 10.9 s yield X, X_1 and
			// X_2. lastTime stays at the first call of that second, and the first call in a new
			// second resets the count and returns the bare name.
			Date d = new Date(time);
			String fn = dateFormat.format(d);

			// 같은 초에 만들어진 이름에는 "_순번"을 붙인다
			if (time / 1000 == lastTime / 1000) {
				sequence++;
				fn += "_" + sequence;
			}
			else {
				lastTime = time;
				sequence = 0;
			}
			
			return fn;
		}
	}

	/**
	 * Any exception during setup is caught and only its message is kept in initError, so
	 * construction itself never throws.
	 */
	private ImageStorage(Context context) {
		try {
			this.context = context;

			// The formatters are static, built once from this Context's string resources, and
			// their sequence state is shared by every name-producing call.
			if (imageNameFormat == null) {
				imageNameFormat = new FileNameFormatter(this.context.getString(R.string.file_manager_save_image_file_name_format));
			}

			if (tempNameFormat == null) {
				tempNameFormat = new FileNameFormatter(this.context.getString(R.string.file_manager_save_temp_image_file_name_format));
			}
			
			filesDir = this.context.getFilesDir().getAbsolutePath();
			tempDir = new StringBuffer().append(filesDir).append(File.separator).append("temp").toString();
			// cacheDir lives on external storage under the default folder, while tempDir is inside
			// the app's private files folder.
			cacheDir = new StringBuffer().append(sDefaultPath).append(File.separator).append(".temp").toString();
			
			// The temp folder is created regardless of storage state because it is on internal
			// storage.
			createTempDir();
			
			// saveDir is assigned only here and only when external storage is mounted, and every
			// saveDir-based path below builds on it.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				createDefaultDir();
				createFiltersDir();
				createTemplateDir();
				
				saveDir = sDefaultPath;
			}
		}
		catch (Exception e) {
			initError = e.getMessage();
		}
	}

	/**
	 * The first call's Context builds the instance; later Contexts replace the stored one only
	 * when it is null.
	 */
	public static ImageStorage getInstance(Context context) {
		if (instance == null) {
			instance = new ImageStorage(context);
		}

		if (instance.context == null) {
			instance.context = context;
		}
		
		return instance;
	}

	private void createTempDir() {
		if (!BitmapLoader.exists(tempDir)) {
			new File(tempDir).mkdirs();
		}
	}

	public static void createDefaultDir() {
		if (!BitmapLoader.exists(sDefaultPath)) {
			new File(sDefaultPath).mkdirs();
		}
	}

	private static void createFiltersDir() {
		if (!BitmapLoader.exists(filtersDir)) {
			new File(filtersDir).mkdirs();
		}
	}

	private static void createTemplateDir() {
		if (!BitmapLoader.exists(templateDir)) {
			new File(templateDir).mkdirs();
		}
	}

	/**
	 * Each folder is cleared in its own try, so a failure in one still lets the other run.
	 * checkContext throws first if no Context is stored.
	 */
	public void clearTempFiles() {
		checkContext();

		try {
			FileHelper.deleteFiles(new File(tempDir), false);
		} catch (Exception e) {}

		try {
			FileHelper.deleteFiles(new File(cacheDir), false);
		} catch (Exception e) {}
	}

	/**
	 * Missing files are ignored and the result of delete is not checked.
	 */
	public void deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static String getFiltersFile() {
		return filtersFile;
	}

	/**
	 * If the current filters file is missing, a legacy one is first moved into the current filters
	 * folder. If neither exists, opening the stream throws FileNotFoundException to the caller.
	 * The result is an unchecked cast to the caller's element type.
	 */
	@SuppressWarnings("unchecked")
	public static <E> ArrayList<E> loadFilters() throws Exception {
		File f = new File(filtersFile);

		if (!f.exists()) {
			File filters = new File(legacyFiltersFile);
			if (filters.exists()) {
				createFiltersDir();
				filters.renameTo(f);
			}
		}

		ObjectInputStream is = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filtersFile);
			is = new ObjectInputStream(new BufferedInputStream(fis)) {
				// Every class descriptor in the stream is checked by isFilterDataClass before it
				// is resolved, and any other class aborts the read with InvalidClassException.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isFilterDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in filters file");
					}
					return super.resolveClass(desc);
				}
			};
			return (ArrayList<E>) is.readObject();
		}
		finally {
			// Closing the object stream also closes the file stream. The file stream is closed on
			// its own only when the object stream was never built, for example when the stream
			// header could not be read.
			if (is != null) {
				is.close();
			}
			else if (fis != null) {
				fis.close();
			}
		}
	}

	private static boolean isFilterDataClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		if (n.startsWith("com.obrara.imageframework.")) {
			return true;
		}
		int dot = n.lastIndexOf('.');
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}

	/**
	 * True when either the current or the legacy file exists, matching what loadFilters can read
	 * after moving the legacy file.
	 */
	public static boolean hasFilters() {
		return (BitmapLoader.exists(filtersFile) || BitmapLoader.exists(legacyFiltersFile));
	}

	/**
	 * Write errors are logged, not thrown, and filtersFile is returned either way, so the returned
	 * path alone does not show the write succeeded.
	 */
	public static String saveFilters(ArrayList<FilterData> filters) {
		createDefaultDir();
		createFiltersDir();

		ObjectOutputStream os = null;
		try {
			os = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filtersFile)));
			os.writeObject(filters);
			os.flush();
		} catch (FileNotFoundException e) {
			Logger.getInstance().error(logTag, e.toString());
		} catch (IOException ie) {
			Logger.getInstance().error(logTag, ie.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ce) {
				}
			}
		}
		
		return filtersFile;
	}

	/**
	 * Sends a media scanner broadcast for the file so the gallery picks it up. Empty names and a
	 * missing Context are skipped silently.
	 */
	public void scanFile(String fileName) {
		if (TextUtils.isEmpty(fileName) || context == null) {
			return;
		}
		
		Logger.getInstance().debug(logTag, "fileName:" + fileName);
		
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(fileName));
		scanIntent.setData(contentUri);
		context.sendBroadcast(scanIntent);
	}

	/**
	 * Copies srcFileName to a new timestamped .jpg in saveDir, then applies the stored EXIF data
	 * with this save time, then scans it. Null input returns null. Any Exception or Error is
	 * logged and rethrown wrapped, but with no Context, checkContext throws NullPointerException
	 * first.
	 */
	public String saveImage(String srcFileName) throws Exception {
		if (srcFileName == null) {
			return null;
		}
		
		long time = System.currentTimeMillis();

		String fileName;
		synchronized (imageNameFormat) {
			fileName = imageNameFormat.formatFileName(time);
		}
		
		String saveFileName = new StringBuffer()
			.append(saveDir)
			.append(File.separator)
			.append(fileName)
			.append(".jpg")
			.toString();
		
		try {
			FileHelper.copyFile(srcFileName, saveFileName);
			ExifUtils.copyExif(context, AppConstants.getInstance(context).getExifData(), new ExifInterface(saveFileName), time, false);
			scanFile(saveFileName);
		} catch (Exception e) {
			checkContext();
			Logger.getInstance().error(logTag, e.toString());
			throw new Exception(e);
		} catch (Throwable te) {
			checkContext();
			Logger.getInstance().error(logTag, te.toString());
			throw new Exception(te);
		}
		
		return saveFileName;
	}

	public String saveRawImage(byte[] data, boolean isOriginal, int imageRotation, Camera.Size previewSize) throws Exception {
		try {
			long time = System.currentTimeMillis();

			String fileName = null;
			if (isOriginal) {
				synchronized (imageNameFormat) {
					fileName = imageNameFormat.formatFileName(time);
				}
				
				fileName = new StringBuffer().append(saveDir).append(File.separator).append(fileName).append(".jpg").toString();
			} else {
				synchronized (tempNameFormat) {
					fileName = tempNameFormat.formatFileName(time);
				}
				
				fileName = new StringBuffer().append(tempDir).append(File.separator).append(fileName).append(".jpg").toString();
			}
			    
           
	        FileHelper.writeFile(context, data, fileName);
			String savePath = fileName;
			 
			 // EXIF 정보 적용
			 ExifUtils.writeExif(context, null, savePath, imageRotation, previewSize, time);
			 Logger.getInstance().debug(logTag, "saveOriginalImage : " + isOriginal);
			 if(isOriginal) {
				 scanFile(fileName);
			 }
			 
			 return fileName;

		} catch (Exception e) {
			checkContext();
			Logger.getInstance().error(logTag, e.toString());
			throw new Exception(e);
		} catch (Throwable te) {
			checkContext();
			Logger.getInstance().error(logTag, te.toString());
			throw new Exception(te);
		}
	}
	
	public String saveBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat) throws Exception {
		return saveTempBitmap(bitmap, tempDir, compressFormat);
	}

	/**
	 * Each name helper advances the shared formatter, so two calls in the same second return
	 * different names. getTempFilePath returns a path with no extension.
	 */
	public String nextTempFileName() {
		synchronized (tempNameFormat) {
			return tempNameFormat.formatFileName(System.currentTimeMillis());
		}
	}
	
	public String getTempFilePath() {
		synchronized (tempNameFormat) {
			return tempDir + File.separator + tempNameFormat.formatFileName(System.currentTimeMillis());
		}
	}

	public String nextImageFileName() {
		synchronized (imageNameFormat) {
			return imageNameFormat.formatFileName(System.currentTimeMillis());
		}
	}

	public String nextGifPath() {
		String fileName;
		synchronized (imageNameFormat) {
			fileName = imageNameFormat.formatFileName(System.currentTimeMillis());
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(saveDir).append(File.separator).append(fileName).append(".gif");
		
		return sb.toString();
	}

	public String nextImagePath() {
		String fileName;
		synchronized (imageNameFormat) {
			fileName = imageNameFormat.formatFileName(System.currentTimeMillis());
		}
		
		return getImagePath(fileName);
	}
	
	/**
	 * The name is joined onto saveDir with .jpg exactly as given, with no sequence applied.
	 */
	public String getImagePath(String fileName) {
		StringBuffer sb = new StringBuffer();
		sb.append(saveDir).append(File.separator).append(fileName).append(".jpg");
		
		return sb.toString();
	}

	/**
	 * buildImagePath and buildGifPath take the folder from the caller but still draw names from
	 * the image formatter.
	 */
	public String buildImagePath(String dir) {
		StringBuffer sb = new StringBuffer();
		sb.append(dir).append(File.separator).append(nextImageFileName()).append(".jpg");
		
		return sb.toString();
	}

	public String buildGifPath(String dir) {
		StringBuffer sb = new StringBuffer();
		sb.append(dir).append(File.separator).append(nextImageFileName()).append(".gif");
		
		return sb.toString();
	}

	/**
	 * The name comes from the temp formatter and BitmapLoader writes in the given format. No
	 * folder is created here.
	 */
	public String saveTempBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat compressFormat) throws Exception {
		String fileName;
		synchronized (tempNameFormat) {
			fileName = tempNameFormat.formatFileName(System.currentTimeMillis());
		}
		
		String savedImagePath = path + File.separator + fileName + ".jpg";
		BitmapLoader.saveBitmap(bitmap, savedImagePath, compressFormat);
		
		return savedImagePath;
	}
	
	/**
	 * Unlike saveTempBitmap, this creates the target folder if needed, always encodes JPEG, and
	 * scans the result.
	 */
	public String saveBitmapTo(Bitmap bitmap, String path) throws Exception {
		String fileName;
		synchronized (imageNameFormat) {
			fileName = imageNameFormat.formatFileName(System.currentTimeMillis());
		}
		
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		String savedImagePath = path + File.separator + fileName + ".jpg";
		BitmapLoader.saveBitmap(bitmap, savedImagePath, Bitmap.CompressFormat.JPEG);
		
		scanFile(savedImagePath);
		
		return savedImagePath;
	}
	
	/**
	 * The save methods call this in their catch blocks before rethrowing, so a missing Context
	 * surfaces as NullPointerException.
	 */
	private void checkContext() {
		if (context == null) {
			Logger.getInstance().error(logTag, "Context Object is Null");
			throw new NullPointerException();
		}
	}
}
