/*
 * Implements an editor form section that lets the user keep a list of custom bundle files, shown
 * in a checkbox table. The Add button runs an AddBundlesOperation on files picked in a file
 * dialog, and the Remove button drops the checked rows. Both update three things together:
 * selectedMap, selectedBundleFiles and the shared repository ibs. Compute joins these bundles with
 * the system bundles section of the parent editor and runs repeated dependency and conflict passes
 * through dialogs. Saved state moves through the "custom.bundles" property: init reads it from the
 * editor's properties, and saveSectionProps writes it back into sectionProps.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;
import com.ibm.eswe.builder.exception.BuilderException;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.actions.AddBundlesOperation;
import com.ibm.eswe.builder.ui.dialogs.BundleIssueTableContentProvider;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogContentProvider;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogLabelProvider;
import com.ibm.eswe.builder.ui.dialogs.DependencyAndConflictDialog;
import com.ibm.eswe.builder.ui.dialogs.UnResolvedDepencyDialog;
import com.ibm.eswe.builder.ui.editor.ESWEPropertiesEditor;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.AddSystemBundleForm;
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
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * Provide UI to add custom bundles
 */

public class AddCustomizeBundleFormSection extends FormSection {

	/**
	 * Bundles shown in the table, keyed by bundle name. Because put replaces, two files whose
	 * bundles share a name leave only one entry, and the TreeMap iterates in name order.
	 */
	private Map selectedMap = new TreeMap();

	/**
	 * Full paths of the loaded bundle files. Removal rebuilds each key as file path plus separator
	 * plus file name, so entries are added and removed by that form.
	 */
	private Set selectedBundleFiles = new TreeSet();

	private String smf_dir;

	private String eswe_dir;

	private static final String gSep = File.separator;

	private static final String[] FILE_EXTENSION = { "*.*" };

	/**
	 * Editor-wide properties taken from the form. They are read for "custom.bundles" at init and
	 * for the device OS, JCL and JVM type used by the compute dialogs.
	 */
	private Properties esweProps;

	private static final String CUSTOM_BUNDLE_DIR = "custom/bundles";
	
	/**
	 * Output properties for this section, refilled by saveSectionProps with the "custom.bundles"
	 * entry.
	 */
	private Properties sectionProps = new Properties();
	private AbstractEditorForm  form;
	private IFile esweFile;
	/**
	 * get the customize bundles, <key, bundle>
	 */
	public Collection getCustomBundles() {
		return selectedMap.values();
	}

	/**
	 * each location is formatted as: file path + separator + file name
	 */
	public Collection getBundlesLocation() {
		// The TreeSet returns locations in sorted order and collapses identical paths into one.
		Collection c = new TreeSet();
		Iterator iter = selectedMap.values().iterator();
		while (iter.hasNext()) {
			IBundle bundle = (IBundle) iter.next();
			
			String filepath = bundle.getFilePath() + gSep + bundle.getFileName();
			c.add(filepath);
		}
		return c;
	}

	/**
	 * Shared bundle repository, set in init. Removals here call removeBundleByName so the
	 * repository stays in step with selectedMap.
	 */
	private IBundleRepository ibs;

	private CheckboxTableViewer bdtv;

	private Table bdt;

	private Button btnRemove;

	/**
	 * Must run only after createClient has built bdtv, since it sets the viewer's input directly.
	 */
	private void setTableInput(Collection c) {
		// Order bundles in this section
		bdtv.setInput(ESWEUtils.sortBundles(c));
		bdtv.refresh();

	}

	/**
	 * Handles the Add button. It picks files, runs the add operation, reports warnings and errors,
	 * then refreshes the table and section properties.
	 */
	private final class AddButtonListener implements SelectionListener {
		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {

			doEvent();

		}

		public void widgetDefaultSelected(SelectionEvent e) {

			doEvent();
		}

