package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10298.R;
import com.telbero.android.lib.common.SGConstants;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * Handles GCM intents one at a time on the IntentService worker thread and turns a message with a
 * "telbero" extra into a system notification.
 */
public class GcmIntentService extends IntentService implements SGConstants {
	private String logTag = getClass().getSimpleName();
	private NotificationManager notificationManager;
	private boolean isTablet;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle intentExtras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!intentExtras.isEmpty()) {  // has effect of unparcelling Bundle
			// Filter messages based on message type; any other message types are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(logTag, "PushMessageType : Error");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// deleted messages are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// detect smartphone or tablet
				boolean isLargeScreenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
				boolean isHigherThanHC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
				// Tablet only when the screen is large or bigger, the API level is at least
				// Honeycomb and isTabletApp is set. This matches SGStartupPage and SGActivityMain,
				// so a tap opens the same activity the launcher would.
				isTablet = isLargeScreenSize && isHigherThanHC && getResources().getBoolean(R.bool.isTabletApp);

				// get the notification mgr service
				notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

				// extract notificationId from push message
				String notificationId = intentExtras.getString("telbero");
				// A message without a "telbero" extra shows no notification.
				if (notificationId != null) {
					String title = intentExtras.getString("title");
					String text = intentExtras.getString("text");

					// prepare bundle with notificationId for the opened activity
					Bundle bundle = new Bundle();
					bundle.putString("telbero", notificationId);

					// create the intent triggered by the notification
					Intent clickIntent = null;
					if (isTablet) {
						clickIntent = new Intent(this, SGActivityTablet.class);
					} else {
						clickIntent = new Intent(this, SGActivitySmartphone.class);
					}
					clickIntent.putExtras(bundle);
					// If the activity is already on top it is reused and receives the intent
					// through onNewIntent, which rereads the push extras.
					clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The same id always gives the same request code, so a repeated id updates its
					// PendingIntent extras. Different ids normally get separate PendingIntents and
					// keep their own extras.
					int requestCode = notificationId.hashCode();
					PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, requestCode, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.telbero_icon).setContentTitle(title).setContentText(text)
							// enable SOUND, VIBRATE & LED
							.setDefaults(Notification.DEFAULT_ALL)
							// android standard behaviour to clear the notification
							// on click
							.setAutoCancel(true);
					mBuilder.setContentIntent(pendingNotificationIntent);
					// NotificationManager => notify(String tag, int id, Notification notification)
					notificationManager.notify(notificationId, requestCode, mBuilder.build());
				} else {
					Log.w(logTag, "can not perform sendNotificationTest() => notificationId is null.");
				}
			}
		} // end if(!intentExtras.isEmpty())

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	} // end of onHandleIntent()
}
