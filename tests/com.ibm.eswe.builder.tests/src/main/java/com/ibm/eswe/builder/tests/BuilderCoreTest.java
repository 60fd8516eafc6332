/*
 * Runs the builder's repository, export registry, dependency checker and utility functions
 * headlessly. Each test builds a new Repository holding the installed system bundles, and adds
 * custom bundles as temporary jars written by jar() from manifest text made by bundle(). Results
 * are turned into sorted name sets by names() and compared with set(), so the order of returned
 * arrays never matters except where an index is asserted. ExportRegistry is queried statically,
 * and the tests expect every bundle added to a repository to show up there at once.
 */
package com.ibm.eswe.builder.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;
import com.ibm.eswe.builder.exception.BuilderException;
import com.ibm.eswe.builder.impl.ExportRegistry;
import com.ibm.eswe.builder.impl.Repository;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;

/** The builder's core jobs on the device-runtime stand-in of the assembled IDE (headless). */
public class BuilderCoreTest {

	/**
	 * Every element must be an IBundle or the cast throws; the TreeSet makes the comparison ignore
	 * order and merges equal names.
	 */
	private static Set names(Collection bundles) {
		Set names = new TreeSet();
		for (Iterator it = bundles.iterator(); it.hasNext();)
			names.add(((IBundle) it.next()).getName());
		return names;
	}

	/**
	 * Builds the expected side as a TreeSet too, so assertEquals compares the two sets by
	 * contents.
	 */
	private static Set set(String... items) {
		return new TreeSet(Arrays.asList(items));
	}

