/*
 * Runs the main screen of a stopwatch as an Android activity whose buttons are regions of a custom
 * drawn view, matched as fractions of a 480 by 750 layout. Much of its state lives in public
 * static fields that other classes can read. onCreate restores settings, lap log and timing from
 * SharedPreferences. onResume rebuilds views, sounds, the background bitmap and a 100 ms timer,
 * and onPause tears them down and saves. Touches and volume keys start, stop, lap and reset the
 * count, adding formatted lap lines to buf, and menu_mode picks whose regions are tested: main,
 * save, file list, file text or settings.
 */
package ua.org.allevio.v201403.stopwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Registered as the touch listener of its own drawn view in onResume, so onTouch receives every
 * touch on that view.
 */
public class MainMenu extends Activity implements View.OnTouchListener {

	/**
	 * Created anew in each onResume and cancelled in onPause; a cancelled java.util.Timer cannot
	 * schedule again, so it is never reused.
	 */
	private Timer t_main_menu;
	private int delay_but_pressed;

	private TextView tv, tv2;
	
	/**
	 * File names shown by the load list; this same list object backs every adapter built in
	 * onResume, and readListFile3 refills it in place.
	 */
	private ArrayList<String> myStringArray1 = new ArrayList<String>();
	
	private ListView lv;
	
	public static boolean need_delete_show=false;
	
	private MainMenuView mCustomView;
	private MainMenuView.CustomThread mCustomThread;
	
	public static int mmx;
	public static int mmy;
	
	private int height_main_menu;
	private int width_main_menu;
	
	private int vektorXXdown;
	private int vektorYYdown;
	
	public static int vektorX_latch;
	public static int vektorXdown_latch;
	public static int vektorY_latch;
	public static int vektorYdown_latch;
	
	//время круга
	public static long current_lap = 0;
	/**
	 * Milliseconds between this lap and the previous one, current_lap minus last_lap; on the first
	 * lap after a reset last_lap is 0, so it equals current_lap.
	 */
	public static long increment_lap = 0;
	/**
	 * Wall-clock millisecond mark set on start to now minus current_time; loadPrefData restores it
	 * whether or not the stopwatch was running.
	 */
	public static long start_time = 0;
	/**
	 * Count of lap lines written since the last reset; the next line is numbered num_lap + 1.
	 */
	private int num_lap=0;
	/**
	 * Lap log, newest line first because each line is inserted at index 0; shown in tv, written to
	 * save files and persisted under PREF_BUF.
	 */
	private StringBuffer buf = new StringBuffer();
	/**
	 * Text of one stored file, headed by its name and a blank line; shown in tv2 and used as the
	 * e-mail body.
	 */
	private StringBuffer buf2 = new StringBuffer();
	
	public static int left_b;
	public static int top_b;

	/**
	 * Nine decimal digits of current_lap filled by SetTimeLap: tens of hours, hours, tens of
	 * minutes, minutes, tens of seconds, seconds, then hundreds, tens and units of milliseconds.
	 */
	private int[] lap_time = new int[9];
	/**
	 * Same nine-digit layout for increment_lap, filled by SetTimeIncrementLap.
	 */
	private int[] increment_lap_time = new int[9];
	
	 public static long start_time_frame = 0; // переменная времени перехода към новой форме 
	 //счетчик времени работы секундомера
	 public static long current_time = 0;
	 /**
	  * Same nine-slot shape as lap_time; onResume sets every slot to 0.
	  */
	 public static int[] index_dig_time = new int[9];
	 public static boolean needChangeTime = false; // булевская переменная необходимости восстановления времени 
	 
	 public static String delete_filename;
	 public static String send_mail_filename;
	 
	 public static int counter_rate=0;
	
	 public static int num_but_pressed;
	 
	 private InputMethodManager imm;
	 public static EditText et1;
	
	 /**
	  * True from an accepted press until two StepMainMenu calls after the finger lifts; while it
	  * is set, ACTION_DOWN is ignored, so one tap cannot fire twice. onResume clears it.
	  */
	 private boolean mask_key_down = false;
	 /**
	  * Set by the first KEY_DOWN of a volume key and cleared on its KEY_UP, so auto-repeated
	  * KEY_DOWN events while the key is held act only once.
	  */
	 private boolean mask_key_down_volume_key = false;
	
	 /**
	  * cnt_tim counts StepMainMenu calls after a finger lifts, but only while mask_enable_timer is
	  * set.
	  */
	 private int cnt_tim=0;
	 private boolean mask_enable_timer=false;
	 
	 private AdView adView;
	 
	 public static int x_current=0;
	 public static int y_current=0;
	 
	 public static int x_last=0;
	 public static int y_last=0;
	 
	 public static String datastring;
		 
	 static final private int NONE = 0; 
	 static final private int DOWN = 1;
	 static final private int MOVE = 2;
	 
	 /**
	  * Keys in the preference file that saveOpenLevels writes and loadPrefData reads; renaming one
	  * loses the value stored under the old key.
	  */
	 public static final String PREF_BUF = "prefbuf";
	 
	 public static final String PREF_LAST_LAP = "lastlap";
	
	 public static final String PREF_CURRENT_TIME = "currenttime";
	 public static final String PREF_START_STOP_BUT = "startstopbut";
	 
	 public static final String PREF_START_TIME = "starttime";
	 
	 public static final String PREF_NUM_LAP = "numlap";
	 
	 private String linkUrl2; 
	 
	 public static Bitmap mBackgroundImage;
	
	 public static UserCustomAdapter adapter;
	
	 public static Drawable mButSaveGold;
	
	 public static Drawable mButStopBlack;
	 public static Drawable mButStopGold;
	
	 public static Drawable mButStopOrange;
	 public static Drawable mButStopPink;
	
	 public static Drawable mSoundOff;
	
	 public static Drawable mPointsBlue;
	 public static Drawable mPointsOrange;
	 public static Drawable mPointsPink;
	 public static Drawable mPointsGrey;
	
	 /**
	  * Eleven images per colour: indexes 0 to 9 are the digits and index 10 is the blank image.
	  */
	 public static Drawable mDigitBlue[]=new Drawable[11];
	 public static Drawable mDigitPink[]=new Drawable[11];
	 public static Drawable mDigitOrange[]=new Drawable[11];
	 public static Drawable mDigitGrey[]=new Drawable[11];
	
	 public static Drawable mRamka2;
	 public static Drawable mBlack;
	
	 public static Drawable mRamka4a;
	 public static Drawable mRamka4b;
	 public static Drawable mRamka_sett;
	
	 public static Drawable mGalka;
	
	 public static Drawable mPelenaBrown;
	 public static Drawable mPelenaRoundPressKey;
	 public static Drawable mPelenaKvadratPressKey;
	
	 public static Bitmap bmImg = null;
	
	 public static boolean mask_enable_sound = true;

	 public static final String PREF_ENABLE_SOUND = "enablesound";

	 public static final String PREF_LANGUAGE = "language";

	 public static boolean enable_black_screen = false;

	public static final String PREF_RATE = "counterrate";
	public static boolean  need_send_mail = false;
	
	public static int delay_press_rate = 0; //блокировка кнопки для задержки двойного нажатия
	/**
	 * Each press counter is set to 3 by its button and lowered by one per StepMainMenu call until
	 * it reaches 0.
	 */
	public static int delay_press_start = 0; 
	public static int delay_press_lap = 0; 
	public static int delay_press_reset = 0; 
	public static int delay_press_save = 0; 
	public static int delay_press_load = 0; 
	public static int delay_press_setting = 0; 

	 public static final String PREF_NUM_SKIN = "numskin";
	 public static int num_skin;

	    /**
	     * True while the stopwatch is running; start/stop and volume up flip it, and reset, save,
	     * load and settings accept taps only while it is false.
	     */
	    public static boolean select_start_stop_but = false;

	    public static boolean need_delete = false;
	    
