package com.lk.util;

/**
 * One choice of a spinner: the code sent to the server and the name shown.
 */
public class Cltem {

	private final String id;
	private final String name;

	public Cltem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getID() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
