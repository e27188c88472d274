package com.lk.jrgz.jrzx;

/**
 * A row of the local LKZXXX list: the flow person's number (LKZXBH, posted as LDRKBH) and name.
 */
public class JrZxModel {
	private String rybh;
	private String xm;

	public JrZxModel(String rybh, String xm) {
		this.rybh = rybh;
		this.xm = xm;
	}

	public String getRybh() {
		return rybh;
	}

	public String getXm() {
		return xm;
	}
}
