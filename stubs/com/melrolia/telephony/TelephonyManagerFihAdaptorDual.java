/*
 * Stand-in for the phone firmware's dual-SIM telephony adaptor, which the device provides and the
 * app does not ship. Each slot is handed on to the platform's TelephonyManager and SmsManager.
 */
package com.melrolia.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class TelephonyManagerFihAdaptorDual {

	private final TelephonyManager mTelephonyManager;

	private TelephonyManagerFihAdaptorDual(TelephonyManager tm) {
		mTelephonyManager = tm;
	}

	public static TelephonyManagerFihAdaptorDual getDefault() {
		Context cxt = ActivityThread.currentApplication();
		return new TelephonyManagerFihAdaptorDual(
				(TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE));
	}

	public int getPhoneType(int slot) {
		return mTelephonyManager.getCurrentPhoneType(slot);
	}

	public String getDeviceId(int slot) {
		return mTelephonyManager.getDeviceId(slot);
	}

	public String getSmscAddress(int slot) {
		return SmsManager.getSmsManagerForSubscriptionId(slot).getSmscAddress();
	}
}
