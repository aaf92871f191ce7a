/*
 * Shows a full-page picture in a pan-and-zoom view, turns taps on it into picture coordinates that
 * open a second screen, and gates use behind a registration check. onCreate runs the check, places
 * the exit and zoom buttons on a 640x480 grid scaled to the display, then calls DisplayPage, which
 * fits the picture to the screen width. Pinch, scroll and the zoom buttons each change the shared
 * matrix, re-centre it with Adjustment_Position and post message 0 to mHandler, which recomputes
 * zone rects and redraws. The registration check reads content-provider rows keyed by a hash of
 * device identifiers and can end a trial period.
 */
package com.telvavo.chinamap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.UUID;

import elvotia.var.var_;

/**
 * Listens to its own image view for raw touches and forwards them to both gesture detectors, so
 * one class handles taps, scrolls and pinches.
 */
public class p001 extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	static ImageView imageView;
	/**
	 * The only transform on the picture; it only ever gets setScale, postScale and postTranslate,
	 * so mapping the picture bounds yields the on-screen origin and GetClickPointInPic can invert
	 * it with a subtraction and a division.
	 */
	Matrix matrix = new Matrix();
	int pic_width, pic_height;
	static int screen_width, screen_height;
	Point currentPoint = new Point(0, 0);
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	/**
	 * scale is kept in step with the matrix's zoom by hand at every postScale; minScale is the
	 * fit-to-width value and maxScale a fixed cap of 2.4.
	 */
	float scale, minScale, maxScale;
	/**
	 * Scratch rectangle reused by onCreate for button margins and by the GetTest*Rect methods for
	 * their result; right and bottom hold distances from the screen edges, not coordinates.
	 */
	Rect rect = new Rect();
	/**
	 * Set to 1 when a pinch begins and back to 0 on finger up; onScroll pans only while it is 0,
	 * so a pinch does not also drag the picture.
	 */
	int Hand_Stats = 0;
	/**
	 * The _Stats gates start non-zero, so the gesture handlers do nothing until the page is
	 * loaded; each handler acts only when its gate is 0.
	 */
	int ClickRead_Stats = -1;
	int ClickRead_Stats_bak = -1;
	int ClickRead_Stats_bao = -1;
	int Move_Stats = 1;
	int Click_Stats = 1;
	long time_b,time_e;
	static final int MARGIN_LEFT = 12;
	static final int MARGIN_HEIGHT = 52;
	static final int MARGIN_TOP = 35;
	static final int MARGIN_BOTTOM = 7;
	RelativeLayout relativeLayout2;
	ImageView exitBtn;
	ImageView suoxiao;
	ImageView fangda;
	boolean thread_run = false;
	ImageButton imageButton1;
	Bitmap bitmap_s;
	boolean Destroy_flag = true;
	float current_scale = 1; 
	var_ var = new var_(this);
	static boolean dialog_flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the no-title and
		// fullscreen setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.p001);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Runs the registration check before any view is wired; a failing check only shows a
		// dialog, so the rest of onCreate still runs beneath it.
		isRegister();
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setOnTouchListener(this);
		mScaleGestureDetector = new ScaleGestureDetector(this, this);
		mGestureDetector = new GestureDetector(this);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton100);
		// Margins are given on a 640x480 design grid and scaled to the real display: on a
		// 1280-wide screen this button gets left 0 and right 1280*582/640 = 1164, leaving it the
		// leftmost 116 pixels.
		rect.left = DisplaySet.getInstance(this).getWidth() * 0 / 640;
		rect.right = DisplaySet.getInstance(this).getWidth() * 582 / 640;
		rect.top = DisplaySet.getInstance(this).getHeight() * 0 / 480;
		rect.bottom = DisplaySet.getInstance(this).getHeight() * 408 / 480;
		((ViewGroup.MarginLayoutParams) imageButton1.getLayoutParams())
				.setMargins(rect.left, rect.top, rect.right, rect.bottom);

		exitBtn = (ImageView) findViewById(R.id.imageButton2);
		// Exit, zoom-in and zoom-out share the rightmost 32/640 of the width and stack in 32/480
		// bands: exit rows 0-32, fangda 32-64, suoxiao 64-96 on the design grid.
		rect.left = DisplaySet.getInstance(this).getWidth() * 608 / 640;
		rect.right = DisplaySet.getInstance(this).getWidth() * 0 / 640;
		rect.top = DisplaySet.getInstance(this).getHeight() * 0 / 480;
		rect.bottom = DisplaySet.getInstance(this).getHeight() * 448 / 480;
		((ViewGroup.MarginLayoutParams) exitBtn.getLayoutParams())
				.setMargins(rect.left, rect.top, rect.right, rect.bottom);
		exitBtn.setFocusable(true);
		// The blue background marks whichever button holds focus, which the setFocusable call
		// above makes possible for key navigation.
		exitBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					exitBtn.setBackgroundColor(Color.BLUE);
				} else {
					exitBtn.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});

		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exit();
			}
		});

		rect.left = DisplaySet.getInstance(this).getWidth() * 608 / 640;
		rect.right = DisplaySet.getInstance(this).getWidth() * 0 / 640;
		rect.top = DisplaySet.getInstance(this).getHeight() * 32 / 480;
		rect.bottom = DisplaySet.getInstance(this).getHeight() * 416 / 480;
		fangda = (ImageView) findViewById(R.id.fangda);
		((ViewGroup.MarginLayoutParams) fangda.getLayoutParams())
				.setMargins(rect.left, rect.top, rect.right, rect.bottom);
		fangda.setFocusable(true);
		fangda.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					fangda.setBackgroundColor(Color.BLUE);

				} else {
					fangda.setBackgroundColor(Color.TRANSPARENT);

				}
			}
		});

		fangda.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The would-be scale is checked before the matrix is touched, so a refused step
				// leaves both unchanged; from minScale 0.5 the steps go 0.625, 0.78, and so on
				// until another would pass 2.4.
				float cur_scale = scale * 1.25f;
				if (cur_scale < minScale || cur_scale > maxScale)
					return;
				scale = cur_scale;
				// Scaling about the origin can push the picture off-centre or past an edge;
				// Adjustment_Position corrects that before the redraw is posted.
				matrix.postScale(1.25F, 1.25F);
				Adjustment_Position(true, true);
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		});

		rect.left = DisplaySet.getInstance(this).getWidth() * 608 / 640;
		rect.right = DisplaySet.getInstance(this).getWidth() * 0 / 640;
		rect.top = DisplaySet.getInstance(this).getHeight() * 64 / 480;
		rect.bottom = DisplaySet.getInstance(this).getHeight() * 384 / 480;
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		((ViewGroup.MarginLayoutParams) suoxiao.getLayoutParams())
				.setMargins(rect.left, rect.top, rect.right, rect.bottom);
		suoxiao.setFocusable(true);
		suoxiao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					suoxiao.setBackgroundColor(Color.BLUE);

				} else {
					suoxiao.setBackgroundColor(Color.TRANSPARENT);

				}
			}
		});

		suoxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 0.8 is the inverse of 1.25, so zoom-out walks back down the zoom-in steps; a
				// step below the fit-to-width minScale is refused.
				float cur_scale = scale * 0.8f;
				if (cur_scale < minScale || cur_scale > maxScale)
					return;
				scale = cur_scale;
				matrix.postScale(0.8f, 0.8f);
				Adjustment_Position(true, true);
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		});
		try {
			// If loading throws, the error is printed and the gates below are still opened.
			DisplayPage(QY.page);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ClickRead_Stats = 0;
		Move_Stats = 0;
		Click_Stats = 0;
	}
	
	
	/**
	 * Loads the page picture, fits it to the screen width and resets the matrix. A 1600-wide
	 * picture on an 800-wide screen gives scale 0.5, which becomes minScale, so the user can never
	 * zoom out past fit-to-width.
	 */
	public void DisplayPage(int page) throws IOException {
		// Gestures are closed while the bitmap and matrix are replaced.
		ClickRead_Stats = 0;
		Move_Stats = 0;
		Click_Stats = 0;
		bitmap_s = QY.qy.Get_WholePage_Pic(QY.page);
		pic_width = bitmap_s.getWidth();
		pic_height = bitmap_s.getHeight();
		screen_width = DisplaySet.getInstance(this).getWidth();
		screen_height = DisplaySet.getInstance(this).getHeight();
		imageView.setImageBitmap(bitmap_s);
		scale = (float) screen_width / pic_width;
		minScale = scale;
		maxScale = 2.4F;
		current_scale = minScale;
		// setScale discards any earlier pan or zoom, so each page starts at the top-left origin.
		matrix.setScale(scale, scale, 0, 0);
		imageView.setImageMatrix(matrix);
		try {
			QY.qy.Get_Clickread_study();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// DisplayTest needs the study data fetched just above and the new matrix, so it runs last.
		DisplayTest();
	}

	/**
	 * Takes the bounding box of one zone's points in picture pixels and converts it to screen
	 * margins in rect. Points (10,20), (50,20), (50,80) give left 10, width 40, top 20, height 60;
	 * at scale 2 with the picture origin on screen at (-100,0), left becomes -80 and width 80. The
	 * list needs at least one point, since get(0) seeds the box.
	 */
	public void GetTestEditRect(int box, int index) {

		int r, l, t, b;
		l = r = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).x;
		t = b = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).y;
		for (int i = 1; i < QY.qy.Study_Item.get(box).StudyZoom.get(index).size(); i++) {
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x < l)
				l = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).x;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x > r)
				r = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).x;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y < t)
				t = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).y;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y > b)
				b = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).y;
		}
		// From here r and b are the box's width and height, not its right and bottom edges.
		r = r - l;
		b = b - t;

		RectF rectf = new RectF(0, 0, pic_width, pic_height);
		// After mapping, rectf.left and rectf.top are where picture pixel (0,0) lands on screen.
		matrix.mapRect(rectf);
		l = (int) (l * scale + rectf.left);
		t = (int) (t * scale + rectf.top);
		r = (int) (r * scale);
		b = (int) (b * scale);

		rect.left = l;
		// Right and bottom are stored as distances from the screen's right and bottom edges: an
		// 80-wide box at left 100 on a 1280 screen gives right 1100.
		rect.right = DisplaySet.getInstance(this).getWidth() - l - r;
		rect.top = t;
		rect.bottom = DisplaySet.getInstance(this).getHeight() - t - b;
	}

	/**
	 * Same bounding-box-to-margins conversion as GetTestEditRect, writing the same shared rect.
	 */
	public void GetTestImageRect(int box, int index) {
		int r;
		int l;
		int t;
		int b;
		l = r = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).x;
		t = b = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).y;
		for (int i = 1; i < QY.qy.Study_Item.get(box).StudyZoom.get(index).size(); i++) {
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x < l)
				l = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).x;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x > r)
				r = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).x;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y < t)
				t = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).y;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y > b)
				b = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).y;
		}
		r = r - l;
		b = b - t;

		RectF rectf = new RectF(0, 0, pic_width, pic_height);
		matrix.mapRect(rectf);
		l = (int) (l * scale + rectf.left);
		t = (int) (t * scale + rectf.top);
		r = (int) (r * scale);
		b = (int) (b * scale);

		rect.left = l;
		rect.right = DisplaySet.getInstance(this).getWidth() - l - r;
		rect.top = t;
		rect.bottom = DisplaySet.getInstance(this).getHeight() - t - b;
	}

	/**
	 * Identical computation again; whichever of the three runs last decides what rect holds.
	 */
	public void GetTestCursorRect(int box, int index) {
		int r;
		int l;
		int t;
		int b;
		l = r = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).x;
		t = b = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).y;
		for (int i = 1; i < QY.qy.Study_Item.get(box).StudyZoom.get(index).size(); i++) {
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x < l)
				l = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).x;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x > r)
				r = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).x;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y < t)
				t = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).y;
			if (QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y > b)
				b = QY.qy.Study_Item.get(box).StudyZoom.get(index)
						.get(i).y;
		}
		r = r - l;
		b = b - t;

		RectF rectf = new RectF(0, 0, pic_width, pic_height);
		matrix.mapRect(rectf);
		l = (int) (l * scale + rectf.left);
		t = (int) (t * scale + rectf.top);
		r = (int) (r * scale);
		b = (int) (b * scale);

		rect.left = l;
		rect.right = DisplaySet.getInstance(this).getWidth() - l - r;
		rect.top = t;
		rect.bottom = DisplaySet.getInstance(this).getHeight() - t - b;
	}

	/**
	 * Groups two ints with a four-slot ImageView array whose slots are null until assigned.
	 */
	public class Test_Type {
		int err;
		int sel;
		ImageView imageView[] = new ImageView[4];
	}

	/**
	 * 256 slots, each null until assigned.
	 */
	Test_Type[] test = new Test_Type[256];

	/**
	 * For each study item, the high byte of flag selects it when it is 1 or 2 and the low three
	 * bits give how many zones to measure: flag 0x0203 is selected (0x0203 >> 8 = 2) and zones 0,
	 * 1 and 2 are measured. At most 7 zones per item are reached this way.
	 */
	public void DisplayTest() {
		for (int i = 0; i < QY.qy.Study_Item.size(); i++) {
			int j = QY.qy.Study_Item.get(i).flag;
			if (j >> 8 == 1 || j >> 8 == 2) {
				for (int m = 0; m < (j & 0x7); m++)
					GetTestEditRect(i, m);
			}
		}
	}

	/**
	 * Pan and zoom paths post message 0 here rather than redrawing inline, so zone rects are
	 * recomputed and the matrix applied on the main thread after the gesture callback returns.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DisplayTest();
				imageView.setImageMatrix(matrix);
				imageView.invalidate();
			}
		}
	};

	/**
	 * Every event goes to both detectors; the gesture detector's result is dropped and the scale
	 * detector's is what the view gets.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_UP:
			// Lifting a finger releases the pinch lock set in onScaleBegin, so panning works
			// again.
			Hand_Stats = 0;
			break;

		default:
			break;
		}

		mGestureDetector.onTouchEvent(event);
		return mScaleGestureDetector.onTouchEvent(event);
	}

	/**
	 * Applies the pinch factor around the fingers' focus point only if the new scale stays within
	 * minScale and maxScale; otherwise this step's change is dropped whole rather than clamped.
	 * Returning true tells the detector to measure the next factor from the current span.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		switch (Move_Stats) {
		case 0:
			float cur_scale = scale * detector.getScaleFactor();
			if (cur_scale < minScale || cur_scale > maxScale)
				break;
			scale = cur_scale;
			matrix.postScale(detector.getScaleFactor(),
					detector.getScaleFactor(), detector.getFocusX(),
					detector.getFocusY());
			Adjustment_Position(true, true);
			mHandler.sendMessage(mHandler.obtainMessage(0));
			break;
		case 1:
		}
		return true;
	}

	/**
	 * Corrects the translation after any pan or zoom. On each axis a picture smaller than the
	 * screen is centred; otherwise a gap at the leading edge is closed, or failing that one at the
	 * trailing edge. Height 400 on a 480 screen with top 10 gives deltaY = (480-400)/2 - 10 = 30;
	 * height 960 with top 20 gives -20.
	 */
	public void Adjustment_Position(boolean horizontal, boolean vertical) {
		DisplaySet display  = DisplaySet.getInstance(this);
		RectF rectf = new RectF(0, 0, pic_width, pic_height);
		matrix.mapRect(rectf);
		float height = rectf.height();
		float width = rectf.width();

		float deltaX = 0;
		float deltaY = 0;

		if (vertical) {
			int screenHeight = display.getHeight();
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rectf.top;
			} else if (rectf.top > 0) {
				deltaY = -rectf.top;
			} else if (rectf.bottom < screenHeight) {
				deltaY = screenHeight - rectf.bottom;
			}
		}

		if (horizontal) {
			int screenWidth = display.getWidth();
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rectf.left;
			} else if (rectf.left > 0) {
				deltaX = -rectf.left;
			} else if (rectf.right < screenWidth) {
				deltaX = screenWidth - rectf.right;
			}
		}
		// Applied after the scale or pan already in the matrix, so it shifts the final on-screen
		// position directly.
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Locks out panning for the rest of this touch sequence until ACTION_UP in onTouch.
	 */
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Hand_Stats = 1;
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	public boolean onDown(MotionEvent e) {

		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	public void onLongPress(MotionEvent e) {


	}

	/**
	 * distanceX and distanceY are the movement since the last call, positive when the finger moves
	 * left or up, so the picture is translated by their negatives to follow the finger.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		switch (Move_Stats) {
		case 0:
			if (Hand_Stats == 0) {
				matrix.postTranslate(-distanceX, -distanceY);
				Adjustment_Position(true, true);
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
			break;
		case 1:
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Acts only when both click gates are 0; a hit test of -1 means no zone was hit and nothing
	 * further happens.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		switch (ClickRead_Stats) {
		case 0:
			if (Click_Stats == 0) {
				if (GetClickPointInPic(e.getX(), e.getY())) {
					// The top-left button is hidden once a tap lands on the picture, even if no
					// zone is hit.
					imageButton1.setVisibility(View.INVISIBLE);
					
					QY.qy.focus = QY.checkPos(currentPoint,
							QY.qy.Study_Item);

					if (QY.qy.focus != -1) {						
						// focus / 16 is the index that is both loaded into the study window and
						// handed to p002 in the intent.
						System.out.println(QY.qy.focus / 16);
						// A failed window load is only printed and the next screen starts
						// regardless; focus 35 passes index 35 / 16 = 2.
						try {
							QY.qy.Get_Clickread_study_window(QY.qy.focus / 16);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						Intent intent = new Intent();
						intent.putExtra("flag", QY.qy.focus / 16);
						intent.setClass(this, p002.class);
						startActivity(intent);
						
					}
				}
			}
			break;

		case 1:
		}
		return false;
	}

	/**
	 * Inverts the matrix for a screen point by subtracting the picture's on-screen origin and
	 * dividing by scale: origin (-100,0), scale 2 and a tap at (300,50) give (200,25). Returns
	 * true in every case, so taps outside the picture yield coordinates beyond 0..pic_width or
	 * 0..pic_height.
	 */
	public boolean GetClickPointInPic(float x, float y) {
		RectF rectf = new RectF(0, 0, pic_width, pic_height);
		matrix.mapRect(rectf);
		currentPoint.x = (int) ((x - rectf.left) / scale);
		currentPoint.y = (int) ((y - rectf.top) / scale);

		return true;

	}

	/**
	 * onMenuItemSelected has no case for REFRESH_MENU_ID, so choosing it only reaches the
	 * superclass.
	 */
	static final int REFRESH_MENU_ID = Menu.FIRST;
	static final int ABOUT_AUTHOR_MENU_ID = Menu.FIRST+1;
	static final int KILL_SERVICE_MENU_ID = Menu.FIRST+2;
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, REFRESH_MENU_ID, 1, "刷新").setIcon(
				android.R.drawable.ic_dialog_map);
		menu.add(0, ABOUT_AUTHOR_MENU_ID, 2, "关于").setIcon(
				android.R.drawable.ic_dialog_info);
		menu.add(0, KILL_SERVICE_MENU_ID, 3, "退出").setIcon(
				android.R.drawable.ic_lock_power_off);
		return super.onCreateOptionsMenu(menu);

	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case ABOUT_AUTHOR_MENU_ID:
			aboutAuthor();
			break;
		case KILL_SERVICE_MENU_ID:			
			exit();
			break;
		}
		return super.onMenuItemSelected(featureId, item);

	}

	public void aboutAuthor() {
		new AlertDialog.Builder(p001.this)
				.setTitle("关于中国地图")
				.setMessage(
						"版本号：1.0-demo-ch.2012.7.17"
								+ "\n" + "Author：Sample.Developer@Example Studio")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setIcon(android.R.drawable.ic_dialog_info)
				.create().show();
	}
	
	/**
	 * Only the first back-key event is handled here; auto-repeats from a held key go to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
		
	}
	
	/**
	 * With var_.flag 1 the confirmation is skipped and deal() runs at once; otherwise deal() runs
	 * only from the positive button.
	 */
	public void exit() { 
		if(var_.flag==1)
		deal();
		else			
		{
		new AlertDialog.Builder(p001.this)
		.setTitle("退出程序").setMessage("确定退出?")
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,
					int which) {
				deal();
			}
		}).setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,
					int which) {
			}
		}).setIcon(
				android.R.drawable.ic_lock_power_off)
				.create().show();
		}
	}

	/**
	 * With var_.flag 1 the flag is cleared to 0, then p000 starts and this screen finishes;
	 * otherwise this screen just finishes.
	 */
	public void deal() {
		if (var_.flag == 1) {
			Intent intent = new Intent();
			var_.flag=0;
			intent.setClass(this, p000.class);
			startActivity(intent);
			p001.this.finish();
		} else {
			finish();
		}
	}
	/**
	 * Builds an identifier from three device values: the ANDROID_ID hash fills the high 64 bits
	 * and the device-id hash shifted up 32 bits ORed with the SIM serial hash fills the low 64.
	 * Prefixing "" turns a null into the text "null", so hashCode is never called on null.
	 */
	public String getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 获取电话管理器实例
		final String tmDevice, tmSerial, androidId; // 设备标识符、SIM 序列号、ANDROID_ID
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		final UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()); // 将上述标识组合成设备ID

		deviceUuid.toString();
		return deviceUuid.toString();
	}

	/**
	 * The UUID goes through SimpleCrypto.encrypt with "mb" as first argument and the result is
	 * matched against the title column; the cursor is left in the static NotePadProvider.cur,
	 * which CheckNote reads next.
	 */
	void Get_Cursour() {
		String[] projection = new String[] { "title",
		"note",
		};
		String encrypt = "";
		String test_encrypt = getUUID(this);
		try {
			encrypt = SimpleCrypto.encrypt("mb", test_encrypt);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		NotePadProvider.cur = this.managedQuery(NotePad.Notes.CONTENT_URI, projection,
				"title=?", new String[] { encrypt },
				null);
	}

	/**
	 * Both the positive button and cancelling call System.exit(0), so the process ends however the
	 * dialog is dismissed.
	 */
	private void openSetupDialog() {
		new AlertDialog.Builder(p001.this).setTitle("软件未注册").setMessage("请联系经销商进行购买")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						System.exit(0);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						System.exit(0);
					}
				}).show();
	}

	String permissions = null;

	public void isRegister() {
		if (!CheckNote())
			openSetupDialog();
	}

	/**
	 * Passes only when a row for this device exists, Istryto returns false, and the permissions
	 * text allows it: null passes, text containing "类别" passes only if it also has "学习", and other
	 * text passes. Any exception, such as a null cursor, makes it fail.
	 */
	private boolean CheckNote() {
		boolean result = false;
		try {
			Get_Cursour();

			if (NotePadProvider.cur.moveToFirst()) {
				// Istryto runs first because it fills permissions, which the checks below read.
				if (!Istryto()) {
					if (permissions == null)
						result = true;
					else {
						if (permissions.contains("类别")){
							if (permissions.contains("学习")){// 允许
								result = true;
							}
						}else{
							result = true;
						}
					}
				}

			} 
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns true only when the "权限" row holds "试用" and the period has run out, deleting this
	 * device's row in that case. No row, no note, no trial marker or any exception returns false.
	 */
	boolean Istryto() {
		boolean result = true;
		String[] projection = new String[] { "title",
		"note",
		"created",
		"modified",
		};
		try {

			Cursor cur = this.managedQuery(NotePad.Notes.CONTENT_URI,
					projection, "title=?",
					new String[] { "权限" }, null);

			if (cur.moveToFirst()) {
				/*
				 * 试用表明
				 */
				String str = cur.getString(cur
						.getColumnIndex("note"));
				if (str != null) {
					try {
						permissions = SimpleCrypto.decrypt("mb", str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (permissions.contains("试用")) {
						int h = 0;
						// The text from index 2 up to the unit marker is parsed as an integer:
						// days with "天" are multiplied by 24, hours with "小时" are used as is. 3
						// with "天" gives h = 72; with neither marker h stays 0 and any elapsed
						// time counts as expired.
						if (permissions.contains("天"))
							h = Integer.parseInt(permissions.substring(2,
									permissions.indexOf("天"))) * 24;
						else if (permissions.contains("小时"))
							h = Integer.parseInt(permissions.substring(2,
									permissions.indexOf("小时")));
						// 距上次修改已过的小时数
						long th = (System.currentTimeMillis() - Long
								.parseLong(cur.getString(cur
										.getColumnIndex("modified")))) / (60 * 60 * 1000);
						// Elapsed hours are truncated, so 71.9 hours against h = 72 still passes;
						// a modified time in the future makes th negative and is treated as
						// expired.
						if (th < h && th >= 0)
							result = false;
						else// 删除&过期
						{
							// The row deleted is the one titled with this device's encrypted UUID,
							// the title Get_Cursour queries; if encryption throws, delkey keeps
							// the note text.
							String delkey = str;
							try {
								delkey = SimpleCrypto.encrypt("mb",
										getUUID(this));
							} catch (Exception e) {
								e.printStackTrace();
							}
							this.getContentResolver().delete(
									NotePad.Notes.CONTENT_URI,
									"title=?",
									new String[] { delkey });
							result = true;
						}
					} else
						result = false;

				} else
					result = false;

			} else
				result = false;
		} catch (Exception e) {
			result = false;

		}
		return result;
	}

}
