/*
 * Test fixture that stands in for a device. It resets the app's static state, writes rows into the
 * notes provider, and builds a maps pack file holding one page with a rectangle hotspot and a
 * triangle hotspot. Tests call reset first, then note, register and pack to set up storage, then
 * launch or mapPage to start the activities. Most integers in the pack are XOR-masked with a
 * factor taken from its 128-byte reserve block, and the tests assert that QY reads the intended
 * values back.
 */
package com.telvavo.chinamap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import elvotia.var.var_;

/** What a user's device holds: a maps data pack on storage and rows in the NotePad provider. */
final class Device {
	/**
	 * Size of the full-page PNG; the tests compare fitted scales against PAGE_W.
	 */
	static final int PAGE_W = 1280, PAGE_H = 960;
	// item 0: rectangle (100,100)-(300,300); item 1: triangle (600,200) (800,600) (400,600)
	static final int[] RECT = {100, 100, 300, 300};
	/**
	 * A closed outline: the last point repeats the first, so 8 ints give 4 points, which is the
	 * zone size MapPageTest asserts for item 1.
	 */
	static final int[] TRIANGLE = {600, 200, 800, 600, 400, 600, 600, 200};

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app keeps its state in statics; each test starts as a fresh process would. */
	static void reset() throws Exception {
		// Clears DisplaySet's private static display so each test starts without the value an
		// earlier test left there.
		java.lang.reflect.Field display = DisplaySet.class.getDeclaredField("display");
		display.setAccessible(true);
		display.set(null, null);
		var_.INIT_PATH = null;
		var_.flag = 0;
		QY.qy = new QY();
		// Reports external storage as mounted, so storage searches see the shadow external
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void note(String title, String note, Long modified) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("note", note);
		// With modified null, the provider stamps the current time.
		if (modified != null)
			values.put("modified", modified);
		app().getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}

	static String deviceTitle() throws Exception {
		// The registration title is the device id from p000.getUUID encrypted with seed "mb";
		// LicenceTest looks rows up by this same title.
		return SimpleCrypto.encrypt("mb", new p000().getUUID(app()));
	}

	static void register() throws Exception {
		// The row's title is the encrypted device id and its note is "1"; LicenceTest expects a
		// launch without this row to be refused.
		note(deviceTitle(), "1", null);
	}

