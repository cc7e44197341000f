package com.yanzhenjie.permission;

/**
 * Stand-in for the AndPermission library, which no registry here serves: just what the app calls.
 */
public interface Rationale {
	/** Goes on with the request. */
	void resume();

	/** Drops the request: the listener hears that the permissions were denied. */
	void cancel();
}
