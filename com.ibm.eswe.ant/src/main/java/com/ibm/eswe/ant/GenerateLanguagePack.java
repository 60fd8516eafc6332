package com.ibm.eswe.ant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 *  This class contains code to generate a language pack.
 */
public class GenerateLanguagePack extends Task {
  /**
   *  <code>gBufferSize</code> here is the length of the input and output byte buffers.
   */
  private static final int gBufferSize = 8192;
  
  /**
   *  <code>gSep</code> here is the const string of the separator to divide system
   *  files name.
   */
  private static final String gSep = File.separator;
  
  /**
   *  <code>toDir</code> here is the name of the output directory.  It is created if it does not exist.
   */
  private String toDir = null;
  
  /**
   *  <code>fromDir</code> here is the name of the input directory.
   */
  private String fromDir = null;
  
  /**
   *  <code>fileName</code> here is a string that specifies the base name of the file in
   *  which the strings will be stored.  The keyword "$$" should be used as a place-holder
   *  for the language identifier, which is substituted in when the language packs are combined.
   *  
   *  Example: "langpack_$$.zip"
   */
  private String fileName = null;
  
  /**
   *  <code>languages</code> here is a string that identifies the name of a resource bundle
   *  containing a list of the languages to be included in the language pack.
   *  The resource bundled should contain a property named "languages" that contains
   *  a comma-separated list of languages.  The language codes defined in
   *  the Java platform for representing language, country, and variants should be used
   *  here to identify the languages.
   *  
   *  Example: en_US, fr_FR, ja_JP
   */
  private String languages = null;
  
  /**
   *  <code>setFromDir</code> here is the method to set "fromDir".
   *  
   *  @param fromDir Here is the name of the directory from where the language pack files are retrieved.
   */
  public void setFromDir(String fromDir) {
    // Ant passes attribute values, so the null check guards only direct callers; an attribute that
    // is never set leaves its field null.
    if (fromDir == null)
      throw new BuildException("No fromDir set.");
    
    this.fromDir = fromDir;
  }
  
  /**
   *  <code>setToDir</code> here is the method to set "toDir".
   *  
   *  @param toDir Here is the directory where the language pack file should be written.
   */
  public void setToDir(String toDir) {
    if (toDir == null)
      throw new BuildException("No toDir set.");
    
    this.toDir = toDir;
  }
  
  /**
   *  <code>setFileName</code> here is the method to set "fileName"
   *  
   *  @param fileName Here is the string specifies the file in which the
   *  strings will be stored.  The keyword "$$"
   *  should be used as a place-holder for locale identifier in the name string that is passed in,
   *  which will be substituted with the language code of each of the language packs within this
   *  combined language pack.
   *  
   *  Example: "langpack_$$.zip"
   */
  
  public void setFileName(String fileName) {
    if (fileName == null)
      throw new BuildException("No fileName set.");
    
    this.fileName = fileName;
  }
  
  /**
   *  <code>setLanguages</code> here is the method to set "languages"
   *  
   *  @param languages Here is a string that identifies the name of a resource bundle
   *  containing a list of the languages to be included in the language pack.
   *  The resource bundled should contain a property named "languages" that contains
   *  a comma-separated list of languages.  The language codes defined in
   *  the Java platform for representing language, country, and variants should be used
   *  here to identify the languages.
   *  
   *  Example: en_US, fr_FR, ja_JP
   */
  public void setLanguages(String languages) {
    if (languages == null)
      throw new BuildException("No languages set.");
    
    this.languages = languages;
  }
  