		private void doEvent() {
			Shell shell = form.getControl().getShell();
			FileDialog dlg = new FileDialog(shell, SWT.MULTI);
			dlg.setFilterExtensions(FILE_EXTENSION);
			dlg.open();
			// The method returns without changes when the dialog yields no file name or no
			// selected files, such as when it is cancelled.
			if (dlg.getFileName() == null || dlg.getFileName().length() == 0
					|| dlg.getFileNames().length == 0)
				return;
			String dir = dlg.getFilterPath();
			String[] filenames = dlg.getFileNames();
			
			// This step will import the selected device bundles, to the selectedMap
			AddBundlesOperation abop = new AddBundlesOperation(dir, filenames,
					selectedMap, selectedBundleFiles, ibs);
			// The operation runs forked and cancelable under a progress dialog. Afterwards its
			// error collection is read as strings naming the rejected files.
			try {
				new ProgressMonitorDialog(shell).run(true, true, abop);
				Collection errorBundles = abop.getErrors();
				// display warning message: indicate the system bundle is also added
				if (abop.includeSystemBundle()) {
					MessageDialog.openWarning(shell, 
							ESWEBuilderMessages.getString("Error.Warning"),
							ESWEBuilderMessages.getString("Error.AddCustomizeBundle"));
				}
				
				// display error message: indicating some selected bundles will be ignored
				if (null == errorBundles || 0 == errorBundles.size()) {
					// no error;
				} else {
					// Joins the error names with ";" and adds a line break after every third. For
					// example, errors a, b, c, d give "a;b;c;\nd;".
					StringBuffer strbuf = new StringBuffer();
					int i = 0;
					Iterator it = errorBundles.iterator();
					while (it.hasNext()) {
						strbuf.append((String) it.next());
						strbuf.append(";");
						if (2 == (i % 3)) {
							strbuf.append("\n");
						}
						i++;
					}
					MessageDialog.openError(shell, 
							ESWEBuilderMessages.getString("Error.Error"),
							ESWEBuilderMessages.getString("Error.InvalidBundleFile", strbuf.toString()));
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			// This step and the two after it run even when the operation threw, so the table and
			// sectionProps always reflect whatever selectedMap holds now.
			form.fireSave(filenames.length>0);
			setTableInput(selectedMap.values());
			saveSectionProps();
		}

	}

	/**
	 * Handles the Compute button. It runs a dependency pass, then a conflict pass, then a final
	 * report, over the union of custom bundles and system bundles.
	 */
	private class ComputeButtonListener implements SelectionListener {

		public ComputeButtonListener() {
		}

		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {

			compute();
		}

		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {

			compute();
		}

		private void compute() {
			// The check set is rebuilt from both sections each time, because resolving one issue
			// changes what the other sections hold.
			ArrayList allBundles = new ArrayList(selectedMap.values());
			allBundles.addAll(getSystemBundles());
			DependencyAndConflictChecker newChecker = new DependencyAndConflictChecker(
					allBundles);
			Collection newDpc;
			// compute dependency
			newDpc = newChecker.checkDependency();
			String jvmType = getJVMType();
			String os = getOS();
			String jcl = getJCL();
			if (null != newDpc && 0 != newDpc.size()) {
				int rc = 0; 
				// Repeats only while the user chooses Resolve and dependencies remain. Cancel
				// leaves compute entirely, and Ignore skips to the conflict pass.
				do {
					// Add filter in order to not show custom bundle dependencies
					newDpc = ESWEUtils.filterCustomBundles(newDpc);
					// If all remaining dependencies belong to custom bundles, no dialog is shown
					// and the conflict pass starts.
					if(newDpc.size() == 0) //no more dependencies to display
						break;
					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(
							form.getControl().getShell(), null,
							new BundleIssueTableContentProvider(),
							new WorkbenchLabelProvider(), ESWEBuilderMessages
									.getString("Compute.DependenciesDescription"),
							ESWEBuilderMessages
									.getString("Compute.DependenciesTitle"),
							newDpc, DependencyAndConflictDialog.TYPE_DEPENDENCY,
							jvmType, jcl, os);
					rc = dlg.open();
					if (Window.CANCEL == rc) {
						return;
					} else if (DependencyAndConflictDialog.ID_BUTTON_IGNORE == rc) {
						break;
					} else {
						// insert the selected bundles into the system bundles section
						Object[] objs = dlg.getSelectedItems();
						Set selected = new HashSet();
						for (int i = 0; i < objs.length; i++) {
							if (objs[i] instanceof IBundle) {
								selected.add((IBundle) objs[i]);
							}
						}

						addSystemBundles(selected);
						// recompute dependencies, and judge whether need to display the
						// dependency dialog again
						ArrayList all = new ArrayList(selectedMap.values());
						all.addAll(getSystemBundles());
						DependencyAndConflictChecker ck = new DependencyAndConflictChecker(
								all);
						newDpc = ck.checkDependency();
					}
				} while (DependencyAndConflictDialog.ID_BUTTON_RESOLVE == rc && (null != newDpc && 0 != newDpc.size()));
			}

			// compute conflict
			ArrayList conflicts;
			// Starting at -1 means that when no conflicts exist, the loop condition fails and it
			// runs once.
			int rc = -1;
			// Each round rebuilds the checker and shows conflicts one at a time. Resolve removes
			// the bundles the user left unselected and breaks out to recheck everything, because
			// one removal can change the other conflicts. Any other non-cancel answer moves on to
			// the next conflict. The loop ends when the last answer was not Resolve.
			do
			{
				ArrayList all = new ArrayList(selectedMap.values());
				all.addAll(getSystemBundles());
				DependencyAndConflictChecker ck = new DependencyAndConflictChecker(
						all);
				conflicts = ck.checkConflict();
				// there may be many conflicts, and display them one by one.
				
				// force the user to resolve the first conflict one by one.
				for (int i = 0; i < conflicts.size(); i++) {
					Collection conflict = (Set)conflicts.get(i);
					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(
						form.getControl().getShell(), null,
						new BundleIssueTableContentProvider(),
						new WorkbenchLabelProvider(), ESWEBuilderMessages
								.getString("Compute.ConflictsDescription"),
						ESWEBuilderMessages
								.getString("Compute.ConflictsTitle"), conflict,
						DependencyAndConflictDialog.TYPE_CONFLICT, jvmType, jcl,
						os);
				
					rc = dlg.open();
					if (rc == Window.CANCEL) {
						return;
					} else if(rc == DependencyAndConflictDialog.ID_BUTTON_RESOLVE) {
						Collection unselected = dlg.getUnselectedItems();
						removeBundles(unselected);
						break;
					}
				}
			}while(DependencyAndConflictDialog.ID_BUTTON_RESOLVE == rc && null != conflicts && 0 != conflicts.size());

			// check again for what is still unresolved
			ArrayList all = new ArrayList(selectedMap.values());
			all.addAll(getSystemBundles());
			DependencyAndConflictChecker ck = new DependencyAndConflictChecker(
					all);
			
			// display unresolved bundles
			Hashtable unresolvedDependency = ck.getUnresolvedBundles();
			ArrayList unresolvedConflicts = ck.checkConflict();
			
			if ((null != unresolvedDependency && 0 != unresolvedDependency
					.size()) || (0 != unresolvedConflicts.size())) {
				String[] buttonlabels = new String[1];
				buttonlabels[0] = ESWEBuilderMessages
						.getString("Common.OKButton");
				StringBuffer messg = ESWEUtils.getUnresolvedDepsAndConflictsText(unresolvedDependency, unresolvedConflicts);
				
				UnResolvedDepencyDialog dia = new UnResolvedDepencyDialog(
						form.getControl().getShell(),
						ESWEBuilderMessages.getString("Compute.UnresolvedTitle"), 
						null, messg.toString(), MessageDialog.WARNING, buttonlabels, 0);
				dia.open();

			} else {
				// when everything is ok, display this message dialog
				MessageDialog
						.openInformation(form.getControl().getShell(), ESWEBuilderMessages
										.getString("Compute.ResolvedTitle"),
								ESWEBuilderMessages
										.getString("Compute.ResolvedDescription"));
			}
		}
	}

	/**
	 * Takes the editor file and properties from the form at construction, because init needs both
	 * when createClient runs.
	 */
	public AddCustomizeBundleFormSection(AbstractEditorForm form, String header,
			String description) {	
		setHeaderText(header);
		setDescription(description);
		this.form = form;
		esweFile = form.getEsweFile();
		esweProps = form.getEsweProps();
	}
	
	/**
	 * Builds a two-column layout with the table on the left and a one-column button panel on the
	 * right. init is called last, so the viewer exists before saved bundles are loaded into it.
	 */
	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		// create main table
		Composite composite = WidgetFactory.createComposite(parent, 2,
				new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		composite.setBackground(composite.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		String[] columnTitle = { ESWEBuilderMessages.getString("Common.Name"),
				ESWEBuilderMessages.getString("Common.Version"),
				ESWEBuilderMessages.getString("Common.SizeKB") };
		int[] columnWidth = { 250, 75, 75 };
		GridData gdt = new GridData(GridData.FILL_BOTH);
		gdt.horizontalSpan = 1;
		gdt.heightHint = 300;
		
		bdt = WidgetFactory.createTable(composite, SWT.CHECK | SWT.MULTI | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL, columnTitle, columnWidth, gdt);
		bdt.setHeaderVisible(true);
		// The third column holds size in KB and is right-aligned.
		TableColumn sizeColumn = bdt.getColumn(2);
		sizeColumn.setAlignment(SWT.RIGHT);
		// create view and set select listener
		bdtv = WidgetFactory.createCheckboxTableViewer(bdt, columnTitle, new BundlesDialogLabelProvider(),
				new BundlesDialogContentProvider(), null);
		//Create button panel
		Composite buttonPanel = factory.createComposite(composite);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		buttonPanel.setLayout(layout);
		GridData gdp = new GridData(GridData.FILL_BOTH);
		//Create button add

		buttonPanel.setLayoutData(gdp);
		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd1.horizontalSpan = 1;
		gd1.widthHint = 140;
		Button btnAdd = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.AddButton"));
		btnAdd.setLayoutData(gd1);

		btnAdd.addSelectionListener(new AddButtonListener());

		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd2.horizontalSpan = 1;
		btnRemove = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.RemoveButton"));
		btnRemove.setLayoutData(gd2);
		// Remove stays disabled until a row is checked. Every handler that changes the checked
		// rows recomputes its enabled state from bdtv.getCheckedElements().
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionListener() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent event) {
				doEvent();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				doEvent();
			}

			// Removes each checked bundle from the map, the repository and the file set. It marks
			// the form dirty only when something was checked, then recomputes Remove's state from
			// the refreshed table.
			private void doEvent() {

				Object[] objs = bdtv.getCheckedElements();
				for (int i = 0; i < objs.length; i++) {
					IBundle bundle = (IBundle) objs[i];
					selectedMap.remove(bundle.getName());
					ibs.removeBundleByName(bundle.getName());
					
					String filepath = bundle.getFilePath() + gSep + bundle.getFileName();
					selectedBundleFiles.remove(filepath);
				}
				form.fireSave(objs.length>0);
				setTableInput(selectedMap.values());
				objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
		});
		bdtv.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
			
		});
		//Create button select all
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd3.horizontalSpan = 1;
		Button btnSelectAll = WidgetFactory.createButton(buttonPanel,
			ESWEBuilderMessages.getString("Common.SelectAllButton"));
		btnSelectAll.setLayoutData(gd3);
		btnSelectAll.addSelectionListener(new SelectionListener() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent event) {
				bdtv.setAllChecked(true);
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				bdtv.setAllChecked(true);
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
		});	
		//Create button deselect all
		GridData gd4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd4.horizontalSpan = 1;
		Button btnDeSelectAll = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.DeselectAllButton"));
		btnDeSelectAll.setLayoutData(gd4);		

		btnDeSelectAll.addSelectionListener(new SelectionListener() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent event) {
				bdtv.setAllChecked(false);
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				bdtv.setAllChecked(false);
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length > 0);
			}
			
		});

		//Create button Compute 

		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd5.horizontalSpan = 1;

		Button btnCompute = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.ComputeButton"));
		btnCompute.setLayoutData(gd5);
		btnCompute.addSelectionListener(new ComputeButtonListener());
		init();
		return composite;
	}

	/**
	 * Loads saved custom bundles by splitting "custom.bundles" on ";" and looking up each name
	 * under custom/bundles in the editor file's project. Files that do not exist, or that the
	 * repository returns as null, are skipped. A BuilderException is printed and the next name is
	 * tried.
	 */
	private void init() {
		selectedMap.clear();
		ibs = RepositorySingleton.getRepository();

		String customBundles = esweProps.getProperty("custom.bundles", "");
		StringTokenizer st = new StringTokenizer(customBundles, ";");
		while (st.hasMoreTokens()) {
			String item = st.nextToken();
			
			String filepath = CUSTOM_BUNDLE_DIR +	gSep + item;
			filepath.replace('/', gSep.charAt(0));
			filepath.replace('\\', gSep.charAt(0));
			IFile file = esweFile.getProject().getFile(filepath);
			if (!file.exists())
				continue;
			try {
				IBundle bundle = ibs.addBundle(file.getLocation().toOSString());
				if (bundle == null)
					continue;
				selectedMap.put(bundle.getName(), bundle);
				selectedBundleFiles.add(file.getLocation().toOSString());
			} catch (BuilderException e) {
				e.printStackTrace();
			}
		}
		setTableInput(selectedMap.values());
		
	}
	
	/**
	 * Refreshes sectionProps from the current table contents before returning it.
	 */
	public Properties getSectionProps()
	{
		saveSectionProps();
		return sectionProps;
	}
	
	/**
	 * Writes bundle file names joined by ";" in bundle-name order. For example, bundles whose
	 * files are a.jar and b.jar give "a.jar;b.jar", which init can read back from custom/bundles.
	 */
	private void saveSectionProps()
	{
		Iterator iter = selectedMap.values().iterator();
		StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
		while (iter.hasNext())
		{
			IBundle bundle = (IBundle)iter.next();
			if(bundle==null)
				continue;
			sb.append(bundle.getFileName());
			if(iter.hasNext())
				sb.append(";"); //$NON-NLS-1$
		}
		sectionProps.put("custom.bundles", sb.toString()); //$NON-NLS-1$
	}
	

	/**
	 * Finds the system bundles section through the parent editor and adds the bundles there when
	 * it exists. The form is marked for saving in either case.
	 */
	private void addSystemBundles(Set s) {
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) form.getEditor().getParentEditor();
		AddSystemBundleSection  systemBundleSection = ((AddSystemBundleForm)editor.getSystemBundlesEditor().getForm()).getSystemBundlesSection();
		if(null != systemBundleSection)
		{
			systemBundleSection.addSystemBundles(s);
		}
		// mark the form for saving
		form.fireSave(true);
	}
	
	/**
	 * Sends bundles flagged by isSystemBundle to the system bundles section and removes the rest
	 * from this section. A null collection does nothing.
	 */
	private void removeBundles(Collection bundles)
	{
		if(null == bundles)
			return;
		// Separate system bundles and custom bundles
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) form.getEditor().getParentEditor();
		AddSystemBundleSection  systemBundleSection = ((AddSystemBundleForm)editor.getSystemBundlesEditor().getForm()).getSystemBundlesSection();
		
		Collection systembundles = new ArrayList();
		Collection custombundles = new ArrayList();
		Iterator it = bundles.iterator();
		while(it.hasNext())
		{
			IBundle bd = (IBundle) it.next();
			if(bd.isSystemBundle())
				systembundles.add(bd);
			else
				custombundles.add(bd);
		}
		if(null != systemBundleSection)
		{
			systemBundleSection.removeSystemBundles(systembundles);
		}
		removeCustomBundles(custombundles);
	}
	
	/**
	 * Removes bundles the same way as the Remove button, but by the given collection instead of
	 * the checked rows. It then refreshes the table and Remove's enabled state without marking the
	 * form for saving.
	 */
	public void removeCustomBundles(Collection custombundles)
	{
		Iterator it = custombundles.iterator();
		while(it.hasNext())
		{
			IBundle bd = (IBundle) it.next();
			selectedMap.remove(bd.getName());
			ibs.removeBundleByName(bd.getName());
			
			String filepath = bd.getFilePath() + gSep + bd.getFileName();
			selectedBundleFiles.remove(filepath);				
		}		
		setTableInput(selectedMap.values());
		Object[] objs = bdtv.getCheckedElements();
		btnRemove.setEnabled(objs.length > 0);	
	}
	private void removeSystemBundles(Collection s) {
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) form.getEditor().getParentEditor();
		AddSystemBundleSection  systemBundleSection = ((AddSystemBundleForm)editor.getSystemBundlesEditor().getForm()).getSystemBundlesSection();
		if(null != systemBundleSection)
		{
			systemBundleSection.removeSystemBundles(s);
		}
		// mark the form for saving
		form.fireSave(true);
	}
	
	/**
	 * Reads the current selection of the system bundles section, reached through the parent
	 * editor's system bundles form.
	 */
	private Collection getSystemBundles() {
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) form.getEditor().getParentEditor();
		AddSystemBundleSection  systemBundleSection = ((AddSystemBundleForm)editor.getSystemBundlesEditor().getForm()).getSystemBundlesSection();
		return systemBundleSection.getSelectedSystemBundle();
		
	}
	

	
	private String getOS()
	{
		// Returns an empty string when "device.os" is not set.
		return esweProps.getProperty("device.os", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private String getJCL() 
	{
		// Falls back to the localized Foundation label when "j9.jcl" is not set.
		return esweProps.getProperty("j9.jcl", ESWEBuilderMessages.getString("J9Options.Foundation")); //$NON-NLS-1$	//$NON-NLS-2$
	}
	
	private String getJVMType()
	{
		// Falls back to the localized J9 label when "jvm.type" is not set.
		return esweProps.getProperty("jvm.type", ESWEBuilderMessages.getString("PlatformOptions.J9")); //$NON-NLS-1$	//$NON-NLS-2$
	}
}
