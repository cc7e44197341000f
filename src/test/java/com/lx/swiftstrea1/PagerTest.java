/*
 * Robolectric tests of ImagePagerActivity, opened on a grid of photos or of recordings built by
 * AppTest's helpers, that drive the pager through its views and check files, intents and the media
 * store. They cover tapping to hide or show the title and bottom bars, deleting with a
 * confirmation dialog, sharing through a chooser, playing a video and going back. Sharing is
 * checked via shared(), which pops the next started activity.
 */
package com.lx.swiftstrea1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The pager opened from a grid, its share and the video player. */
public class PagerTest extends AppTest {

	/**
	 * Takes the first child view the ViewPager holds, not the page at a given position.
	 */
	private static View page(ImagePagerActivity pager) {
		return ((ViewGroup) pager.findViewById(R.id.pager)).getChildAt(0);
	}

	/**
	 * Sends a DOWN and then an UP 10 ms later at x, half-way down the view; the tests tap at x 100
	 * and x 960 and expect different results.
	 */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The intent handed to the chooser, and the media store row that the app made for the file. */
	private static Intent shared(ImagePagerActivity pager, String data) {
		// Takes the started activity off Robolectric's queue, so a second share must be read
		// again. It checks the _data of the first insert statement only.
		Intent chooser = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(data, shadowOf(pager.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString("_data"));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void pagerSwipesTogglesItsBarsDeletesAndGoesBack() throws Exception {
		File first = photo("c.jpg", NOW);
		File middle = photo("b.jpg", NOW - 1000);
		File last = photo("a.jpg", NOW - 2000);
		// The assertions below rely on newest-first order: c.jpg at 0, b.jpg at 1, a.jpg at 2.
		ImagePagerActivity pager = pager(grid(R.id.files_poto), 0);
		ViewPager view = pager.findViewById(R.id.pager);
		view.setCurrentItem(1);
		// A photo page hides the play icon.
		assertEquals(View.GONE, page(pager).findViewById(R.id.hackyvideoicon).getVisibility());

		View top = pager.findViewById(R.id.hackytitle);
		View bottom = pager.findViewById(R.id.hackybottom);
		View photo = page(pager).findViewById(R.id.photoview);
		// A tap at x 100 starts no animation, while one at x 960 starts the bars' hide animation.
		tap(photo, 100);
		assertNull(top.getAnimation());
		tap(photo, 960);
		assertNotNull(top.getAnimation());
		// Idling the main looper for a second lets the animation end, after which the bars are
		// GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		// The next tap shows them at once, with the animation still attached.
		tap(photo, 960);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertNotNull(bottom.getAnimation());

		// Deleting b.jpg drops the count from 3 to 2 and keeps item 1, which now holds a.jpg in
		// the static ScanAdapter.picList.
		pager.findViewById(R.id.hackdelete).performClick();
		confirm("Are you sure to delete this picture?");
		assertFalse(middle.exists());
		assertEquals(2, view.getAdapter().getCount());
		assertEquals(1, view.getCurrentItem());
		assertEquals(last.getPath(), ScanAdapter.picList.get(1).getPhotoPath());
		// After a.jpg goes too, only c.jpg is left, so the share must insert c.jpg's path.
		pager.findViewById(R.id.hackdelete).performClick();
		confirm("Are you sure to delete this picture?");
		assertFalse(last.exists());
		pager.findViewById(R.id.systemshared).performClick();
		shared(pager, first.getPath());

		pager.findViewById(R.id.hackyback).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void shareSendsThePhotoAndShareMsgSendsAFile() throws Exception {
		File photo = photo("a.jpg", NOW);
		ImagePagerActivity pager = pager(grid(R.id.files_poto), 0);
		pager.findViewById(R.id.systemshared).performClick();
		Intent send = shared(pager, photo.getPath());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("image/*", send.getType());
		// At the default SDK level the stream is the media store content URI, not a file URI.
		assertEquals("content://media/external/images/media/1",
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString());
		// At Marshmallow the share takes the file URI branch; the finally resets SDK_INT even if
		// the click throws, so the change does not leak into later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
		try {
			pager.findViewById(R.id.systemshared).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
		}
		// Read directly, since shared() would check the first insert again.
		send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(photo), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		// shareMsg sends one stream with ACTION_SEND, plus the subject and text.
		ImagePagerActivity.shareMsg(pager, "Share", "Subject", "Text", photo.getPath());
		send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void playOpensThePlayerOnTheVideo() throws Exception {
		File clip = video("clip.mp4", NOW);
		ImagePagerActivity pager = pager(grid(R.id.files_record), 0);
		page(pager).findViewById(R.id.hackyvideoicon).performClick();
		MyVideoPlayer player = (MyVideoPlayer) open(pager).get();
		// The player's VideoView is the first child of its content view.
		VideoView video = (VideoView) ((ViewGroup) shadowOf(player).getContentView()).getChildAt(0);
		assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
		// START means playback was started, not only that a path was set.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void videoModeSharesTheVideoAndDeletingTheLastOneClosesThePager() throws Exception {
		File clip = video("clip.mp4", NOW);
		// A thumbnail with the clip's name and a .jpg extension, in the recording folder.
		File thumbnail = file(FileManageSys.get_record_path(), "clip.jpg", 1, NOW);
		ImagePagerActivity pager = pager(grid(R.id.files_record), 0);
		pager.findViewById(R.id.systemshared).performClick();
		Intent send = shared(pager, clip.getPath());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals("content://media/external/video/media/1",
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// Deleting removes the clip and its thumbnail; since it was the only item, the pager
		// finishes.
		pager.findViewById(R.id.hackdelete).performClick();
		confirm("Are you sure to delete this video?");
		assertFalse(clip.exists());
		assertFalse(thumbnail.exists());
		assertTrue(pager.isFinishing());
	}
}
