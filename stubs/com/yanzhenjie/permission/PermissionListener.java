package com.yanzhenjie.permission;

import java.util.List;

/**
 * Stand-in for the AndPermission library, which no registry here serves: just what the app calls.
 */
public interface PermissionListener {
	void onSucceed(int requestCode, List<String> grantPermissions);

	void onFailed(int requestCode, List<String> deniedPermissions);
}
