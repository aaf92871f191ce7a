/*
 * Searches each storage root reported by StorageSet for a fixed data subfolder and stores the
 * first existing match in the static INIT_PATH.
 */
package elvotia.var;

import android.content.Context;
import android.os.Environment;

import com.telvavo.chinamap.StorageSet;

import java.io.File;

public class var_ {
	public static int flag = 0; 
	/*
	 * 用来保存配置文件路径
	 * */
	private  String   						mData_file    = "/教学软件/娱乐工具/中国地图/maps";
	/**
	 * 存放配置文件的路径
	 */
	public static  String  	 INIT_PATH = null;
	public static  String  	 PATH = null;

	public var_(Context mContext){
		try{
			if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ){/* SDCard */					
				StorageSet mStorageSet = new StorageSet(mContext);
				final int SdCardLength = mStorageSet.sd_path.size();
				for (int k = 0; k < SdCardLength; k++) {
					StorageSet.Sd_Type sdPath = mStorageSet.sd_path.get(k);
					String MainPath = sdPath.RelativePath;
					
					File MainFile = new File(MainPath + mData_file);
					if (MainFile.exists() ) {
						
					// INIT_PATH is left unchanged if storage is not mounted, no root holds the
					// folder, or an exception is caught below.
					INIT_PATH = MainFile.getPath();
					// Stopping here means the earliest root in sd_path order wins.
					break;
					}
				}
			}
		}		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
