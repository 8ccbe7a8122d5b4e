/*
 * Checks both home screens, WorkoutsM and WorkoutsN. Each button must start its own screen, and
 * WorkoutsM must also log an event for it. WorkoutsN must finish after every choice, whether it
 * comes from a button or from the menu.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * BUTTONS, SCREENS and EVENTS line up by index, so they must keep the same length and order.
	 */
	private static final int[] BUTTONS = { R.id.PressButtonWorkouts, R.id.PressButtonLogMain, R.id.PressButtonDiet, R.id.PressButtonMore };
	private static final Class<?>[] SCREENS = { WorkoutListing.class, ViewLog.class, DietDayListing.class, Promo.class };
	private static final String[] EVENTS = { "WO_CLICKED", "LOG_CLICKED", "DIET_CLICKED", "PROMO_CLICKED" };

	@Before
	public void install() throws Exception {
		Device.installed();
	}

	@Test
	public void homeButtonsOpenTheirScreensAndLogEvents() {
		Activity home = Device.start(WorkoutsM.class, new Intent());
		for (int i = 0; i < BUTTONS.length; i++) {
			home.findViewById(BUTTONS[i]).performClick();
			assertEquals(SCREENS[i].getName(), Device.next(home));
			// The logged message is "onEvent " followed by the event name.
			assertTrue(Device.logged("onEvent " + EVENTS[i]));
		}
	}

	@Test
	public void homeFromMenusFinishesAfterEachChoice() {
		for (int i = 0; i < BUTTONS.length; i++) {
			// A new WorkoutsN is started each round, since the previous one has finished.
			Activity home = Device.start(WorkoutsN.class, new Intent());
			home.findViewById(BUTTONS[i]).performClick();
			assertEquals(SCREENS[i].getName(), Device.next(home));
			assertTrue(home.isFinishing());
		}
		Class<?>[] menu = { WorkoutListing.class, DietDayListing.class, ViewLog.class };
		// Menu item ids run from 1 to 3 and map to menu[item - 1]; both homes are checked, but
		// only WorkoutsN is checked for finishing.
		for (int item = 1; item <= 3; item++) {
			Activity home = Device.start(WorkoutsN.class, new Intent());
			shadowOf(home).clickMenuItem(item);
			assertEquals(menu[item - 1].getName(), Device.next(home));
			assertTrue(home.isFinishing());
			Activity main = Device.start(WorkoutsM.class, new Intent());
			shadowOf(main).clickMenuItem(item);
			assertEquals(menu[item - 1].getName(), Device.next(main));
		}
	}
}
