/*
 * Keeps the list of custom bundle files the user adds, shows it in a checkbox table, and checks
 * the combined custom and system bundle set for missing dependencies and conflicts. The Add button
 * picks files and runs AddBundlesOperation in a progress dialog, which writes into selectedMap and
 * selectedBundleFiles; the removal paths delete from those same two collections and the
 * repository, and each change ends by re-sorting the table. Compute reads system bundles, the
 * class library, OS and JVM from sibling wizard pages looked up by the ids "systembundles", "j9"
 * and "platform", so those pages must be in the wizard before Compute is pressed. Other pages read
 * the results through getCustomBundles, getBundlesLocation and getPageProperties.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.actions.AddBundlesOperation;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogContentProvider;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogLabelProvider;
import com.ibm.eswe.builder.ui.dialogs.DependencyAndConflictDialog;
import com.ibm.eswe.builder.ui.dialogs.UnResolvedDepencyDialog;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class CustomBundlesPage extends WizardPage{
	private CheckboxTableViewer bdtv;
	private Table bdt;
	private IBundleRepository ibs;
	/**
	 * Keyed by bundle name and sorted by it, so removal by name drops exactly one entry and
	 * getPageProperties lists files in name order.
	 */
	private Map selectedMap = new TreeMap(); // <"bundle name" -> bundleToInstall>
	private Button  btnRemove;
	/**
	 * Entries are path strings built as file path, separator, file name; removal code must build
	 * the identical string or the entry stays behind.
	 */
	private ArrayList selectedBundleFiles = new ArrayList(); // only the bundle file locations(only custom bundles)

	private String smf_dir;
	private String eswe_dir;

	private final static String gSep = File.separator;

	/**
	 * The filter accepts every file, so telling bundles from other files is left to
	 * AddBundlesOperation, whose rejects come back through getErrors.
	 */
	private final static String[] FILE_EXTENSION = {"*.*"};

	private final class AddButtonListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		/**
		 * Lets the user pick several files, adds them through AddBundlesOperation, reports
		 * system-bundle and invalid-file problems, then refreshes the table whether or not the
		 * operation failed.
		 */
		private void doEvent() {
			Shell shell = getWizard().getContainer().getShell();
			FileDialog dlg = new FileDialog (shell, SWT.MULTI);

			dlg.setFilterExtensions(FILE_EXTENSION);
			dlg.open();
			// An empty or null file name means the dialog was cancelled or nothing was chosen, so
			// nothing is added.
			if(dlg.getFileName()==null||dlg.getFileName().length()==0) return;
			String dir = dlg.getFilterPath();
			String filenames[] = dlg.getFileNames();
			// The operation is handed the page's own map, file list and repository, so it fills
			// page state directly instead of returning new bundles.
			AddBundlesOperation abop = new AddBundlesOperation(dir, filenames, selectedMap, selectedBundleFiles,ibs);
			try {
				// run(true, true) forks the work and allows cancelling; either exception is only
				// printed, and the table refresh below still runs.
				new ProgressMonitorDialog(getWizard().getContainer().getShell()).run(true,true,abop);
				Collection errorBundles = abop.getErrors();
				if(abop.includeSystemBundle()){
				   	     
			    		MessageDialog.openWarning(shell, ESWEBuilderMessages.getString("Error.Warning"), ESWEBuilderMessages.getString("Error.AddCustomizeBundle"));			   
				}
				
				// Puts a newline after every third name, when i % 3 is 2; five rejects a to e give
				// "a;b;c;" then a new line "d;e;".
				if(null != errorBundles && 0 != errorBundles.size()){ // each line out put 3 bundles
				    StringBuffer strbuf = new StringBuffer();
				    int i = 0;
				    for(Iterator it = errorBundles.iterator(); it.hasNext(); ){
				        strbuf.append((String)it.next());
				        strbuf.append(";");
				        if(2 == i % 3 ){
				            strbuf.append("\n");
				        }
				        i++;
				    }
					MessageDialog.openError(shell, ESWEBuilderMessages.getString("Error.Error"), ESWEBuilderMessages.getString("Error.InvalidBundleFile", strbuf.toString()));
				}
			} catch (InvocationTargetException e) {				
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//refresh the view and the repository
			setTableInput(selectedMap.values());
		}
	}

	private class ComputeButtonListener implements SelectionListener {

	    public ComputeButtonListener ( ArrayList bundles )
	    {

	    }

		public void widgetSelected(SelectionEvent event) {
			compute();
		}

		public void widgetDefaultSelected(SelectionEvent event) {
			compute();
		}

		/**
		 * Works in three phases over custom plus system bundles: offer missing dependencies until
		 * resolved, ignored or closed; walk conflicts until none are resolved; then show a warning
		 * or a success message from a final check.
		 */
		private void compute() {
			ArrayList allBundles = new ArrayList(selectedMap.values()); // the custom bundles
			allBundles.addAll(getSystemBundles()); // include the selected system bundles
			DependencyAndConflictChecker newChecker = new DependencyAndConflictChecker(allBundles);
			Collection newDpc = newChecker.checkDependency();
			String jvmType = getJVMType();
			String jcl = getJCL();
			String os = getOS();
			if(null != newDpc && 0 != newDpc.size()){
			    // Return codes of DependencyAndConflictDialog.open() that this method tells apart.
			    final int CLOSE_BUTTON = Window.CANCEL;
			    final int RESOLVE_BUTTON = DependencyAndConflictDialog.ID_BUTTON_RESOLVE;
			    final int IGNORE_BUTTON = DependencyAndConflictDialog.ID_BUTTON_IGNORE;
				int rc = 0;
				// Repeats while the dialog returns RESOLVE_BUTTON and the recheck still finds
				// missing dependencies. CLOSE_BUTTON leaves compute entirely, and IGNORE_BUTTON
				// skips to the conflict step.
				do{
				    // When filtering leaves nothing, no dialog opens and the now empty newDpc ends
				    // the loop through its condition.
				    newDpc = ESWEUtils.filterCustomBundles(newDpc);
				    if(newDpc.size() != 0){
    				    //if there are missing dependencies, then show the relative dialog.
    					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(getWizard().getContainer().getShell(), null, new BundleIssueTableContentProvider(),
    					        new WorkbenchLabelProvider(), ESWEBuilderMessages.getString("Compute.DependenciesDescription"), ESWEBuilderMessages.getString("Compute.DependenciesTitle"), newDpc, DependencyAndConflictDialog.TYPE_DEPENDENCY, jvmType, jcl, os);
    
    
    
    					rc = dlg.open();
    					if( rc == CLOSE_BUTTON) return;
    					if( rc == IGNORE_BUTTON) break;
    					// Only IBundle items are taken from the selection; any other selected
    					// object is skipped before the bundles go to the system bundles page.
    					Object[] objs= dlg.getSelectedItems();
    					Set selected = new HashSet();
    					for ( int i=0; i<objs.length; i++ )
    					{
    					    if ( objs[i] instanceof IBundle )
    					        selected.add( (IBundle) objs[i] );
    					}
    					addSystemBundles( selected );
    
    					// Rechecks against the enlarged set so the loop condition sees only
    					// dependencies still missing after the additions.
    					ArrayList all = new ArrayList(selectedMap.values());
    					all.addAll(getSystemBundles()); // include the selected system bundles
    					DependencyAndConflictChecker ck = new DependencyAndConflictChecker(all);
    					newDpc = ck.checkDependency();
				    }
				}while( rc == RESOLVE_BUTTON && null != newDpc && 0 != newDpc.size());
			}

			//remove critical conflicts
			int rc = -1;
			// rc starts at -1, so when the check finds no conflicts no dialog opens and the loop
			// exits after one pass.
			ArrayList conflicts = null;
			// Every pass rebuilds the bundle set and checks it again. After ID_BUTTON_RESOLVE the unselected
			// bundles are removed and the for loop stops, because the remaining conflict list no
			// longer matches the new set. Any other return code besides Window.CANCEL moves on to the next
			// conflict.
			do{
			    ArrayList all = new ArrayList(selectedMap.values());
				all.addAll(getSystemBundles()); // include the selected system bundles
				DependencyAndConflictChecker ck = new DependencyAndConflictChecker(all);
				conflicts = ck.checkConflict();
				for ( int i=0; i<conflicts.size(); i++ )
				{
					// Each conflict is a Set of bundles that clash with one another and is shown
					// in a dialog of its own.
					Collection conflict = (Set)conflicts.get(i);

	
					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(getWizard().getContainer().getShell(), null, new BundleIssueTableContentProvider(),
				        new WorkbenchLabelProvider(), ESWEBuilderMessages.getString("Compute.ConflictsDescription"), ESWEBuilderMessages.getString("Compute.ConflictsTitle"), conflict, DependencyAndConflictDialog.TYPE_CONFLICT, jvmType, jcl, os);	

					rc = dlg.open();

					if ( rc == Window.CANCEL )
						return;
					else if ( rc == DependencyAndConflictDialog.ID_BUTTON_RESOLVE )
					{
						// The bundles left unchecked in the dialog are dropped; removeBundles
						// sends system ones to their page and removes custom ones here.
						Collection unselected = dlg.getUnselectedItems();
						removeBundles( unselected );
						break;
					}
				}
			}while( rc == DependencyAndConflictDialog.ID_BUTTON_RESOLVE && null != conflicts && 0 != conflicts.size());

			//show warning dialog while there are unresolved deps
			ArrayList all = new ArrayList(selectedMap.values());
			all.addAll(getSystemBundles()); // include the selected system bundles
			DependencyAndConflictChecker ck = new DependencyAndConflictChecker(all);
			// This check is built from the set after every addition and removal above, so it
			// reports only what is left.
			Hashtable unresolvedDependency = ck.getUnresolvedBundles();
			ArrayList unresolvedConflicts = ck.checkConflict();
			
			// Either kind of leftover issue, unresolved dependencies or conflicts, brings up the
			// warning instead of the success message.
			if ((null != unresolvedDependency && 0 != unresolvedDependency.size()) || 0 != unresolvedConflicts.size()) {
				String [] buttonlabels = { ESWEBuilderMessages.getString("Common.OKButton") }; //$NON-NLS-1$

				StringBuffer messg = ESWEUtils.getUnresolvedDepsAndConflictsText(unresolvedDependency, unresolvedConflicts);
				// The warning has a single OK button, which is also the default at index 0.
				UnResolvedDepencyDialog dia = new UnResolvedDepencyDialog(getWizard().getContainer().getShell(), ESWEBuilderMessages.getString("Compute.UnresolvedTitle"), null, messg.toString(), //$NON-NLS-1$
						MessageDialog.WARNING, buttonlabels, 0);
				dia.open();
			} else {
				MessageDialog.openInformation(getWizard().getContainer().getShell(), ESWEBuilderMessages.getString("Compute.ResolvedTitle"), ESWEBuilderMessages.getString("Compute.ResolvedDescription"));
			}
		}
	}

	/**
	 * Sets the page title and description from the message bundle, then loads the repository and
	 * directories through init.
	 */
	public CustomBundlesPage(String pageName) {
		super(pageName);
		setTitle(ESWEBuilderMessages.getString("CustomBundles.PageTitle"));
		setDescription(ESWEBuilderMessages.getString("CustomBundles.PageDescription"));
		init();
	}

	private void init() {
		// The same repository object is handed to AddBundlesOperation and changed by every removal
		// path, so the page and the operation share one view of the bundles.
		ibs =  RepositorySingleton.getRepository();
		//		 repository directory
		smf_dir = ESWEUtils.getSMFBundlefilesDir();
		eswe_dir = ESWEUtils.getESWEBundlefilesDir();
	}

	public CustomBundlesPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		init();
	}

	/**
	 * Builds the bundle table on the left and a column of Add, Remove, Select All, Deselect All
	 * and Compute buttons on the right, and wires each button to the shared page state.
	 */
	public void createControl(Composite parent) {
		Composite composite = WidgetFactory.createComposite(parent,2, new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
	    String[] columnTitle = new String[]{ESWEBuilderMessages.getString("Common.Name"), ESWEBuilderMessages.getString("Common.Version"), ESWEBuilderMessages.getString("Common.SizeKB")};

		int[] columnWidth = new int[]{250, 75, 75,} ;

		GridData gdt = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gdt.horizontalSpan = 1;
		// SWT.CHECK gives each row a checkbox; removal works on checked rows, not on the
		// highlighted selection.
		bdt = WidgetFactory.createTable( composite,SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.CHECK, columnTitle, columnWidth, gdt);
		bdt.setHeaderVisible(true);

		// set the last column's alignment to "right"
		TableColumn sizeColumn = bdt.getColumn(2);
		sizeColumn.setAlignment(SWT.RIGHT);

		// The viewer starts with the sorted current contents of selectedMap.
		bdtv = WidgetFactory.createCheckboxTableViewer(bdt, columnTitle, new BundlesDialogLabelProvider(), new BundlesDialogContentProvider(), ESWEUtils.sortBundles(selectedMap.values()) );

		GridData gdp = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);

		Composite buttonPanel = WidgetFactory.createComposite(composite,1,gdp);

		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd1.horizontalSpan = 1;

		Button btnAdd = WidgetFactory.createButton(buttonPanel, ESWEBuilderMessages.getString("Common.AddButton"));
		btnAdd.setLayoutData( gd1);
		btnAdd.addSelectionListener(new AddButtonListener());

		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd2.horizontalSpan = 1;

		btnRemove = WidgetFactory.createButton(buttonPanel, ESWEBuilderMessages.getString("Common.RemoveButton"));
		btnRemove.setLayoutData( gd2 );
		// Starts disabled; the check listener, Select All, Deselect All and every removal path set
		// it from the number of checked rows.
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent event) {
				doEvent();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				doEvent();
			}

			// Removes every checked bundle from the map, the repository and the file list in one
			// pass, then redraws.
			private void doEvent(){
				Object[] objs = bdtv.getCheckedElements();
				for(int i=0; i< objs.length; i++){
					IBundle bundle = (IBundle)objs[i];
					selectedMap.remove(bundle.getName());
					ibs.removeBundleByName(bundle.getName());
					String filepath = new StringBuffer().append(bundle.getFilePath()).append(gSep).append(bundle.getFileName()).toString();
					selectedBundleFiles.remove(filepath);

					}
				setTableInput(selectedMap.values());
				// Reads the checks again after the refresh, because removed rows no longer exist
				// in the viewer.
				objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
		});
		bdtv.addCheckStateListener(new ICheckStateListener(){

			public void checkStateChanged(CheckStateChangedEvent event) {
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
		});

		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd3.horizontalSpan = 1;

		Button btnSelectAll = WidgetFactory.createButton(buttonPanel,ESWEBuilderMessages.getString("Common.SelectAllButton"));
		btnSelectAll.setLayoutData( gd3 );
		btnSelectAll.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				bdtv.setAllChecked(true);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				bdtv.setAllChecked(true);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
		});

		GridData gd4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd4.horizontalSpan = 1;

		Button btnDeSelectAll = WidgetFactory.createButton(buttonPanel,ESWEBuilderMessages.getString("Common.DeselectAllButton"));
		btnDeSelectAll.setLayoutData( gd4 );
		btnDeSelectAll.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				bdtv.setAllChecked(false);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				bdtv.setAllChecked(false);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
		});


		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd5.horizontalSpan = 1;

		Button btnCompute = WidgetFactory.createButton(buttonPanel,ESWEBuilderMessages.getString("Common.ComputeButton"));
		btnCompute.setLayoutData( gd5 );
		ArrayList bundleArray = new ArrayList(selectedMap.values());
		// compute reads selectedMap itself when clicked, so it works on the list as it is at that
		// moment.
		btnCompute.addSelectionListener(new ComputeButtonListener(bundleArray));

		setControl(composite);
	}

	/**
	 * Returns the TreeMap's live values view, so later additions and removals show through it.
	 */
	public Collection getCustomBundles() {
		return selectedMap.values();
	}

	/**
	 * Returns the page's own list of full file paths, not a copy.
	 */
	public Collection getBundlesLocation() {
		return selectedBundleFiles;
	}

	/**
	 * Sorts the given bundles on every call before setting them as input, so the order holds after
	 * any add or remove.
	 */
	private void setTableInput(Collection c) {
		bdtv.setInput(ESWEUtils.sortBundles(c));
		bdtv.refresh();
	}

	/**
	 * Does nothing when the wizard has no page with the id "systembundles".
	 */
	private void addSystemBundles( Set systembundles )
	{


		SystemBundlesPage  systemBundlesPage = (SystemBundlesPage)getWizard().getPage("systembundles");
		if ( null != systemBundlesPage )
			systemBundlesPage.addSystemBundles(systembundles);
	}

	/**
	 * Splits the bundles by isSystemBundle; system ones go to the system bundles page and the rest
	 * are removed from this page. A null collection is ignored.
	 */
	private void removeBundles( Collection bundles )
	{
		if ( null == bundles ) return;
		SystemBundlesPage  systemBundlesPage = (SystemBundlesPage)getWizard().getPage("systembundles");
		Collection systembundles = new ArrayList();
		Collection custombundles = new ArrayList();
		for ( Iterator it = bundles.iterator(); it.hasNext(); )
		{
		    IBundle bd = (IBundle)it.next();
		    if ( bd.isSystemBundle() )
		    {
		    	systembundles.add( bd );
		    }
		    else
		        custombundles.add( bd );
		}

		if ( null != systemBundlesPage )
		{

			systemBundlesPage.removeSystemBundles( systembundles );
		}
		removeCustomBundles(custombundles);
	}
	/**
	 * Removes each bundle by name from the map and the repository and by full path from the file
	 * list, then redraws; bdtv and btnRemove are used, so createControl must have run first.
	 */
	public void removeCustomBundles ( Collection custombundles )
	{
		for ( Iterator it = custombundles.iterator(); it.hasNext(); )
		{
		    IBundle bd = (IBundle)it.next();
			selectedMap.remove(bd.getName());
			ibs.removeBundleByName(bd.getName());
			String filepath = new StringBuffer().append(bd.getFilePath()).append(gSep).append(bd.getFileName()).toString();
			selectedBundleFiles.remove(filepath);
		}
		setTableInput(selectedMap.values());
		Object[] objs = bdtv.getCheckedElements();
		btnRemove.setEnabled(objs.length > 0);
	}

	/**
	 * Returns the selection held by the system bundles page, which compute adds to the custom
	 * bundles for every check.
	 */
	private Collection getSystemBundles()
	{
		SystemBundlesPage  systemBundlesPage = (SystemBundlesPage)getWizard().getPage("systembundles");
		return systemBundlesPage.getSelectedSystemBundle();
	}

	/**
	 * Joins the custom bundle file names with semicolons in bundle-name order; a.jar and b.jar
	 * give "a.jar;b.jar", and an empty map gives an empty value under "custom.bundles".
	 */
	public Properties getPageProperties() {
		Properties props = new Properties();

		StringBuffer sb = new StringBuffer("");
		for(Iterator iter = selectedMap.values().iterator(); iter.hasNext();){
		    IBundle bundle = (IBundle)iter.next();
			sb.append(bundle.getFileName());
			if(iter.hasNext()){
				sb.append(";");
			}
		}
		props.put("custom.bundles",sb.toString());

		return props;
	}
	/**
	 * Reads the class library chosen on the wizard page with id "j9" and passes it to the
	 * dependency and conflict dialogs.
	 */
	public String getJCL()
	{
		J9PropertiesPage j9page = (J9PropertiesPage)getWizard().getPage("j9");
		return j9page.getClassLibrary();
	}

	/**
	 * Reads the OS chosen on the wizard page with id "platform"; compute passes it to each dialog
	 * it opens.
	 */
	public String getOS() {
		PlatformOptionsPage page = (PlatformOptionsPage)getWizard().getPage("platform");
		return page.getOS();
	}

	/**
	 * Reads the JVM chosen on the same "platform" page; compute passes it on along with the OS and
	 * class library.
	 */
	public String getJVMType() {
		PlatformOptionsPage page = (PlatformOptionsPage)getWizard().getPage("platform");
		return page.getJVM();
	}


}