	/** A jar holding the given text as its manifest (or a plain entry when manifest is null). */
	private static String jar(String name, String manifest) throws Exception {
		// Each jar gets its own new temporary directory, so two calls with the same file name
		// never overwrite each other.
		File file = new File(Files.createTempDirectory("bundles").toFile(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// Without a manifest the jar still holds one entry, so it is a valid zip that simply
			// has no bundle headers.
			zip.putNextEntry(new ZipEntry(manifest == null ? "readme.txt" : "META-INF/MANIFEST.MF"));
			zip.write((manifest == null ? "no bundle" : manifest).getBytes("UTF-8"));
		}
		return file.getPath();
	}

	private static String bundle(String name, String headers) {
		// With empty headers the result ends in a blank line, e.g. bundle("dup", "") gives
		// "...Bundle-Version: 1.0\n\n"; the final newline ends the last header line.
		return "Manifest-Version: 1.0\nBundle-Name: " + name + "\nBundle-Version: 1.0\n" + headers + "\n";
	}

	@Test
	public void catalogueListsRuntimeBundlesForTheClassLibraryWithoutTheOtherOsBundles() {
		Repository repository = new Repository();
		// systembundle.jar is left out of the catalogue, serial.jar is never loaded
		assertEquals(set("eswt-win32", "eswt-wm2003", "http", "jdbc", "log"), names(Arrays.asList(repository.getSystemBundles())));

		// Of the five system bundles, this jvm type, class library and OS keep three: jdbc and the
		// eswt bundle of the other OS drop out.
		Map catalogue = ESWEUtils.filterBundlesMap("j9", "jclFoundation", "WindowsCE", repository.getSystemBundlesForJCLMap("jclFoundation")); //$NON-NLS-1$
		assertEquals(set("eswt-wm2003", "http", "log"), catalogue.keySet());
		assertEquals("Log Service", ((IBundle) catalogue.get("log")).getDisplayName());
		assertEquals("eSWT for Windows Mobile 2003", ((IBundle) catalogue.get("eswt-wm2003")).getDisplayName());
	}

	@Test
	public void aCustomJarIsAddedAndANonBundleJarIsRejected() throws Exception {
		Repository repository = new Repository();
		// A one-element array lets the anonymous monitor add up the units it is given, since a
		// captured local must be effectively final.
		final int[] worked = new int[1];
		String path = jar("custom.jar", bundle("custom", "Import-Package: org.osgi.service.log; specification-version=1.2"));
		// Only worked() is overridden, so every other monitor call stays a no-op.
		IBundle custom = repository.addBundle(path, new NullProgressMonitor() {
			public void worked(int work) {
				worked[0] += work;
			}
		}, 1);
		assertFalse(custom.isSystemBundle());
		// The bundle is found again under the exact path string it was added from.
		assertSame(custom, repository.getBundleByFilePath(path));
		assertEquals(set("custom"), names(Arrays.asList(repository.getCustomizedBundles())));
		assertEquals(9, worked[0]); // of the ten units a file is given

		String plain = jar("plain.jar", null);
		// A manifest-less jar must make addBundle throw BuilderException and leave nothing under
		// its path; if the call returns normally, fail() reports it.
		try {
			repository.addBundle(plain);
			fail("a jar without a bundle manifest was added");
		} catch (BuilderException e) {
			assertNull(repository.getBundleByFilePath(plain));
		}
	}

	@Test
	public void checkerFindsResolversUnsatisfiedImportsAndConflicts() {
		Repository repository = new Repository();
		// The selection leaves out log, which http imports, and takes in both eswt bundles, which
		// the checker is expected to flag as conflicting.
		ArrayList selection = new ArrayList(repository.getBunldesByNames(Arrays.asList(new String[] { "http", "jdbc", "eswt-win32", "eswt-wm2003" })));

		// checkDependency returns the bundles that would meet the selection's missing imports;
		// here that is only log.
		assertEquals(set("log"), names(new DependencyAndConflictChecker(selection).checkDependency()));

		// Keys are display names; each value is an ArrayList[] whose slot 0 holds unmet package
		// imports and slot 1 unmet service imports.
		Hashtable unresolved = new DependencyAndConflictChecker(selection).getUnresolvedBundles();
		assertEquals(set("HTTP Service", "JDBC Database Access"), new TreeSet(unresolved.keySet()));
		ArrayList[] http = (ArrayList[]) unresolved.get("HTTP Service");
		assertEquals(Arrays.asList(new String[] { "org.osgi.service.log" }), http[0]);
		assertEquals(Arrays.asList(new String[] { "org.osgi.service.log.LogService" }), http[1]);
		assertEquals(Arrays.asList(new String[] { "javax.sql" }), ((ArrayList[]) unresolved.get("JDBC Database Access"))[0]);

		// Each conflict is a Set of bundles; both eswt bundles fall into the single set.
		ArrayList conflicts = new DependencyAndConflictChecker(selection).checkConflict();
		assertEquals(1, conflicts.size());
		assertEquals(set("eswt-win32", "eswt-wm2003"), names((Set) conflicts.get(0)));
	}

	@Test
	public void supportedLanguagesAndTheDefaultOneFollowTheLocale() {
		Properties languages = ESWEUtils.getSupportedLanguages();
		assertEquals(set("de", "en", "es", "fr", "it", "jp", "ko", "pt_BR", "zh_CN", "zh_TW"), new TreeSet(languages.keySet()));
		assertEquals("Japanese", languages.getProperty("jp"));
		// Locale.setDefault changes the whole JVM, so the old default is restored in finally for
		// the tests that follow.
		Locale locale = Locale.getDefault();
		try {
			// pt_BR is expected to match on language and country, de_AT on the language alone, and
			// sv_SE, which has no entry, to fall back to English.
			Locale.setDefault(new Locale("pt", "BR"));
			assertEquals("Brazilian Portuguese", ESWEUtils.getDefaultLanguage());
			Locale.setDefault(new Locale("de", "AT"));
			assertEquals("German", ESWEUtils.getDefaultLanguage());
			Locale.setDefault(new Locale("sv", "SE"));
			assertEquals("English", ESWEUtils.getDefaultLanguage());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void classLibrariesFollowTheDeviceType() {
		// Device types are passed both as localized labels from ESWEBuilderMessages and as raw
		// keys such as pc.linux, and both are expected to work.
		assertEquals(Arrays.asList(new String[] { "jclFoundation", "jclMax", "jclRM" }), Arrays.asList(ESWEUtils.getAvailableClassLibraries(ESWEBuilderMessages.getString("PlatformOptions.PC(Windows_XP)"))));
		assertEquals(Arrays.asList(new String[] { "jclFoundation", "jclMax" }), Arrays.asList(ESWEUtils.getAvailableClassLibraries("pc.linux")));
		assertEquals(Arrays.asList(new String[] { "jclFoundation", "jclRM" }), Arrays.asList(ESWEUtils.getAvailableClassLibraries("pocketpc")));
		assertEquals(Arrays.asList(new String[] { "jclFoundation" }), Arrays.asList(ESWEUtils.getAvailableClassLibraries(ESWEBuilderMessages.getString("PlatformOptions.Zaurus"))));
	}

	@Test
	public void aCustomJvmKeepsBundlesOfEveryClassLibraryButNotTheOtherOsBundles() {
		Repository repository = new Repository();
		Collection all = Arrays.asList(repository.getSystemBundles());
		// The custom jvm type keeps jdbc, which the other jvm type with the same class library
		// drops; both drop the eswt bundles.
		assertEquals(set("http", "jdbc", "log"), names(ESWEUtils.filterBundles("custom", "jclFoundation", "Linux", all)));
		assertEquals(set("http", "log"), names(ESWEUtils.filterBundles("j9", "jclFoundation", "Linux", all)));
	}

	@Test
	public void exportsMeetImportsOfTheSamePackageAtEqualOrLowerVersion() throws Exception {
		Repository repository = new Repository();
		repository.addBundle(jar("older.jar", bundle("older", "Export-Package: com.acme.p; specification-version=1.0")));
		repository.addBundle(jar("newer.jar", bundle("newer", "Export-Package: com.acme.p; specification-version=1.2")));
		repository.addBundle(jar("longer.jar", bundle("longer", "Export-Package: com.acme.pq; specification-version=2.0")));

		// An import of 1.1 is met only by the 1.2 exporter, an import without a version by both,
		// and 1.3 by neither; com.acme.pq never matches com.acme.p as a prefix.
		assertEquals(set("newer"), names(ExportRegistry.getPackageExporter("com.acme.p; specification-version=1.1")));
		assertEquals(set("newer"), names(ExportRegistry.getPackageExporter("com.acme.p; specification-version=1.2")));
		assertEquals(set("newer", "older"), names(ExportRegistry.getPackageExporter("com.acme.p")));
		assertTrue(ExportRegistry.getPackageExporter("com.acme.p; specification-version=1.3").isEmpty());
	}

	@Test
	public void versionsCompareByTheirNumbers() throws Exception {
		Repository repository = new Repository();
		// v and s are prefixes completed by appending 9 or 10, giving versions 1.9 and 1.10, which
		// compare 9 < 10 as numbers even though "1.10" sorts before "1.9" as text.
		String v = "com.acme.v; specification-version=1.", s = "\nExport-Service: com.acme.S; specification-version=1.";
		IBundle nine = repository.addBundle(jar("nine.jar", bundle("nine", "Export-Package: " + v + 9 + s + 9)));
		IBundle ten = repository.addBundle(jar("ten.jar", bundle("ten", "Export-Package: " + v + 10 + s + 10)));
		assertEquals(set("nine", "ten"), names(ExportRegistry.getPackageExporter(v + 9)));
		assertEquals(set("ten"), names(ExportRegistry.getServiceExporter("com.acme.S; specification-version=1.10")));
		assertEquals(set("nine", "ten"), names(ExportRegistry.getServiceExporter("com.acme.S; specification-version=1.9")));
		// a lower exporter (and the bundle itself) is no conflict of the higher one
		assertNull(ten.getConflictBundles());
		// nine's first conflict group holds only ten, the higher exporter of the same package.
		assertEquals(set("ten"), names(Arrays.asList(nine.getConflictBundles()[0].getBundles())));
		// importers of 1.9 and 1.10 together need the 1.10 exporter
		ArrayList importers = new ArrayList();
		// a needs 1.9 and b needs 1.10; only ten meets both, so the checker must pick it and not
		// nine.
		importers.add(repository.addBundle(jar("a.jar", bundle("a", "Import-Package: " + v + 9))));
		importers.add(repository.addBundle(jar("b.jar", bundle("b", "Import-Package: " + v + 10))));
		assertEquals(set("ten"), names(new DependencyAndConflictChecker(importers).checkDependency()));
	}

	@Test
	public void removingOneVersionKeepsTheOtherByName() throws Exception {
		Repository repository = new Repository();
		// Both bundles are named dup; the repository key joins name and version with an
		// underscore, so "dup_1.0" names only the first.
		repository.addBundle(jar("dup1.jar", bundle("dup", "")));
		IBundle newer = repository.addBundle(jar("dup2.jar", bundle("dup", "").replace("Bundle-Version: 1.0", "Bundle-Version: 2.0")));
		repository.removeBundleByKey("dup_1.0");
		assertSame(newer, repository.getBundleByName("dup"));
	}

	@Test
	public void manifestContinuationLinesJoinAndQuotedCommasDoNotSplit() throws Exception {
		// The line starting with a space continues the one before, so "com.ac" and "me.e" join
		// into com.acme.e; the comma inside the quoted "1,2" does not split the import.
		IBundle bundle = new Repository().addBundle(jar("rules.jar", bundle("rules",
				"Import-Package: com.acme.a; specification-version=1.0, com.acme.b;x=\"1,2\",\n com.acme.c\n"
				+ "Export-Package: com.acme.d,com.ac\n me.e")));
		assertEquals(Arrays.asList(new String[] { "com.acme.a; specification-version=1.0", "com.acme.b;x=\"1,2\"", "com.acme.c" }), bundle.getImportPackageNames());
		IPackage[] exports = bundle.getExportPackages();
		// The exports are com.acme.d and, after the joined continuation line, com.acme.e.
		assertEquals(2, exports.length);
		assertEquals("com.acme.e", exports[1].getName());
	}
}
