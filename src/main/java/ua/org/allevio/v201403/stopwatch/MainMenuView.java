/*
 * Draws a stopwatch screen on a SurfaceView from a separate thread. The view creates a
 * CustomThread, starts it when the surface is created, and stops and joins it when the surface is
 * destroyed. On each pass of its loop the thread calls updateCoordinate, which advances the menu
 * open and close animation counters and splits the elapsed time into nine digits. Once more than
 * 30 ms have built up, the thread locks the canvas and calls doDraw under the holder lock.
 * setSurfaceSize maps a fixed 480x750 reference layout onto the canvas, and until it runs every
 * mapped position is 0. Nearly all displayed state (images, skin, menu mode, frame counters, press
 * timers, time digits) lives in static fields of MainMenu, which this code both reads and writes.
 */
package ua.org.allevio.v201403.stopwatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * A SurfaceView whose holder callbacks control the drawing thread: creation starts it, size
 * changes re-lay it out, and destruction stops it.
 */
public class MainMenuView extends SurfaceView implements
		SurfaceHolder.Callback {

	/** Pointer to the status text view */
	private TextView mStatusText;

	/** Pointer to main thread */
	private CustomThread thread;

	String someText = "Level 1";

	/**
	 * This is not set in the view constructor. Each CustomThread constructor writes it, so it
	 * holds the context given to the most recently built thread.
	 */
	private Context mContext;

	public MainMenuView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		// Registering the view as the holder callback is what routes surfaceCreated,
		// surfaceChanged and surfaceDestroyed to the methods below, and those methods start, size
		// and stop the thread.
		holder.addCallback(this);

		// create custom thread
		thread = new CustomThread(holder, context, new Handler() {

			// No messages are handled here. updateCoordinate only posts Runnables through this
			// handler, and they run on the looper of the thread that constructed the view. The
			// same handler is passed on to any replacement thread made in surfaceCreated.
			@Override
			public void handleMessage(Message m) {
			}
		});

		// Makes the view able to take focus, which the focus callback below depends on.
		setFocusable(true);
		
	}

	public void setSomeText(String someText) {
		this.someText = someText;
	}

	/**
	 * surfaceCreated replaces the thread object after the first start. A caller that kept an
	 * earlier reference can therefore hold a thread that has already finished.
	 */
	public CustomThread getThread() {
		return thread;
	}

	/**
	 * Only the loss of window focus is acted on. Regaining focus calls nothing here.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			thread.pause();
		}
	}

	/**
	 * Установка объекта TextView для вывода статуса
	 * 
	 * @param textView
	 */
	public void setTextView(TextView textView) {
		mStatusText = textView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The platform calls this at least once after surfaceCreated, with the real size. Until
		// then the thread's canvas size is 1x1 and all its mapped coordinates are 0.
		thread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Thread.start may be called only once per Thread object, so a surface created again gets
		// a new drawing thread.
		if (thread.getState() != Thread.State.NEW)
			thread = new CustomThread(getHolder(), getContext(), thread.mHandler);
		// mRun has to be true before start(), because run() checks it on entry and would otherwise
		// leave its loop at once.
		thread.setRunning(true);
		thread.start();
	}

	/**
	 * The surface may not be drawn after this callback returns. For that reason the method blocks
	 * until the drawing thread has really ended.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;

		// Clearing the flag lets run() finish the pass it is in and then leave its loop without
		// starting another.
		thread.setRunning(false);

		// An interrupt during join does not end the wait. The loop simply joins again until the
		// thread has terminated.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}



	/**
	 * Нить для отрисовки табло
	 */
	class CustomThread extends Thread {
		
		//размеры экрана в пикселяx
	    private final int width_background_pixel = 480;
	    /**
	     * The reference layout is 480x750 pixels. Every *_pixel constant below is a position in
	     * that image, and setSurfaceSize scales it by canvas width / 480 horizontally or canvas
	     * height / 750 vertically.
	     */
	    private final int height_background_pixel = 750;
	    
	    /**
	     * Checkmark boxes in the settings panel. Row y1 with column x1 holds the sound checkmark.
	     * Row y2 with columns x2..x7 holds the skin checkmark, one column for each num_skin value
	     * from 0 to 5.
	     */
	    private final int y1_galka_pixel = 128;
	    private final int y2_galka_pixel = 424;
	    private final int x1_galka_pixel = 402;
	    private final int x2_galka_pixel = 38;
	    private final int x3_galka_pixel = 114;
	    private final int x4_galka_pixel = 185;
	    private final int x5_galka_pixel = 259;
	    private final int x6_galka_pixel = 331;
	    private final int x7_galka_pixel = 404;
	    private final int size_x_galka_pixel = 48;
	    private final int size_y_galka_pixel = 37;
	       
	    /**
	     * Time board slots. Small digits span y 26..63 and big digits span y 46..109, and x1..x9
	     * are the left edges of the nine digit slots. Their pairing with index_dig_time entries is
	     * set in doDraw.
	     */
	    private final int y1_top_small_time_pixel = 26;
	    private final int y2_top_small_time_pixel = 63;
	    private final int y1_top_big_time_pixel = 46;
	    private final int y2_top_big_time_pixel = 109;
	    private final int x1_left_time_pixel = 49;
	    private final int x2_left_time_pixel = 80;
	    private final int x3_left_time_pixel = 128;
	    private final int x4_left_time_pixel = 181;
	    private final int x5_left_time_pixel = 262;
	    private final int x6_left_time_pixel = 315;
	    private final int x7_left_time_pixel = 366;
	    private final int x8_left_time_pixel = 397;
	    private final int x9_left_time_pixel = 428;
	    private final int x_size_big_time_pixel = 42;
	    private final int x_size_small_time_pixel = 24;
	    /**
	     * The box of the points image, placed in the gap between the big digit slots that start at
	     * x4 and x5.
	     */
	    private final int y1_top_point_pixel = 65;
	    private final int y2_top_point_pixel = 108;
	    private final int x1_point_pixel = 239;
	    private final int x2_point_pixel = 247;
	    
	    /**
	     * The start and lap buttons share one top edge and a 168x168 reference size. Press flashes
	     * are drawn over these boxes.
	     */
	    private final int y_top_big_but_pixel = 141;
	    private final int x_left_start_but_pixel = 41;
	    private final int x_left_lap_but_pixel = 271;
	    private final int x_size_big_but_pixel = 168;
	    private final int y_size_big_but_pixel = 168;
	    
	    /**
	     * The bottom row of four 94x94 reference buttons (reset, save, open, setting), again used
	     * as the boxes for press flashes.
	     */
	    private final int y_top_small_but_pixel = 635;
	    private final int x_left_reset_but_pixel = 21;
	    private final int x_left_save_but_pixel = 135;
	    private final int x_left_open_but_pixel = 251;
	    private final int x_left_setting_but_pixel = 365;
	    private final int x_size_small_but_pixel = 94;
	    private final int y_size_small_but_pixel = 94;
	    
    	/**
    	 * Top-left corner of the gold save image that is drawn only when the save frame is fully
    	 * open. Its size reuses the small button size.
    	 */
    	private final int x_left_save_but_frame_pixel = 193;
    	private final int y_top_save_but_frame_pixel = 182;
    	
    	//координаты не в пикселях 
    	private int y1_top_point = 0;
    	/**
    	 * Canvas-space versions of the constants above. setSurfaceSize writes all of them, and
    	 * each stays 0 until the first size change.
    	 */
    	private int y2_top_point = 0;
    	private int x1_point = 0;
    	private int x2_point = 0;
	    private int x_left_save_but_frame = 0;
	    private int y_top_save_but_frame = 0;
	    private int y1_top_small_time = 0;
	    private int y2_top_small_time = 0;
	    private int y1_top_big_time = 0;
	    private int y2_top_big_time = 0;
	    private int x1_left_time = 0;
	    private int x2_left_time = 0;
	    private int x3_left_time = 0;
	    private int x4_left_time = 0;
	    private int x5_left_time = 0;
	    private int x6_left_time = 0;
	    private int x7_left_time = 0;
	    private int x8_left_time = 0;
	    private int x9_left_time = 0;
	    private int x_size_big_time = 0;
	    private int x_size_small_time = 0;
	    private int y1_galka = 0;
	    private int y2_galka = 0;
	    private int x1_galka = 0;
	    private int x2_galka = 0;
	    private int x3_galka = 0;
	    private int x4_galka = 0;
	    private int x5_galka = 0;
	    private int x6_galka = 0;
	    private int x7_galka = 0;
	    private int size_x_galka = 0;
	    private int size_y_galka = 0;
	    private int y_top_big_but = 0;
	    private int x_left_start_but = 0;
	    private int x_left_lap_but = 0;
	    private int x_size_big_but = 0;
	    private int y_size_big_but = 0;
	    private int y_top_small_but = 0;
	    private int x_left_reset_but = 0;
	    private int x_left_save_but = 0;
	    private int x_left_open_but = 0;
	    private int x_left_setting_but = 0;
	    private int x_size_small_but = 0;
	    private int y_size_small_but = 0;
	    
	    /**
	     * The save frame box in reference pixels for each animation frame 0..19: (x1,y1)-(x2,y2)
	     * at index num_frame_save. Index 19 is the fully open box, and the closing animations in
	     * doDraw start from that entry.
	     */
	    private final int[] x1_frame_save = {174, 181, 190, 199, 208, 217, 225, 235, 215, 195, 174, 154, 133, 113, 92, 72, 51, 30, 35, 40};
	    private final int[] y1_frame_save = {580, 520, 460, 400, 340, 280, 220, 160, 147, 133, 120, 107, 93, 80, 67, 54, 40, 27, 30, 34};
	    private final int[] x2_frame_save = {184, 191, 200, 209, 218, 227, 235, 245, 265, 285, 306, 326, 347, 367, 388, 409, 430, 450, 445, 440};
	    private final int[] y2_frame_save = {590, 530, 470, 410, 350, 290, 230, 170, 183, 197, 210, 223, 236, 250, 263, 276, 290, 303, 299, 296};
	    
	    
		/**
		 * SetTime clears this at its start and sets it at its end. doDraw draws digits only while
		 * it is true, so a frame drawn during a rewrite shows no digits rather than a mix.
		 */
		private boolean setup_time_main_menu = false;		//флаг насройки был сделан

		/**
		 * The monitor shared by doDraw (as called from run), setSurfaceSize and the state methods.
		 * Holding it keeps a resize from interleaving with the drawing of a frame.
		 */
		private SurfaceHolder mSurfaceHolder;
		/**
		 * Wall-clock time of the previous updateCoordinate pass, used to measure how far time
		 * moved since then.
		 */
		private long mLastTime;
		/**
		 * The handler from the view. It is used to post work to the view's thread and is handed on
		 * when the view builds a replacement thread.
		 */
		private Handler mHandler;
		/**
		 * Both sizes start at 1 and keep that value until setSurfaceSize supplies the real size.
		 */
		private int mCanvasHeight = 1;
		private int mCanvasWidth = 1;
		/**
		 * The UI thread writes this through setRunning and run reads it on every pass. Marking it
		 * volatile makes a stop request visible to the drawing thread.
		 */
		private volatile boolean mRun = false;
		private long delay20ms;
		/**
		 * Milliseconds gathered since the last frame tick. updateCoordinate sets it back to 0 once
		 * it passes 30, and run draws only on passes where it is 0.
		 */
		private long delay40ms;

		/**
		 * Stores the holder and handler, and also overwrites the enclosing view's mContext.
		 */
		public CustomThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mHandler = handler;
			mContext = context;
		}

		/**
		 * Запустить рисование
		 */
		public void doStart() {
			// mLastTime is set 100 ms into the future. updateCoordinate clamps a future mLastTime
			// to now, so the first step after a start adds nothing to delay40ms instead of a
			// negative amount.
			synchronized (mSurfaceHolder) {
				mLastTime = System.currentTimeMillis() + 100;
				setState(STATE_RUNNING);
			}
		}

		/**
		 * Поставить на паузу
		 */
		public void pause() {
			synchronized (mSurfaceHolder) {
			}
		}

		/**
		 * Восстановить состояние из пузырька
		 * 
		 * @param savedState
		 *            Пузырек
		 */
		public synchronized void restoreState(Bundle savedState) {
			synchronized (mSurfaceHolder) {
				setState(STATE_RUNNING);
			}
		}

		/**
		 * Сохранить состояние в пузырек
		 * 
		 * @return Пузырек с состоянием
		 */
		public Bundle saveState(Bundle map) {
			synchronized (mSurfaceHolder) {
			}
			return map;
		}

		/**
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// Each pass updates the state first and then draws at most one frame. Passes where
			// delay40ms is above 0 draw nothing, so frames appear about once every 30 ms while the
			// loop keeps cycling.
			while (mRun) {
				// Reset on every pass, so the finally block posts only a canvas that was locked in
				// this same pass.
				Canvas c = null;
				try {
					// Runs outside the holder lock. It can set delay40ms back to 0, and that reset
					// is what lets the draw below happen.
					updateCoordinate();	// запускаем пересчет координат

					if (delay40ms == 0) { // рисуем только после сброса счетчика задержки
					// The null dirty rectangle locks the whole surface, so doDraw repaints
					// everything and must lay down every layer again.
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						// Holding the holder lock here keeps setSurfaceSize from changing the
						// canvas size or coordinates partway through a frame.
						doDraw(c);
					}
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		/**
		 * Используется для паузы
		 * 
		 * @param b
		 *            true чтобы начать рисовать. false для остановки
		 */
		public void setRunning(boolean b) {
			// The change is seen only when run next checks its loop condition, so a pass already
			// in progress completes first.
			mRun = b;
		}

		/**
		 * The only mode value here. doStart, restoreState and unpause pass it to setState.
		 */
		static final int STATE_RUNNING = 4; // Идет анализ состояния

		/**
		 * Установка режима
		 * 
		 * @param mode
		 *            режим
		 */
		public void setState(int mode) {
			synchronized (mSurfaceHolder) {
				// Forwards with no message text, taking the holder lock first. The lock is
				// reentrant, so the nested lock in the two-argument form does not block.
				setState(mode, null);
			}
		}

		/**
		 * Установка режима
		 * @param mode
		 *            режим
		 * @param message
		 *            текст для вывода в TextView
		 */
		public void setState(int mode, CharSequence message) {
			synchronized (mSurfaceHolder) {
			}
		}

		/* Callback invoked when the surface dimensions change. */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				//установка размоеров экрана 
				mCanvasWidth = width;
				// The size fields are written first because every mapped coordinate below reads
				// them. The shared MainMenu background is replaced by the result of scaling the
				// current bitmap to the new size.
				mCanvasHeight = height;

				//подгоняем фон под размер экрана	 
				MainMenu.mBackgroundImage = Bitmap.createScaledBitmap(MainMenu.mBackgroundImage,	width, height, true);

				//РАСЧИТЫВАЕМ КООРДИНАТЫ В ЭКВИВАЛЕНТЕ ПИКСЕЛЕЙ
				//РАСЧИТЫВАЕМ КООРДИНАТЫ ОСТАЛЬНЫХ ЭЛЕМЕНТОВ

				y1_galka = mCanvasHeight * y1_galka_pixel / height_background_pixel;
				// Each value is computed as reference * canvas size / reference size. Multiplying
				// first means integer division truncates only once. On a 1080x1920 canvas,
				// y1_galka = 1920*128/750 = 327 and x1_galka = 1080*402/480 = 904.
				y2_galka = mCanvasHeight * y2_galka_pixel / height_background_pixel;
				x1_galka = mCanvasWidth * x1_galka_pixel / width_background_pixel;
				x2_galka = mCanvasWidth * x2_galka_pixel / width_background_pixel;
				x3_galka = mCanvasWidth * x3_galka_pixel / width_background_pixel;
				x4_galka = mCanvasWidth * x4_galka_pixel / width_background_pixel;
				x5_galka = mCanvasWidth * x5_galka_pixel / width_background_pixel;
				x6_galka = mCanvasWidth * x6_galka_pixel / width_background_pixel;
				x7_galka = mCanvasWidth * x7_galka_pixel / width_background_pixel;
				size_x_galka = mCanvasWidth * size_x_galka_pixel / width_background_pixel;
				size_y_galka = mCanvasHeight * size_y_galka_pixel / height_background_pixel;
				
				// Same mapping. On a 1080-wide canvas, 1080*193/480 = 434.
				x_left_save_but_frame = mCanvasWidth * x_left_save_but_frame_pixel / width_background_pixel;
				y_top_save_but_frame = mCanvasHeight * y_top_save_but_frame_pixel / height_background_pixel;

				// The width and height of a button are scaled separately, so the square 168x168
				// reference boxes stretch when the canvas is not 480:750. On 1080x1920 a big
				// button becomes 378 wide by 430 high.
				y_top_big_but = mCanvasHeight * y_top_big_but_pixel / height_background_pixel;
				x_left_start_but = mCanvasWidth * x_left_start_but_pixel / width_background_pixel;
				x_left_lap_but = mCanvasWidth * x_left_lap_but_pixel / width_background_pixel;
				x_size_big_but = mCanvasWidth * x_size_big_but_pixel / width_background_pixel;
				y_size_big_but = mCanvasHeight * y_size_big_but_pixel / height_background_pixel;
				
				y_top_small_but = mCanvasHeight * y_top_small_but_pixel / height_background_pixel;
				x_left_reset_but = mCanvasWidth * x_left_reset_but_pixel / width_background_pixel;
				x_left_save_but = mCanvasWidth * x_left_save_but_pixel / width_background_pixel;
				x_left_open_but = mCanvasWidth * x_left_open_but_pixel / width_background_pixel;
				x_left_setting_but = mCanvasWidth * x_left_setting_but_pixel / width_background_pixel;
				x_size_small_but = mCanvasWidth * x_size_small_but_pixel / width_background_pixel;
				y_size_small_but = mCanvasHeight * y_size_small_but_pixel / height_background_pixel;

				// Vertical rows of the small and big digit slots. Horizontal edges and widths
				// follow from the width ratio.
				y1_top_small_time = mCanvasHeight * y1_top_small_time_pixel / height_background_pixel;
				y2_top_small_time = mCanvasHeight * y2_top_small_time_pixel / height_background_pixel;
				y1_top_big_time = mCanvasHeight * y1_top_big_time_pixel / height_background_pixel;
				y2_top_big_time = mCanvasHeight * y2_top_big_time_pixel / height_background_pixel;
				
				x1_left_time = mCanvasWidth * x1_left_time_pixel / width_background_pixel;
				x2_left_time = mCanvasWidth * x2_left_time_pixel / width_background_pixel;
				x3_left_time = mCanvasWidth * x3_left_time_pixel / width_background_pixel;
				x4_left_time = mCanvasWidth * x4_left_time_pixel / width_background_pixel;
				x5_left_time = mCanvasWidth * x5_left_time_pixel / width_background_pixel;
				x6_left_time = mCanvasWidth * x6_left_time_pixel / width_background_pixel;
				x7_left_time = mCanvasWidth * x7_left_time_pixel / width_background_pixel;
				x8_left_time = mCanvasWidth * x8_left_time_pixel / width_background_pixel;
				x9_left_time = mCanvasWidth * x9_left_time_pixel / width_background_pixel;
				x_size_big_time = mCanvasWidth * x_size_big_time_pixel / width_background_pixel;
				x_size_small_time = mCanvasWidth * x_size_small_time_pixel / width_background_pixel;
				
				// The points image box, mapped the same way as the digit slots so it stays in the
				// gap between them.
				y1_top_point = mCanvasHeight * y1_top_point_pixel / height_background_pixel;
				y2_top_point = mCanvasHeight * y2_top_point_pixel / height_background_pixel;
				x1_point = mCanvasWidth * x1_point_pixel / width_background_pixel;
				// Once the layout is mapped, the digits are rebuilt from MainMenu.current_time, so
				// the board can be drawn correctly even before the watch runs.
				x2_point = mCanvasWidth * x2_point_pixel / width_background_pixel;
				
				//устанавливаем цифры
				SetTime();
			}
		}

		/**
		 * Возобновление рисования
		 */
		public void unpause() {
			// Move the real time clock ahead
			synchronized (mSurfaceHolder) {
				// Uses the same 100 ms look-ahead as doStart, so the first step after resuming
				// adds no time to delay40ms.
				mLastTime = System.currentTimeMillis() + 100;
			}
			// Called after the synchronized block has been left. setState takes the holder lock by
			// itself.
			setState(STATE_RUNNING);
		}

		
		/**
		 * Установить текущее время для отображения на табло
		 */
		private void SetTime(){
			// Splits MainMenu.current_time, in milliseconds, into nine decimal digits from the
			// highest place down. The places are tens of hours, hours, tens of minutes, minutes,
			// tens of seconds, seconds, and then the hundreds, tens and units of milliseconds.
			setup_time_main_menu = false;
			int temp1 = 0;
			int temp2 = 0;
			int temp3 = 0;
			int temp4 = 0;
			int temp5 = 0;
			int temp6 = 0;
			int temp7 = 0;
			int temp8 = 0;

			// The shared digits are cleared while setup_time_main_menu is false, so doDraw skips
			// them until the new values are in place.
			MainMenu.index_dig_time[0] = 0;
			MainMenu.index_dig_time[1] = 0;
			MainMenu.index_dig_time[2] = 0;
			MainMenu.index_dig_time[3] = 0;
			MainMenu.index_dig_time[4] = 0;
			MainMenu.index_dig_time[5] = 0;
			MainMenu.index_dig_time[6] = 0;
			MainMenu.index_dig_time[7] = 0;
			MainMenu.index_dig_time[8] = 0;
			

			// Worked example: 3725678 ms gives 1 hour with 125678 left, then 2 minutes with 5678
			// left, then 5 seconds with 678 left, then 6, 7 and 8. The digits are
			// 0,1,0,2,0,5,6,7,8.
			long temp_long = MainMenu.current_time;
				
			
			// Each step takes the digit for one place only if the remainder reaches that place's
			// unit, then subtracts that amount. A skipped step leaves the digit at 0, which is
			// what the division would give anyway.
			if (temp_long > (10 * 3600000L - 1)) {
				temp1 = (int) (temp_long) / (10 * 3600000);
				temp_long = temp_long - (10 * 3600000 * temp1);
			}

			if (temp_long > (3600000L - 1)) {
				temp2 = (int) (temp_long) / (3600000);
				temp_long = temp_long - (3600000 * temp2);
			}

			if (temp_long > (10 * 60000L - 1)) {
				temp3 = (int) (temp_long) / (10 * 60000);
				temp_long = temp_long - (10 * 60000 * temp3);
			}

			if (temp_long > (1000 * 60L - 1)) {
				temp4 = (int) (temp_long) / (1000 * 60);
				temp_long = temp_long - (1000 * 60 * temp4);
			}

			if (temp_long > (10 * 1000L - 1)) {
				temp5 = (int) (temp_long) / (10 * 1000);
				temp_long = temp_long - (10 * 1000 * temp5);
			}

			if (temp_long > (1000L - 1)) {
				temp6 = (int) (temp_long) / (1000);
				temp_long = temp_long - (1000 * temp6);
			}

			if (temp_long > (100L - 1)) {
				temp7 = (int) (temp_long) / (100);
				temp_long = temp_long - (100 * temp7);
			}

			if (temp_long > (10L - 1)) {
				temp8 = (int) (temp_long) / (10);
				temp_long = temp_long - (10 * temp8);
			}

			int temp9 = (int) (temp_long);

			// All nine results are worked out in locals first, so the shared array receives them
			// in one run of writes at the end.
			MainMenu.index_dig_time[0] = temp1;
			MainMenu.index_dig_time[1] = temp2;
			MainMenu.index_dig_time[2] = temp3;
			MainMenu.index_dig_time[3] = temp4;
			MainMenu.index_dig_time[4] = temp5;
			MainMenu.index_dig_time[5] = temp6;
			MainMenu.index_dig_time[6] = temp7;
			MainMenu.index_dig_time[7] = temp8;
			MainMenu.index_dig_time[8] = temp9;
			setup_time_main_menu = true;	//флаг был сделан

		}

		/**
		 * Paints one frame in layers. It draws either a black screen alone, or the background,
		 * then the board for the current skin, then press flashes, and finally the overlay for the
		 * current menu_mode, with each later layer covering the earlier ones.
		 */
		private void doDraw(Canvas canvas) {
			if (MainMenu.enable_black_screen
					)
			{
				// With enable_black_screen set, this black fill is the only thing drawn in the
				// frame.
				MainMenu.mBlack.setBounds(0, 0, mCanvasWidth, mCanvasHeight);
				MainMenu.mBlack.draw(canvas);
				
				
			}
			
			if (!MainMenu.enable_black_screen
					)
			{
				// When the background has been changed elsewhere, this frame rescales it to the
				// canvas and does not draw it. The background appears again from the next frame.
				if (MainMenu.changed_background
						)
				{
					MainMenu.mBackgroundImage = Bitmap.createScaledBitmap(MainMenu.mBackgroundImage, mCanvasWidth, mCanvasHeight, true);
					MainMenu.changed_background = false;
				}
				else
				{
				canvas.drawBitmap(MainMenu.mBackgroundImage, 0, 0, null);
				}

				// Any digit index above 10 is reset to 0 before it selects a drawable, and the
				// reset value is written back into the shared array.
				if (MainMenu.index_dig_time[0] > 10) {
					MainMenu.index_dig_time[0] = 0;
				}
				if (MainMenu.index_dig_time[1] > 10) {
					MainMenu.index_dig_time[1] = 0;
				}

				if (MainMenu.index_dig_time[2] > 10) {
					MainMenu.index_dig_time[2] = 0;
				}

				if (MainMenu.index_dig_time[3] > 10) {
					MainMenu.index_dig_time[3] = 0;
				}

				if (MainMenu.index_dig_time[4] > 10) {
					MainMenu.index_dig_time[4] = 0;
				}

				if (MainMenu.index_dig_time[5] > 10) {
					MainMenu.index_dig_time[5] = 0;
				}

				if (MainMenu.index_dig_time[6] > 10) {
					MainMenu.index_dig_time[6] = 0;
				}
				if (MainMenu.index_dig_time[7] > 10) {
					MainMenu.index_dig_time[7] = 0;
				}
				if (MainMenu.index_dig_time[8] > 10) {
					MainMenu.index_dig_time[8] = 0;
				}
				
				// Skin 0 uses the blue digits and points, together with the black stop image.
				if (MainMenu.num_skin == 0) {
					// The stop image over the start button is drawn only while
					// select_start_stop_but is true.
					if (MainMenu.select_start_stop_but) {
						MainMenu.mButStopBlack.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but, y_top_big_but+y_size_big_but);
						MainMenu.mButStopBlack.draw(canvas);
					}

					MainMenu.mPointsBlue.setBounds(x1_point, y1_top_point, x2_point, y2_top_point);
					MainMenu.mPointsBlue.draw(canvas);

					// The small slots x1 and x2 take digits 0 and 1 (hours), and x7..x9 take
					// digits 6..8 (milliseconds). The big slots x3..x6 take digits 2..5 (minutes
					// and seconds).
					if (setup_time_main_menu)	//отображаем цифры на табло
					{ 
						//маленькие цифры сверху
					MainMenu.mDigitBlue[MainMenu.index_dig_time[0]].setBounds(x1_left_time,
								y1_top_small_time, x1_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[0]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[1]].setBounds(x2_left_time,
							y1_top_small_time, x2_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[1]].draw(canvas);


					MainMenu.mDigitBlue[MainMenu.index_dig_time[6]].setBounds(x7_left_time,
							y1_top_small_time, x7_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[6]].draw(canvas);


					MainMenu.mDigitBlue[MainMenu.index_dig_time[7]].setBounds(x8_left_time,
							y1_top_small_time, x8_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[7]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[8]].setBounds(x9_left_time,
							y1_top_small_time, x9_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[8]].draw(canvas);

					//большие цифры снизу основные
					MainMenu.mDigitBlue[MainMenu.index_dig_time[2]].setBounds(x3_left_time,
							y1_top_big_time, x3_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[2]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[3]].setBounds(x4_left_time,
							y1_top_big_time, x4_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[3]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[4]].setBounds(x5_left_time,
							y1_top_big_time, x5_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[4]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[5]].setBounds(x6_left_time,
							y1_top_big_time, x6_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[5]].draw(canvas);

					}

				}

					

				// Skin 1 uses the orange stop image, points and digits, with the same slot layout
				// as skin 0.
				if (MainMenu.num_skin == 1) {
					if (MainMenu.select_start_stop_but) {
						MainMenu.mButStopOrange.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but,	y_top_big_but+y_size_big_but);
						MainMenu.mButStopOrange.draw(canvas);
					}

					MainMenu.mPointsOrange.setBounds(x1_point, y1_top_point, x2_point, y2_top_point);
					MainMenu.mPointsOrange.draw(canvas);

					if (setup_time_main_menu)	//отображаем цифры на табло
					{ 
						//маленькие цифры сверху
					MainMenu.mDigitOrange[MainMenu.index_dig_time[0]].setBounds(x1_left_time,
								y1_top_small_time, x1_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[0]].draw(canvas);

					MainMenu.mDigitOrange[MainMenu.index_dig_time[1]].setBounds(x2_left_time,
							y1_top_small_time, x2_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[1]].draw(canvas);


					MainMenu.mDigitOrange[MainMenu.index_dig_time[6]].setBounds(x7_left_time,
							y1_top_small_time, x7_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[6]].draw(canvas);


					MainMenu.mDigitOrange[MainMenu.index_dig_time[7]].setBounds(x8_left_time,
							y1_top_small_time, x8_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[7]].draw(canvas);

					MainMenu.mDigitOrange[MainMenu.index_dig_time[8]].setBounds(x9_left_time,
							y1_top_small_time, x9_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[8]].draw(canvas);

					//большие цифры снизу основные
					MainMenu.mDigitOrange[MainMenu.index_dig_time[2]].setBounds(x3_left_time,
							y1_top_big_time, x3_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[2]].draw(canvas);

					MainMenu.mDigitOrange[MainMenu.index_dig_time[3]].setBounds(x4_left_time,
							y1_top_big_time, x4_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[3]].draw(canvas);

					MainMenu.mDigitOrange[MainMenu.index_dig_time[4]].setBounds(x5_left_time,
							y1_top_big_time, x5_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[4]].draw(canvas);

					MainMenu.mDigitOrange[MainMenu.index_dig_time[5]].setBounds(x6_left_time,
							y1_top_big_time, x6_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitOrange[MainMenu.index_dig_time[5]].draw(canvas);

					}

				}

				// Skin 2 draws the same images as skin 0 except for the gold stop image.
				if (MainMenu.num_skin == 2) {
					if (MainMenu.select_start_stop_but) {
					
						MainMenu.mButStopGold.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but,	y_top_big_but+y_size_big_but);
						MainMenu.mButStopGold.draw(canvas);
					}

					MainMenu.mPointsBlue.setBounds(x1_point, y1_top_point, x2_point, y2_top_point);
					MainMenu.mPointsBlue.draw(canvas);

					if (setup_time_main_menu)	//отображаем цифры на табло
					{ 
						//маленькие цифры сверху
					MainMenu.mDigitBlue[MainMenu.index_dig_time[0]].setBounds(x1_left_time,
								y1_top_small_time, x1_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[0]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[1]].setBounds(x2_left_time,
							y1_top_small_time, x2_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[1]].draw(canvas);


					MainMenu.mDigitBlue[MainMenu.index_dig_time[6]].setBounds(x7_left_time,
							y1_top_small_time, x7_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[6]].draw(canvas);


					MainMenu.mDigitBlue[MainMenu.index_dig_time[7]].setBounds(x8_left_time,
							y1_top_small_time, x8_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[7]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[8]].setBounds(x9_left_time,
							y1_top_small_time, x9_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[8]].draw(canvas);

					//большие цифры снизу основные
					MainMenu.mDigitBlue[MainMenu.index_dig_time[2]].setBounds(x3_left_time,
							y1_top_big_time, x3_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[2]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[3]].setBounds(x4_left_time,
							y1_top_big_time, x4_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[3]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[4]].setBounds(x5_left_time,
							y1_top_big_time, x5_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[4]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[5]].setBounds(x6_left_time,
							y1_top_big_time, x6_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[5]].draw(canvas);

					}

				}

			// Skin 3 uses the grey points and digits with the black stop image.
			if (MainMenu.num_skin == 3) {
					if (MainMenu.select_start_stop_but) {
					
						MainMenu.mButStopBlack.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but,	y_top_big_but+y_size_big_but);
						MainMenu.mButStopBlack.draw(canvas);
					}

					MainMenu.mPointsGrey.setBounds(x1_point, y1_top_point, x2_point, y2_top_point);
					MainMenu.mPointsGrey.draw(canvas);

					if (setup_time_main_menu)	//отображаем цифры на табло
					{ 
						//маленькие цифры сверху
					MainMenu.mDigitGrey[MainMenu.index_dig_time[0]].setBounds(x1_left_time,
								y1_top_small_time, x1_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[0]].draw(canvas);

					MainMenu.mDigitGrey[MainMenu.index_dig_time[1]].setBounds(x2_left_time,
							y1_top_small_time, x2_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[1]].draw(canvas);


					MainMenu.mDigitGrey[MainMenu.index_dig_time[6]].setBounds(x7_left_time,
							y1_top_small_time, x7_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[6]].draw(canvas);


					MainMenu.mDigitGrey[MainMenu.index_dig_time[7]].setBounds(x8_left_time,
							y1_top_small_time, x8_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[7]].draw(canvas);

					MainMenu.mDigitGrey[MainMenu.index_dig_time[8]].setBounds(x9_left_time,
							y1_top_small_time, x9_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[8]].draw(canvas);

					//большие цифры снизу основные
					MainMenu.mDigitGrey[MainMenu.index_dig_time[2]].setBounds(x3_left_time,
							y1_top_big_time, x3_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[2]].draw(canvas);

					MainMenu.mDigitGrey[MainMenu.index_dig_time[3]].setBounds(x4_left_time,
							y1_top_big_time, x4_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[3]].draw(canvas);

					MainMenu.mDigitGrey[MainMenu.index_dig_time[4]].setBounds(x5_left_time,
							y1_top_big_time, x5_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[4]].draw(canvas);

					MainMenu.mDigitGrey[MainMenu.index_dig_time[5]].setBounds(x6_left_time,
							y1_top_big_time, x6_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitGrey[MainMenu.index_dig_time[5]].draw(canvas);

					}

				}

				// Skin 4 draws the same set of images as skin 2.
				if (MainMenu.num_skin == 4) {
					if (MainMenu.select_start_stop_but) {
				
						MainMenu.mButStopGold.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but,	y_top_big_but+y_size_big_but);
						MainMenu.mButStopGold.draw(canvas);
					}

					MainMenu.mPointsBlue.setBounds(x1_point, y1_top_point, x2_point, y2_top_point);
					MainMenu.mPointsBlue.draw(canvas);

					if (setup_time_main_menu)	//отображаем цифры на табло
					{ 
						//маленькие цифры сверху
					MainMenu.mDigitBlue[MainMenu.index_dig_time[0]].setBounds(x1_left_time,
								y1_top_small_time, x1_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[0]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[1]].setBounds(x2_left_time,
							y1_top_small_time, x2_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[1]].draw(canvas);


					MainMenu.mDigitBlue[MainMenu.index_dig_time[6]].setBounds(x7_left_time,
							y1_top_small_time, x7_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[6]].draw(canvas);


					MainMenu.mDigitBlue[MainMenu.index_dig_time[7]].setBounds(x8_left_time,
							y1_top_small_time, x8_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[7]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[8]].setBounds(x9_left_time,
							y1_top_small_time, x9_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[8]].draw(canvas);

					//большие цифры снизу основные
					MainMenu.mDigitBlue[MainMenu.index_dig_time[2]].setBounds(x3_left_time,
							y1_top_big_time, x3_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[2]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[3]].setBounds(x4_left_time,
							y1_top_big_time, x4_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[3]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[4]].setBounds(x5_left_time,
							y1_top_big_time, x5_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[4]].draw(canvas);

					MainMenu.mDigitBlue[MainMenu.index_dig_time[5]].setBounds(x6_left_time,
							y1_top_big_time, x6_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitBlue[MainMenu.index_dig_time[5]].draw(canvas);

					}

				}

				// Skin 5 uses the pink stop image, points and digits.
				if (MainMenu.num_skin == 5) {
					if (MainMenu.select_start_stop_but) {
					
						MainMenu.mButStopPink.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but,	y_top_big_but+y_size_big_but);
						MainMenu.mButStopPink.draw(canvas);
			
					}

					MainMenu.mPointsPink.setBounds(x1_point, y1_top_point, x2_point, y2_top_point);
					MainMenu.mPointsPink.draw(canvas);

					if (setup_time_main_menu)	//отображаем цифры на табло
					{ 
						//маленькие цифры сверху
					MainMenu.mDigitPink[MainMenu.index_dig_time[0]].setBounds(x1_left_time,
								y1_top_small_time, x1_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[0]].draw(canvas);

					MainMenu.mDigitPink[MainMenu.index_dig_time[1]].setBounds(x2_left_time,
							y1_top_small_time, x2_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[1]].draw(canvas);


					MainMenu.mDigitPink[MainMenu.index_dig_time[6]].setBounds(x7_left_time,
							y1_top_small_time, x7_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[6]].draw(canvas);


					MainMenu.mDigitPink[MainMenu.index_dig_time[7]].setBounds(x8_left_time,
							y1_top_small_time, x8_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[7]].draw(canvas);

					MainMenu.mDigitPink[MainMenu.index_dig_time[8]].setBounds(x9_left_time,
							y1_top_small_time, x9_left_time+x_size_small_time, y2_top_small_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[8]].draw(canvas);

					//большие цифры снизу основные
					MainMenu.mDigitPink[MainMenu.index_dig_time[2]].setBounds(x3_left_time,
							y1_top_big_time, x3_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[2]].draw(canvas);

					MainMenu.mDigitPink[MainMenu.index_dig_time[3]].setBounds(x4_left_time,
							y1_top_big_time, x4_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[3]].draw(canvas);

					MainMenu.mDigitPink[MainMenu.index_dig_time[4]].setBounds(x5_left_time,
							y1_top_big_time, x5_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[4]].draw(canvas);

					MainMenu.mDigitPink[MainMenu.index_dig_time[5]].setBounds(x6_left_time,
							y1_top_big_time, x6_left_time+x_size_big_time, y2_top_big_time);
					MainMenu.mDigitPink[MainMenu.index_dig_time[5]].draw(canvas);

					}

				}
												

