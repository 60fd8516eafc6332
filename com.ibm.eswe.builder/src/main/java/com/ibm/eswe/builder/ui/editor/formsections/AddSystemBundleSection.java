/*
 * Shows the system bundles chosen for a configuration in a checkbox table, with buttons to add,
 * remove, check or uncheck all rows, and compute. init() reads two semicolon-separated file-name
 * lists from the read-only editor properties, resolves each through the repository singleton and
 * keys the results by bundle name in selectedMap. The add dialog offers the repository's bundles
 * for the current JCL minus those already chosen, and edits are written back into sectionProps and
 * signalled with form.fireSave. Compute gathers the chosen bundles plus the sibling custom-bundle
 * section's bundles and runs dependency rounds, then conflict rounds, then a final report.
 * createClient must run first, because it builds the viewer and calls init, which sets the
 * repository field.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.dialogs.BundleIssueTableContentProvider;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogContentProvider;
import com.ibm.eswe.builder.ui.dialogs.BundlesDialogLabelProvider;
import com.ibm.eswe.builder.ui.dialogs.DependencyAndConflictDialog;
import com.ibm.eswe.builder.ui.dialogs.UnResolvedDepencyDialog;
import com.ibm.eswe.builder.ui.editor.ESWEPropertiesEditor;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.AddCustomizeBundleForm;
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
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

public class AddSystemBundleSection extends FormSection {
	/**
	 * Keyed by bundle name, so removeSelectedMap can strip chosen bundles by key; the add handler
	 * and the dialog toggle replace this reference with the map returned by
	 * ESWEUtils.filterBundlesMap.
	 */
	Map allBundles = new TreeMap(); // all bundles for selected JCL level
	/**
	 * After removeSelectedMap runs, this refers to the same map object as allBundles, so a removal
	 * through either name changes both.
	 */
	Map notSelectedBundles = new TreeMap();
	/**
	 * Assigned only in init(), so it stays null until createClient has run.
	 */
	IBundleRepository ibs;
	private final static String gSep = File.separator;
	// selected system bundles
	Map selectedMap = new TreeMap();
	private CheckboxTableViewer bdtv;
	private Table bdt;
	/**
	 * Only these keys are read: j9.jcl, device.os, jvm.type, system.eswe.bundles and
	 * system.smf.bundles.
	 */
	Properties esweProps; // access to it is read only
	/**
	 * Holds this section's output under the same two bundle-list keys as esweProps; it is rebuilt
	 * from selectedMap by saveSectionProps.
	 */
	private Properties sectionProps = new Properties();
	private AbstractEditorForm form;
	private Button btnRemove;

	public AddSystemBundleSection(AbstractEditorForm form, String header,
			String description) {
		super();
		setHeaderText(header);
		setDescription(description);
		esweProps = form.getEsweProps();
		this.form = form;
	}

	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		Composite composite = WidgetFactory.createComposite(parent, 2,
				new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		composite.setBackground(composite.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		String[] columnTitle = {
				ESWEBuilderMessages.getString("Common.Name"),
				ESWEBuilderMessages.getString("Common.Version"),
				ESWEBuilderMessages.getString("Common.SizeKB") };
		// Widths follow the order of columnTitle: name, version, size.
		int[] columnWidth = new int[] { 250, 75, 75 };
		GridData gdt = new GridData(GridData.FILL_BOTH);

		gdt.horizontalSpan = 1;
		gdt.heightHint = 300; //set the initial height of the panel

		bdt = WidgetFactory.createTable(composite, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.CHECK | SWT.BORDER | SWT.MULTI, columnTitle,
				columnWidth, gdt);
		
		bdt.setHeaderVisible(true);
		//right justification of the size column
		TableColumn sizeColumn = bdt.getColumn(2);
		sizeColumn.setAlignment(SWT.RIGHT);
		
		// No input is given here; rows arrive later through setTableInput, first from init().
		bdtv = WidgetFactory.createCheckboxTableViewer(bdt, columnTitle,
				new BundlesDialogLabelProvider(),
				new BundlesDialogContentProvider(), null);

		Composite buttonPanel = factory.createComposite(composite);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		buttonPanel.setLayout(layout);
		GridData gdp = new GridData(GridData.FILL_BOTH);
		buttonPanel.setLayoutData(gdp);

		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd1.horizontalSpan = 1;
		Button btnAdd = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.AddButton"));
		btnAdd.setLayoutData(gd1);
		btnAdd.addSelectionListener(new AddListener());
		
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd2.horizontalSpan = 1;
		btnRemove = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.RemoveButton"));
		btnRemove.setLayoutData(gd2);
		// Remove is enabled only while at least one row is checked; the check listener, both
		// check-all buttons and the remove handler keep it in step.
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doEvent();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				doEvent();
			}

			// Drops each checked bundle from selectedMap by name, rebuilds sectionProps only when
			// something was checked, and passes that same condition to fireSave, so pressing
			// Remove with nothing checked records no change.
			private void doEvent() {
				Object[] objs = bdtv.getCheckedElements();
				for (int i = 0; i < objs.length; i++) {
					IBundle bundle = (IBundle) objs[i];
					selectedMap.remove(bundle.getName());
				}
				if (objs.length > 0) {
					saveSectionProps();
				}
				form.fireSave(objs.length > 0);
				setTableInput(selectedMap.values());

				// setTableInput replaces the rows, so the checked set is read again before
				// deciding the button state.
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

		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd3.horizontalSpan = 1;
		Button btnSelectAll = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.SelectAllButton"));
		btnSelectAll.setLayoutData(gd3);
		btnSelectAll.addSelectionListener(new SelectionListener() {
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
		gd4.horizontalSpan = 1;
		Button btnDeSelectAll = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.DeselectAllButton"));
		btnDeSelectAll.setLayoutData(gd4);
		btnDeSelectAll.addSelectionListener(new SelectionListener() {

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
		gd5.horizontalSpan = 1;
		Button btnCompute = WidgetFactory.createButton(buttonPanel,
				ESWEBuilderMessages.getString("Common.ComputeButton"));
		btnCompute.setLayoutData(gd5);
		btnCompute.addSelectionListener(new ComputeButtonListener());
		// Runs last so the viewer already exists when init() calls setTableInput.
		init();
		return composite;
	}

	/**
	 * Returns the TreeMap's live values view, ordered by bundle name; later edits to the selection
	 * show through it.
	 */
	public Collection getSelectedSystemBundle() {
		return selectedMap.values();
	}

	/**
	 * Every table refresh goes through here, so rows always appear in ESWEUtils.sortBundles order
	 * rather than map order.
	 */
	private void setTableInput(Collection c) {
		bdtv.setInput(ESWEUtils.sortBundles(c));
		bdtv.refresh();
	}

	private class AddListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		/**
		 * Rebuilds the candidate list on each click, so changes to JCL, JVM type or OS in
		 * esweProps take effect without reopening the editor.
		 */
		private void doEvent() {
			List list = new ArrayList();

			String jcl = esweProps.getProperty("j9.jcl", "");
			// Cleared and refilled in place before filtering, then replaced by the filter's
			// returned map.
			allBundles.clear();
			allBundles.putAll(ibs.getSystemBundlesForJCLMap(jcl));

			allBundles = ESWEUtils.filterBundlesMap(getJVMType(), jcl,
					 getOS(), allBundles);
			
			// Already chosen names are removed, so the dialog lists only bundles not yet in the
			// table.
			notSelectedBundles = removeSelectedMap(allBundles, selectedMap);

			list.addAll(ESWEUtils.sortBundles(notSelectedBundles.values()));

			Shell shell = form.getControl().getShell();
			SystemBundlesDialog dlg = new SystemBundlesDialog(AddSystemBundleSection.this, shell, list,
					new BundlesDialogContentProvider(),
					new WorkbenchLabelProvider(),
					ESWEBuilderMessages.getString("SystemBundles.SystemBundlesDialogDescription"));//$NON-NLS-1$
			dlg.create();
			ESWEUtils.setWinLocation(dlg.getShell());
			dlg.open();
			
			// Stays null when the dialog is closed without OK, because selectedItems is set only
			// in okPressed.
			Object[] result = dlg.getSelectedItems();
			if (result == null || result.length == 0)
				return;
			for (int i = 0; i < result.length; i++) {
				IBundle bundle = (IBundle) result[i];
				selectedMap.put(bundle.getName(), bundle);
				notSelectedBundles.remove(bundle.getName());
			}
			// The early return above means this always passes true.
			form.fireSave(result.length > 0);
			setTableInput(selectedMap.values());
			// Rebuilt after the table update so getSectionProps callers see the added bundles.
			saveSectionProps();
		}
	}

	/**
	 * Starts from empty maps so a repeated call does not keep stale entries; a file name the
	 * repository does not know is skipped. For "a.jar;b.jar" the tokenizer yields two names, and a
	 * bundle listed under both keys ends up once, since both loops key by bundle name.
	 */
	private void init() {
		allBundles.clear();
		notSelectedBundles.clear();
		selectedMap.clear();

		ibs = RepositorySingleton.getRepository();
		String strEswe = esweProps.getProperty("system.eswe.bundles", "");
		StringTokenizer st1 = new StringTokenizer(strEswe, ";");
		while (st1.hasMoreTokens()) {
			String item = st1.nextToken();
			IBundle bundle = ibs.getBundleByFileName(item);
			if (bundle == null)
				continue;
			selectedMap.put(bundle.getName(), bundle);
		}

		String strSmf = esweProps.getProperty("system.smf.bundles", "");
		StringTokenizer st2 = new StringTokenizer(strSmf, ";");
		while (st2.hasMoreTokens()) {
			String item = st2.nextToken();
			IBundle bundle = ibs.getBundleByFileName(item);
			if (bundle == null)
				continue;
			
			selectedMap.put(bundle.getName(), bundle);
		}

		String jcl = esweProps.getProperty("j9.jcl", "");

		// Unlike the add handler, no JVM/OS filter is applied here, so allBundles holds the
		// repository's full JCL map.
		allBundles.putAll(ibs.getSystemBundlesForJCLMap(jcl));

		notSelectedBundles = removeSelectedMap(allBundles, selectedMap);
		setTableInput(selectedMap.values());
	}

	/**
	 * A ListSelectionDialog with name, version and size columns and a check button that switches
	 * the list between the filtered JCL bundles and every system bundle in the repository; it
	 * writes directly into the owning section's allBundles and notSelectedBundles.
	 */
	static class SystemBundlesDialog extends ListSelectionDialog {
		CheckboxTableViewer tv;

		private Object[] selectedItems;
		private Collection input;

		Table bdt;
		Button btnShow;
		final AddSystemBundleSection section;

		SystemBundlesDialog(AddSystemBundleSection section, Shell parentShell,
				Collection input, IStructuredContentProvider contentProvider,
				ILabelProvider labelProvider, String message) {
			super(parentShell, input, contentProvider, labelProvider, message);
			this.section = section;
			setTitle(ESWEBuilderMessages.getString("SystemBundles.SystemBundles")); //$NON-NLS-1$
			int style = getShellStyle();
			// Adds resizing to the default shell style.
			setShellStyle(style | SWT.RESIZE);
			this.input = input;
		}

		/**
		 * tv is assigned in createDialogArea, so this works only after the dialog's widgets exist.
		 */
		public void setInput(Collection c) {
			tv.setInput(c);
		}

		public Object[] getSelectedItems() {
			return selectedItems;
		}

		/**
		 * Records the checked elements before super.okPressed closes the dialog and disposes its
		 * widgets; on cancel selectedItems stays null.
		 */
		protected void okPressed() {
			this.selectedItems = getViewer().getCheckedElements();
			super.okPressed();
		}

		protected Control createDialogArea(Composite parent) {
			Control composite = super.createDialogArea(parent);
			String[] columnTitles = {
					ESWEBuilderMessages.getString("Common.Name"),
					ESWEBuilderMessages.getString("Common.Version"),
					ESWEBuilderMessages.getString("Common.SizeKB") };
			int[] columnWidth = new int[] { 180, 60, 60 };

			// The cast relies on ListSelectionDialog building its list as a CheckboxTableViewer.
			tv = (CheckboxTableViewer) getViewer();

			bdt = tv.getTable();
			bdt.setHeaderVisible(true);
			bdt.setSelection(0);
			// The size column is recognized by its localized title and right-aligned.
			for(int i=0; i < columnTitles.length;i++){
				 TableColumn tableColumn = new TableColumn(bdt, SWT.NULL);
		         tableColumn.setWidth(columnWidth[i]);
		         tableColumn.setText(columnTitles[i]);
		         if(columnTitles[i].equals(ESWEBuilderMessages.getString("Common.SizeKB")))
		        	 //right justification of the size column	 
		        	 tableColumn.setAlignment(SWT.RIGHT);
			}
			// A second viewer is built over the same table with this section's label and content
			// providers and the original input; tv now refers to it, so setInput and the toggle
			// handler drive this viewer.
			tv = WidgetFactory.createCheckboxTableViewer(bdt, columnTitles,
					new BundlesDialogLabelProvider(),
					new BundlesDialogContentProvider(), input);
			bdt.setVisible(true);

			// Created in parent rather than in the dialog-area composite.
			btnShow = WidgetFactory
					.createButton(
							parent,
							ESWEBuilderMessages.getString("SystemBundles.ShowOnlySupportedBundles"), //$NON-NLS-1$
							SWT.CHECK);
			btnShow.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			// Starts checked because the add handler passes in the filtered list.
			btnShow.setSelection(true);
			btnShow.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					doEvent();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					doEvent();
				}

				// Checked: JCL map filtered by JVM type, JCL and OS. Unchecked: the repository's
				// whole system-bundle map, unfiltered. Either way the chosen bundles are removed
				// and the rest sorted before display.
				private void doEvent() {
					String jcl = section.esweProps.getProperty("j9.jcl", "");

					if (btnShow.getSelection()) {
						section.allBundles.clear();
						section.allBundles.putAll(section.ibs
								.getSystemBundlesForJCLMap(jcl));

						section.allBundles = ESWEUtils.filterBundlesMap(
								section.getJVMType(), jcl, 
								section.getOS(), section.allBundles); 

						section.notSelectedBundles = section.removeSelectedMap(
								section.allBundles, section.selectedMap);
						tv.setInput(ESWEUtils.sortBundles(section.notSelectedBundles
								.values()));
					} else {
						section.allBundles.clear();
						section.allBundles.putAll(section.ibs
								.getAllSystemBundleMap());

						section.notSelectedBundles = section.removeSelectedMap(
								section.allBundles, section.selectedMap);
						tv.setInput(ESWEUtils.sortBundles(section.notSelectedBundles
								.values()));
					}
				}
			});

			return composite;
		}
	}

	/**
	 * Removes every key of selectedMap from allMap in place and returns allMap itself, not a copy;
	 * keys absent from allMap are ignored. With allMap {A, B, C} and selectedMap {B, D} the result
	 * is {A, C}.
	 */
	final Map removeSelectedMap(Map allMap, Map selectedMap) {
		Iterator iter = selectedMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();

			allMap.remove(key);
		}
		return allMap;
	}

	/**
	 * Rebuilds first, so the returned properties always match the current selection.
	 */
	public Properties getSectionProps() {
		saveSectionProps();
		return this.sectionProps;
	}

	/**
	 * Splits the selection by flag into two lists in name order, putting a separator only between
	 * entries. With A (eswe, a.jar), B (smf, b.jar) and C (both, c.jar) the result is eswe
	 * "a.jar;c.jar" and smf "b.jar;c.jar"; a bundle with neither flag is not written, and an empty
	 * selection gives two empty strings.
	 */
	private void saveSectionProps() {
		Iterator iter = selectedMap.values().iterator();
		StringBuffer esweSB = new StringBuffer("");
		StringBuffer smfSB = new StringBuffer("");
		String strSep = ";";
		while (iter.hasNext()) {
			IBundle bundle = (IBundle) iter.next();
			if (bundle == null)
				continue;

			if (bundle.isEsweBundle()) {
				if (esweSB.length() > 0)
					esweSB.append(strSep);
				esweSB.append(bundle.getFileName());
			}

			if (bundle.isSmfBundle()) {
				if (smfSB.length() > 0)
					smfSB.append(strSep);
				smfSB.append(bundle.getFileName());
			}
		}

		sectionProps.put("system.eswe.bundles", esweSB.toString());
		sectionProps.put("system.smf.bundles", smfSB.toString());
	}

	/**
	 * Entries are keyed by name, so a bundle with an already chosen name replaces the old entry;
	 * sectionProps is not rebuilt here, but getSectionProps rebuilds it on request.
	 */
	public void addSystemBundles(Collection bundles) {
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			IBundle bundle = (IBundle) it.next();
			selectedMap.put(bundle.getName(), bundle);
			notSelectedBundles.remove(bundle.getName());
		}
		setTableInput(selectedMap.values());
		form.fireSave(true);
	}

	/*
	 * This is called after the conflict dialog.
	 */
	private void removeBundles(Collection bundles) {
		if (null == bundles)
			return;
		// Reaches the sibling custom-bundle section through the parent editor; the casts assume
		// this form sits inside an ESWEPropertiesEditor.
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) form.getEditor().getParentEditor();
		AddCustomizeBundleForm customBundleForm = (AddCustomizeBundleForm) editor
				.getCustomBundlesEditor().getForm();
		AddCustomizeBundleFormSection customBundleSection = customBundleForm
				.getCustomBundlesSection();

		Collection systembundles = new ArrayList();
		Collection custombundles = new ArrayList();

		// Classify the bundles into system bundle and custom bundle.
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			IBundle bd = (IBundle) it.next();
			// isSystemBundle decides the owner: system bundles are removed here, all others are
			// handed to the custom section.
			if (bd.isSystemBundle())
				systembundles.add(bd);
			else
				custombundles.add(bd);
		}

		// When the custom section is absent, custom bundles are left as they are and only system
		// bundles are removed.
		if (null != customBundleSection)
			customBundleSection.removeCustomBundles(custombundles);
		removeSystemBundles(systembundles);
	}

	/**
	 * Moves each bundle back from the selection to the not-selected map, then refreshes the table
	 * and marks the editor dirty.
	 */
	public void removeSystemBundles(Collection bundles) {
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			IBundle bundle = (IBundle) it.next();
			notSelectedBundles.put(bundle.getName(), bundle);
			selectedMap.remove(bundle.getName());
		}
		setTableInput(selectedMap.values());
		form.fireSave(true);
	}

	/**
	 * Follows the same editor path as removeBundles, but dereferences the custom section without a
	 * null check.
	 */
	private Collection getCustomBundles() {
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) form.getEditor().getParentEditor();
		AddCustomizeBundleForm customBundleForm = (AddCustomizeBundleForm) editor
				.getCustomBundlesEditor().getForm();
		AddCustomizeBundleFormSection customBundleSection = customBundleForm
				.getCustomBundlesSection();
		return customBundleSection.getCustomBundles();
	}

	/*
	 * Handles the compute button: resolves dependencies first, then conflicts,
	 * and finally reports what is still unresolved.
	 */
	private class ComputeButtonListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			compute();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			compute();
		}

		private void compute() {
			// This local list hides the allBundles field; the dependency and conflict checks work
			// on the chosen system bundles plus the custom section's bundles.
			ArrayList allBundles = new ArrayList();
			allBundles.addAll(selectedMap.values());
			allBundles.addAll(getCustomBundles());
			DependencyAndConflictChecker newChecker = new DependencyAndConflictChecker(
					allBundles);

			Collection newDpc = newChecker.checkDependency();
			String jvmType = getJVMType();
			String jcl = getJCL();
			String os = getOS();
			
			if (null != newDpc && 0 != newDpc.size()) {
				int rc = 0;
				do {

					// Issues are passed through ESWEUtils.filterCustomBundles before display; when
					// nothing is left, the dependency pass ends without a dialog.
					newDpc = ESWEUtils.filterCustomBundles(newDpc);

					if (newDpc.size() == 0)
						break;

					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(
							form.getControl().getShell(), null,
							new BundleIssueTableContentProvider(),
							new WorkbenchLabelProvider(),
							ESWEBuilderMessages
									.getString("Compute.DependenciesDescription"), //$NON-NLS-1$
							ESWEBuilderMessages
									.getString("Compute.DependenciesTitle"), //$NON-NLS-1$
							newDpc,
							DependencyAndConflictDialog.TYPE_DEPENDENCY,
							jvmType, jcl, os);
				

					rc = dlg.open();
					// Window.CANCEL leaves compute entirely, so neither the conflict pass nor
					// the final report runs.
					if (Window.CANCEL == rc)
						return;
					// ID_BUTTON_IGNORE skips further dependency rounds and goes straight on
					// to the conflict pass.
					if (DependencyAndConflictDialog.ID_BUTTON_IGNORE == rc)
						break;

					// rc != CANCEL, means user wants to check new
					// dependency issues after this fix. If the dependency
					// issues is not empty, show dialog again.
					Object[] objs = dlg.getSelectedItems();
					// Only IBundle items from the dialog are added; any other row type is skipped.
					Set selected = new HashSet();
					for (int i = 0; i < objs.length; i++) {
						if (objs[i] instanceof IBundle) {
							IBundle bundle = (IBundle) objs[i];
							selected.add(bundle);
						}
					}

					// The selection changes before the recheck, so the new checker sees the added
					// bundles and their own dependencies.
					addSystemBundles(selected);

					allBundles = new ArrayList();
					allBundles.addAll(selectedMap.values());
					allBundles.addAll(getCustomBundles());
					DependencyAndConflictChecker ck = new DependencyAndConflictChecker(
							allBundles);
					// The loop repeats only when Resolve was pressed and the fresh check still
					// reports issues; any other non-cancel result leaves after one round.
					newDpc = ck.checkDependency();
				} while (DependencyAndConflictDialog.ID_BUTTON_RESOLVE == rc // fix and check again button is clicked
						&& null != newDpc && 0 != newDpc.size());

			}
			
			int rc = -1;
			// Each pass rebuilds the checker from the current selection. Resolve on a conflict
			// dialog removes the unchecked bundles and restarts the pass; cancel leaves compute;
			// any other button moves on to the next conflict set. With two sets, another button on
			// the first and Resolve on the second removes bundles and starts a new pass.
			for (;;) {
				rc = -1; // a pass that opens no dialog, too, goes on to the final report
				allBundles = new ArrayList();
				allBundles.addAll(selectedMap.values());
				allBundles.addAll(getCustomBundles());
				//Reinitialize the checker.
				DependencyAndConflictChecker ck = new DependencyAndConflictChecker(allBundles);			
				ArrayList conflicts = ck.checkConflict();

				for (int i = 0; i < conflicts.size(); i++) {
					Set conflict = (Set) conflicts.get(i);
					if (conflict.size() == 0)
						continue;

					DependencyAndConflictDialog dlg = new DependencyAndConflictDialog(
							form.getControl().getShell(),
							null,
							new BundleIssueTableContentProvider(),
							new WorkbenchLabelProvider(),
							ESWEBuilderMessages
									.getString("Compute.ConflictsDescription"), //$NON-NLS-1$
							ESWEBuilderMessages
									.getString("Compute.ConflictsTitle"), //$NON-NLS-1$
							conflict,
							DependencyAndConflictDialog.TYPE_CONFLICT,
							jvmType, jcl, os);
						rc = dlg.open();

					if (rc == Window.CANCEL)
						return;
					// rc != CANCEL, means user wants to check new
					// conflicts
					// issues after this fix. If the conflict issues is
					// not empty, show dialog again.

					if (rc == DependencyAndConflictDialog.ID_BUTTON_RESOLVE) {
						// The unchecked rows are the bundles to drop; removeBundles splits them
						// between this section and the custom section.
						Collection unselected = dlg.getUnselectedItems();
						removeBundles(unselected);
						break;
					}
				}
				// Reached when the last dialog was not Resolve, or when there were no conflict
				// sets; after the report the method returns.
				if (DependencyAndConflictDialog.ID_BUTTON_RESOLVE != rc || null == conflicts || 0 == conflicts.size()) {
					ArrayList all1 = new ArrayList();
					all1.addAll(selectedMap.values());
					all1.addAll(getCustomBundles());
					DependencyAndConflictChecker ck1 = new DependencyAndConflictChecker(all1);

					// A fresh checker supplies both the unresolved dependencies and the remaining
					// conflicts, so the report reflects every removal and addition made above.
					Hashtable unresolvedDependency = ck1.getUnresolvedBundles();
					ArrayList unresolvedConflicts = ck1.checkConflict();

					if (null != unresolvedDependency
							&& 0 != unresolvedDependency.size()
							|| 0 != unresolvedConflicts.size()) {
						String[] buttonlabels = new String[] { ESWEBuilderMessages
								.getString("Common.OKButton") }; //$NON-NLS-1$
						StringBuffer messg = ESWEUtils
								.getUnresolvedDepsAndConflictsText(
										unresolvedDependency,
										unresolvedConflicts);

						UnResolvedDepencyDialog dia = new UnResolvedDepencyDialog(
								form.getControl().getShell(),
								ESWEBuilderMessages
										.getString("Compute.UnresolvedTitle"), //$NON-NLS-1$
								null, messg.toString(),
								MessageDialog.WARNING,
								buttonlabels, 0);
						dia.open();
					} else {
						MessageDialog
								.openInformation(
										form.getControl().getShell(),
										ESWEBuilderMessages
												.getString("Compute.ResolvedTitle"), //$NON-NLS-1$
										ESWEBuilderMessages
												.getString("Compute.ResolvedDescription")); //$NON-NLS-1$
					}

					return;
				}
			}
		}
	}

	/**
	 * Runs the Compute button's check on the system and custom bundles of the editor.
	 */
	public void compute() {
		// ComputeButtonListener has no fields, so a new instance runs the same check as the
		// button.
		new ComputeButtonListener().compute();
	}

	final String getOS(){
		// Defaults to an empty string when device.os is not set.
		return esweProps.getProperty("device.os", "");
	}

	private String getJCL(){
		// Unlike init and the add handler, which default j9.jcl to an empty string, this falls
		// back to the localized Foundation value.
		return esweProps.getProperty("j9.jcl", ESWEBuilderMessages.getString("J9Options.Foundation"));
	}
	
	final String getJVMType(){
		// Falls back to the localized J9 platform string when jvm.type is not set.
		return esweProps.getProperty("jvm.type", ESWEBuilderMessages.getString("PlatformOptions.J9"));
	}
}
