package ua.org.allevio.v201403.stopwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void launch() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ua.org.allevio.v201403.stopwatch/" + R.raw.double_click02), new ShadowMediaPlayer.MediaInfo(50, 0));
		ActivityController<MainMenu> c = Robolectric.buildActivity(MainMenu.class).setup();
		MainMenu a = c.get();
		MainMenuView v = a.findViewById(R.id.mainmenu_view);
		System.out.println("size " + v.getWidth() + "x" + v.getHeight() + " t=" + System.currentTimeMillis());
		c.pause().stop().destroy();
	}
}
