/*
 * Starts a background thread that polls until the workbench shows a window. It then runs the tests
 * through syncExec in the UI thread and closes the workbench. awaitEnd joins that thread, so start
 * must be called first.
 */
package com.ibm.eswe.testrunner;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/** Waits for the first workbench window, runs the tests in the UI thread, then closes the workbench. */
class UiRunner {

	/**
	 * Set by start and joined by awaitEnd.
	 */
	private static Thread thread;

	static void start(final List<Class<?>> classes, final org.junit.runner.Result[] result) {
		thread = new Thread(() -> {
			try {
				// Deadline 180000 ms ahead. The window is checked every 500 ms, and the process
				// exits with 1 once the deadline passes.
				long end = System.currentTimeMillis() + 180000;
				while (!windowOpen()) {
					if (System.currentTimeMillis() > end) {
						System.out.println("FAILED no workbench window within 180 s");
						System.exit(1);
					}
					Thread.sleep(500);
				}
				// A further pause after the first window appears, before any test runs.
				Thread.sleep(2000);
				IWorkbench workbench = PlatformUI.getWorkbench();
				Display display = workbench.getDisplay();
				display.syncExec(() -> result[0] = TestApplication.run(classes));
				// Closing the workbench ends its run, so the application started by
				// TestApplication can return.
				display.syncExec(() -> workbench.close());
			} catch (Throwable t) {
				t.printStackTrace();
				System.exit(1);
			}
		}, "test runner");
		thread.start();
	}

	private static boolean windowOpen() {
		// PlatformUI.getWorkbench throws before a workbench exists, so it is checked first.
		if (!PlatformUI.isWorkbenchRunning()) return false;
		boolean[] open = new boolean[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> open[0] = PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0);
		return open[0];
	}

	static void awaitEnd() throws InterruptedException {
		// Waits at most 60 s for the runner thread to finish.
		thread.join(60000);
	}
}
