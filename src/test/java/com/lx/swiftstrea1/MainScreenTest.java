/*
 * Checks the main screen from launch: its layout bounds on the 1920x1080 screen, the storage
 * permission request made on every resume, the rationale dialog after a denial, the settings
 * screen after a permanent denial, and the help page. The controller and activity are fields, so
 * each test gets a fresh main screen. Permission requests are inspected as the
 * activities-for-result Robolectric records instead of real prompts.
 */
package com.lx.swiftstrea1;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the storage permission and help. MainActivity is never destroyed here. */
public class MainScreenTest extends AppTest {

	private final ActivityController<MainActivity> controller = Robolectric
			.buildActivity(MainActivity.class).setup();
	private final MainActivity main = controller.get();
	private static final String[] STORAGE = { WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE };

	static void assertBounds(View view, int left, int top, int width, int height) {
		// Bounds compare as one string, so a failure shows all four numbers at once.
		assertEquals(left + "," + top + " " + width + "x" + height, view.getLeft() + ","
				+ view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
	}

	@Test
	public void launcherOpensTheMainScreenSizedFromTheScreen() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = main.getPackageManager().getLaunchIntentForPackage(pkg);
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// These values match the test's screen qualifiers.
		assertEquals(1920, MyApplication.width);
		assertEquals(1080, MyApplication.height);
		assertTrue(ImageLoader.getInstance().isInited());

		assertBounds(main.findViewById(R.id.mainiconv), 689, 58, 542, 963);
		assertBounds(main.findViewById(R.id.starticonv), 762, 683, 395, 129);
		assertBounds(main.findViewById(R.id.helpiconv), 1568, 907, 179, 75);
	}

	private ShadowActivity.IntentForResult assertStorageRequested() {
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Request code 200 marks the storage request. The extra is the framework's list of
		// requested permission names.
		assertEquals(200, request.requestCode);
		assertArrayEquals(STORAGE,
				request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		return request;
	}

	private AlertDialog rationaleOnResume() {
		controller.pause().resume();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The rationale dialog is recognised by its title text.
		assertEquals("友好提醒", shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void everyResumeAsksForStorageAndAfterADenialTheRationaleGoesOnOrDrops() {
		assertStorageRequested();

		for (String permission : STORAGE) {
			// With rationale allowed for both permissions, the next resume shows the dialog. Its
			// positive button requests again, and its negative button drops the request.
			shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		rationaleOnResume().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertStorageRequested();

		rationaleOnResume().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void aDenialForGoodOpensTheAppSettingsAndAGrantSaysSo() {
		Intent answer = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { -1, -1 });
		// A result of -1 for both means denied. With no rationale set, the screen answers by
		// opening its app details settings with request code 400.
		shadowOf(main).receiveResult(assertStorageRequested().intent, Activity.RESULT_OK, answer);
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(400, settings.requestCode);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		controller.pause().resume();
		// Once granted, the next resume toasts instead of requesting again.
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpShowsTheHelpPageAndBackClosesIt() throws Exception {
		HelpActivity help = click(main, R.id.helpiconv);
		ViewGroup page = (ViewGroup) shadowOf(help).getContentView();
		assertEquals(R.drawable.help, res(page.getBackground()));
		// The page's first child is taken as the back button; its drawable and bounds identify it.
		View back = page.getChildAt(0);
		assertEquals(R.drawable.back_versal, res(back.getBackground()));
		assertBounds(back, 1773, 21, 102, 63);

		back.performClick();
		assertTrue(help.isFinishing());
	}
}
