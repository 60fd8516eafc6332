/*
 * Builds the wizard page that holds the system bundles chosen for the build, shown sorted in a
 * checkbox table backed by selectedMap, which is keyed by bundle name. Add reloads the
 * repository's bundles for the class library from the "j9" page, filters them by the JVM and OS
 * from the "platform" page, and offers those not yet chosen in a SystemBundlesDialog. Remove drops
 * the checked rows. Compute merges the chosen bundles with those of the "custombundles" page and
 * runs dependency and conflict checks, adding or removing bundles as the user decides.
 * getPageProperties turns the final selection into properties.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogContentProvider;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogLabelProvider;
import com.ibm.eswe.builder.ui.dialogs.DependencyAndConflictDialog;
import com.ibm.eswe.builder.ui.dialogs.UnResolvedDepencyDialog;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SystemBundlesPage extends WizardPage {
	/**
	 * allBundles holds the candidate bundles by name, and notSelectedBundles holds the candidates
	 * not yet in selectedMap; both are rebuilt each time Add opens its dialog.
	 */
	Map allBundles = new TreeMap();
	Map notSelectedBundles = new TreeMap();
	/**
	 * Repository set by init(); the Add listener and the dialog's filter checkbox both read it, so
	 * createControl must run before either.
	 */
	IBundleRepository ibs;
	private final static String gSep = File.separator;
	/**
	 * The selected bundle map.
	 * key - bundle name
	 * value - IBundle object
	 */
	Map selectedMap = new TreeMap();
	/**
	 * Viewer over bdt whose input is always a sorted copy of selectedMap's values, set through
	 * setTableInput.
	 */
	private CheckboxTableViewer bdtv;
	private Table bdt;
	private IBundleRepository repository;


	/**
	 * Enabled only while at least one row is checked; every handler that changes checks or table
	 * input recomputes this.
	 */
	Button btnRemove;

	public SystemBundlesPage(String pageName) {
		super(pageName);
		this.setTitle(ESWEBuilderMessages.getString("SystemBundles.PageTitle")); //$NON-NLS-1$
		this.setDescription(ESWEBuilderMessages.getString("SystemBundles.PageDescription")); //$NON-NLS-1$
		repository = RepositorySingleton.getRepository();
	}

	public SystemBundlesPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		repository = RepositorySingleton.getRepository();
	}

	/**
	 * init() runs first and clears selectedMap, so the table starts empty each time the control is
	 * created.
	 */
	public void createControl(Composite parent) {
		init();
		Composite composite = WidgetFactory.createComposite(parent, 2, new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		String[] columnTitle = { ESWEBuilderMessages.getString("Common.Name"), ESWEBuilderMessages.getString("Common.Version"), ESWEBuilderMessages.getString("Common.SizeKB") }; //$NON-NLS-1$
		int[] columnWidth = { 250, 75, 75 };
		GridData gdt = new GridData(GridData.FILL_BOTH);
		gdt.horizontalSpan = 1;
		bdt = WidgetFactory.createTable(composite, SWT.CHECK | SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, columnTitle, columnWidth,
				gdt);
		bdt.setHeaderVisible(true);
		// Column index 2 is the size column from columnTitle, aligned right for numbers.
		TableColumn sizeColumn = bdt.getColumn(2);
		sizeColumn.setAlignment(SWT.RIGHT);
		bdtv = WidgetFactory.createCheckboxTableViewer(
				bdt, columnTitle, new BundlesDialogLabelProvider(),
				new BundlesDialogContentProvider(), ESWEUtils.sortBundles(selectedMap.values()));
		GridData gdp = new GridData(GridData.FILL_BOTH);
		Composite buttonPanel = WidgetFactory.createComposite(composite, 1, gdp);
		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd1.horizontalSpan =1;
		Button btnAdd = WidgetFactory.createButton(buttonPanel, ESWEBuilderMessages.getString("Common.AddButton")); //$NON-NLS-1$
		btnAdd.setLayoutData(gd1);
		btnAdd.addSelectionListener(new AddListener());
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd2.horizontalSpan =1;
		btnRemove = WidgetFactory.createButton(buttonPanel, ESWEBuilderMessages.getString("Common.RemoveButton")); //$NON-NLS-1$
		btnRemove.setLayoutData(gd2);
		// Starts disabled because the initial table has no checked rows.
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				doEvent();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				doEvent();
			}

			// Removes each checked bundle by name, rebuilds the table from what is left, then
			// reads the checked rows again so the button matches the new table.
			private void doEvent() {
				Object[] objs = bdtv.getCheckedElements();
				for(int i=0; i<objs.length; i++) {
					IBundle bundle = (IBundle)objs[i];
					selectedMap.remove(bundle.getName());
				}
				setTableInput(selectedMap.values());
				objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length>0);
			}

		});
		// Keeps the Remove button in step with single checkbox clicks.
		bdtv.addCheckStateListener(new ICheckStateListener(){
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object[] objs = bdtv.getCheckedElements();
				btnRemove.setEnabled(objs.length>0);
			}

		});

		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd3.horizontalSpan =1;
		Button btnSelectAll = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.SelectAllButton")); //$NON-NLS-1$
		btnSelectAll.setLayoutData(gd3);
		btnSelectAll.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				bdtv.setAllChecked(true);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				bdtv.setAllChecked(true);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
		});
		GridData gd4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd4.horizontalSpan =1;
		Button btnDeSelectAll = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.DeselectAllButton")); //$NON-NLS-1$
		btnDeSelectAll.setLayoutData(gd4);
		btnDeSelectAll.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				bdtv.setAllChecked(false);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				bdtv.setAllChecked(false);
				btnRemove.setEnabled(bdtv.getCheckedElements().length > 0);
			}
		});
		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd5.horizontalSpan =1;
		Button btnCompute = WidgetFactory.createButton(buttonPanel, ESWEBuilderMessages.getString("Common.ComputeButton")); //$NON-NLS-1$
		btnCompute.setLayoutData(gd5);
		btnCompute.addSelectionListener(new ComputeButtonListener());

		this.setControl(composite);
	}

	/**
	 * Returns the live values view of selectedMap in name order, not a copy, so later Add or
	 * Remove calls show through it.
	 */
	public Collection getSelectedSystemBundle() {
		return selectedMap.values();
	}

	/**
	 * Sorts before setting input so the table order does not rely on the map; refresh then redraws
	 * the rows.
	 */
	private void setTableInput(Collection c) {
		bdtv.setInput(ESWEUtils.sortBundles(c));
		bdtv.refresh();
	}

	private class AddListener implements SelectionListener {
		public void widgetSelected(SelectionEvent event) {
			doEvent();
		}
		public void widgetDefaultSelected(SelectionEvent event) {
			doEvent();
		}
		/**
		 * Reloads candidates on each open so changes on the j9 or platform pages since the last
		 * open take effect.
		 */
		private void doEvent() {
			List list = new ArrayList();
			String jcl = getJCL();
			allBundles.clear();
			allBundles.putAll(ibs.getSystemBundlesForJCLMap(jcl));
			// Narrows the map by JVM, class library and OS; the result replaces allBundles.
			allBundles = ESWEUtils.filterBundlesMap(getJVMType(), jcl, getOS(), allBundles);
			// Drops bundles already chosen, so the dialog lists only new choices.
			notSelectedBundles = removeSelectedMap(allBundles, selectedMap);
			list.addAll(ESWEUtils.sortBundles(notSelectedBundles.values()));
			Shell shell = getWizard().getContainer().getShell();
			SystemBundlesDialog dlg = new SystemBundlesDialog(
				SystemBundlesPage.this, shell, list,
				new BundlesDialogContentProvider(), new WorkbenchLabelProvider(),
				ESWEBuilderMessages.getString("SystemBundles.SystemBundlesDialogDescription")); //$NON-NLS-1$
			dlg.open();
			Object[] result = dlg.getSelectedItems();
			// A cancelled dialog leaves the result null, and an empty OK adds nothing; both leave
			// the page unchanged.
			if(result == null || result.length == 0) return;
			for (int i = 0; i < result.length; i++) {
				IBundle bundle = (IBundle)result[i];
				// Putting by name means a bundle with an existing name replaces the earlier entry
				// rather than adding a duplicate.
				selectedMap.put(bundle.getName(), bundle);
				notSelectedBundles.remove(bundle.getName());
			}
			setTableInput(selectedMap.values());
		}
	}

	/**
	 * Resets all three maps, then fills allBundles and notSelectedBundles with every system bundle
	 * for the current class library, unfiltered.
	 */
	private void init() {
		allBundles.clear();
		notSelectedBundles.clear();
		selectedMap.clear();
		ibs = RepositorySingleton.getRepository();
		String jcl = getJCL();
		allBundles.putAll(ibs.getSystemBundlesForJCLMap(jcl));
		notSelectedBundles.putAll(allBundles);
	}

	/**
	 * Needs a wizard page named "j9" of type J9PropertiesPage; any other type fails the cast.
	 */
	public String getJCL(){
		J9PropertiesPage  j9page = (J9PropertiesPage )getWizard().getPage("j9");
		return j9page.getClassLibrary();
	}

	/**
	 * getOS and getJVMType both read the page named "platform", which must be a
	 * PlatformOptionsPage.
	 */
	public String getOS(){
		PlatformOptionsPage  page = (PlatformOptionsPage)getWizard().getPage("platform");
		return page.getOS();
	}

	public String getJVMType(){
		PlatformOptionsPage  page = (PlatformOptionsPage)getWizard().getPage("platform");
		return page.getJVM();
	}

	/**
	 * Checks every row whose bundle is still selected; the table input itself is left as it is.
	 */
	public void refresh() {
		bdtv.setCheckedElements(getSelectedSystemBundle().toArray());
	}

	/**
	 * Checkbox list dialog with name, version and size columns, plus a checkbox that switches
	 * between filtered and all system bundles.
	 */
	static class SystemBundlesDialog extends ListSelectionDialog {
		CheckboxTableViewer tv;
		private Object[] selectedItems;
		private Collection input;
		Table bdt;
		final SystemBundlesPage page;

		SystemBundlesDialog(SystemBundlesPage page, Shell parentShell, Collection input,
			IStructuredContentProvider contentProvider, ILabelProvider labelProvider,
			String message) {
			super(parentShell, input, contentProvider, labelProvider, message);
			this.page = page;
			this.setTitle(ESWEBuilderMessages.getString("SystemBundles.SystemBundles")); //$NON-NLS-1$
			int style = getShellStyle();
			setShellStyle(style | SWT.RESIZE);
			this.input = input;
		}

		/**
		 * Uses tv, which is set only once createDialogArea has run, so this must not be called
		 * before the dialog is open.
		 */
		public void setInput(Collection c){
			tv.setInput(c);
		}

		public Object[] getSelectedItems() {
			return selectedItems;
		}

		protected void okPressed() {
			// The checked rows are captured only on OK; cancelling leaves selectedItems null.
			selectedItems = this.getViewer().getCheckedElements();
			super.okPressed();
		}

		/**
		 * The base class builds the viewer and table; this adds the three columns and then builds
		 * another checkbox viewer on that same table with the sorted candidate list as input.
		 */
		protected Control createDialogArea(Composite parent) {
			Control composite = super.createDialogArea(parent);
			String[] columnTitles = new String[] {
				ESWEBuilderMessages.getString("Common.Name"), ESWEBuilderMessages.getString("Common.Version"), ESWEBuilderMessages.getString("Common.SizeKB") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			};
			int[] columnWidth = new int[] {
				180, 60, 60
			};
			tv = this.getViewer();
			bdt = tv.getTable();
			bdt.setHeaderVisible(true);

			bdt.setSelection(0);
			for (int i = 0; i < columnTitles.length; i++) {
				TableColumn tableColumn = new TableColumn(bdt, SWT.NONE);
				tableColumn.setWidth(columnWidth[i]);
				tableColumn.setText(columnTitles[i]);
				// The size column is found by comparing its title with the same message text used
				// to build the titles.
				if(columnTitles[i].equals(ESWEBuilderMessages.getString("Common.SizeKB"))) {
					tableColumn.setAlignment(SWT.RIGHT);
				}
			}

			tv = WidgetFactory.createCheckboxTableViewer(bdt, columnTitles, new BundlesDialogLabelProvider(), new BundlesDialogContentProvider(), input);
			bdt.setVisible(true);

			// The checkbox is stored on the owning page, so the page's Add flow and this listener
			// share it.
			page.btnShow = WidgetFactory.createButton(parent, ESWEBuilderMessages.getString("SystemBundles.ShowOnlySupportedBundles"), SWT.CHECK); //$NON-NLS-1$
			page.btnShow.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			// Starts checked, matching the filtered list that the Add listener passes in as input.
			page.btnShow.setSelection(true);
			page.btnShow.addSelectionListener(new SelectionListener(){

				public void widgetSelected(SelectionEvent e) {
					doEvent();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					doEvent();
				}
				// Checked: reload bundles for the class library and apply the JVM, class library
				// and OS filter. Unchecked: load every system bundle with no filter. Both paths
				// remove the chosen bundles before showing the list.
				private void doEvent() {
					if( page.btnShow.getSelection() ){
						String jcl = page.getJCL();
						page.allBundles.clear();
						page.allBundles.putAll(page.ibs.getSystemBundlesForJCLMap(jcl));
						page.allBundles =  ESWEUtils.filterBundlesMap(page.getJVMType(), jcl,
							page.getOS(), page.allBundles);
						page.notSelectedBundles = page.removeSelectedMap(page.allBundles, page.selectedMap);
						tv.setInput(ESWEUtils.sortBundles(page.notSelectedBundles.values()));
					} else {
						page.allBundles.clear();
						page.allBundles.putAll(page.ibs.getAllSystemBundleMap());
						page.notSelectedBundles = page.removeSelectedMap(page.allBundles, page.selectedMap);
						tv.setInput(ESWEUtils.sortBundles(page.notSelectedBundles.values()));
					}
				}
			});
			return composite;
		}

	}

	/**
	 * Removes each selectedMap key from allMap itself and returns that same map, so the caller's
	 * map is changed too. For example, all {a,b,c} with selected {b} leaves {a,c} in both.
	 */
	final Map removeSelectedMap(Map allMap, Map selectedMap){
		Map returnMap = allMap;
		Iterator iter = selectedMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			returnMap.remove(key);
		}
		return returnMap;
	}

	Button btnShow;
	/**
	 * Moves each bundle by name from notSelectedBundles into selectedMap, then redraws the table.
	 */
	public void addSystemBundles(Collection bundles) {
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			IBundle bundle = (IBundle)it.next();
			selectedMap.put(bundle.getName(),bundle);
			notSelectedBundles.remove(bundle.getName());
		}
		setTableInput(selectedMap.values());
	}

	/**
	 * Reverse of addSystemBundles: moves each bundle back to notSelectedBundles and redraws the
	 * table.
	 */
	public void removeSystemBundles(Collection bundles) {
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			IBundle bundle = (IBundle)it.next();
			notSelectedBundles.put(bundle.getName(),bundle);
			selectedMap.remove(bundle.getName());
		}
		setTableInput(selectedMap.values());
	}

	/**
	 * The compute button listener to compute dependency an conflict.
	 */
	private class ComputeButtonListener implements SelectionListener {
		public void widgetSelected(SelectionEvent event) {
			compute();
		}

		public void widgetDefaultSelected(SelectionEvent event) {
			compute();
		}

		/**
		 * Runs three stages: dependency resolution, then conflict resolution, then a final report.
		 * Each stage rechecks the chosen system bundles together with the current custom bundles.
		 */
		private void compute() {
			ArrayList allBundles = new ArrayList(selectedMap.values());
            Collection customBundles;
            customBundles = getCustomBundles();
            allBundles.addAll(customBundles);
			DependencyAndConflictChecker newChecker = new DependencyAndConflictChecker(allBundles);
			Collection newDpc = newChecker.checkDependency();
			String jvmType = getJVMType();
			String jcl = getJCL();
			String os = getOS();
			// The dependency stage runs only when the first check finds missing dependencies.
			if ((null != newDpc) && (0 != newDpc.size())) {
				int rc = 0;
				do {
					// Drops issues tied to custom bundles; if none remain, the loop ends and
					// conflict checking starts.
					newDpc = ESWEUtils.filterCustomBundles(newDpc);
					if (newDpc.size() == 0) break;
					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(getWizard().getContainer().getShell(),
						null,
						new BundleIssueTableContentProvider(),
						new WorkbenchLabelProvider(),
						ESWEBuilderMessages.getString("Compute.DependenciesDescription"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("Compute.DependenciesTitle"), //$NON-NLS-1$
						newDpc,
						DependencyAndConflictDialog.TYPE_DEPENDENCY,
						jvmType,
						jcl,
						os
						);
					rc = dlg.open();
					// Cancel leaves compute at once and skips the conflict stage and the final
					// report; bundles added in earlier rounds stay selected.
					if(rc == Window.CANCEL) {
						return;
					} else {
						// Ignore moves on to conflicts and leaves the remaining dependencies
						// unresolved.
						if(rc == DependencyAndConflictDialog.ID_BUTTON_IGNORE){
							break;
						} else {
							Object[] objs = dlg.getSelectedItems();
							Set selected = new HashSet();
							// Only IBundle items among the dialog's selection are added as system
							// bundles; a fresh check then decides whether another round is needed.
							for (int i = 0; i < objs.length;i++ ) if (objs[i] instanceof IBundle) selected.add((IBundle)objs[i]);
							addSystemBundles(selected);

							ArrayList all = new ArrayList(selectedMap.values());
							customBundles = getCustomBundles();
							all.addAll(customBundles);
							DependencyAndConflictChecker ck = new DependencyAndConflictChecker(all);
							newDpc = ck.checkDependency();
						}
					}
				} while ((DependencyAndConflictDialog.ID_BUTTON_RESOLVE == rc) && (null != newDpc) && (0 != newDpc.size()));
			}
			ArrayList conflicts;
			// Starts at -1 so that, with no conflicts, the loop condition fails after one pass and
			// no dialog opens.
			int rc = -1;
			do {
				ArrayList all = new ArrayList(selectedMap.values());
	            customBundles = getCustomBundles();
	            all.addAll(customBundles);
				DependencyAndConflictChecker ck = new DependencyAndConflictChecker(all);
				conflicts = ck.checkConflict();
				// Each conflict set gets its own dialog. Resolve removes the items the user left
				// unchecked and breaks out to recheck all conflicts, because removing bundles can
				// change the other sets.
				for(int i = 0; i < conflicts.size(); i++)
				{
					Collection conflict = (Set)conflicts.get(i);
					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(getWizard().getContainer().getShell(),
						null,
						new BundleIssueTableContentProvider(),
						new WorkbenchLabelProvider(),
						ESWEBuilderMessages.getString("Compute.ConflictsDescription"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("Compute.ConflictsTitle"), //$NON-NLS-1$
						conflict,
						DependencyAndConflictDialog.TYPE_CONFLICT,
						jvmType,
						jcl,
						os
						);
					rc = dlg.open();
					// Cancel ends compute without the final report.
					if(rc == Window.CANCEL) {
						return;
					} else {
						if(rc == DependencyAndConflictDialog.ID_BUTTON_RESOLVE){
							Collection unselected = dlg.getUnselectedItems();
							removeBundles(unselected);
							break;
						}
					}
				}
			} while ((DependencyAndConflictDialog.ID_BUTTON_RESOLVE == rc) && (null != conflicts) && (0 != conflicts.size()));

			ArrayList all = new ArrayList(selectedMap.values());
            customBundles = getCustomBundles();
            all.addAll(customBundles);
			DependencyAndConflictChecker ck = new DependencyAndConflictChecker(all);
			// A fresh check after both stages decides between a warning listing what remains and
			// an all-resolved message.
			Hashtable unresolvedDependency = ck.getUnresolvedBundles();
			ArrayList unresolvedConflicts = ck.checkConflict();
			if((null != unresolvedDependency && 0 != unresolvedDependency.size()) || 0 !=unresolvedConflicts.size()) {
				String[] buttonlabels = {
					ESWEBuilderMessages.getString("Common.OKButton") //$NON-NLS-1$
				};
				StringBuffer messg = ESWEUtils.getUnresolvedDepsAndConflictsText(unresolvedDependency, unresolvedConflicts);
				UnResolvedDepencyDialog dia = new UnResolvedDepencyDialog(
					getWizard().getContainer().getShell(),
					ESWEBuilderMessages.getString("Compute.UnresolvedTitle"), //$NON-NLS-1$
					null, messg.toString(),
					MessageDialog.WARNING, buttonlabels, 0);
				dia.open();
			} else {
				MessageDialog.openInformation(getWizard().getContainer().getShell(),
					ESWEBuilderMessages.getString("Compute.ResolvedTitle"), //$NON-NLS-1$
					ESWEBuilderMessages.getString("Compute.ResolvedDescription")); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Remove bundles with both system and custom.
	 * @param bundles
	 */
	private void removeBundles(Collection bundles) {
		// Splits bundles by isSystemBundle: custom ones go to the "custombundles" page, if
		// present, and system ones to removeSystemBundles.
		if(null == bundles) return;
		CustomBundlesPage customBundlesPage = (CustomBundlesPage)getWizard().getPage("custombundles");
		Collection systembundles = new ArrayList();
		Collection custombundles = new ArrayList();
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			IBundle bd = (IBundle)it.next();
			if(bd.isSystemBundle()) {
				systembundles.add(bd);
			} else {
				custombundles.add(bd);
			}
		}
		if(null !=customBundlesPage) customBundlesPage.removeCustomBundles(custombundles);
		removeSystemBundles(systembundles);
	}

	/**
	 * Requires a "custombundles" page of type CustomBundlesPage.
	 */
	private Collection getCustomBundles() {
    	CustomBundlesPage customBundlesPage = (CustomBundlesPage)getWizard().getPage("custombundles");
    	 return customBundlesPage.getCustomBundles();
	}

	/**
	 * Joins chosen bundle file names with ";" in name order, for example a.jar and b.jar give
	 * "a.jar;b.jar". A bundle flagged both ESWE and SMF appears in both lists, and a list with no
	 * bundles becomes an empty string.
	 */
	public Properties getPageProperties(){
		Properties prop = new Properties();
		StringBuffer strESWE = new StringBuffer();
		StringBuffer strSMF = new StringBuffer();
		Iterator it = selectedMap.values().iterator();
		while (it.hasNext()) {
			IBundle bundle = (IBundle)it.next();
			if(bundle.isEsweBundle()) {
				if(strESWE.length() > 0) strESWE.append(";"); //$NON-NLS-1$
				strESWE.append(bundle.getFileName());
			}
			if(bundle.isSmfBundle()) {
				if(strSMF.length() > 0) strSMF.append(";"); //$NON-NLS-1$
				strSMF.append(bundle.getFileName());
			}
		}
		prop.setProperty("system.eswe.bundles",strESWE.toString()); //$NON-NLS-1$
		prop.setProperty("system.smf.bundles",strSMF.toString()); //$NON-NLS-1$
		return prop;
	}
}
