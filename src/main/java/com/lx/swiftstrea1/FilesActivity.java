/*
 * Shows a screen with two tiles, one opening PhotoActivity and one opening VideoActivity, plus a
 * back button. Each tile has a badge giving the number of files in its folder. onCreate looks up
 * the views, and viewLocation sizes and places them from the screen size held in MyApplication.
 * onResume then fills the badges from get_snapshot_size and get_record_size, so the counts refresh
 * each time the screen comes back to the front. onClick routes taps on the tiles and on the back
 * button by view id.
 */
package com.lx.swiftstrea1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

@SuppressLint("ResourceAsColor")
public class FilesActivity extends BaseActivity {
    /**
     * Screen width and height in pixels, copied from MyApplication when the activity object is
     * built. Every size and margin in viewLocation is a fraction of these, and each (int) cast
     * truncates.
     */
    private int X = MyApplication.width;
    private int Y = MyApplication.height;
    private ImageView files_poto,files_video,files_back_btn;
    private TextView potoCount, RecordCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);

        potoCount = (TextView) findViewById(R.id.poto_file_count);
        RecordCount = (TextView) findViewById(R.id.record_file_count);
        files_poto = (ImageView) findViewById(R.id.files_poto);
        files_video = (ImageView) findViewById(R.id.files_record);
        files_back_btn = (ImageView) findViewById(R.id.files_back_btn);

        viewLocation();
    }
    /**
     * Gives each view an absolute left/top margin and a fixed size inside the RelativeLayout. With
     * X=1920 and Y=1080 each tile is 359 by 324 px and both share top 396. The photo tile starts
     * at left 504 and ends near 0.45X. The video tile starts at 0.55X = 1056, so the two tiles sit
     * on either side of a gap around the centre.
     */
    @SuppressLint("ResourceAsColor")
    public void viewLocation() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeft = (int) (X * 0.45 - Y * 0.266 * 1.25);
        int marginTop = (int) (Y * 0.734 / 2);
        params.setMargins(marginLeft, marginTop, 0, 0);
        params.width = (int) (Y * 0.266 * 1.25);
        params.height = (int) (Y * 0.3);
        files_poto.setImageResource(R.drawable.filesphoto_bg);
        files_poto.setLayoutParams(params);

        RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLeft = (int) (X * 0.55);
        params_1.setMargins(marginLeft, marginTop, 0, 0);
        params_1.width = (int) (Y * 0.266 * 1.25);
        params_1.height = (int) (Y * 0.3);
        files_video.setBackgroundResource(R.drawable.filesrecord_bg);
        files_video.setLayoutParams(params_1);

        RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each count badge sits three quarters across its tile and 62% down it. For Y=1080 the
        // photo badge lands at left 774, top 597, and is 68 by 59 px.
        marginLeft = (int) (X * 0.45 - Y * 0.266 * 1.25 + Y * 0.266 * 1.25 * 0.75);
        marginTop = (int) (Y * 0.734 / 2 + Y * 0.3 * 0.62);
        params_2.setMargins(marginLeft, marginTop, 0, 0);
        params_2.width = (int) (Y * 0.266 * 0.16 * 1.5);
        params_2.height = (int) (Y * 0.266 * 0.16 * 1.3);
        // The text size is set in raw pixels (45.96 px for Y=1080), so it scales with Y just as
        // the badge box does.
        potoCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.266 * 0.16));
        potoCount.setTextColor(getColor(R.color.black));
        potoCount.setBackgroundResource(R.color.white);
        potoCount.setGravity(Gravity.CENTER);
        potoCount.setLayoutParams(params_2);

        RelativeLayout.LayoutParams params_3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLeft = (int) (X * 0.55 + Y * 0.266 * 1.25 * 0.75);
        marginTop = (int) (Y * 0.734 / 2 + Y * 0.3 * 0.62);
        params_3.setMargins(marginLeft, marginTop, 0, 0);
        params_3.width = (int) (Y * 0.266 * 0.16 * 1.5);
        params_3.height = (int) (Y * 0.266 * 0.16 * 1.3);
        RecordCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.266 * 0.16));
        RecordCount.setTextColor(getColor(R.color.black));
        RecordCount.setBackgroundResource(R.color.white);
        RecordCount.setGravity(Gravity.CENTER);
        RecordCount.setLayoutParams(params_3);


        RelativeLayout.LayoutParams files_return_btn = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The back button is 1.626 times as wide as it is tall, and its right edge lands at
        // 0.935X. For X=1920 and Y=1080 it is 122 by 75 px at left 1672, top 54.
        marginLeft = (int) (X * 0.935 - Y * 0.07*1.626);
        marginTop = (int) (Y * 0.05);
        files_return_btn.setMargins(marginLeft, marginTop, 0, 0);
        files_return_btn.width = (int) (Y * 0.07*1.626);
        files_return_btn.height = (int) (Y * 0.07);
        files_back_btn.setBackgroundResource(R.drawable.back_versal);
        files_back_btn.setLayoutParams(files_return_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts are read here rather than in onCreate, so files added or removed on the photo
        // or video screens show when the user returns.
        potoCount.setText( get_snapshot_size() + "");
        RecordCount.setText(get_record_size()+"");
    }

    /**
     * Dispatches on the clicked view's id: the tiles start the photo or video browser and the back
     * button closes this screen. Any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.files_poto:
                Intent watchPotoIntent = new Intent(FilesActivity.this, PhotoActivity.class);
                startActivity(watchPotoIntent);
                break;
            case R.id.files_record:
                Intent watchRecordIntent = new Intent(FilesActivity.this, VideoActivity.class);
                startActivity(watchRecordIntent);
                break;

            case R.id.files_back_btn:
                finish();
                break;

        }
    }

    /**
     * Returns the number of non-empty .jpg files in the snapshot folder, creating the folder first
     * if it is missing, and returns 0 when the folder cannot be listed. Zero-length files of any
     * name are deleted along the way. For an empty a.jpg, a b.jpg and an empty c.mp4, the first
     * pass counts 2. Deleting a.jpg brings the count to 1, and deleting c.mp4 leaves it unchanged.
     */
    public long get_snapshot_size(){

        long result = 0;
        int len = 0;
        File folder = new File(FileManageSys.get_snapshot_path());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String[] allFiles = folder.list();
        if (allFiles == null) {
            result = 0;
        } else {
            for (int i = 0; i < allFiles.length; i++) {
                String file = allFiles[i];
                if (file.endsWith(".jpg")) {
                    len++;
                }
            }
            // Empty files are removed and no longer counted
            File[] files = folder.listFiles();
            // The folder is listed a second time as File objects so their lengths can be checked.
            // Each deleted empty .jpg file takes one off the .jpg count.
            for(int i = 0; i < files.length; i++)
            {
                // An exception from one file is printed, and the loop moves on to the next file.
                try {
                    if(files[i].length() == 0)
                    {
                        files[i].delete();
                        if (files[i].getName().endsWith(".jpg")) len--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result = len;
        }

        return result;
    }


    /**
     * Counts the names in the record folder ending in .mov or .mp4; the check is case-sensitive.
     * The folder is created if missing, an unlistable folder gives 0, and no files are changed.
     */
    public long get_record_size(){

        long result = 0;
        File folder = new File(FileManageSys.get_record_path());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String[] allFiles = folder.list();
        if (allFiles == null) {
            result = 0;
        } else {
            for (int i = 0; i < allFiles.length; i++) {
                String file = allFiles[i];
                if (file.endsWith(".mov")||file.endsWith(".mp4")) {
                    result++;
                }
            }
        }
        return result;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
