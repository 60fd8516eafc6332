/*
 * Stand-in (stubs/) for the local web container: a small HTTP server on the loopback address, on the
 * port the setting com.ibm.pvc.webcontainer.port gives (when unset, the port of its last run while that
 * is free, so the pages a restored window shows are served again; else, or when 0, a free port). It serves the
 * web content of started bundles: a bundle whose manifest has "Web-ContextPath: /name" answers
 * /name/<path> with its entry <path>. Every HttpSettingListener service is told the settings
 * ("http.port" as Integer) while the container runs.
 */
package com.ibm.pvc.webcontainer.internal;

import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class WebContainer implements BundleActivator, Runnable {

	public static final String PID = "com.ibm.pvc.webcontainer"; //$NON-NLS-1$
	public static final String PORT_SETTING = "com.ibm.pvc.webcontainer.port"; //$NON-NLS-1$

	private BundleContext context;
	private ServerSocket server;
	private ServiceTracker listeners;

	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		String port = context.getProperty(PORT_SETTING);
		File last = context.getDataFile("http.port"); //$NON-NLS-1$
		server = null;
		if (port == null && last.exists())
			try {
				server = new ServerSocket(Integer.parseInt(Files.readString(last.toPath()).trim()), 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				// taken now: a free port
			}
		if (server == null)
			server = new ServerSocket(port == null ? 0 : Integer.parseInt(port.trim()), 50, InetAddress.getLoopbackAddress());
		Files.writeString(last.toPath(), String.valueOf(server.getLocalPort()));
		new Thread(this, "Web container").start(); //$NON-NLS-1$
		final Hashtable settings = new Hashtable();
		settings.put("http.port", Integer.valueOf(server.getLocalPort())); //$NON-NLS-1$
		listeners = new ServiceTracker(context, HttpSettingListener.class.getName(), null) {
			public Object addingService(ServiceReference reference) {
				HttpSettingListener listener = (HttpSettingListener) context.getService(reference);
				listener.settingsAdded(PID, settings);
				return listener;
			}
		};
		listeners.open();
	}

	public void stop(BundleContext bundleContext) throws Exception {
		Object[] tracked = listeners.getServices();
		for (int i = 0; tracked != null && i < tracked.length; i++) {
			((HttpSettingListener) tracked[i]).settingsRemoved(PID);
		}
		listeners.close();
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				// each connection on its own thread, so one that sends nothing (a browser's spare
				// connection) holds up no other request
				Thread request = new Thread("Web container request") { //$NON-NLS-1$
					public void run() {
						try {
							try {
								serve(socket);
							} finally {
								socket.close();
							}
						} catch (IOException e) {
							// the client went away
						}
					}
				};
				request.setDaemon(true);
				request.start();
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		// a connection that sends no request within 5 s (a browser's spare one) is closed: WebKit holds
		// a later page's load on such a connection until it closes
		socket.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")); //$NON-NLS-1$
		String request = in.readLine();
		for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			// headers are not used
		}
		String[] parts = request == null ? new String[0] : request.split(" "); //$NON-NLS-1$
		URL entry = null;
		if (parts.length > 1 && ("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) { //$NON-NLS-1$ //$NON-NLS-2$
			String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			entry = findEntry(path);
		}
		OutputStream out = socket.getOutputStream();
		if (entry == null) {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			InputStream content = entry.openStream();
			byte[] body = content.readAllBytes();
			content.close();
			String type = URLConnection.guessContentTypeFromName(entry.getPath());
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) //$NON-NLS-1$ //$NON-NLS-2$
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (!"HEAD".equals(parts[0])) //$NON-NLS-1$
				out.write(body);
		}
		out.flush();
	}

	/**
	 * The entry of a started bundle whose context path begins the request path, or null.
	 */
	private URL findEntry(String path) {
		Bundle[] bundles = context.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			String contextPath = (String) bundles[i].getHeaders("").get("Web-ContextPath"); //$NON-NLS-1$ //$NON-NLS-2$
			if (contextPath == null || bundles[i].getState() != Bundle.ACTIVE)
				continue;
			if (!contextPath.startsWith("/")) //$NON-NLS-1$
				contextPath = "/" + contextPath; //$NON-NLS-1$
			if (path.startsWith(contextPath + "/") && !path.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				URL entry = bundles[i].getEntry(path.substring(contextPath.length()));
				if (entry != null)
					return entry;
			}
		}
		return null;
	}
}
