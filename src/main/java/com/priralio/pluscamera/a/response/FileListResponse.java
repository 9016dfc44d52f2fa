/*
 * Parses a JSON file listing under ParamSet into result fields, server-reported counts and two
 * lists split from one positional array. Each FILE_LIST row is itself an array whose first element
 * is the type. Type 0 rows become FolderEntry objects and every other row becomes a FileEntry.
 * onMessage fills everything, and getFolders and getItemCount then read the parsed lists.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.download.JsonUtils;
import com.priralio.pluscamera.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListResponse extends ApiResponse implements MessageCallback {

	/**
	 * This is the type value in the first slot of a FILE_LIST row that marks a folder; any other
	 * value is treated as a file.
	 */
	public static final String DATA_TYPE_FOLDER 	= "0";

	public String rt;
	public String rtMsg;
	public String folderCount;
	public String fileCount;
	private ArrayList<FolderEntry> folders = null;
	private ArrayList<FileEntry> files = null;

	public boolean isSuccess() {
		return "0000".equals(rt);
	}

	public class FolderEntry {

		/**파일 종류*/
		public String type;

		/**파일 ID*/
		public String id;

		/**파일 명*/
		public String name;

		/**파일 크기*/
		public long size;

		/**
		 * Read from slot 4 of a folder row; file rows hold a date string in that slot instead.
		 */
		public int childCount;
		public String extra;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("name : " + name);
			sb.append("\nid : " + id);
			sb.append("\nSize : " + size);
			sb.append("\nType : " + type);
			return sb.toString();
		}

	}

	public class FileEntry {

		/**파일 종류*/
		public String type;

		/**파일 ID*/
		public String id;

		/**파일 명*/
		public String name;

		/**파일 크기*/
		public long size;

		public String date;

		public String extra;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("name : " + name);
			sb.append("\nid : " + id);
			sb.append("\nSize : " + size);
			sb.append("\nType : " + type);
			return sb.toString();
		}

	}

	@Override
	public void onMessage(String responseText) {

		try {
			JSONObject json = new JSONObject(responseText);
			JSONObject jsonObj = json.getJSONObject("ParamSet");

			this.rt = JsonUtils.optString(jsonObj, "RT");
			this.rtMsg = JsonUtils.optString(jsonObj, "RT_MSG");
			this.rtMsg = resolveMessage(rt, rtMsg);
			this.folderCount = JsonUtils.optString(jsonObj, "FOLDER_CNT");
			this.fileCount = JsonUtils.optString(jsonObj, "FILE_CNT");
			JSONArray fileList = JsonUtils.optJsonArray(jsonObj, "FILE_LIST");

			// Without a FILE_LIST array both lists stay null, which getFolders and getItemCount
			// treat as empty.
			if(fileList != null) {
				folders = new ArrayList<FolderEntry>();
				files = new ArrayList<FileEntry>();

				for(int i = 0; i < fileList.length(); i++) {
					// Rows are positional: 0 type, 1 id, 2 name, 3 size, 4 child count or date, 5
					// extra. A short row or a size that is not a number throws JSONException,
					// which ends the loop with only the earlier rows kept.
					JSONArray item = (JSONArray) fileList.get(i);

					String typeString = item.getString(0);

					if(DATA_TYPE_FOLDER.equals(typeString)) {
						FolderEntry entry = new FolderEntry();
						entry.type = typeString;
						entry.id = item.getString(1);
						entry.name = item.getString(2);
						entry.size = item.getLong(3);
						entry.childCount = item.getInt(4);
						entry.extra = item.getString(5);

						folders.add(entry);
					} else {
						FileEntry entry = new FileEntry();
						entry.type = typeString;
						entry.id = item.getString(1);
						entry.name = item.getString(2);
						entry.size = item.getLong(3);
						entry.date = item.getString(4);
						entry.extra = item.getString(5);
						files.add(entry);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.verbose("ResponseData", "JSON parsing error : " + responseText);
		}
	}

	/**
	 * 폴더 목록을 돌려줌. 비어 있으면 null.
	 */
	public ArrayList<FolderEntry> getFolders() {
		// An empty list is reported as null, so callers must test for null rather than for size.
		return (folders == null || folders.size() == 0) ? null : folders;
	}

	/**
	 * 아이템의 총 개수를 돌려줌.
	 */
	public int getItemCount() {
		// Counts the parsed rows, with a null list counting as zero; for example, 2 folders and 3
		// files give 5.
		int count = 0;

		if(folders != null) {
			count = folders.size();
		}
		if(files != null) {
			count += files.size();
		}

		int count2 = 0;

		try {
			int count3 = Integer.parseInt(folderCount);
			count2 = Integer.parseInt(fileCount) + count3;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		LogUtil.verbose("ResponseData", "count2 : " + count2);
		return count;
	}
}
