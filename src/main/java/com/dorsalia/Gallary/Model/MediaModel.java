/*
 * Wraps either an arbitrary object or a URL string together with a boolean flag; the flag-only
 * constructor leaves both obj and url null.
 */
package com.dorsalia.Gallary.Model;

public class MediaModel {

	Object obj;
	public String url=null;
	boolean flag;

	public MediaModel(Object obj, boolean flag) {
		this.obj = obj;
		this.flag = flag;
	}
	
	public MediaModel( String url, boolean flag) {
		this.url = url;
		this.flag = flag;
	}
	public MediaModel( boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}

	public Object getObj() {
		return obj;
	}
}
