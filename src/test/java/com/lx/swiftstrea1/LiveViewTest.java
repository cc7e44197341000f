/*
 * Tests the live view opened from the main screen while the camera library streams frames: the
 * picture drawn, photos and recordings written to storage, the VR switch, the wifi icon and
 * closing. Each test opens a new live view. Pictures are checked by drawing the view into a bitmap
 * and reading pixels, and files by listing the two folders. The wifi icon is checked by sending
 * the framework's Wi-Fi broadcasts and reading its drawable level.
 */
package com.lx.swiftstrea1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgXxhView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The live view, reached from the main screen's start image. */
public class LiveViewTest extends AppTest {

	private ActivityController<NewStartActivity> controller;
	private NewStartActivity live;
	private lgXxhView view;

	@Before
	public void openLiveView() throws Exception {
		controller = liveView();
		live = controller.get();
		view = live.findViewById(R.id.myTextureView);
	}

	/**
	 * view.draw renders what onDraw paints, at the view's laid-out size.
	 */
	private static Bitmap draw(View view) {
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture;
	}

	private String[] names(String folder) {
		// list returns null for a missing folder, which makes the sort throw, so a folder that was
		// not made fails the test.
		String[] names = new File(folder).list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void liveViewMakesTheFoldersAndShowsTheMovingCameraPicture() throws Exception {
		assertArrayEquals(new String[0], names(FileManageSys.get_snapshot_path()));
		assertArrayEquals(new String[0], names(FileManageSys.get_record_path()));
		assertEquals(108, live.findViewById(R.id.aircraftlayout).getHeight());
		assertEquals(175, live.findViewById(R.id.d3).getWidth());

		// Frames come from another thread. The test waits until the centre is no longer black,
		// then two drawings 300 ms apart must differ.
		await(() -> draw(view).getPixel(960, 540) != Color.BLACK);
		Bitmap first = draw(view);
		Thread.sleep(300);
		idle();
		assertFalse(first.sameAs(draw(view)));
	}

	@Test
	public void takePhotoSavesAJpegOnlyWhileConnected() throws Exception {
		live.findViewById(R.id.take_photo).performClick();
		String[] photos = names(FileManageSys.get_snapshot_path());
		assertEquals(1, photos.length);
		assertTrue(photos[0].matches("\\d{8}_\\d{6}\\.jpg"));
		File photo = new File(FileManageSys.get_snapshot_path(), photos[0]);
		assertEquals(320, BitmapFactory.decodeFile(photo.getPath()).getWidth());
		assertEquals("Take photo Success", ShadowToast.getTextOfLatestToast());

		photo.delete();
		ShadowToast.reset();
		// With playback stopped the camera reads as not connected, and the button writes no file
		// and shows no toast.
		LogicWiFi.getInstance().StopPlay();
		live.findViewById(R.id.take_photo).performClick();
		assertEquals(0, names(FileManageSys.get_snapshot_path()).length);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordWritesTheVideoAndThumbnailCountsAndStops() throws Exception {
		ImageView record = live.findViewById(R.id.record);
		View time = live.findViewById(R.id.record_time);
		record.performClick();
		assertEquals(R.drawable.record_press, res(record.getDrawable()));
		assertEquals(View.VISIBLE, time.getVisibility());
		String[] files = names(FileManageSys.get_record_path());
		assertEquals(2, files.length);
		assertTrue(files[0].matches("\\d{8}_\\d{6}\\.jpg"));
		// Sorted, the .jpg thumbnail comes first, and the .mp4 shares its timestamp name.
		assertEquals(files[0].replace(".jpg", ".mp4"), files[1]);

		// Advancing the main looper by 65 s runs the timer's ticks, and 65 seconds reads 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		await(() -> text(live, R.id.record_time).equals("01:05"));
		File video = new File(FileManageSys.get_record_path(), files[1]);
		// The recording is written on another thread, so the test waits for data before stopping
		// it.
		await(() -> video.length() > 0);
		record.performClick();
		assertEquals(R.drawable.record_off, res(record.getDrawable()));
		assertEquals(View.GONE, time.getVisibility());
		assertEquals("00:00", text(live, R.id.record_time));
		byte[] frames = Files.readAllBytes(video.toPath());
		assertNotNull(BitmapFactory.decodeByteArray(frames, 0, frames.length));

		record.performClick();
		// Pausing while recording ends the recording and resets the button and time, as a second
		// click does.
		controller.pause();
		assertEquals(R.drawable.record_off, res(record.getDrawable()));
		assertEquals(View.GONE, time.getVisibility());
	}

	@Test
	public void d3FlipsVrAndItsIcon() {
		ImageView d3 = live.findViewById(R.id.d3);
		d3.performClick();
		assertTrue(view.EnableVR);
		assertEquals(R.drawable.d3_sel, res(d3.getDrawable()));
		d3.performClick();
		assertFalse(view.EnableVR);
		assertEquals(R.drawable.d3_nor, res(d3.getDrawable()));
	}

	/**
	 * A green and a white pixel as RGBA bytes, as the camera hands them on (colours that read the
	 * same where the host keeps its bitmaps in BGRA order, as Robolectric's does).
	 */
	private void frame(int width) {
		LogicWiFi.lgFrameInFo info = new LogicWiFi.lgFrameInFo();
		info.Width = width;
		info.Height = 1;
		live.CallbackStream(info, new byte[] { 0, -1, 0, -1, -1, -1, -1, -1 });
	}

	@Test
	public void theFrameFillsTheViewOnceOrTwiceSideBySideWithVr() {
		// Playback is stopped first so the camera's own frames cannot replace the test frame.
		LogicWiFi.getInstance().StopPlay();
		frame(2);
		Bitmap once = draw(view);
		// The 2x1 frame is stretched over 1920 px: green across 0 to 959 and white across 960 to
		// 1919. With VR each 960 px half holds the whole frame, so the colours alternate every 480
		// px.
		assertEquals(Color.GREEN, once.getPixel(240, 540));
		assertEquals(Color.WHITE, once.getPixel(1200, 540));

		view.EnableVR = true;
		Bitmap twice = draw(view);
		assertEquals(Color.GREEN, twice.getPixel(240, 540));
		assertEquals(Color.WHITE, twice.getPixel(720, 540));
		assertEquals(Color.GREEN, twice.getPixel(1200, 540));
		assertEquals(Color.WHITE, twice.getPixel(1680, 540));

		// A zero-width frame leaves the last picture in place.
		frame(0);
		assertTrue(twice.sameAs(draw(view)));
	}

	/** Robolectric's WifiManager.calculateSignalLevel answers from the signal level it is given. */
	private int level(float signal) {
		// Under Robolectric the level follows the set percent, not the RSSI sent: 0, 0.5 and 1
		// give levels 0, 2 and 4 of the range 0 to 4.
		ShadowWifiManager.setSignalLevelInPercent(signal);
		live.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
		idle();
		return ((ImageView) live.findViewById(R.id.wifi)).getDrawable().getLevel();
	}

	private void wifiState(int state) {
		live.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		idle();
	}

	@Test
	public void wifiIconFollowsTheSignalAndDropsWhenWifiIsOff() {
		assertEquals(0, level(0f));
		assertEquals(2, level(0.5f));
		assertEquals(4, level(1f));
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		// An enabled state leaves the level as it was; only another state drops it to 0.
		assertEquals(4, ((ImageView) live.findViewById(R.id.wifi)).getDrawable().getLevel());
		wifiState(WifiManager.WIFI_STATE_DISABLED);
		assertEquals(0, ((ImageView) live.findViewById(R.id.wifi)).getDrawable().getLevel());
	}

	@Test
	public void backClosesTheLiveViewAndStopsTheStream() {
		live.findViewById(R.id.back).performClick();
		assertTrue(live.isFinishing());
		// Destroying the screen disconnects the camera and stops the wifi receiver, so a full
		// signal afterwards no longer reaches the icon.
		controller.pause().stop().destroy();
		assertEquals(0, LogicWiFi.getInstance().IsConnect());
		assertNotEquals(4, level(1f));
	}

	@Test
	public void lgformatTimeGivesMinutesAndSecondsWithoutWrappingTheHour() {
		// Milliseconds are cut to whole seconds: 999 gives 00:00, 65400 gives 01:05, and 3725000
		// gives 62:05, since minutes past an hour are not wrapped.
		assertEquals("00:00", NewStartActivity.lgformatTime(999));
		assertEquals("01:05", NewStartActivity.lgformatTime(65400));
		assertEquals("62:05", NewStartActivity.lgformatTime(3725000));
	}
}
