package beautiful.wallpapers.picture.hd.http_post;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

	/** The response body as text, without surrounding white space; throws when the request fails. */
	public static String getResponseFromUrl(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}