//эффекты вспышка на кнопках
				if (MainMenu.delay_press_start > 0)	{
					// One overlay drawable is shared by all buttons and given new bounds before
					// each draw. Several buttons with active press timers therefore each get a
					// flash at their own box within the same frame.
					MainMenu.mPelenaRoundPressKey.setBounds(x_left_start_but, y_top_big_but, x_left_start_but+x_size_big_but,	y_top_big_but+y_size_big_but);
					MainMenu.mPelenaRoundPressKey.draw(canvas);
				}
				if (MainMenu.delay_press_lap > 0)	{
					MainMenu.mPelenaRoundPressKey.setBounds(x_left_lap_but, y_top_big_but, x_left_lap_but+x_size_big_but,	y_top_big_but+y_size_big_but);
					MainMenu.mPelenaRoundPressKey.draw(canvas);
				}
				if (MainMenu.delay_press_reset > 0)	{
					MainMenu.mPelenaRoundPressKey.setBounds(x_left_reset_but, y_top_small_but, x_left_reset_but+x_size_small_but,	y_top_small_but+y_size_small_but);
					MainMenu.mPelenaRoundPressKey.draw(canvas);
				}
				if (MainMenu.delay_press_save > 0)	{
					MainMenu.mPelenaRoundPressKey.setBounds(x_left_save_but, y_top_small_but, x_left_save_but+x_size_small_but,	y_top_small_but+y_size_small_but);
					MainMenu.mPelenaRoundPressKey.draw(canvas);
				}
				if (MainMenu.delay_press_load > 0)	{
					MainMenu.mPelenaRoundPressKey.setBounds(x_left_open_but, y_top_small_but, x_left_open_but+x_size_small_but,	y_top_small_but+y_size_small_but);
					MainMenu.mPelenaRoundPressKey.draw(canvas);
				}
				if (MainMenu.delay_press_setting > 0)	{
					MainMenu.mPelenaRoundPressKey.setBounds(x_left_setting_but, y_top_small_but, x_left_setting_but+x_size_small_but,	y_top_small_but+y_size_small_but);
					MainMenu.mPelenaRoundPressKey.draw(canvas);
				}

				//ВЫПОЛНЯЕМ РАБОТУ С ЭФФЕКТАМИ
				
				//Слайд ПРИ ПОКАЗЕ МЕНЮ СОХРАНЕНИЙ ЗАКРЫВАЕМ ДЕШЕВОЙ НАКЛАДКОЙ
				int temp_x1;
				int temp_x2;
				int temp_y1;
				int temp_y2;
				
			// Mode 0 is the plain board. Any panel counter still above 0 here belongs to a panel
			// that is closing, and it is drawn as the closing animation.
			if (	MainMenu.menu_mode == 0	)
			{

				// The first stage of closing, counter 19..10, squeezes the fully open box
				// vertically toward its middle. At counter 15, size_y = 4*262/10 = 104, which
				// gives y from 34+52 = 86 to 296-52 = 244, while x stays at 40..440.
				if (MainMenu.num_frame_save > 9)
				{
					int size_y = (19 - MainMenu.num_frame_save) * 262 / 10;
					
					temp_x1 = x1_frame_save[19] * mCanvasWidth / width_background_pixel;
					temp_x2 = x2_frame_save[19] * mCanvasWidth / width_background_pixel;

					temp_y1 = (y1_frame_save[19] + size_y / 2) * mCanvasHeight / height_background_pixel;
					temp_y2 = (y2_frame_save[19] - size_y / 2) * mCanvasHeight / height_background_pixel;
					
					
					
	            	MainMenu.mRamka2.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            		MainMenu.mRamka2.draw(canvas);

				}
				
				// The second stage, counter 9..1, keeps a 20-pixel strip at y 155..175 that
				// narrows toward the centre. At counter 5, size_x = 200, which gives x 140..340.
				// At counter 0 nothing is drawn.
				if (  (MainMenu.num_frame_save > 0) && (MainMenu.num_frame_save <= 9)  )
				{
					int size_x = (10 - MainMenu.num_frame_save) * 400 / 10;

					temp_x1 = (x1_frame_save[19] + size_x / 2) * mCanvasWidth / width_background_pixel;
					temp_x2 = (x2_frame_save[19] - size_x / 2) * mCanvasWidth / width_background_pixel;

					temp_y1 = (y1_frame_save[19] + 121) * mCanvasHeight / height_background_pixel;
					temp_y2 = (y2_frame_save[19] - 121) * mCanvasHeight / height_background_pixel;

            		MainMenu.mRamka2.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            		MainMenu.mRamka2.draw(canvas);

				}

				// The list's closing first stage draws a full brown overlay and then a black panel
				// shrinking vertically. At counter 15, size_y = 4*729/10 = 291, which gives y
				// 145..604 across the full width.
				if (MainMenu.num_frame_load_list > 9)
				{
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = 0;
					temp_y2 = mCanvasHeight;

	            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mPelenaBrown.draw(canvas);
					
		            int size_y = (19 - MainMenu.num_frame_load_list) * 729 / 10;
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = (0 + size_y / 2) * mCanvasHeight / height_background_pixel;
					temp_y2 = (749 - size_y / 2) * mCanvasHeight / height_background_pixel;

	            	MainMenu.mBlack.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mBlack.draw(canvas);

				}

				// The second stage draws a fixed strip at y 364..385 that narrows horizontally. At
				// counter 5, size_x = 239, which gives x 119..360.
				if (  (MainMenu.num_frame_load_list > 0) && (MainMenu.num_frame_load_list <= 9)  )
				{
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = 0;
					temp_y2 = mCanvasHeight;

	            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mPelenaBrown.draw(canvas);
					
		            int size_x = (10 - MainMenu.num_frame_load_list) * 479 / 10;
					temp_x1 = (0 + size_x / 2) * mCanvasWidth / width_background_pixel;
					temp_x2 = (479 - size_x / 2) * mCanvasWidth / width_background_pixel;
					temp_y1 = mCanvasHeight * 364 / height_background_pixel;
					temp_y2 = mCanvasHeight * 385 / height_background_pixel;

	            	MainMenu.mBlack.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mBlack.draw(canvas);

				}

				// Settings close in the same two stages as the list, drawing mRamka_sett where the
				// list draws the black panel.
				if (MainMenu.num_frame_setting > 9)
				{
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = 0;
					temp_y2 = mCanvasHeight;

	            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mPelenaBrown.draw(canvas);
					
		            int size_y = (19 - MainMenu.num_frame_setting) * 729 / 10;
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = (0 + size_y / 2) * mCanvasHeight / height_background_pixel;
					temp_y2 = (749 - size_y / 2) * mCanvasHeight / height_background_pixel;

	            	MainMenu.mRamka_sett.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mRamka_sett.draw(canvas);

				}

				if (  (MainMenu.num_frame_setting > 0) && (MainMenu.num_frame_setting <= 9)  )
				{
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = 0;
					temp_y2 = mCanvasHeight;

	            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mPelenaBrown.draw(canvas);

		            int size_x = (10 - MainMenu.num_frame_setting) * 479 / 10;
					temp_x1 = (0 + size_x / 2) * mCanvasWidth /width_background_pixel;
					temp_x2 = (479 - size_x / 2) * mCanvasWidth / width_background_pixel;
					temp_y1 = mCanvasHeight * 364 / height_background_pixel;
					temp_y2 = mCanvasHeight * 385 / height_background_pixel;

	            	MainMenu.mRamka_sett.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mRamka_sett.draw(canvas);
				}

				

			}
	          
			// Mode 1 is the save frame opening or open. A brown overlay covers the canvas, and the
			// frame box is read from the frame arrays at num_frame_save, so it moves along the
			// stored path from index 0 to 19.
			if (	MainMenu.menu_mode == 1	)
			{

				temp_x1 = 0;
				temp_x2 = mCanvasWidth;
				temp_y1 = 0;
				temp_y2 = mCanvasHeight;
				
            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mPelenaBrown.draw(canvas);

				
            	// num_frame_save indexes 20-entry arrays here. updateCoordinate writes only values
            	// from 0 to 19 into it.
            	temp_x1 = x1_frame_save[MainMenu.num_frame_save] * mCanvasWidth / width_background_pixel;
            	temp_x2 = x2_frame_save[MainMenu.num_frame_save] * mCanvasWidth / width_background_pixel;
            	temp_y1 = y1_frame_save[MainMenu.num_frame_save] * mCanvasHeight / height_background_pixel;
            	temp_y2 = y2_frame_save[MainMenu.num_frame_save] * mCanvasHeight / height_background_pixel;
            	
            	

            	MainMenu.mRamka2.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mRamka2.draw(canvas);

            	// The gold save image is drawn inside the frame only on the last frame, once
            	// opening has finished.
            	if (MainMenu.num_frame_save == 19)
            	{
            		//рисуем дискету
        				MainMenu.mButSaveGold.setBounds(
        						x_left_save_but_frame,
        						y_top_save_but_frame,
        						x_left_save_but_frame + x_size_small_but,
        						y_top_save_but_frame + y_size_small_but
        						);
        				MainMenu.mButSaveGold.draw(canvas);
            	}

			}

			if (	MainMenu.menu_mode == 2	)
			{
				// While the list is opening (counter below 19), a brown overlay is drawn with a
				// black panel growing out of the middle, framed by a top strip and a bottom strip.
				if (MainMenu.num_frame_load_list < 19)
				{
				temp_x1 = 0;
				temp_x2 = mCanvasWidth;
				temp_y1 = 0;
				temp_y2 = mCanvasHeight;
				
            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mPelenaBrown.draw(canvas);



				// At counter 0, s_x = 228 and s_y = 364, which gives the box x 228..251, y
				// 364..385. The y range matches the strip drawn by the closing animation. At
				// counter 10, s_x = 108 and s_y = 172, which gives x 108..371, y 172..577.
				int s_x = (19 - MainMenu.num_frame_load_list) * 12 ;
	            int s_y = (19 - MainMenu.num_frame_load_list) * 192 / 10;
				temp_x1 = (0 + s_x) * mCanvasWidth / width_background_pixel;
				temp_x2 = (479 - s_x) * mCanvasWidth / width_background_pixel;
				temp_y1 = (0 + s_y) * mCanvasHeight / height_background_pixel;
				temp_y2 = (749 - s_y) * mCanvasHeight / height_background_pixel;

            	MainMenu.mBlack.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mBlack.draw(canvas);

            	//рамочки в закрытом состоянии
            	int temp_y3 = (0 + s_y + MainMenu.num_frame_load_list*70/19) * mCanvasHeight / height_background_pixel;
            	int temp_y4 = (749 - s_y - MainMenu.num_frame_load_list*34/19) * mCanvasHeight / height_background_pixel;

            	
            	// The top strip reaches n*70/19 below the panel top and the bottom strip n*34/19
            	// above its bottom. At n = 19 these would land on 70 and 715, the fixed edges used
            	// once the list is fully open.
            	MainMenu.mRamka4a.setBounds(temp_x1, temp_y1, temp_x2, temp_y3);
            	MainMenu.mRamka4a.draw(canvas);

            	MainMenu.mRamka4b.setBounds(temp_x1, temp_y4, temp_x2, temp_y2);
            	MainMenu.mRamka4b.draw(canvas);

				}
				// Fully open list: a full black panel with the strip at 0..70 and the strip at
				// 715..bottom, both in reference rows.
				if (MainMenu.num_frame_load_list == 19)
				{
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = 0;
					temp_y2 = mCanvasHeight;

	            	MainMenu.mBlack.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mBlack.draw(canvas);

	            	temp_y2 = mCanvasHeight * 70 / height_background_pixel;
	            	MainMenu.mRamka4a.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mRamka4a.draw(canvas);

					temp_y1 = mCanvasHeight * 715 / height_background_pixel;
					temp_y2 = mCanvasHeight;
	            	MainMenu.mRamka4b.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
	            	MainMenu.mRamka4b.draw(canvas);

				}

			}

			// Mode 3 draws the same panel and strips as a fully open list, with no animation.
			if (	MainMenu.menu_mode == 3	)
			{
				temp_x1 = 0;
				temp_x2 = mCanvasWidth;
				temp_y1 = 0;
				temp_y2 = mCanvasHeight;
          	

				
	          	MainMenu.mBlack.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mBlack.draw(canvas);

            	temp_y2 = mCanvasHeight * 70 / height_background_pixel;
            	MainMenu.mRamka4a.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mRamka4a.draw(canvas);

				temp_y1 = mCanvasHeight * 715 / height_background_pixel;
				temp_y2 = mCanvasHeight;
            	MainMenu.mRamka4b.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mRamka4b.draw(canvas);

			}

			//действия в меню настроек
			if (	MainMenu.menu_mode == 4	)
			{
				// Settings opening uses the same growing box as the list opening, but draws
				// mRamka_sett over the brown overlay and no strips.
				if (MainMenu.num_frame_setting < 19)
				{
				temp_x1 = 0;
				temp_x2 = mCanvasWidth;
				temp_y1 = 0;
				temp_y2 = mCanvasHeight;
				
            	MainMenu.mPelenaBrown.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mPelenaBrown.draw(canvas);



				int s_x = (19 - MainMenu.num_frame_setting) * 12 ;
	            int s_y = (19 - MainMenu.num_frame_setting) * 192 / 10;
				temp_x1 = (0 + s_x) * mCanvasWidth / width_background_pixel;
				temp_x2 = (479 - s_x) * mCanvasWidth / width_background_pixel;
				temp_y1 = (0 + s_y) * mCanvasHeight / height_background_pixel;
				temp_y2 = (749 - s_y) * mCanvasHeight / height_background_pixel;

				MainMenu.mRamka_sett.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            	MainMenu.mRamka_sett.draw(canvas);

				}
				// Fully open settings draw mRamka_sett over the whole canvas, then the rate
				// highlight and the checkmarks.
				if (MainMenu.num_frame_setting == 19)
				{
					temp_x1 = 0;
					temp_x2 = mCanvasWidth;
					temp_y1 = 0;
					temp_y2 = mCanvasHeight;

					MainMenu.mRamka_sett.setBounds(temp_x1, temp_y1, temp_x2, temp_y2);
            		MainMenu.mRamka_sett.draw(canvas);

            		// While delay_press_rate is above 0, a flash box is drawn at x 20..460, y
            		// 189..252 in reference pixels.
            		if (MainMenu.delay_press_rate > 0)	{
            			temp_x1 = mCanvasWidth * 20 / width_background_pixel;
            			temp_x2 = mCanvasWidth * 460 / width_background_pixel;
            			temp_y1 = mCanvasHeight * 189 / height_background_pixel;
            			temp_y2 = mCanvasHeight * 252 / height_background_pixel;
            			MainMenu.mPelenaKvadratPressKey.setBounds(temp_x1, temp_y1, temp_x2,	temp_y2);
            			MainMenu.mPelenaKvadratPressKey.draw(canvas);
					}

            		
            		// The sound checkmark is drawn only when mask_enable_sound is true.
            		if (MainMenu.mask_enable_sound
            				)
            			{
            				//рисуем галочку
            				MainMenu.mGalka.setBounds(
            						x1_galka,
            						y1_galka,
            						x1_galka + size_x_galka,
            						y1_galka + size_y_galka
            						);
            				MainMenu.mGalka.draw(canvas);
            			}
            		
            		// Exactly one skin checkmark is drawn, in the column that matches num_skin. A
            		// value outside 0..5 draws none.
            		if (MainMenu.num_skin == 0) {
            			//рисуем галочку
	      				MainMenu.mGalka.setBounds(
	      						x2_galka,
	      						y2_galka,
	      						x2_galka + size_x_galka,
	      						y2_galka + size_y_galka
	      						);
	      				MainMenu.mGalka.draw(canvas);
            		}
            		else if (MainMenu.num_skin == 1) {
            			//рисуем галочку
	      				MainMenu.mGalka.setBounds(
	      						x3_galka,
	      						y2_galka,
	      						x3_galka + size_x_galka,
	      						y2_galka + size_y_galka
	      						);
	      				MainMenu.mGalka.draw(canvas);
            		}
            		else if (MainMenu.num_skin == 2) {
            			//рисуем галочку
	      				MainMenu.mGalka.setBounds(
	      						x4_galka,
	      						y2_galka,
	      						x4_galka + size_x_galka,
	      						y2_galka + size_y_galka
	      						);
	      				MainMenu.mGalka.draw(canvas);
            		}
            		else if (MainMenu.num_skin == 3) {
            			//рисуем галочку
	      				MainMenu.mGalka.setBounds(
	      						x5_galka,
	      						y2_galka,
	      						x5_galka + size_x_galka,
	      						y2_galka + size_y_galka
	      						);
	      				MainMenu.mGalka.draw(canvas);
            		}
            		else if (MainMenu.num_skin == 4) {
            			//рисуем галочку
	      				MainMenu.mGalka.setBounds(
	      						x6_galka,
	      						y2_galka,
	      						x6_galka + size_x_galka,
	      						y2_galka + size_y_galka
	      						);
	      				MainMenu.mGalka.draw(canvas);
            		}
            		else if (MainMenu.num_skin == 5) {
            			//рисуем галочку
	      				MainMenu.mGalka.setBounds(
	      						x7_galka,
	      						y2_galka,
	      						x7_galka + size_x_galka,
	      						y2_galka + size_y_galka
	      						);
	      				MainMenu.mGalka.draw(canvas);
            		}




				}

			}

			}
		}

		/**
		 * Advances the time-based state once per pass of run. It adds the elapsed milliseconds to
		 * delay40ms and maps a running menu animation to a frame number. On each tick above 30 ms
		 * it also settles finished animations and refreshes the stopwatch digits.
		 */
		private void updateCoordinate() {
			long now = System.currentTimeMillis();


			// A mLastTime in the future, set ahead by doStart or unpause, is pulled back to now so
			// the step below adds 0 instead of a negative amount.
			if (mLastTime > now){
				mLastTime = now;
			}
			// For example, if the previous pass ran at 1000 and now is 1012, then 12 ms are added.
			delay40ms = delay40ms + (now - mLastTime);
			mLastTime = now;

			
			// The flag is cleared before the adapter is told, so one request causes one rebuild.
			// The list belongs to the UI thread, so the rebuild is posted there.
			if (MainMenu.need_delete_show) {
				MainMenu.need_delete_show = false;
				//перестраиваем список
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MainMenu.adapter.notifyDataSetChanged();
					}
				});
	       	}	

			//ПРОЦЕДУРА РАСЧЕТА АНИМАЦИИ НА ДАННЫЙ КАДР
			//длительность эффекта 500 мс
			int temp_frame = 0;
			// start_time_frame above 0 means an animation is running, and 500 ms are spread over
			// frames 0..19. For example, 250 ms in gives 19*250/500 = 9. From 500 ms on, the frame
			// is held at 19 and start_time_frame returns to 0, which ends the animation.
			if (MainMenu.start_time_frame > 0) {
				temp_frame = (int) (19 * (now - MainMenu.start_time_frame) / 500);
				if (temp_frame >= 19) {
					temp_frame = 19;
					MainMenu.start_time_frame = 0;
				}
				// Opening modes count up only while their counter is below 19. In mode 0, every
				// counter still above 0 counts down as 19 - temp_frame, so 250 ms into a close
				// gives 10.
				if ((MainMenu.menu_mode == 1) && (MainMenu.num_frame_save < 19)) {
//					открытие рамки сохранения
					MainMenu.num_frame_save = temp_frame;
				}
				if ((MainMenu.menu_mode == 0) && (MainMenu.num_frame_save > 0)) {
					MainMenu.num_frame_save = 19 - temp_frame;
				}

				if ((MainMenu.menu_mode == 2) && (MainMenu.num_frame_load_list < 19)) {
//					открытие списка сохранений
					MainMenu.num_frame_load_list = temp_frame;
				}
				if ((MainMenu.menu_mode == 0) && (MainMenu.num_frame_load_list > 0)) {
					MainMenu.num_frame_load_list = 19 - temp_frame;
				}

				if ((MainMenu.menu_mode == 4) && (MainMenu.num_frame_setting < 19)) {
//					открытие настроек
					MainMenu.num_frame_setting = temp_frame;
				}
				if ((MainMenu.menu_mode == 0) && (MainMenu.num_frame_setting > 0)) {
					MainMenu.num_frame_setting = 19 - temp_frame;
				}

			}

			//сбрасываем счетчик задержки каждые 30 мс
			if (delay40ms > 30) {
				// Resetting to 0 is what makes run draw on this pass. The work below therefore
				// happens at the same rate as frames.
				delay40ms = 0;

				//Если анимация не идет, то фиксируем конечный кадр
				if (MainMenu.start_time_frame == 0) {
					// With no animation running, the counters jump to their end values. A mode
					// change made without setting start_time_frame opens or closes fully at the
					// next tick.
					if ((MainMenu.menu_mode == 1) && (MainMenu.num_frame_save < 19)) {
					MainMenu.num_frame_save = 19;
					}
					if ((MainMenu.menu_mode == 0) && (MainMenu.num_frame_save > 0)) {
						MainMenu.num_frame_save = 0;
						}
					if ((MainMenu.menu_mode == 2) && (MainMenu.num_frame_load_list < 19)) {
						MainMenu.num_frame_load_list = 19;
						}
					if ((MainMenu.menu_mode == 0) && (MainMenu.num_frame_load_list > 0)) {
						MainMenu.num_frame_load_list = 0;
						}
					if ((MainMenu.menu_mode == 4) && (MainMenu.num_frame_setting < 19)) {
					MainMenu.num_frame_setting = 19;
					}
					if ((MainMenu.menu_mode == 0) && (MainMenu.num_frame_setting > 0)) {
						MainMenu.num_frame_setting = 0;
					}

					}


				if (MainMenu.select_start_stop_but) {


					// Elapsed time is now minus MainMenu.start_time, so start_time is read as a
					// wall-clock millisecond value. While running, the digits are recomputed only
					// on these ticks, roughly every 30 ms.
					MainMenu.current_time = now - MainMenu.start_time;
					SetTime();
				}
			}

			// A requested recompute runs on every pass, regardless of the tick. The flag is
			// cleared only after SetTime has rewritten the digits.
			if (MainMenu.needChangeTime) {
				SetTime();
				MainMenu.needChangeTime = false;
			}

		}

	 
	}
}
