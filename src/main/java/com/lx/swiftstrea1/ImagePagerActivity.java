/*
 * Shows full-screen pages of captured photos or videos from the list held in ScanAdapter.picList,
 * starting at the index passed in the intent. A ViewPager adapter builds one page per entry. The
 * page-change listener keeps currentposition and videoabspath in step with the visible page, and
 * the share, delete and play-video handlers act on those two fields. Tapping a photo shows or
 * hides the top and bottom bars with animations. Static helpers turn file paths into MediaStore
 * content URIs and open the system share chooser.
 */
package com.lx.swiftstrea1;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenvevan.filemaneger.PhotoView;
import com.zenvevan.filemaneger.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity {

	/** 当前图片位置 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	/**
	 * Boolean intent extra. True, the default, treats entries as videos and false as photos; it
	 * chooses the share path, the delete prompt and whether a video path is read at start.
	 */
	public static final String VIDEO_OR_PHOTO = "modechose";

	private ViewPager mPager;
	private List<ShareItem> mListData;
	private ImagePagerAdapter mAdapter;
	private List<ScanImage> mScanImageList = new ArrayList<ScanImage>();

	private boolean modechose;
	private View mTopView;
	private View mBottomView;
	private ImageView hackdelete;
	/**
	 * Index of the page shown, set by onCreate, onPageSelected and the delete handler. Sharing and
	 * deleting both read it.
	 */
	private int currentposition;

	/**
	 * Video path of the current entry, or null. videoClickListener passes it to the player.
	 */
	private String videoabspath;

	private LayoutInflater inflater;
	/**
	 * Holder for the page view built most recently by findHackyView. instantiateItem fills it, and
	 * onPageSelected attaches the play listener to its icon.
	 */
	private HackyHolder holder;
	private View hackyview = null;
	/**
	 * When true, the next onPageScrolled callback records the video path of the page it reports
	 * and then clears the flag. It is set in onCreate and set again after a delete that resets the
	 * pager to index 0.
	 */
	private boolean firstScrolled;

	private String videoPath;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);
		mPager = (ViewPager) findViewById(R.id.pager);
		hackdelete = (ImageView) findViewById(R.id.hackdelete);
		findHackyView();

		// This is the same list object as ScanAdapter.picList, so entries removed by the delete
		// handler are removed there too. The index passed in the intent must lie within its
		// bounds.
		mScanImageList = ScanAdapter.picList;
		firstScrolled = true;
		mAdapter = new ImagePagerAdapter(mScanImageList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pageChangeListener);

		hackdelete.setOnClickListener(new DeleteListener());
		modechose = this.getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);
		if(modechose){
			currentposition = this.getIntent().getIntExtra(EXTRA_IMAGE_INDEX,0);
			videoabspath = mScanImageList.get(currentposition).getVideoPath();
			mPager.setCurrentItem(currentposition);
		}else{
			currentposition = this.getIntent().getIntExtra(EXTRA_IMAGE_INDEX,0);
			mPager.setCurrentItem(currentposition);
		}

	}

	

	/**
	 * Handles taps on the bar views by id. Back closes the screen. Share sends the current entry's
	 * video path in video mode, or its photo path otherwise, and uses that same path as the
	 * chooser title.
	 */
	public void onHackyClick(View view) {
		switch (view.getId()) {
		case R.id.hackyback:
			finish();
			break;
		case R.id.systemshared:
			ArrayList<String> path = new ArrayList<String>();
		    if (modechose) {
		        path.add(mScanImageList.get(currentposition).getVideoPath());
		        ShareVideos(this, path.get(0), mScanImageList.get(currentposition).getVideoPath());
		        break;
		    }else{
		        path.add(mScanImageList.get(currentposition).getPhotoPath());
		        ShareImages(this, path, mScanImageList.get(currentposition).getPhotoPath());
		        break;
		    }
		default:
			break;
		}
	}

	/**
	 * Nothing is sent when the context or path is null, or when no content URI can be found or
	 * created. The external store is tried before the internal one.
	 */
	public static void ShareVideos(Context Cntx,String path,String title) {
		if (null != Cntx &&null != path) {
			Uri uri = getVideoContentUri(Cntx, path,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			if (null == uri) {
				uri = getVideoContentUri(Cntx, path,
						MediaStore.Video.Media.INTERNAL_CONTENT_URI);
			}
			if (null != uri) {
				// The grant flags let the receiving app open the content URI, and the chooser is
				// titled with the given text.
				Intent imageIntent = new Intent(Intent.ACTION_SEND);
				imageIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				imageIntent.setType("video/*");
				imageIntent.putExtra(Intent.EXTRA_STREAM, uri);
				Cntx.startActivity(Intent.createChooser(imageIntent, title));
			}
		}
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * MediaUri with that row's _ID appended. If no row matches, it inserts a row holding just the
	 * path and returns the new row's URI. It returns null for a null context, path or MediaUri, an
	 * empty path, or a file that does not exist.
	 */
	private static Uri getVideoContentUri(Context Cntx, String Path, Uri MediaUri) {
		Uri uri = null;
		if (Cntx != null && Path != null && !Path.equals("") && MediaUri != null) {
			File videoFile = new File(Path);
			if (videoFile.exists()) {
				String filePath = videoFile.getAbsolutePath();
				Cursor cursor = Cntx.getContentResolver().query(MediaUri,
						new String[] { MediaStore.Video.Media._ID },
						MediaStore.Video.Media.DATA + "=?",
						new String[] { filePath }, null);
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));
					cursor.close();
					uri = Uri.withAppendedPath(MediaUri, "" + id);
				} else {
					if (cursor != null) cursor.close();
					ContentValues values = new ContentValues();
					values.put(MediaStore.Video.Media.DATA, filePath);
					uri = Cntx.getContentResolver().insert(MediaUri, values);
				}
			}
		}
		return uri;
	}


    /**
     * Shares every given image path in one ACTION_SEND_MULTIPLE chooser. On API 24 and above each
     * path becomes a MediaStore content URI, trying the external store and then the internal one,
     * and paths with no URI are left out. Below API 24, a plain file URI is used for each path.
     */
    public static void ShareImages(Context Cntx, ArrayList<String> paths, String title) {

        Intent share_intent = new Intent();
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String pth : paths) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri mUri;
                mUri = getImageContentUri(Cntx, pth, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (mUri == null) {
                    mUri = getImageContentUri(Cntx, pth, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                }
                if (mUri != null) {
                    imageUris.add(mUri);
                }
            } else {
                Uri mUri;
                mUri = Uri.fromFile(new File(pth));
                imageUris.add(mUri);
            }
        }

        share_intent.setAction(Intent.ACTION_SEND_MULTIPLE); //设置分享行为
        share_intent.setType("image/*"); //设置分享内容的类型
        share_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//添加分享内容
        Cntx.startActivity(Intent.createChooser(share_intent, title));
    }


    /**
     * Does the same lookup-or-insert as getVideoContentUri, but against the image DATA and _ID
     * columns.
     */
    private static Uri getImageContentUri(Context Cntx, String Path, Uri MediaUri) {
        Uri uri = null;
        if (Cntx != null && Path != null && !Path.equals("")) {
            File imageFile = new File(Path);
            if (imageFile.exists()) {
                String filePath = imageFile.getAbsolutePath();
                Cursor cursor = Cntx.getContentResolver().query(MediaUri,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=?",
                        new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.Media._ID));
                    cursor.close();
                    uri = Uri.withAppendedPath(MediaUri, "" + id);
                } else {
                    if (cursor != null) cursor.close();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    uri = Cntx.getContentResolver().insert(MediaUri, values);
                }
            }
        }
        return uri;
    }

	/**
	 * Inflates a fresh page layout and a new HackyHolder for it, and stores the holder as the
	 * view's tag. Each call replaces hackyview and holder, so they always refer to the latest page
	 * built.
	 */
	private void findHackyView() {

		holder = new HackyHolder();
		inflater = LayoutInflater.from(this);
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
		holder.photoView = (PhotoView) hackyview.findViewById(R.id.photoview);
		holder.videoIcon = (ImageView) hackyview.findViewById(R.id.hackyvideoicon);
		hackyview.setTag(holder);
	}

	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String lastname = filePath.substring(filePath.lastIndexOf(".") + 1);
		File f = new File(filePath);
		if (f != null && f.exists() && f.isFile()) {
			if ("jpg".equals(lastname) || "png".equals(lastname)) {
				intent.setType("image/*");
			} else if ("mov".equals(lastname) || "avi".equals(lastname) || "3gp".equals(lastname)) {
				intent.setType("video/*");
			}
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	
	/**
	 * Asks for confirmation before deleting the current entry. The "Yes" button runs
	 * deletelistener, and "No" closes the dialog without doing anything.
	 */
	class DeleteListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			AlertDialog.Builder builderdel = new AlertDialog.Builder(ImagePagerActivity.this);
			if(modechose){
				builderdel.setTitle("Are you sure to delete this video?");
			}else{
				builderdel.setTitle("Are you sure to delete this picture?");
			}
			builderdel.setNegativeButton("Yes", deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();
		}
	}

	//删除按钮对话框内按钮监听器
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Deletes the entry's photo and video files where they exist, then drops the entry
			// from the shared list. An empty list closes the screen.
			ScanImage scanimg =mScanImageList.get(currentposition);
			if(scanimg.getPhotoPath()!=null){
				File filep = new File(scanimg.getPhotoPath());
				if(filep.exists()){
					filep.delete();
				}
			}
			if(scanimg.getVideoPath()!=null){
				File filev = new File(scanimg.getVideoPath());
				if(filev.exists()){
					filev.delete();
				}
			}
			mScanImageList.remove(currentposition);
			if(mScanImageList.size() == 0){
				finish();
			}else{
				// A new adapter puts the pager back at item 0. If 0 was deleted, or one item is
				// left, view and index go back to 0 and firstScrolled is re-armed. Otherwise the pager
				// moves to the same index, now the next item: deleting index 2 of 5 shows old
				// index 3. After deleting the last item, ViewPager clamps to the new last index.
				mAdapter = new ImagePagerAdapter(mScanImageList);
				mPager.setAdapter(mAdapter);
				if(currentposition == 0 || mScanImageList.size() == 1) {
					currentposition = 0;
					firstScrolled = true;
					mPager.setOnPageChangeListener(pageChangeListener);
				} else {
					mPager.setCurrentItem(currentposition);
				}
			}
			
		}
	};


	
