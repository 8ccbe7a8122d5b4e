/*
 * Checks the diet screens on a freshly installed offline phone, prepared again before every test.
 * The tests cover which activity each button starts and with what DIET_DAY extra, and each day's
 * titles and background drawables. They also cover the completion dialogs and what completing a
 * day changes in both listings. Started screens are read from the recorded intents and then built
 * with Device.start, since nothing runs them otherwise.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DietTest {

	/**
	 * The day buttons in screen order: the button at index i must send DIET_DAY i, so the first
	 * day sends 0.
	 */
	private static final int[] DAYS = { R.id.PressButtonDietDay1, R.id.PressButtonDietDay2, R.id.PressButtonDietDay3,
			R.id.PressButtonDietDay4, R.id.PressButtonDietDay5, R.id.PressButtonDietDay6, R.id.PressButtonDietDay7 };

	@Before
	public void install() throws Exception {
		Device.installed();
	}

	@Test
	public void listingOpensDaysShoppingListAndPromo() {
		Activity list = Device.start(DietDayListing.class, new Intent());
		for (int day = 0; day < 7; day++) {
			list.findViewById(DAYS[day]).performClick();
			// Each click's intent is taken off the queue right away, so the loop checks clicks and
			// intents one to one.
			Intent detail = shadowOf(list).getNextStartedActivity();
			assertEquals(DietDayDetail.class.getName(), detail.getComponent().getClassName());
			assertEquals(day, detail.getIntExtra("DIET_DAY", -1));
		}
		list.findViewById(R.id.PressButtonShoppingList).performClick();
		// The shopping list is built from the very intent that the listing fired.
		Activity shopping = Device.start(DietShoppingList.class, shadowOf(list).getNextStartedActivity());
		shopping.findViewById(R.id.slistdone).performClick();
		assertTrue(shopping.isFinishing());
		list.findViewById(R.id.PressButtonDietCustomize).performClick();
		assertEquals(Promo.class.getName(), Device.next(list));
		assertTrue(list.isFinishing());
		// A new listing is started for the menu check, because the first one is already finishing.
		Activity menu = Device.start(DietDayListing.class, new Intent());
		shadowOf(menu).clickMenuItem(2);
		assertEquals(WorkoutListing.class.getName(), Device.next(menu));
	}

	@Test
	public void dayShowsItsMealPlanAndRecipe() {
		// DIET_DAY is zero-based: 2 is the third day, titled "Day 3".
		Activity detail = Device.start(DietDayDetail.class, new Intent().putExtra("DIET_DAY", 2));
		assertEquals("Day 3 Meal Plan", detail.getTitle().toString());
		assertEquals(R.drawable.day3detail, shadowOf(detail.findViewById(R.id.dietdetailimage).getBackground()).getCreatedFromResId());
		detail.findViewById(R.id.DietRecipeButton).performClick();
		Intent toRecipe = shadowOf(detail).getNextStartedActivity();
		Activity recipe = Device.start(DietDayRecipe.class, toRecipe);
		assertEquals("Day 3 Recipe", recipe.getTitle().toString());
		assertEquals(R.drawable.day3recipe, shadowOf(recipe.findViewById(R.id.dietdetailrecipe).getBackground()).getCreatedFromResId());
		// A recreate from the same intent must keep the recipe's title.
		assertEquals("Day 3 Recipe", Robolectric.buildActivity(DietDayRecipe.class, toRecipe).setup().recreate().get().getTitle().toString());
		recipe.findViewById(R.id.recipedone).performClick();
		assertTrue(recipe.isFinishing());
		detail.findViewById(R.id.PressButtonDietCustomize).performClick();
		assertEquals(Promo.class.getName(), Device.next(detail));

		Activity recreated = Robolectric.buildActivity(DietDayDetail.class, new Intent().putExtra("DIET_DAY", 2)).setup().recreate().get();
		assertEquals("Day 3 Meal Plan", recreated.getTitle().toString());
		assertEquals(R.drawable.day3detail, shadowOf(recreated.findViewById(R.id.dietdetailimage).getBackground()).getCreatedFromResId());
	}

	@Test
	public void completingADayMarksItDoneInBothListings() {
		Activity detail = Device.start(DietDayDetail.class, new Intent().putExtra("DIET_DAY", 2));
		detail.findViewById(R.id.DietDayDone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Completed Today's Diet?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the work from the dialog's click finish before the test checks
		// that the detail closed.
		Device.idle();
		assertTrue(detail.isFinishing());

		Intent toComplete = shadowOf(detail).getNextStartedActivity();
		Activity complete = Device.start(DietComplete.class, toComplete);
		assertEquals("Day 3 of Meal Plan Complete", complete.getTitle().toString());
		assertEquals("Day 3 of Meal Plan Complete", Robolectric.buildActivity(DietComplete.class, toComplete).setup().recreate().get().getTitle().toString());
		// Completing this day must write no DIETDONE0 row.
		assertEquals(0, Device.count("select count(*) from appstate where name='DIETDONE0'"));
		complete.findViewById(R.id.PressButtonFacebook).performClick();
		assertTrue(shadowOf(complete).getNextStartedActivity().getDataString().startsWith("http://m.facebook.com/dialog/feed"));
		complete.findViewById(R.id.PressButtonTweet).performClick();
		// The status is form-encoded, so its spaces appear as plus signs.
		assertTrue(shadowOf(complete).getNextStartedActivity().getDataString().startsWith("http://twitter.com/home?status=I+completed+day+3+of+the+Belly+Off+Meal+Plan"));
		complete.findViewById(R.id.PressButtonMore).performClick();
		assertEquals(Promo.class.getName(), Device.next(complete));

		Activity list = Device.start(DietDayListing.class, new Intent());
		assertEquals(R.drawable.day3dietdone, shadowOf(list.findViewById(R.id.DietDay3Btn).getBackground()).getCreatedFromResId());
		Activity log = Device.start(DietLogDayListing.class, new Intent());
		assertEquals(R.drawable.dietdaydone, shadowOf(log.findViewById(R.id.DietLogDay3Btn).getBackground()).getCreatedFromResId());
		// Once the day is done, its button in the diet log has no click listener left.
		assertFalse(log.findViewById(R.id.PressButtonDietLogDay3).hasOnClickListeners());
		Activity again = Device.start(DietDayDetail.class, new Intent().putExtra("DIET_DAY", 2));
		// For a day already complete, the detail hides its Done button.
		assertEquals(View.GONE, again.findViewById(R.id.DietDayDone).getVisibility());
	}

	@Test
	public void dietLogAsksThenCompletesTheDay() {
		Activity log = Device.start(DietLogDayListing.class, new Intent());
		// The fourth button asks about Day 4 but passes DIET_DAY 3, its zero-based index.
		log.findViewById(R.id.PressButtonDietLogDay4).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Completed Day 4's Diet ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		Intent complete = shadowOf(log).getNextStartedActivity();
		assertEquals(DietComplete.class.getName(), complete.getComponent().getClassName());
		assertEquals(3, complete.getIntExtra("DIET_DAY", -1));
	}
}
