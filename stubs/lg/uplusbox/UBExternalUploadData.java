/*
 * Replacement for the cloud storage app's upload item (its library can't be had): one file handed
 * to that app in the "extra_upload_list" extra, with its name, path and kind ("photo" or "movie").
 */
package lg.uplusbox;

import android.os.Parcel;
import android.os.Parcelable;

public class UBExternalUploadData implements Parcelable {
	private final String fileName;
	private final String filePath;
	private final String type;

	public UBExternalUploadData(String fileName, String filePath, String type) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeString(type);
	}

	public static final Creator<UBExternalUploadData> CREATOR = new Creator<UBExternalUploadData>() {
		@Override
		public UBExternalUploadData createFromParcel(Parcel in) {
			return new UBExternalUploadData(in.readString(), in.readString(), in.readString());
		}

		@Override
		public UBExternalUploadData[] newArray(int size) {
			return new UBExternalUploadData[size];
		}
	};
}
