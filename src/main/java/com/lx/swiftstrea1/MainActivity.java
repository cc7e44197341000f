/*
 * Shows the launch screen: a main image, a start button and a help button, each sized from the
 * screen dimensions held in MyApplication. Tapping start opens NewStartActivity and tapping help
 * opens HelpActivity. On every resume it asks AndPermission for external storage read and write
 * under request code 200. A rationale dialog lets the user retry or refuse, and the listener shows
 * a toast on success or builds the settings dialog when the denial is permanent. Destroying this
 * screen ends the process.
 */
package com.lx.swiftstrea1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public class MainActivity extends BaseActivity {

	private ImageView mainicon;
	private ImageView starticon;
	private ImageView helpicon;
	/**
	 * These values are copied once, when the activity is constructed. All layout math below scales
	 * from height, so the icons keep their aspect ratio on any screen.
	 */
	private int width = MyApplication.width;
	private int height = MyApplication.height;
	private boolean newipbool = MyApplication.newipbool;
	private Handler UI_Handler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 得到自定义的图标
		mainicon = (ImageView) findViewById(R.id.mainiconv);
		starticon = (ImageView) findViewById(R.id.starticonv);
		helpicon = (ImageView) findViewById(R.id.helpiconv);

		// The main image is 89.22% of the screen height tall and 0.5633 times that wide. A height
		// of 1080 gives about 963 px tall and 542 px wide.
		mainicon.getLayoutParams().width = (int) (height * 0.8922 * 0.5633);
		mainicon.getLayoutParams().height = (int) (height * 0.8922);

		RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The start button is 12% of the height tall and 3.05 times that wide. Its left margin is
		// half the leftover width, which centres it. With 1920x1080 it is 395x129, with a left
		// margin of (1920-395)/2 = 762 and a top of 683.
		startParams.setMargins((int) ((width - height * 0.12 * 3.05) / 2),
				(int) (height * 0.633), 0, 0);
		startParams.width = (int) (height * 0.12 * 3.05);
		startParams.height = (int) (height * 0.12);
		starticon.setLayoutParams(startParams);

		RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The help button is 7% of the height tall and 2.37 times that wide. Its right edge sits
		// 16% of the height in from the right screen edge. With 1920x1080 it is 179x75, with left
		// = 1920-179-172 = 1568 and top = 907.
		helpParams.setMargins(
				(int) (width - height * 0.07 * 2.37 - height * 0.16),
				(int) (height * 0.84), 0, 0);
		helpParams.width = (int) (height * 0.07 * 2.37);
		helpParams.height = (int) (height * 0.07);
		helpicon.setLayoutParams(helpParams);

		starticon.setOnClickListener(new StartListener());
		helpicon.setOnClickListener(new HelpListener());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, not just on create, so the request is made again after
		// returning from another screen. Code 200 must match the checks in listener.
		AndPermission.with(this).requestCode(200)
				// 写入 存储
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(
							int requestCode, final Rationale rationale) {
						// 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
						AlertDialog
								.newBuilder(MainActivity.this)
								.setTitle("友好提醒")
								.setMessage(
										"你已拒绝过定位权限！再次拒绝您将无法存储照片录像，请慎重选择")
								.setPositiveButton("再次尝试授权 ",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Resuming the rationale continues the pending
												// system permission request.
												rationale.resume();
											}
										})
								.setNegativeButton("我拒绝",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												rationale.cancel();
											}
										}).show();
					}
				}).callback(listener).start();

	}

	/**
	 * Field initializers run at construction, so listener already exists when onResume passes it
	 * to callback().
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// 权限申请成功回调。
			if (requestCode == 200) {
				Toast.makeText(MainActivity.this,
						"授权成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
			if (requestCode == 200) {
				// The settings dialog (request code 400) is only built when the user chose not to
				// be asked again.
				if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this,
						deniedPermissions)) {
					SettingService settingService = AndPermission
							.defineSettingDialog(MainActivity.this, 400);
					settingService.execute();
					settingService.cancel();
				}
			}

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Terminates the whole process once this screen is destroyed.
		System.exit(0);
		ActivityManager activityMgr = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(this.getPackageName());
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Both listeners push the new activity on top of this one, so pressing back returns here.
	 */
	class HelpListener implements View.OnClickListener {
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, HelpActivity.class);
			MainActivity.this.startActivity(intent);
		}
	}

	class StartListener implements View.OnClickListener {
		public void onClick(View arg0) {
			Intent intent = new Intent(MainActivity.this,
					NewStartActivity.class);
			MainActivity.this.startActivity(intent);
		}
	}
}