	    public static int num_frame_save = 0; 
    	public static int num_frame_load_list = 0;
    	public static int num_frame_setting = 0;
	    
    	public static boolean but_pressed = false;
    
	/**
	 * Screen whose touch regions are active: 0 main, 1 save, 2 file list, 3 file text, 4 settings;
	 * onResume sets 0.
	 */
	public static int menu_mode = 0;
    
    /*--------------------------------------------------------------*/
    
    public static MediaPlayer [] mpClick = new MediaPlayer[3];
	/**
	 * Index of the next player to start; every click site advances it and wraps past 2 back to 0.
	 */
	public static int num_sound=0;

    /**
     * Creates only the missing players, so calling it on every resume keeps any that stopSound has
     * not released.
     */
    private void initSound()
    {

	    if (mpClick[0] == null) {
	          mpClick[0] = MediaPlayer.create(this,R.raw.double_click02);
	          mpClick[0].setLooping(false);
	    }
	    if (mpClick[1] == null) {
	          mpClick[1] = MediaPlayer.create(this,R.raw.double_click02);
	          mpClick[1].setLooping(false);
	    }
	    if (mpClick[2] == null) {
	          mpClick[2] = MediaPlayer.create(this,R.raw.double_click02);
	          mpClick[2].setLooping(false);
	    }
	    
    }
    
    /**
     * Releases each player and nulls its slot, which lets initSound recreate it and makes the null
     * checks before start skip released slots.
     */
    private void stopSound()
    {

	if (mpClick[0] != null) {
	    mpClick[0].stop();
	    mpClick[0].release();
	    mpClick[0] = null;
	}  
	

	if (mpClick[1] != null) {
	    mpClick[1].stop();
	    mpClick[1].release();
	    mpClick[1] = null;
	}  
	

	if (mpClick[2] != null) {
	    mpClick[2].stop();
	    mpClick[2].release();
	    mpClick[2] = null;
	}
	
    }
    
	
    /*--------------------------------------------------------------*/
	
    public static boolean changed_background = false;
    public static int language=0;
    /**
     * Time of the previous lap in milliseconds; a lap stores current_lap here only after computing
     * increment_lap, so those two steps must keep their order.
     */
    public static long last_lap=0;
	
	/**
	 * Commits each value on its own, which means ten synchronous writes. If the process dies
	 * partway, the stored values can be partly old and partly new. This runs after every start,
	 * stop, lap and reset, and on pause.
	 */
	private void saveOpenLevels() {
	    // Uses the same preference file name as loadPrefData; both must match for the values to
	    // round-trip.
	    SharedPreferences savePref = 
		getSharedPreferences("ua.org.allevio.v201403.stopwatch", MODE_PRIVATE);
	    savePref.edit().putInt(PREF_NUM_SKIN, num_skin).commit();
	    savePref.edit().putInt(PREF_RATE, counter_rate).commit();
	    savePref.edit().putInt(PREF_LANGUAGE, language).commit();
	    savePref.edit().putBoolean(PREF_ENABLE_SOUND, mask_enable_sound).commit();
	    savePref.edit().putBoolean(PREF_START_STOP_BUT, select_start_stop_but).commit();
	    savePref.edit().putInt(PREF_NUM_LAP, num_lap).commit();
	    savePref.edit().putLong(PREF_START_TIME, start_time).commit();
	    savePref.edit().putLong(PREF_LAST_LAP, last_lap).commit();
	    // The whole lap log is stored as one string, and loadPrefData puts it back into buf.
	    savePref.edit().putString(PREF_BUF, buf.toString()).commit();
	    savePref.edit().putLong(PREF_CURRENT_TIME, current_time).commit();
	    
	}
	
	private void loadPrefData() { // получение значение из preferences
	    SharedPreferences savePref=
		getSharedPreferences("ua.org.allevio.v201403.stopwatch", MODE_PRIVATE);
	    // Defaults apply on first run: skin 1, sound on, stopped, zero counts and an empty log.
	    num_skin = savePref.getInt(PREF_NUM_SKIN, 1); 
	    counter_rate = savePref.getInt(PREF_RATE, 0); 
	    language = savePref.getInt(PREF_LANGUAGE, 0); 
	    mask_enable_sound = savePref.getBoolean(PREF_ENABLE_SOUND, true);
	    select_start_stop_but = savePref.getBoolean(PREF_START_STOP_BUT, false);
	    num_lap = savePref.getInt(PREF_NUM_LAP, 0);
	    start_time = savePref.getLong(PREF_START_TIME, 0);
	    last_lap = savePref.getLong(PREF_LAST_LAP, 0);

	    // buf is emptied before the stored text is inserted, so repeated loads do not stack
	    // copies.
	    buf.delete(0, buf.length());
	    String temp_st = savePref.getString(PREF_BUF, "");
	    buf.insert(0, temp_st);
	    // While running, current_time keeps its in-memory value and is not read from storage;
	    // start_time, restored above, still holds the wall-clock mark set at start.
	    if (select_start_stop_but == false)
	        current_time = savePref.getLong(PREF_CURRENT_TIME, 0);
	    
	}
	
	
	/**
	 * Recycles the background bitmap but leaves the reference set, so it must not be drawn
	 * afterwards.
	 */
	private void deleteBitmaps() {
		 if (mBackgroundImage != null){
			 mBackgroundImage.recycle();
		 }
		
	 }
	
