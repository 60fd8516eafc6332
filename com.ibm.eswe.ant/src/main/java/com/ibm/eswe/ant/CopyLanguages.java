/*
 * Ant task that copies one file per requested language into a target folder. The `languages`
 * attribute names a project property whose value is a semicolon list of language codes. `execute`
 * loads the supported codes into the static `list_lang`, reads that property into `langs`, and
 * then calls `doCopy`, which relies on both being set. For each supported code, `doCopy` builds
 * the source path from `fromdir` and `filename` and hands any file that exists to `copyFile`.
 */
package com.ibm.eswe.ant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.tools.ant.Task;

public class CopyLanguages extends Task{
    /**
     * Holds the name of a project property, not the language list itself.
     */
    private String languages = "";
    private String todir = "";
    private String filename = "";
    private String fromdir = "";
    
    /**
     * The property's value as read in `execute`, for example "de;fr;ja".
     */
    private String langs;


    private static String gSep = File.separator;
    
    /**
     * Replaced on every `execute`, so it always matches what `Util.getSupportedLangs` returns at
     * that moment.
     */
    private static List list_lang = null;
    
    private static int gBufferSize = 8192;
    
    public void execute() {

		list_lang = Arrays.asList(Util.getSupportedLangs());
    	String languages = this.getLanguages();
        // `getProperty` returns null for an undefined property, which makes the task do nothing.
        langs = this.getProject().getProperty(languages);        

        if( langs == null || langs.length() == 0 ){
        	return;
        }
        
        doCopy();
    }
    
    private void doCopy(){
    	StringTokenizer st = new StringTokenizer(langs, ";");
		while (st.hasMoreTokens()) {
			String lang = st.nextToken();
			
			// Codes that are not supported are skipped without a log line.
			if( !list_lang.contains(lang) ){
				continue;
			}
			
        	String fromdir = this.getFromdir();
        	
        	// Only one trailing slash is removed, so that joining with `gSep` does not double it.
        	// Example: "res/nls/" plus "msgs_$$.properties" for "de" gives res, nls,
        	// msgs_de.properties joined by the platform separator.
        	if (fromdir.endsWith("/") || fromdir.endsWith("\\")) {
				fromdir = fromdir.substring(0, fromdir.length() - 1);
        	}

  			fromdir = fromdir.replace('/', gSep.charAt(0));
  			fromdir = fromdir.replace('\\', gSep.charAt(0));
        	String sourcefile = fromdir+gSep+this.getFilename();
        	
        	// "$$" in the file name stands for the language code
        	sourcefile = Util.convertString(sourcefile, "$$", lang);

        	File file = new File(sourcefile);
        	if( !file.exists() ){
        		this.log( file.getAbsolutePath()+" :not found!");
				continue;
        	}
        	
        	this.copyFile( file ,this.getTodir() );
		}	    	
    }

    private void copyFile(File file, String todir) {
    	// The existence check uses `todir` as given, before its trailing slashes are cut.
    	File file_dst = new File(todir);
    	todir = Util.cutEndSlashs(todir);

                            
        String dstfile = todir + gSep + file.getName();             

        if( !file_dst.exists() ){
            dstfile =this.getProject().getBaseDir().getAbsolutePath()
                    + gSep
                    + (todir.length() > 0 ? todir + gSep : "")
                    + file.getName();
        }
        
		String srcFile = file.getAbsolutePath();
		
		// An existing todir is the destination folder as given; any other is under the project base
		// directory. Example: base /b, todir "out" (not existing) and file msgs_de.properties give
		// /b/out/msgs_de.properties.
		dstfile = dstfile.replace('/', gSep.charAt(0));
		dstfile = dstfile.replace('\\', gSep.charAt(0));		

        this.log("source file: " + srcFile);
        this.log("destination file: " + dstfile);

		try (InputStream in = new BufferedInputStream(new FileInputStream(srcFile), 100)) {  // 100-byte read buffer
			File f = new File(dstfile);
			File dir = f.getParentFile();
			dir.mkdirs();
			try (OutputStream out = new FileOutputStream(dstfile)) {
				copyStream(in, out);
			}
		} catch (IOException e) {
			// A copy failure is only logged, and the remaining languages are still processed.
			this.log(e.getMessage());
		}
    }

    private void copyStream(InputStream in, OutputStream out)
        throws IOException {
        byte[] buf = new byte[gBufferSize];
        int len;
        // Stops at end of stream, when `read` returns -1.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
    
    public String getFilename() {
		return filename;
	}

	public String getFromdir() {
		return fromdir;
	}

	public String getLanguages() {
		return languages;
	}

	public String getTodir() {
		return todir;
	}

	public void setFilename(String string) {
		filename = string;
	}

	public void setFromdir(String string) {
		fromdir = string;
	}

	public void setLanguages(String string) {
		languages = string;
	}

	public void setTodir(String string) {
		todir = string;
	}
}
