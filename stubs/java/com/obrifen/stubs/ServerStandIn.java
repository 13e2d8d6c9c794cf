package com.obrifen.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Stand-in for the agent's server, which is not part of this project. It listens on 127.0.0.1 at
 * the port of the base directory's ServerURL and serves:
 * <ul>
 * <li>the WebSocket at ServerURL's path, for the user and password of config.properties: it prints
 * every message it receives, and sends the user's command messages (the JSON files named on its
 * command line, then each file put in FILES_DIR/commands) to the connections that have sent
 * setClientType;</li>
 * <li>SettingApiURL's path (GET and HEAD): FILES_DIR/settings.json;</li>
 * <li>/download/NAME: FILES_DIR/NAME as an attachment (test packages and updates);</li>
 * <li>/page/NAME: FILES_DIR/NAME as an HTML page to run test cases against.</li>
 * </ul>
 * Usage: ServerStandIn BASE_DIR FILES_DIR [COMMAND.json ...]
 */
public class ServerStandIn {

	/** Every line printed: messages received, requests served, connections opened and closed. */
	public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private final List<Session> connections = new CopyOnWriteArrayList<>();
	private final List<Session> agents = new CopyOnWriteArrayList<>();
	private final Queue<String> commands = new ConcurrentLinkedQueue<>();
	private final File filesDir;
	private final String expectedAuthorization;
	private final Server server;

	public ServerStandIn(File baseDir, File filesDir) throws Exception {
		this.filesDir = filesDir;
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(new File(baseDir, "config.properties"))) {
			config.load(in);
		}
		expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString(
				(config.getProperty("Username") + ":" + config.getProperty("Password")).getBytes(StandardCharsets.UTF_8));
		URI serverUri = new URI(config.getProperty("ServerURL"));
		String settingsPath = new URI(config.getProperty("SettingApiURL")).getPath();

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(serverUri.getPort());
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new SocketServlet()), serverUri.getPath());
		context.addServlet(new ServletHolder(new FileServlet(settingsPath)), "/");
		server.setHandler(context);
	}

	public void start() throws Exception {
		try {
			server.start();
		} catch (Exception e) {
			server.stop(); // its threads would keep a stand-in that cannot listen running
			throw e;
		}
		Thread watcher = new Thread(this::watchCommands, "commands");
		watcher.setDaemon(true);
		watcher.start();
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** Queues a command message for the agents that have registered. */
	public void command(String json) {
		commands.add(json);
	}

	/** Drops every browser connection, one that has not sent setClientType, without a close handshake. */
	public void dropBrowsers() throws IOException {
		for (Session connection : connections) {
			if (!agents.contains(connection)) {
				connection.disconnect();
			}
		}
	}

	private void report(String line) {
		System.out.println(line);
		events.add(line);
	}

	private void watchCommands() {
		File commandDir = new File(filesDir, "commands");
		while (true) {
			try {
				File[] files = commandDir.listFiles((dir, name) -> name.endsWith(".json"));
				if (files != null) {
					Arrays.sort(files);
					for (File file : files) {
						command(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
						Files.move(file.toPath(), new File(commandDir, file.getName() + ".sent").toPath());
					}
				}
				while (!agents.isEmpty() && !commands.isEmpty()) {
					String json = commands.poll();
					for (Session agent : agents) {
						agent.getRemote().sendString(json);
					}
					report("SENT " + json);
				}
				Thread.sleep(300);
			} catch (Exception e) {
				report("COMMAND FAILED " + e);
			}
		}
	}

	private class SocketServlet extends WebSocketServlet {
		private static final long serialVersionUID = 1L;

		@Override
		public void configure(WebSocketServletFactory factory) {
			factory.getPolicy().setMaxTextMessageSize(Integer.MAX_VALUE);
			factory.setCreator((request, response) -> {
				if (!expectedAuthorization.equals(request.getHeader("Authorization"))) {
					report("REFUSED " + request.getHeader("Authorization"));
					try {
						response.sendForbidden("Authorization failed");
					} catch (IOException e) {
						report("REFUSE FAILED " + e);
					}
					return null;
				}
				return new Connection();
			});
		}
	}

	/** One WebSocket connection, agent or browser. */
	private class Connection extends WebSocketAdapter {

		@Override
		public void onWebSocketConnect(Session session) {
			super.onWebSocketConnect(session);
			connections.add(session);
			report("CONNECTED " + session.getRemoteAddress());
		}

		@Override
		public void onWebSocketText(String message) {
			report("RECEIVED " + message);
			if (message.contains("\"action\":\"setClientType\"") && !agents.contains(getSession())) {
				agents.add(getSession());
			}
		}

		@Override
		public void onWebSocketClose(int statusCode, String reason) {
			connections.remove(getSession());
			agents.remove(getSession());
			report("CLOSED " + statusCode + " " + reason);
			super.onWebSocketClose(statusCode, reason);
		}
	}

	private class FileServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;
		private final String settingsPath;

		FileServlet(String settingsPath) {
			this.settingsPath = settingsPath;
		}

		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String path = request.getRequestURI();
			report("HTTP " + request.getMethod() + " " + path
					+ (request.getQueryString() == null ? "" : "?" + request.getQueryString()));
			File file;
			if (path.equals(settingsPath)) {
				file = new File(filesDir, "settings.json");
				response.setContentType("application/json");
			} else if (path.startsWith("/download/")) {
				file = new File(filesDir, new File(path).getName());
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			} else if (path.startsWith("/page/")) {
				file = new File(filesDir, new File(path).getName());
				response.setContentType("text/html");
			} else {
				file = null;
			}
			if (file == null || !file.isFile()) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			response.setContentLength((int) file.length());
			if (!request.getMethod().equals("HEAD")) {
				Files.copy(file.toPath(), response.getOutputStream());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ServerStandIn standIn = new ServerStandIn(new File(args[0]), new File(args[1]));
		for (int index = 2; index < args.length; index++) {
			standIn.command(new String(Files.readAllBytes(new File(args[index]).toPath()), StandardCharsets.UTF_8));
		}
		standIn.start();
		System.out.println("Server stand-in listening");
	}
}
