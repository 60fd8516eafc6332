/*
 * Drives the agent extension through real agent sessions and checks what it logs, the marker file
 * it writes, and how it moves and installs downloaded bundles. Each test stores account settings
 * through setAccount and then calls session, which restarts the agent bundle and blocks until an
 * EventService hears that the session is complete. A log listener collects the extension's
 * statuses, and assertLoggedOnce drains them. A loopback ServerSocket opened before each test is
 * the reachable server. After each test the account is cleared so later starts of the install run
 * no session.
 */
package com.ibm.eswe.osgiagentextension;

import static org.junit.Assert.*;

import com.ibm.osg.service.osgiagent.EventService;
import com.ibm.osg.service.osgiagent.OSGiAgentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.about.ISystemSummarySection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/** The extension joined to the agent stand-in in the client install (headless). */
public class AgentExtensionTest {

	/**
	 * Symbolic name of the agent bundle, which session stops and starts.
	 */
	static final String AGENT = "com.ibm.osg.service.osgiagent";

	/**
	 * Statuses logged by the extension plug-in since the last assertLoggedOnce, which clears the
	 * list.
	 */
	private List<IStatus> logged = new ArrayList<>();

	/**
	 * Filters by the extension's symbolic name, so statuses from other plug-ins do not disturb the
	 * counts.
	 */
	private ILogListener listener = (status, plugin) -> {
		if (WctOsgiAgentExtensionPlugin.getSymbolicName().equals(status.getPlugin()))
			logged.add(status);
	};

	private ServerSocket server;

