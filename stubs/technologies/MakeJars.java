import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step of the device-runtime stand-ins (stubs/technologies, stubs/jcl-markers): copies the tree
 * <src> to <dest>, turning each text manifest <path>/<name>.MF into <path>/<name>.jar, a jar that holds
 * only that text as META-INF/MANIFEST.MF, and each folder <path>/<name>.zip into the zip <path>/<name>.zip of
 * that folder's content.
 * Usage: java MakeJars.java <src> <dest>
 */
public class MakeJars {

	public static void main(String[] args) throws IOException {
		Path src = Paths.get(args[0]), dest = Paths.get(args[1]);
		Map<String, Map<String, Path>> zips = new TreeMap<>();
		try (var files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String rel = src.relativize(f).toString().replace('\\', '/');
				if (rel.contains(".zip/")) {
					String zip = rel.substring(0, rel.indexOf(".zip/") + 4);
					zips.computeIfAbsent(zip, k -> new TreeMap<>()).put(rel.substring(zip.length() + 1), f);
					continue;
				}
				Path out = dest.resolve(src.relativize(f).toString());
				Files.createDirectories(out.getParent());
				String name = out.getFileName().toString();
				if (!name.endsWith(".MF")) {
					Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
					continue;
				}
				try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(out.resolveSibling(name.replaceFirst("\\.MF$", ".jar"))))) {
					jar.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
					jar.write(Files.readAllBytes(f));
				}
			}
		}
		for (Map.Entry<String, Map<String, Path>> zip : zips.entrySet()) {
			Path out = dest.resolve(zip.getKey());
			Files.createDirectories(out.getParent());
			try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(out))) {
				for (Map.Entry<String, Path> e : zip.getValue().entrySet()) {
					z.putNextEntry(new ZipEntry(e.getKey()));
					z.write(Files.readAllBytes(e.getValue()));
				}
			}
		}
	}
}
