/*
 * Base for the app's Robolectric tests, which move between screens as a user would: a click
 * records the intent it started, and open builds that activity from the same intent. Before each
 * test AsyncTasks run on the calling thread, and after each the camera's recording and playback
 * are stopped. The helpers write files with set modification times into the photo and recording
 * folders. They poll for work done on other threads, idling the main looper between checks.
 */
package com.lx.swiftstrea1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The app on a landscape 1920x1080 screen, each screen opened with the intent the one before it sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	/**
	 * Base modification time; tests order files by offsets from it.
	 */
	static final long NOW = 1700000000000L;

	@Before
	public void loadGridsInPlace() {
		// Runnable::run executes each AsyncTask body on the calling thread, so a grid's load is
		// done once its screen has been set up.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopCamera() {
		LogicWiFi.getInstance().StopRecord();
		LogicWiFi.getInstance().StopPlay();
	}

	/** The screen that {@code from} started last, created and shown with that intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		// Robolectric records a started activity instead of launching it, so the screen is built
		// by hand with that same intent and its extras reach onCreate.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T click(Activity screen, int id) throws Exception {
		// The looper is idled so work posted by the click runs before the started intent is read.
		screen.findViewById(id).performClick();
		idle();
		return (T) open(screen).get();
	}

	static ActivityController<NewStartActivity> liveView() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.starticonv).performClick();
		return open(main);
	}

	/** Main screen, start, live view, files, then the photo or video tile. */
	static <T extends Activity> T grid(int tile) throws Exception {
		FilesActivity files = click(liveView().get(), R.id.files);
		return click(files, tile);
	}

	/** The pager, opened by a tap on the grid's item. */
	static ImagePagerActivity pager(Activity grid, int item) throws Exception {
		GridView view = grid.findViewById(R.id.photo_files_grid_view);
		// getChildAt needs rows that are already laid out; the position and the row id are both
		// passed as item.
		view.performItemClick(view.getChildAt(item), item, item);
		return (ImagePagerActivity) open(grid).get();
	}

	/** Presses "Yes" on the delete dialog: the app gives it the negative button. */
	static void confirm(String title) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the threads of the camera, the image loader and the timer do their part. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 250 polls 20 ms apart, about five seconds, with the main looper idled so results
		// posted from other threads are delivered.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static int res(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static File file(String folder, String name, int size, long modified) throws IOException {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A non-empty .jpg gets a real 8x8 JPEG that the image loader can decode; any other
			// file, or size 0, gets that many zero bytes.
			if (name.endsWith(".jpg") && size > 0) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} else {
				out.write(new byte[size]);
			}
		}
		// Set after the stream is closed, so the write cannot change the time again.
		file.setLastModified(modified);
		return file;
	}

	static File photo(String name, long modified) throws IOException {
		return file(FileManageSys.get_snapshot_path(), name, 1, modified);
	}

	static File video(String name, long modified) throws IOException {
		return file(FileManageSys.get_record_path(), name, 16, modified);
	}
}