	/*
	 * Инициализация изображений
	 * */
	private void createDrawable() {
		
		// Fills the public static drawables on each onCreate; they are shared through static
		// fields rather than passed to the view.
		mButSaveGold = getResources().getDrawable(R.drawable.key_save);
		
		mButStopGold = getResources().getDrawable(R.drawable.key_stop);
		
		mButStopBlack = getResources().getDrawable(R.drawable.key_stop2);
		
		mButStopOrange = getResources().getDrawable(R.drawable.key_stop3);
		mButStopPink = getResources().getDrawable(R.drawable.key_stop4);
		
		mRamka2 = getResources().getDrawable(R.drawable.ramka2);		
		mBlack = getResources().getDrawable(R.drawable.black);
		
		mRamka4a = getResources().getDrawable(R.drawable.ramka4a);
		
		mRamka4b = getResources().getDrawable(R.drawable.ramka4b);			
		mRamka_sett = getResources().getDrawable(R.drawable.ramka5);
		
		mGalka = getResources().getDrawable(R.drawable.galka);
		
	    mPelenaBrown =  getResources().getDrawable(R.drawable.black_70);
	    mPelenaRoundPressKey = getResources().getDrawable(R.drawable.pelena_round_press);
	    mPelenaKvadratPressKey = getResources().getDrawable(R.drawable.pelena_kvadrat_press);
				
		// символы для отображения чесов минут секунд
		mDigitBlue[0] = getResources().getDrawable(R.drawable.dig_0);
		mDigitBlue[1] = getResources().getDrawable(R.drawable.dig_1);
		mDigitBlue[2] = getResources().getDrawable(R.drawable.dig_2);
		mDigitBlue[3] = getResources().getDrawable(R.drawable.dig_3);
		mDigitBlue[4] = getResources().getDrawable(R.drawable.dig_4);
		mDigitBlue[5] = getResources().getDrawable(R.drawable.dig_5);
		mDigitBlue[6] = getResources().getDrawable(R.drawable.dig_6);
		mDigitBlue[7] = getResources().getDrawable(R.drawable.dig_7);
		mDigitBlue[8] = getResources().getDrawable(R.drawable.dig_8);
		mDigitBlue[9] = getResources().getDrawable(R.drawable.dig_9);
		// Index 10 holds the blank image in all four colour sets.
		mDigitBlue[10] = getResources().getDrawable(R.drawable.blank);
		
		
		mDigitGrey[0] = getResources().getDrawable(R.drawable.dig_0_grey);
		mDigitGrey[1] = getResources().getDrawable(R.drawable.dig_1_grey);
		mDigitGrey[2] = getResources().getDrawable(R.drawable.dig_2_grey);
		mDigitGrey[3] = getResources().getDrawable(R.drawable.dig_3_grey);
		mDigitGrey[4] = getResources().getDrawable(R.drawable.dig_4_grey);
		mDigitGrey[5] = getResources().getDrawable(R.drawable.dig_5_grey);
		mDigitGrey[6] = getResources().getDrawable(R.drawable.dig_6_grey);
		mDigitGrey[7] = getResources().getDrawable(R.drawable.dig_7_grey);
		mDigitGrey[8] = getResources().getDrawable(R.drawable.dig_8_grey);
		mDigitGrey[9] = getResources().getDrawable(R.drawable.dig_9_grey);
		mDigitGrey[10] = getResources().getDrawable(R.drawable.blank);

		
		mDigitOrange[0] = getResources().getDrawable(R.drawable.dig_0_orange);
		mDigitOrange[1] = getResources().getDrawable(R.drawable.dig_1_orange);
		mDigitOrange[2] = getResources().getDrawable(R.drawable.dig_2_orange);
		mDigitOrange[3] = getResources().getDrawable(R.drawable.dig_3_orange);
		mDigitOrange[4] = getResources().getDrawable(R.drawable.dig_4_orange);
		mDigitOrange[5] = getResources().getDrawable(R.drawable.dig_5_orange);
		mDigitOrange[6] = getResources().getDrawable(R.drawable.dig_6_orange);
		mDigitOrange[7] = getResources().getDrawable(R.drawable.dig_7_orange);
		mDigitOrange[8] = getResources().getDrawable(R.drawable.dig_8_orange);
		mDigitOrange[9] = getResources().getDrawable(R.drawable.dig_9_orange);
		mDigitOrange[10] = getResources().getDrawable(R.drawable.blank);
		
		
		mDigitPink[0] = getResources().getDrawable(R.drawable.dig_0_pink);
		mDigitPink[1] = getResources().getDrawable(R.drawable.dig_1_pink);
		mDigitPink[2] = getResources().getDrawable(R.drawable.dig_2_pink);
		mDigitPink[3] = getResources().getDrawable(R.drawable.dig_3_pink);
		mDigitPink[4] = getResources().getDrawable(R.drawable.dig_4_pink);
		mDigitPink[5] = getResources().getDrawable(R.drawable.dig_5_pink);
		mDigitPink[6] = getResources().getDrawable(R.drawable.dig_6_pink);
		mDigitPink[7] = getResources().getDrawable(R.drawable.dig_7_pink);
		mDigitPink[8] = getResources().getDrawable(R.drawable.dig_8_pink);
		mDigitPink[9] = getResources().getDrawable(R.drawable.dig_9_pink);	
		mDigitPink[10] = getResources().getDrawable(R.drawable.blank);
		
		mPointsBlue	= getResources().getDrawable(R.drawable.point);
		mPointsOrange = getResources().getDrawable(R.drawable.point_orange);
		mPointsPink = getResources().getDrawable(R.drawable.point_pink);
		mPointsGrey = getResources().getDrawable(R.drawable.point_grey);
		
		mSoundOff	= getResources().getDrawable(R.drawable.sound_off);
		

		mBlack = getResources().getDrawable(R.drawable.black);
	}		

	/*
	 *Устанавливает инкрементное значение времени круга
	 */
	private void SetTimeIncrementLap() {
	    int temp1 = 0;
	    int temp2 = 0;
	    int temp3 = 0;
	    int temp4 = 0;
	    int temp5 = 0;
	    int temp6 = 0;
	    int temp7 = 0;
	    int temp8 = 0;
	    int temp9 = 0;
	
	    increment_lap_time[0] = 0;
	    increment_lap_time[1] = 0;
	    increment_lap_time[2] = 0;
	    increment_lap_time[3] = 0;
	    increment_lap_time[4] = 0;
	    increment_lap_time[5] = 0;
	    increment_lap_time[6] = 0;
	    increment_lap_time[7] = 0;
	    increment_lap_time[8] = 0;
	
	    long temp_long = 0;
	
	    temp_long = increment_lap;
	
	    // Each guard only skips a division whose quotient would be 0; the value is cast to int
	    // before dividing, so the input must stay within int range.
	    if (temp_long > 35999999){
	        temp1 = (int)temp_long / 36000000;
	        temp_long -= 36000000 * temp1;
	    }
	    if (temp_long > 3599999){
	        temp2 = (int)temp_long / 3600000;
	        temp_long -= 3600000 * temp2;
	    }
	    if (temp_long > 599999){
	        temp3 = (int)temp_long / 600000;
	        temp_long -= 600000 * temp3;
	    }
	    if (temp_long > 59999){
	        temp4 = (int)temp_long / 60000;
	        temp_long -= 60000 * temp4;
	    }
	    if (temp_long > 9999){
	        temp5 = (int)temp_long / 10000;
	        temp_long -= 10000 * temp5;
	    }
	    if (temp_long > 999){
	        temp6 = (int)temp_long / 1000;
	        temp_long -= 1000 * temp6;
	    }
	    if (temp_long > 99){
	        temp7 = (int)temp_long / 100;
	        temp_long -= 100 * temp7;
	    }
	    if (temp_long > 9){
	        temp8 = (int)temp_long / 10;
	        temp_long -= 10 * temp8;
	    }
	
	 // What remains after the tens step is below 10, the units of milliseconds.
	 temp9 = (int)temp_long;
	
	    increment_lap_time[0] = temp1;
	    increment_lap_time[1] = temp2;
	    increment_lap_time[2] = temp3;
	    increment_lap_time[3] = temp4;
	    increment_lap_time[4] = temp5;
	    increment_lap_time[5] = temp6;
	    increment_lap_time[6] = temp7;
	    increment_lap_time[7] = temp8;
	    increment_lap_time[8] = temp9;
	}
	
	
	/**
	 * Same decomposition applied to current_lap into lap_time. For 3,723,456 ms: the hours step
	 * gives 1 and leaves 123,456, minutes give 2 and leave 3,456, seconds give 3 and leave 456, so
	 * the digits are 0,1,0,2,0,3,4,5,6, printed 01:02:03.456.
	 */
	private void SetTimeLap() {
	
	    int temp1 = 0;
	    int temp2 = 0;
	    int temp3 = 0;
	    int temp4 = 0;
	    int temp5 = 0;
	    int temp6 = 0;
	    int temp7 = 0;
	    int temp8 = 0;
	    int temp9 = 0;
	
	    lap_time[0] = 0;
	    lap_time[1] = 0;
	    lap_time[2] = 0;
	    lap_time[3] = 0;
	    lap_time[4] = 0;
	    lap_time[5] = 0;
	    lap_time[6] = 0;
	    lap_time[7] = 0;
	    lap_time[8] = 0;
	
	    long temp_long = 0;
	
	    temp_long = current_lap;
	
	    if (temp_long > 35999999){
	        temp1 = (int)temp_long / 36000000;
	        temp_long -= 36000000 * temp1;
	    }
	    if (temp_long > 3599999){
	        temp2 = (int)temp_long / 3600000;
	        temp_long -= 3600000 * temp2;
	    }
	    if (temp_long > 599999){
	        temp3 = (int)temp_long / 600000;
	        temp_long -= 600000 * temp3;
	    }
	    if (temp_long > 59999){
	        temp4 = (int)temp_long / 60000;
	        temp_long -= 60000 * temp4;
	    }
	    if (temp_long > 9999){
	        temp5 = (int)temp_long / 10000;
	        temp_long -= 10000 * temp5;
	    }
	    if (temp_long > 999){
	        temp6 = (int)temp_long / 1000;
	        temp_long -= 1000 * temp6;
	    }
	    if (temp_long > 99){
	        temp7 = (int)temp_long / 100;
	        temp_long -= 100 * temp7;
	    }
	    if (temp_long > 9){
	        temp8 = (int)temp_long / 10;
	        temp_long -= 10 * temp8;
	    }
	
	 temp9 = (int)temp_long;
	
	    lap_time[0] = temp1;
	    lap_time[1] = temp2;
	    lap_time[2] = temp3;
	    lap_time[3] = temp4;
	    lap_time[4] = temp5;
	    lap_time[5] = temp6;
	    lap_time[6] = temp7;
	    lap_time[7] = temp8;
	    lap_time[8] = temp9;
	}
	
