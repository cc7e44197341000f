/*
 * Tests the files screen and the photo and video grids through clicks: the counts of matching
 * files, newest-first order, each video's pairing with a same-named .jpg, opening the pager at the
 * tapped item, and the select-then-delete flow with its confirmation dialog. Files are written
 * before the screens open. The helpers reach rows through the grid's children, which works only
 * for rows that are laid out and not scrolled away.
 */
package com.lx.swiftstrea1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The files screen and the photo and video grids. */
public class FilesTest extends AppTest {

	private static GridView grid(Activity screen) {
		return screen.findViewById(R.id.photo_files_grid_view);
	}

	/**
	 * getChildAt counts visible rows, so item equals an adapter position only while the grid is
	 * unscrolled.
	 */
	private static View part(GridView grid, int item, int id) {
		return grid.getChildAt(item).findViewById(id);
	}

	private static ScanImage item(GridView grid, int item) {
		return (ScanImage) grid.getItemAtPosition(item);
	}

	private static String name(String path) {
		return path == null ? null : new File(path).getName();
	}

	private static void tap(Activity screen, int... items) {
		for (int item : items) {
			grid(screen).performItemClick(grid(screen).getChildAt(item), item, item);
		}
	}

	@Test
	public void filesShowsTheCountsAndItsTilesOpenTheGrids() throws Exception {
		photo("a.jpg", NOW);
		photo("b.jpg", NOW);
		video("v.mp4", NOW);
		FilesActivity files = click(liveView().get(), R.id.files);
		assertEquals("2", text(files, R.id.poto_file_count));
		assertEquals("1", text(files, R.id.record_file_count));
		for (int count : new int[] { R.id.poto_file_count, R.id.record_file_count }) {
			assertEquals(Color.BLACK, ((TextView) files.findViewById(count)).getCurrentTextColor());
		}

		// Each screen's type is checked by the assignment: a different activity would throw a
		// ClassCastException here.
		PhotoActivity photos = click(files, R.id.files_poto);
		VideoActivity videos = click(files, R.id.files_record);
		files.findViewById(R.id.files_back_btn).performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void countsTakeJpgPhotosWithoutTheEmptyOnesAndMovAndMp4Videos() throws Exception {
		photo("a.jpg", NOW);
		// A zero-byte .jpg is not counted, and it must be gone once the files screen has opened.
		File empty = file(FileManageSys.get_snapshot_path(), "empty.jpg", 0, NOW);
		photo("b.png", NOW);
		photo("c.JPG", NOW);
		video("v.mov", NOW);
		video("w.mp4", NOW);
		video("x.avi", NOW);
		video("v.jpg", NOW);
		FilesActivity files = click(liveView().get(), R.id.files);
		// Only lower-case .jpg counts as a photo, so c.JPG and b.png are left out. Among
		// recordings v.mov and w.mp4 give 2, while x.avi and v.jpg do not count.
		assertEquals("1", text(files, R.id.poto_file_count));
		assertFalse(empty.exists());
		assertEquals("2", text(files, R.id.record_file_count));
	}

	@Test
	public void emptyFoldersSayNoPhotoAndNoVideo() throws Exception {
		PhotoActivity photos = grid(R.id.files_poto);
		// With no files each grid toasts its message and disables its select button.
		assertEquals("No Photo!", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.findViewById(R.id.select).isEnabled());
		VideoActivity videos = grid(R.id.files_record);
		assertEquals("No Video!", ShadowToast.getTextOfLatestToast());
		assertFalse(videos.findViewById(R.id.select).isEnabled());
	}

	@Test
	public void photosShowNewestFirstOpenThePagerAndDeleteTheSelected() throws Exception {
		File older = photo("older.jpg", NOW - 60000);
		File newer = photo("newer.jpg", NOW);
		PhotoActivity photos = grid(R.id.files_poto);
		GridView grid = grid(photos);
		assertEquals(newer.getPath(), item(grid, 0).getPhotoPath());
		assertEquals(older.getPath(), item(grid, 1).getPhotoPath());
		// Thumbnails load on the image loader's threads. The test waits for the row's image before
		// checking that a photo shows no video flag.
		await(() -> ((ImageView) part(grid, 1, R.id.snapshot_image)).getDrawable() != null);
		assertEquals(View.GONE, part(grid, 1, R.id.flag_image).getVisibility());

		ImagePagerActivity pager = pager(photos, 1);
		// The second tile opens the pager at index 1, the tapped position.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

		Button delete = photos.findViewById(R.id.delete);
		photos.findViewById(R.id.select).performClick();
		assertEquals(R.drawable.select_sel, res(photos.findViewById(R.id.select).getBackground()));
		delete.performClick();
		// Delete in select mode with nothing chosen only toasts. The photo grid uses the same
		// wording as the video grid.
		assertEquals("Select Video", ShadowToast.getTextOfLatestToast());
		tap(photos, 1);
		assertEquals(View.VISIBLE, part(grid, 1, R.id.check_image).getVisibility());
		delete.performClick();
		confirm("Are you sure to delete the selected file?");
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals(1, grid.getCount());
	}

	@Test
	public void videosShowTheirThumbnailsDeleteWithThemAndOpenThePager() throws Exception {
		File clip = video("clip.mp4", NOW);
		// A .jpg with the video's base name becomes the item's photo path and is deleted together
		// with the video.
		File thumbnail = file(FileManageSys.get_record_path(), "clip.jpg", 1, NOW);
		VideoActivity videos = grid(R.id.files_record);
		GridView grid = grid(videos);
		assertEquals(thumbnail.getPath(), item(grid, 0).getPhotoPath());
		assertEquals(clip.getPath(), item(grid, 0).getVideoPath());
		assertEquals(View.VISIBLE, part(grid, 0, R.id.flag_image).getVisibility());
		await(() -> ((ImageView) part(grid, 0, R.id.snapshot_image)).getDrawable() != null);

		ImagePagerActivity pager = pager(videos, 0);
		assertEquals(View.VISIBLE, ((View) ((ViewPager) pager.findViewById(R.id.pager))
				.getChildAt(0).findViewById(R.id.hackyvideoicon)).getVisibility());

		View delete = videos.findViewById(R.id.delete);
		videos.findViewById(R.id.select).performClick();
		delete.performClick();
		assertEquals("Select Video", ShadowToast.getTextOfLatestToast());
		// A second press on select leaves select mode and restores both buttons' normal drawables.
		// The third press below enters it again before the tap.
		videos.findViewById(R.id.select).performClick();
		assertEquals(R.drawable.delete_nor, res(delete.getBackground()));
		assertEquals(R.drawable.select_nor, res(videos.findViewById(R.id.select).getBackground()));

		videos.findViewById(R.id.select).performClick();
		tap(videos, 0);
		delete.performClick();
		confirm("Are you sure to delete the selected file?");
		assertFalse(clip.exists());
		assertFalse(thumbnail.exists());
		assertEquals(0, grid.getCount());
		assertFalse(videos.findViewById(R.id.select).isEnabled());
	}

	@Test
	public void videosPairWithTheirSameNamedJpgNewestFirst() throws Exception {
		String folder = FileManageSys.get_record_path();
		video("a.mp4", NOW - 20000);
		file(folder, "a.jpg", 1, NOW);
		video("b.mov", NOW);
		video("c.3gp", NOW - 10000);
		file(folder, "c2.jpg", 1, NOW);
		video("d.txt", NOW);
		GridView grid = grid((Activity) grid(R.id.files_record));
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			items.add(name(item(grid, i).getVideoPath()) + "+" + name(item(grid, i).getPhotoPath()));
		}
		// Order goes by each video's own time: b.mov at NOW, c.3gp 10 s older, a.mp4 20 s older,
		// even though a.jpg is dated NOW. c2.jpg does not pair with c.3gp since the base names
		// differ. The .jpg files are not items themselves, and d.txt is not a video.
		assertEquals("[b.mov+null, c.3gp+null, a.mp4+a.jpg]", items.toString());
	}

