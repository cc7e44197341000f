/*
 * Keeps a wifi icon's drawable level in step with Wi-Fi broadcasts. A signal change maps the new
 * strength onto five levels, 0 to 4, and a state change to anything but enabled drops the icon to
 * 0.
 */
package com.lx.swiftstrea1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Sets the wifi icon's level, 0 to 4, from the Wi-Fi signal; level 0 when Wi-Fi is not enabled.
 */
public class WifiStateReceiver extends BroadcastReceiver {

	private ImageView wifi;

	public WifiStateReceiver(Context context, ImageView wifi) {
		this.wifi = wifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
			wifi.setImageLevel(WifiManager.calculateSignalLevel(rssi, 5));
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
				&& intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN) != WifiManager.WIFI_STATE_ENABLED) {
			// An enabled state changes nothing here. A missing state extra reads as unknown, so it
			// blanks the icon.
			wifi.setImageLevel(0);
		}
	}
}
