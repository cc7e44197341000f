package com.lx.swiftstrea1;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The folders on external storage where photos and recordings are kept. Both paths end in "/",
 * since callers append file names to them.
 */
public class FileManageSys {
	/** Down to the second, and a valid file name; a recording and its thumbnail share it. */
	public static SimpleDateFormat y_sformat = new SimpleDateFormat(
			"yyyyMMdd_HHmmss", Locale.US);

	public static String get_snapshot_path() {
		return Environment.getExternalStorageDirectory()
				+ "/Swift Stream/Swift Stream_P/";
	}

	/** Recordings and their .jpg thumbnails stay out of the photo folder. */
	public static String get_record_path() {
		return Environment.getExternalStorageDirectory()
				+ "/Swift Stream/Swift Stream_V/";
	}
}
