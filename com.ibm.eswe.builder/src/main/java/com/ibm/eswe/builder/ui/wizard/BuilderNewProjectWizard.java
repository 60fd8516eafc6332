/*
 * Adds seven configuration pages after the base wizard's project page, then fills the new project
 * once it exists. updatePerspective merges every page's properties into one model, creates the
 * folder layout, and copies the device-agent and SMF files, the Ant build scripts and the user's
 * custom bundles into the project. It then writes the merged model to eswe.properties, optionally
 * launches the Ant build, and switches the perspective. getNextPage reads the platform and J9
 * pages to enable a startup-page button and to skip the J9 page when a custom JVM is chosen.
 */
package com.ibm.eswe.builder.ui.wizard;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.actions.wizards.BuildImageWizard;
import com.ibm.eswe.builder.ui.model.ESWEPropertiesModel;
import com.ibm.eswe.builder.ui.wizard.wizardpages.CustomBundlesPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.J9PropertiesPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.PlatformLanguagePage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.PlatformOptionsPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.ProjectCreationPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.StartupPropertiesPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.SummaryPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.SystemBundlesPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ant.internal.ui.launchConfigurations.AntLaunchShortcut;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

public class BuilderNewProjectWizard extends BasicNewProjectResourceWizard {
	private ProjectCreationPage createPage1;
	private PlatformOptionsPage platFormPage2;
	private J9PropertiesPage j9PropertiesPage3;
	private StartupPropertiesPage startupPropsPage4;
	private PlatformLanguagePage platformLangPage5;
	private CustomBundlesPage customBundlesPage6;
	private SystemBundlesPage systemBundlesPage7;
	private SummaryPage summaryPage8;
	
	private IProject project;
	
	/**
	 * Used both to join paths and to normalise the plugin folder's separators.
	 */
	private final static String gSep = File.separator;
	
	/**
	 * Collects all page settings; updatePerspective later writes it out as the project's
	 * eswe.properties.
	 */
	private ESWEPropertiesModel eswePropsModel = new ESWEPropertiesModel(); 
    
	private static final String ORG_OSGI_FRAMEWORK = "org.osgi.framework"; //$NON-NLS-1$
	private static final String SYSTEMBUNDLE_JAR = "systembundle.jar"; //$NON-NLS-1$
	
	/**
	 * The pages are built before super.addPages but added after it, so the base wizard's own pages
	 * come first and these follow in order; getNextPage finds two of them by the names given here.
	 */
	public void addPages() {
		    //platform options page
	        PlatformOptionsPage page2 = new PlatformOptionsPage(
					"platform"); //$NON-NLS-1$	
	        
	        //J9 page
	        J9PropertiesPage page3 = new J9PropertiesPage(
					"j9"); //$NON-NLS-1$	
	        
	        //startup props page
	        StartupPropertiesPage page4 = new StartupPropertiesPage(
					"startup"); //$NON-NLS-1$	
	        
	        //languages pages
	        PlatformLanguagePage page5 = new PlatformLanguagePage(
					"languages"); //$NON-NLS-1$	
	        
	        //custom bundles page
	        CustomBundlesPage page6 = new CustomBundlesPage(
					"custombundles"); //$NON-NLS-1$	
	        
	        //sytem bundles page
	        SystemBundlesPage page7 = new SystemBundlesPage(
					"systembundles"); //$NON-NLS-1$	
	       
		    //summary page
	        SummaryPage page8 = new SummaryPage(
	        		"summary"); //$NON-NLS-1$
	        
	       
	        
	        super.addPages();
				
	        
	       
			addPage(page2);
			addPage(page3);
			addPage(page4);
			addPage(page5);
			addPage(page6);
			addPage(page7);
			addPage(page8);
			
			// The fields are set after adding, and updatePerspective and getNextPage rely on them
			// being non-null.
			platFormPage2 = page2;
			j9PropertiesPage3 = page3;
			startupPropsPage4 = page4;
			platformLangPage5 = page5;
			customBundlesPage6 = page6;
			systemBundlesPage7 = page7;
			summaryPage8 = page8;
	}

