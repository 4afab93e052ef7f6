/*
 * Forwards each received GCM intent to GcmIntentService, holding a wake lock so the device stays
 * awake while the service starts.
 */
package com.telbero.android.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands GCM messages to GcmIntentService under a wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// setClass retargets the received intent itself, so its extras reach the service.
		startWakefulService(context, intent.setClass(context, GcmIntentService.class));
	}
}
