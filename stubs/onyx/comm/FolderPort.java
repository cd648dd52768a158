// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import onyx.framework.utils.ByteString;

/** Prints to a file in a folder: open() creates the file that setFile named. */
public class FolderPort implements IPort {

	private final File folder;
	private String fileName = "output.plt";
	private OutputStream out;
	private final List<File> written = new ArrayList<File>();

	public FolderPort(File folder) {
		this.folder = folder;
	}

	public void setFile(String fileName) {
		this.fileName = fileName;
	}

	/** The files this port has opened, in order. */
	public List<File> getFilesWritten() {
		return written;
	}

	public PortType type() {
		return PortType.Folder;
	}

	public void open() throws IOException {
		folder.mkdirs();
		File file = new File(folder, fileName);
		out = new FileOutputStream(file);
		written.remove(file);
		written.add(file);
	}

	public void close() throws IOException {
		if (out != null)
			out.close();
		out = null;
	}

	public byte[] read() {
		return new byte[0];
	}

	public void write(ByteString data) throws IOException {
		write(data.getBytes());
	}

	public void write(byte[] data) throws IOException {
		if (out == null)
			throw new IOException("Port is not open: " + fileName);
		out.write(data);
	}
}
