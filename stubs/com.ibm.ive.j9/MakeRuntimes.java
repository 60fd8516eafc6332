import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step of the J9 runtime stand-in (stubs/com.ibm.ive.j9; the device runtime is not rebuilt): writes the
 * class-library files that the JXE link options name, runtimes/<os>/<arch>/<profile>/lib/..., for each class
 * library that a marker plug-in says is installed, and lib/charconv.zip. Each file is a placeholder zip
 * holding one text entry that names it.
 * Usage: java MakeRuntimes.java <marker-manifests-dir> <languages.properties> <dest>
 */
public class MakeRuntimes {

	public static void main(String[] args) throws IOException {
		Properties langs = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get(args[1]))) { langs.load(in); }
		List<String> files = new ArrayList<>(List.of("lib/charconv.zip"));
		List<Path> markers;
		try (Stream<Path> s = Files.list(Paths.get(args[0]))) { markers = s.collect(Collectors.toList()); }
		for (Path marker : markers) {
			// com.ibm.<weme|wece>.<os>.<arch>.<profile>.runtime22.metadata.MF
			String[] n = marker.getFileName().toString().split("\\.");
			String profile = n[5], lib = "runtimes/" + n[3] + "/" + n[4] + "/" + profile + "/lib/";
			String jcl = lib + (profile.equals("foundation10") ? "jclFoundation10" : profile.equals("max") ? "jclMax" : "jclRM") + "/";
			files.add(lib + "charconv.zip");
			files.add(jcl + "classes.zip");
			files.add(jcl + "locale.zip");
			for (String lang : langs.stringPropertyNames()) {
				files.add(lib + "charconv_" + lang + ".zip");
				files.add(jcl + "locale_" + lang + ".zip");
			}
			for (String ext : new String[] { "collx", "math", "timer" }) files.add(jcl + "ext/" + ext + ".jar");
		}
		for (String file : files) {
			Path out = Paths.get(args[2]).resolve(file);
			Files.createDirectories(out.getParent());
			try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
				zip.putNextEntry(new ZipEntry("stand-in.txt"));
				zip.write(("J9 runtime stand-in: " + file + "\n").getBytes());
			}
		}
	}
}
