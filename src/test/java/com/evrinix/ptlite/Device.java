package com.evrinix.ptlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvavio.aae.CoreMetricsAPI;
import com.talvavio.aae.TalvavioModuleController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The phone that the tests and the start run the app on: a fresh /data/data/com.evrinix.ptlite
 * with its databases and cache folders, a device id, phone-state access and, when asked, a
 * connected network; and the remote stand-in on this machine.
 */
public final class Device {

	/**
	 * fresh deletes this whole tree and recreates only its databases and cache folders.
	 */
	public static final File DATA = new File("/data/data/com.evrinix.ptlite");
	public static final File DATABASES = new File(DATA, "databases");
	/**
	 * The telephony shadow reports this as the device id; LaunchTest expects the app to store it
	 * as its deviceToken.
	 */
	public static final String DEVICE_ID = "356938035643809";

	private static Process stubServer;

	private Device() {
	}

	/**
	 * A new phone, its app not yet launched. Its time zone is half an hour off UTC's hours, as
	 * India's is, so that a clock that reads elapsed time as a time of day shows it.
	 */
	public static Application fresh(boolean online) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// Statics are cleared before the files are deleted, so no singleton carries state from the
		// previous test into this one.
		restart();
		delete(DATA);
		// The folders are made after the delete, so both always start empty.
		DATABASES.mkdirs();
		new File(DATA, "cache").mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		phone(app).setReadPhoneStatePermission(true);
		phone(app).setDeviceId(DEVICE_ID);
		refuseNetworkOnMainThread();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline leaves no active network at all, rather than a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		return app;
	}

	/** A new run of the app on the same phone: its static state as a new process has it. */
	public static void restart() throws Exception {
		ExerciseDetail.dStop = false;
		// Every field whose type is the class itself is nulled, which drops the instance those
		// classes hold; f.set(null, null) works only when that field is static.
		for (Class<?> singleton : new Class<?>[] { TalvavioModuleController.class, CoreMetricsAPI.class }) {
			for (Field f : singleton.getDeclaredFields())
				if (f.getType() == singleton) {
					f.setAccessible(true);
					f.set(null, null);
				}
		}
	}

	/**
	 * A network call from the main thread throws NetworkOnMainThreadException, as on a phone for
	 * an app that targets SDK 11 or later; Robolectric's network alone doesn't. Every connection
	 * asks the default ProxySelector for its route on the thread that makes it.
	 */
	private static void refuseNetworkOnMainThread() throws ReflectiveOperationException {
		ProxySelector system = ProxySelector.getDefault();
		// The selectors are compared by name because a Device from another sandbox loads its own
		// MainThreadRefused class, which instanceof would miss. The wrapped selector is taken out
		// so that wrappers never nest.
		if (system.getClass().getName().equals(MainThreadRefused.class.getName())) {
			// set by this or an earlier sandbox's Device
			Field f = system.getClass().getDeclaredField("system");
			f.setAccessible(true);
			system = (ProxySelector) f.get(system);
		}
		// The thread that calls fresh is treated as the main thread from then on.
		ProxySelector.setDefault(new MainThreadRefused(system, Thread.currentThread()));
	}

	private static final class MainThreadRefused extends ProxySelector {
		final ProxySelector system;
		final Thread main;

		MainThreadRefused(ProxySelector system, Thread main) {
			this.system = system;
			this.main = main;
		}

		@Override
		public List<Proxy> select(URI uri) {
			// Throwing here stops the connection before it opens; other threads get the system's
			// route unchanged.
			if (Thread.currentThread() == main)
				throw new NetworkOnMainThreadException();
			return system.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
			system.connectFailed(uri, address, e);
		}
	}

	public static ShadowTelephonyManager phone(Context context) {
		return shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** Launches the app and lets the splash hand off; returns the splash. */
	public static Workouts launch() throws InterruptedException {
		Workouts splash = Robolectric.buildActivity(Workouts.class).setup().get();
		settle(3300);
		return splash;
	}

	/** A fresh phone with the app launched once, as every screen but the splash expects. */
	public static Application installed() throws Exception {
		Application app = fresh(false);
		launch();
		return app;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's own threads to post their results, then runs them. */
	public static void settle(long millis) throws InterruptedException {
		// Sleeping before idle gives background threads time to post; idling first would run a
		// queue that is still empty.
		Thread.sleep(millis);
		idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the ten seconds. The condition is read once more afterwards, so
		// a success on the last round still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			settle(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The class name of the next activity that a screen started, or null. */
	public static String next(Activity from) {
		// Each read removes the intent from the shadow's queue, so every call sees the one started
		// after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	public static SQLiteDatabase user() {
		return SQLiteDatabase.openDatabase(new File(DATABASES, "MHUser.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public static SQLiteDatabase content() {
		return SQLiteDatabase.openDatabase(new File(DATABASES, "MH.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public static int count(String sql) {
		SQLiteDatabase db = user();
		Cursor c = db.rawQuery(sql, null);
		// Only the first column of the first row is read, so the query must return a row, as
		// count(*) always does.
		c.moveToNext();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	/** Starts the remote stand-in (stubs/server) once for this JVM, in its own JVM. */
	public static synchronized void stubServer() throws Exception {
		if (stubServer != null)
			return;
		File ready = new File("target/stubs/ready");
		// A ready file left by an earlier run is removed first, so it can't pass for this start.
		ready.delete();
		File java = new File(System.getProperty("java.home"), "bin/java");
		// Runs the server's source file with this JVM's own java launcher; the stub.store property
		// must be set, since ProcessBuilder rejects a null argument.
		stubServer = new ProcessBuilder(java.getPath(), "stubs/server/StubServer.java", System.getProperty("stub.store"), "target/stubs")
				.inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stubServer.destroy()));
		// Polls up to 300 times, 100 ms apart, thirty seconds in all, for the server to write its
		// ready file.
		for (int i = 0; i < 300 && !ready.exists(); i++)
			Thread.sleep(100);
		if (!ready.exists())
			throw new IllegalStateException("the remote stand-in did not start");
	}

	/** Takes the remote stand-in down, as when the servers can't be reached. */
	public static synchronized void stopStubServer() throws InterruptedException {
		if (stubServer != null) {
			stubServer.destroy();
			// waitFor returns only once the process has ended, and the null lets stubServer start
			// a new one.
			stubServer.waitFor();
			stubServer = null;
		}
	}

	/** Whether the analytics stand-in logged this call. */
	public static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	/** A quick horizontal swipe across the view. */
	public static void swipe(View gestures, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up come 50 ms apart at height 200; the move sits halfway, so a swipe from
		// 50 to 300 passes through 175.
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static String text(View v) {
		// Any view that isn't a TextView fails the cast.
		return ((TextView) v).getText().toString();
	}

	private static void delete(File f) {
		// Children are deleted first, because File.delete leaves a non-empty folder in place;
		// listFiles returns null for a file or a missing path.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
