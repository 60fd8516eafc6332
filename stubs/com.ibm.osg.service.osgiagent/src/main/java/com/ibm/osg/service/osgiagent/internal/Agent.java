/*
 * Stand-in (stubs/) for the device-management agent; the management server is not rebuilt.
 * Keeps its settings in this bundle's data area (agent.properties: "<account>.<key>" account entries,
 * DevId, the polling settings and DownloadDir, the folder where received bundles wait; an account
 * with an empty address is not used). Runs a session once the framework has started and at each
 * polling interval: it reads every OSGiAgentExtConfig service, connects to each account's server
 * address and port on this machine (a session succeeds when that address answers a connection),
 * hands each bundle waiting in the download folder to the BundleInstallLocator and installs it from
 * the returned location, resolves what it installed (so their extensions reach the registry), and
 * tells every EventService.
 */
package com.ibm.osg.service.osgiagent.internal;

import com.ibm.osg.service.osgiagent.BundleInstallLocator;
import com.ibm.osg.service.osgiagent.EventService;
import com.ibm.osg.service.osgiagent.OSGiAgentService;
import com.ibm.osg.service.osgiagent.OSGiEventObject;
import com.ibm.tivoli.agentext.OSGiAgentExtConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.wiring.FrameworkWiring;

public class Agent implements BundleActivator, OSGiAgentService, FrameworkListener {

	private BundleContext bc;

	private Properties settings = new Properties();

	private Hashtable extConfig = new Hashtable();

	private BundleInstallLocator locator;

	private Timer timer;

	private TimerTask polling;