	@Test
	public void selectionMarksFollowPositionsOnRecycledRowsAndClearAfterADelete() throws Exception {
		photo("a.jpg", NOW);
		photo("b.jpg", NOW - 1000);
		photo("c.jpg", NOW - 2000);
		PhotoActivity photos = grid(R.id.files_poto);
		GridView grid = grid(photos);
		ScanAdapter adapter = photos.scanadapter;
		photos.findViewById(R.id.select).performClick();
		tap(photos, 0, 2);
		// Handing row back in reuses one view for positions 0, 1 and 2. Each mark must therefore
		// come from its position's state, not from the view's last use.
		View row = adapter.getView(0, null, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.check_image).getVisibility());
		assertEquals(View.INVISIBLE, adapter.getView(1, row, grid).findViewById(R.id.check_image).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(2, row, grid).findViewById(R.id.check_image).getVisibility());

		photos.findViewById(R.id.delete).performClick();
		confirm("Are you sure to delete the selected file?");
		assertEquals(1, adapter.getCount());
		// The remaining photo, b.jpg, was never selected, and its reused row shows no mark. The
		// deleted positions' selections do not carry over.
		assertEquals(View.INVISIBLE, adapter.getView(0, row, grid).findViewById(R.id.check_image).getVisibility());
	}
}
