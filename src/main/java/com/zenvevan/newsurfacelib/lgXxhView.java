package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvevan.lgwifilib.LogicWiFi;

import java.nio.ByteBuffer;

/**
 * Shows the camera's live picture: the newest frame scaled to the whole view or, with EnableVR,
 * drawn twice side by side, one for each eye of a viewer.
 */
public class lgXxhView extends View {

	public boolean EnableVR = false;
	private volatile Bitmap frame;
	private final Rect dst = new Rect();

	public lgXxhView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the camera library's thread. buf holds info.Width by info.Height pixels as RGBA
	 * bytes, four a pixel.
	 */
	public void doFrame(LogicWiFi.lgFrameInFo info, byte[] buf) {
		Bitmap bitmap = Bitmap.createBitmap(info.Width, info.Height,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buf));
		frame = bitmap;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = frame;
		if (bitmap == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		if (EnableVR) {
			dst.set(0, 0, w / 2, h);
			canvas.drawBitmap(bitmap, null, dst, null);
			dst.set(w / 2, 0, w, h);
		} else {
			dst.set(0, 0, w, h);
		}
		canvas.drawBitmap(bitmap, null, dst, null);
	}
}
