import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build step of the device-runtime stand-ins (stubs/technologies, stubs/jcl-markers): copies the tree
 * <src> to <dest>, turning each text manifest <path>/<name>.MF into <path>/<name>.jar, a jar that holds
 * only that text as META-INF/MANIFEST.MF.
 * Usage: java MakeJars.java <src> <dest>
 */
public class MakeJars {

	public static void main(String[] args) throws IOException {
		Path src = Paths.get(args[0]), dest = Paths.get(args[1]);
		try (var files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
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
	}
}