private class ImagePagerAdapter extends PagerAdapter {
		public List<ScanImage> fileList = new ArrayList<ScanImage>();

		public ImagePagerAdapter(List<ScanImage> mScanImageList) {
			fileList = mScanImageList;
		}


	@Override
	public int getCount() {
		// A null list counts as empty.
		return fileList == null ? 0 : fileList.size();
	}

	/**
	 * Builds a new page for the position. The photo, if any, is shown from a URI parsed from its
	 * path. The play icon shows only when the entry has a video, and tapping the photo toggles the
	 * bars. The view is added to the container and returned as the page key, which
	 * isViewFromObject compares by identity.
	 */
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		findHackyView();
		ScanImage image = fileList.get(position);
		String photopath = image.getPhotoPath();
		String videopath = image.getVideoPath();
		if(photopath != null) {
			Uri uri = Uri.parse(photopath);
			holder.photoView.setImageURI(uri);
		}
		if(videopath == null) {
			holder.videoIcon.setVisibility(View.GONE);
		} else {
			holder.videoIcon.setVisibility(View.VISIBLE);
			holder.videoIcon.setOnClickListener(videoClickListener);
		}
		holder.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				 showOrHide();
			}
		});
			System.out.println("viewadapter: instantiateItem(" + position + ")");
			container.addView(hackyview);
			return hackyview;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		System.out.println("viewadapter: destroyItem(" + position + ")");
		container.removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Runs once each time the flag is set: the first scroll callback records the video
			// path at the position it reports.
			if(firstScrolled){
				firstScrolled = false;
				videoabspath = mScanImageList.get(arg0).getVideoPath();
				System.out.println("onPageScrolled() = "+arg0);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves currentposition and videoabspath to the page just selected, so share, delete
			// and play act on that page. The play listener goes on the icon in holder, which
			// belongs to the page view built most recently.
			currentposition = arg0;
			videoabspath = mScanImageList.get(arg0).getVideoPath();
			if(videoabspath!=null){
				holder.videoIcon.setOnClickListener(videoClickListener);
			}
			System.out.println("onPageSelected() = "+arg0);
		}
	};

	private View.OnClickListener videoClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts MyVideoPlayer with videoabspath in the "play" extra.
			Intent intent = new Intent(ImagePagerActivity.this, MyVideoPlayer.class);
			intent.putExtra("play", videoabspath);
			startActivity(intent);
		}
	};

	private class ShareItem {
		String title;
		String activityName;
		String packageName;

		public ShareItem(String title, String activityName, String packageName) {
			this.title = title;
			this.activityName = activityName;
			this.packageName = packageName;
		}
	}
	
	/**
	 * A listener with empty callbacks, so that showOrHide can override just onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}

	/**
	 * The two child views of one inflated page.
	 */
	private class HackyHolder {
		public PhotoView photoView;
		public ImageView videoIcon;
	}

	/**
	 * The top bar's visibility decides what happens to both bars. If it is visible, both play
	 * their leave animations and are set to GONE when those end. Otherwise both are made VISIBLE
	 * first and then play their entry animations. clearAnimation stops any animation still running
	 * before the new one starts.
	 */
	private void showOrHide() {
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation1);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation1);
		}
	}

}
