package com.ibm.eswe.ant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * A custom ANT task for copying bundles from a source directory to a target
 * directory.
 * @param fromdir - the source directory
 * @param todir - the target directory
 * @param filelist - the file holding the list of all necessary bundles
 * @param fileextension - the file extension appended to listed names that
 *                        don't already end with it ("*" for none).
 */
public class GatherBundles extends Task {
	private static final int gBufferSize = 8192;

	private static final String gSep = File.separator;

	private String fromDir = null;

	private String toDir = null;

	private String fileList = null;
	private String fileExtension = null;

	/**
	 * Set the source directory.
	 * @param dir
	 */
	public void setFromDir(String dir) {
		if (dir == null) {
			throw new BuildException("No fromDir set.");
		}
		fromDir = dir;
	}

	/**
	 * Set the target directory
	 * @param dir
	 */
	public void setToDir(String dir) {
		if (dir == null) {
			throw new BuildException("No toDir set.");
		}
		toDir = dir;
	}

	/**
	 * Set the file that lists the file names to copy
	 * @param filelist
	 */
	public void setFileList(String filelist) {
		if (filelist == null) {
			throw new BuildException("No fileList set.");
		}
		fileList = filelist;
	}
	/**
	 * Set fileExtension
	 * @param extension
	 */
	public void setFileExtension(String extension) {
		if (extension == null) {
			throw new BuildException("No fileExtension set.");
		}
		fileExtension = extension;
	}
	/**
	 * Execute the custom ANT task
	 */
	public void execute() {

		this.getProject().getBaseDir();

		File toDirFile = new File(toDir);
		try {
			if (!toDirFile.exists()) {
				toDirFile.mkdirs();
			}
		} catch (SecurityException sce) {
			this.log("SecurityException: " + sce.getMessage(), Project.MSG_ERR);
			return;
		}

		Object[] files = null;
		// An unset or empty fileList ends the task, but toDir has already been created by then.
		if (fileList == null || fileList.compareTo("") == 0) {
			this.log("Empty file list encountered", Project.MSG_VERBOSE);
			return;
		} else {
			this.log("File list is " + fileList, Project.MSG_VERBOSE);
			files=Util.readFileNames(fileList);
		}
                                                         
		for (int i = 0; i < files.length; i++) {
			// Each listed name is taken relative to fromDir.
			String srcFile = fromDir + gSep + files[i];

			// Only the path is lower-cased, so fileExtension must be lower case to match. Example:
			// with ".jar", entry "core" becomes fromDir/core.jar, while "core.jar" is left as is.
			// "*" never appends anything.
			if (!srcFile.toLowerCase().endsWith(fileExtension)
					&& !fileExtension.equals("*")) {
				srcFile += fileExtension;
			}
			File src = new File(srcFile);

			runCommandCopy(src, fromDir, toDirFile.getPath());
		}
	}

	public void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buf = new byte[gBufferSize];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * A plain file is copied straight into targetDir. A directory is copied recursively, keeping
	 * each file's path relative to fromDir. Missing sources are only logged at verbose level and
	 * do not fail the build.
	 */
	private void runCommandCopy(File src, String fromDir, String targetDir) {

		if (null == src || !src.exists()) {
			this.log("Can't find source file: " + src, Project.MSG_VERBOSE);
		} else {
			//always create the target directory
			File targetFile = new File(targetDir);
			targetFile.mkdirs();

			if (src.isDirectory()) {
				File[] children = src.listFiles();
				for (int j = 0; j < children.length; j++) {
					if (!children[j].isDirectory()) {
						//find out target file name
						String absolutePath = children[j].getAbsolutePath();
						int prefixLen = absolutePath.length()
								- children[j].getName().length();
						// The child's absolute path begins with fromDir's absolute path. Example:
						// fromDir /src and child /src/p/a/x.txt give prefix /p/a/, so the target
						// is targetDir/p/a/x.txt.
						String prefix = absolutePath.substring(new File(fromDir)
								.getAbsolutePath().length(), prefixLen);
						String targetFileName = targetDir + prefix
								+ children[j].getName();
						targetFileName = Util.convertString(targetFileName, "/",
								gSep);

						this.log("Copying " + absolutePath + " to "
								+ targetFileName, Project.MSG_VERBOSE);
						try (InputStream in = new BufferedInputStream(
									new FileInputStream(absolutePath),
									gBufferSize)) {
							//create target file directory
							File f = new File(targetFileName);
							File dir = f.getParentFile();
							dir.mkdirs();

							try (OutputStream out = new BufferedOutputStream(
									new FileOutputStream(targetFileName),
									gBufferSize)) {
								this.copyStream(in, out);
							}
						} catch (IOException e) {
							this.log("Failed copying directory: "
									+ absolutePath, Project.MSG_ERR);
						}
					} else {
						// The recursion passes the same targetDir, because each file's
						// subdirectory comes from its prefix.
						runCommandCopy(children[j], fromDir, targetDir);
					}
				}
			} else {
				//find out target file name
				String srcFile = src.getAbsolutePath();
				String targetFileName = targetDir + gSep + src.getName();
				targetFileName = Util.convertString(targetFileName, "/", gSep);

				this.log("Copying " + srcFile + " to " + targetFileName,
						Project.MSG_VERBOSE);
				try (InputStream in = new BufferedInputStream(
							new FileInputStream(srcFile), gBufferSize)) {
					File f = new File(targetFileName);
					File dir = f.getParentFile();
					dir.mkdirs();
					try (OutputStream out = new BufferedOutputStream(
							new FileOutputStream(targetFileName), gBufferSize)) {
						this.copyStream(in, out);
					}
				} catch (IOException e) {
					this.log("Failed copying file: " + srcFile,
							Project.MSG_ERR);
				}
			}

		}
	}
}
