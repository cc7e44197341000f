package com.yanzhenjie.permission;

/**
 * Stand-in for the AndPermission library, which no registry here serves: just what the app calls.
 */
public interface RationaleListener {
	void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
