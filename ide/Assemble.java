/*
 * main clears plugins/ and both configuration folders, then walks the sorted jars once, sending
 * each kept jar to a wrapped group, to startup.jar, or into plugins/ copied or unpacked. Each
 * placed bundle adds its name, with any start suffix, to one list; wrap adds one folder bundle per
 * group. Both config.ini files come from that list, with org.eclipse.osgi held apart as
 * osgi.framework.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.*;

/**
 * Lays out an Eclipse install from the jars Maven copied: every OSGi bundle goes to plugins/ as
 * <bsn>_<version>.jar (or as a folder when named in the dir-bundles list), the plain jars that
 * Eclipse needs as bundles (Ant, Batik, JUnit, Lucene) are wrapped as folder bundles, and
 * configuration/config.ini lists them all but the test bundles (the runner and the *tests bundles), which
 * test-configuration/config.ini lists too (the in-install tests start with -configuration test-configuration
 * and keep their workspaces there, so each build's tests start afresh).
 * Usage: java Assemble.java <jars-dir> <eclipse-dir> <dir-bundles,...> <key=value for config.ini>...
 */
public class Assemble {

	/**
	 * Artifact names, the file name with its version and .jar cut off, that are dropped before
	 * their manifest is read.
	 */
	static final Set<String> SKIP = Set.of("commons-logging", "animal-sniffer-annotations", "osgi.annotation");
	/**
	 * Suffixes appended to a bundle's osgi.bundles entry, e.g.
	 * org.eclipse.core.runtime_<version>.jar@4:start; bundles not named here get none.
	 */
	static final Map<String, String> START = Map.of("org.apache.felix.scr", "@2:start", "org.eclipse.equinox.common", "@2:start",
			"org.eclipse.equinox.event", "@2:start", "org.eclipse.core.runtime", "@4:start",
			"com.ibm.osg.service.osgiagent", "@start", "com.ibm.eswe.osgiagentextension", "@start",
			"org.apache.aries.spifly.dynamic.bundle", "@2:start", "slf4j.nop", "@start");

	public static void main(String[] args) throws Exception {
		Path jars = Paths.get(args[0]), eclipse = Paths.get(args[1]), plugins = eclipse.resolve("plugins");
		Set<String> dirBundles = new HashSet<>(Arrays.asList(args[2].split(",")));
		// Clearing first matters: Files.copy here and in unjar does not replace, so files left by
		// an earlier run would make it fail.
		deleteTree(plugins);
		deleteTree(eclipse.resolve("configuration"));
		deleteTree(eclipse.resolve("test-configuration"));
		Files.createDirectories(plugins);
		Files.createDirectories(eclipse.resolve("configuration"));
		Files.createDirectories(eclipse.resolve("test-configuration"));
		Map<String, List<Path>> wrapped = new TreeMap<>();
		List<String> bundles = new ArrayList<>();
		String framework = null;
		for (Path jar : list(jars)) {
			String file = jar.getFileName().toString();
			// Cuts from the first hyphen followed by a digit, e.g. lucene-core-9.8.0.jar becomes
			// lucene-core, which the Lucene rule turns into org.apache.lucene.core by dropping its
			// 7-character prefix.
			String artifact = file.replaceFirst("-\\d.*\\.jar$", "");
			if (SKIP.contains(artifact)) continue;
			if (artifact.startsWith("ant")) { wrapped.computeIfAbsent("org.apache.ant", k -> new ArrayList<>()).add(jar); continue; }
			if (artifact.startsWith("batik") || artifact.equals("xmlgraphics-commons")) { wrapped.computeIfAbsent("org.apache.batik.css", k -> new ArrayList<>()).add(jar); continue; }
			if (artifact.equals("junit") || artifact.equals("hamcrest-core")) { wrapped.computeIfAbsent("org.junit", k -> new ArrayList<>()).add(jar); continue; }
			if (artifact.startsWith("lucene-")) { wrapped.computeIfAbsent("org.apache.lucene." + artifact.substring(7), k -> new ArrayList<>()).add(jar); continue; }
			Manifest mf;
			try (JarFile jf = new JarFile(jar.toFile())) { mf = jf.getManifest(); }
			String bsn = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
			if (bsn == null) { System.out.println("not a bundle, left out: " + file); continue; }
			bsn = bsn.split(";")[0].trim();
			String name = bsn + "_" + mf.getMainAttributes().getValue("Bundle-Version");
			if (bsn.equals("org.eclipse.equinox.launcher")) { Files.copy(jar, eclipse.resolve("startup.jar"), StandardCopyOption.REPLACE_EXISTING); continue; }
			if (bsn.equals("org.apache.commons.jxpath")) {
				// its servlet, beanutils and jdom imports are mandatory in its manifest but unused by Eclipse
				String imports = mf.getMainAttributes().getValue("Import-Package");
				// Marks each matching import optional after its version if any, e.g.
				// javax.servlet;version="2.4" becomes
				// javax.servlet;version="2.4";resolution:=optional.
				mf.getMainAttributes().putValue("Import-Package", imports.replaceAll("(javax\\.servlet[^,;]*|org\\.apache\\.commons\\.beanutils|org\\.jdom[^,;]*)(;version=\"[^\"]*\")?", "$1$2;resolution:=optional"));
				unjar(jar, plugins.resolve(name));
				// Runs after unjar so the edited manifest overwrites the unpacked original.
				try (OutputStream out = Files.newOutputStream(plugins.resolve(name).resolve("META-INF/MANIFEST.MF"))) { mf.write(out); }
			} else if (dirBundles.contains(bsn)) {
				unjar(jar, plugins.resolve(name));
			} else {
				Files.copy(jar, plugins.resolve(name + ".jar"));
				name += ".jar";
			}
			if (bsn.equals("org.eclipse.osgi")) framework = name; else bundles.add(name + START.getOrDefault(bsn, ""));
		}
		for (Map.Entry<String, List<Path>> e : wrapped.entrySet()) {
			bundles.add(wrap(plugins, e.getKey(), e.getValue()));
		}
		// Both files share the bundle list; only the test configuration keeps test bundles.
		for (String configuration : new String[] { "configuration", "test-configuration" }) {
			StringBuffer ini = new StringBuffer();
			ini.append("osgi.framework=file:plugins/").append(framework).append('\n');
			ini.append("osgi.bundles=").append(bundles.stream().filter(b -> configuration.startsWith("test") || !isTestBundle(b))
					.map(b -> "reference:file:" + b).collect(Collectors.joining(","))).append('\n');
			ini.append("osgi.bundles.defaultStartLevel=4\nosgi.compatibility.bootdelegation=true\n");
			// Arguments from the fourth on are written verbatim as extra lines.
			for (int i = 3; i < args.length; i++) ini.append(args[i]).append('\n');
			Files.writeString(eclipse.resolve(configuration).resolve("config.ini"), ini);
		}
		// The added one counts the framework, which is not in the list.
		System.out.println("assembled " + (bundles.size() + 1) + " bundles in " + plugins);
	}

