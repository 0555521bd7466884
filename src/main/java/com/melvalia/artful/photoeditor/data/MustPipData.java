/*
 * Holds three int ids, pip, mask and frame, that travel together; the no-argument constructor
 * leaves all three at 0 for the setters to fill.
 */
package com.melvalia.artful.photoeditor.data;

public class MustPipData {
	private int pipID;
	private int maskID;
	private int frameID;

	public MustPipData() {

	}

	/**
	 * Stores the ids as given, with no range checks.
	 */
	public MustPipData(int pipID, int maskID, int frameID) {
		this.pipID = pipID;
		this.maskID = maskID;
		this.frameID = frameID;
	}

	public int getFrameID() {
		return frameID;
	}

	public int getMaskID() {
		return maskID;
	}

	public int getPipID() {
		return pipID;
	}

	public void setFrameID(int frameID) {
		this.frameID = frameID;
	}

	public void setMaskID(int maskID) {
		this.maskID = maskID;
	}

	public void setPipID(int pipID) {
		this.pipID = pipID;
	}
}
