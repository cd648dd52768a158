// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.comm;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import onyx.framework.utils.ByteString;

/** A cutter on the network: open() connects to host:port, read() waits briefly for a reply. */
public class TCPIPPort implements IPort {

	private final String host;
	private final int port;
	private Socket socket;
	private long bytesSent;

	public TCPIPPort(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public long getBytesSent() {
		return bytesSent;
	}

	public PortType type() {
		return PortType.TCPIP;
	}

	public void open() throws IOException {
		close();
		socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), 5000);
		socket.setSoTimeout(200);
	}

	public void close() throws IOException {
		if (socket != null)
			socket.close();
		socket = null;
	}

	public byte[] read() throws IOException {
		if (socket == null)
			throw new IOException("Port is not open: " + host + ":" + port);
		InputStream in = socket.getInputStream();
		ByteString got = new ByteString(256);
		byte[] chunk = new byte[4096];
		try {
			int n = in.read(chunk);
			while (n > 0) {
				got.add(java.util.Arrays.copyOf(chunk, n));
				n = in.available() > 0 ? in.read(chunk) : 0;
			}
		} catch (SocketTimeoutException nothingYet) {
			// nothing arrived while we waited
		}
		return got.getBytes();
	}

	public void write(ByteString data) throws IOException {
		write(data.getBytes());
	}

	public void write(byte[] data) throws IOException {
		if (socket == null)
			throw new IOException("Port is not open: " + host + ":" + port);
		socket.getOutputStream().write(data);
		socket.getOutputStream().flush();
		bytesSent += data.length;
	}
}
