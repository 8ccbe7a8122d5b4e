/*
 * Checks the splash's first-launch work on a fresh offline phone: both databases exist, the device
 * id is stored, the load preference is set and the splash hands off to WorkoutsM. It also checks
 * the cases in which no hand-off happens, and that creating the database again keeps user rows.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchCreatesDatabasesAndOpensHome() throws Exception {
		Application app = Device.fresh(false);
		Workouts splash = Device.launch();

		assertTrue(new File(Device.DATABASES, "MH.sqlite").exists());
		assertTrue(new File(Device.DATABASES, "MHUser.sqlite").exists());
		// The deviceToken row must hold the id that the telephony shadow reports.
		assertEquals(1, Device.count("select count(*) from appstate where name='deviceToken' and value='" + Device.DEVICE_ID + "'"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("load", false));
		assertEquals(WorkoutsM.class.getName(), Device.next(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashHoldsTheHandOff() throws Exception {
		Device.fresh(false);
		Workouts backed = Robolectric.buildActivity(Workouts.class).setup().get();
		// Backing out before the wait ends must stop the hand-off.
		backed.onBackPressed();
		Device.settle(3300);
		assertEquals(null, Device.next(backed));

		ActivityController<Workouts> left = Robolectric.buildActivity(Workouts.class).setup();
		left.pause().stop();
		// A stopped splash starts nothing while the time passes. Once restarted and resumed, it
		// hands off after a looper run, with no further wait.
		Device.settle(3300);
		assertEquals(null, Device.next(left.get()));
		left.restart().resume();
		Device.idle();
		assertEquals(WorkoutsM.class.getName(), Device.next(left.get()));
	}

	@Test
	public void refusedPhoneStateShowsNotEnoughSpace() throws Exception {
		Application app = Device.fresh(false);
		// The permission is taken away after fresh grants it and before the app starts.
		Device.phone(app).setReadPhoneStatePermission(false);
		Workouts splash = Device.launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Not enough space.", shadowOf(dialog).getTitle().toString());
		// On that failure the load preference is never written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("load"));
		assertEquals(null, Device.next(splash));
	}

	@Test
	public void secondCreateDataBaseKeepsUserRows() throws Exception {
		Application app = Device.installed();
		new DataBaseHelper(app, "MHUser.sqlite").setLifeCycleValue("DIETDONE3", "1");

		// Running createDataBase again over an installed app must leave the row written above in
		// place.
		new DataBaseHelper(app, "MHUser.sqlite").createDataBase();

		assertEquals("1", new DataBaseHelper(app, "").getLifeCycleValue("DIETDONE3"));
	}
}