	/**
	 * Works on the project the base wizard has already created, so getNewProject supplies the
	 * target for every file written below.
	 */
	protected void updatePerspective() {
		IProject project = getNewProject();
		
		// Kept in a field because copyFile and buildPlatForm reach the project through it.
		this.project = project;
		//store all props information in memory firstly 
		
		//set value for platform options
		eswePropsModel.addPageProperties(platFormPage2.getPageProperties());	
		
		//set value of j9 options page
		eswePropsModel.addPageProperties(j9PropertiesPage3.getPageProperties());	
		
		//set value for startup props
		eswePropsModel.addPageProperties(startupPropsPage4.getPageProperties());	
		
		//set value for languges
		eswePropsModel.addPageProperties(platformLangPage5.getPageProperties());
		
		//set value for custom bundles 
		eswePropsModel.addPageProperties(customBundlesPage6.getPageProperties());		
		
		//set value for system bundles 
		eswePropsModel.addPageProperties(systemBundlesPage7.getPageProperties());		
		
		
		// Parents are created before children because a folder can only be made inside an existing
		// one, and one failure skips the remaining folders since they share a single try.
		try
		{
			IFolder customFolder = project.getFolder("custom"); //$NON-NLS-1$
			customFolder.create(true, true, null);
			
			IFolder customBundlesFolder = project.getFolder("custom/bundles"); //$NON-NLS-1$
			customBundlesFolder.create(true, true, null);	
			
			IFolder customFilesFolder = project.getFolder("custom/files"); //$NON-NLS-1$
			customFilesFolder.create(true, true, null);	
			
			IFolder filesFolder = project.getFolder("files"); //$NON-NLS-1$
			filesFolder.create(true, true, null);
			
			IFolder filesSmfFolder = project.getFolder("files/smf"); //$NON-NLS-1$
			filesSmfFolder.create(true, true, null);
		}
		catch (CoreException ce)
		{
			ce.printStackTrace();
		}
		
		
		//copy the files into smf and build.xml files
		String smfFolder = new StringBuffer().append(ESWEUtils.getSMFDir()).append(gSep).toString();
		String esweBuilderPluginFolder = new StringBuffer().append(ESWEUtils.getPlugInFolder("com.ibm.eswe.builder")).append(gSep).toString(); //$NON-NLS-1$
		String esweFilesFolder = new StringBuffer().append(ESWEUtils.getESWEFilesDir()).append(gSep).toString(); 
		
		
		copyFile(new StringBuffer().append(esweFilesFolder).append("deviceagent").append(gSep).append("OSGiAgent.properties").toString() //$NON-NLS-1$ //$NON-NLS-2$
	    		, "files/smf/OSGiAgent.properties");	//$NON-NLS-1$
		
		copyFile(new StringBuffer().append(esweFilesFolder).append("deviceagent").append(gSep).append("OSGiAgentServlet.properties").toString() //$NON-NLS-1$ //$NON-NLS-2$
	    		, "files/smf/OSGiAgentServlet.properties");	//$NON-NLS-1$
		
		copyFile(new StringBuffer().append(smfFolder).append("smf.properties").toString() //$NON-NLS-1$
	    		, "files/smf/smf.properties");	//$NON-NLS-1$
		
		copyFile(new StringBuffer().append(smfFolder).append("smf.policy").toString() //$NON-NLS-1$
	    		, "files/smf/smf.policy");	//$NON-NLS-1$
		
		copyFile(new StringBuffer().append(smfFolder).append("smfres.properties").toString() //$NON-NLS-1$
	    		, "files/smf/smfres.properties");	//$NON-NLS-1$
		
		//copy build-*.xml files from sigma plugin folder
		esweBuilderPluginFolder = esweBuilderPluginFolder.replace('/', gSep.charAt(0));
		// Together with the previous replace, this turns every slash into the platform separator,
		// e.g. on Windows "c:/eclipse/plugins/x/" becomes "c:\eclipse\plugins\x\".
		esweBuilderPluginFolder = esweBuilderPluginFolder.replace('\\', gSep.charAt(0));			
		
	    // The scripts go to the project root; buildPlatForm later launches this build.xml.
	    copyFile(new StringBuffer().append(esweBuilderPluginFolder).append("build.xml").toString() //$NON-NLS-1$
	    		, "build.xml");					//$NON-NLS-1$
	    copyFile(new StringBuffer().append(esweBuilderPluginFolder).append("build-jvm.xml").toString() //$NON-NLS-1$
	    		, "build-jvm.xml");					//$NON-NLS-1$
	    copyFile(new StringBuffer().append(esweBuilderPluginFolder).append("build-smf.xml").toString() //$NON-NLS-1$
	    		, "build-smf.xml");					//$NON-NLS-1$
	    
	   
	    
		//copy the custom bundles into the project
	    Iterator iter = customBundlesPage6.getBundlesLocation().iterator();
	    
	    // Each entry is a file path, copied under custom/bundles with its own file name; a missing
	    // file or a create failure is printed and the loop moves on to the next bundle.
	    while (iter.hasNext()) {
			String filepath = (String) iter.next();
			try {
				 
				File cb = new File(filepath);
				
				FileInputStream fis = new FileInputStream(cb);
				
				 IFile f = project.getFile(new StringBuffer().append("custom/bundles/").append(cb.getName()).toString());
					f.create(fis, true, null);
				
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (CoreException e) {
				e.printStackTrace();
			}
			
		}
		
		//write store the properties into file
		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			// The model can only write to an OutputStream while IFile.create needs an InputStream,
			// so the data passes through a temporary file.
			File tmp = File.createTempFile("tmp", ".tmp"); //$NON-NLS-1$ //$NON-NLS-2$
			out = new FileOutputStream(tmp);
			eswePropsModel.store(out);
			out.flush();
			out.close();
			in = new FileInputStream(tmp);
			IFile esweF = project.getFile("eswe.properties"); //$NON-NLS-1$
			esweF.create(in, true, null);
			in.close();
			// The temporary file is removed only when the JVM exits, not here.
			tmp.deleteOnExit();
			
		} catch (IOException io) {
			io.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		//build platform if needed
		if (summaryPage8.isNeedBuild())
			buildPlatForm();
			
		
      
		// The base perspective handling runs after the build has been launched, and the explicit
		// perspective switch below follows it.
		super.updatePerspective();
		
		
		//set perspective for current window
		IWorkbenchWindow currentWindow = getWorkbench().getActiveWorkbenchWindow();
		try {
			// Makes the new project open in this named perspective; a failure is printed and the
			// view step still runs.
			getWorkbench().showPerspective("com.ibm.ive.eccomm.bde.ui.common.CDSPerspective",
					currentWindow);
			
			
		} catch (WorkbenchException we) {
			                                        
		    we.printStackTrace();
		}
		
		//show the Java package explorer view
		try {
			IWorkbenchPage page = getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// With no active page, the package explorer is simply not shown.
			if(page != null) {
				page.showView("org.eclipse.jdt.ui.PackageExplorer");				 } //$NON-NLS-1$
			} catch (WorkbenchException we) {
		                                        
		
			    we.printStackTrace();

		}
	}
	

	private void buildPlatForm()
	{
		IFile file = project.getFile("build.xml"); //$NON-NLS-1$
		AntLaunchShortcut shortcut = new BuildImageWizard.WorkspaceJRELaunchShortcut();		
		// Launches build.xml in run mode with the targets clean then _dist.
		shortcut.launch(file.getFullPath(), project, "run", "clean,_dist");		 //$NON-NLS-1$ $NON-NLS-2$
		
	}
	
	/**
	 * Called on each forward step, it first enables the startup page's resource-management button
	 * only when the J9 page's class library equals the RM option.
	 */
	public IWizardPage getNextPage(IWizardPage currentPage)
	{
		
		String jcl = j9PropertiesPage3.getJcl();
		String jvmType = platFormPage2.getJVM();
		String deviceType = platFormPage2.getDeviceType();
		
		if (jcl.equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.RM"))) //$NON-NLS-1$
			startupPropsPage4.getBtResMngSP().setEnabled(true);
		else {
			
			
			startupPropsPage4.getBtResMngSP().setEnabled(false);
		}
		
		// Leaving the platform page with a custom JVM jumps straight to the startup page and skips
		// the J9 page; any other JVM first sets the J9 page up for the chosen device type.
		if(currentPage.getName().equals("platform")) { //$NON-NLS-1$
			j9PropertiesPage3.setJvm(jvmType);
			if(jvmType.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Custom"))) { //$NON-NLS-1$
				return getPage("startup"); //$NON-NLS-1$
			}
			else
			j9PropertiesPage3.setControls(deviceType);
		}
		
		
			// Every other case falls through to the normal page order set in addPages.
			return super.getNextPage(currentPage);			
		
		
	}
    
	/**
	 * toFile is a path relative to the project root; any failure, including an existing target,
	 * which IFile.create rejects, is printed rather than thrown.
	 */
	private void copyFile(String fromFile, String toFile)
	{		
	    FileInputStream fInput = null;
	    IFile toIFile = project.getFile(toFile);
		
	    try
	    {
	    	fInput = new FileInputStream(fromFile);	    				   
	        toIFile.create(fInput, true, null);
	        
	        fInput.close();
	    }
	    catch (FileNotFoundException fnfe)
	    {
	        fnfe.printStackTrace();
	    }
	    catch (IOException ioe)
	    {
	        ioe.printStackTrace();
	    }   
	    catch (CoreException ce)
	    {
	    	ce.printStackTrace();
	    }
	}    

	
}
