/*
 * Holds one shared instance with the screen width and height. Each getInstance call reads both
 * from the given Activity's default display. Numeric notes titled 屏幕宽度 and 屏幕高度 then override
 * those values when the notes exist.
 */
package com.telvavo.chinamap;

import android.app.Activity;
import android.content.Context;

public class DisplaySet {
	private static DisplaySet display = null;
	private static int screen_width;
	private static int screen_height;
	
	private DisplaySet(Context context)
	{
		mContext = context;
		GetScreenSize();
	}
	
	public static DisplaySet getInstance(Context context)
	{
		if(display == null)
		{
			display = new DisplaySet(context);
		}
		// Each call replaces the stored context and re-reads the sizes, so the values follow the
		// latest caller.
		mContext = context;
		GetScreenSize();
		return display;
	}
	
	public int getWidth()
	{
		return screen_width;
	}
	
	public int getHeight()
	{
		return screen_height;
	}
	
	private static Context mContext;
	/**
	 * Each override has its own try block, so a missing row or non-numeric note only keeps the
	 * display value for that one dimension. The context must be an Activity for the casts to work.
	 */
	public static void GetScreenSize()
	{
		screen_width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		screen_height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		String[] columns = {"title", "note"};
		try
		{
			NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI, columns, "title=?", new String[]{"屏幕宽度"}, null);
			NotePadProvider.cur.moveToFirst();
			screen_width = Integer.parseInt(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note")));
		}
		catch (Exception e)
		{
			System.err.print(e);
		}
		try
		{
			NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI, columns, "title=?", new String[]{"屏幕高度"}, null);
			NotePadProvider.cur.moveToFirst();
			screen_height = Integer.parseInt(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note")));
		}
		catch (Exception e)
		{
			System.err.print(e);
		}
	}
	
}
