/*
 * Turns stored frame names into locations: a set path gets the "funpost/" prefix, and thumbs get
 * the "funpostop/" prefix.
 */
package com.melvalia.artful.photoeditor.data;

public class ArrXmlData extends FunPosData {
		private static final String BASE_BIG_URL = "funpost/";
		private static final String BASE_SMALL_URL = "funpostop/";
		@Override
		public String getPath() {
			if (super.getPath() != null) {
				return BASE_BIG_URL + super.getPath();
			}
			String fileName = super.getThumb();
			// Uses the unprefixed super thumb and expects a dot in it: "a1.jpg" gives BASE_PATH +
			// "frame/a1.png".
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
			return BASE_PATH + "frame/" + fileName + ".png";
		}

		@Override
		public String getThumb() {
			return BASE_SMALL_URL + super.getThumb();
		}
	}
