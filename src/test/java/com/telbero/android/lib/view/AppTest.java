/*
 * Robolectric tests that drive the app end to end against a local PushApiServer. Before each test,
 * it sets up the client provider, starts the server on a free port and clears its received queue;
 * the server stops after. The tests check which main screen the startup page starts, and that main
 * screens bind their views and install a crash handler. They check that the client uid persists,
 * how GCM messages become notifications, and how taps open notification pages. They also check the
 * config dialog's settings and version post, and crash and error reports.
 */
package com.telbero.android.lib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.*;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.push.GcmIntentService;
import com.telbero.android.view.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pushapi.PushApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric shadows this manager, so posted notifications can be read back by tag and id.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	private HttpServer server;
	private String url;

	@Before
	public void start() throws Exception {
		Robolectric.setupContentProvider(SGClientContentProvider.class);
		// Port 0 lets the system pick a free port; url is then built from the port actually bound.
		server = PushApiServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// received is static and shared by all tests, so it is emptied before each one.
		PushApiServer.received.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// start and main screens

	private String started() {
		SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
		// The startup page is expected to finish itself once it has started the next screen.
		assertTrue(page.isFinishing());
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void phoneStartsSmartphoneScreen() {
		assertEquals(SGActivitySmartphone.class.getName(), started());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenStartsTabletScreen() {
		assertEquals(SGActivityTablet.class.getName(), started());
	}

	@Test
	public void mainScreensBindViewsAndReportCrashes() {
		for (Class<? extends SGActivityMain> screen : java.util.List.of(SGActivitySmartphone.class, SGActivityTablet.class)) {
			SGActivityAbstract main = Robolectric.buildActivity(screen).setup().get();
			// The fields are read directly, because the test sits in the same package as
			// SGActivityAbstract.
			for (Object view : new Object[] { main.mainContentLayout, main.navigationBarLayout, main.menuBarLayout, main.navigationAndContentContainer, main.splashScreenContainer, main.pushOverlayContainer }) {
				assertNotNull(screen.getName(), view);
			}
			// assertSame checks that the handler kept by the activity is exactly the installed
			// default.
			assertSame(main.uncaughtExceptionHandler, Thread.getDefaultUncaughtExceptionHandler());
		}
	}

	@Test
	public void clientUidSurvivesRestart() {
		String uid = SGClientContentProvider.getClientUid();
		assertNotNull(uid);
		// A second onCreate in the same process must read back the stored uid rather than make a
		// new one.
		Robolectric.setupContentProvider(SGClientContentProvider.class);
		assertEquals(uid, SGClientContentProvider.getClientUid());
	}

	// push notifications
	private void receive(String... extras) {
		// The GCM receive action, with extras given as name and value pairs.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(message);
		// Runs the broadcast, which queues the wakeful service start on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Builds the service from the intent the receiver started and runs its work synchronously
		// on this thread.
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
	}

	// the notification's title, text and tap intent
	private String posted(String id) {
		receive("telbero", id, "title", "Title", "text", "Text");
		// The notification is expected under tag id and numeric id id.hashCode(), so m1 is found
		// by tag m1 and "m1".hashCode().
		Notification notification = shadowOf(notifications).getNotification(id, id.hashCode());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Joins title, text, the tap target's class and its telbero extra with spaces, so one
		// comparison covers all four.
		return notification.extras.get(Notification.EXTRA_TITLE) + " " + notification.extras.get(Notification.EXTRA_TEXT) + " " + tap.getComponent().getClassName() + " " + tap.getStringExtra("telbero");
	}

	@Test
	public void messageNotifiesAndOpensSmartphoneScreen() {
		assertEquals("Title Text " + SGActivitySmartphone.class.getName() + " m1", posted("m1"));
	}

	@Test
	@Config(qualifiers = "large")
	public void messageOpensTabletScreenOnLargeScreen() {
		assertEquals("Title Text " + SGActivityTablet.class.getName() + " m2", posted("m2"));
	}

	@Test
	public void noIdSendErrorAndDeletedPostNothing() {
		// Three cases that must post nothing: a message without a telbero id, a send error and a
		// deleted-messages notice.
		receive("title", "Title");
		receive("message_type", "send_error", "telbero", "m3");
		receive("message_type", "deleted_messages", "telbero", "m4");
		assertEquals(0, shadowOf(notifications).size());
	}

	private String opened() {
		Intent view = shadowOf(app).getNextStartedActivity();
		// Null when nothing was started, which is how a repeated or empty tap is detected.
		return view == null ? null : view.getAction() + " " + view.getData();
	}

	@Test
	public void tapOpensEachNewNotificationOnce() {
		Intent tap = new Intent(app, SGActivitySmartphone.class).putExtra("telbero", "o1");
		ActivityController<SGActivitySmartphone> screen = Robolectric.buildActivity(SGActivitySmartphone.class, tap).setup();
		assertEquals(Intent.ACTION_VIEW + " https://api.vendor.example/push/notification/o1", opened());
		screen.newIntent(tap);
		// Repeating the same id must open nothing; a new id opens its page, and an intent without
		// the extra opens nothing.
		assertNull(opened());
		screen.newIntent(new Intent(tap).putExtra("telbero", "o2"));
		assertEquals(Intent.ACTION_VIEW + " https://api.vendor.example/push/notification/o2", opened());
		screen.newIntent(new Intent(app, SGActivitySmartphone.class));
		assertNull(opened());
	}

	// server config dialog, crash and error reports
	private SGActivitySmartphone clickInDialog(int button) {
		SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
		// The dialog is shown over a real main screen, which serves as its listener.
		new SGServerConfigDialog().show(activity.getSupportFragmentManager(), "config");
		// Idling the main looper commits the fragment transaction, so the dialog exists to be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only OK needs filled fields; the URL points at the local server so the version post can
		// be observed.
		if (button == AlertDialog.BUTTON_POSITIVE) {
			((EditText) dialog.findViewById(android.R.id.text1)).setText(url + "/api");
			((EditText) dialog.findViewById(android.R.id.text2)).setText("test-app");
			((CheckBox) dialog.findViewById(android.R.id.checkbox)).setChecked(false);
		}
		dialog.getButton(button).performClick();
		// Runs work the click posted, such as the listener callback.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void confirmedDialogStoresSettingsAndReportsVersion() throws Exception {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(clickInDialog(AlertDialog.BUTTON_POSITIVE));
		assertEquals(url + "/api", settings.getString("sg_api_server_url", null));
		assertEquals("test-app", settings.getString("sg_app_identifier", null));
		assertEquals(0, settings.getInt("show_server_config_dialog", 1));
		// Waits up to 10 seconds, because the version is posted on a background thread; url/api
		// plus /appversion gives the path /api/appversion.
		assertEquals("POST /api/appversion clientUid=" + SGClientContentProvider.getClientUid() + "&appIdentifier=test-app&appVersion=1.1.5",
				PushApiServer.received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void canceledDialogFinishesActivity() {
		// Cancel is expected to make the host activity finish.
		assertTrue(clickInDialog(AlertDialog.BUTTON_NEGATIVE).isFinishing());
	}

	@Test
	public void crashIsReportedOnceThenHandedOn() {
		List<Throwable> handedOn = new ArrayList<>();
		// Plays the handler that was the default before any reporter was installed.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		// each main activity installs a new reporter
		for (int i = 0; i < 2; i++) {
			SGCrashReporter reporter = SGCrashReporter.getInstance(app);
			reporter.setReportUrl(url + "/crash");
			// On the second pass, the new reporter finds the first as default and links past it to
			// the lambda, so only one report is sent.
			Thread.setDefaultUncaughtExceptionHandler(reporter);
		}
		RuntimeException crash = new RuntimeException("test crash");
		// Called on the test thread, and the reporter waits for its send before handing on, so
		// received is filled by the time it returns.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(List.of(crash), handedOn);
		// One POST shows the earlier reporter was skipped rather than chained.
		assertEquals(1, PushApiServer.received.size());
		// The value is form-encoded, so the ": " after the class name becomes %3A+.
		assertTrue(PushApiServer.received.peek().startsWith("POST /crash stackTrace=java.lang.RuntimeException%3A+test+crash"));
	}

	@Test
	public void errorIsReportedFromMinimalLevelOn() {
		SGErrorReporter reporter = SGErrorReporter.getInstance(app);
		reporter.setReportUrl(url + "/error");
		reporter.setMinLogLevel(Log.ERROR);
		// report posts on the calling thread, so both calls have finished before received is read.
		reporter.report(Log.WARN, "test", "below");
		reporter.report(Log.ERROR, "test", "at");
		String all = PushApiServer.received.toString();
		// Form pairs keep their order, so the ERROR post carries tag=test&message=at.
		assertTrue(all, all.contains("tag=test&message=at") && !all.contains("message=below"));
	}
}
