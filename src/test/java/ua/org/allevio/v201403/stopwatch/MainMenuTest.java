/*
 * Robolectric tests that launch the stopwatch activity, work it the way a user would, and check
 * its static fields, its views, its shared preferences and its private files. setUp clears the
 * statics that a previous test left behind, launch() builds a fresh activity, and tap, touch and
 * key drive it. Some effects, such as deleting or mailing a saved file, land only when tick() runs
 * the Timer step that the activity posts to the main looper. Drawing is checked by running a board
 * thread against a bitmap-backed canvas and sampling its pixels in base units with count and near.
 */
package ua.org.allevio.v201403.stopwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives MainMenu as the app joins itself: touches on mainmenu_view at the zones of onTouch (in
 * 480x750 base units), keys through the activity, timer ticks through the main looper. The host's
 * part is registering the click clip, resolving a mail app and handing the drawing code a canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	/**
	 * Names both the SharedPreferences file the tests seed and read, and the package in the click
	 * clip's resource URI, so it must match the app's package.
	 */
	private static final String PKG = "ua.org.allevio.v201403.stopwatch";

	/**
	 * Replaced on every launch(), so tearDown winds down only the newest activity, even after the
	 * restart test has destroyed one and launched another.
	 */
	private ActivityController<MainMenu> controller;
	private MainMenu activity;
	private MainMenuView view;

	@Before
	public void setUp() {
		// Registers the click clip's URI with ShadowMediaPlayer; MediaInfo(50, 0) gives it a 50 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PKG + "/" + R.raw.double_click02),
				new ShadowMediaPlayer.MediaInfo(50, 0));
		// The app's statics outlive an activity, as in one process; each test starts them afresh.
		MainMenu.mpClick = new MediaPlayer[3];
		// clickSound_playsOnPressUnlessSoundOff expects the first press to use mpClick[0] and the
		// second mpClick[1], which holds only if this starts at 0.
		MainMenu.num_sound = 0;
		MainMenu.current_time = 0;
		MainMenu.start_time_frame = 0;
		MainMenu.num_frame_save = 0;
		MainMenu.num_frame_load_list = 0;
		MainMenu.num_frame_setting = 0;
		MainMenu.need_delete = false;
		MainMenu.need_delete_show = false;
		MainMenu.need_send_mail = false;
		// A press sets these to 3 and each tick lowers them, so values left over from an earlier
		// test would break the flash and stopped-state checks.
		MainMenu.delay_press_start = 0;
		MainMenu.delay_press_lap = 0;
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private void launch() {
		// setup() runs the activity through create, start, resume and visible, so the board view
		// is laid out and has the width and height that touch() scales by.
		controller = Robolectric.buildActivity(MainMenu.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.mainmenu_view);
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PKG, Context.MODE_PRIVATE);
	}

	/**
	 * The cast holds only in Robolectric's paused looper mode, which runOneTask and idleFor need.
	 */
	private ShadowPausedLooper mainLooper() {
		return (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
	}

	/**
	 * Runs the main looper's tasks up to and including one step of the activity's Timer, which
	 * posts it every 100 ms.
	 */
	private void tick() throws InterruptedException {
		// The budget spans many 100 ms timer periods, so a missing step fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			// Reads the private head of the MessageQueue so the loop can see the task it is about
			// to run.
			Message head = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
			// With nothing due yet, waits 5 ms of real time for the Timer thread to post.
			if (head == null || head.getWhen() > SystemClock.uptimeMillis()) {
				Thread.sleep(5);
				continue;
			}
			// Taken before running, because a handled Message is recycled and its callback
			// cleared.
			Runnable task = head.getCallback();
			mainLooper().runOneTask();
			// runOnUiThread from the Timer thread posts the anonymous Runnable declared inside
			// StepUpdaterMainMenu, whose class name starts with the outer one, so this prefix
			// marks a timer step; other tasks run but do not end the wait.
			if (task != null && task.getClass().getName().startsWith(StepUpdaterMainMenu.class.getName()))
				return;
		}
		fail("no timer step");
	}

	/** A touch through the window, so the views laid over the board must let it pass. */
	private void touch(int action, int x, int y) {
		// Maps base units to pixels: on a 240x375 view at the window's origin, (125, 220) lands at
		// (62.5, 110).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
				at[0] + view.getWidth() * x / 480f, at[1] + view.getHeight() * y / 750f, 0));
	}

	/** A press and release at (x, y), then the two ticks after which touches count again. */
	private void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		tick();
		tick();
	}

	/**
	 * Zones in base units: start/stop and lap sit left and right at y 220; reset, save, list and
	 * settings form a bottom row at y 675, 115 apart from x 65; closeTopRight hits the close mark
	 * of an open frame.
	 */
	private void startStop() throws InterruptedException { tap(125, 220); }
	private void lap() throws InterruptedException { tap(350, 220); }
	private void reset() throws InterruptedException { tap(65, 675); }
	private void openSave() throws InterruptedException { tap(180, 675); }
	private void openList() throws InterruptedException { tap(295, 675); }
	private void openSettings() throws InterruptedException { tap(410, 675); }
	private void closeTopRight() throws InterruptedException { tap(420, 50); }

	/**
	 * Both halves go through dispatchKeyEvent; heldVolumeKey_actsOnceAndOnlyOnMainScreen shows a
	 * second down with no up between does nothing.
	 */
	private void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * The main log lists laps newest first, one a line, as "n  hh:mm:ss.mmm (+increment)".
	 */
	private String log() {
		return ((TextView) activity.findViewById(R.id.my_text)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Writes into the activity's private files, the same store fileList() reads and the list frame
	 * shows.
	 */
	private void writeFile(String name, String text) throws Exception {
		OutputStreamWriter out = new OutputStreamWriter(activity.openFileOutput(name, Context.MODE_PRIVATE));
		out.write(text);
		out.close();
	}

	/**
	 * A fresh row with no convertView, so the listeners that UserCustomAdapter.getView sets are on
	 * it even before the ListView lays out.
	 */
	private View row(int position) {
		ListView lv = activity.findViewById(R.id.my_list);
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Pops the oldest intent the activity started and the test has not yet read, or null.
	 */
	private Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs a drawing thread of the board's view on a canvas of the given bitmap. */
	private void draw(final Bitmap bitmap) throws InterruptedException {
		final Canvas canvas = new Canvas(bitmap);
		// Robolectric's plain holder gives no canvas, so lockCanvas hands out the bitmap's canvas
		// on every frame.
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return canvas;
			}
		};
		// CustomThread is an inner class of MainMenuView, so it needs the view instance; the
		// Handler binds to the test thread's looper.
		MainMenuView.CustomThread thread = view.new CustomThread(holder, activity, new Handler());
		// Set before start so the thread scales to the bitmap; digitSplit_ofTimeAndOfLapIncrement
		// shows this call also fills index_dig_time from current_time.
		thread.setSurfaceSize(bitmap.getWidth(), bitmap.getHeight());
		thread.setRunning(true);
		thread.start();
		// Gives the thread 300 ms of real time to draw; join then waits for its loop to end, so
		// the pixels hold still for the asserts.
		Thread.sleep(300);
		thread.setRunning(false);
		thread.join();
	}

	/**
	 * Each colour channel must differ by less than 24 and alpha is ignored: 0x2B237E against
	 * 0x1A237E differs by 17 in red and passes.
	 */
	private static boolean near(int pixel, int rgb) {
		return Math.abs(Color.red(pixel) - Color.red(rgb)) < 24 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 24
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 24;
	}

	/** Counts the pixels of a base-unit rectangle near a colour. */
	private static int count(Bitmap b, int x1, int y1, int x2, int y2, int rgb) {
		// Edges scale by the bitmap size, right and bottom excluded: on a 240-wide bitmap x1 = 128
		// becomes column 64.
		int n = 0;
		for (int x = b.getWidth() * x1 / 480; x < b.getWidth() * x2 / 480; x++)
			for (int y = b.getHeight() * y1 / 750; y < b.getHeight() * y2 / 750; y++)
				if (near(b.getPixel(x, y), rgb))
					n++;
		return n;
	}

	// ---- one test a job ----

	@Test
	public void launch_restoresSavedLogAndSkin() {
		prefs().edit().putString(MainMenu.PREF_BUF, "1  00:00:01.000 (+00:00:01.000)\n")
				.putInt(MainMenu.PREF_NUM_SKIN, 3).putBoolean(MainMenu.PREF_START_STOP_BUT, false).commit();
		launch();
		assertEquals("1  00:00:01.000 (+00:00:01.000)\n", log());
		assertEquals(View.VISIBLE, visibility(R.id.my_text));
		assertEquals(3, MainMenu.num_skin);
		assertTrue(near(MainMenu.mBackgroundImage.getPixel(5, 5), 0x1A237E));
		// menu_mode 0 is the main screen; these tests use 1 for save, 2 for the list, 3 for a
		// file's text and 4 for settings.
		assertEquals(0, MainMenu.menu_mode);
	}

	@Test
	public void startStopByTouch_logsOneLapOnStop() throws Exception {
		launch();
		startStop();
		assertTrue(MainMenu.select_start_stop_but);
		// The start time reaches the preferences at once, which lets
		// restart_keepsLogAndRunningStopwatchCounts resume a running stopwatch.
		assertEquals(MainMenu.start_time, prefs().getLong(MainMenu.PREF_START_TIME, -1));
		startStop();
		assertFalse(MainMenu.select_start_stop_but);
		// Ticks do not move current_time, so a start and stop with no frame drawn logs a lap of
		// zero.
		assertEquals("1  00:00:00.000 (+00:00:00.000)\n", log());
	}

	@Test
	public void lapByTouch_newestOnTopWithIncrement() throws Exception {
		launch();
		startStop();
		// Set by hand because only the drawing thread advances it; 7500 - 5000 = 2500 gives
		// "+00:00:02.500" on the second lap.
		MainMenu.current_time = 5000;
		lap();
		MainMenu.current_time = 7500;
		lap();
		assertTrue(MainMenu.select_start_stop_but);
		assertEquals("2  00:00:07.500 (+00:00:02.500)\n1  00:00:05.000 (+00:00:05.000)\n", log());
	}

	@Test
	public void volumeKeys_upStartsAndStops_downLaps() throws Exception {
		launch();
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(MainMenu.select_start_stop_but);
		MainMenu.current_time = 1000;
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("1  00:00:01.000 (+00:00:01.000)\n", log());
		MainMenu.current_time = 1500;
		// Stopping also logs a lap: 1500 - 1000 = 500 gives "+00:00:00.500".
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(MainMenu.select_start_stop_but);
		assertTrue(log().startsWith("2  00:00:01.500 (+00:00:00.500)\n1  "));
	}

	@Test
	public void resetWhileStopped_clearsTimeLogAndLapCount() throws Exception {
		launch();
		startStop();
		MainMenu.current_time = 2000;
		startStop();
		reset();
		assertEquals(0, MainMenu.current_time);
		assertEquals(0, MainMenu.last_lap);
		assertEquals("", log());
		// Reset also stores a lap count of 0 and an empty log.
		assertEquals(0, prefs().getInt(MainMenu.PREF_NUM_LAP, -1));
		assertEquals("", prefs().getString(MainMenu.PREF_BUF, null));
	}

	@Test
	public void save_writesLogUnderTypedName() throws Exception {
		launch();
		startStop();
		startStop();
		openSave();
		assertEquals(1, MainMenu.menu_mode);
		// Runs main-looper tasks due within the next second, after which the name field shows.
		mainLooper().idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, visibility(R.id.my_edittext));
		// A name the file system refuses keeps the frame open, as the file was not written.
		MainMenu.et1.setText("runs/1");
		// (240, 232) is the save frame's confirm zone.
		tap(240, 232);
		assertEquals(1, MainMenu.menu_mode);
		MainMenu.et1.setText("run1");
		tap(240, 232);
		assertEquals(0, MainMenu.menu_mode);
		assertEquals(View.INVISIBLE, visibility(R.id.my_edittext));
		// The typed name gets ".txt" appended.
		assertTrue(Arrays.asList(activity.fileList()).contains("run1.txt"));
		BufferedReader in = new BufferedReader(new InputStreamReader(activity.openFileInput("run1.txt")));
		assertEquals("1  00:00:00.000 (+00:00:00.000)", in.readLine());
		in.close();
	}

	@Test
	public void openList_listsFilesAndClosesToMain() throws Exception {
		launch();
		writeFile("a.txt", "x");
		writeFile("b.txt", "y");
		openList();
		assertEquals(2, MainMenu.menu_mode);
		assertEquals(View.VISIBLE, visibility(R.id.my_list));
		assertEquals(View.INVISIBLE, visibility(R.id.my_text));
		assertEquals(2, MainMenu.adapter.getCount());
		String first = ((TextView) row(0).findViewById(R.id.file_name)).getText().toString();
		// fileList gives no fixed order, so either name may come first.
		assertTrue(first.equals("a.txt") || first.equals("b.txt"));
		closeTopRight();
		assertEquals(0, MainMenu.menu_mode);
		assertEquals(View.INVISIBLE, visibility(R.id.my_list));
		assertEquals(View.VISIBLE, visibility(R.id.my_text));
	}

	@Test
	public void viewFile_showsNameBlankLineAndText() throws Exception {
		launch();
		writeFile("a.txt", "1  00:00:01.000 (+00:00:01.000)\n");
		openList();
		ListView lv = activity.findViewById(R.id.my_list);
		lv.performItemClick(row(0), 0, 0);
		assertEquals(3, MainMenu.menu_mode);
		assertEquals(View.VISIBLE, visibility(R.id.my_text2));
		// The text is the file name, a line holding one space, then the file's contents.
		assertEquals("a.txt\n \n1  00:00:01.000 (+00:00:01.000)\n",
				((TextView) activity.findViewById(R.id.my_text2)).getText().toString());
		closeTopRight();
		// Closing a file's text returns to the list, not to the main screen.
		assertEquals(2, MainMenu.menu_mode);
		assertEquals(View.INVISIBLE, visibility(R.id.my_text2));
		assertEquals(View.VISIBLE, visibility(R.id.my_list));
	}

	@Test
	public void deleteFromRow_removesFromListAndStorage() throws Exception {
		launch();
		writeFile("a.txt", "x");
		writeFile("b.txt", "y");
		openList();
		// Read before the click, since removing row 0 shifts this name to position 0.
		String other = MainMenu.adapter.getItem(1);
		// The click removes the name from the adapter at once; the file itself goes only on the
		// next timer step.
		row(0).findViewById(R.id.button_delete).performClick();
		assertEquals(other, MainMenu.adapter.getItem(0));
		assertEquals(1, MainMenu.adapter.getCount());
		// Once the list is laid out, the drawing thread's refresh must not touch it off the UI thread.
		mainLooper().idle();
		Bitmap b = Bitmap.createBitmap(240, 375, Bitmap.Config.ARGB_8888);
		draw(b);
		// A non-zero pixel shows a frame was drawn after the delete flags were set.
		assertNotEquals(0, b.getPixel(120, 200));
		tick();
		assertEquals(Arrays.asList(other), Arrays.asList(activity.fileList()));
	}

	@Test
	public void mailFromRow_sendsSubjectAndText() throws Exception {
		launch();
		// Gives resolveActivity an app that answers ACTION_SENDTO with a mailto scheme;
		// sendEmail_startsNothingWithoutMailApp shows that without one nothing starts.
		ComponentName mail = new ComponentName("mail.example", "mail.example.Compose");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
		writeFile("a.txt", "1  00:00:01.000 (+00:00:01.000)\n");
		openList();
		row(0).findViewById(R.id.button_mail).performClick();
		// Mailing happens on the timer step, not on the click.
		tick();
		Intent sent = nextStartedActivity();
		assertNotNull(sent);
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		// The subject is "Stopwatch " plus the name; the body has the same shape as the file
		// view's text.
		assertEquals("Stopwatch a.txt", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("a.txt\n \n1  00:00:01.000 (+00:00:01.000)\n", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settings_soundSkinRateProAndClose() throws Exception {
		launch();
		openSettings();
		assertEquals(4, MainMenu.menu_mode);
		assertEquals(View.INVISIBLE, visibility(R.id.my_text));
		assertTrue(MainMenu.mask_enable_sound);
		// Settings zones: (240, 148) toggles sound, (420, 385) picks skin 5, (240, 220) opens this
		// app's store page and (200, 507) the pro edition's.
		tap(240, 148);
		assertFalse(MainMenu.mask_enable_sound);
		tap(240, 148);
		assertTrue(MainMenu.mask_enable_sound);
		tap(420, 385);
		assertEquals(5, MainMenu.num_skin);
		assertTrue(near(MainMenu.mBackgroundImage.getPixel(5, 5), 0x4A148C));
		tap(240, 220);
		assertEquals("market://details?id=ua.org.allevio.v201403.stopwatch", nextStartedActivity().getDataString());
		tap(200, 507);
		assertEquals("market://details?id=ua.org.allevio.v201611.stopwatchpro", nextStartedActivity().getDataString());
		// Sound goes off again so the relaunch below can check that the choice was kept.
		tap(240, 148);
		closeTopRight();
		assertEquals(0, MainMenu.menu_mode);
		assertEquals(View.VISIBLE, visibility(R.id.my_text));
		// Leaving the app keeps both choices for the next launch.
		controller.pause().stop().destroy();
		launch();
		assertEquals(5, MainMenu.num_skin);
		assertFalse(MainMenu.mask_enable_sound);
	}

	@Test
	public void back_closesEachModeAndFinishesOnMain() throws Exception {
		launch();
		writeFile("a.txt", "x");
		openSave();
		activity.onBackPressed();
		assertEquals(0, MainMenu.menu_mode);
		assertEquals(View.INVISIBLE, visibility(R.id.my_edittext));
		openSettings();
		activity.onBackPressed();
		assertEquals(0, MainMenu.menu_mode);
		assertEquals(View.VISIBLE, visibility(R.id.my_text));
		openList();
		((ListView) activity.findViewById(R.id.my_list)).performItemClick(row(0), 0, 0);
		activity.onBackPressed();
		assertEquals(2, MainMenu.menu_mode);
		assertEquals(View.VISIBLE, visibility(R.id.my_list));
		// From the list, back returns to main; only on main with nothing open does back finish the
		// activity.
		activity.onBackPressed();
		assertEquals(0, MainMenu.menu_mode);
		assertEquals(View.INVISIBLE, visibility(R.id.my_list));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restart_keepsLogAndRunningStopwatchCounts() throws Exception {
		launch();
		// A surface destroyed and created again gets a new drawing thread. Robolectric's holder
		// gives no canvas, so each of these threads ends at its first frame.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Swallows the drawing threads' failure at their first frame, and the finally restores the
		// handler so later tests still see failures.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		try {
			view.surfaceCreated(view.getHolder());
			MainMenuView.CustomThread first = view.getThread();
			view.surfaceDestroyed(view.getHolder());
			view.surfaceCreated(view.getHolder());
			// Recreating the surface yields a new thread object.
			assertNotSame(first, view.getThread());
			view.surfaceDestroyed(view.getHolder());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		startStop();
		long started = MainMenu.start_time;
		MainMenu.current_time = 1000;
		lap();
		controller.pause().stop().destroy();
		// A new process: the statics start empty and the second activity reads what the first saved.
		MainMenu.select_start_stop_but = false;
		MainMenu.start_time = 0;
		MainMenu.current_time = 0;
		launch();
		assertTrue(MainMenu.select_start_stop_but);
		assertEquals(started, MainMenu.start_time);
		assertEquals("1  00:00:01.000 (+00:00:01.000)\n", log());
		Thread.sleep(50);
		draw(Bitmap.createBitmap(240, 375, Bitmap.Config.ARGB_8888));
		// A drawn frame sets current_time from the saved start, so it lies between the 50 ms slept
		// and the real time since that start.
		assertTrue(MainMenu.current_time >= 50);
		assertTrue(MainMenu.current_time <= System.currentTimeMillis() - started);
	}

	@Test
	public void drawing_boardRunningTimeStopButtonAndFlash() throws Exception {
		prefs().edit().putInt(MainMenu.PREF_NUM_SKIN, 0).commit();
		launch();
		MainMenu.select_start_stop_but = true;
		// 3723456 ms ago is 1 h 2 min 3.456 s, so the hour, minute and second units read 1, 2 and
		// 3.
		MainMenu.start_time = System.currentTimeMillis() - 3723456;
		// A lap press count of 3 makes the lap button flash, which the red level at (355, 170)
		// checks.
		MainMenu.delay_press_lap = 3;
		Bitmap b = Bitmap.createBitmap(480, 750, Bitmap.Config.ARGB_8888);
		draw(b);
		assertEquals(1, MainMenu.index_dig_time[1]);
		assertEquals(2, MainMenu.index_dig_time[3]);
		assertEquals(3, MainMenu.index_dig_time[5]);
		// Skin 0 fills the board around (240, 400) near 0x37474F.
		assertTrue(near(b.getPixel(240, 400), 0x37474F));
		// The big minutes and seconds digits in the blue set, the black stop button, the lap flash.
		assertTrue(count(b, 128, 46, 223, 109, 0x4FC3F7) > 100);
		assertTrue(count(b, 262, 46, 357, 109, 0x4FC3F7) > 100);
		assertTrue(near(b.getPixel(125, 160), 0x000000));
		int flash = b.getPixel(355, 170);
		assertTrue(Color.red(flash) > 0x60);
	}

	@Test
	public void drawing_settingsPanelChecksSoundAndSkin() throws Exception {
		launch();
		openSettings();
		// Gives the settings panel half a second of real time before the frame is drawn.
		Thread.sleep(500);
		Bitmap b = Bitmap.createBitmap(480, 750, Bitmap.Config.ARGB_8888);
		draw(b);
		assertEquals(19, MainMenu.num_frame_setting);
		assertTrue(count(b, 402, 128, 450, 165, 0x00E676) > 50);
		// Of the two skin boxes sampled, only this one carries the green check.
		assertTrue(count(b, 114, 424, 162, 461, 0x00E676) > 50);
		assertEquals(0, count(b, 38, 424, 86, 461, 0x00E676));
	}

	@Test
	public void clickSound_playsOnPressUnlessSoundOff() throws Exception {
		launch();
		startStop();
		// A press plays the next click player; with sound off, the second press leaves mpClick[1]
		// silent.
		assertTrue(MainMenu.mpClick[0].isPlaying());
		MainMenu.mask_enable_sound = false;
		startStop();
		assertFalse(MainMenu.mpClick[1].isPlaying());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void digitSplit_ofTimeAndOfLapIncrement() throws Exception {
		launch();
		MainMenu.current_time = 3723456;
		view.getThread().setSurfaceSize(view.getWidth(), view.getHeight());
		// 3723456 ms is 01:02:03.456, so the array holds hour, minute and second pairs, then three
		// millisecond digits.
		assertArrayEquals(new int[] {0, 1, 0, 2, 0, 3, 4, 5, 6}, MainMenu.index_dig_time);
		startStop();
		MainMenu.current_time = 3723456;
		lap();
		MainMenu.current_time = 45296789;
		lap();
		// 45296789 ms is 12:34:56.789; the increment 45296789 - 3723456 = 41573333 ms is
		// 11:32:53.333.
		assertTrue(log().startsWith("2  12:34:56.789 (+11:32:53.333)\n1  01:02:03.456 (+01:02:03.456)\n"));
	}

	@Test
	public void stoppedOnlyControls_andLapWhenStopped() throws Exception {
		launch();
		// Lap by touch or by volume down does nothing while stopped, and does not even start the
		// flash.
		lap();
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("", log());
		assertEquals(0, MainMenu.delay_press_lap);
		startStop();
		MainMenu.current_time = 1000;
		lap();
		// While running, reset, save, list and settings are ignored, so the mode and the log stay
		// as they were.
		reset();
		openSave();
		openList();
		openSettings();
		assertEquals(0, MainMenu.menu_mode);
		assertTrue(MainMenu.select_start_stop_but);
		assertEquals("1  00:00:01.000 (+00:00:01.000)\n", log());
	}

	@Test
	public void emptyName_savesNothingAndKeepsFrameOpen() throws Exception {
		launch();
		openSave();
		MainMenu.et1.setText("");
		tap(240, 232);
		assertEquals(1, MainMenu.menu_mode);
		// An empty name writes no file and leaves the save frame open.
		assertEquals(0, activity.fileList().length);
	}

	@Test
	public void heldVolumeKey_actsOnceAndOnlyOnMainScreen() throws Exception {
		launch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Repeat count 1 marks the auto-repeat of a held key, which is ignored.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 1));
		assertTrue(MainMenu.select_start_stop_but);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(MainMenu.select_start_stop_but);
		openSettings();
		// Outside the main screen, volume up does not start the stopwatch.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(MainMenu.select_start_stop_but);
	}

	@Test
	public void touches_blockedUntilTwoTicksAfterRelease() throws Exception {
		launch();
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		// A down on start/stop toggles at once; more downs are ignored until two ticks follow the
		// release.
		assertTrue(MainMenu.select_start_stop_but);
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		assertTrue(MainMenu.select_start_stop_but);
		touch(MotionEvent.ACTION_UP, 125, 220);
		tick();
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		assertTrue(MainMenu.select_start_stop_but);
		tick();
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		assertFalse(MainMenu.select_start_stop_but);
	}

	@Test
	public void pressFlash_countsDownWithTicks() throws Exception {
		launch();
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		// A press sets the flash count to 3; each tick lowers it by one and it stops at 0.
		assertEquals(3, MainMenu.delay_press_start);
		tick();
		assertEquals(2, MainMenu.delay_press_start);
		tick();
		tick();
		assertEquals(0, MainMenu.delay_press_start);
		tick();
		assertEquals(0, MainMenu.delay_press_start);
	}

	@Test
	public void sendEmail_startsNothingWithoutMailApp() throws Exception {
		launch();
		writeFile("a.txt", "x");
		openList();
		row(0).findViewById(R.id.button_mail).performClick();
		tick();
		// With no app resolving mailto, the mail step starts no activity.
		assertNull(nextStartedActivity());
	}
}
