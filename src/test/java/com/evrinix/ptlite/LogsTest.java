/*
 * Robolectric tests for the workout log screens: the stats summary, the session list and review,
 * clearing and deleting logs, CSV export and emailing the log. Each test starts from
 * Device.installed, and the @Before method then adds two finished sessions to the user database, a
 * recent one and an older one, each with its sets in pdata. Screens are started through
 * Device.start and checked by reading view text, the next started intent and the tables
 * afterwards. Every expected number below comes from those seeded rows.
 */
package com.evrinix.ptlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/**
	 * Milliseconds in one day, 86,400,000. The long literal keeps the arithmetic in long, so 40 *
	 * DAY (3,456,000,000) does not overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * One start time a day back and one 40 days back. The email test depends on a chosen range
	 * that includes the first and leaves out the second.
	 */
	private final long recent = System.currentTimeMillis() - DAY;
	private final long old = System.currentTimeMillis() - 40 * DAY;
	private Application app;

	@Before
	public void install() throws Exception {
		app = Device.installed();
		SQLiteDatabase user = Device.user();
		// Session 1 is the recent one, lasting 125,000 ms (shown as 2:05). It has two sets of
		// exercise 1 and one set of exercise 2.
		user.execSQL("insert into performance (id, eid, wid, wtitle, tdstart, time, finished) values (1, -1, 1, 'Beach Body Workout', " + recent + ", 125000, 1)");
		user.execSQL("insert into pdata (einwid, pid, exid, setno, reps, weight) values (1, 1, 1, 1, 15, 0), (1, 1, 1, 2, 12, 0), (2, 1, 2, 1, 12, 25)");
		// Session 2 is the old one, lasting 65,000 ms (1:05). The comma in its title is checked in
		// the CSV test, which drops it.
		user.execSQL("insert into performance (id, eid, wid, wtitle, tdstart, time, finished) values (2, -1, 2, 'Crowded, Gym Workout', " + old + ", 65000, 1)");
		user.execSQL("insert into pdata (einwid, pid, exid, setno, reps, weight) values (6, 2, 6, 1, 10, 100)");
		user.close();
	}

	@Test
	public void viewLogOpensWorkoutAndDietLogs() {
		Activity viewLog = Device.start(ViewLog.class, new Intent());
		viewLog.findViewById(R.id.PressButtonWOLog).performClick();
		assertEquals(Logs.class.getName(), Device.next(viewLog));
		viewLog.findViewById(R.id.PressButtonDietLog).performClick();
		assertEquals(DietLogDayListing.class.getName(), Device.next(viewLog));
	}

	@Test
	public void logsShowStatsUnitAndOpenTheirScreens() {
		Logs logs = Device.start(Logs.class, new Intent());
		// The seeded data gives two sessions and a total time of 125,000 + 65,000 = 190,000 ms,
		// shown as 3:10. TextView10 is expected to read 3.
		assertEquals("2", Device.text(logs, R.id.TextView08));
		assertEquals("3", Device.text(logs, R.id.TextView10));
		assertEquals("3:10", Device.text(logs, R.id.TextView12));
		((CheckBox) logs.findViewById(R.id.CheckBox01)).performClick();
		// Ticking the box stores true under the "pref" key in the default shared preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref", false));
		logs.findViewById(R.id.Button01).performClick();
		assertEquals(EmailLogs.class.getName(), Device.next(logs));
		logs.findViewById(R.id.Button02).performClick();
		// The intent is taken directly here, rather than through Device.next, because the same
		// intent is handed back as a result below.
		Intent sessions = shadowOf(logs).getNextStartedActivity();
		assertEquals(Sessions.class.getName(), sessions.getComponent().getClassName());
		// A result code of 666 coming back from Sessions makes Logs finish. SessionReview returns
		// that same code in a later test.
		shadowOf(logs).receiveResult(sessions, 666, new Intent());
		assertTrue(logs.isFinishing());
		// A new instance is started because the first is finishing. Its menu item 1 leads to
		// WorkoutsN.
		Activity menu = Device.start(Logs.class, new Intent());
		shadowOf(menu).clickMenuItem(1);
		assertEquals(WorkoutsN.class.getName(), Device.next(menu));
	}

	@Test
	public void clearLogsEmptiesTheStats() {
		Logs logs = Device.start(Logs.class, new Intent());
		logs.findViewById(R.id.Button03).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to clear all logs?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the clear and the refresh that the confirm button queued on the looper.
		Device.idle();
		// Both tables must be empty, so their counts sum to zero.
		assertEquals(0, Device.count("select count(*) from performance") + Device.count("select count(*) from pdata"));
		assertEquals("0", Device.text(logs, R.id.TextView08));
		assertEquals("0:00", Device.text(logs, R.id.TextView12));
	}

	@Test
	public void sessionsListNewestFirstAndOpenTheirReview() {
		Sessions sessions = Device.start(Sessions.class, new Intent());
		TableLayout table = sessions.findViewById(R.id.TableLayout01);
		// There are four rows for two sessions: child 0 is the recent session and child 2 the old
		// one. So each session takes two rows, and the list is newest first.
		assertEquals(4, table.getChildCount());
		// The view with id 100 inside a row holds the title, prefixed with two spaces.
		assertEquals("  Beach Body Workout", Device.text(table.getChildAt(0).findViewById(100)));
		table.getChildAt(2).performClick();
		Intent review = shadowOf(sessions).getNextStartedActivity();
		// The Session parcel of the clicked row carries performance id 2.
		Session session = review.getParcelableExtra("Package");
		assertEquals(2, session.id);

		SessionReview screen = Device.start(SessionReview.class, review);
		assertEquals("Crowded, Gym Workout", Device.text(screen, R.id.TextView01));
		TableLayout details = screen.findViewById(R.id.TableLayout01);
		// The header row shows the old start date as MM/dd/yy and 65,000 ms as 1:05.
		assertEquals("Performed: " + new SimpleDateFormat("MM/dd/yy").format(new Date(old)) + "\t\t Total Time: 1:05",
				Device.text(details.getChildAt(0).findViewById(100)));
		// Row 4 is the single set: set 1, 10 reps, 100 Lb.
		assertEquals("\t\t\t1:\t 10 Reps\t\t\t\t\t 100 Lb", Device.text(details.getChildAt(4).findViewById(100)));
		// Button01 starts the workout again. ExerciseDetail receives the Workout whose id is the
		// session's wid, 2, and the review screen sets result 666.
		screen.findViewById(R.id.Button01).performClick();
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExerciseDetail.class.getName(), again.getComponent().getClassName());
		assertEquals(2, ((Workout) again.getParcelableExtra("Package")).id);
		assertEquals(666, shadowOf(screen).getResultCode());
		// Passing that result to Sessions makes it finish too.
		shadowOf(sessions).receiveResult(review, 666, new Intent());
		assertTrue(sessions.isFinishing());

		// A fresh review screen is used because the first has already set its result. A swipe on
		// the gestures view from 50 to 300 closes it.
		screen = Device.start(SessionReview.class, review);
		Device.swipe(screen.findViewById(R.id.gestures), 50, 300);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deletingASessionRemovesItsSets() {
		Sessions sessions = Device.start(Sessions.class, new Intent());
		TableLayout table = sessions.findViewById(R.id.TableLayout01);
		// The long click opens the context menu. The menu item id is the row's view id, which
		// picks the session to delete.
		assertTrue(table.getChildAt(0).performLongClick());
		sessions.onContextItemSelected(new RoboMenuItem(table.getChildAt(0).getId()));
		// Only the sets of session 1 are removed, and the single set of session 2 stays. Both rows
		// of the deleted session also leave the table.
		assertEquals(0, Device.count("select count(*) from pdata where pid=1"));
		assertEquals(1, Device.count("select count(*) from pdata where pid=2"));
		assertEquals(2, table.getChildCount());
		assertEquals("  Crowded, Gym Workout", Device.text(table.getChildAt(0).findViewById(100)));
	}

	@Test
	public void lastPerformanceIsTheNewestSessionAndDetailsKeepPounds() {
		SQLiteDatabase user = Device.user();
		// Adds an older Beach Body run with the lower id 0, plus two single-exercise runs (eid 2,
		// wid -1), one old and one recent. The date returned must therefore come from the newest
		// start, not from the lowest or first-inserted id.
		user.execSQL("insert into performance (id, eid, wid, wtitle, tdstart, time, finished) values (0, -1, 1, 'Beach Body Workout', " + old + ", 60000, 1), "
				+ "(3, 2, -1, 'Dumbbell Curl', " + old + ", 60000, 5), (4, 2, -1, 'Dumbbell Curl', " + recent + ", 60000, 5)");
		user.close();
		DataBaseHelper db = new DataBaseHelper(app, "");
		String date = new SimpleDateFormat("MM/dd/yy").format(new Date(recent));
		assertEquals(date, db.getLastPerformanceFor(new Workout(1, "Beach Body Workout")));
		assertEquals(date, db.getLastPerformanceFor(new Exercise(2, 0, "Dumbbell Curl")));
		// getDetails(2) lists the one set of session 2, with exercise 6 named Bench Press and the
		// weight given in Lb.
		assertEquals("[\tBench Press, \t1: 10 Reps\t 100 Lb]", db.getDetails(2).toString());
	}

	@Test
	public void csvHoldsEachSessionWithItsSets() {
		String date = new SimpleDateFormat("MM/dd/yy").format(new Date(recent));
		String oldDate = new SimpleDateFormat("MM/dd/yy").format(new Date(old));
		// Passing 0 as the start includes every session, newest first. Each exercise begins with
		// its own header row, and later sets leave the exercise name blank. The duration sits in
		// the first set row, and the title's comma is dropped so it cannot split a column.
		assertEquals(date + " \nBeach Body Workout,EXERCISE,SET,REPS,WEIGHT\nDurration:2:05,Push Up,1,15,0 Lb\n,,2,12,0 Lb\n"
				+ ",EXERCISE,SET,REPS,WEIGHT\n,Dumbbell Curl,1,12,25 Lb\n"
				+ oldDate + " \nCrowded Gym Workout,EXERCISE,SET,REPS,WEIGHT\nDurration:1:05,Bench Press,1,10,100 Lb\n",
				new DataBaseHelper(app, "").createCSVSince(0));
	}

	@Test
	public void emailSendsTheLogInTheChosenRange() throws Exception {
		Device.stubServer();
		// Clears the stub server's outbox, so the single file read below is this test's mail.
		File outbox = new File("target/stubs/outbox");
		for (File f : outbox.listFiles())
			f.delete();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("email", "old@example.com").commit();
		EmailLogs email = Device.start(EmailLogs.class, new Intent());
		EditText address = email.findViewById(R.id.EditText01);
		// The saved address fills the field, and the first range button starts in its pressed
		// image.
		assertEquals("old@example.com", address.getText().toString());
		assertEquals(R.drawable.timeallbtnpress, shadowOf(email.findViewById(R.id.Button01).getBackground()).getCreatedFromResId());
		address.setText("me@example.com");
		// Button02 picks the range and Button06 sends. The progress bar stays visible until the
		// send finishes.
		email.findViewById(R.id.Button02).performClick();
		email.findViewById(R.id.Button06).performClick();
		View busy = email.findViewById(R.id.ProgressBar01);
		assertEquals(View.VISIBLE, busy.getVisibility());
		Device.await(() -> busy.getVisibility() == View.INVISIBLE);

		File[] sent = outbox.listFiles();
		assertEquals(1, sent.length);
		String mail = new String(Files.readAllBytes(sent[0].toPath()), "UTF-8");
		// The mail goes to the typed address, with a CSV attachment named after the device id.
		assertTrue(mail.startsWith("To: me@example.com\nAttachment: " + Device.DEVICE_ID + ".csv\n\n"));
		assertTrue(mail.contains("Beach Body Workout,EXERCISE"));
		// The session from 40 days ago falls outside the chosen range. The typed address then
		// replaces the saved one.
		assertTrue(!mail.contains("Crowded"));
		assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(app).getString("email", ""));
		Device.swipe(email.findViewById(R.id.gestures), 50, 300);
		assertTrue(email.isFinishing());
	}
}
