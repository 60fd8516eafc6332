/*
 * Runs JUnit classes inside the install. Each -tests entry has the form bundle/class, e.g.
 * com.ibm.eswe.ide.tests/com.ibm.eswe.ide.tests.IdeStartTest. The class is loaded through that
 * bundle. With -testApplication, UiRunner is started first; the named application then runs here,
 * and UiRunner runs the tests in the UI thread and closes the workbench so the application
 * returns. The exit value is 0 only when a result exists and none of its tests failed.
 */
package com.ibm.eswe.testrunner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs JUnit classes inside the install: -tests bsn/class,bsn/class [-testApplication id].
 * With -testApplication, that application runs and the tests run in its UI thread once the
 * first workbench window is open; the workbench is closed afterwards.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String tests = "", appId = null;
		// The i + 1 bound ignores a trailing flag without a value, and ++i consumes the value so
		// it is not read as a flag.
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-tests".equals(args[i])) tests = args[++i];
			else if ("-testApplication".equals(args[i])) appId = args[++i];
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String test : tests.split(",")) {
			if (test.isBlank()) continue;
			// Entries are trimmed before splitting, so spaces after commas are allowed.
			String[] parts = test.trim().split("/");
			classes.add(Platform.getBundle(parts[0]).loadClass(parts[1]));
		}
		// A one-element array lets the UI thread hand its result back to this method.
		Result[] result = new Result[1];
		if (appId == null || classes.isEmpty()) {
			result[0] = run(classes);
		} else {
			// The runner thread must start before runApplication, which blocks until the
			// application returns.
			UiRunner.start(classes, result);
			Object appResult = runApplication(appId, context);
			System.out.println("application " + appId + " returned " + appResult);
			UiRunner.awaitEnd();
		}
		Result r = result[0];
		// A missing result means the tests never finished, and it counts as one failure; for
		// example 5 run with 1 failure prints 4 passed, 1 failed.
		int failed = r == null ? 1 : r.getFailureCount();
		int passed = r == null ? 0 : r.getRunCount() - failed;
		System.out.println(passed + " passed, " + failed + " failed");
		System.out.flush();
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	static Result run(List<Class<?>> classes) {
		// Runs all classes in one JUnit run and prints each failure's header and stack trace.
		Result result = new JUnitCore().run(classes.toArray(new Class[0]));
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		return result;
	}

	private static Object runApplication(String id, IApplicationContext context) throws Exception {
		// Takes the first run element of the application's first configuration element.
		IConfigurationElement[] runs = Platform.getExtensionRegistry().getExtension("org.eclipse.core.runtime.applications", id)
				.getConfigurationElements()[0].getChildren("run");
		Object app = runs[0].createExecutableExtension("class");
		// An IApplication gets the context. Any other class must have a public run(Object), which
		// is called by reflection with the raw argument array.
		if (app instanceof IApplication) return ((IApplication) app).start(context);
		return app.getClass().getMethod("run", Object.class).invoke(app,
				new Object[] { context.getArguments().get(IApplicationContext.APPLICATION_ARGS) });
	}

	public void stop() {
	}
}
