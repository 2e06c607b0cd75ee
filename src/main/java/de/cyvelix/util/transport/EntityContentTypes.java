package de.cyvelix.util.transport;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;

public class EntityContentTypes {

	public static ContentType parseContentType(HttpEntity httpEntity) throws UnsupportedCharsetException {
		// ContentType.parse yields null when the entity has no content type header, so
		// DEFAULT_TEXT stands in for that case.
		ContentType contentType = ContentType.parse(httpEntity.getContentType());
		return contentType != null ? contentType : ContentType.DEFAULT_TEXT;
	}
}