  /**
   *  <code>execute</code> here is the method to execute the ant task to generate language
   *  package files.
   */
  public void execute() {
    // toDir must be set before execute; new File(null) throws NullPointerException.
    File toDirFile = new File(toDir);
    
    // find or create the output directory
    try {
      if(!toDirFile.exists()) {
        // A false result from mkdirs is not checked; later writes into toDir fail and are logged
        // instead.
        toDirFile.mkdirs();
      }
    } catch (SecurityException se) {
      // A SecurityException is logged and execution continues.
      log("SecurityException: " + se.getMessage());
    }
    
    // Find the appropriate set of language packs
    
    HashSet jars = new HashSet();
    jars.clear();
    
    // Get the list of languages
    Object languageArray[] = Util.readListProperty(languages);
    
    String zipFileName = null;
    for (int i = 0; i < languageArray.length; i++) {
      File jarFile = null;
      
      zipFileName = fromDir + File.separator + Util.convertString(fileName, "$$", (String) languageArray[i]);
      jarFile = new File(zipFileName);

      // The set drops duplicate pack paths, so listing the same language twice yields one pack.
      // Its array order is unspecified, so the pack at index 0 is not necessarily the first
      // language listed.
      jars.add(jarFile);
    }
    
    int maxIndex = jars.size();
    
    Object packs[] = jars.toArray();
    
    // Zero packs happens only when the language list is empty.
    if (maxIndex == 0) {
      // No language packs for this language
      
      return;
    } else  if (maxIndex == 1) {
      // Only 1 language pack, so just copy it directly
      
      runCommandCopy((File) packs[0], ((File) packs[0]).getPath(), toDir);
      
      log("No combination necessary.  Copied " + packs[0] + " to " + toDir, Project.MSG_VERBOSE);
    } else {
      // Combine the multiple language packs
      
      File workingDir = createWorkingDir(toDir);
      
      // The working directory lives inside toDir, but the jar is written to toDir itself, so the
      // jar is never swept into its own contents.
      unzipLanguagePacks(packs, 0, workingDir);
      
      // The name uses every listed language, duplicates included, joined by "+". For example,
      // "langpack_$$.zip" with en_US and fr_FR becomes "langpack_en_US+fr_FR.zip".
      fileName = createCombinedFileName(fileName, languageArray);
      createCombinedPack(workingDir, toDirFile, fileName);
      
      // Runs even if building the jar failed, because createCombinedPack only logs its errors.
      deleteWorkingDir(workingDir);
      
      log("Combined language packs into " + toDir + File.separator + fileName, Project.MSG_VERBOSE);
    }
  }
  
  /**
   *  <code>gatherLangBundles</code> here is the method to unzip the language packs into a
   *  "temp" directory and build the name of the combined jar file.
   *  
   *  @param packs Array of files which represent the language packs
   *  @param subindex the index of the language pack that is unzipped last
   *  @param supportDir the directory (or a file within it) where the "temp" directory is created
   *  
   *  @return The name of the combined jar file excluding path information
   */
  private String gatherLangBundles(Object packs[], int subindex, File supportDir) {
    File nextSupportDir = supportDir;

    String jarOutputName = null;

    if (supportDir.isFile()) {
      // If we are given a file to be the root directory, change it to be the
      // file's parent directory.

      nextSupportDir = supportDir.getParentFile();
    }

    File tempDir = new File(nextSupportDir.getPath() + gSep + "temp");

    tempDir.mkdir();

    for (int i = 0; i < packs.length; i++) {
      if (i != subindex) {
        runCommandUnzip((File)packs[i], tempDir);
      }
    }

    runCommandUnzip((File)packs[subindex], tempDir);

    /*
     * Extract the locale from each file name.
     */

    String jarfileIdentifier = null;
    for (int i = 0; i < packs.length; i++) {
      String listFileName = ((File)packs[i]).getName();

      int start = listFileName.lastIndexOf('_');
      int end = listFileName.lastIndexOf('.');

      if ((start != -1) && (end != -1) && (start < end)) {
        if (jarfileIdentifier == null) {
          jarfileIdentifier = listFileName.substring(start, end);
        }
        else {
          jarfileIdentifier = jarfileIdentifier + "+" + listFileName.substring(start + 1, end);
        }
      }
    }

    // Deal with generation
    jarfileIdentifier = jarfileIdentifier + ".jar";

    jarOutputName = "lang" + jarfileIdentifier;

    log("Created file is: " + jarOutputName);
    return jarOutputName;
  }

  /**
   *  <code>jarADirectory</code> here is the method to jar a directory in a jar file.
   *  
   *  @param inputFile File object or pathname
   *  @param parentName String containing the parent name.  Use null to
   *   indicate that there is no parent.
   *  @param zos JarOutputStream object.
   */
  private void jarADirectory(File inputFile, String parentName, JarOutputStream zos) {
    if (!inputFile.exists()) {
      log("jarADirectory: Can't find source file.");
      return;
    }
    
    String zipPath = null;

    if (parentName == null) {
      zipPath = inputFile.getName();
    } else {
      zipPath = parentName + File.separator + inputFile.getName();
    }
    
    // Anything that is not a regular file is treated as a directory and recursed into.
    if (!inputFile.isFile()) {
      // Recursively handle the subdir
      
      File[] subdirs = inputFile.listFiles();
      
      // listFiles returns null if the directory cannot be read.
      for (int i = 0; i < subdirs.length; i++) {
        jarADirectory(subdirs[i], zipPath, zos);
      }
      
      return;
    }

    try {
      FileInputStream fis = new FileInputStream(inputFile);

      // addJarEntry logs its own IOException, so this catch sees only failures from opening or
      // closing the file.
      addJarEntry(fis, zipPath, zos);
      fis.close();
    } catch (IOException ioException) {
      log("jarADirectory: IOException");
    }
  }

