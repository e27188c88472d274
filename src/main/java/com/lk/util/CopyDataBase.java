/*
 * Copies the bundled asset xzs.db into the app's file directory only when no copy exists there,
 * using CopyDataDB.copy. On an IOException it deletes the partial file, and copyData returns
 * false.
 */
package com.lk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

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
				CopyDataDB.copy(context.getAssets().open("xzs.db"), databaseFilename);
			}
		} catch (IOException e) {
			result=false;
			new File(databaseFilename).delete();
		}
		return result;
	}	
}