	/** Writes root/教学软件/娱乐工具/中国地图/maps; returns root. */
	static File pack(File root, boolean newMode) throws IOException {
		byte[] reserve = new byte[128];
		int factor;
		if (newMode) {
			// In the new mode the marker sits unmasked in bytes 0-9, and bytes 16-127 carry a
			// pattern the factor is computed from.
			System.arraycopy("madm201207".getBytes("GBK"), 0, reserve, 0, 10);
			int s0 = 0, s2 = 0, s6 = 0;
			// Each byte is i*7 truncated to 8 bits. For example, i = 40 gives 280 & 0xff = 24,
			// which adds 24 to s0, 6 to s2 and 0 to s6.
			for (int i = 16; i < 128; i++) {
				reserve[i] = (byte) (i * 7);
				s0 += i * 7 & 0xff;
				s2 += (i * 7 & 0xff) >> 2;
				s6 += (i * 7 & 0xff) >> 6;
			}
			// The factor's bytes 0, 1 and 3 are the low bytes of s0, s2 and s6, and byte 2 stays
			// zero, which QYTest checks.
			factor = (s0 & 0xff) | (s2 & 0xff) << 8 | (s6 & 0xff) << 24;
		} else {
			// In the old mode the factor is the fixed 0x33114422, and bytes 120-123 are the values
			// placed beside it.
			reserve[120] = 0x11; reserve[121] = 0x22; reserve[122] = 0x33; reserve[123] = 0x44;
			factor = 0x33114422;
			System.arraycopy("xebk201107".getBytes("GBK"), 0, reserve, 0, 10);
			// Masks the marker and the two bytes after it (0-11) with the factor's bytes, low byte
			// first.
			xor(reserve, 0, 12, factor);
		}
		byte[] whole = png(PAGE_W, PAGE_H), pic0 = png(100, 50), pic1 = png(200, 100);
		byte[] text = "北京".getBytes("GBK");
		// Only the 4 GBK bytes of the title are masked, in the same byte order xor uses.
		xor(text, 0, 4, factor);
		// Offsets relative to the data section, which starts at 336 = 128 reserve bytes + 52
		// header ints × 4. Records end by PAGE+168 = 216, so DATA = 224 leaves them room before
		// the pictures.
		final int PIC_IDX = 4, WHOLE_IDX = 28, TEXT = 40, PAGE = 48, DATA = 224;
		ByteBuffer b = ByteBuffer.allocate(336 + DATA + whole.length + pic0.length + pic1.length)
				.order(ByteOrder.LITTLE_ENDIAN);
		b.put(reserve);
		int[] header = new int[52];
		// header[10] points just past the whole-page picture, where pic0 starts. QYTest expects
		// header[49] and header[13] back as wholePageAddr 224 and pagesdataddr 48.
		header[8] = PIC_IDX; header[10] = DATA + whole.length; header[11] = TEXT;
		header[12] = 0; header[13] = PAGE; header[48] = WHOLE_IDX; header[49] = DATA;
		for (int v : header)
			b.putInt(enc(v, factor));
		// page 0 at offset 0; whole page, pictures 0 and 1
		int[][] ints = {
				{0, 0},
				{PIC_IDX, 0, 2, pic0.length, pic0.length, 2, pic1.length},
				{WHOLE_IDX, 0, 2, whole.length},
				// page: num, study_num, 0, 0, clickreadidx 56, clickread 60, study_idx 48, study 80
				{PAGE, 0, 2, 0, 0, 56, 60, 48, 80, 0, 0, 0, 0, 0, 40, 0, 0, 2, 4, -1, -1},
				// item 0: kind 1, one zone, rectangle, then its study window with clickread 1
				{PAGE + 80, 0x0101, 1 + 1, RECT[0], RECT[1], RECT[2], RECT[3], 0x736F70, 1, 1},
				{PAGE + 120, 0x0101, TRIANGLE.length / 2}};
		for (int[] run : ints)
			for (int i = 1; i < run.length; i++)
				b.putInt(336 + run[0] + (i - 1) * 4, enc(run[i], factor));
		// The points follow item 1's two header ints at PAGE+120 and PAGE+124, filling PAGE+128
		// through PAGE+156.
		for (int i = 0; i < TRIANGLE.length; i++)
			b.putInt(336 + PAGE + 128 + i * 4, enc(TRIANGLE[i], factor));
		// Item 1 ends with the same two trailing ints as item 0's run.
		b.putInt(336 + PAGE + 160, enc(0x736F70, factor));
		b.putInt(336 + PAGE + 164, enc(1, factor));
		// The title's 4 bytes fill offsets 40-43, before the page record at 48.
		b.position(336 + TEXT);
		b.put(text);
		b.position(336 + DATA);
		// The pictures are laid end to end from DATA: the whole page at 224, pic0 at 224 +
		// whole.length (where header[10] points), then pic1.
		b.put(whole).put(pic0).put(pic1);
		// StartTest and QYTest rebuild this same subpath to find the file.
		File dir = new File(root, "教学软件/娱乐工具/中国地图");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "maps"))) {
			out.write(b.array());
		}
		return root;
	}

	/** Starts p000 from the launcher intent. */
	static p000 launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() runs the create, start and resume steps, so p000's start logic has already run
		// when this returns.
		return Robolectric.buildActivity(p000.class, launcher).setup().get();
	}

	/** Starts the app and follows the intent p000 starts to the map page. */
	static p001 mapPage() {
		// p000 only starts p001 through an intent; that intent is replayed here into a new p001.
		Intent next = shadowOf(launch()).getNextStartedActivity();
		return Robolectric.buildActivity(p001.class, next).setup().get();
	}

	private static int enc(int v, int factor) {
		// Values equal to 0, -1, the factor or its complement are written as they are; others are
		// XORed with the factor. For example, with 0x33114422 the value 2 is written as
		// 0x33114420.
		return v == 0 || v == -1 || v == factor || v == ~factor ? v : v ^ factor;
	}

	private static void xor(byte[] buf, int from, int to, int factor) {
		for (int i = from; i < to; i++)
			buf[i] ^= factor >> (i % 4 * 8);
	}

	private static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Blank black RGB images; the tests only check their dimensions.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