  /**
   *  <code>addJarEntry</code> here is the method to add the file into jar file
   *  
   *  @param fis the <code>FileInputStream</code> build from the source file.
   *  @param zipPath the <code>String</code>  the full path the file in the jar file.
   *  @param zos the <code>JarOutputStream</code> the output stream to build the jar file.
   */

  void addJarEntry(FileInputStream fis, String zipPath, JarOutputStream zos) {

    try {
      // Jar entry names always use '/', whatever the platform separator used to build zipPath.
      zos.putNextEntry(new JarEntry(zipPath.replace(File.separatorChar, '/')));

      byte[] ibuf = new byte[gBufferSize];

      int len;

      // Copies until end of stream (-1); the entry is closed only after the whole file is written.
      while ((len = fis.read(ibuf)) != -1) {
        zos.write(ibuf, 0, len);
      }

      zos.closeEntry();
    } catch (IOException ioException) {
      log("addJarEntry: IOException");
    }

  }

  /**
   *  <code>runCommandUnzip</code> here is the method to unzip a zip file into directories.
   *  
   *  @param inputFile A <code>File</code> object that contains the zip file to be extracted.
   *  
   *  @param outputDir A <code> File</code> object that contains the path to the output directory.
   */
  private void runCommandUnzip(File inputFile, File outputDir) {
    ZipFile zipFile;
    Enumeration zipEnum;

    if (inputFile == null) {
      return;
    }

    String zipName = inputFile.getName();

    if (inputFile == null) {
      log("runCommandUnzip: Can't findzipFileName");
      return;
    }

    if (!outputDir.exists()) {// find or
      // create the
      // outputDir
      // directory
      outputDir.mkdirs();
    }

    // A missing pack is logged and skipped, so the combined jar is built from whatever packs
    // exist.
    if (!inputFile.exists()) {
      log("Can't find language bundle: " + inputFile);
      return;
    }

    try {
      zipFile = new ZipFile(inputFile);

    } catch (IOException e) {
      log(e.getMessage());

      return;
    }

    zipEnum = zipFile.entries();

    while (zipEnum.hasMoreElements()) {
      ZipEntry item = (ZipEntry) zipEnum.nextElement();
      String zipEntryName = item.getName();

      // Skip directory entries
      if (item.isDirectory()) {
        // Directories are created from file paths in unzipEntry, so directory entries carry
        // nothing to extract.
        continue;
      }

      if (zipName.endsWith(".zip")) {

        // Drops a prefix from each entry name that is three characters shorter than the pack's
        // file name. For "langpack_fr.zip" (15 characters), the first 12 characters of every entry
        // name are removed. An entry name shorter than that throws
        // StringIndexOutOfBoundsException.
        zipEntryName = zipEntryName.substring(zipName.length() - 3);
      }

      // Create file
      String fileName = outputDir.getAbsolutePath() + gSep + zipEntryName;

      fileName = Util.convertString(fileName, "/", gSep);
      if (null != fileName) {
        try {
          // Entries whose canonical path resolves outside outputDir, such as "../x", are logged
          // and not written.
          if (!isInsideDir(outputDir, new File(fileName))) {
            log("runCommandUnzip: Skipping entry outside output directory: " + item.getName());
            continue;
          }
          unzipEntry(zipFile, item, fileName);
        } catch (IOException e) {
          log("runCommandUnzip: IOException");
        }
      }
    }
    try {
      zipFile.close();
    } catch (IOException e) {
      log(e.getMessage());
    }
  }

  /**
   *  <code>isInsideDir</code> here is the method to check that a file lies within a directory.
   *  
   *  @param dir the <code>File</code> object of the directory.
   *  @param file the <code>File</code> object of the file.
   *  
   *  @return true if the file is located inside the directory
   */
  private boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    String path = file.getCanonicalPath();
    
    // The trailing separator makes a sibling such as "/out/dirX" fail the prefix test against
    // "/out/dir". A file whose canonical path equals the directory itself is also rejected.
    if (!base.endsWith(gSep)) {
      base = base + gSep;
    }
    
