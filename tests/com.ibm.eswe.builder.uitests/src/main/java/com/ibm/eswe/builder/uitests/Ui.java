/*
 * Helpers shared by the UI tests: they create projects and bundle jars, read properties files,
 * reach private fields and nested controls, and keep the SWT event loop running while waiting.
 * They use Display.getCurrent, so they must run on the UI thread. Answerer puts itself back on the
 * display timer every 300 ms, so it also runs inside the nested event loop of a modal dialog until
 * stop() is called.
 */
package com.ibm.eswe.builder.uitests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import com.ibm.eswe.builder.ui.dialogs.DependencyAndConflictDialog;

/** Helpers of the builder UI tests. */
class Ui {

	/** A new project holding the given files (name, contents, name, contents ...). */
	static IProject project(String name, String... files) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A project left from an earlier run is deleted with its contents, so each test starts
		// from a new one.
		if (project.exists()) project.delete(true, null);
		project.create(null);
		project.open(null);
		// files holds name/contents pairs; an odd count makes files[i + 1] throw on the last name.
		for (int i = 0; i < files.length; i += 2)
			project.getFile(files[i]).create(new ByteArrayInputStream(files[i + 1].getBytes()), true, null);
		return project;
	}

	/** An empty bundle jar named name.jar in the temporary folder. */
	static File bundle(String name) throws Exception {
		// The name is fixed in the temp folder, so calling again with the same name overwrites the
		// earlier jar.
		File jar = new File(System.getProperty("java.io.tmpdir"), name + ".jar");
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Bundle-Name", name);
		mf.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		// JarOutputStream writes the manifest as its first entry; closing at once leaves a jar
		// holding only the manifest.
		new JarOutputStream(new FileOutputStream(jar), mf).close();
		return jar;
	}

	static Properties load(IFile file) throws Exception {
		Properties p = new Properties();
		// Syncs the workspace with the file on disk first, since reading an out-of-sync file can
		// fail.
		file.refreshLocal(0, null);
		p.load(file.getContents());
		return p;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses, so the field
		// must be declared there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The first control of the given type under c whose text is given (any text when null). */
	static <T extends Control> T find(Control c, Class<T> type, String text) throws Exception {
		// Control has no getText, so it is called through reflection; when text is given, the type
		// must have a public getText or NoSuchMethodException is thrown. The search is
		// depth-first, parent before children.
		if (type.isInstance(c) && (text == null || text.equals(c.getClass().getMethod("getText").invoke(c))))
			return type.cast(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type, text);
				if (found != null) return found;
			}
		return null;
	}

	/** Runs the event loop until the condition holds or 30 s have passed. */
	static boolean spin(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!Display.getCurrent().readAndDispatch()) Display.getCurrent().sleep();
		// Checks once more, so a timeout returns false rather than throwing.
		return condition.getAsBoolean();
	}

	/**
	 * Answers the dependency/conflict and message dialogs that a job opens and waits on: keeps
	 * their texts, presses the given button on dependency/conflict dialogs and OK on messages.
	 */
	static class Answerer implements Runnable {
		final StringBuffer seen = new StringBuffer();
		private final int answer;
		private boolean stopped;

		Answerer(int answer) {
			this.answer = answer;
			// The first check runs 300 ms after creation, which leaves time for the dialog to
			// open.
			Display.getCurrent().timerExec(300, this);
		}

		public void run() {
			// After stop() it returns without rescheduling, which ends the timer chain.
			if (stopped) return;
			for (Shell shell : Display.getCurrent().getShells()) {
				Object d = shell.getData();
				// A JFace window stores itself as its shell's data, which is how the dialog behind
				// each open shell is found.
				if (!shell.isDisposed() && (d instanceof DependencyAndConflictDialog || d instanceof MessageDialog)) {
					collect(shell);
					// Message dialogs get button id 0 and dependency/conflict dialogs the id given
					// to the constructor.
					press((Dialog) d, d instanceof MessageDialog ? 0 : answer);
				}
			}
			// Reschedules even after answering, so dialogs that open later are answered too.
			Display.getCurrent().timerExec(300, this);
		}

		private void collect(Control c) {
			if (c instanceof Label) seen.append(((Label) c).getText()).append('\n');
			if (c instanceof Text) seen.append(((Text) c).getText()).append('\n');
			if (c instanceof Table)
				for (org.eclipse.swt.widgets.TableItem item : ((Table) c).getItems()) seen.append(item.getText(0)).append('\n');
			if (c instanceof Composite)
				for (Control child : ((Composite) c).getChildren()) collect(child);
		}

		private static void press(Dialog d, int id) {
			try {
				// buttonPressed is protected on Dialog; the reflective call still dispatches
				// virtually, so a subclass override runs.
				Method m = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
				m.setAccessible(true);
				m.invoke(d, id);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		String stop() {
			// Sets the flag read by run(), so the next timer tick ends the chain, and returns all
			// text gathered so far.
			stopped = true;
			return seen.toString();
		}
	}
}
