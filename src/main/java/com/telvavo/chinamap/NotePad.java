/*
 * Names the provider authority and the notes table URI that callers pass to the content resolver.
 */
package com.telvavo.chinamap;

import android.net.Uri;

public final class NotePad {
	public static final String AUTHORITY = "com.telvavo.chinamap.NotePad";

	public static final class Notes {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
	}
}
