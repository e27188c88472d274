package com.lk.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A picture file as the text that uploads carry in their photo fields (ZP, JZZZP, TXStr): the
 * Base64 of the file's bytes, which the screens that show a record's photo decode again.
 */
public class MyBase64 {

	private final String path;

	public MyBase64(String path) {
		this.path = path;
	}

	/** The file's bytes in Base64, or null when the file can't be read. */
	public String imageToBase64() {
		try {
			return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
