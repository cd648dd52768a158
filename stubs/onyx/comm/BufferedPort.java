// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.comm;

import java.io.IOException;

import onyx.framework.utils.ByteString;

/** Gathers writes and sends them to its target before every read and on close. */
public class BufferedPort implements IPort {

	private final IPort target;
	private final ByteString buffer = new ByteString(4096);

	public BufferedPort(IPort target) {
		this.target = target;
	}

	public PortType type() {
		return target.type();
	}

	public void open() throws IOException, InterruptedException {
		target.open();
	}

	private void flush() throws IOException {
		byte[] data = buffer.getBytes();
		buffer.clear();
		if (data.length > 0)
			target.write(data);
	}

	public void close() throws IOException {
		try {
			flush();
		} finally {
			target.close();
		}
	}

	public byte[] read() throws IOException {
		flush();
		return target.read();
	}

	public void write(ByteString data) {
		buffer.add(data);
	}

	public void write(byte[] data) {
		buffer.add(data);
	}
}
