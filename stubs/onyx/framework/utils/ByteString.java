// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A growing string of bytes; the add methods return this so calls chain. */
public class ByteString {

	private final ByteArrayOutputStream bytes;

	public ByteString(int capacity) {
		bytes = new ByteArrayOutputStream(capacity);
	}

	public ByteString(String text) {
		this(text.length());
		add(text);
	}

	public ByteString(byte[] data) {
		this(data.length);
		add(data);
	}

	public ByteString add(String text) {
		return add(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public ByteString add(byte[] data) {
		bytes.write(data, 0, data.length);
		return this;
	}

	public ByteString add(ByteString other) {
		return add(other.getBytes());
	}

	public void clear() {
		bytes.reset();
	}

	public byte[] getBytes() {
		return bytes.toByteArray();
	}

	@Override
	public String toString() {
		return new String(getBytes(), StandardCharsets.ISO_8859_1);
	}
}
