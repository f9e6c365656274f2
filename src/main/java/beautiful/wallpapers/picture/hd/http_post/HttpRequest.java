/*
 * Fetches a URL through a plain stream and returns the whole body as one trimmed string.
 */
package beautiful.wallpapers.picture.hd.http_post;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class HttpRequest {

	/** The response body as text, without surrounding white space; throws when the request fails. */
	public static String getResponseFromUrl(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes next() return the whole stream as one token; an empty body
			// makes next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
		}
	}
}