	public void start(BundleContext context) throws Exception {
		bc = context;
		File file = bc.getDataFile("agent.properties");
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			settings.load(in);
			in.close();
		}
		if (settings.getProperty("DevId") == null) {
			settings.setProperty("DevId", UUID.randomUUID().toString());
			save();
		}
		timer = new Timer("device-management agent", true);
		bc.registerService(OSGiAgentService.class.getName(), this, null);
		// the session at start waits until every bundle of the start has been started
		if (bc.getBundle(0).getState() == Bundle.ACTIVE)
			frameworkEvent(new FrameworkEvent(FrameworkEvent.STARTED, bc.getBundle(0), null));
		else
			bc.addFrameworkListener(this);
		schedulePolling();
	}

	public void stop(BundleContext context) {
		bc.removeFrameworkListener(this);
		timer.cancel();
	}

	public void frameworkEvent(FrameworkEvent event) {
		if (event.getType() == FrameworkEvent.STARTED)
			timer.schedule(new TimerTask() {
				public void run() {
					session();
				}
			}, 0);
	}

	private synchronized void schedulePolling() {
		if (polling != null)
			polling.cancel();
		polling = null;
		if (!getPollingEnabled())
			return;
		polling = new TimerTask() {
			public void run() {
				LocalTime now = LocalTime.now().withSecond(0).withNano(0);
				LocalTime from = LocalTime.parse(getPollingStartTime()), to = LocalTime.parse(getPollingEndTime());
				if (from.isAfter(to) ? !now.isBefore(from) || !now.isAfter(to) : !now.isBefore(from) && !now.isAfter(to))
					session();
			}
		};
		long period = getPollingInterval() * 60000L;
		timer.scheduleAtFixedRate(polling, period, period);
	}

	synchronized void session() {
		String error = null;
		boolean account = false;
		try {
			ServiceReference[] refs = bc.getServiceReferences(OSGiAgentExtConfig.class.getName(), null);
			for (int i = 0; refs != null && i < refs.length; i++)
				extConfig.putAll(((OSGiAgentExtConfig) bc.getService(refs[i])).getAgentExtConfig());
		} catch (Exception e) {
			e.printStackTrace(); // the device is then identified without that configuration
		}
		for (Enumeration e = settings.propertyNames(); error == null && e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.endsWith(".Addr") && settings.getProperty(key).trim().length() > 0) { //$NON-NLS-1$
				account = true;
				error = connect(key.substring(0, key.length() - ".Addr".length())); //$NON-NLS-1$
			}
		}
		if (!account && error == null)
			return; // no server configured
		File[] downloads = new File(settings.getProperty("DownloadDir", bc.getDataFile("download").getPath())).listFiles();
		List installed = new ArrayList();
		for (int i = 0; error == null && locator != null && downloads != null && i < downloads.length; i++) {
			String location = locator.locateBundle("file:" + downloads[i].getAbsolutePath()); //$NON-NLS-1$
			try {
				if (location != null)
					installed.add(bc.installBundle(location));
			} catch (BundleException e) {
				error = "ERROR_INSTALL " + location + " " + e.getMessage(); //$NON-NLS-1$
			}
		}
		if (!installed.isEmpty())
			bc.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(installed);
		if (error != null)
			tell(error);
		tell("SESSION_COMPLETE"); //$NON-NLS-1$
	}

	/** Returns null when the account's server answers, else the error event's text. */
	private String connect(String accountId) {
		String addr = settings.getProperty(accountId + ".Addr"), port = settings.getProperty(accountId + ".PortNbr", ""); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			URI uri = new URI(addr.indexOf("://") < 0 ? "dm://" + addr : addr); //$NON-NLS-1$ //$NON-NLS-2$
			InetAddress host = InetAddress.getByName(uri.getHost());
			if (!host.isLoopbackAddress())
				return "ERROR_NOT_THIS_MACHINE " + addr; //$NON-NLS-1$
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, port.trim().length() > 0 ? Integer.parseInt(port.trim()) : uri.getPort()), 5000);
			socket.close();
			return null;
		} catch (Exception e) {
			return "ERROR_CONNECTION " + addr + " " + port + ": " + e; //$NON-NLS-1$
		}
	}

	private void tell(String text) {
		try {
			ServiceReference[] refs = bc.getServiceReferences(EventService.class.getName(), null);
			for (int i = 0; refs != null && i < refs.length; i++)
				((EventService) bc.getService(refs[i])).eventCallBack(new OSGiEventObject(text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void save() {
		try {
			OutputStream out = new FileOutputStream(bc.getDataFile("agent.properties"));
			settings.store(out, "device-management agent settings"); //$NON-NLS-1$
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized void set(String key, String value) {
		settings.setProperty(key, value);
		save();
	}

	public synchronized void setBundleInstallLocator(BundleInstallLocator locator) {
		this.locator = locator;
	}

	public synchronized Hashtable getDeviceInfo() {
		Hashtable info = new Hashtable(extConfig);
		info.put("DevId", settings.getProperty("DevId")); //$NON-NLS-1$ //$NON-NLS-2$
		return info;
	}

	public synchronized Hashtable getAccountInfo(String accountId) {
		Hashtable info = new Hashtable();
		for (Enumeration e = settings.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(accountId + ".")) //$NON-NLS-1$
				info.put(key.substring(accountId.length() + 1), settings.getProperty(key));
		}
		return info;
	}

	public synchronized void setAccountInfo(String accountId, Hashtable info) {
		for (Enumeration e = info.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			settings.setProperty(accountId + "." + key, String.valueOf(info.get(key))); //$NON-NLS-1$
		}
		save();
	}

	public synchronized boolean getPollingEnabled() {
		return Boolean.valueOf(settings.getProperty("PollingEnabled")).booleanValue(); //$NON-NLS-1$
	}

	public void setPollingEnabled(boolean enabled) {
		set("PollingEnabled", String.valueOf(enabled)); //$NON-NLS-1$
		schedulePolling();
	}

	public synchronized int getPollingInterval() {
		return Integer.parseInt(settings.getProperty("PollingInterval", "60")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setPollingInterval(int minutes) {
		set("PollingInterval", String.valueOf(minutes)); //$NON-NLS-1$
		schedulePolling();
	}

	public synchronized String getPollingStartTime() {
		return settings.getProperty("PollingStartTime", "00:00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setPollingStartTime(String time) {
		set("PollingStartTime", time); //$NON-NLS-1$
	}

	public synchronized String getPollingEndTime() {
		return settings.getProperty("PollingEndTime", "23:59"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setPollingEndTime(String time) {
		set("PollingEndTime", time); //$NON-NLS-1$
	}
}