    return path.startsWith(base);
  }

  /**
   *  <code>unzipEntry</code> here is the method to extract a single zip entry to a destination directory
   *  
   *  @param zf a <code>ZipFile</code> object from where the file should be extracted.
   *  
   *  @param ze a <code>ZipEntry</code> object that indicates the file to be extracted.
   *  
   *  @param strPathAndFileName the full path and file name of the destination file.
   */
  public void unzipEntry(ZipFile zf, ZipEntry ze, String strPathAndFileName) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    // replace any / or \ with the system file separator
    String fixedStr = strPathAndFileName.replace('\\', gSep.charAt(0));
    
    fixedStr = fixedStr.replace('/', gSep.charAt(0));
    File file = new File(fixedStr);
    
    File parentPath = file.getParentFile();
    
    // create path to parent directory if necessary
    parentPath.mkdirs();
    try {
    is = new BufferedInputStream(zf.getInputStream(ze), gBufferSize);
    // FileOutputStream truncates an existing file, which is what lets later packs overwrite
    // earlier ones.
    os = new BufferedOutputStream(new FileOutputStream(file), gBufferSize);
    // read from is, write to os
    copyStream(is, os);
    } finally {
    // close file streams
    if (is != null) is.close();
    // Closing os flushes its buffer; the file is incomplete until then.
    if (os != null) os.close();
    }
  }

  /**
   *  <code>copyStream</code> here is the method to transfer data from an input stream to an output stream
   *  
   *  @param  is The <code>InputStream</code>
   *  @param  os The <code>OutputStream</code>
   */
  public void copyStream(InputStream is, OutputStream os) throws IOException
  {
    byte data[] = new byte[gBufferSize];
    
    int count = is.read(data);
    // With a non-empty buffer, read returns at least one byte or -1, so the loop ends only at end
    // of stream.
    while (count > 0)
    {
      os.write(data, 0, count);
      count = is.read(data);
    }
  }
  
  /**
   *  <code>runCommandCopy</code> here is the method to copy files between two directories.
   *  
   *  @param sourceFile The <code>File</code> to copy files from.
   *  
   *  @param rootPath The <code>String</code> pathname of the root of the source files.
   *  
   *  @param destDir The <code>String</code> pathname to copy files to.
   */
  private void runCommandCopy(File sourceFile, String rootPath, String destDir) {

    InputStream is = null;
    OutputStream os = null;

    if ((null == sourceFile) || (!sourceFile.exists())) {
      log("Can't find source file.");
      return;
    }

    File destFile = new File(destDir);

    log("destFile is: " + destFile);
    
    destFile.mkdirs();

    if (sourceFile.isDirectory()) { // sourceFile is a directory

      File[] subFileList = sourceFile.listFiles();

      // insert into the new directory
      for (int j = 0; j < subFileList.length; j++) {
        if (!subFileList[j].isDirectory()) { // not a directory

          try {
            String fullName = subFileList[j].getAbsolutePath();
            int pathLen = fullName.length() - subFileList[j].getName().length();
            // relPath is the part of the absolute path between rootPath and the file name. With
            // root "/src" and file "/src/a/b.txt", pathLen is 12 - 5 = 7 and relPath is
            // substring(4, 7) = "/a/". rootPath must be a prefix of the absolute path.
            String relPath = fullName.substring(rootPath.length(), pathLen);
            String newFileName = destDir + relPath + subFileList[j].getName();

            newFileName = Util.convertString(newFileName, "/", gSep);

            // assign a buffer for the input stream
            is = new BufferedInputStream(new FileInputStream(fullName), gBufferSize);

            // create the destination file and the path
            // to the file
            File destFileName = new File(newFileName);

            File parentPath = destFileName.getParentFile();

            // create path to parent directory if necessary
            parentPath.mkdirs();

            // assign a buffer for the destination file output
            // stream
            os = new BufferedOutputStream(new FileOutputStream(newFileName), gBufferSize);

            // read from is, write to os
            copyStream(is, os);

            // close file streams
            is.close();
            os.close();
          } catch (IOException ioException) {
            log("Can't not copy directory.");
          }
        } else { // is a directory, recurse

          // Passes the same rootPath down so nested files keep their path relative to the top
          // source directory.
          runCommandCopy(subFileList[j], rootPath, destDir);
        }
      }

      return;
    }

    String fullName = sourceFile.getAbsolutePath();
    String newFileName = destDir + gSep + sourceFile.getName();

    newFileName = Util.convertString(newFileName, "/", gSep);

    try {
      // assign a buffer for the input stream
      is = new BufferedInputStream(new FileInputStream(fullName), gBufferSize);

      // create the destination file and the path to the file
      File destFileName = new File(newFileName);

      File parentPath = destFileName.getParentFile();

      // create path to parent directory if necessary
      parentPath.mkdirs();

      // assign a buffer for the destination file output stream
      os = new BufferedOutputStream(new FileOutputStream(newFileName), gBufferSize);

      // read from is, write to os
      copyStream(is, os);

      // close file streams
      is.close();
      os.close();

    } catch (IOException ioException) {
      log("Can't copy files.");
    }
  }
  
  /**
   *  <code> createWorkingDir</code> here is the method create working directory:
   *  <output_directory>/lang_work
   *  
   *  @param output_dir <code>String</code>: the output directory.
   *  
   *  @return File method returns a file object that represents the directory just created.
   */
  private File createWorkingDir(String output_dir) {
    File workingDir = new File(output_dir + File.separator + "lang_work");
    
    // Only the last level is created; execute has already created toDir.
    workingDir.mkdir();
    
    return workingDir;
  }
  
  /**
   *  <code>UnzipLanguagePacks</code> here is the method to unzip language packages from language packages to
   *  temporary directory for the generation.
   *  
   *  @param packs      Array of files which represent the zip file
   *  @param subindex  <code>int</code> the index of the language pack that is unzipped last.
   *  @param targetDir File object that represents the target directory.
   */
  private void unzipLanguagePacks(Object[] packs, int subindex, File targetDir) {
    // Unzip the zip files into the lang_work directory
    for (int i = 0; i < packs.length; i++) {
      if (i != subindex) {
        runCommandUnzip((File) packs[i], targetDir);
      }
    }

    // The pack at subindex is unzipped after all the others. Each unzip truncates and rewrites
    // existing files, so its copy of any file that appears in several packs is the one that ends
    // up in the combined jar.
    runCommandUnzip((File) packs[subindex], targetDir);
  }
  
  /**
   *  <code>createCombinedpack</code> here is the method to create combined pack
   *  
   *  @param workingDir   The <code>File</code> object that represents the directory to jar.
   *  @param destFile     The <code>File</code> object that represents the destination directory.
   *  @param combined_jar The <code>String</code> The name of the combined jar file excluding
   *  path information.
   */
  private void createCombinedPack(File workingDir, File destFile, String combined_jar) {
    File combined = new File(destFile, combined_jar);
    
    try {
      // Create JarOutputStream
      JarOutputStream zos = new JarOutputStream(new FileOutputStream(combined));
      
      // Entries are still written with the DEFLATED method, at level 0.
      zos.setLevel(Deflater.NO_COMPRESSION);
      
      File[] combined_file = workingDir.listFiles();
      
      int subdircount = combined_file.length;
      
      for (int i = 0; i < subdircount; i++) {
        // A null parent makes each top-level item in the working directory a root entry, so
        // "lang_work" itself never appears in entry names.
        jarADirectory(combined_file[i], null, zos);
      }
      
      // The stream is not closed when an exception is thrown before this point.
      zos.close();
    } catch (FileNotFoundException e) {
      // Failures are logged at error level and not rethrown, so the Ant build does not stop.
      log("Failed to combine language pack: " + e.getMessage(), Project.MSG_ERR);
    } catch (IOException e) {
      log("Failed to combine language pack: " + e.getMessage(), Project.MSG_ERR);
    }
  }
  
  /**
   *  <code>deleteWorkingDir</code> here is the method to delete working directory
   *  
   *  @param workingDir The <code>File</code> object that represents the working directory to delete.
   */
  private void deleteWorkingDir(File workingDir) {
    // Children are removed first because File.delete fails on a non-empty directory.
    if (workingDir.isDirectory()) {
      File children[] = workingDir.listFiles();
      
      for (int i = 0; i < children.length; i++) {
        deleteWorkingDir(children[i]);
      }
    }

    // Deletion failures are silent; the return value is ignored.
    workingDir.delete();
  }
  
  /**
   *  <code>createCombinedFileName</code> here is the method to substitute locales for "$$" in user input
   *  file name (used in building file path).
   *  
   *  @param fileName     A <code>String</code> indicating the file name containing "$$"
   *  
   *  @param languages    A String array representing language list.
   *  
   *  @return String combined string
   */
  private String createCombinedFileName(String fileName, Object languages[]) {
    String name = fileName;
    
    // languages must hold at least one element; this is only called when there are two or more
    // packs.
    String locale = (String) languages[0];
    
    for (int i = 1; i < languages.length; i++) {
      locale += "+" + languages[i];
    }

    name = Util.convertString(name, "$$", locale);
    
    return name;
  }
}