	/**
	 * Runs once per activity instance: it restores stored state and loads drawables, while views,
	 * sounds and the timer are built in onResume each time the activity returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    // Keeps the display on while this window is visible, so a running count stays on screen.
	    getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    loadPrefData();

	    // Ties the volume controls to the music stream, which is the default stream of the click
	    // players.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	  
	    createDrawable();
	}
	
	@Override
	public void onStart() {
	        super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	 public void onDestroy() {
	    	adView.destroy();
	    	super.onDestroy();
	 }
	 /**
	  * Undoes onResume: the timer is cancelled and purged, the drawing thread paused, the surface
	  * torn down and the background recycled, so onResume must rebuild all of them.
	  */
	 @Override
	 protected void onPause() {
	    	adView.pause();
	    	super.onPause();
	    	t_main_menu.cancel();
	    	t_main_menu.purge();
	    	// Keeps the sound and skin chosen in the settings when the app is left.
	    	saveOpenLevels();
	    	
	    	mCustomView.getThread().pause();
	    	
	    	mCustomView.surfaceDestroyed(null);
	    	
	    	 if (mBackgroundImage != null){
		          mBackgroundImage.recycle();
		     }
	 }
	
	/*
	 * обработка отжатия продолжительного нажатия волюм кнопок
	 */
	 @Override
	 public boolean onKeyUp (int keyCode, KeyEvent event){
	        // Volume key releases only clear the repeat guard and are consumed; all other keys go
	        // to the default handling.
	        boolean result = true;
	        switch (keyCode){
	 
	        case KeyEvent.KEYCODE_VOLUME_UP:
	         mask_key_down_volume_key = false;
	        break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	         mask_key_down_volume_key = false;
	        break;
	 
	        default:
	        	result = super.onKeyUp(keyCode, event);
	        break;
	        }
	        return result;
	       }
	
