/*
 * Base for the task tests. TemporaryFolder gives each test fresh folders that are removed
 * afterwards. project makes a Project with its own basedir and properties, and run sets attributes
 * by their XML names, as a build file does. write and read move UTF-8 text.
 */
package com.ibm.eswe.ant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.IntrospectionHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs a task the way a build file does: a Project with basedir and properties, attributes by their XML names. */
public abstract class TaskCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Project project(String... props) throws IOException {
		Project p = new Project();
		p.init();
		// A new basedir for each project keeps relative attributes inside the temporary folder.
		p.setBaseDir(tmp.newFolder());
		for (int i = 0; i < props.length; i += 2)
			p.setProperty(props[i], props[i + 1]);
		return p;
	}

	protected static void run(Task t, Project p, String... attrs) {
		t.setProject(p);
		// IntrospectionHelper converts each string to its setter's type; File attributes are
		// resolved against basedir.
		IntrospectionHelper ih = IntrospectionHelper.getHelper(p, t.getClass());
		for (int i = 0; i < attrs.length; i += 2)
			ih.setAttribute(p, t, attrs[i], attrs[i + 1]);
		// execute is called directly, so a BuildException reaches the test uncaught.
		t.execute();
	}

	protected static File write(File f, String text) throws IOException {
		// Parent folders are made first so nested paths such as web/WEB-INF/web.xml can be
		// written.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	protected static String read(File f) throws IOException {
		return Files.readString(f.toPath());
	}
}
