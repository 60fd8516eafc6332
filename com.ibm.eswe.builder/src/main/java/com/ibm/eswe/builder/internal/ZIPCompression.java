package com.ibm.eswe.builder.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers that write one-entry ZIP archives and read single entries back out of ZIP
 * streams.
 */
public class ZIPCompression {

	/**
	 * Copy buffer size in bytes; every read and write below moves at most this many bytes at a
	 * time.
	 */
	private static int BUFFERSIZE = 32500;

	/*
	 * Note: Entry in ZIP file can be in structure like "dir1/dir2/filename".
	 */

	/**
	 * Compress the byte array to ZIP output stream.
	 * 
	 * @param entryName
	 *            Entry Name
	 * @param sourceBuffer
	 *            The byte array of the original file.
	 * @param os
	 *            the ZIP OutputStream
	 * @throws Exception
	 */
	public static void compressByteArrayToEntry(String entryName, byte[] sourceBuffer, ByteArrayOutputStream os)
			throws Exception {

		compressByteArrayToEntry(entryName, sourceBuffer, (OutputStream) os);
	}

	/**
	 * Compress the byte array to ZIP output stream.
	 * 
	 * @param entryName
	 *            Entry Name
	 * @param sourceBuffer
	 *            The byte array of the original file.
	 * @param os
	 *            the ZIP OutputStream
	 * @throws Exception
	 */
	public static void compressByteArrayToEntry(String entryName, byte[] sourceBuffer, OutputStream os)
			throws Exception {

		byte[] buffer = new byte[BUFFERSIZE];
		ByteArrayInputStream in = new ByteArrayInputStream(sourceBuffer);
		ZipOutputStream out = null;
		ZipEntry entry = new ZipEntry(entryName);
		// The entry size is known up front from the array length, e.g. a 1200-byte array gives an
		// entry size of 1200.
		entry.setSize(sourceBuffer.length);

		try {
			// A new ZipOutputStream is made on each call, so each call writes a complete archive
			// holding only this one entry.
			out = new ZipOutputStream(os);
			int len = 0;
			out.putNextEntry(entry);
			// read returns -1 once the array is used up, which ends the copy.
			while ((len = in.read(buffer, 0, BUFFERSIZE)) > 0) {
				out.write(buffer, 0, len);
			}

			in.close();
			in = null;
			// Closing the ZIP stream writes the end of the archive and also closes os, so os takes
			// no more data after this call.
			out.close();
			out = null;

		} catch (IOException e) {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			throw e;
		}
	}

	/**
	 * Compress a file to ZIP.
	 * 
	 * @param entryName
	 *            Entry Name
	 * @param sourceFile
	 *            The original file.
	 * @param os
	 *            the ZIP OutputStream
	 * @throws Exception
	 */
	public static void compressFileToEntry(String entryName, String sourceFile, ByteArrayOutputStream os)
			throws Exception {

		compressFileToEntry(entryName, sourceFile, (OutputStream) os);
	}

	/**
	 * Compress a file to ZIP.
	 * 
	 * @param entryName
	 *            Entry Name
	 * @param sourceFile
	 *            The original file.
	 * @param os
	 *            the ZIP OutputStream
	 * @throws Exception
	 */
	public static void compressFileToEntry(String entryName, String sourceFile, OutputStream os) throws Exception {

		byte[] buffer = new byte[BUFFERSIZE];
		FileInputStream fin = null;
		ZipOutputStream out = null;
		ZipEntry entry = new ZipEntry(entryName);

		try {
			fin = new FileInputStream(sourceFile);
			// The size comes from available() on the newly opened file, before any of its bytes
			// are read.
			entry.setSize(fin.available());
			out = new ZipOutputStream(os);
			out.putNextEntry(entry);

			int len = 0;
			while ((len = fin.read(buffer, 0, BUFFERSIZE)) > 0) {
				out.write(buffer, 0, len);
			}

			fin.close();
			fin = null;
			// As above, this close finishes the archive and closes os.
			out.close();
			out = null;

		} catch (IOException e) {
			if (fin != null)
				fin.close();
			if (out != null)
				out.close();
			throw e;
		}
	}

	/**
	 * Decompress entry in ZIP to byte array.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream.
	 * @return The byte array of the original file.
	 * @throws Exception
	 */
	public static byte[] decompressEntry(String entryName, InputStream is) throws Exception {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// A missing entry gives null, while an empty matching entry gives a zero-length array.
		if (decompressEntryToOutputStream(entryName, is, os)) {
			return os.toByteArray();
		}
		return null;
	}

	/**
	 * Decompress entry in ZIP to byte array and ignore case.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream.
	 * @return The byte array of the original file.
	 * @throws Exception
	 */
	public static byte[] decompressEntryIgnoreCase(String entryName, InputStream is) throws Exception {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (decompressEntryToOutputStreamIgnoreCase(entryName, is, os)) {
			return os.toByteArray();
		}
		return null;
	}

	/**
	 * Decompress next entry in ZIP to byte array.
	 * 
	 * @param is
	 *            The ZIP InputStream.
	 * @return The byte array of the uncompressed file.
	 * @throws Exception
	 */
	public static byte[] decompressNextEntry(InputStream is) throws Exception {
		// A null name matches whatever entry comes first in the stream.
		return decompressEntry(null, is);
	}

