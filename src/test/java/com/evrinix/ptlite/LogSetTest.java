/*
 * Drives the exercise and set-logging screens on an installed phone. Each session is started from
 * a seeded, finished session through its review screen, as a user would start it. The tests read
 * the screens through Device.text and the user database through Device.count. They let background
 * work finish with settle and await, whose real-time waits make the clock checks possible. The
 * caption test rewrites exercise 2's captions in the content database before the screen loads.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.talvavio.android.ui.OverFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogSetTest {

	/**
	 * Set before each test, because exerciseSession needs it to read the stored sessions.
	 */
	private Application app;

	@Before
	public void install() throws Exception {
		app = Device.installed();
	}

	@Test
	public void exerciseRunLogsSetsAndShowsStats() throws Exception {
		ExerciseDetail ed = exerciseSession();
		Device.await(() -> "Dumbbell Curl".equals(Device.text(ed, R.id.TextView01)));
		// Starting again adds a new unfinished row for exercise 2, outside any workout, next to
		// the seeded finished one.
		assertEquals(1, Device.count("select count(*) from performance where eid=2 and wid=-1 and finished=0"));
		assertEquals(1, ((ViewGroup) ed.findViewById(R.id.ViewFlipper01)).getChildCount());
		Device.settle(1100);
		// 1.1 s of real time shows as 0:01; with the half-hour zone from fresh, a clock read as a
		// time of day would show something else.
		assertEquals("0:01", Device.text(ed, R.id.TextView03));
		ed.findViewById(R.id.Button01).performClick();
		assertEquals("Performed 1 Times", Device.text(ed.findViewById(R.id.LinearLayout11), R.id.TextView04));

		ed.findViewById(R.id.Button02).performClick();
		Intent log = shadowOf(ed).getNextStartedActivity();
		assertEquals(LogSet.class.getName(), log.getComponent().getClassName());
		// Pausing at this point must not add a second unfinished row.
		ed.onPause();
		assertEquals(1, Device.count("select count(*) from performance where eid=2 and finished=0"));

		LogSet set = Device.start(LogSet.class, log);
		assertEquals("Dumbbell Curl", Device.text(set, R.id.TextView01));
		Spinner reps = set.findViewById(R.id.spinner1), weight = set.findViewById(R.id.spinner2);
		// There are 100 reps entries with 15 selected; the weights run from 5 to 80 with 25
		// selected.
		assertEquals(100, reps.getCount());
		assertEquals("15", reps.getSelectedItem());
		assertEquals("5", weight.getItemAtPosition(0));
		assertEquals("80", weight.getItemAtPosition(weight.getCount() - 1));
		assertEquals("25", weight.getSelectedItem());
		// Position 11 is the twelfth entry, which the row below shows as 12 Reps.
		reps.setSelection(11);
		set.findViewById(R.id.Button01).performClick();
		TableLayout table = set.findViewById(R.id.TableLayout01);
		// Each row's text sits in a child view with id 100.
		assertEquals("\t1:\t 12 Reps\t\t\t\t\t 25 Lb", Device.text(table.getChildAt(0).findViewById(100)));
		set.findViewById(R.id.Button02).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void deleteRemovesOnlyTheChosenSet() throws Exception {
		LogSet set = logSet(exerciseSession());
		for (int i = 0; i < 3; i++)
			set.findViewById(R.id.Button01).performClick();
		TableLayout table = set.findViewById(R.id.TableLayout01);
		// Each set fills two table rows, so index 2 begins the second set; three sets give six
		// rows, and four remain after one is deleted.
		View second = table.getChildAt(2);
		assertTrue(second.performLongClick());
		set.onContextItemSelected(new RoboMenuItem(second.getId()));
		// The new session got performance id 2 after the seeded id 1, so its sets carry pid 2;
		// only set number 2 is removed.
		assertEquals(2, Device.count("select count(*) from pdata where pid=2"));
		assertEquals(0, Device.count("select count(*) from pdata where pid=2 and setno=2"));
		assertEquals(4, table.getChildCount());
	}

	@Test
	public void kilogramsAreStoredAsPounds() throws Exception {
		// With this preference on, weights show in kilograms.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref", true).commit();
		LogSet set = logSet(exerciseSession());
		Spinner weight = set.findViewById(R.id.spinner2);
		assertEquals("11", weight.getSelectedItem());
		assertEquals("2", weight.getItemAtPosition(0));
		set.findViewById(R.id.Button01).performClick();
		// The default of 11 kg is saved as 24 lb, about 11 × 2.2, while the row still shows 11 Kg.
		assertEquals(1, Device.count("select count(*) from pdata where weight=24"));
		assertEquals("\t1:\t 15 Reps\t\t\t\t\t 11 Kg",
				Device.text(((TableLayout) set.findViewById(R.id.TableLayout01)).getChildAt(0).findViewById(100)));
	}

	@Test
	public void resultOverviewShowsTotalsAndDoneFinishes() throws Exception {
		ExerciseDetail ed = exerciseSession();
		Device.settle(1100);
		LogSet set = logSet(ed);
		set.findViewById(R.id.Button01).performClick();
		// 125000 ms is 125 seconds, which shows as 2:05.
		ed.e.milli = 125000;

		ResultOverview result = Device.start(ResultOverview.class, new Intent().putExtra("Package", ed.e));
		assertEquals("Dumbbell Curl", Device.text(result, R.id.TextView01));
		TableLayout table = result.findViewById(R.id.TableLayout01);
		assertEquals("\tPerformed: Today\t\t Total Time: 2:05", Device.text(table.getChildAt(0).findViewById(100)));
		// Rows 0 and 1 are the header, so the first set sits at row 2.
		assertEquals("\t1:\t 15 Reps\t\t\t\t\t 25 Lb", Device.text(table.getChildAt(2).findViewById(100)));
		result.findViewById(R.id.Button01).performClick();
		// Done returns 666, and the session row then has finished 5 and time 125000.
		assertEquals(666, shadowOf(result).getResultCode());
		assertEquals(1, Device.count("select count(*) from performance where eid=2 and finished=5 and time=125000"));

		result = Device.start(ResultOverview.class, new Intent().putExtra("Package", ed.e));
		// A rightward swipe, from 50 to 300, closes the overview.
		Device.swipe(result.findViewById(R.id.gestures), 50, 300);
		assertTrue(result.isFinishing());
	}

	@Test
	public void workoutDetailShowsCaptionPagesClockRestAndPause() throws Exception {
		String[] captions = { "Hands under shoulders, body straight.", "Lower your chest to the floor, then push up." };
		// The captions come in the Resources extra, one page each.
		WorkoutDetail wd = Device.start(WorkoutDetail.class, new Intent().putExtra("Resources", captions));
		ViewGroup flipper = wd.findViewById(R.id.ViewFlipper01);
		assertEquals(2, flipper.getChildCount());
		assertNotNull(((ImageView) ((ViewGroup) flipper.getChildAt(1)).getChildAt(0)).getDrawable());
		assertEquals(captions[0], Device.text(wd, R.id.TextView01));
		// Swiping left shows the next caption, and swiping right shows the previous one.
		Device.swipe(flipper, 300, 100);
		assertEquals(captions[1], Device.text(wd, R.id.TextView01));
		Device.swipe(flipper, 100, 300);
		assertEquals(captions[0], Device.text(wd, R.id.TextView01));
		Device.settle(1100);
		assertEquals("0:01", Device.text(wd, R.id.TextView03));

		wd.findViewById(R.id.PressButton01).performClick();
		View rest = wd.findViewById(R.id.LinearLayout03);
		assertEquals(View.VISIBLE, rest.getVisibility());
		Device.settle(1100);
		// The rest timer shows two-digit minutes, unlike the workout clock.
		assertEquals("00:01", Device.text(rest, R.id.TextView01));
		rest.findViewById(R.id.LinearLayout01).performClick();
		assertEquals(View.GONE, rest.getVisibility());

		// Menu item 3 brings up the pause overlay.
		shadowOf(wd).clickMenuItem(3);
		View pause = wd.findViewById(R.id.LinearLayout04);
		assertEquals(View.VISIBLE, pause.getVisibility());
		pause.findViewById(R.id.PressButton01).performClick();
		assertEquals(View.VISIBLE, wd.findViewById(R.id.LinearLayout05).getVisibility());
		pause.findViewById(R.id.PressButton02).performClick();
		assertTrue(wd.isFinishing());

		ActivityController<WorkoutDetail> backed = Robolectric.buildActivity(WorkoutDetail.class, new Intent().putExtra("Resources", captions)).setup();
		backed.get().onBackPressed();
		backed.pause().stop().destroy();
		Device.settle(1100);
		// After Back and destroy, the clock stays at 0:00 through the wait.
		assertEquals("0:00", Device.text(backed.get(), R.id.TextView03));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captionsFlowOverRowsKeepingEveryWordOnce() throws Exception {
		// Eight copies of one sentence make a caption long enough to wrap; the single long word is
		// wider than a row.
		String[] captions = { String.join(" ", Collections.nCopies(8, "Squat, then stand.")),
				"Pneumonoultramicroscopicsilicovolcanoconiosis is a word wider than the row." };
		SQLiteDatabase content = Device.content();
		for (int i = 0; i < 2; i++)
			content.execSQL("update droidimages set descript=? where eid=2 and ord=?", new Object[] { captions[i], i + 1 });
		content.close();
		ExerciseDetail ed = exerciseSession();
		View decor = ed.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Ten full measure, layout and draw passes at the screen's size let the caption rows
		// settle; native graphics gives the text its real widths.
		for (int pass = 0; pass < 10; pass++) {
			decor.measure(MeasureSpec.makeMeasureSpec(decor.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(decor.getHeight(), MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getWidth(), decor.getHeight());
			decor.draw(canvas);
		}
		ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) ed.findViewById(R.id.ViewFlipper01)).getChildAt(0)).getChildAt(0);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i) instanceof OverFlowLayout) {
				ViewGroup caption = (ViewGroup) page.getChildAt(i);
				List<String> rows = new ArrayList<>();
				// Child 0 of each caption is skipped; the rows from 1 on are trimmed and joined
				// with single spaces, so a word lost or shown twice fails the equality below.
				for (int r = 1; r < caption.getChildCount(); r++)
					rows.add(Device.text(caption.getChildAt(r)).trim());
				assertTrue(rows.size() > 1);
				shown.add(String.join(" ", rows));
			}
		assertEquals(Arrays.asList(captions), shown);
	}

	/** Log A Set, as the exercise screen opens it. */
	private static LogSet logSet(ExerciseDetail ed) {
		ed.findViewById(R.id.Button02).performClick();
		return Device.start(LogSet.class, shadowOf(ed).getNextStartedActivity());
	}

	/** Starts an exercise session again from its review, as the Start button does. */
	private ExerciseDetail exerciseSession() throws Exception {
		SQLiteDatabase user = Device.user();
		// Seeds a finished one-minute session for exercise 2 with one set of 10 reps at 20 lb, so
		// the review has a session to restart.
		user.execSQL("insert into performance (id, eid, wid, wtitle, tdstart, time, finished) values (1, 2, -1, 'Dumbbell Curl', 1, 60000, 5)");
		user.execSQL("insert into pdata (pid, exid, setno, reps, weight) values (1, 2, 1, 10, 20)");
		user.close();
		SessionReview review = Device.start(SessionReview.class,
				new Intent().putExtra("Package", new DataBaseHelper(app, "").getSessions().get(0)));
		review.findViewById(R.id.Button01).performClick();
		ExerciseDetail ed = Device.start(ExerciseDetail.class, shadowOf(review).getNextStartedActivity());
		// Waits up to ten seconds for the exercise screen to show its loaded content.
		Device.await(() -> ed.findViewById(R.id.LinearLayout02).getVisibility() == View.VISIBLE);
		return ed;
	}
}
