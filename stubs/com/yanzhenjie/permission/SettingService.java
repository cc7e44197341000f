package com.yanzhenjie.permission;

/**
 * Stand-in for the AndPermission library, which no registry here serves: just what the app calls.
 */
public interface SettingService {
	/** Opens this app's page in the system settings. */
	void execute();

	/** Withdraws the offer; opens nothing. */
	void cancel();
}
