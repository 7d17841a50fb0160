/*
 * Encodes a byte array as Base64 text, four characters for each group of three bytes, with '='
 * padding; an empty array gives an empty string.
 */
package unnamed;

/**
 * Standard Base64 encoding (RFC 4648 alphabet, '=' padding); CLDC has no encoder of its own.
 */
public class Base64 {

	private static final String alphabet =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public String encode(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			// A missing byte reads as 0 so the shifts still work, and the length tests below put
			// '=' in its place: 2 bytes give 3 letters and '='.
			int b1 = (i + 1 < data.length) ? data[i + 1] & 0xff : 0;
			int b2 = (i + 2 < data.length) ? data[i + 2] & 0xff : 0;
			sb.append(alphabet.charAt(b0 >> 2));
			sb.append(alphabet.charAt(((b0 & 0x03) << 4) | (b1 >> 4)));
			sb.append(i + 1 < data.length ? alphabet.charAt(((b1 & 0x0f) << 2) | (b2 >> 6)) : '=');
			sb.append(i + 2 < data.length ? alphabet.charAt(b2 & 0x3f) : '=');
		}
		return sb.toString();
	}
}