	/**
	 * Decompress the entry to byte array
	 * 
	 * @param entryName
	 * @param is
	 * @return The corresponding byte array.
	 * @throws Exception
	 */
	public static byte[] decompressEntryToByteArray(String entryName, InputStream is) throws Exception {
		return decompressEntry(entryName, is);
	}

	/**
	 * Decompress the entry to byte array and ignore case.
	 * 
	 * @param entryName
	 * @param is
	 * @return The corresponding byte array.
	 * @throws Exception
	 */
	public static byte[] decompressEntryToByteArrayIgnoreCase(String entryName, InputStream is) throws Exception {
		return decompressEntryIgnoreCase(entryName, is);
	}

	/**
	 * Decompress a file in ZIP to a target file.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream
	 * @param targetFile
	 *            The target file.
	 * @throws Exception
	 */
	public static boolean decompressEntryToFile(String entryName, InputStream is, String targetFile) throws Exception {

		FileOutputStream fout = null;
		try {
			// The target file is opened, and so created or truncated, before the entry search. A
			// false result still leaves that file in place.
			fout = new FileOutputStream(targetFile);
			boolean rs = decompressEntryToOutputStream(entryName, is, fout);

			fout.close();
			fout = null;
			return rs;
		} catch (IOException e) {
			if (fout != null)
				fout.close();

			throw e;
		}
	}

	/**
	 * Decompress a file in ZIP to a target file and ignore case.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream
	 * @param targetFile
	 *            The target file.
	 * @throws Exception
	 */
	public static boolean decompressEntryToFileIgnoreCase(String entryName, InputStream is, String targetFile)
			throws Exception {

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(targetFile);
			boolean rs = decompressEntryToOutputStreamIgnoreCase(entryName, is, fout);

			fout.close();
			fout = null;
			return rs;
		} catch (IOException e) {
			if (fout != null)
				fout.close();

			throw e;
		}
	}

	/**
	 * Decompress a file in ZIP to a target output stream.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream
	 * @param os
	 *            The target OutputStream.
	 * @throws Exception
	 */
	public static boolean decompressEntryToOutputStream(String entryName, InputStream is, ByteArrayOutputStream os)
			throws Exception {

		return decompressEntryToOutputStream(entryName, is, (OutputStream) os);
	}

	/**
	 * Decompress a file in ZIP to a target output stream.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream
	 * @param os
	 *            The target OutputStream.
	 * @throws Exception
	 */
	public static boolean decompressEntryToOutputStream(String entryName, InputStream is, OutputStream os)
			throws Exception {

		// The wrapper reads straight from is, and closing it below also closes is.
		ZipInputStream zis = new ZipInputStream(is);

		try {
			int len = 0;
			ZipEntry zentry = null;
			while (true) {
				// Entries are scanned in stream order and the first match wins; later entries with
				// the same name are never read.
				zentry = zis.getNextEntry();
				if (zentry == null) {
					// If the entries run out without a match, false is returned and os is left
					// open.
					return false;
				} else {
					if (entryName == null) {
						break;
					}
					if (zentry.getName().equals(entryName)) {
						break;
					}
				}
			}

			byte[] buffer = new byte[BUFFERSIZE];
			// read returns -1 at the end of the current entry, so only this entry's bytes are
			// copied, not the rest of the archive.
			while ((len = zis.read(buffer, 0, BUFFERSIZE)) > 0) {
				os.write(buffer, 0, len);
			}

			// On success both os and the ZIP stream (and with it is) are closed, so callers cannot
			// reuse either.
			os.close();
			zis.close();

		} catch (IOException e) {
			if (zis != null)
				zis.close();
			throw e;
		}
		return true;
	}

	/**
	 * Decompress a file in ZIP to a target output stream and ignore case.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream
	 * @param os
	 *            The target OutputStream.
	 * @throws Exception
	 */
	public static boolean decompressEntryToOutputStreamIgnoreCase(String entryName, InputStream is,
			ByteArrayOutputStream os) throws Exception {

		return decompressEntryToOutputStreamIgnoreCase(entryName, is, (OutputStream) os);
	}

	/**
	 * Decompress a file in ZIP to a target output stream and ignore case.
	 * 
	 * @param entryName
	 *            Null in return entry in Next.
	 * @param is
	 *            The ZIP InputStream
	 * @param os
	 *            The target OutputStream.
	 * @throws Exception
	 */
	public static boolean decompressEntryToOutputStreamIgnoreCase(String entryName, InputStream is, OutputStream os)
			throws Exception {

		// Works like decompressEntryToOutputStream except for the name comparison.
		ZipInputStream zis = new ZipInputStream(is);

		try {
			int len = 0;
			ZipEntry zentry = null;
			while (true) {
				zentry = zis.getNextEntry();
				if (zentry == null) {
					return false;
				} else {
					if (entryName == null) {
						break;
					}
					// Case is ignored only in the name test, e.g. "meta-inf/manifest.mf" matches
					// "META-INF/MANIFEST.MF".
					if (zentry.getName().equalsIgnoreCase(entryName)) {
						break;
					}
				}
			}

			byte[] buffer = new byte[BUFFERSIZE];
			while ((len = zis.read(buffer, 0, BUFFERSIZE)) > 0) {
				os.write(buffer, 0, len);
			}

			os.close();
			zis.close();

		} catch (IOException e) {
			if (zis != null)
				zis.close();
			throw e;
		}
		return true;
	}

}
