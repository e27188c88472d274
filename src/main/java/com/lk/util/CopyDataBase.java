package com.lk.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDataBase {
	private Context context;
	
	public CopyDataBase(Context context){
		this.context = context;
	}

	public boolean copyData(){ 
		boolean result=true;
		String databaseFilename = context.getFileStreamPath("xzs.db").getPath();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (!(new File(databaseFilename)).exists()) {
				is = context.getAssets().open("xzs.db");
				fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (IOException e) {
			result=false;
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
		if (!result) {
			new File(databaseFilename).delete();
		}
		return result;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
