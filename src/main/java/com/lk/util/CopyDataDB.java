/*
 * Moves the xzs.db database file between the app's assets, its private file directory and the root
 * of external storage, always through the static copy method. CopyDB creates the private copy only
 * when it is absent and deletes a partial file on failure. CopyDbToSDcard and CopyDbToData copy in
 * opposite directions and overwrite the target. They return true without copying when the source
 * file is missing.
 */
package com.lk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDataDB {
	private Context context;

	public CopyDataDB(Context context) {
		this.context = context;
	}

	public boolean CopyDB() {
		boolean result = true;
		String databaseFilename = context.getFileStreamPath("xzs.db").getPath();
		try {
			if (!(new File(databaseFilename)).exists()) {
				copy(context.getAssets().open("xzs.db"), databaseFilename);
			}
		} catch (IOException e) {
			result = false;
			new File(databaseFilename).delete();
		}
		return result;
	}
	public boolean CopyDbToSDcard(){ //将app中的数据库复制到sd卡对应的目录中
		 boolean result=true;
		 String dbUrl=context.getFileStreamPath("xzs.db").getPath();;  //app中数据库路径
		 String sdUrl=Environment.getExternalStorageDirectory().getAbsolutePath()+"/xzs.db"; //SD卡中指定路径
         try {
			 File db=new File(dbUrl);
			  if(db.exists()){
				       // FileOutputStream truncates an existing target, so an earlier export is
				       // replaced.
				       copy(new FileInputStream(db), sdUrl);
			}
		} catch (IOException e) {
			result=false;
		}
		 return result;
	}
	
	
	public boolean CopyDbToData(){//将SD卡中的临时数据库复制到应用所在的数据库中
		 boolean result=true;
		 String dbUrl=context.getFileStreamPath("xzs.db").getPath();;  //app中数据库路径
		 String sdUrl=Environment.getExternalStorageDirectory().getAbsolutePath()+"/xzs.db"; //SD卡中指定路径
		  try {
			File db=new File(sdUrl);
			if(db.exists()){
				copy(new FileInputStream(db), dbUrl);
			}
		} catch (IOException e) {
			result=false;
		}
		 return result;
	}

	/** Copies is into the file at path and closes both, also when the copy fails. */
	static void copy(InputStream is, String path) throws IOException {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop; a zero-length
				// read would also stop it.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
	}
}
