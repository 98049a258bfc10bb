/*
 * Singleton holding one lazily opened socket that all callers share. Because send and stop are
 * synchronized on the same instance, a request and its reply line never interleave with another
 * thread's. Any IOException closes the socket and is rethrown, and the next send reconnects,
 * reading the address from settings again.
 */
package cn.com.tx.aus.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import cn.com.tx.aus.util.PropertiesUtil;

/**
 * The app's one socket to its server, at the setting server ("host:port"); one request a line.
 */
public class SocketManager {
	private static final SocketManager instance = new SocketManager();
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;

	public static SocketManager getInstance() {
		return instance;
	}

	/**
	 * Sends one line, connecting first when needed; returns the reply line when reply is set, else null.
	 */
	public synchronized String send(String line, boolean reply) throws IOException {
		try {
			if (socket == null) {
				// Relies on PropertiesUtil.init having run. Example: "localhost:8000" splits into
				// host "localhost" and port 8000. A value without a colon throws
				// ArrayIndexOutOfBoundsException rather than IOException.
				String[] address = PropertiesUtil.getInstance()
						.getString(PropertiesUtil.SpKey.server, "localhost:8000").split(":");
				socket = new Socket(address[0], Integer.parseInt(address[1]));
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				// Autoflush makes each println push its request out at once.
				out = new PrintWriter(socket.getOutputStream(), true);
			}
			out.println(line);
			String answer = reply ? in.readLine() : null;
			// PrintWriter swallows write errors, so checkError is how a broken connection shows up
			// on send. A null readLine means the server closed the stream.
			if (out.checkError() || reply && answer == null)
				throw new IOException("server closed");
			return answer;
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	/** Tells the server that the user goes offline and closes the socket. */
	public synchronized void stop() {
		if (socket == null)
			return;
		try {
			// The nested send takes the lock this thread already holds. Its failure is ignored,
			// since close runs right after either way.
			send("offline", false);
		} catch (IOException ignored) {
		}
		close();
	}

	private void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException ignored) {
		}
		// Clearing socket is what makes the next send reconnect; in and out are rebuilt along with
		// it.
		socket = null;
	}
}
