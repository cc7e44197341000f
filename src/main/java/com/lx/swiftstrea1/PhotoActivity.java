/*
 * Shows the .jpg snapshots from the snapshot folder in a grid, newest first, and lets the user
 * select and delete them. onCreate sizes the widgets from the screen dimensions, then an AsyncTask
 * lists the folder in the background and passes each image to the adapter through publishProgress.
 * onPostExecute enables the select button only if at least one .jpg was found. In select mode a
 * tap toggles the item in selectFileLs and in the adapter's position list; outside it, a tap opens
 * ImagePagerActivity at that index. Delete asks for confirmation, drops the entries from the
 * adapter, removes the files from disk and leaves select mode.
 */
package com.lx.swiftstrea1;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.lx.swiftstrea1.ScanAdapter.ScanHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhotoActivity extends BaseActivity {
	private Button fileback;
	private Button delete;
	private Button select;
	private ImageView photoicon;
	public ScanAdapter scanadapter;
	private GridView grid;
	// 屏幕宽度
	private int X = MyApplication.width;
	// 屏幕高度
	private int Y = MyApplication.height;

	/**
	 * True while select mode is on; DeleteListener and ItemClickListener both check it first.
	 */
	private boolean isSelect = false;
	private String photopath = FileManageSys.get_snapshot_path();
	/**
	 * Holds the chosen ScanImage objects, kept in step with the adapter's list of selected
	 * positions.
	 */
	private List<ScanImage> selectFileLs = new ArrayList<ScanImage>();
	private List<ScanImage> photolist = new ArrayList<ScanImage>();
	private List<String> videolist = new ArrayList<String>();
	private List<String> count = new ArrayList<String>();

	String path = Environment.getExternalStorageDirectory()
			+ "/Swift Stream/Swift Stream_P";
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);
		initView();

		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		scanadapter = new ScanAdapter(this);
		// The task fills the adapter off the main thread, so items arrive after the adapter is
		// already attached to the grid.
		new AsyncLoadedPhotoImage().execute();

		grid.setAdapter(scanadapter);
		grid.setOnItemClickListener(new ItemClickListener());
	}

	private void initView() {
		fileback = (Button) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		select = (Button) findViewById(R.id.select);
		photoicon = (ImageView) findViewById(R.id.photoicon);
		grid = (GridView) findViewById(R.id.photo_files_grid_view);

		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With Y = 1000 the icon is 100 high and 140 wide, offset 3% of the height from the top.
		params.setMargins((int) (X * 0.065), (int) (Y * 0.03), 0, 0);
		params.width = (int) (Y / 10 * 1.4);
		params.height = Y / 10;
		photoicon.setBackgroundResource(R.drawable.photo);
		photoicon.setLayoutParams(params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Puts the back button's right edge at 93.5% of the width; with X = 1920 and Y = 1080 the
		// button is 122 wide and the left margin is (int)(1795.2 - 122.93) = 1672.
		params.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626),
				(int) (Y * 0.05), 0, 0);
		params.width = (int) (Y * 0.07 * 1.626);
		params.height = (int) (Y * 0.07);
		fileback.setLayoutParams(params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Delete sits two slots left of the back button, where one slot is half a button height
		// plus the select width; with Y = 1080 a slot is 37.8 + 114.16 = 151.96, so the margin is
		// (int)(1672.27 - 303.91) = 1368.
		params.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626 - (Y * 0.07 / 2 + Y * 0.07
						* 1.51)*2), (int) (Y * 0.05), 0, 0);
		params.width = (int) (Y * 0.07 * 1.51);
		params.height = (int) (Y * 0.07);
		delete.setLayoutParams(params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Select sits one slot left of the back button; with the same screen the margin is
		// (int)(1672.27 - 151.96) = 1520.
		params.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626 - (Y * 0.07 / 2 + Y * 0.07 * 1.51)),
				(int) (Y * 0.05), 0, 0);
		params.width = (int) (Y * 0.07 * 1.51);
		params.height = (int) (Y * 0.07);
		select.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.height = (int) (Y * 0.65);
		params.width = (int) (X - X * 0.065 * 2);
		// The grid starts below the button row: the 5% top gap plus two button heights.
		params.setMargins((int) (X * 0.065), (int) (Y * 0.05 + Y * 0.07 * 2), 0,
				0);
		// The spacing is 2% of the screen height, so Y = 1080 gives 21 pixels.
		grid.setHorizontalSpacing((int) (Y * 0.60 / 30));
		grid.setVerticalSpacing((int) (Y * 0.60 / 30));
		grid.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from the adapter's current lists each time the activity returns to the
		// foreground.
		scanadapter.notifyDataSetChanged();
	}

	/** 监听事件 */
	class BackListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			PhotoActivity.this.finish();
		}
	}

	class DeleteListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Outside select mode the delete button does nothing.
			if (isSelect) {
				if (selectFileLs.isEmpty()) {
					// The toast is kept in a field, and any earlier one is cancelled, so repeated
					// taps replace the message instead of queueing it.
					if(toast==null)
					{
						toast=Toast.makeText(PhotoActivity.this, "Select Video",
								Toast.LENGTH_SHORT);
						toast.show();
					}else
					{
						toast.cancel();
						toast=Toast.makeText(PhotoActivity.this, "Select Video",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					Builder builder = new AlertDialog.Builder(
							PhotoActivity.this).setTitle(
							"Are you sure to delete the selected file?");
					// "Yes" sits on the negative button and runs deletelistener; "No" has a null
					// listener and only closes the dialog.
					builder.setNegativeButton("Yes", deletelistener);
					builder.setPositiveButton("No", null);
					builder.create().show();

				}

			}
		}
	}

	class SelectListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (!isSelect) {
				isSelect = true;
				delete.setBackgroundResource(R.drawable.delete_sel);
				select.setBackgroundResource(R.drawable.select_sel);
			} else {
				// Leaving select mode clears both selection lists and hides every check mark
				// through cancelSelect.
				cancelSelect();
				delete.setBackgroundResource(R.drawable.delete_nor);
				select.setBackgroundResource(R.drawable.select_nor);
			}
		}
	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isSelect) {
				// The holder is the tag that ScanAdapter.getView set on the cell.
				ScanHolder holder = (ScanHolder) view.getTag();
				ScanImage currentfile = scanadapter.getItem(position);
				// Toggles the item; the adapter stores the position as a string, so position 3 is
				// added or removed as "3".
				if (selectFileLs.contains(currentfile)) {
					holder.selecticon.setVisibility(View.INVISIBLE);
					scanadapter.delNumber(position+"");
					selectFileLs.remove(currentfile);
				} else {
					holder.selecticon.setVisibility(View.VISIBLE);
					scanadapter.addNumber(position+"");
					selectFileLs.add(currentfile);
				}
				// Delete stays enabled only while at least one item is selected.
				if (selectFileLs.size() != 0) {
					delete.setEnabled(true);
				} else {
					delete.setEnabled(false);
				}

			} else {
				Intent intent = new Intent(PhotoActivity.this,
						ImagePagerActivity.class);
				// The index matches the adapter's order, newest first; false is passed for
				// VIDEO_OR_PHOTO.
				intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
				intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false);
				startActivity(intent);
			}
		}
	}

	/**
	 * The adapter's clear calls notifyDataSetChanged, so the check marks vanish together with the
	 * selection.
	 */
	private void cancelSelect() {
		isSelect = false;
		delete.setEnabled(false);
		scanadapter.clear();
		selectFileLs.clear();
	}

	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}

				});
	}

	class AsyncLoadedPhotoImage extends
			AsyncTask<Object, ScanImage, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			// Becomes true once any .jpg is found; the task also returns false when listFiles
			// gives null.
			Boolean flag = false;
			// 路径
			File photofolder = new File(photopath);
			if (!photofolder.exists()) {
				// Creating the folder first means a fresh folder lists as an empty array, which
				// leaves the result false.
				photofolder.mkdirs();
			}
			File[] photofilesname = photofolder.listFiles();
			if (photofilesname == null)
				return false;

			// newest files first
			Arrays.sort(photofilesname, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Compares the sign of the long difference instead of casting it to int, so a
					// large gap in times cannot overflow; a newer f2 gives 1 and is sorted first.
					long diff = f2.lastModified() - f1.lastModified();
					if (diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}
			});

			for (int i = 0; i < photofilesname.length; i++) {
				if (photofilesname[i].isFile()) {
					File file = photofilesname[i];

					// Only regular files whose names end in lower-case ".jpg" are kept; ".JPG" and
					// subfolders are skipped.
					if (file.getName().endsWith(".jpg")) {
						String filePhotoPath = file.getAbsolutePath();
						// The video path is null, so the adapter hides the flag icon for these
						// items.
						ScanImage loadImage = new ScanImage(filePhotoPath,
								null);
						// Hands each image to the UI thread, so the adapter's list is only changed
						// there.
						this.publishProgress(loadImage);
						flag = true;
					}
				}
			}
			return flag;
		}

		@Override
		public void onProgressUpdate(ScanImage... value) {
			for (ScanImage loadImage : value) {
				// addFiles does not notify the grid; setting the adapter again in onPostExecute
				// makes the grid reload every item.
				scanadapter.addFiles(loadImage);
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(PhotoActivity.this, "No Photo!",
						Toast.LENGTH_SHORT).show();
				// With no photos the select button stays off, so select mode cannot be entered.
				select.setEnabled(false);
			}else
			{
				select.setEnabled(true);
			}
			grid.setAdapter(scanadapter);
			grid.setOnItemClickListener(new ItemClickListener());

		}
	}

	Toast toast;
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			File filep;
			File filev;
			File photofolder = new File(photopath);

			if (!photofolder.exists()) {
				photofolder.mkdirs();
			}
			// The adapter entries are removed first, and the loop then deletes both the photo file
			// and any video file of each entry, skipping paths that no longer exist.
			scanadapter.deleteFiles(selectFileLs);
			for (ScanImage loadimg : selectFileLs) {
				if (loadimg.getPhotoPath() != null) {
					filep = new File(loadimg.getPhotoPath());
					if (filep.exists())
						filep.delete();
				}
				if (loadimg.getVideoPath() != null) {
					filev = new File(loadimg.getVideoPath());
					if (filev.exists())
						filev.delete();
				}
			}
			// Must run after the loop, because cancelSelect clears selectFileLs, which the loop
			// iterates.
			cancelSelect();
			delete.setBackgroundResource(R.drawable.delete_nor);
			select.setBackgroundResource(R.drawable.select_nor);
			// Once the last photo is gone, select mode can no longer be entered.
			if (scanadapter.getCount() == 0) {
				select.setEnabled(false);
			}
		}
	};

	private void updateGallery(String filename)// filename是我们的文件全名，包括后缀哦
	{
		MediaScannerConnection.scanFile(this, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
