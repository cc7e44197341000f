/*
 * Live view and capture screen for a Wi-Fi camera, driven by the LogicWiFi singleton. Each
 * onResume configures the library, registers this activity as its callback target and starts
 * playback. Stream frames arrive in CallbackStream and are drawn into the lgXxhView. onClick
 * switches on the view id to take a photo, toggle recording, open FilesActivity, toggle VR mode or
 * finish. While recording, a Timer polls the elapsed time every 500 ms and hands it to UI_Handler,
 * which updates record_time on the main thread. onPause stops any recording, and onDestroy stops
 * playback and unregisters the Wi-Fi receiver that initView registered.
 */
package com.lx.swiftstrea1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgXxhView;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewStartActivity extends BaseActivity implements
		LogicWiFi.LogicWiFiInterface {

	private LinearLayout linearlayout;
	private ImageView photo;
	private ImageView record;
	private ImageView files;
	private ImageView wifi;
	private ImageView back;
	/**
	 * Screen height; every bar and label size below scales from it.
	 */
	private int Y = MyApplication.height;
	private lgXxhView video_view;
	private TextView record_time;
	IntentFilter filter;
	private WifiStateReceiver wifistatereceiver = null;
	private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
	/**
	 * Message code shared by the timer thread, which sends it, and UI_Handler, which handles it.
	 */
	private final int TIME_UPDATE = 100;
	/**
	 * Written on the timer thread and read on the main thread by UI_Handler.
	 */
	private String recordTime;
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();
	/**
	 * Tracks whether wifistatereceiver is registered, so onDestroy unregisters it only once.
	 */
	private boolean  isconnect = false;
	private Timer timer;
	private String name;
	private ImageView d3;
	@SuppressLint("HandlerLeak")
	Handler UI_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_UPDATE:
				record_time.setText(recordTime);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Holds the last StartRecord result; 0 is treated as started.
	 */
	private int recordstatus = -1;
	private boolean isRecord = false;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 全屏
		setContentView(R.layout.start);
		initView();

		video_view.setVisibility(View.VISIBLE);
	}

	private void initView() {
		linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
		photo = (ImageView) findViewById(R.id.take_photo);
		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		wifi = (ImageView) findViewById(R.id.wifi);
		back = (ImageView) findViewById(R.id.back);
		record_time = (TextView) findViewById(R.id.record_time);
		video_view = (lgXxhView) findViewById(R.id.myTextureView);
		d3 = (ImageView) findViewById(R.id.d3);

		// The bottom bar is 10% of the height, and each button is 1.626 times as wide as the bar
		// is tall. With a height of 1080: bar 108 px, buttons 175 px.
		linearlayout.getLayoutParams().height = (int) (Y * 0.10);
		photo.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		record.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		files.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		wifi.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		back.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		d3.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		
		// 录像时间的位置，顶部0.95-40
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With a height of 1080, the record time label gets a left margin of 5, a top of 1026-40 =
		// 986, a width of 162 and a text size of 54 px.
		params.setMargins((int) (Y * 0.05 * 0.1),
				(int) (Y * 0.95 - 40), 0, 0);
		params.width = (int) (Y * 0.15);
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y*0.05));
		record_time.setLayoutParams(params);

		// Signal strength and Wi-Fi on/off broadcasts go to WifiStateReceiver, which is given the
		// wifi icon.
		filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		wifistatereceiver = new WifiStateReceiver(NewStartActivity.this, wifi);
		registerReceiver(wifistatereceiver, filter);
		isconnect = true;

		// Creates the snapshot and record folders up front, before any capture writes into them.
		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		if (!photofolder.exists()) {// 判断是否存在
			photofolder.mkdirs();
		}
		if (!videofolder.exists()) {// 判断是否存在
			videofolder.mkdirs();
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the library is configured again and playback restarts
		// each time the screen returns.
		initLogicLib();
		super.onResume();
	}

	public void record() {
		// RecordState 0 is treated as idle, so the same button starts a recording or stops it.
		if (mLogicWiFi.RecordState() == 0) {
			Date date = new Date();
			// The video and its thumbnail share one timestamp base name, so foo.mp4 pairs with
			// foo.jpg.
			String time = FileManageSys.y_sformat.format(date);
			name = FileManageSys.get_record_path() + time + ".mp4";
			String thum = FileManageSys.get_record_path() + time + ".jpg";
			if (mLogicWiFi.IsConnect() > 0) {
				// 调用开始录像接口，一个需要录像名称
				recordstatus = mLogicWiFi.StartRecord(true, name);
				// The thumbnail, the pressed icon, the visible label and the timer only start when
				// StartRecord returns 0.
				if (recordstatus == 0) {
					mLogicWiFi.CapturePhoto(thum, 0, 0);
					record.setImageResource(R.drawable.record_press);
					record_time.setVisibility(View.VISIBLE);
					startTimerTask();

				}

				// Recording on the device SD card starts whenever a card is present, independent
				// of the phone-side result.
				if (mLogicWiFi.SdOnLine()){
					mLogicWiFi.SetSdCarFileFormat(1, "mp4");
					mLogicWiFi.StartSdCarRecord();
				}
			}
		} else {
			// Stops both the phone and SD recordings, resets the label to its default text and
			// cancels the timer.
			mLogicWiFi.StopRecord();
			mLogicWiFi.StopSdCarRecord();
			record.setImageResource(R.drawable.record_off);
			record_time.setVisibility(View.GONE);
			record_time.setText(R.string.time);
			record_time.setVisibility(View.GONE);
			stopTimerTask();
		}
	}

	private void initLogicLib() {// 设置接口回调
		// Assigning Interface routes the library's callbacks to this activity. StartPlay is called
		// only after every option is set.
		mLogicWiFi.Interface = this;
		mLogicWiFi.ConnetTimeOut = 500;
		mLogicWiFi.RecvTimeOutMs = 4 * 1000;
		// 解码方式
		mLogicWiFi.DecodeType = 1;
		mLogicWiFi.ListBufferType = 1;
		mLogicWiFi.ListCount = 5;
		mLogicWiFi.EnableSendData = false;
		mLogicWiFi.AudioPlay = 50;
		mLogicWiFi.AudioCapture = false;
		mLogicWiFi.AudioRecType = 0;
		mLogicWiFi.AudioPushType = 0;
		mLogicWiFi.AutoGetPriv = true;
		mLogicWiFi.EableFlyDbugData = false;
		mLogicWiFi.StartPlay(0, 0);
	}

	@SuppressLint("ResourceAsColor")
	public void onClick(View view) {
		System.out.println("view.getId(): " + view.getId());
		switch (view.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.take_photo:// 拍照
			// Photos are only taken while IsConnect reports above 0. The name uses the same
			// timestamp format as recordings.
			if (mLogicWiFi.IsConnect() > 0) {
				Date pdate = new Date();
				String ptime = FileManageSys.y_sformat.format(pdate);
				String photoName = FileManageSys.get_snapshot_path() + ptime
						+ ".jpg";
				mLogicWiFi.CapturePhoto(photoName, 0, 0);

				if (mLogicWiFi.SdOnLine()){
					mLogicWiFi.SdCarGeneralPhoto(1);
				}
				Toast.makeText(NewStartActivity.this, "Take photo Success",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.record:
			record();
			break;
		case R.id.files:
			Intent intent = new Intent(NewStartActivity.this,
					FilesActivity.class);
			startActivity(intent);
			break;
		case R.id.d3:
			// Flips VR rendering on the view, then picks the icon matching the new state.
			video_view.EnableVR = !video_view.EnableVR;
			if (video_view.EnableVR) {
				d3.setImageResource(R.drawable.d3_sel);
			} else {
				d3.setImageResource(R.drawable.d3_nor);
			}
			break;

		default:
			break;
		}		
	}
	 
	private void startTimerTask() {
		// A fresh Timer is made per recording and fires at once, then every 500 ms on its own
		// thread. stopTimerTask cancels it.
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				long time = mLogicWiFi.RecordTimes();
				recordTime = lgformatTime(time);
				UI_Handler.sendEmptyMessage(TIME_UPDATE);

			}
		}, 0, 500);

	}

	/**
	 * Converts milliseconds to mm:ss, padding each part to two digits. Minutes are not wrapped at
	 * 60: 65000 gives "01:05" and 3725000 gives "62:05".
	 */
	public static String lgformatTime(long msTime) {
		long second = (msTime / 1000) % 60;
		long min = msTime / (1000 * 60);
		return (min < 10 ? ("0" + min) : ("" + min)) +":"
				+  (second < 10 ? ("0" + second) : ("" + second));
	}

	private void stopTimerTask() {

		// A no-op when no timer is running, so the stop paths can call it unconditionally.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onPause() {
		// An active recording is stopped on leaving the screen, with the same UI reset as the stop
		// branch of record().
		if (mLogicWiFi.RecordState() != 0) {
			mLogicWiFi.StopRecord();
			mLogicWiFi.StopSdCarRecord();
			record.setImageResource(R.drawable.record_off);
			record_time.setVisibility(View.GONE);
			record_time.setText(R.string.time);
			record_time.setVisibility(View.GONE);
			stopTimerTask();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		System.out.println("--------NewStartActivity onDestroy--------");
		// Ends the playback that onResume started. The receiver is unregistered only if isconnect
		// shows it was registered, and the icon is reset to level 0.
		mLogicWiFi.StopPlay();
		if(isconnect){
			isconnect = false;
			unregisterReceiver(wifistatereceiver);
			wifi.setImageLevel(0);
		}
		super.onDestroy();
	}

	/**
	 * Raw YUV frames are not used; display goes through CallbackStream.
	 */
	@Override
	public void CallbackRecYuv(byte[] yuv420p, int FrameWidth, int FrameHeight) {

	}

	@Override
	public void CallbackStream(LogicWiFi.lgFrameInFo FInfo, byte[] StreamBuf) {
		// Frames with a zero dimension or an empty buffer are dropped before reaching the view.
		if (FInfo.Height > 0 && FInfo.Width > 0 && StreamBuf.length > 0) {
			video_view.doFrame(FInfo, StreamBuf);
		}

	}

	/**
	 * This callback and the ones below (connection, upgrade, parameters, H264, capture and SD card
	 * events) are accepted and ignored.
	 */
	@Override
	public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo bInfo) {

	}

	@Override
	public void CallbackConnectState(int status) {

	}

	@Override
	public void CallbackUpgrade(int Percent, int Status) {

	}

	@Override
	public void CallbackParameters(LogicWiFi.lgRecvInFo[] Parameters) {

	}

	@Override
	public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo StreamInfo, byte[] StreamBuf) {

	}

	@Override
	public void CallbackCapturePhoto(String FileName) {

	}

	@Override
	public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo SDcarInfo) {

	}

	@Override
	public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo SdCarFileInfo) {

	}

	@Override
	public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState SdCarDlstate) {

	}

	@Override
	public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo SdCarStateInfo) {

	}
}
