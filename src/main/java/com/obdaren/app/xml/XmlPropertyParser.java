/*
 * Template for building an object from one XML tag. parseObject creates the object first, then
 * asks for an attributes parser tailored to that object and tag, and applies it. A null parser
 * returns the object with no attributes parsed.
 */
package com.obdaren.app.xml;

import android.util.AttributeSet;

public abstract class XmlPropertyParser<T> {

	protected abstract  XmlAttributesParser<T> getAttributesParser(T obj, String tagName, AttributeSet attrs);
	protected abstract T createObject(String tagName, AttributeSet attrs);

	public XmlPropertyParser() {
	}
	
	public Object parseObject(String tagName, AttributeSet attrs) {
		T obj = createObject(tagName, attrs);
		
		// The object is created first so the choice of parser can depend on it.
		XmlAttributesParser<T> parser = getAttributesParser(obj, tagName, attrs);
		if (parser != null) {
			parser.parseAttributes(obj, attrs);
		}
		
		return obj;
	}
	
	/**
	 * Linear search by exact, case-sensitive name that returns the first matching index. Null
	 * input, an empty set or no match all give INVALID_ID.
	 */
	protected int findAttributeByName(AttributeSet attrs, String attrName) {
		if (attrs == null || attrName == null) {
			return XmlAttributesParser.INVALID_ID;
		}
		
		int attrCount = attrs.getAttributeCount(); 
		if (attrCount <= 0) {
			return XmlAttributesParser.INVALID_ID; 
		}
		
		for ( int i = 0; i < attrCount; i++) {
		    if (attrName.equals(attrs.getAttributeName(i))) {
		    	return i;
		    }
		}
		
		return XmlAttributesParser.INVALID_ID;
	}
}
