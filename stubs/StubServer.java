/*
 * Stand-in for the app's server, which can't be had: serves recommendations from a users file
 * (one "uid nick" a line) and records what the app sends.
 * Run: java stubs/StubServer.java <port> <users file>
 * Requests, one a line: "recommend <pg>" is answered with page pg (30 a page) as one line of JSON;
 * every line received ("heart <uid>", "offline" too) is printed and kept in received.
 */
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer extends Thread {
	public final List<String> received = new CopyOnWriteArrayList<>();
	public final ServerSocket server;
	private final List<String[]> users = new ArrayList<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();

	public StubServer(int port, String usersFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(usersFile)))
			if (!line.isBlank()) users.add(line.trim().split("\\s+", 2));
		server = new ServerSocket(port);
		setDaemon(true);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(Integer.parseInt(args[0]), args[1]);
		s.setDaemon(false);
		s.start();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket client = server.accept();
				clients.add(client);
				new Thread(() -> serve(client)).start();
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket client) {
		try (client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
			for (String line; (line = in.readLine()) != null; ) {
				received.add(line);
				System.out.println("StubServer got: " + line);
				if (line.startsWith("recommend ")) out.println(page(Integer.parseInt(line.substring(10).trim())));
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("StubServer: " + e);
		}
	}

	private String page(int pg) {
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (int i = pg * 30; i < Math.min(users.size(), pg * 30 + 30); i++)
			json.add("{\"uid\":" + users.get(i)[0] + ",\"nick\":\"" + users.get(i)[1].replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		return json.toString();
	}

	/** Takes the server down: no new connections, and those open are closed. */
	public void close() throws IOException {
		server.close();
		for (Socket client : clients) client.close();
	}
}
