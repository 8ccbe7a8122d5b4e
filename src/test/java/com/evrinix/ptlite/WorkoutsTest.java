/*
 * Robolectric tests that walk through choosing a programme and a day, running its exercises in
 * ExerciseDetail, and finishing or leaving a workout. Each test starts with the stub server up and
 * the app installed. The day helper reaches ExerciseDetail the way a user does: it clicks a day
 * button and builds the screen from the started intent through an ActivityController, so tests can
 * drive lifecycle steps. Images download in the background, so startWorkout waits before pressing
 * start, and Device.settle lets the workout clock advance.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest {

	private Application app;

	@Before
	public void install() throws Exception {
		Device.stubServer();
		app = Device.installed();
	}

	@Test
	public void programmesOpenTheirDayListings() {
		Activity list = Device.start(WorkoutListing.class, new Intent());
		// The buttons map in order to WO_INDEX 1, 2 and 3.
		int[] buttons = { R.id.PressButtonMuscle, R.id.PressButtonTotalBody, R.id.PressButtonFatLoss };
		for (int i = 0; i < 3; i++) {
			list.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(list).getNextStartedActivity();
			assertEquals(WorkoutDayListing.class.getName(), next.getComponent().getClassName());
			assertEquals(i + 1, next.getIntExtra("WO_INDEX", 0));
		}
		// Menu item 3 opens ViewLog and finishes the listing.
		shadowOf(list).clickMenuItem(3);
		assertEquals(ViewLog.class.getName(), Device.next(list));
		assertTrue(list.isFinishing());
	}

	@Test
	public void dayListingShowsTitleAndOpensWorkoutDaysAndPromo() {
		// The title images for each programme, indexed by programme - 1.
		int[] titles = { R.drawable.womuscletitle, R.drawable.wototalbodytitle, R.drawable.wofatlosstitle };
		for (int programme = 1; programme <= 3; programme++) {
			Activity days = dayListing(programme);
			assertEquals(titles[programme - 1], shadowOf(days.findViewById(R.id.DayDietLabel).getBackground()).getCreatedFromResId());
			days.findViewById(R.id.PressButtonWODay5).performClick();
			Intent run = shadowOf(days).getNextStartedActivity();
			assertEquals(ExerciseDetail.class.getName(), run.getComponent().getClassName());
			// WOCURINDEXDAY joins the programme number with the zero-based day, so programme 1,
			// day 5 gives "14". The Workout id equals the programme number.
			assertEquals(programme + "4", run.getStringExtra("WOCURINDEXDAY"));
			Workout w = run.getParcelableExtra("Package");
			assertEquals(programme, w.id);
		}
		Activity days = dayListing(1);
		days.findViewById(R.id.PressButtonWOCustomize).performClick();
		assertEquals(Promo.class.getName(), Device.next(days));

		// Recreating the listing for WO_INDEX 2 must rebuild the same title from the intent.
		Activity recreated = Robolectric.buildActivity(WorkoutDayListing.class, new Intent().putExtra("WO_INDEX", 2)).setup().recreate().get();
		assertEquals(R.drawable.wototalbodytitle, shadowOf(recreated.findViewById(R.id.DayDietLabel).getBackground()).getCreatedFromResId());
	}

	@Test
	public void doneDayShowsItsImageAndTakesNoClick() {
		// WODONE22 uses the same programme-plus-zero-based-day key, marking programme 2, day 3.
		// That day shows its done image and has no click listener, while day 1 keeps its listener.
		new DataBaseHelper(app, "").setLifeCycleValue("WODONE22", "1");
		Activity days = dayListing(2);
		assertEquals(R.drawable.woday3done, shadowOf(days.findViewById(R.id.WODay3Btn).getBackground()).getCreatedFromResId());
		assertFalse(days.findViewById(R.id.PressButtonWODay3).hasOnClickListeners());
		assertTrue(days.findViewById(R.id.PressButtonWODay1).hasOnClickListeners());
	}

	@Test
	public void runsBeachBodyExerciseByExercise() throws Exception {
		ActivityController<ExerciseDetail> run = day(1, R.id.PressButtonWODay1);
		ExerciseDetail ed = run.get();
		// Opening a day inserts an unfinished performance row for that workout.
		assertEquals(1, Device.count("select count(*) from performance where wid=1 and finished=0"));
		assertEquals("Beach Body Workout", Device.text(ed, R.id.TextView01));
		View start = ed.findViewById(R.id.LinearLayout06);
		assertEquals(View.VISIBLE, start.getVisibility());
		// The start panel is visible, with the branding image as its background.
		assertNotNull(start.findViewById(R.id.LinearLayout01).getBackground());
		startWorkout(ed);

		assertEquals("Exercise 1 of 5", Device.text(ed, R.id.TextView04));
		// The first exercise shows 3 and 15 in its panel's two text views. After 1.1 s the clock
		// reads 0:01.
		assertEquals("3", Device.text(ed.findViewById(R.id.LinearLayout09), R.id.TextView01));
		assertEquals("15", Device.text(ed.findViewById(R.id.LinearLayout09), R.id.TextView02));
		Device.settle(1100);
		assertEquals("0:01", Device.text(ed, R.id.TextView03));

		ed.findViewById(R.id.Button06).performClick();
		assertEquals("Exercise 2 of 5", Device.text(ed, R.id.TextView04));
		View details = ed.findViewById(R.id.LinearLayout09).findViewById(R.id.Button01);
		// The panel's Details button is disabled on exercise 2 and enabled on exercise 3.
		assertFalse(details.isEnabled());
		// Swiping from 300 to 100 moves forward, and from 100 to 300 moves back.
		Device.swipe(ed.findViewById(R.id.gestures), 300, 100);
		assertEquals("Exercise 3 of 5", Device.text(ed, R.id.TextView04));
		assertTrue(details.isEnabled());
		details.performClick();
		assertEquals("Instructions", Device.text(ShadowDialog.getLatestDialog().findViewById(R.id.TextView01)));
		ShadowDialog.getLatestDialog().dismiss();
		Device.swipe(ed.findViewById(R.id.gestures), 100, 300);
		assertEquals("Exercise 2 of 5", Device.text(ed, R.id.TextView04));
		// Menu item 4 steps back and item 5 steps forward. The back button is invisible on the
		// first exercise.
		shadowOf(ed).clickMenuItem(4);
		assertEquals("Exercise 1 of 5", Device.text(ed, R.id.TextView04));
		assertEquals(View.INVISIBLE, ed.findViewById(R.id.Button05).getVisibility());
		shadowOf(ed).clickMenuItem(5);
		assertEquals("Exercise 2 of 5", Device.text(ed, R.id.TextView04));

		ed.findViewById(R.id.Button01).performClick();
		// The history panel reports that this exercise has never been performed.
		View history = ed.findViewById(R.id.LinearLayout11);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("Never", Device.text(history, R.id.TextView02));
		assertEquals("Performed 0 Times", Device.text(history, R.id.TextView04));

		ed.findViewById(R.id.Button04).performClick();
		Device.settle(1100);
		// Button04's dialog counts up in mm:ss, and tapping its layout closes it.
		assertEquals("00:01", Device.text(ShadowDialog.getLatestDialog().findViewById(R.id.TextView01)));
		ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout01).performClick();

		ed.findViewById(R.id.Button03).performClick();
		// Button03's dialog opens a scrolling dialog through its first button. Once that is
		// closed, PressButton02 on the dialog shown second from last finishes the workout.
		ShadowDialog.getLatestDialog().findViewById(R.id.PressButton01).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ScrollView01));
		ShadowDialog.getLatestDialog().findViewById(R.id.PressButton01).performClick();
		ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).findViewById(R.id.PressButton02).performClick();
		assertTrue(ed.isFinishing());
	}

	@Test
	public void fetchesMissingExerciseAndBrandingImagesFromTheImageServer() throws Exception {
		SQLiteDatabase content = Device.content();
		// Gives workout 2 a branding image that the install does not hold, so it must be
		// downloaded.
		content.execSQL("update workouts set brandingImage='offerthumb.png' where id=2");
		content.close();
		ExerciseDetail ed = day(2, R.id.PressButtonWODay1).get();
		View brand = ed.findViewById(R.id.LinearLayout06).findViewById(R.id.LinearLayout01);
		Device.await(() -> brand.getBackground() != null);
		assertTrue(new File(app.getFilesDir(), "offerthumb.png").exists());
		startWorkout(ed);
		// Pressing start fetches only this workout's exercise images. The image belonging to
		// another workout is not fetched.
		assertTrue(new File(app.getFilesDir(), "cg_bench_1.png").exists());
		assertTrue(new File(app.getFilesDir(), "cg_deadlift_2.png").exists());
		assertFalse(new File(app.getFilesDir(), "bb_curl_1.png").exists());
	}

	@Test
	public void failedImageFetchSaysCouldNotLoad() throws Exception {
		SQLiteDatabase content = Device.content();
		// Points exercise 10's image at missing.png. The failed fetch then shows an error dialog,
		// and programme 3's start button stays disabled.
		content.execSQL("update droidimages set image='missing.png' where eid=10");
		content.close();
		ExerciseDetail ed = day(3, R.id.PressButtonWODay1).get();
		Device.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Could not load Exercise", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(ed.findViewById(R.id.LinearLayout06).findViewById(R.id.PressButton01).isEnabled());
	}

	@Test
	public void previousAtCircuitEndLandsOnCircuitStart() throws Exception {
		ExerciseDetail ed = day(1, R.id.PressButtonWODay3).get();
		startWorkout(ed);
		for (int i = 0; i < 3; i++)
			ed.findViewById(R.id.Button06).performClick();
		// At exercise 4 the end-of-circuit arrow appears, and Previous from there jumps back to
		// exercise 2, where the circuit starts.
		assertEquals("Exercise 4 of 5", Device.text(ed, R.id.TextView04));
		View endArrow = ed.findViewById(R.id.LinearLayout09).findViewById(R.id.ImageView01);
		Device.await(() -> endArrow.getVisibility() == View.VISIBLE);
		ed.findViewById(R.id.Button05).performClick();
		assertEquals("Exercise 2 of 5", Device.text(ed, R.id.TextView04));

		for (int i = 0; i < 2; i++)
			ed.findViewById(R.id.Button06).performClick();
		Device.await(() -> endArrow.getVisibility() == View.VISIBLE);
		// From the circuit end, one Next followed by Previous returns to exercise 4.
		ed.findViewById(R.id.Button06).performClick();
		ed.findViewById(R.id.Button05).performClick();
		assertEquals("Exercise 4 of 5", Device.text(ed, R.id.TextView04));
	}

	@Test
	public void clockCountsOnceAfterTheAppIsLeftAndResumed() throws Exception {
		ActivityController<ExerciseDetail> run = day(1, R.id.PressButtonWODay1);
		ExerciseDetail ed = run.get();
		// A full pause, stop, restart and resume before starting must not leave an extra clock
		// running. After 1.1 s the clock should read 0:01, not 0:02.
		run.pause().stop().restart().resume();
		startWorkout(ed);
		Device.settle(1100);
		assertEquals("0:01", Device.text(ed, R.id.TextView03));

		ed.findViewById(R.id.Button03).performClick();
		// The same check with Button03's dialog open across the cycle. After it closes, one more
		// 1.1 s brings the clock to 0:02.
		run.pause().stop().restart().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout02).performClick();
		Device.idle();
		Device.settle(1100);
		assertEquals("0:02", Device.text(ed, R.id.TextView03));

		for (int i = 0; i < 2; i++)
			ed.findViewById(R.id.Button06).performClick();
		ed.findViewById(R.id.LinearLayout09).findViewById(R.id.Button01).performClick();
		// The same check with the Details dialog of exercise 3 open.
		run.pause().stop().restart().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
		Device.idle();
		Device.settle(1100);
		assertEquals("0:03", Device.text(ed, R.id.TextView03));
	}

	@Test
	public void leavingWithoutSetsDeletesAndWithSetsFinishes() throws Exception {
		ActivityController<ExerciseDetail> run = day(1, R.id.PressButtonWODay1);
		startWorkout(run.get());
		// Destroyed with no sets, the performance row is deleted.
		run.pause().stop().destroy();
		assertEquals(0, Device.count("select count(*) from performance"));

		run = day(1, R.id.PressButtonWODay1);
		startWorkout(run.get());
		Device.settle(1100);
		SQLiteDatabase user = Device.user();
		// Adds one set to the open performance. Pausing then marks it finished, with at least 1000
		// ms recorded.
		user.execSQL("insert into pdata (pid, exid, setno, reps, weight) select id, 1, 1, 12, 25 from performance");
		user.close();
		run.pause();
		assertEquals(1, Device.count("select count(*) from performance where finished=1 and time>=1000"));
	}

	@Test
	public void finishingTheDayMarksItDone() throws Exception {
		ExerciseDetail ed = day(1, R.id.PressButtonWODay5).get();
		startWorkout(ed);
		ed.findViewById(R.id.LinearLayout09).findViewById(R.id.ButtonWDone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Completed Today's Workout?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		Intent next = shadowOf(ed).getNextStartedActivity();
		// WODONEIDX holds programme 1 with zero-based day 4.
		assertEquals("14", next.getStringExtra("WODONEIDX"));

		Activity done = Device.start(WorkoutDayComplete.class, next);
		assertEquals("Beach Body Workout Day 5 Complete", done.getTitle().toString());
		// Recreating the screen keeps the same title, and no done flag exists for day 1 of
		// programme 1.
		assertEquals("Beach Body Workout Day 5 Complete", Robolectric.buildActivity(WorkoutDayComplete.class, next).setup().recreate().get().getTitle().toString());
		assertEquals(0, Device.count("select count(*) from appstate where name='WODONE10'"));
		done.findViewById(R.id.PressButtonFacebook).performClick();
		// The share buttons open the feed dialog and the status link. More opens Promo.
		assertTrue(shadowOf(done).getNextStartedActivity().getDataString().startsWith("http://m.facebook.com/dialog/feed"));
		done.findViewById(R.id.PressButtonTweet).performClick();
		assertTrue(shadowOf(done).getNextStartedActivity().getDataString().startsWith("http://twitter.com/home?status=I+completed+day+5+of+the+Beach+Body+Workout+from"));
		done.findViewById(R.id.PressButtonMore).performClick();
		assertEquals(Promo.class.getName(), Device.next(done));

		Activity days = dayListing(1);
		// Back in the listing, day 5 now shows its done image.
		assertEquals(R.drawable.woday5done, shadowOf(days.findViewById(R.id.WODay5Btn).getBackground()).getCreatedFromResId());
	}

	private Activity dayListing(int programme) {
		return Device.start(WorkoutDayListing.class, new Intent().putExtra("WO_INDEX", programme));
	}

	/** Opens the programme's day listing and taps the day, as the app does. */
	private ActivityController<ExerciseDetail> day(int programme, int dayButton) {
		Activity days = dayListing(programme);
		days.findViewById(dayButton).performClick();
		// setup runs create, start and resume. The controller is returned so tests can drive
		// further lifecycle steps.
		return Robolectric.buildActivity(ExerciseDetail.class, shadowOf(days).getNextStartedActivity()).setup();
	}

	private static void startWorkout(ExerciseDetail ed) throws InterruptedException {
		View start = ed.findViewById(R.id.LinearLayout06).findViewById(R.id.PressButton01);
		// Waits until the start button is enabled and the exercise list has rows, since both
		// appear only after background loading.
		Device.await(start::isEnabled);
		Device.await(() -> ((android.view.ViewGroup) ed.findViewById(R.id.LinearLayout02)).getChildCount() > 0);
		start.performClick();
	}
}
