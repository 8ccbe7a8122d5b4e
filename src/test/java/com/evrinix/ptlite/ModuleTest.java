/*
 * Robolectric tests for the promo screen, the banner ad, and the ad-driven module that downloads
 * an offer JSON, shows offers as alerts, signs up email addresses and reports launches to a
 * metrics endpoint. Tests switch the stub server on and off with Device.stubServer and
 * Device.stopStubServer to cover both success and failure. The online helper gives a fresh install
 * with network before each module check. The module keeps its state in cached files and a shared
 * controller, so tests inspect those files and use Device.restart to model a later run of the app.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.ads.GoogleAdView;
import com.talvavio.aae.CoreMetricsAPI;
import com.talvavio.aae.TalvavioActivity;
import com.talvavio.aae.TalvavioAdActivity;
import com.talvavio.aae.TalvavioAlertActivity;
import com.talvavio.aae.TalvavioAlertData;
import com.talvavio.aae.TalvavioModuleController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

	/**
	 * The module JSON served by the stub server. Tests copy it into the cache or read its first
	 * offer from it.
	 */
	private static final Path SERVED_MODULE = Path.of("stubs/files/module/com.evrinix.ptlite.json");
	/**
	 * The file the stub server appends metrics requests to. Tests compare its length before and
	 * after an action to find the new calls.
	 */
	private static final File METRICS = new File("target/stubs/metrics.log");

	private Application app;

	@Test
	public void promoShowsFetchedImagesAndOpensTheTrainerPage() throws Exception {
		Device.stubServer();
		app = Device.installed();
		Activity promo = Device.start(Promo.class, new Intent());
		// Waits until the top image's background is no longer the bundled default, which means a
		// fetched image has replaced it. Both downloaded files are then kept in the files dir.
		Device.await(() -> shadowOf(promo.findViewById(R.id.promoimgtop).getBackground()).getCreatedFromResId() != R.drawable.promotop);
		assertTrue(new File(app.getFilesDir(), "promotopz.png").exists());
		assertTrue(new File(app.getFilesDir(), "promomorebuttonz.png").exists());
		promo.findViewById(R.id.PromoMorePressButtona).performClick();
		// Both buttons open the same trainer page, and menu item 4 leads to ViewLog.
		assertEquals("http://www.trainer-app.example/android", shadowOf(promo).getNextStartedActivity().getDataString());
		promo.findViewById(R.id.PromoMorePressButtonb).performClick();
		assertEquals("http://www.trainer-app.example/android", shadowOf(promo).getNextStartedActivity().getDataString());
		shadowOf(promo).clickMenuItem(4);
		assertEquals(ViewLog.class.getName(), Device.next(promo));
	}

	@Test
	public void promoKeepsItsDefaultsWhenTheFetchFails() throws Exception {
		Device.stopStubServer();
		Device.installed();
		Activity promo = Device.start(Promo.class, new Intent());
		// Allows time for the fetch to fail. Both images must keep their bundled drawables.
		Device.settle(1000);
		assertEquals(R.drawable.promotop, shadowOf(promo.findViewById(R.id.promoimgtop).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.promomorebutton, shadowOf(promo.findViewById(R.id.promomorebutton).getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeAdStartsTheModuleWhichShowsTheOfferOnce() throws Exception {
		Device.stubServer();
		online();
		long metricsBefore = METRICS.length();
		// Starting the home screen launches the ad screen, passing the device id as uVal along
		// with the app's DoubleClickKey.
		WorkoutsM home = Device.start(WorkoutsM.class, new Intent());
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(TalvavioAdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(Device.DEVICE_ID, ad.getStringExtra("uVal"));
		assertEquals("ptlite_android", ad.getStringExtra("DoubleClickKey"));

		// No ad fills, so the ad screen finishes at once and the module runs. The home screen then
		// starts the alert for the first offer.
		Activity adScreen = Device.start(TalvavioAdActivity.class, ad);
		assertTrue(adScreen.isFinishing());
		Device.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent alert = shadowOf(home).getNextStartedActivity();
		assertEquals(TalvavioAlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("Free Training Tips", ((TalvavioAlertData) alert.getParcelableExtra("Package")).title);
		assertTrue(TalvavioModuleController.isFileCached(TalvavioModuleController.localPathForUrl("modulejson.txt", app)));
		// A launch call reaches the metrics log with cjen=1 and the device id appended to the
		// cjuid prefix.
		Device.await(() -> METRICS.length() > metricsBefore);
		assertTrue(new String(Files.readAllBytes(METRICS.toPath())).contains("ci=90000001&pi=launch&cjen=1&cjuid=99999999" + Device.DEVICE_ID));

		// Processing the cached file a second time starts nothing, so an offer is shown only once.
		// After a restart, the next home screen launches only the ad screen.
		TalvavioModuleController.sharedInstance(home).processFileForAlerts();
		assertNull(shadowOf(home).getNextStartedActivity());
		Device.restart();
		WorkoutsM nextRun = Device.start(WorkoutsM.class, new Intent());
		assertEquals(List.of(TalvavioAdActivity.class.getName()), started(nextRun));
	}

	@Test
	public void homeChecksForAlertsOnceFifteenHoursHavePassedInItsFlurrySession() throws Exception {
		// Two passes, at 14 and then 16 hours since the last check. Each pass uses a fresh install
		// and a cached module, so only the module time preference differs between them.
		long hour = 60 * 60 * 1000L;
		for (long since : new long[] { 14 * hour, 16 * hour }) {
			online();
			cacheServedModule();
			PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("TalvavioModule_Time", System.currentTimeMillis() - since).commit();
			// setup runs create, start and resume, which logs the start of the analytics session.
			ActivityController<WorkoutsM> home = Robolectric.buildActivity(WorkoutsM.class).setup();
			assertTrue(Device.logged("onStartSession WorkoutsM YOUR_FLURRY_APP_KEY"));
			// The alert starts only once more than 15 hours have passed: it does not start for 14
			// hours and does start for 16.
			assertEquals(since > 15 * hour, started(home.get()).contains(TalvavioAlertActivity.class.getName()));
			home.pause().stop();
			assertTrue(Device.logged("onEndSession WorkoutsM"));
		}

		ActivityController<TalvavioActivity> base = Robolectric.buildActivity(TalvavioActivity.class);
		// The event field is set before setup, so the base activity logs that event name as it
		// starts.
		base.get().FLURRY_EVENT = "MODULE_SCREEN";
		base.setup();
		assertTrue(Device.logged("onEvent MODULE_SCREEN"));
	}

	@Test
	public void bannerAsksForAnAdOnlyWhenOnlineAndStaysHiddenWithoutOne() throws Exception {
		Device.installed();
		Device.start(ViewLog.class, new Intent());
		// Offline, no ad request is logged. Online, the first request asks for a 320x50 banner.
		assertTrue(ShadowLog.getLogsForTag("GoogleAdView").isEmpty());
		online();
		Activity log = Device.start(ViewLog.class, new Intent());
		assertTrue(ShadowLog.getLogsForTag("GoogleAdView").get(0).msg.contains("sz=320x50"));
		ViewGroup banner = log.findViewById(R.id.adview2);
		// With no ad returned, the banner's child stays GONE.
		assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
	}

	@Test
	public void alertSignsUpAGoodAddressAndThanks() throws Exception {
		Device.stubServer();
		online();
		TalvavioAlertActivity alert = alert(offer());
		assertEquals("Free Training Tips", Device.text(alert, R.id.alerttitle));
		assertEquals("No Thanks", Device.text(alert, R.id.alertbuttonno));
		assertEquals("Yes", Device.text(alert, R.id.alertbuttonyes));
		// The offer image loads in the background and is cached under the local path for its
		// thumbnail URL.
		Device.await(() -> ((ImageView) alert.findViewById(R.id.alertimage)).getDrawable() != null);
		assertTrue(TalvavioModuleController.isFileCached(TalvavioModuleController.localPathForUrl(offer().getString("thumbnailURL"), app)));

		EditText email = alert.findViewById(R.id.alertemail);
		// An empty address, an address with no domain and an address with no @ each get the same
		// error message.
		for (String bad : new String[] { "", "runner@", "no address" }) {
			email.setText(bad);
			alert.findViewById(R.id.alertbuttonyes).performClick();
			assertEquals("Please enter a valid email address.", Device.text(alert, R.id.alerterror));
		}
		email.setText("runner@example.com");
		alert.findViewById(R.id.alertbuttonyes).performClick();
		// On a successful sign-up, the thanks text appears and Yes is disabled. After about 3.3
		// seconds the alert closes itself.
		Device.await(() -> "Thanks, check your inbox!".equals(Device.text(alert, R.id.alerterror)));
		assertFalse(alert.findViewById(R.id.alertbuttonyes).isEnabled());
		Device.settle(3300);
		assertTrue(alert.isFinishing());
	}

	@Test
	public void failedSignUpSaysTryAgainAndOtherButtonsWork() throws Exception {
		online();
		// The server is stopped after the fresh install, so the sign-up request fails and the
		// error text asks the user to try again.
		Device.stopStubServer();
		TalvavioAlertActivity alert = alert(offer());
		((EditText) alert.findViewById(R.id.alertemail)).setText("runner@example.com");
		alert.findViewById(R.id.alertbuttonyes).performClick();
		Device.await(() -> "error, try again".equals(Device.text(alert, R.id.alerterror)));
		alert.findViewById(R.id.alertprivacy).performClick();
		assertTrue(shadowOf(alert).getNextStartedActivity().getDataString().contains("privacy"));
		// No closes the alert.
		alert.findViewById(R.id.alertbuttonno).performClick();
		assertTrue(alert.isFinishing());

		// An offer with a url and no offerID is a plain link. It has no email field, its accept
		// title appears on the Yes button, and Yes opens the url.
		JSONObject link = offer().put("url", "http://www.trainer-app.example/offer").put("acceptButtonTitle", "Open");
		link.remove("offerID");
		TalvavioAlertActivity plain = alert(link);
		assertEquals(View.GONE, plain.findViewById(R.id.alertemail).getVisibility());
		assertEquals("Open", Device.text(plain, R.id.alertbuttonyes));
		plain.findViewById(R.id.alertbuttonyes).performClick();
		assertEquals("http://www.trainer-app.example/offer", shadowOf(plain).getNextStartedActivity().getDataString());
	}

	@Test
	public void failedMetricsCallIsKeptUntilSentOnceAndNeedsNoDeviceId() throws Exception {
		online();
		Device.stopStubServer();
		TalvavioModuleController.sharedInstance(app);
		// The failed launch call is stored in the outstanding-requests file as a bare URL, without
		// cjen or cjuid.
		offMainThread(() -> CoreMetricsAPI.sharedInstance(app).sendOnStartCall());
		File queue = new File(TalvavioModuleController.localPathForUrl("CoreMetricsOutstandingRequests.txt", app));
		String kept = new String(Files.readAllBytes(queue.toPath())).trim();
		assertEquals("http://metrics.example/eluminate?tid=1&ci=90000001&pi=launch", kept);
		// Starting the API again while still offline leaves the queued request unchanged.
		Device.restart();
		offMainThread(() -> CoreMetricsAPI.sharedInstance(app));
		assertEquals(kept, new String(Files.readAllBytes(queue.toPath())).trim());

		Device.stubServer();
		long metricsBefore = METRICS.length();
		Device.restart();
		// With the server up, creating the API sends the queued request with cjen and cjuid added,
		// and then empties the queue.
		offMainThread(() -> CoreMetricsAPI.sharedInstance(app));
		String sent = new String(Files.readAllBytes(METRICS.toPath())).substring((int) metricsBefore);
		assertTrue(sent.startsWith(kept.substring("http://metrics.example".length()) + "&cjen=1&cjuid=99999999" + Device.DEVICE_ID));
		// split on "cjen=" gives one more piece than there are occurrences, so this shows the
		// request was sent exactly once.
		assertEquals(1, sent.split("cjen=").length - 1);
		assertEquals("", new String(Files.readAllBytes(queue.toPath())));

		// With no device id, cjuid carries the fixed run of nines the assertion shows instead of
		// the prefix followed by an id.
		Device.phone(app).setDeviceId(null);
		metricsBefore = METRICS.length();
		Device.restart();
		TalvavioModuleController.sharedInstance(app);
		offMainThread(() -> CoreMetricsAPI.sharedInstance(app).sendOnStartCall());
		assertTrue(new String(Files.readAllBytes(METRICS.toPath())).substring((int) metricsBefore).contains("&cjuid=99999999999999999999999&"));
	}

	@Test
	public void adClosedByHandLeavesTheModuleUnstarted() throws Exception {
		Device.stubServer();
		online();
		String module = TalvavioModuleController.localPathForUrl("modulejson.txt", app);
		// TIMEOUT and fill are static, so their old values are saved here and restored in finally
		// for later tests. fill makes an ad arrive, and a TIMEOUT of 1 shortens the ad screen's
		// wait.
		int timeout = TalvavioAdActivity.TIMEOUT;
		GoogleAdView.fill = true;
		TalvavioAdActivity.TIMEOUT = 1;
		try {
			TalvavioAdActivity closed = Device.start(TalvavioAdActivity.class, new Intent());
			((ViewGroup) closed.findViewById(100).getParent()).getChildAt(1).performClick();
			assertTrue(closed.isFinishing());
			Device.settle(2500);
			assertFalse(TalvavioModuleController.isFileCached(module));

			// Left alone, the shown ad stays open until the module is cached, and then it
			// finishes.
			TalvavioAdActivity shown = Device.start(TalvavioAdActivity.class, new Intent());
			assertFalse(shown.isFinishing());
			Device.await(() -> TalvavioModuleController.isFileCached(module));
			assertTrue(shown.isFinishing());
		} finally {
			GoogleAdView.fill = false;
			TalvavioAdActivity.TIMEOUT = timeout;
		}
	}

	private void online() throws Exception {
		// Installs fresh with network on, launches the app, and clears its started intents so that
		// a test sees only the screens it starts itself.
		app = Device.fresh(true);
		shadowOf(Device.launch()).clearNextStartedActivities();
	}

	/** Runs a network call on a thread of its own, as the app does, and waits for it. */
	private static void offMainThread(Runnable call) throws InterruptedException {
		Thread t = new Thread(call);
		t.start();
		// An exception thrown inside the thread is not rethrown by join, so callers check the
		// files the call leaves behind.
		t.join();
	}

	/** The classes of the screens started since the last look, oldest first. */
	private static List<String> started(Activity from) {
		LinkedList<String> names = new LinkedList<>();
		// getNextStartedActivity hands back the newest intent first, so addFirst restores start
		// order. The loop also empties the queue of started intents.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
			names.addFirst(i.getComponent().getClassName());
		return names;
	}

	/** A later start, with the module JSON already downloaded. */
	private void cacheServedModule() throws Exception {
		// REPLACE_EXISTING lets repeated loop passes overwrite the copy left by the previous pass.
		Files.copy(SERVED_MODULE, Path.of(TalvavioModuleController.localPathForUrl("modulejson.txt", app)), StandardCopyOption.REPLACE_EXISTING);
	}

	private static JSONObject offer() throws Exception {
		// Parses the file on every call, so callers may change the returned object without
		// affecting other calls.
		return new JSONObject(new String(Files.readAllBytes(SERVED_MODULE))).getJSONArray("offers").getJSONObject(0);
	}

	private static TalvavioAlertActivity alert(JSONObject offer) {
		// Wraps the offer in the alert data parcel under the Package extra, which is the form the
		// home screen's intent carries it in.
		return Device.start(TalvavioAlertActivity.class, new Intent().putExtra("Package", new TalvavioAlertData(offer)));
	}
}
