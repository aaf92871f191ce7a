/*
 * Tests the map page p001 and detail page p002 on the fixture pack. This covers the fitted scale
 * and zoom limits, pinch and drag through built MotionEvents, centring, and hotspot taps that
 * start p002 with the item index in flag. It also covers menus and back handling. setUp prepares
 * the pack, path row and registration, then reaches p001 through p000. Touches go to whichever
 * view the image field holds, and picture placement is read by mapping the picture rectangle
 * through the page's matrix.
 */
package com.telvavo.chinamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import elvotia.var.var_;

/** The map page and the detail page, reached from p000. */
@RunWith(RobolectricTestRunner.class)
public class MapPageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	p001 page;
	/**
	 * The target of touch; one test points it at the detail page's view and then back.
	 */
	View image;
	/**
	 * Set on each ACTION_DOWN and reused by every later event of the same gesture.
	 */
	long downTime;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		Device.note("路径", Device.pack(tmp.newFolder(), true).getPath(), null);
		Device.register();
		page = Device.mapPage();
		image = page.findViewById(R.id.imageView1);
	}

	/** Sends a touch event with one pointer per (x, y) pair to the picture. */
	void touch(int action, float... xy) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Pointer count is half the coordinate count; ids run 0 to n-1 in argument order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The events go straight to the image view, with metaState, buttons, device, edge flags,
		// source and flags all 0 and both precisions 1.
		image.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	RectF shown() {
		// With scale 0.25 and no translation, a 1280-wide picture maps to 0..320.
		RectF r = new RectF(0, 0, page.pic_width, page.pic_height);
		page.matrix.mapRect(r);
		return r;
	}

	static String latestDialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	p002 detail(Intent intent) {
		return Robolectric.buildActivity(p002.class, intent).setup().get();
	}

	@Test
	public void mapPageShowsPageZeroFittedWithItsHotspots() {
		assertEquals(Device.PAGE_W, page.pic_width);
		// The fitted scale is the screen width over 1280, so the page fills the width.
		assertEquals((float) p001.screen_width / Device.PAGE_W, page.scale, 1e-6);
		// The smallest allowed scale is the fitted one.
		assertEquals(page.scale, page.minScale, 0);
		assertEquals(2, QY.qy.Study_Item.size());
		// Item 0's zone is stored as its two corner points.
		assertEquals(Arrays.asList(new Point(100, 100), new Point(300, 300)), QY.qy.Study_Item.get(0).StudyZoom.get(0));
		// Item 1's zone keeps all four outline points, including the repeated first one.
		assertEquals(4, QY.qy.Study_Item.get(1).StudyZoom.get(0).size());
	}

	@Test
	public void zoomButtonsStepWithinFitAndMaximum() {
		View fangda = page.findViewById(R.id.fangda), suoxiao = page.findViewById(R.id.suoxiao);
		float fit = page.scale;
		suoxiao.performClick();
		// Zooming out at the fitted scale leaves it unchanged.
		assertEquals(fit, page.scale, 0);
		fangda.performClick();
		// Each zoom-in step multiplies the scale by 1.25.
		assertEquals(fit * 1.25f, page.scale, 1e-6);
		RectF r = shown();
		assertEquals(fit * 1.25f * Device.PAGE_W, r.width(), 1e-3);
		// The zoomed picture still covers the screen's full width.
		assertTrue(r.left <= 0 && r.right >= p001.screen_width);
		suoxiao.performClick();
		assertEquals(fit, page.scale, 1e-6);
		for (int i = 0; i < 20; i++)
			fangda.performClick();
		// After 20 steps the scale stays at the last value not above 2.4; one more step would pass
		// it.
		assertTrue(page.scale <= 2.4f && page.scale * 1.25f > 2.4f);
	}

	/** Two fingers spread from 240 to 280 px apart about x = 160. */
	void pinch() {
		touch(MotionEvent.ACTION_DOWN, 60, 200);
		// The index shift marks pointer 1 as the one going down; the fingers start 200 px apart
		// here.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 260, 200);
		// The first move puts them 240 px apart, which is the spacing the expected ratio 280/240
		// starts from.
		touch(MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
		touch(MotionEvent.ACTION_MOVE, 20, 200, 300, 200);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 200, 300, 200);
		touch(MotionEvent.ACTION_UP, 20, 200);
	}

	@Test
	public void pinchScalesAndDragMovesThePictureKeptOnScreen() {
		float fit = page.scale;
		pinch();
		// For example, a fit of 0.25 becomes about 0.2917.
		assertEquals(fit * 280 / 240, page.scale, 1e-4);
		RectF r = shown();
		assertEquals(page.scale * Device.PAGE_W, r.width(), 1e-2);
		// the picture point under the fingers stays under them
		assertEquals(160 - 160 / fit * page.scale, r.left, 1e-2);
		assertTrue(r.left <= 0 && r.right >= p001.screen_width);

		// Picture point (600,500) lies inside the triangle, whose edges at y = 500 run from x =
		// 450 to 750.
		tap(600 * page.scale + r.left, 500 * page.scale + r.top);
		p002 detail = detail(shadowOf(page).getNextStartedActivity());
		fit = detail.scale;
		// Touches go to the detail view for the second pinch, then back to the map page.
		image = detail.findViewById(R.id.imageView1);
		pinch();
		assertEquals(fit * 280 / 240, detail.scale, 1e-4);
		RectF d = new RectF(0, 0, detail.pic_width, detail.pic_height);
		detail.matrix.mapRect(d);
		assertEquals(160 - 160 / fit * detail.scale, d.left, 1e-2);
		image = page.findViewById(R.id.imageView1);

		// a drag moves the picture; a drag past its edge is pulled back to the screen's edge
		float left = r.left;
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 120, 100);
		touch(MotionEvent.ACTION_UP, 120, 100);
		// A 20 px drag moves the picture 20 px right.
		assertEquals(left + 20, shown().left, 1e-3);
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		touch(MotionEvent.ACTION_MOVE, 300, 100);
		touch(MotionEvent.ACTION_UP, 300, 100);
		// A 290 px drag would push the left edge past 0, and the expected result is the edge
		// pulled back to 0.
		assertEquals(0, shown().left, 1e-3);
	}

	@Test
	public void picturesSmallerThanTheScreenAreCentredAndGapsClosed() {
		// Shifts the fitted picture 30 px right, then asks for both axes to be adjusted.
		page.matrix.postTranslate(30, 0);
		page.Adjustment_Position(true, true);
		RectF r = shown();
		assertEquals(0, r.left, 1e-3);
		// The picture is expected to be centred vertically in the screen height.
		assertEquals((p001.screen_height - r.height()) / 2, r.top, 1e-3);
	}

	@Test
	public void tapInsideAZoneOpensItsItemAndOutsideNothing() {
		float s = page.scale;
		// (500,100) is right of the rectangle and above the triangle, which starts at y = 200.
		tap(500 * s, 100 * s);
		assertNull(shadowOf(page).getNextStartedActivity());
		// (200,200) is inside the rectangle; the tap is expected to load item 0's title into Mulu
		// and start p002 with flag 0.
		tap(200 * s, 200 * s);
		assertEquals(Arrays.asList("北京"), QY.qy.Mulu);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(p002.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("flag", -1));
		tap(600 * s, 500 * s);
		intent = shadowOf(page).getNextStartedActivity();
		assertEquals(p002.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("flag", -1));
		// Taps leave the static var_.flag untouched.
		assertEquals(0, var_.flag);
	}

	@Test
	public void detailPageShowsTheItemsPictureAndClosesByExitOrBack() {
		float s = page.scale;
		tap(600 * s, 500 * s);
		Intent intent = shadowOf(page).getNextStartedActivity();
		p002 detail = detail(intent);
		// The detail page shows pic1, which is 200 px wide, fitted to the screen width.
		assertEquals(200, detail.pic_width);
		assertEquals((float) p002.screen_width / 200, detail.scale, 1e-6);
		detail.findViewById(R.id.fangda).performClick();
		assertEquals((float) p002.screen_width / 200 * 1.25f, detail.scale, 1e-6);
		// Both the imageButton2 click and back are expected to finish p002; a fresh p002 is built
		// from the same intent for the second case.
		detail.findViewById(R.id.imageButton2).performClick();
		assertTrue(detail.isFinishing());
		detail = detail(intent);
		back(detail);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void menusOpenTheAboutDialog() {
		// Menu.FIRST+1 opens the about dialog and Menu.FIRST+2 the exit dialog.
		shadowOf(page).clickMenuItem(Menu.FIRST + 1);
		assertEquals("关于中国地图", latestDialogTitle());
		shadowOf(page).clickMenuItem(Menu.FIRST + 2);
		assertEquals("退出程序", latestDialogTitle());
		tap(600 * page.scale, 500 * page.scale);
		p002 detail = detail(shadowOf(page).getNextStartedActivity());
		// Clears earlier dialogs so the next check sees only the one from the detail page.
		ShadowAlertDialog.reset();
		shadowOf(detail).clickMenuItem(Menu.FIRST + 1);
		assertEquals("关于中国地图", latestDialogTitle());
	}

	@Test
	public void backOnTheMapPageAsksBeforeLeaving() {
		back(page);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's queued button handling before checking whether the page finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backInModeOneReturnsToStartWithoutAsking() {
		tap(600 * page.scale, 500 * page.scale);
		// Takes the p002 intent off the queue, so the later check sees only what back starts.
		shadowOf(page).getNextStartedActivity();
		ShadowAlertDialog.reset();
		back(page);
		// With flag 0, back shows the 退出程序 dialog.
		assertEquals("退出程序", latestDialogTitle());
		// With flag 1, back is expected to start p000 without a dialog, finish the page and set
		// flag back to 0.
		var_.flag = 1;
		ShadowAlertDialog.reset();
		back(page);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(p000.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		assertEquals(0, var_.flag);
	}
}
