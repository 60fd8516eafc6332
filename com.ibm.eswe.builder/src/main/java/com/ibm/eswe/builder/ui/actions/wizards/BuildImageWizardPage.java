/*
 * Shows one editable output location, read from the output.location key of eswe.properties in the
 * selected project's folder, and writes it back to that file when it has changed. createControl
 * must run first, since it loads the properties, remembers the loaded value and builds the text
 * field. processOutputLoc, which BuildImageWizard calls at the start of performFinish, then
 * compares the field with the remembered value and rewrites the file only when they differ.
 */
package com.ibm.eswe.builder.ui.actions.wizards;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BuildImageWizardPage extends WizardPage {
	
	private final String OUTPUT_LOCATION = "output.location";
	private BuildImageWizard wizard = null;
	/**
	 * Value as loaded in createControl; processOutputLoc writes only when the field text differs
	 * from it.
	 */
	private String sOutputLoc="";
	private Text tOutLoc;
	private Text tOptions = null;
	/**
	 * Loaded in createControl and kept, so that storing it again in processOutputLoc keeps every
	 * other key of the file; after a failed load it is empty.
	 */
	private Properties p =null;
	/**
	 * Set from the computed path even when loading fails, so processOutputLoc still writes to this
	 * location.
	 */
	private File fEswePropertiesFile = null;
	
	public BuildImageWizardPage(String title, BuildImageWizard parent) {
		super(title);
		// Kept so createControl can read the selection the wizard was opened on.
		wizard = parent;
		setTitle(ESWEBuilderMessages.getString("BuildPlatform.PageTitle")); //$NON-NLS-1$
		setDescription(ESWEBuilderMessages.getString("BuildPlatform.PageDescription")); //$NON-NLS-1$
	}

	/**
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public BuildImageWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label lOutput = new Label (composite, SWT.NONE);
		lOutput.setText( ESWEBuilderMessages.getString("BuildPlatform.OutputLocation") + ":"); //$NON-NLS-1$
		lOutput.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
				
		// Determine selected element and format IPath differently depending on it.
		IPath path = Platform.getLocation();
		
		// An empty selection gives a null first element, which falls through to the last branch.
		IStructuredSelection iss = wizard.getSelected();
		Object ob = iss.getFirstElement();
		
		if (ob instanceof IJavaProject) {
			IJavaProject jp = (IJavaProject) ob;
			// The project's own location, which may lie outside the workspace folder
			path = jp.getProject().getLocation();
			path = path.append(File.separator);
			path = path.append("eswe.properties");
		} else if (ob instanceof IProject) {
			IProject pj = (IProject)ob;
			path = pj.getLocation();
			path = path.append(File.separator);
			path = path.append("eswe.properties");
		} else if (ob instanceof IFile) {
			IFile f = (IFile) ob;
			// Use the file's project as the folder
			path = f.getProject().getLocation();
			path = path.append(File.separator);
			path = path.append("eswe.properties");
		} else if (ob instanceof ICompilationUnit) {
			// Here and in the last branch the path stays the workspace location itself, a folder,
			// so opening it below fails and that message is shown.
			System.out.println("Selected is CompilationUnit style node");			
		} else {
			// The page is still shown, with the read error below; Finish then builds nothing.
			System.out.println("Can't build it.");
		}
		
		// A file that cannot be read leaves the location empty and shows the error on the page.
		String sOutputLocation = "";
		p = new Properties();
        if ( path.toFile() != null) {
        	fEswePropertiesFile = path.toFile();
        	try (FileInputStream is = new FileInputStream(fEswePropertiesFile)) {
	        	p.load(is);
				sOutputLocation = p.getProperty(OUTPUT_LOCATION, "");
	        } catch (IOException ioe){
	        	setErrorMessage(ioe.getMessage());
	        }
        }
		
		tOutLoc = new Text( composite, SWT.SINGLE | SWT.BORDER );
		// Remembered for processOutputLoc's change test.
		sOutputLoc = sOutputLocation;
		
		tOutLoc.setText(sOutputLocation);
		tOutLoc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		setControl(composite);
	}

	/**
	 * Returns the text of the options field, or null while that field does not exist.
	 */
	public String getBuildArgs() {
		if ( tOptions != null) {
			return tOptions.getText();
		}
		else 
			return null;
	}
	
	/**
	 * Needs createControl to have run, since tOutLoc and p come from it. Example: a loaded "out"
	 * changed to "out2" in the field sets output.location to "out2" and stores every loaded key
	 * back into fEswePropertiesFile, while an unchanged field writes nothing.
	 */
	public void processOutputLoc() {
		String OutLocOfCtrl = tOutLoc.getText();
		if (OutLocOfCtrl == null)
			OutLocOfCtrl = "";
		if (sOutputLoc.compareTo(OutLocOfCtrl) != 0) {
			p.setProperty(OUTPUT_LOCATION, OutLocOfCtrl);
			if (fEswePropertiesFile != null) {
				try {
					// Opening the stream truncates the file, and store then writes all of p, with
					// "eswe.properties" as its header comment.
					FileOutputStream fos = new FileOutputStream(fEswePropertiesFile);
					try {
						p.store(fos , "eswe.properties");
						fos.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}			
				}
				catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace();
				}
			}
		}
	}
}
