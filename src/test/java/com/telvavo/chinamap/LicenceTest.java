/*
 * Drives p000's licence check by writing notes rows before launch. These are the registration row
 * from Device.register and a 权限 row holding encrypted permission text, with its modified time set
 * back by a given age. Each test then launches and checks whether the 软件未注册 dialog appeared. For
 * trials it also checks whether the registration row is still there.
 */
package com.telvavo.chinamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence and trial check, as p000 runs it at start. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	/**
	 * One hour in milliseconds; the trial ages are built from it.
	 */
	static final long HOUR = 3600000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// Every test gets a valid pack and 路径 row, so the tests differ only in their licence rows.
		Device.note("路径", Device.pack(tmp.newFolder(), true).getPath(), null);
	}

	static void permissions(String text, long age) throws Exception {
		// Setting modified back by age makes the row look written that long ago; an age of 0 means
		// now.
		Device.note("权限", SimpleCrypto.encrypt("mb", text), System.currentTimeMillis() - age);
	}

	/** Starts the app; true when it is refused with the 软件未注册 dialog. */
	static boolean refused() {
		Device.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null)
			return false;
		// Any dialog shown must be the refusal, so an unexpected dialog fails here instead of
		// counting as a refusal.
		assertEquals("软件未注册", shadowOf(dialog).getTitle());
		assertEquals("请联系经销商进行购买", shadowOf(dialog).getMessage());
		return true;
	}

	static boolean deviceRowExists() throws Exception {
		try (Cursor c = Device.app().getContentResolver().query(NotePad.Notes.CONTENT_URI, null, "title=?",
				new String[] { Device.deviceTitle() }, null)) {
			// moveToFirst is true only when a row titled with the encrypted device id exists.
			return c.moveToFirst();
		}
	}

	@Test
	public void deviceWithoutRegistrationRowIsRefused() {
		assertTrue(refused());
	}

	@Test
	public void expiredTrialIsRefusedAndUnregistersTheDevice() throws Exception {
		Device.register();
		// 73 hours is one hour past three days.
		permissions("试用3天", 73 * HOUR);
		assertTrue(refused());
		assertFalse(deviceRowExists());
	}

	@Test
	public void liveTrialPasses() throws Exception {
		Device.register();
		// 11 hours is still inside a 12-hour trial, and the registration row is expected to stay.
		permissions("试用12小时", 11 * HOUR);
		assertFalse(refused());
		assertTrue(deviceRowExists());
	}

	@Test
	public void categoryMustAllowStudy() throws Exception {
		Device.register();
		permissions("类别:游戏", 0);
		assertTrue(refused());
	}

	@Test
	public void categoryWithStudyPasses() throws Exception {
		Device.register();
		permissions("类别:学习", 0);
		assertFalse(refused());
	}
}
