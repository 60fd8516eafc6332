/*
 * Stand-in (stubs/) for the J9 toolchain's JXE linker (the device runtime and its toolchain are not
 * rebuilt). It reads link options, one per line: "-macro NAME=value", "-macroEnv NAME" (the value of
 * that environment variable), "-cp <path>", "-startupClass <class>", other options, and the input
 * archives, quoted or not, in which {{NAME}} stands for a macro and {{/}} for the file separator. It
 * writes the .jxe as a jar that holds every input archive under its file name, with the startup class
 * in its manifest. A missing input, class path entry or environment variable fails the link.
 * Usage: java -cp <this plug-in's folder> com.ibm.ive.j9.JxeLinker -o <file.jxe> <link options file>
 */
package com.ibm.ive.j9;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JxeLinker {

	public static void main(String[] args) throws IOException {
		String out = args[1];
		Map macros = new HashMap();
		macros.put("/", File.separator); //$NON-NLS-1$
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		List inputs = new ArrayList();
		List classPath = new ArrayList();
		Iterator lines = Files.readAllLines(new File(args[2]).toPath()).iterator();
		while (lines.hasNext()) {
			String line = ((String) lines.next()).trim();
			if (line.length() == 0)
				continue;
			if (!line.startsWith("-")) { //$NON-NLS-1$
				inputs.add(expand(unquote(line), macros));
				continue;
			}
			int space = line.indexOf(' ');
			String option = space < 0 ? line : line.substring(0, space);
			String value = space < 0 ? "" : unquote(line.substring(space + 1).trim()); //$NON-NLS-1$
			if (option.equals("-macro")) { //$NON-NLS-1$
				macros.put(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
			} else if (option.equals("-macroEnv")) { //$NON-NLS-1$
				if (System.getenv(value) == null)
					fail("environment variable " + value + " is not set"); //$NON-NLS-1$ //$NON-NLS-2$
				macros.put(value, System.getenv(value));
			} else if (option.equals("-cp")) { //$NON-NLS-1$
				classPath.add(expand(value, macros));
			} else if (option.equals("-startupClass")) { //$NON-NLS-1$
				manifest.getMainAttributes().putValue("Startup-Class", value); //$NON-NLS-1$
			}
		}
		for (int i = 0; i < classPath.size(); i++) {
			if (!new File((String) classPath.get(i)).exists())
				fail("class path entry not found: " + classPath.get(i)); //$NON-NLS-1$
		}
		for (int i = 0; i < inputs.size(); i++) {
			if (!new File((String) inputs.get(i)).isFile())
				fail("input not found: " + inputs.get(i)); //$NON-NLS-1$
		}
		new File(out).getAbsoluteFile().getParentFile().mkdirs();
		JarOutputStream jxe = new JarOutputStream(new FileOutputStream(out), manifest);
		for (int i = 0; i < inputs.size(); i++) {
			File input = new File((String) inputs.get(i));
			jxe.putNextEntry(new JarEntry(input.getName()));
			jxe.write(Files.readAllBytes(input.toPath()));
			jxe.closeEntry();
		}
		jxe.close();
		System.out.println("Linked " + inputs.size() + " archives into " + out); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String unquote(String s) {
		return s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s.substring(1, s.length() - 1) : s; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String expand(String s, Map macros) {
		Iterator names = macros.keySet().iterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			s = s.replace("{{" + name + "}}", (String) macros.get(name)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return s;
	}

	private static void fail(String message) {
		System.err.println("jxelink: " + message); //$NON-NLS-1$
		System.exit(1);
	}
}
