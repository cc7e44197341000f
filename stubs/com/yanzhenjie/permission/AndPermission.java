package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AndPermission library, which no registry here serves: just what the app calls,
 * done on the platform's permission calls. The request is made by a headless fragment that hears
 * the system's answer, hands it to the callback and removes itself.
 */
public class AndPermission {

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	/** True when one of the permissions is denied and no rationale is to be shown for it. */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
					&& !activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	public static SettingService defineSettingDialog(final Activity activity, final int requestCode) {
		return new SettingService() {
			@Override
			public void execute() {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", activity.getPackageName(), null));
				activity.startActivityForResult(intent, requestCode);
			}

			@Override
			public void cancel() {
			}
		};
	}

	public static class Request implements Rationale {
		private final Activity activity;
		private int requestCode;
		private String[] permissions;
		private RationaleListener rationaleListener;
		private PermissionListener callback;
		private List<String> denied;

		Request(Activity activity) {
			this.activity = activity;
		}

		public Request requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public Request permission(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		public Request rationale(RationaleListener listener) {
			this.rationaleListener = listener;
			return this;
		}

		public Request callback(PermissionListener callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * The library reports success at once below Android 6.0. This stub always calls
		 * Activity.checkSelfPermission, which exists only from API 23.
		 */
		public void start() {
			denied = new ArrayList<String>();
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
			if (denied.isEmpty()) {
				callback.onSucceed(requestCode, Arrays.asList(permissions));
				return;
			}
			if (rationaleListener != null) {
				for (String permission : denied) {
					if (activity.shouldShowRequestPermissionRationale(permission)) {
						rationaleListener.showRequestPermissionRationale(requestCode, this);
						return;
					}
				}
			}
			resume();
		}

		@Override
		public void resume() {
			RequestFragment fragment = new RequestFragment();
			fragment.request = this;
			activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
			fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
		}

		@Override
		public void cancel() {
			callback.onFailed(requestCode, denied);
		}

		void answer(String[] asked, int[] grantResults) {
			List<String> refused = new ArrayList<String>();
			for (int i = 0; i < asked.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					refused.add(asked[i]);
				}
			}
			if (refused.isEmpty()) {
				callback.onSucceed(requestCode, Arrays.asList(permissions));
			} else {
				callback.onFailed(requestCode, refused);
			}
		}
	}

	public static class RequestFragment extends Fragment {
		Request request;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions,
				int[] grantResults) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (request != null) {
				request.answer(permissions, grantResults);
			}
		}
	}
}
