// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.comm;

import java.io.IOException;

import onyx.framework.utils.ByteString;

/** Where a driver's commands go, and where a cutter's replies come from. */
public interface IPort {
	PortType type();

	void open() throws IOException, InterruptedException;

	void close() throws IOException;

	/** What has arrived since the last read; empty when nothing has. */
	byte[] read() throws IOException;

	void write(ByteString data) throws IOException;

	void write(byte[] data) throws IOException;
}
