/*
 * Base for parsers that read fixed path positions from a content URI, checking the URI once in the
 * constructor.
 */
package provider;

import android.net.Uri;

import java.util.List;

class UriParser {
	protected Uri uri = null;
	
	public UriParser(Uri uri) {
		// The URI is stored before the overridable isValidUri runs, since subclass checks read it
		// through getPathSegment. A rejected URI throws IllegalArgumentException.
		this.uri = uri;
		if (!this.isValidUri()) {
			throw new IllegalArgumentException(String.format("URI(%s) is NOT a valid uri for parser %s", uri, this.getClass().getSimpleName()));
		}
	}
	
	/**
	 * Returns null instead of throwing for a null URI, an empty path or an index out of range.
	 */
	protected final String getPathSegment(int index) {
		if (this.uri == null) {
			return null;
		}
		
		List<String> segments = this.uri.getPathSegments();
		if (segments == null || segments.size() <= 0) {
			return null;
		}
		
		if (index < 0 || index >= segments.size()) {
			return null;
		}
		
		return segments.get(index);
	}
	
	protected boolean isValidUri() {
		return true;
	}

	protected final String getFirstSegment() {
		return this.getPathSegment(0);
	}
}
