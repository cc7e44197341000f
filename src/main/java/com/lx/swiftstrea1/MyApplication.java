package com.lx.swiftstrea1;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	/** The screen's size in pixels; every screen lays itself out from these. */
	public static int width;
	public static int height;
	public static boolean newipbool;
	public static DisplayImageOptions defaultOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		// The grids show each file's thumbnail through the image loader.
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.build();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this)
						.defaultDisplayImageOptions(defaultOptions).build());
	}
}
