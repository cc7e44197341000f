package com.zenvevan.filemaneger;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The tap handling of a PhotoView: a single tap on the shown picture calls onPhotoTap with the
 * tap's place as fractions (0 to 1) of the picture's shown bounds; a tap beside it calls nothing.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return onTap(e.getX(), e.getY());
					}
				});
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private boolean onTap(float x, float y) {
		Drawable d = imageView.getDrawable();
		if (photoTapListener == null || d == null) {
			return false;
		}
		// The picture's shown bounds in the view: its drawable bounds through the image matrix.
		RectF rect = new RectF(d.getBounds());
		imageView.getImageMatrix().mapRect(rect);
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		if (!rect.contains(x, y)) {
			return false;
		}
		photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(),
				(y - rect.top) / rect.height());
		return true;
	}
}
