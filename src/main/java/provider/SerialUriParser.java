package provider;

import android.net.Uri;

final class SerialUriParser extends UriParser {
	public SerialUriParser(Uri uri) {
		super(uri);
	}
	
	@Override
	protected final boolean isValidUri() {
		String segment = this.getFirstSegment();
		
		return "query".equals(segment);
	}
	
	/**
	 * Segment 4 follows query/database/version/table. A missing or non-numeric segment yields 0,
	 * the same value as a failed insert.
	 */
	public final long getSerial() {
		long serial = 0;
		
		String serialSegment = this.getPathSegment(4);
		
		if (serialSegment == null) {
			return serial;
		}
		
		try {
			serial = Long.parseLong(serialSegment);
		} catch (NumberFormatException e) {
			serial = 0;
		}
		
		return serial;
	}
}
