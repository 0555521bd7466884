/*
 * Base for walking an AttributeSet: parseAttributes calls onParseAttribute once per attribute in
 * index order, passing the name and index so the subclass can read typed values.
 */
package com.obdaren.app.xml;

import android.util.AttributeSet;

public abstract class XmlAttributesParser<T> {

	protected abstract void onParseAttribute(T obj, String name, int i, AttributeSet attrs);
	
	public void parseAttributes(T obj, AttributeSet attrs) {
		int attrCount = attrs.getAttributeCount(); 
		if (attrCount <= 0) {
			return; 
		}
		
		for ( int i = 0; i < attrCount; i++) {
		    onParseAttribute(obj, attrs.getAttributeName(i), i, attrs);
		}
	}

	/**
	 * Returned by XmlPropertyParser.findAttributeByName when no attribute matches.
	 */
	public final static int INVALID_ID = -1;
}