	 /*
	  * обработка продолжительного нажатия волюм кнопок
	  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 
	     // Stays true for both volume keys in every menu_mode, so they never reach super and their
	     // default handling is skipped; only other keys fall through.
	     boolean result = true;
	     switch (keyCode){
	 
	     case KeyEvent.KEYCODE_VOLUME_UP:
	 
		  // Volume up acts like the start/stop button, only on the main screen and once per press:
		  // stopping records a final lap line, starting resumes from current_time.
		  if (menu_mode==0)
		     if (mask_key_down_volume_key==false) {
			 mask_key_down_volume_key=true;
 
			 if (mask_enable_sound) {
			     if (mpClick[num_sound] != null) {
				 mpClick[num_sound].start();
			     }
			     num_sound++;
			     if (num_sound>2)
				 num_sound=0;
			 }

			 delay_press_start = 3;

	    // Stopping runs the same steps as a lap, so the last lap line shows the time at stop.
	    if (select_start_stop_but) {
                select_start_stop_but = false;
                current_lap = current_time;
                increment_lap = current_lap - last_lap;
                last_lap = current_lap;
                SetTimeLap();
                SetTimeIncrementLap();
                // Builds for example "2  01:03:20.000 (+00:01:16.544)": lap number, two spaces,
                // total as HH:MM:SS.mmm, then the increment in brackets.
                String str = Integer.toString(num_lap+1) + "  " + Integer.toString(lap_time[0]) + Integer.toString(lap_time[1]) + ":" + Integer.toString(lap_time[2]) + Integer.toString(lap_time[3]) + ":" + Integer.toString(lap_time[4]) + Integer.toString(lap_time[5]) + "." + Integer.toString(lap_time[6]) + Integer.toString(lap_time[7]) + Integer.toString(lap_time[8]) + " (+" + Integer.toString(increment_lap_time[0]) + Integer.toString(increment_lap_time[1]) + ":" + Integer.toString(increment_lap_time[2]) + Integer.toString(increment_lap_time[3]) + ":" + Integer.toString(increment_lap_time[4]) + Integer.toString(increment_lap_time[5]) + "." + Integer.toString(increment_lap_time[6]) + Integer.toString(increment_lap_time[7]) + Integer.toString(increment_lap_time[8]) + ")";
                // Inserted at index 0 so the newest lap is on top; scrollTo(0, 0) below brings it
                // into view.
                buf.insert(0, str+"\n");               
                tv.setText(buf);
                num_lap++;
                tv.scrollTo(0, 0);
                saveOpenLevels();
            } else { 
                select_start_stop_but = true;
                // Example: stopped at current_time 5,000 and started at wall time 1,000,000 gives
                // start_time 995,000, so now minus start_time is 5,000 at that moment and the
                // count resumes instead of restarting.
                start_time = System.currentTimeMillis() - current_time;
                saveOpenLevels();
            }  
		     }
		     break;
		     
	     // Volume down records a lap only while running; when stopped, the key is still consumed
	     // and does nothing.
	     case KeyEvent.KEYCODE_VOLUME_DOWN:
		  
		  if (menu_mode==0) {
		     if (mask_key_down_volume_key==false) {
			  mask_key_down_volume_key=true;
				    
			     if (select_start_stop_but) {
                    
			   if (mask_enable_sound) {
			       if (mpClick[num_sound] != null) {
				   mpClick[num_sound].start();
			       }
			       num_sound++;
			       if (num_sound>2)
				    num_sound=0;
			   }

			  delay_press_lap = 3;
              
			   	 current_lap = current_time;
					                
                                increment_lap = current_lap - last_lap;

                                last_lap = current_lap;
                                SetTimeLap();
                                SetTimeIncrementLap();
                                String str = Integer.toString(num_lap+1) + "  " + Integer.toString(lap_time[0]) + Integer.toString(lap_time[1]) + ":" + Integer.toString(lap_time[2]) + Integer.toString(lap_time[3]) + ":" + Integer.toString(lap_time[4]) + Integer.toString(lap_time[5]) + "." + Integer.toString(lap_time[6]) + Integer.toString(lap_time[7]) + Integer.toString(lap_time[8]) + " (+" + Integer.toString(increment_lap_time[0]) + Integer.toString(increment_lap_time[1]) + ":" + Integer.toString(increment_lap_time[2]) + Integer.toString(increment_lap_time[3]) + ":" + Integer.toString(increment_lap_time[4]) + Integer.toString(increment_lap_time[5]) + "." + Integer.toString(increment_lap_time[6]) + Integer.toString(increment_lap_time[7]) + Integer.toString(increment_lap_time[8]) + ")";
                               buf.insert(0, str+"\n");
                                tv.setText(buf);
                                num_lap++;
                                tv.scrollTo(0, 0);                  
                                saveOpenLevels();
                        }  
		  }
		 }

		  break;
	 
	     default:
	        result = super.onKeyDown(keyCode, event);
	       break;
	     }
	     return result;
	    }
	
	 /*
	  * отправка информации в виде текста на e-mail
	  */
	 public void sendEmail(String subject) {
	     // ACTION_SENDTO with a bare mailto: URI limits the choice to e-mail apps; the body is
	     // whatever buf2 holds, which StepMainMenu fills just before calling.
	     Intent intent = new Intent(Intent.ACTION_SENDTO);
	     intent.setData(Uri.parse("mailto:")); // only email apps should handle this
	     intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"someone@mail.example"});
	     intent.putExtra(Intent.EXTRA_SUBJECT, "Stopwatch " + subject);
	     intent.putExtra(Intent.EXTRA_TEXT, buf2.toString());
	     // startActivity throws ActivityNotFoundException when no app matches, so the mail is
	     // skipped quietly instead.
	     if (intent.resolveActivity(getPackageManager()) != null) {
	         startActivity(intent);
	     }
	 }
	 
	 /*
	  * Обработка нажатия аппаратной кнопки "Н-З"
	  */
	 @Override
	public void onBackPressed() {
	       
	  // On the main screen Back closes the activity after releasing the sounds and recycling the
	  // background; elsewhere it steps back one level: save and file list to main, file text to
	  // file list, settings to main.
	  if (menu_mode==0) { 
	      
	     mask_key_down = true;
 
	     stopSound();
	     deleteBitmaps();
	      enable_black_screen = true;

	    finish();  
		  
	  } else {
		if (menu_mode==1) { // save frame
		   if (mask_enable_sound)
			{
				if (mpClick != null)
					mpClick[0].start();				
			}
		   
			menu_mode=0;
			
			start_time_frame = System.currentTimeMillis();
			
			// Hides the keyboard before the name field disappears; the banner, hidden when the
			// save screen opened, comes back one second later.
			imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
			et1.setVisibility(View.INVISIBLE);
			adView.postDelayed(new Runnable() {
			    @Override
			    public void run() {
				adView.setVisibility(View.VISIBLE);
			    }
			}, 1000);
			
		} else 
			if (menu_mode==2) {
				if (mask_enable_sound) //загрузка
				{
					if (mpClick != null)
						mpClick[0].start();			
				}					
				menu_mode=0;
				num_frame_load_list = 0;
				lv.setVisibility(View.INVISIBLE);
				start_time_frame = System.currentTimeMillis();
				tv.setVisibility(View.VISIBLE);
			} else 
				if (menu_mode==3) {
					if (mask_enable_sound)
					{
						if (mpClick != null)
							mpClick[0].start();
					}					
					// Going back from a file's text returns to the list without rereading the
					// files, and tv stays hidden.
					menu_mode=2;
					tv2.setVisibility(View.INVISIBLE);
					lv.setVisibility(View.VISIBLE);
			} else 
				if (menu_mode==4) { // setting
					
					if (mask_enable_sound)
					{
						if (mpClick != null)
							mpClick[0].start();
					}					
					menu_mode=0;
					num_frame_setting=0;
					start_time_frame = System.currentTimeMillis();
					tv.setVisibility(View.VISIBLE);
			}
	  }
	}	

	
	/**
	 * Rebuilds what onPause tore down. setContentView runs on each resume, so tv, tv2, lv, et1 and
	 * adView are new view objects each time and must be looked up again before use.
	 */
	@Override
	public void onResume() {

		super.onResume();
	
		menu_mode = 0;
		but_pressed = false;
		
		for (int i=0;i<9;i++)
		    index_dig_time[i]=0;
	
		initSound();
		
		setContentView(R.layout.main2);

		tv = (TextView) findViewById(R.id.my_text);
		tv.setMovementMethod(new ScrollingMovementMethod());                                            
		// Puts the lap log into the new text view; an empty log leaves the layout's own text.
		if (buf.length()>0)
			tv.setText(buf);
		
		tv2 = (TextView) findViewById(R.id.my_text2);
		tv2.setMovementMethod(new ScrollingMovementMethod());
		
		lv = (ListView) findViewById(R.id.my_list);
	
		adapter = new UserCustomAdapter(this,
		R.layout.custom_list3, myStringArray1);

		lv.setAdapter(adapter);
		
		// Tapping a file opens it as screen 3: buf2 is cleared, then readFromFile fills it with
		// the name, a blank line and the file's lines.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
                                        if (mask_enable_sound) {	
                                            if (mpClick[num_sound] != null) {
                                        	mpClick[num_sound].start();
                                            }
                                            num_sound++;
                                            if (num_sound>2)
                                        	num_sound=0;
                                        }
					
					menu_mode = 3;
						
					tv2.setVisibility(View.VISIBLE);
					lv.setVisibility(View.INVISIBLE);
					
					buf2.delete( 0, buf2.length() );
					
					
					// position indexes myStringArray1, the list the adapter shows, so that list
					// must not change between display and tap without notifyDataSetChanged.
					String filename = myStringArray1.get(position);
					readFromFile(filename);
					
					tv2.setText(buf2);	
					tv2.scrollTo(0, 0);
			}
		});		
		
		et1=(EditText)findViewById(R.id.my_edittext); 
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		
	    mask_key_down=false;
	    
		// Fires first at once and then every 100 ms at a fixed rate; the task is built with this
		// activity.
		t_main_menu =  new Timer();
       t_main_menu.scheduleAtFixedRate(new StepUpdaterMainMenu(this), 0, 100);
      
       cnt_tim = 0;
       
       adView=(AdView)findViewById(R.id.banner2View);
       AdRequest adRequest = new AdRequest.Builder().build();
 	     
	       // Start loading the ad.
       adView.loadAd(adRequest);

	    mCustomView = (MainMenuView)findViewById(R.id.mainmenu_view);
	    mCustomView.setOnTouchListener(this);
	    mCustomThread = mCustomView.getThread();
	    
	    mCustomThread.doStart();
	    
	    enable_black_screen = true;
	    
	    Resources res = getResources();
	    
	    // Decodes skin a first, then for num_skin 0 to 5 recycles it and decodes that skin's
	    // image; any other num_skin keeps skin a. Example: num_skin 3 ends with background_d.
	    mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_a); 
	    	
	    if (num_skin == 0) {	 
		if (mBackgroundImage != null){
			mBackgroundImage.recycle();
		}
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_a); 
	    }
	    
	    if (num_skin == 1) {	    
	  	if (mBackgroundImage != null){
		    mBackgroundImage.recycle();
	  	}

	  	mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_b); 
	    }

	    if (num_skin == 2) {	    
	  	if (mBackgroundImage != null){
	  	    mBackgroundImage.recycle();
	  	}

	  	mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_c); 
	    }
	    
	    if (num_skin == 3) {
		if (mBackgroundImage != null) {
		    mBackgroundImage.recycle();
		}
		
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_d);
	    }
	
	    if (num_skin == 4) {
	        if (mBackgroundImage != null) {
	            mBackgroundImage.recycle();
	        }
		
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_e);
	    }	    
	    
	    if (num_skin == 5) {
	        if (mBackgroundImage != null) {
	            mBackgroundImage.recycle();
	        }
		
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_f);
	    }	
        
	        // enable_black_screen is true while the bitmap is replaced and false after;
	        // changed_background marks that a new bitmap is in place.
	        enable_black_screen = false;
	 		
	        changed_background = true;
	}

	/**
	 * With MODE_PRIVATE, a file with the same name is overwritten. Returns false when the
	 * name is refused or the write fails, so the caller keeps the save screen open.
	 */
	private boolean writeToFile(String fileName) {        
	    // Any Throwable, not only an IOException, ends in a false result.
	    try {
		OutputStreamWriter out =
		    new OutputStreamWriter(openFileOutput(fileName, MODE_PRIVATE));
		out.write(buf.toString());
		// close flushes the writer; the text uses the platform default charset, the same one
		// readFromFile reads with.
		out.close();

	} catch (Throwable t) {
		return false;
	}
	    return true;
	}
	
	/**
	 * Lists every file in the app's private files directory, not only .txt saves, replacing what
	 * myStringArray1 held before.
	 */
	private void readListFile3()
	{

	    	String[] filelist = fileList();
	    	myStringArray1.clear();
		if (filelist != null)
			for (int i = 0; i < filelist.length; i++) {
	        	myStringArray1.add(filelist[i]);
			}
	}
	
	/**
	 * Appends to buf2 without clearing it, so both callers clear it first. Errors are swallowed: a
	 * missing or unreadable file shows only the name header plus any lines read before the
	 * failure.
	 */
	private void readFromFile(String fileName) {        

		buf2.append(fileName+"\n");
		buf2.append(" \n");
		
		try {
			
			InputStream in = openFileInput(fileName);
		
			if (in != null) {
				InputStreamReader streamReader = new InputStreamReader(in);
				BufferedReader reader = new BufferedReader(streamReader);
						
				String str = "";
				// readLine strips line ends, so each line gets its \n back.
				while((str = reader.readLine()) != null) {
					buf2.append(str+"\n");
				}

			in.close();
			}
		} catch (FileNotFoundException e) {
		} catch (Throwable t) {
		}                    
	}
	/*
	 * Обработка сенсорного нажатия
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		    
		    // ACTION_MASK removes the pointer index, so a second finger's press stays
		    // ACTION_POINTER_DOWN and falls to default. Regions are fractions of the view size
		    // with multiply before divide: on a 1080 by 1920 view the reset button spans y 1587 to
		    // 1868 and x 22 to 270. Returning true keeps the rest of each gesture coming here.
		    switch (event.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN: {
				
			if	(mask_key_down == false)
			{            	
			     // Only the press point is tested; where the finger lifts is never checked.
			     vektorXXdown = (int)event.getX(0);
			     vektorYYdown = (int)event.getY(0);
			
			     // The size is read at each press, so the regions follow the view's current
			     // layout.
			     height_main_menu = mCustomView.getHeight();	
			     width_main_menu = mCustomView.getWidth();
			     
	  	    // menu_mode is tested once per press; a handler that switches screens does not make
	  	    // the new screen's regions run for the same touch.
	  	    if(menu_mode == 0) 
	   	{ 
			//reset
			if (((vektorYYdown>height_main_menu*620/750)) && ((vektorYYdown<height_main_menu*730/750)) && ((vektorXXdown>width_main_menu*10/480)) && ((vektorXXdown<width_main_menu*120/480))){	
				
			    // Reset works only while stopped; it zeroes the time and laps, empties the log and
			    // saves at once.
			    if (select_start_stop_but==false)
				{				    
					mask_key_down = true;
				    
	    if (mask_enable_sound) {
				if (mpClick[num_sound] != null) {
					mpClick[num_sound].start();
				}
				num_sound++;
				if (num_sound>2) {
					num_sound=0;
				}
			    }
				
					delay_press_reset = 3;  
					
					current_time = 0;
					current_lap = 0;
					last_lap = 0;

					buf.delete(0, buf.length());
					
					tv.setText(buf);
					
					num_lap=0;
					tv.scrollTo(0, 0);
					
					needChangeTime = true;
					
					saveOpenLevels();
				}
			}

			//save
			if (((vektorYYdown>height_main_menu*620/750)) && ((vektorYYdown<height_main_menu*730/750)) && ((vektorXXdown>width_main_menu*125/480)) && ((vektorXXdown<width_main_menu*237/480))){
				
				// Only while stopped, opening the save screen hides the banner at once and shows
				// the name field and keyboard one second later.
				if (select_start_stop_but==false)
				{
				      mask_key_down = true;
			
				if (mask_enable_sound) {
					if (mpClick[num_sound] != null) {
						mpClick[num_sound].start();
					}
					num_sound++;
					if (num_sound>2) {
						num_sound=0;
					}
				    }
				
				delay_press_save = 3; 

			menu_mode=1; 
					
			start_time_frame = System.currentTimeMillis();
					
			num_frame_save=0;
			
			adView.setVisibility(View.GONE);	
					
			et1.postDelayed(new Runnable() {
			    @Override
			    public void run() {	
				et1.setVisibility(View.VISIBLE);
				imm.showSoftInput(et1, InputMethodManager.SHOW_IMPLICIT);

			    }
			}, 1000);
			
				}
			}

			//load
			if (((vektorYYdown>height_main_menu*620/750)) && ((vektorYYdown<height_main_menu*730/750)) && ((vektorXXdown>width_main_menu*240/480)) && ((vektorXXdown<width_main_menu*350/480))){
							    
			    // Load shows the stored files in lv in place of tv; readListFile3 must run before
			    // notifyDataSetChanged so the adapter sees the new names.
			    if (select_start_stop_but==false) 
				{
					mask_key_down = true;
				    
				    if (mask_enable_sound) {
					if (mpClick[num_sound] != null) {
						mpClick[num_sound].start();
					}
					num_sound++;
					if (num_sound>2) {
						num_sound=0;
					}
				    }
				
					delay_press_load = 3; 
					tv.setVisibility(View.INVISIBLE);
						
					menu_mode = 2;
					start_time_frame = System.currentTimeMillis();
						
					num_frame_load_list=19;
					
					
					lv.setVisibility(View.VISIBLE);
					
					readListFile3();
					
					adapter.notifyDataSetChanged();	
				}
			}
			
			//settings
			if (((vektorYYdown>height_main_menu*620/750)) && ((vektorYYdown<height_main_menu*730/750)) && ((vektorXXdown>width_main_menu*355/480)) && ((vektorXXdown<width_main_menu*470/480))){
			
			    if (select_start_stop_but==false)
				{
					mask_key_down = true;
					
					if (mask_enable_sound) {
						if (mpClick[num_sound] != null) {
							mpClick[num_sound].start();
						}
						num_sound++;
						if (num_sound>2) {
							num_sound=0;
						}
					    }
					
					delay_press_setting = 3;

					tv.setVisibility(View.INVISIBLE);
						
					menu_mode = 4; //setting
						
					start_time_frame = System.currentTimeMillis();
						
					num_frame_setting=19;
				}
			}

		
			// start lap
			if (((vektorYYdown>height_main_menu*125/750)) && ((vektorYYdown<height_main_menu*320/750)) && ((vektorXXdown>width_main_menu*250/480)) && ((vektorXXdown<width_main_menu*450/480))){
					// Inside the lap button a press always blocks further taps, but a lap is taken
					// only while running.
					mask_key_down = true;
			     
			     if (select_start_stop_but){
					
					if (mask_enable_sound) {
						if (mpClick[num_sound] != null) {
							mpClick[num_sound].start();
						}
						num_sound++;
						if (num_sound>2) {
							num_sound=0;
						}
				            }

					delay_press_lap = 3;
	 
					// current_time is read once, so the lap line, its increment and last_lap all
					// use the same value.
					current_lap = current_time;
				                
				                increment_lap = current_lap - last_lap;
				                
					last_lap = current_lap;
			                	
			                	SetTimeLap();
			                	
			                	SetTimeIncrementLap();

			                        String str = Integer.toString(num_lap+1) + "  " + Integer.toString(lap_time[0]) + Integer.toString(lap_time[1]) + ":" + Integer.toString(lap_time[2]) + Integer.toString(lap_time[3]) + ":" + Integer.toString(lap_time[4]) + Integer.toString(lap_time[5]) + "." + Integer.toString(lap_time[6]) + Integer.toString(lap_time[7]) + Integer.toString(lap_time[8]) + " (+" + Integer.toString(increment_lap_time[0]) + Integer.toString(increment_lap_time[1]) + ":" + Integer.toString(increment_lap_time[2]) + Integer.toString(increment_lap_time[3]) + ":" + Integer.toString(increment_lap_time[4]) + Integer.toString(increment_lap_time[5]) + "." + Integer.toString(increment_lap_time[6]) + Integer.toString(increment_lap_time[7]) + Integer.toString(increment_lap_time[8]) + ")";

			                        buf.insert(0, str+"\n");
			                        
			                        tv.setText(buf);
			                        num_lap++;
			                        tv.scrollTo(0, 0);
	                                        saveOpenLevels();
			     }  
			}	
			
			// start stop
			if (((vektorYYdown>height_main_menu*125/750)) && ((vektorYYdown<height_main_menu*320/750)) && ((vektorXXdown>width_main_menu*20/480)) && ((vektorXXdown<width_main_menu*230/480))){
			// The start/stop button works in both states and clicks before either branch runs.
			mask_key_down=true;	
				
			if (mask_enable_sound) {
				if (mpClick[num_sound] != null) {
					mpClick[num_sound].start();
				}
				num_sound++;
				if (num_sound>2) {
					num_sound=0;
				}
				
			    }
				
				delay_press_start = 3;

			     if (select_start_stop_but) {
					
					select_start_stop_but = false;
			                current_lap = current_time;
			                
			                increment_lap = current_lap - last_lap;
			                
					last_lap = current_lap;
			                
			                SetTimeLap();
			                SetTimeIncrementLap();
			                
			                String str = Integer.toString(num_lap+1) + "  " + Integer.toString(lap_time[0]) + Integer.toString(lap_time[1]) + ":" + Integer.toString(lap_time[2]) + Integer.toString(lap_time[3]) + ":" + Integer.toString(lap_time[4]) + Integer.toString(lap_time[5]) + "." + Integer.toString(lap_time[6]) + Integer.toString(lap_time[7]) + Integer.toString(lap_time[8]) + " (+" + Integer.toString(increment_lap_time[0]) + Integer.toString(increment_lap_time[1]) + ":" + Integer.toString(increment_lap_time[2]) + Integer.toString(increment_lap_time[3]) + ":" + Integer.toString(increment_lap_time[4]) + Integer.toString(increment_lap_time[5]) + "." + Integer.toString(increment_lap_time[6]) + Integer.toString(increment_lap_time[7]) + Integer.toString(increment_lap_time[8]) + ")";

			                buf.insert(0, str+"\n");
			                
			                tv.setText(buf);
			                num_lap++;
			                tv.scrollTo(0, 0);			           	
			            saveOpenLevels();
			        
			    } else { 
									
		                select_start_stop_but = true;
		                start_time = System.currentTimeMillis() - current_time;
		                saveOpenLevels();

			    }							
			}
			
			
	   	}
	   	else if (menu_mode == 1) // save
	   	{
	   	    //close
	   	    if ((vektorYYdown > height_main_menu*34/750) && (vektorYYdown < height_main_menu*99/750) && (vektorXXdown>width_main_menu*365/480) && (vektorXXdown <width_main_menu*440/480)) {	
	   		// Close leaves the save screen without writing anything; the banner reappears after
	   		// one second.
	   		mask_key_down=true;
					
			if (mask_enable_sound) {
			    if (mpClick[num_sound] != null) {
				mpClick[num_sound].start();
			    }

			    num_sound++;
			    
			    if (num_sound>2)
			    num_sound=0;
			}
					
					menu_mode=0;
					
					start_time_frame = System.currentTimeMillis();
					
					imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
					 
					et1.setVisibility(View.INVISIBLE);
					
					adView.postDelayed(new Runnable() {
					    @Override
					    public void run() {	
						adView.setVisibility(View.VISIBLE);
					    }
					}, 1000);
			    }

					//save
	   	    if ((vektorYYdown > height_main_menu*182/750) && (vektorYYdown < height_main_menu*282/750) && (vektorXXdown>width_main_menu*190/480) && (vektorXXdown <width_main_menu*290/480)) {
				
	   		mask_key_down = true;
				
			if (mask_enable_sound) {
			    if (mpClick[num_sound] != null) {
				mpClick[num_sound].start();
			    }
			    
			    num_sound++;
			    
			    if (num_sound>2)
				num_sound=0;
			}
					
					// Holds the typed name; the check below reads the field again rather than
					// using this copy.
					String sttr = et1.getText().toString();

	   	    // An empty name saves nothing and keeps the save screen open, as does a failed write.
	   	    // ".txt" is appended to the name, and an existing file with the same name is replaced.
	   	    if (et1.getText().toString().equals("") == false && writeToFile(sttr+".txt")) { 
				
					menu_mode=0;
					
					start_time_frame = System.currentTimeMillis();
					
					 imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
					 
					et1.setVisibility(View.INVISIBLE);
					
					adView.postDelayed(new Runnable() {
					    @Override
					    public void run() {	
						adView.setVisibility(View.VISIBLE);
					    }
					}, 1000);
			    }
			}
	   	}
	   	else if (menu_mode==2) //load
	   	{	
	   	    // The top-right corner, y 0 to 70 of 750 and x 400 to 479 of 480, is the close spot on
	   	    // screens 2, 3 and 4.
	   	    if ((vektorYYdown > height_main_menu*0/750) && (vektorYYdown < height_main_menu*70/750) && (vektorXXdown>width_main_menu*400/480) && (vektorXXdown <width_main_menu*479/480)) {	
	   		mask_key_down = true; 
					if (mask_enable_sound) { //загрузка
						if (mpClick[num_sound] != null) {
							mpClick[num_sound].start();
						}
						num_sound++;
						if (num_sound>2) {
							num_sound=0;
						}

					    }	
					menu_mode=0;	
					num_frame_load_list=0;
					start_time_frame = System.currentTimeMillis();
					
					lv.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					// tv was hidden while the list was open, so it is shown again with the current
					// log.
					tv.setText(buf);
			}
	   	} else
	   		if (menu_mode==3) //see text file  
		   	{	
		   		
		   		if ((vektorYYdown > height_main_menu*0/750) && (vektorYYdown < height_main_menu*70/750) && (vektorXXdown>width_main_menu*400/480) && (vektorXXdown <width_main_menu*479/480)) {	
					mask_key_down = true;
			    		if (mask_enable_sound)
						{
							if (mpClick[num_sound] != null) {
								mpClick[num_sound].start();
							}
							num_sound++;
							if (num_sound>2) {
								num_sound=0;
							}
					            }	
						
						menu_mode=2;
						tv2.setVisibility(View.INVISIBLE);
						lv.setVisibility(View.VISIBLE);
		   		}
		   	}
	   		else if (menu_mode==4) //setting
		   	{		
	   		
			if ((vektorYYdown > height_main_menu*0/750) && (vektorYYdown < height_main_menu*70/750) && (vektorXXdown>width_main_menu*400/480) && (vektorXXdown <width_main_menu*479/480)) {	
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
				
				num_frame_setting=0;

	    		if (mask_enable_sound)
	    		{
	    			if (mpClick[num_sound] != null) {
	    				mpClick[num_sound].start();
	    			}
	    			num_sound++;
	    			if (num_sound>2) {
	    				num_sound=0;
	    			}
			    }	
					    
				menu_mode=0; // переход что бы вывести основной экран
				start_time_frame = System.currentTimeMillis();
				
				tv.setVisibility(View.VISIBLE);  
				tv.setText(buf);
		
			}					
			
			//sound
			if ((vektorYYdown > height_main_menu*118/750) && (vektorYYdown < height_main_menu*178/750) && (vektorXXdown>width_main_menu*20/480) && (vektorXXdown <width_main_menu*460/480)) {		
				
	    		// The click plays before the toggle, so turning sound off still clicks and turning
	    		// it on does not.
	    		mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
			    if (mask_enable_sound)
			    {
				    if (mpClick[num_sound] != null) {
					    mpClick[num_sound].start();
				    }
				    num_sound++;
				    if (num_sound>2) {
					    num_sound=0;
				    }
			    }
			    
			    // This setting is written at the next saveOpenLevels call, which happens on
			    // start, stop, lap, reset or pause.
			    if (mask_enable_sound) // всключение звука
				mask_enable_sound = false;
			    else				
			    	mask_enable_sound = true;
			    	
			}

			//Rate
			if ((vektorYYdown > height_main_menu*189/750) && (vektorYYdown < height_main_menu*252/750) && (vektorXXdown>width_main_menu*20/480) && (vektorXXdown <width_main_menu*460/480)) {	
				
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
		   		if (mask_enable_sound)
		   		{
		   			if (mpClick[num_sound] != null) {
		   				mpClick[num_sound].start();
		   			}
		   			num_sound++;
		   			if (num_sound>2) {
		   				num_sound=0;
		   			}
			        }
			    
		   		
		   	    delay_press_rate = 3; 
		   		// A market: URI, which openBrowser starts with ACTION_VIEW so a store app can open
		   		// the listing.
		   		linkUrl2 = "market://details?id=ua.org.allevio.v201403.stopwatch";
		   		openBrowser();		    	
		   		
			}

			//PRO version
			if ((vektorYYdown > height_main_menu*485/750) && (vektorYYdown < height_main_menu*530/750) && (vektorXXdown>width_main_menu*30/480) && (vektorXXdown <width_main_menu*400/480)) {	
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
	    		if (mask_enable_sound)
	    		{
	    			if (mpClick[num_sound] != null) {
	    				mpClick[num_sound].start();
	    			}
	    			num_sound++;
	    			if (num_sound>2) {
	    				num_sound=0;
					}
	    	    	    }
			    
				linkUrl2 = "market://details?id=ua.org.allevio.v201611.stopwatchpro";
		   		openBrowser();		    	
			    	
			}

			//skin 0 / 1 / 2 / 3 / 4 / 5
			if ((vektorYYdown > height_main_menu*300/750) && (vektorYYdown < height_main_menu*470/750) && (vektorXXdown>width_main_menu*19/480) && (vektorXXdown <width_main_menu*95/480)) {
				// Six skin regions sit side by side in y 300 to 470; each recycles the current
				// bitmap, decodes its own image and raises changed_background.
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
		   		if (mask_enable_sound)
		   		{
		   			if (mpClick[num_sound] != null) {
		   				mpClick[num_sound].start();
		   			}
		   			num_sound++;
		   			if (num_sound>2) {
		   				num_sound=0;
		   			}
		   		}
			    	
				// Like sound, the skin choice is persisted at the next saveOpenLevels call.
				num_skin=0;
				enable_black_screen= true;
					
				// Recycled before the replacement is decoded, with enable_black_screen raised
				// around the swap.
				mBackgroundImage.recycle();
				Resources res = getResources();
				mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_a);
					
				enable_black_screen = false;
				changed_background = true;
			}
				
			if ((vektorYYdown > height_main_menu*300/750) && (vektorYYdown < height_main_menu*470/750) && (vektorXXdown>width_main_menu*97/480) && (vektorXXdown <width_main_menu*167/480)) {	
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
	    		if (mask_enable_sound)
	    		{
	    			if (mpClick[num_sound] != null) {
	    				mpClick[num_sound].start();
	    			}
	    			num_sound++;
	    			if (num_sound>2) {
	    				num_sound=0;
	    			}
			    }
		     
				num_skin=1;
				enable_black_screen= true;

				mBackgroundImage.recycle();
				Resources res = getResources();
					mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_b);
					
				enable_black_screen = false;
				changed_background = true;
		        }
		    
			if ((vektorYYdown > height_main_menu*300/750) && (vektorYYdown < height_main_menu*470/750) && (vektorXXdown>width_main_menu*169/480) && (vektorXXdown <width_main_menu*240/480)) {	
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
	    		if (mask_enable_sound) 
	    		{
	    			if (mpClick[num_sound] != null) {
	    				mpClick[num_sound].start();
	    			}
	    			num_sound++;
	    			if (num_sound>2) {
	    				num_sound=0;
	    			}
			    }
	     
				num_skin=2;
				enable_black_screen= true;
		     
				mBackgroundImage.recycle();					
				Resources res = getResources();
				mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_c);
					
				enable_black_screen = false;
				changed_background = true;
			        }

			if ((vektorYYdown > height_main_menu*300/750) && (vektorYYdown < height_main_menu*470/750) && (vektorXXdown>width_main_menu*242/480) && (vektorXXdown <width_main_menu*313/480)) {	
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
				
			    if (mask_enable_sound)
			    {
			    	if (mpClick[num_sound] != null) {
			    		mpClick[num_sound].start();
			    	}
			    	num_sound++;
			    	if (num_sound>2) {
			    		num_sound=0;
			    	}
			    }				     		
				    num_skin=3;
				    enable_black_screen= true;

					mBackgroundImage.recycle();
					Resources res = getResources();
					mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_d);
					
					enable_black_screen = false;
					changed_background = true;

			       }

			if ((vektorYYdown > height_main_menu*300/750) && (vektorYYdown < height_main_menu*470/750) && (vektorXXdown>width_main_menu*315/480) && (vektorXXdown <width_main_menu*385/480)) {
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать 		
			    if (mask_enable_sound) {
			    	if (mpClick[num_sound] != null) {
			    		mpClick[num_sound].start();
			    	}
			    	num_sound++;
			    	if (num_sound>2) {
			    		num_sound=0;
				    }	
			    }		     		
				num_skin=4;
				enable_black_screen= true;
		     	
				mBackgroundImage.recycle();
				Resources res = getResources();
					mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_e);
					
				enable_black_screen = false;
				changed_background = true;
			}
			
			if ((vektorYYdown > height_main_menu*300/750) && (vektorYYdown < height_main_menu*470/750) && (vektorXXdown>width_main_menu*387/480) && (vektorXXdown <width_main_menu*460/480)) {
				mask_key_down = true; // флаг, того что была нажата кнопка и теперь ее надо отжать
			    
			    if (mask_enable_sound)
			    {
			    	if (mpClick[num_sound] != null) {
			    		mpClick[num_sound].start();
			    	}
			    	num_sound++;
			    	if (num_sound>2) {
			    		num_sound=0;
			    	}
			    }
		     			
				num_skin=5;
				enable_black_screen= true;
		     	
				mBackgroundImage.recycle();									
				Resources res = getResources();
					mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background_f);
		 			
				enable_black_screen = false;
				changed_background = true;
			}
			    	
			}
			
	   	} // mask_key_down == false 
	  } 
	  break;

	   case MotionEvent.ACTION_UP : 
	   {
		// кнопки снова доступны через пару тиков таймера
		mask_enable_timer = true;
		// Resetting cnt_tim restarts the countdown if the finger lifts again before it ends.
		cnt_tim = 0;
	   }
	   break;

	   default:
	   break;
	   
	}
	return true;
	
    }

	private void openBrowser() { //АПП Store
		Uri uri = Uri.parse(linkUrl2);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Per-call work: counts the press counters down to 0, handles at most one delete and one mail
	 * request, and ends the input block two calls after a finger lifts.
	 */
	public void StepMainMenu() {
	
		if (delay_press_rate>0)
			delay_press_rate--;
	
		if (delay_press_start>0)
			delay_press_start--;
	
		if (delay_press_lap>0)
			delay_press_lap--;

		if (delay_press_reset>0)
			delay_press_reset--;
	
		if (delay_press_save>0)
			delay_press_save--;
	
		if (delay_press_load>0)
			delay_press_load--;

		if (delay_press_setting>0)
			delay_press_setting--;
	
		// need_delete is cleared before deleteFile runs, so each request is handled once;
		// delete_filename names a file in the private files directory.
		if (need_delete) {
			need_delete = false;
			
	    		if (mask_enable_sound) {
	    			if (mpClick[num_sound] != null) {
	    				mpClick[num_sound].start();
	    			}
	    			num_sound++;
	    			if (num_sound>2) {
	    				num_sound=0;
	    			}
	    		}
			deleteFile(delete_filename);
		}
	
		// The file is read into a cleared buf2 first, because sendEmail takes its body from buf2.
		if (need_send_mail) {
			need_send_mail = false;
			
	    		if (mask_enable_sound) {
	    			if (mpClick[num_sound] != null) {
	    				mpClick[num_sound].start();
	    		}
	    		num_sound++;
	    			if (num_sound>2) {
	    				num_sound=0;
	    			}
			}
			
			buf2.delete( 0, buf2.length() );
			readFromFile(send_mail_filename);
			sendEmail(send_mail_filename);
		}
	
		// Example: ACTION_UP sets cnt_tim to 0; the next call makes it 1, and the one after makes
		// it 2, which passes 1 and unblocks taps.
		if (mask_enable_timer) {
			cnt_tim++;
			if (cnt_tim>1) {
				mask_enable_timer = false;
				mask_key_down = false;
			}
		}
	}	
}
