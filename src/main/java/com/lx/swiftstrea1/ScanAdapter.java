/*
 * Backs the photo grid with ScanImage entries kept in a static list, plus a list of selected
 * positions stored as strings that drives each cell's check mark. The constructor clears both
 * lists, so building a new adapter also empties picList for any code that reads it statically.
 * getView loads the thumbnail through ImageLoader from the file path, shows the flag icon when the
 * entry has a video path, and shows the check mark when the cell's position is selected.
 */
package com.lx.swiftstrea1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every instance and can be read without holding the adapter.
	 */
	public static List<ScanImage> picList = new ArrayList<ScanImage>();
	/**
	 * Positions are stored as decimal strings such as "5", and remove(Object) matches them by
	 * string equality.
	 */
	private List<String> picNumber = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;

	
	public ScanAdapter(Context mContext) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
		picList.clear();
		picNumber.clear();
	}

	public void addFiles(ScanImage loadImage) {
		// Does not notify; the caller must refresh the grid.
		picList.add(loadImage);
	}

	@Override
	public int getCount() {
		return picList == null ? 0 : picList.size();
	}

	@Override
	public ScanImage getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addNumber(String position) {
		picNumber.add(position);
		this.notifyDataSetChanged();
	}

	public void delNumber(String position) {
		// Removes the first equal string; a position that is not there leaves the list unchanged.
		picNumber.remove(position);
		this.notifyDataSetChanged();
	}

	public void clear() {
		picNumber.clear();
		this.notifyDataSetChanged();
	}

	public void deleteFiles(List<ScanImage> loadimg) {
		for (ScanImage img : loadimg) {
			// Entries are matched with equals; the selected positions are cleared afterwards
			// because removing entries shifts the indices.
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		picNumber.clear();
		this.notifyDataSetChanged();
	}

	public static class ScanHolder {
		public ImageView snapshotImage;
		public ImageView flagImage;
		public ImageView selecticon;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("ScanAdapter", "********加载图片**********");
		ScanHolder holder = null;
		// A recycled cell reuses the holder from its tag instead of looking its views up again.
		if (convertView == null) {
			holder = new ScanHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);

			holder.snapshotImage = (ImageView) convertView
					.findViewById(R.id.snapshot_image);
			holder.selecticon = (ImageView) convertView
					.findViewById(R.id.check_image);
			holder.flagImage = (ImageView) convertView
					.findViewById(R.id.flag_image);
			convertView.setTag(holder);
		} else {
			holder = (ScanHolder) convertView.getTag();
		}
		ScanImage imageBean = getItem(position);
		// Adds ImageLoader's file scheme to the path so the image is read from local storage.
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(imageBean.getPhotoPath());
		ImageLoader.getInstance().displayImage(imageUrl, holder.snapshotImage,
				MyApplication.defaultOptions);

		if (imageBean.getVideoPath() != null)
			holder.flagImage.setVisibility(View.VISIBLE);
		else
			holder.flagImage.setVisibility(View.GONE);

		// Visibility is set in both branches because a recycled cell keeps its previous state.
		if (picNumber.contains(position + ""))
			holder.selecticon.setVisibility(View.VISIBLE);
		else
			holder.selecticon.setVisibility(View.INVISIBLE);

		return convertView;
	}
}
