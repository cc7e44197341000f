package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the camera's Wi-Fi link library and for the camera behind it, which cannot be had
 * here. It opens no network connection: StartPlay "connects" to a camera on this machine, a thread
 * that computes a moving test picture (colour bars that shift) at some 10 frames a second and hands
 * each frame to Interface.CallbackStream as RGBA bytes, four a pixel. CapturePhoto writes the newest
 * frame as a JPEG. A recording made by this stand-in is a run of JPEG frames appended to the file,
 * not an MP4 container. The camera has no SD card.
 */
public class LogicWiFi {

	public interface LogicWiFiInterface {
		void CallbackRecYuv(byte[] yuv420p, int FrameWidth, int FrameHeight);

		void CallbackStream(lgFrameInFo FInfo, byte[] StreamBuf);

		void CallbackBroadcastInFo(lgBroadcastInFo bInfo);

		void CallbackConnectState(int status);

		void CallbackUpgrade(int Percent, int Status);

		void CallbackParameters(lgRecvInFo[] Parameters);

		void CallbackH264Stream(lgH264StreamInFo StreamInfo, byte[] StreamBuf);

		void CallbackCapturePhoto(String FileName);

		void CallbackSdCarBasicInFo(lgSdCarBasicInFo SDcarInfo);

		void CallbackSdCarFileInFo(lgSdCarFileInFo SdCarFileInfo);

		void CallbackSdCarDlState(lgSdCarDlState SdCarDlstate);

		void CallbackSdCarState(lgSdCarStatusInFo SdCarStateInfo);
	}

	public static class lgFrameInFo {
		public int Width;
		public int Height;
	}

	public static class lgBroadcastInFo {
	}

	public static class lgRecvInFo {
	}

	public static class lgH264StreamInFo {
	}

	public static class lgSdCarBasicInFo {
	}

	public static class lgSdCarFileInFo {
	}

	public static class lgSdCarDlState {
	}

	public static class lgSdCarStatusInFo {
	}

	private static final int WIDTH = 320;
	private static final int HEIGHT = 180;
	/** White, yellow, cyan, green, magenta, red, blue, black. */
	private static final int[] BARS = { 0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00,
			0xFF00FF, 0xFF0000, 0x0000FF, 0x000000 };

	private static LogicWiFi instance;

	public LogicWiFiInterface Interface;
	public int ConnetTimeOut;
	public int RecvTimeOutMs;
	public int DecodeType;
	public int ListBufferType;
	public int ListCount;
	public boolean EnableSendData;
	public int AudioPlay;
	public boolean AudioCapture;
	public int AudioRecType;
	public int AudioPushType;
	public boolean AutoGetPriv;
	public boolean EableFlyDbugData;

	private Thread camera;
	private volatile boolean connected;
	private volatile byte[] newest;
	private OutputStream recording;
	private long recordStart;

	public static synchronized LogicWiFi getInstance() {
		if (instance == null) {
			instance = new LogicWiFi();
		}
		return instance;
	}

	/** Connects to the camera; a call while connected changes nothing. */
	public synchronized void StartPlay(int a, int b) {
		if (connected) {
			return;
		}
		connected = true;
		newest = makeFrame(0);
		camera = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int n = 1; connected; n++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					byte[] frame = makeFrame(n);
					newest = frame;
					appendToRecording(frame);
					LogicWiFiInterface callback = Interface;
					if (connected && callback != null) {
						lgFrameInFo info = new lgFrameInFo();
						info.Width = WIDTH;
						info.Height = HEIGHT;
						callback.CallbackStream(info, frame);
					}
				}
			}
		}, "camera stand-in");
		camera.start();
		if (Interface != null) {
			Interface.CallbackConnectState(1);
		}
	}

	public void StopPlay() {
		Thread thread;
		synchronized (this) {
			if (!connected) {
				return;
			}
			connected = false;
			thread = camera;
			camera = null;
		}
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (Interface != null) {
			Interface.CallbackConnectState(0);
		}
	}

	public int IsConnect() {
		return connected ? 1 : 0;
	}

	/** Writes the newest frame to path as a JPEG. */
	public void CapturePhoto(String path, int a, int b) {
		byte[] frame = newest;
		if (frame == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(path)) {
			writeJpeg(frame, out);
		} catch (IOException e) {
			return;
		}
		if (Interface != null) {
			Interface.CallbackCapturePhoto(path);
		}
	}

	/** Returns 0 when recording into path has started, -1 when the file cannot be opened. */
	public synchronized int StartRecord(boolean a, String path) {
		try {
			recording = new FileOutputStream(path);
		} catch (IOException e) {
			return -1;
		}
		recordStart = SystemClock.elapsedRealtime();
		return 0;
	}

	public synchronized void StopRecord() {
		if (recording != null) {
			try {
				recording.close();
			} catch (IOException e) {
				// the frames written so far stay in the file
			}
			recording = null;
		}
	}

	public synchronized int RecordState() {
		return recording == null ? 0 : 1;
	}

	/** Milliseconds since StartRecord. */
	public synchronized long RecordTimes() {
		return recording == null ? 0 : SystemClock.elapsedRealtime() - recordStart;
	}

	public boolean SdOnLine() {
		return false;
	}

	/** The camera has no SD card: the four calls below change nothing. */
	public void SetSdCarFileFormat(int type, String format) {
	}

	public void StartSdCarRecord() {
	}

	public void StopSdCarRecord() {
	}

	public void SdCarGeneralPhoto(int count) {
	}

	private synchronized void appendToRecording(byte[] frame) {
		if (recording != null) {
			try {
				writeJpeg(frame, recording);
			} catch (IOException e) {
				StopRecord();
			}
		}
	}

	private static void writeJpeg(byte[] frame, OutputStream out) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
			throw new IOException("JPEG not written");
		}
		out.flush();
	}

	/** Eight colour bars that move 8 pixels to the left with each frame. */
	private static byte[] makeFrame(int n) {
		byte[] buf = new byte[WIDTH * HEIGHT * 4];
		int i = 0;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int rgb = BARS[((x + n * 8) % WIDTH) * BARS.length / WIDTH];
				buf[i++] = (byte) (rgb >> 16);
				buf[i++] = (byte) (rgb >> 8);
				buf[i++] = (byte) rgb;
				buf[i++] = (byte) 0xFF;
			}
		}
		return buf;
	}
}
