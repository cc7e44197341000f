/*
 * Lists the video files in the recording folder as a grid, newest first, and pairs each video with
 * a .jpg of the same base name when one exists. onCreate builds and sizes the views, then starts
 * AsyncLoadedVideoImage. That task scans the folder on a background thread and hands each
 * ScanImage to the adapter on the UI thread. The Select button toggles a selection mode kept in
 * isSelect, selectFileLs and the adapter's position marks, and cancelSelect resets all three
 * together. Delete asks for confirmation, then removes the chosen entries from the grid and their
 * files from disk, while a tap outside selection mode opens ImagePagerActivity at the tapped
 * position.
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

public class VideoActivity extends BaseActivity {

	/**
	 * While true, grid taps toggle selection instead of opening the pager, and the Delete button
	 * acts.
	 */
	private boolean isSelect = false;
	/**
	 * Sent to the pager as the VIDEO_OR_PHOTO extra; nothing here changes it, so the pager always
	 * receives true.
	 */
	private boolean scanvideois = true;
	private GridView grid;
	private ImageView photoicon;
	private List<String> videolist = new ArrayList<String>();
	private List<ScanImage> photolist = new ArrayList<ScanImage>();
	private List<String> count = new ArrayList<String>();
	private Button delete;
	private Button fileback;
	private Button select;
	private ScanAdapter scanadapter;
	/**
	 * Items chosen for deletion, in tap order. ItemClickListener keeps this list in step with the
	 * adapter's position marks.
	 */
	private List<ScanImage> selectFileLs = new ArrayList<ScanImage>();
	String videopath = FileManageSys.get_record_path();
	private String photopath = FileManageSys.get_snapshot_path();
	/**
	 * Screen width and height, from which initView derives every size and margin.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
    public static String cur_file;	
	/**
	 * Kept so that a repeated "Select Video" tap cancels the previous toast before showing a new
	 * one, instead of queuing toasts.
	 */
	Toast toast;
	RelativeLayout layout;
	public static String viding;
	    
 	/**
 	 * Runs when the user confirms. Both folders are created if missing, the items are dropped from
 	 * the adapter, and each item's thumbnail and video file is deleted if it exists; a null path
 	 * is skipped.
 	 */
 	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {   
    public void onClick(DialogInterface dialog, int which) { 
            	//删除选择的文件
            	File photofolder = new File(photopath);
            	File videofolder = new File(videopath);
            	if (!photofolder.exists()) {
        			photofolder.mkdirs();
        		}
            	if (!videofolder.exists()) {
        			videofolder.mkdirs();
        		}
            	scanadapter.deleteFiles(selectFileLs);
            	for(ScanImage loadimg: selectFileLs){
            		if(loadimg.getPhotoPath() != null){
            			File f = new File(loadimg.getPhotoPath());
            			if(f.exists()){
            				f.delete();
            			}
            		}
            		if(loadimg.getVideoPath() != null){
            			File f = new File(loadimg.getVideoPath());
            			if(f.exists()){
            				f.delete();
            			}
            		}
            	}
            	// Must come after the loop, because cancelSelect empties selectFileLs, which the
            	// loop reads.
            	cancelSelect();
            	select.setBackgroundResource(R.drawable.select_nor);
            	delete.setBackgroundResource(R.drawable.delete_nor);
            	// Once the grid is empty, both buttons are disabled so selection mode cannot be
            	// entered with nothing to pick.
            	if(scanadapter.getCount() == 0){
            		select.setBackgroundResource(R.drawable.select_nor);
            		delete.setBackgroundResource(R.drawable.delete_nor);
            		select.setEnabled(false);
            		delete.setEnabled(false);
            	}
			}    
        }; 

        
      
		@Override
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.filesphoto);
			initView();
			fileback.setOnClickListener(new BackListener());
			delete.setOnClickListener(new DeleteListener());
			select.setOnClickListener(new SelectListener());
			scanadapter = new ScanAdapter(VideoActivity.this);
			// Progress updates run on the UI thread only after onCreate returns, so the adapter is
			// already attached to the grid when the first item arrives.
			new AsyncLoadedVideoImage().execute();
			grid.setAdapter(scanadapter);
			grid.setOnItemClickListener(new ItemClickListener());
		}

		private void initView(){
			fileback = (Button)findViewById(R.id.back);
			delete = (Button)findViewById(R.id.delete);
			select = (Button)findViewById(R.id.select);
			photoicon = (ImageView)findViewById(R.id.photoicon);
			grid = (GridView)findViewById(R.id.photo_files_grid_view);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Example with X=1280 and Y=720: the margins are 83 and 21. Because Y / 10 is integer
			// division, the width is 72*1.4 = 100 and the height is 72.
			params.setMargins((int)(X *  0.065), (int)(Y * 0.03), 0, 0);
	        params.width = (int) (Y / 10 * 1.4);
	        params.height = Y / 10;
	        photoicon.setBackgroundResource(R.drawable.record);
			photoicon.setLayoutParams(params);
			LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// The Back button's right edge sits at 0.935X. With Y=720 its width is 50.4*1.626 ≈
			// 81, and its left edge is 1196.8-81.95 ≈ 1114.
			params1.setMargins((int)(X * 0.935- Y *0.07 * 1.626), (int)(Y * 0.05), 0, 0);
			params1.width = (int) (Y * 0.07 * 1.626);
	        params1.height = (int) (Y * 0.07);
			fileback.setLayoutParams(params1);
			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Delete sits two slots left of Back, and each slot is one button width (Y*0.07*1.51)
			// plus a gap of half the button height. With Y=720 a slot is ≈101.3, so Delete starts
			// at ≈912 and Select, one slot left of Back, starts at ≈1013.
			params2.setMargins((int)(X * 0.935- Y * 0.07 * 1.626 - (Y * 0.07 / 2 + Y * 0.07 * 1.51) * 2), (int)(Y * 0.05), 0, 0);
			params2.width = (int) (Y * 0.07 * 1.51);
	        params2.height = (int) (Y * 0.07);
			delete.setLayoutParams(params2);
            LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params3.setMargins((int)(X * 0.935- Y * 0.07 * 1.626 - (Y * 0.07 / 2 + Y * 0.07 * 1.51)), (int)(Y * 0.05), 0, 0);
			params3.width = (int) (Y * 0.07 * 1.51);
	        params3.height = (int) (Y * 0.07);
			select.setLayoutParams(params3);
	        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        params4.height = (int) (Y * 0.65);
	        params4.width = (int) (X - X * 0.065 * 2);
	        // The grid starts below the button row, at 0.19Y (136 for Y=720). It is 0.65Y tall
	        // (468) and 0.87X wide (1113 for X=1280).
	        params4.setMargins((int)(X * 0.065), (int)(Y * 0.05 + Y * 0.07 * 2), 0, 0);
			// The gap between cells is Y*0.02, which is 14 px for Y=720.
			grid.setHorizontalSpacing((int)(Y * 0.6 / 30));  
			grid.setVerticalSpacing((int)(Y * 0.6 / 30));
			grid.setLayoutParams(params4);
	   }
	   
	   
	     
	  @Override
	  protected void onResume() {
	    // 刷新界面
	    super.onResume();

	    // Redraws the grid when the user returns from the pager or any other activity.
	    this.scanadapter.notifyDataSetChanged();
	  }
	  
	   
	  /**
	   * Leaves selection mode but keeps the button drawables, which every caller resets itself.
	   */
	  private void cancelSelect() {
		  isSelect = false;
		  delete.setEnabled(false);
		  scanadapter.clear();
		  selectFileLs.clear();
		}

	  /**
	   * The "NO" handler is empty, so tapping it only dismisses the dialog.
	   */
	  private AlertDialog.Builder setNegativeButton(Builder setTitle) {
			return setTitle.setNegativeButton("NO", new DialogInterface.OnClickListener() {

				@Override 
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	  										}

	  /**
	   * Asks the media scanner to index the given path; nothing happens when the scan completes.
	   */
	  private void updateGallery(String filename)//filename是我们的文件全名，包括后缀哦
      {
          MediaScannerConnection.scanFile(this, new String[] { filename }, null,
          new MediaScannerConnection.OnScanCompletedListener() {
          public void onScanCompleted(String path, Uri uri) {                              
	        	}
	        }); 
	   }
	  
		class BackListener implements OnClickListener {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}

		class SelectListener implements OnClickListener {

			@Override
			public void onClick(View arg0) {
				// The first tap enters selection mode and shows the selected drawables. The second
				// tap clears the selection and restores the normal drawables.
				if (!isSelect) {
					isSelect = true;
					delete.setBackgroundResource(R.drawable.delete_sel);
		    		select.setBackgroundResource(R.drawable.select_sel);
				} else {
					cancelSelect();
					delete.setBackgroundResource(R.drawable.delete_nor);
		    		select.setBackgroundResource(R.drawable.select_nor);
				}
			}
		}

		class DeleteListener implements OnClickListener {

			@Override
			public void onClick(View arg0) {
				// Outside selection mode this button does nothing. An empty selection shows a
				// toast; otherwise a confirmation dialog opens.
				if (isSelect) { 
					if (selectFileLs.isEmpty()) {
					    if (toast == null) {
							toast = Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT);
							toast.show();
						} else {
							toast.cancel();
							toast = Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						    Builder setTitle = new AlertDialog.Builder(VideoActivity.this)
									.setTitle("Are you sure to delete the selected file?");
						    // "Yes" is wired to the negative button and runs deletelistener. "No"
						    // sits on the positive button with a null listener, which only
						    // dismisses the dialog.
						    setTitle.setNegativeButton("Yes", deletelistener);
						    setTitle.setPositiveButton("No", null);
						    setTitle.create().show();
				    
					}
				}
			}
		}
		
		
		class ItemClickListener implements OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isSelect) {
					ScanHolder holder = (ScanHolder) view.getTag();
					ScanImage currentfile = scanadapter.getItem(position);
					// Tapping an already selected item unselects it. The adapter marks are keyed
					// by the position as a string, while the list holds the item itself.
					if (selectFileLs.contains(currentfile)) {
						holder.selecticon.setVisibility(View.INVISIBLE);
						scanadapter.delNumber(position + "");
						selectFileLs.remove(currentfile);
					} else {
						holder.selecticon.setVisibility(View.VISIBLE);
						scanadapter.addNumber(position + "");
						selectFileLs.add(currentfile);
					}
					// Delete is enabled only while at least one item is selected.
					if (selectFileLs.size() != 0) {
						delete.setEnabled(true);
					} else {
						delete.setEnabled(false);
					}
				} else {
		            // Outside selection mode the pager opens at the tapped position, which matches
		            // the sorted order of the adapter.
		            Intent intent = new Intent(VideoActivity.this, ImagePagerActivity.class);
		            intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		            intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, scanvideois);
                    startActivity(intent);
		            
		   		}
			}
		}
		
		class AsyncLoadedVideoImage extends AsyncTask<Object, ScanImage, Boolean> {
			/**
			 * Returns true once at least one video is found. It returns false if the folder cannot
			 * be listed or holds no video.
			 */
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				
    		    System.out.println("doInBackground 1");
    		    File videofolder = new File(videopath);
    		    if(!videofolder.exists()){
    		    	System.out.println("videofolder.mkdirs(); 1");
    		    	 videofolder.mkdirs();
    		    	System.out.println("videofolder.mkdirs(); 2");
    		    }
    		    File[] videofilesname = videofolder.listFiles();
				// listFiles gives null when the path is not a directory or cannot be read.
				if (videofilesname == null) {
					return false;
				} else {
					// newest files first
			    	Arrays.sort(videofilesname,new Comparator<File>(){
					   public int compare(File f1, File f2) {
					   // The long difference is reduced to its sign rather than cast to int, so
					   // large timestamp gaps cannot overflow. f2 newer gives 1, so f1 sorts after
					   // it.
					   long diff = f2.lastModified() - f1.lastModified();
					   if(diff > 0)
					     return 1;
					   else if(diff == 0)
					     return 0;
					   else
					     return -1;
					    }
					  });
					for (int i = 0; i < videofilesname.length; i++) {
						if (videofilesname[i].isFile()) {
				    		File file = videofilesname[i];
							String filename = file.getName();
							// The suffix check is case-sensitive, so "clip.MP4" is skipped.
							if(filename.endsWith(".mov") || filename.endsWith(".3gp") || filename.endsWith(".avi") || filename.endsWith(".mp4")){
								String VideoPicPath = null;
								String fileVideoPath = file.getAbsolutePath();
								// "rec_01.mp4" gives "rec_01", which matches "rec_01.jpg". If no
								// match is found, VideoPicPath stays null. The suffix check above
								// guarantees a dot.
								String videonamepre  = filename.substring(0, filename.lastIndexOf("."));
								// look for a .jpg thumbnail with the same base name
								for (int j = 0; j < videofilesname.length; j++) {
									String picturename = videofilesname[j].getName();
				    				if(picturename.endsWith(".jpg")){
				    					String picturenamepre = picturename.substring(0, picturename.lastIndexOf("."));
				    					if(videonamepre.equals(picturenamepre)){
				    						VideoPicPath = videofilesname[j].getAbsolutePath();
				    						break;
				    					}
				    				}
								}
								ScanImage loadImage = new ScanImage(VideoPicPath, fileVideoPath);
		    					// Hands the item to onProgressUpdate on the UI thread, so the
		    					// adapter is never touched from this thread.
		    					publishProgress(loadImage);
						    	result = true;
							}
						}
					}
				}
				return result;
			}

			public void onProgressUpdate(ScanImage... value) {

				for (ScanImage loadImage : value) {
					scanadapter.addFiles(loadImage);
				}
			}

			/**
			 * The Select button is enabled only when a video was found, and the adapter and click
			 * listener are attached again afterward.
			 */
			protected void onPostExecute(Boolean result) {
				if (!result) {
					Toast.makeText(VideoActivity.this, "No Video!", Toast.LENGTH_SHORT).show();
					select.setEnabled(false);
				} else {
					select.setEnabled(true);
				}
				grid.setAdapter(scanadapter);
				grid.setOnItemClickListener(new ItemClickListener());
			}
		}

	     
		@Override
		protected void onPause() {
			super.onPause();
			}
	}
