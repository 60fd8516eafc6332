/*
 * Writes an OSGi command file as a single property line. It starts with "install.commands=", then
 * lists an install command for each entry in `bundleDir`, then a start command for the same
 * entries, and ends with 'close'. Both setters reject null, and `execute` needs both values set.
 */
package com.ibm.eswe.ant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * A custom ANT task for create OSGi command file for bundles
 */
public class GenerateCommandFile extends Task {

  private File bundleDir = null;
  private String fileName = null;

  public GenerateCommandFile() {
  }

  public void setFileName(String file) {
      if (file == null) {
        throw new BuildException("No fileName set.");
      }
      fileName = file;
  }
  public void setBundleDir(String dir) {
    if (dir == null) {
        throw new BuildException("No bundleDir set.");
    }
    bundleDir = new File(dir);
  }


  public void execute() {
    this.log("install file is: " + fileName);
    try {
      // Creates or truncates the output file before the bundle folder is checked.
      FileOutputStream out = new FileOutputStream(fileName);

      StringBuffer commands = new StringBuffer();
      commands.append("install.commands=");

			// When the folder is missing, the method returns with nothing written to the file.
			if (!bundleDir.exists()) {
				this.log("Bundle directory " + bundleDir.getAbsolutePath()
						+ " not found", Project.MSG_ERR);
				return;
			}
			
			// Lists both files and subfolders, in an order `File.list` does not fix.
			String[] names = bundleDir.list();
			
			commands.append(createCommands(names, "install"));
			commands.append(createCommands(names, "start"));
			
			commands.append("'close'");
			
			// `getBytes` encodes with the platform default charset.
			out.write(commands.toString().getBytes());
			
			out.flush();
			out.close();
			
			this.log("Command file contents: " + commands.toString(),
					Project.MSG_VERBOSE);
		} catch (FileNotFoundException e) {
			this.log("Command file can not be created.");
			this.log(e.getMessage());
		} catch (IOException e) {
			this.log("Error, when write to command file.");
			this.log(e.getMessage());
		}
	}
    
    /**
     * Matching names are prepended, so they come first in reverse listing order, and other names
     * are appended in listing order. Example: [a.jar, eswt.jar, DB2e.jar] gives DB2e.jar,
     * eswt.jar, a.jar. The prefix test uses the raw name, while the written path has spaces turned
     * into %20.
     */
    private String createCommands(String[] names, String type) {
    	String retStr = "";
			for (int i = 0; i < names.length; i++) {
					String filename = Util.convertString(names[i], " ", "%20");
					
					//move "DB2e", "eswt", "ISync", "xmlParserAPIs", "MicroXML", "xercesImpl" to the front of the command list
					if (names[i].startsWith("DB2e") || names[i].startsWith("eswt")
							|| names[i].startsWith("ISync") || names[i].startsWith("xmlParserAPIs")
							|| names[i].startsWith("MicroXML") || names[i].startsWith("xercesImpl") ) {
						retStr = "'"+ type + " file:bundlefiles/" + filename + "' "
								+ retStr;
					} else {
						retStr += "'"+ type + " file:bundlefiles/" + filename + "' ";
					}
				}
			
			return retStr;

    }
   
}
