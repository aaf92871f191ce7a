/*
 * Covers p000's start path. With a pack and a registration row it reads the pack and hands off to
 * p001; without the pack file it shows a download toast and starts nothing. It also checks how
 * var_ finds the pack, either from 路径 rows naming root folders or by searching external storage.
 * Finally, it checks that 屏幕宽度 and 屏幕高度 rows set DisplaySet's size and so the fitted scale.
 */
package com.telvavo.chinamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import elvotia.var.var_;

/** Start, start without a pack, finding the pack, screen size override. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Device.reset();
	}

	/**
	 * The INIT_PATH expected for a root: the same subpath Device.pack writes under.
	 */
	static String maps(File root) {
		return new File(root, "教学软件/娱乐工具/中国地图/maps").getPath();
	}

	@Test
	public void startReadsHeaderAndOpensMapPage() throws Exception {
		File root = Device.pack(tmp.newFolder(), true);
		Device.note("路径", root.getPath(), null);
		Device.register();
		p000 start = Device.launch();
		// p000 finishes itself after starting the map page, without showing a dialog.
		assertTrue(start.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(p001.class.getName(), next.getComponent().getClassName());
		p001 page = Robolectric.buildActivity(p001.class, next).setup().get();
		assertEquals(Device.PAGE_W, page.bitmap_s.getWidth());
		// The fitted scale is the display width over 1280.
		assertEquals((float) page.getWindowManager().getDefaultDisplay().getWidth() / Device.PAGE_W, page.scale, 1e-6);
	}

	@Test
	public void startWithoutPackOnlyTellsTheUser() {
		p000 start = Device.launch();
		assertEquals("请到下载中心下载数据包", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void packRemovedSinceTheLastStartOnlyTellsTheUser() throws Exception {
		File root = Device.pack(tmp.newFolder(), true);
		Device.note("路径", root.getPath(), null);
		Device.register();
		assertEquals(p001.class.getName(), shadowOf(Device.launch()).getNextStartedActivity().getComponent().getClassName());
		// After a successful launch the pack file is deleted, and the next launch in the same test
		// is expected to show the toast and start nothing.
		assertTrue(new File(maps(root)).delete());
		p000 start = Device.launch();
		assertEquals("请到下载中心下载数据包", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void pathRowsNameTheRootsThatHoldThePack() throws Exception {
		File root = Device.pack(tmp.newFolder(), true);
		// The first 路径 row names an empty folder and the second the pack's root; INIT_PATH is
		// expected to name the file under the second.
		Device.note("路径", tmp.newFolder().getPath(), null);
		Device.note("路径", root.getPath(), null);
		// Only creates p000 rather than running the full launch, and then checks the path var_
		// found.
		new var_(Robolectric.buildActivity(p000.class).create().get());
		assertEquals(maps(root), var_.INIT_PATH);
	}

	@Test
	public void withoutPathRowsTheExternalStorageIsSearched() throws Exception {
		// There is no 路径 row here; the old-mode pack sits under the external storage root.
		File root = Device.pack(Environment.getExternalStorageDirectory(), false);
		Device.register();
		p000 start = Device.launch();
		assertEquals(maps(root), var_.INIT_PATH);
		assertEquals(p001.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenSizeRowsOverrideTheDisplay() throws Exception {
		Device.note("路径", Device.pack(tmp.newFolder(), true).getPath(), null);
		Device.register();
		Device.note("屏幕宽度", "800", null);
		Device.note("屏幕高度", "600", null);
		p001 page = Device.mapPage();
		assertEquals(800, DisplaySet.getInstance(page).getWidth());
		assertEquals(600, DisplaySet.getInstance(page).getHeight());
		// With the 800 px override the fitted scale is 800/1280 = 0.625.
		assertEquals(800f / Device.PAGE_W, page.scale, 1e-6);
	}
}
