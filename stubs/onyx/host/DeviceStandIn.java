// Device stand-in: a cutter on TCP/IP for jobs 2 and 3 (no real cutter is part of this project).
// It listens on a local port, answers each connection with a given text in UTF-16, and appends
// all it receives to a file.
package onyx.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class DeviceStandIn {

	/** Arguments: port, reply text, file for what is received. */
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: <port> <reply text> <file for what is received>");
			System.exit(2);
		}
		ServerSocket server = serve(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
		System.out.println("device stand-in listening on localhost:" + server.getLocalPort());
		Thread.currentThread().join(); // serves until it is stopped
	}

	/** Serves one connection after another on a daemon thread until the socket is closed. */
	public static ServerSocket serve(int port, String reply, Path received) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept();
						OutputStream file = Files.newOutputStream(received, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
					socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_16));
					InputStream in = socket.getInputStream();
					byte[] chunk = new byte[4096];
					for (int n; (n = in.read(chunk)) > 0;) {
						file.write(chunk, 0, n);
						file.flush();
					}
				} catch (IOException e) {
					if (!server.isClosed())
						System.err.println("device stand-in: " + e);
				}
			}
		}, "device stand-in");
		thread.setDaemon(true);
		thread.start();
		return server;
	}
}
