/*
 * Collects storage roots that contain a 教学软件 folder into sd_path, and each entry keeps the root as
 * given and the folder's canonical path. Roots come first from notes titled 路径. Only when none of
 * those has the folder does it scan the built-in list of common mount points, and then the primary
 * external storage directory. Entries stay unique by canonical path, so several mounts that
 * resolve to the same folder are listed once.
 */
package com.telvavo.chinamap;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageSet {
	String[] all_sd_path = new String[] { 
			"/mnt/sdcard", 
			"/mnt/external_sd",
			"/mnt/sdcard2", 
			"/storage/sdcard1", 
			"/sdcard", 
			"/mnt/extSdCard",
			"/mnt/sdcard/external_sd", 
			"/mnt/external1",
			"/mnt/sdcard-ext", 
			"/sdcard/_ExternalSD", 
			"/sdcard2", 
			"/mnt/ext_card", 
			"/storage/extSdCard", 
			"/emmc", 
			"/sdcard/external_sd", 
			"/mnt/emmc",
			"/storage/sdcard0",
			"/mnt/sdcard/external_storage/sdcard1", 
			"/mnt/extsd" };
	/**
	 * Filled once by the constructor and read directly by callers; an empty list means no root
	 * with the folder was found.
	 */
	public ArrayList<Sd_Type> sd_path = new ArrayList<Sd_Type>();
	public class Sd_Type {
		public String AbsolutePath;
		public String RelativePath;
	};
	private Context mContext;
	public StorageSet(Context context)
	{
		mContext = context;
		sd_path.clear();
		find_sd_path();		
	}
	
	void find_sd_path()
	{
		find_notepad_sd_path();
		if(sd_path.size() == 0)
		{
			find_local_sd_path();
		}
	}
	
	void find_notepad_sd_path()
	{
		String[] columns = { "title", "note" };
		// 查询 title note
		try
		{
			NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI, columns, "title=?", new String[]{"路径"}, null);
			// A null cursor or no 路径 rows leaves sd_path empty, and any exception in the loop ends
			// the note scan quietly.
			if(NotePadProvider.cur != null && NotePadProvider.cur.moveToFirst())
			{
				do
				{
					String path = NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note"));					
					File datafile = new File(path + "/教学软件");
					if (datafile.exists())
					{
						Sd_Type sd_type = new Sd_Type();
						sd_type.RelativePath = path;
						try {
							sd_type.AbsolutePath = datafile.getCanonicalPath();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Linear search for an entry with the same canonical path; i reaching the
						// list size means no match, so the new entry is added.
						int i = 0;
						for(i = 0; i < sd_path.size(); i++)
						{
							if(sd_type.AbsolutePath.equals(sd_path.get(i).AbsolutePath))
							{
								break;
							}
						}
						if(i == sd_path.size())
						{
							sd_path.add(sd_type);
						}
					}
				}while(NotePadProvider.cur.moveToNext());
			}
		}
		catch (Exception e)
		{			
		}
	}
	
	void find_local_sd_path()
	{	
		for (int i = 0; i < all_sd_path.length; i++)
		{
			// An exception for one mount point skips only that entry, and the loop moves on to the
			// next path.
			try
			{				
				File datafile = new File(all_sd_path[i] + "/教学软件");
				if (datafile.exists())
				{
					Sd_Type sd_type = new Sd_Type();
					sd_type.RelativePath = all_sd_path[i];
					sd_type.AbsolutePath = datafile.getCanonicalPath();
					int j = 0;
					for(j = 0; j < sd_path.size(); j++)
					{
						if(sd_type.AbsolutePath.equals(sd_path.get(j).AbsolutePath))
						{
							break;
						}
					}
					if(j == sd_path.size())
					{
						sd_path.add(sd_type);
					}
				}
			} catch (Exception e)
			{
				continue;
			}
		}
		
		// Checked last, after the fixed list; it often resolves to a folder already found there,
		// and the canonical-path comparison then drops it.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		try
		{
			File datafile = new File(path + "/教学软件");
			if (datafile.exists())
			{
				Sd_Type sd_type = new Sd_Type();
				sd_type.RelativePath = path;
				sd_type.AbsolutePath = datafile.getCanonicalPath();
				int j = 0;
				for(j = 0; j < sd_path.size(); j++)
				{
					if(sd_type.AbsolutePath.equals(sd_path.get(j).AbsolutePath))
					{
						break;
					}
				}
				if(j == sd_path.size())
				{
					sd_path.add(sd_type);
				}
				return;
			}
		} catch (Exception e)
		{
		}
	}

}