	static boolean isTestBundle(String name) {
		// Cuts from the first underscore followed by a digit, e.g.
		// org.example.tests_1.0.0.jar@start gives org.example.tests.
		String bsn = name.replaceFirst("_\\d.*$", "");
		return bsn.equals("com.ibm.eswe.testrunner") || bsn.endsWith("tests");
	}

	/** A folder bundle holding the jars under lib/, exporting every package they hold. */
	static String wrap(Path plugins, String bsn, List<Path> jars) throws IOException {
		// Versions are fixed per group; every Lucene group shares one, and anything else, the
		// Batik group, gets the last.
		String version = bsn.equals("org.apache.ant") ? "1.10.14" : bsn.equals("org.junit") ? "4.13.2" : bsn.startsWith("org.apache.lucene") ? "9.8.0" : "1.17.0";
		Path dir = plugins.resolve(bsn + "_" + version);
		Files.createDirectories(dir.resolve("lib"));
		Files.createDirectories(dir.resolve("META-INF"));
		Set<String> packages = new TreeSet<>();
		List<String> classPath = new ArrayList<>();
		for (Path jar : jars) {
			// Keeps the jar unversioned inside lib/, e.g. batik-css-1.17.jar becomes
			// lib/batik-css.jar.
			String name = jar.getFileName().toString().replaceFirst("-\\d.*\\.jar$", ".jar");
			Files.copy(jar, dir.resolve("lib").resolve(name));
			classPath.add("lib/" + name);
			try (JarFile jf = new JarFile(jar.toFile())) {
				// Each class outside the default package and META-INF adds its folder as a
				// package, so entries under META-INF/versions are not exported.
				jf.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class") && n.indexOf('/') > 0 && !n.startsWith("META-INF"))
						.forEach(n -> packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.')));
			}
		}
		StringBuffer mf = new StringBuffer("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n");
		mf.append("Bundle-SymbolicName: ").append(bsn).append("\nBundle-Version: ").append(version).append('\n');
		mf.append("Bundle-ClassPath: ").append(String.join(",", classPath)).append('\n');
		// Continuation lines begin with a space, as the manifest format requires of wrapped lines.
		mf.append("Export-Package: ").append(packages.stream().map(p -> p + ";version=\"" + version + "\"").collect(Collectors.joining(",\n "))).append('\n');
		if (bsn.equals("org.apache.batik.css")) mf.append("Import-Package: org.w3c.css.sac;version=\"1.3.0\"\n");
		// Lets the wrapped classes load any package the framework exports, since the manifest
		// imports at most one package.
		mf.append("DynamicImport-Package: *\n");
		Files.writeString(dir.resolve("META-INF/MANIFEST.MF"), mf);
		return dir.getFileName().toString();
	}

	static void unjar(Path jar, Path dir) throws IOException {
		try (JarFile jf = new JarFile(jar.toFile())) {
			for (JarEntry e : Collections.list(jf.entries())) {
				Path target = dir.resolve(e.getName());
				if (e.isDirectory()) { Files.createDirectories(target); continue; }
				// Entries may arrive with no directory entry before them, so the parent is created
				// for each file.
				Files.createDirectories(target.getParent());
				try (InputStream in = jf.getInputStream(e)) { Files.copy(in, target); }
			}
		}
	}

	static List<Path> list(Path dir) throws IOException {
		// Sorted so each run handles jars, and lists bundles, in the same order.
		try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList()); }
	}

	static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir)) return;
		// Reverse order puts every child before its parent, so each folder is already empty when
		// deleted.
		try (Stream<Path> s = Files.walk(dir)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
	}
}
