package ua.org.allevio.v201403.stopwatch;

import java.util.TimerTask;

/**
 * Timer step of the main screen. The Timer calls run on its own thread, so the step is handed to
 * the UI thread, where it may start activities, delete files and share fields with onTouch.
 */
public class StepUpdaterMainMenu extends TimerTask {

	private MainMenu mMainMenu;

	public StepUpdaterMainMenu(MainMenu mainMenu) {
		mMainMenu = mainMenu;
	}

	@Override
	public void run() {
		mMainMenu.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMainMenu.StepMainMenu();
			}
		});
	}
}
