/*
 * Entry activity that opens the data file named by var_.INIT_PATH for QY and loads its header. It
 * then opens p001 at page 0, running a registration check first. The check looks for a note titled
 * with the encrypted device UUID and decrypts a 权限 note to see whether a trial has expired or
 * whether 学习 is allowed. If the check fails, a dialog exits the process on confirm or cancel.
 * Without the data file, a toast asks the user to download the data package.
 */
package com.telvavo.chinamap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import elvotia.var.var_;

public class p000 extends Activity {

	boolean Destroy_flag = true;

	var_ var;

	String path = null;
	File file = null;
	String permissions = null;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The new var_ instance is not kept; only its construction matters before INIT_PATH is
		// read.
		new var_(this);
		file = var_.INIT_PATH == null ? null : new File(var_.INIT_PATH);

		if (file != null && file.exists()) {

			try {
				// Shared static handle, set before Get_Factor and Load_BookHeader are called.
				QY.randomAccessFile = new RandomAccessFile(file, "r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			try {
				if (QY.qy.Get_Factor()) {

					try {
						QY.qy.Load_BookHeader();
					} catch (IOException e) {

						e.printStackTrace();
					}

					Intent intent = new Intent();

					finish();

					QY.page = 0;

					intent.setClass(p000.this, p001.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					try {
						// isRegister only shows the exit dialog on failure and does not throw, so
						// p001 is started either way and the dialog decides.
						isRegister();
						startActivity(intent);
					} catch (Exception e) {

						e.printStackTrace();
					}

					overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

		} else {

			Toast.makeText(p000.this, "请到下载中心下载数据包",
					Toast.LENGTH_SHORT).show();
		}

	}

	public String getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// Combines the hashes of ANDROID_ID, the device ID and the SIM serial into one UUID. A
		// null value turns into the text "null" through the string concatenation, so the result
		// stays stable on a given device.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	void Get_Cursour() {

		String[] columns = { "title", "note" };

		String test_encrypt = getUUID(this);
		String encrypt = "";

		try {
			encrypt = SimpleCrypto.encrypt("mb", test_encrypt);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// The result goes into the shared NotePadProvider.cur, which CheckNote reads next. If
		// encryption fails, the query runs with an empty title.
		NotePadProvider.cur = managedQuery(NotePad.Notes.CONTENT_URI, columns,
				"title=?", new String[] { encrypt }, null);
	}

	private void openSetupDialog() {
		new AlertDialog.Builder(p000.this).setTitle("软件未注册")
				.setMessage("请联系经销商进行购买")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						System.exit(0);
					}
				}).show();
	}

	public void isRegister() {

		boolean isRegister = false;
		isRegister = CheckNote();

		if (!isRegister) {
			openSetupDialog();
		}
	}

	/**
	 * Registered means the UUID note exists, no trial has expired, and the permissions are absent,
	 * lack 类别, or contain both 类别 and 学习. Any exception counts as unregistered.
	 */
	private boolean CheckNote() {

		boolean flag = false;

		try {
			Get_Cursour();
			if (NotePadProvider.cur.moveToFirst()) {

				if (Istryto()) {

				} else {

					if (permissions == null) {

						flag = true;
					} else {
						if (permissions.contains("类别")) {
							if (permissions.contains("学习")) {
								flag = true;
							}

						} else {
							flag = true;
						}
					}

				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	/*
	 * 试用超过时限时返回true，并删除以设备UUID加密值为标题的note
	 */
	boolean Istryto() {

		// Stays true only on the expired-trial path; a missing 权限 note, a null note, non-trial
		// permissions or any exception yield false.
		boolean flag = true;

		String[] columns = { "title", "note", "created", "modified" };
		try {

			Cursor cur = managedQuery(NotePad.Notes.CONTENT_URI, columns, "title=?",
					new String[] { "权限" }, null);

			if (cur.moveToFirst()) {

				String note = cur.getString(cur.getColumnIndex("note"));

				if (note != null) {

					try {
						permissions = SimpleCrypto.decrypt("mb", note);
					} catch (Exception e) {

						e.printStackTrace();
					}

					// The trial length starts at index 2 and ends before 天, counted as days times
					// 24, or before 小时; e.g. 试用3天 gives "3", so h is 72. With neither unit, h
					// stays 0 and the trial counts as expired.
					if (permissions.contains("试用")) {

						int h = 0;

						if (permissions.contains("天")) {

							h = Integer.parseInt(permissions.substring(2,
									permissions.indexOf("天"))) * 24;

						} else if (permissions.contains("小时")) {
							h = Integer.parseInt(permissions.substring(2,
									permissions.indexOf("小时")));
						}

						// 当前时间减去修改时间为已存在时间（小时）
						long th = (System.currentTimeMillis() - Long
								.parseLong(cur.getString(cur
										.getColumnIndex("modified")))) / 3600000;

						// 已存在时间小于试用时间
						if (th < h && th >= 0) {
							flag = false;
						} else {

							try {
								note = SimpleCrypto.encrypt("mb", getUUID(this));
							} catch (Exception e) {

								e.printStackTrace();
							}
							// Deleting the UUID-titled note makes later CheckNote calls fail at
							// the first cursor step.
							getContentResolver().delete(NotePad.Notes.CONTENT_URI,
									"title=?", new String[] { note });
						}

					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {

			flag = false;
		}

		return flag;
	}

	public boolean Check_Box(float clickX, float clickY, int l, int t, int r,
			int b) {

		boolean blVaild;

		blVaild = false;

		Point currentPoint = new Point(0, 0);

		// Scales the touch point into a 640×480 space before the test; e.g. x=540 on a 1080-wide
		// screen becomes 320. Left and right bounds are inclusive, top and bottom exclusive.
		currentPoint.x = (int) clickX * 640 / DisplaySet.getInstance(this).getWidth();

		currentPoint.y = (int) clickY * 480 / DisplaySet.getInstance(this).getHeight();

		if (currentPoint.x >= l && currentPoint.x <= r) {

			if (currentPoint.y > t && currentPoint.y < b) {
				blVaild = true;
			}
		}

		return blVaild;
	}

	protected void onDestroy() {

		// Recycles each cached QY bitmap and clears its slot. Null slots and already recycled ones
		// are skipped and left as they are.
		for (int j = 0; j < QY.BITMAP_MAX; j++) {

			if (QY.qy.bitmap[j] != null) {
				if (!QY.qy.bitmap[j].isRecycled()) {

					QY.qy.bitmap[j].recycle();
					QY.qy.bitmap[j] = null;

					Log.d("mb", "QY.qy.bitmap[" + j + "]释放");
				}
			}
		}

		Log.d("mb", "p000退出");

		super.onDestroy();

	}
}