	@Before
	public void listen() throws Exception {
		Platform.addLogListener(listener);
		// Port 0 picks a free port, and the socket is bound to loopback only; it never accepts, so
		// clients connect through its backlog of 50.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	@After
	public void close() throws Exception {
		Platform.removeLogListener(listener);
		server.close();
		setAccount("", "", null); // no server: later starts of the install run no session
	}

	/**
	 * An empty address and port mean no server. The user name key is left out when null, because a
	 * Hashtable refuses null values.
	 */
	static void setAccount(String addr, String port, String user) {
		Hashtable account = new Hashtable();
		account.put(WctOsgiAgentPrefPageConstants.keyAddr, addr);
		account.put(WctOsgiAgentPrefPageConstants.keyPortNbr, port);
		if (user != null)
			account.put(WctOsgiAgentPrefPageConstants.keyUserName, user);
		WctOsgiAgentExtensionPlugin.getAgentSvc().setAccountInfo(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID, account);
	}

	/** Restarts the agent, whose start runs a session, and waits until every EventService has been told. */
	static void session() throws Exception {
		// Counted down once by the first event whose text starts with SESSION_COMPLETE.
		CountDownLatch done = new CountDownLatch(1);
		ServiceRegistration registration = WctOsgiAgentExtensionPlugin.getBundleContext().registerService(
				EventService.class.getName(), (EventService) event -> {
					if (event.toString().startsWith(WctOsgiAgentPrefPageConstants.SESSION_COMPLETE))
						done.countDown();
				}, null);
		Bundle agent = Platform.getBundle(AGENT);
		// Stopping and starting the agent bundle makes its start run a new session with the
		// account just stored.
		agent.stop();
		agent.start();
		// Fails if no completion event arrives within 30 seconds. The listener is unregistered
		// only afterwards, so it hears the whole session.
		assertTrue("session", done.await(30, TimeUnit.SECONDS));
		registration.unregister();
		WctOsgiAgentExtensionPlugin.getAgentSvc().getPollingEnabled(); // the agent's lock: its session has ended
	}

	private void assertLoggedOnce(int severity, String key) throws InterruptedException {
		// Waits up to 50 × 100 ms = 5 s for a first status, then 300 ms more, so a late duplicate
		// is still counted.
		for (int i = 0; i < 50 && logged.isEmpty(); i++)
			Thread.sleep(100);
		Thread.sleep(300);
		assertEquals(logged.toString(), 1, logged.size());
		assertEquals(severity, logged.get(0).getSeverity());
		// The message must equal the text the key resolves to in the extension's Messages.
		assertEquals(Messages.getString(key), logged.get(0).getMessage());
		logged.clear();
	}

	@Test
	public void sessionsLogTheErrorThenTheFirstSuccessOnceWithItsMarker() throws Exception {
		File marker = new File(WctOsgiAgentExtensionPlugin.getSyncSuccessFilePath());
		marker.delete();
		// Binding and then closing a socket yields a local port on which nothing listens, so the
		// connection is refused and the session must log the connect error.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		setAccount("localhost", String.valueOf(closed.getLocalPort()), null);
		session();
		assertLoggedOnce(IStatus.ERROR, "WctOsgi.ErrorConnectingtoDMS");
		assertFalse(marker.exists());

		// A server URL with a path and the live server's port. Two sessions check that success is
		// logged once, by the first of them, and that the marker file is written.
		setAccount("http://localhost/dm", String.valueOf(server.getLocalPort()), null);
		session();
		session();
		assertLoggedOnce(IStatus.INFO, "WctOsgi.ConnectSuccess");
		assertTrue(marker.exists());
	}

	@Test
	public void sessionMovesLocatesAndInstallsADownloadedBundle() throws Exception {
		BundleContext agentContext = Platform.getBundle(AGENT).getBundleContext();
		// The bundle is written into the agent's download data folder. The session is expected to
		// pick it up from there.
		File download = new File(agentContext.getDataFile("download"), "agenttest.download.jar");
		download.getParentFile().mkdirs();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		// singleton:=true lets the bundle contribute extensions. plugin.xml adds a WctApplication
		// extension, whose full id becomes agenttest.download.app.
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "agenttest.download;singleton:=true");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(download), manifest);
		jar.putNextEntry(new ZipEntry("plugin.xml"));
		jar.write(("<plugin><extension id=\"app\" point=\"com.ibm.eswe.workbench.WctApplication\"><DisplayName>Agent App</DisplayName>"
				+ "<PerspectiveId>agenttest.perspective</PerspectiveId></extension></plugin>").getBytes());
		jar.close();
		setAccount("localhost", String.valueOf(server.getLocalPort()), null);
		session();
		File moved = new File(WctOsgiAgentPrefPageConstants.BASEDIRECTORY, download.getName());
		// Looked up by the reference location the extension installs the moved jar under; the
		// result is null if it was not installed.
		Bundle installed = WctOsgiAgentExtensionPlugin.getBundleContext().getBundle("reference:file:" + moved.getAbsolutePath());
		assertFalse(download.exists());
		assertTrue(moved.exists());
		// BASEDIRECTORY must resolve to the install's plugins folder; canonical files make
		// symbolic links and relative parts compare equal.
		assertEquals(new File(Platform.getInstallLocation().getURL().getPath(), "plugins").getCanonicalFile(),
				moved.getParentFile().getCanonicalFile());
		assertNotNull(installed);
		assertEquals("agenttest.download", installed.getSymbolicName());
		assertEquals(Bundle.RESOLVED, installed.getState());
		assertNotNull(Platform.getExtensionRegistry().getExtension("com.ibm.eswe.workbench.WctApplication", "agenttest.download.app"));
		// Uninstalls and deletes the moved jar so the next start of the install does not load it.
		installed.uninstall();
		moved.delete();
	}

	@Test
	public void locateBundleRefusesACopyThatFailedMidway() {
		// /proc/self/mem cannot be renamed, and its copy fails at the first read
		assertNull(WctOsgiAgentExtensionPlugin.getDefault().locateBundle("file:/proc/self/mem"));
		// Deletes a partial copy named after the source's last path segment, in case one was left.
		new File(WctOsgiAgentPrefPageConstants.BASEDIRECTORY, "mem").delete();
	}

	@Test
	public void summarySectionPrintsTheAgentsValues() throws Exception {
		// Port 1 does not appear in the summary; only the address and the user name are printed
		// from this account.
		setAccount("http://localhost/dm", "1", "alice");
		ISystemSummarySection section = null;
		// Finds the summary section whose registry id is the section's class name and instantiates
		// it from the class attribute.
		for (var element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.systemSummarySections"))
			if (element.getAttribute("id").equals(WctOsgiAgentConfigSection.class.getName()))
				section = (ISystemSummarySection) element.createExecutableExtension("class");
		StringWriter out = new StringWriter();
		section.write(new PrintWriter(out, true));
		OSGiAgentService agent = WctOsgiAgentExtensionPlugin.getAgentSvc();
		// Expects one name=value line per setting. The trailing empty string makes the expected
		// text end with a line separator, as println leaves it. The device and polling values are
		// read back from the agent.
		assertEquals(String.join(System.lineSeparator(), "Device ID=" + agent.getDeviceInfo().get("DevId"),
				"Account ID=SampleAccount", "User name=alice", "Server URL=http://localhost/dm",
				"Polling enabled=" + agent.getPollingEnabled(), "Polling interval (minutes)=" + agent.getPollingInterval(),
				"Polling start time (HH:mm)=" + agent.getPollingStartTime(),
				"Polling end time (HH:mm)=" + agent.getPollingEndTime(), ""), out.toString());
	}
}
