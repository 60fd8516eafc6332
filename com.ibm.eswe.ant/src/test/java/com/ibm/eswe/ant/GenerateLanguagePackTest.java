/*
 * Builds small langpack zips with pack and runs GenerateLanguagePack with the file name pattern
 * langpack_$$.zip, where $$ takes the language part. One test checks that two listed packs are
 * merged into one zip. The other checks that a single listed pack is copied byte for byte.
 */
package com.ibm.eswe.ant;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class GenerateLanguagePackTest extends TaskCase {

	/** A pack langpack_<lang>.zip holds its files under a folder named after it. */
	private File pack(File dir, String lang) throws Exception {
		// Each pack has a top folder named after the zip, a per-language msgs file, and a
		// shared.properties present in every pack.
		File f = new File(dir, "langpack_" + lang + ".zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("langpack_" + lang + "/nls/msgs_" + lang + ".properties"));
			z.write(("lang=" + lang).getBytes());
			z.putNextEntry(new ZipEntry("langpack_" + lang + "/nls/shared.properties"));
			z.write(lang.getBytes());
		}
		return f;
	}

	@Test
	public void combinesSeveralPacksIntoOne() throws Exception {
		File from = tmp.newFolder("packs"), to = new File(tmp.getRoot(), "image");
		pack(from, "en");
		pack(from, "fr");
		run(new GenerateLanguagePack(), project(), "fromdir", from.getPath(), "todir", to.getPath(),
				"filename", "langpack_$$.zip", "languages", "en;fr");
		String[] out = to.list();
		assertEquals(1, out.length);
		// The merged name joins the languages with "+", and either order is accepted.
		assertTrue(out[0], out[0].equals("langpack_en+fr.zip") || out[0].equals("langpack_fr+en.zip"));
		try (ZipFile z = new ZipFile(new File(to, out[0]))) {
			// Three entries means the duplicate shared.properties is kept once and the
			// langpack_<lang>/ top folder is dropped, since the lookups use bare nls/ paths.
			assertEquals(3, z.size());
			for (String lang : new String[] { "en", "fr" }) {
				ZipEntry e = z.getEntry("nls/msgs_" + lang + ".properties");
				assertEquals("lang=" + lang, new String(z.getInputStream(e).readAllBytes()));
			}
			// Only the presence of shared.properties is checked, not whose content it holds.
			assertNotNull(z.getEntry("nls/shared.properties"));
		}
	}

	@Test
	public void onePackIsCopiedAsItIs() throws Exception {
		File from = tmp.newFolder("packs"), to = new File(tmp.getRoot(), "image");
		File fr = pack(from, "fr");
		// en is present in fromdir but not listed, so it must not be picked up.
		pack(from, "en");
		run(new GenerateLanguagePack(), project(), "fromdir", from.getPath(), "todir", to.getPath(),
				"filename", "langpack_$$.zip", "languages", "fr");
		assertArrayEquals(new String[] { "langpack_fr.zip" }, to.list());
		// Byte equality means the single pack keeps its langpack_fr/ prefix, unlike a merged pack.
		assertArrayEquals(Files.readAllBytes(fr.toPath()), Files.readAllBytes(new File(to, "langpack_fr.zip").toPath()));
	}
}
