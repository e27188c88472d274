package com.lk.util;

import android.content.Context;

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
		try {
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = context.getAssets().open("xzs.db");
				FileOutputStream fos = new FileOutputStream(databaseFilename);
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
		}
		return result;
	}	
}
