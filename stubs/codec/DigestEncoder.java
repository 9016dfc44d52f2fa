/*
 * Stand-in for the Base64 encoder the code uses for digests: java.util.Base64's MIME form, with a
 * line break after every 76 characters.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class DigestEncoder {
	private static final Base64.Encoder ENCODER = Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII));

	public String encode(byte[] data) {
		return ENCODER.encodeToString(data);
	}
}
