/*
 * Locates one sticker image either as an asset under "funsticker/" or as a file under external
 * storage, choosing by whether res was set.
 */
package com.melvalia.artful.photoeditor.data;

import android.os.Environment;

public class FunAssPath {
	private static final String ELEMENTEROOT_RES = "funsticker/";
	public static final String ELEMENTEROOT_THUMB = "funsticker/";
	private static final String BASE_PATH =Environment.getExternalStorageDirectory() + "/Photo_Res/element/";
	private String thumb;
	private String res;

	public String getRes() {
		// A set res wins; with res null, the thumb name is looked up in the external element
		// folder instead.
		return res != null? ELEMENTEROOT_RES + res : BASE_PATH + thumb;
	}

	public String getThumb(String name) {
		return ELEMENTEROOT_THUMB + name + "/" + thumb;
	}

	public boolean isFromAsset() {
		return res != null;
	}

	public void setRes (String res){
		this.res = res;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
