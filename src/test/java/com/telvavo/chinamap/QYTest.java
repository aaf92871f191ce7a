/*
 * Exercises QY directly on packs written by Device.pack. open points QY's static file at the pack,
 * then derives the factor and loads the header; after that, pictures, page and item records and
 * titles can be read. The old-mode test reads the page, the study items and the study window in
 * that order before checking the title. Other tests cover a pack of zero bytes started through
 * p000, and the point-in-zone test on the two fixture hotspots.
 */
package com.telvavo.chinamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data pack reader and the hotspot hit test that the map page rests on. */
@RunWith(RobolectricTestRunner.class)
public class QYTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Device.reset();
	}

	@After
	public void tearDown() throws Exception {
		// QY keeps the file in a static that reset does not touch, so it is closed here after each
		// test.
		if (QY.randomAccessFile != null)
			QY.randomAccessFile.close();
	}

	void open(boolean newMode) throws Exception {
		File maps = new File(Device.pack(tmp.newFolder(), newMode), "教学软件/娱乐工具/中国地图/maps");
		QY.randomAccessFile = new RandomAccessFile(maps, "r");
		// Get_Factor returns true for packs of either mode.
		assertTrue(QY.qy.Get_Factor());
		QY.qy.Load_BookHeader();
	}

	@Test
	public void bothPackModesAreRead() throws Exception {
		open(true);
		assertNotEquals(0, QY.qy.factor);
		// The new-mode factor has its third byte zero, as Device.pack builds it.
		assertEquals(0, QY.qy.factor & 0x00FF0000);
		assertEquals(224, QY.qy.bookheader.wholePageAddr);
		assertEquals(Device.PAGE_H, QY.qy.Get_WholePage_Pic(0).getHeight());
		// Closed before the second open, which replaces the static file.
		QY.randomAccessFile.close();

		open(false);
		// The old-mode factor is the fixed constant Device.pack writes.
		assertEquals(0x33114422, QY.qy.factor);
		assertEquals(48, QY.qy.bookheader.pagesdataddr);
		assertEquals(50, QY.qy.Get_File_Pic(0).getHeight());
		// Page, study items and study window are read in this order before Mulu holds the title.
		QY.qy.Get_Clickread_Page(0);
		QY.qy.Get_Clickread_study();
		QY.qy.Get_Clickread_study_window(0);
		assertEquals("北京", QY.qy.Mulu.get(0));
	}

	@Test
	public void packOfAnotherKindStartsNothing() throws Exception {
		File dir = new File(tmp.getRoot(), "教学软件/娱乐工具/中国地图");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "maps"))) {
			// 1024 zero bytes at the expected path carry neither mode's data.
			out.write(new byte[1024]);
		}
		Device.note("路径", tmp.getRoot().getPath(), null);
		Device.register();
		// The launch is expected to start no activity, and Get_Factor to report false for this
		// file.
		assertNull(shadowOf(Device.launch()).getNextStartedActivity());
		assertFalse(QY.qy.Get_Factor());
	}

	@Test
	public void hitTestKeepsToTheZoneEdges() throws Exception {
		open(true);
		QY.qy.Get_WholePage_Pic(0);
		// Loading page 0 and its study items fills Study_Item before checkPos runs.
		QY.qy.Get_Clickread_study();
		// (101,299) is just inside the rectangle (100,100)-(300,300).
		assertEquals(0, QY.checkPos(new Point(101, 299), QY.qy.Study_Item));
		// A point on the rectangle's left edge counts as outside.
		assertEquals(-1, QY.checkPos(new Point(100, 200), QY.qy.Study_Item));
		// (600,580) lies inside the triangle, 20 px above its base, and the expected return there
		// is 16.
		assertEquals(16, QY.checkPos(new Point(600, 580), QY.qy.Study_Item));
		// inside the triangle's bounding box, outside the triangle
		assertEquals(-1, QY.checkPos(new Point(450, 300), QY.qy.Study_Item));
		// At y = 300 the right edge is at x = 650, so 750 is outside.
		assertEquals(-1, QY.checkPos(new Point(750, 300), QY.qy.Study_Item));
	}
}
