package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class checks if any bundle has unresolved dependencies or conflicts by looking for needed bundles in the same repository. As the user selects bundles to correct the unresolved
 * dependencies or conflicts, the list of selected bundles in the previous page is updated. The user can use a "next issue" push button to handle individual dependency or conflict issues.
 */
public class DependencyAndConflictPage extends WizardPage {

	/**
	 * The repository used to access all bundles. The table viewer displays the dependencies or conflicts of the current bundle.
	 */
	private IBundleRepository repository;
	private IBundle[] customBundles;
	private IBundle[] systemBundles;

	private HashMap dependencies;
	private HashMap conflicts;
	private CheckboxTableViewer bundleViewer;
	private Button btnNext;
	private Label descriptionLabel;
	/**
	 * Tells which issue list the table shows. It decides whether checking a row adds the bundle to
	 * the previous page's selection or removes it from there.
	 */
	private static final int SRC_NONE = 0;
	private static final int SRC_DEPENDENCY = 1;
	private static final int SRC_CONFLICT = 2;
	private DependencyAndConflictChecker checker;
	private Table dependencyTable;
	private int dindex = 1;
	private int cindex = 0;
	private Set dBundles;
	private Set cBundles;
	private int source;
	/**
	 * Walks the dependency keys first, then the conflict keys. It is null when there are no
	 * issues.
	 */
	private Iterator issueIterator;

	private final class NextButtonSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		/**
		 * Shows the next issue. After the last dependency is shown, source becomes SRC_CONFLICT
		 * and the method returns, so the next click starts on the conflicts.
		 */
		private void doEvent() {
			if (source == SRC_DEPENDENCY) {
				if (null != issueIterator && issueIterator.hasNext()) {
					IBundle bundle = (IBundle) issueIterator.next();
					((BundleIssueTableLabelProvider) bundleViewer.getLabelProvider()).setJCL(getJCL());

					bundleViewer.setInput(dependencies.get(bundle));
					String description = ESWEBuilderMessages.getString("BundleIssue.IssueDescription1", bundle.getName(), ESWEBuilderMessages.getString("BundleIssue.Dependencies")); //$NON-NLS-1$ //$NON-NLS-2$
					description += ("\n" + ESWEBuilderMessages.getString("BundleIssue.IssueDescriptionAddBundles")); //$NON-NLS-1$ //$NON-NLS-2$
					descriptionLabel.setText(description);
					// After the last dependency, switch to the conflicts on the next click
					if (!issueIterator.hasNext()) {
						source = SRC_CONFLICT;
						return;
					}
				} else {
					// The only dependency was shown by getControl, so this click starts on the
					// conflicts.
					source = SRC_CONFLICT;
				}
			}

			if (source == SRC_CONFLICT) {
				// The dependency iterator is used up by now, so a new one over the conflict keys
				// replaces it. Without this the first conflict would never be shown.
				if (null == issueIterator || !issueIterator.hasNext()) {
					issueIterator = cBundles.iterator();
				}
				if (null != issueIterator && issueIterator.hasNext()) {
					IBundle bundle = (IBundle) issueIterator.next();
					((BundleIssueTableLabelProvider) bundleViewer.getLabelProvider()).setJCL(getJCL());

					bundleViewer.setInput(conflicts.get(bundle));

					String description = ESWEBuilderMessages.getString("BundleIssue.IssueDescription1", bundle.getName(), ESWEBuilderMessages.getString("BundleIssue.Conflicts")); //$NON-NLS-1$ //$NON-NLS-2$
					description += ("\n" + ESWEBuilderMessages.getString("BundleIssue.IssueDescriptionRemoveBundles")); //$NON-NLS-1$ //$NON-NLS-2$
					descriptionLabel.setText(description);
					// Nothing follows the last conflict, so Next is disabled as soon as it is
					// shown.
					if (!issueIterator.hasNext()) {
						btnNext.setEnabled(false);
						return;
					}
				}
			}

			// Disables Next when no issue was left to show on this click.
			if (null == issueIterator || !issueIterator.hasNext()) {
				btnNext.setEnabled(false);
			}
		}
	}

	/**
	 * This is the constructor for DependencyAndConflictPage class. In this constructor, this page is set with title and description used in this page.
	 * 
	 * @param pageName
	 *            This is the name of the page.
	 */
	public DependencyAndConflictPage(String pageName) {
		super(pageName);
		setTitle(ESWEBuilderMessages.getString("BundleIssue.PageTitle")); //$NON-NLS-1$
		setDescription(ESWEBuilderMessages.getString("BundleIssue.PageDescription")); //$NON-NLS-1$
		repository = RepositorySingleton.getRepository();
	}

	/**
	 * This is the constructor for DependencyAndConflictPage class. In this constructor, this page is set with title and title image used in this page.
	 * 
	 * @param pageName
	 *            This is the name of the page.
	 * @param title
	 *            This is the title used for this page.
	 * @param titleImage
	 *            This is the title image used for this page.
	 */
	public DependencyAndConflictPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		repository = RepositorySingleton.getRepository();
	}

	/**
	 * Create SWT widgets and add them to the composite.
	 * 
	 * @param parent
	 *            The parent of all created widgets in this method.
	 * 
	 */
	public void createControl(Composite parent) {
		// This is the composite for whole GUI.
		Composite composite = WidgetFactory.createComposite(parent, 1, new GridData(GridData.FILL_HORIZONTAL));

		descriptionLabel = WidgetFactory.createLabel(composite, ESWEBuilderMessages.getString("BundleIssue.IssueDescription1", "<bundle_name>") + ESWEBuilderMessages.getString("BundleIssue.IssueDescription2")); //$NON-NLS-1$ //$NON-NLS-2$

		String[] columnTitle = { ESWEBuilderMessages.getString("Common.Name"), ESWEBuilderMessages.getString("Common.Version"), ESWEBuilderMessages.getString("Common.SizeKB") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int[] columnWidth = { 250, 75, 75 };
		GridData tableData = new GridData(GridData.FILL_HORIZONTAL);

		tableData.heightHint = 300;

		dependencyTable = WidgetFactory.createTable(composite, SWT.CHECK | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, columnTitle, columnWidth, tableData);

		// Column 2 is the size column, the third of the titles above. It is right-aligned so the
		// numbers line up.
		TableColumn sizeColumn = dependencyTable.getColumn(2);
		sizeColumn.setAlignment(SWT.RIGHT);

		// The label provider gets the class library chosen now. It is given the current value
		// again through setJCL each time the input changes, because that choice can change on the
		// J9 page.
		bundleViewer = WidgetFactory.createCheckboxTableViewer(dependencyTable, columnTitle, new BundleIssueTableLabelProvider(getJCL()), new BundleIssueTableContentProvider(), null);

		bundleViewer.addCheckStateListener(new ItemCheckedListener());
		btnNext = WidgetFactory.createButton(composite, ESWEBuilderMessages.getString("BundleIssue.NextIssueButton"), SWT.PUSH, new GridData(GridData.HORIZONTAL_ALIGN_END)); //$NON-NLS-1$

		btnNext.addSelectionListener(new NextButtonSelectionListener());

		setControl(composite);

	}

	/**
	 * Gives a row's check state to every row that names the same bundle, then updates the previous
	 * page's selection. For dependencies, a check adds the bundle and an uncheck removes it. For
	 * conflicts it is the other way round.
	 */
	private class ItemCheckedListener implements ICheckStateListener {
		public void checkStateChanged(CheckStateChangedEvent event) {
			Object element = event.getElement();

			Object[] selectedItems = bundleViewer.getCheckedElements();
			ArrayList checkedList = new ArrayList();
			for (int i = 0; i < selectedItems.length; i++) {
				checkedList.add(selectedItems[i]);
			}

			BundleIssue[] allItems = new BundleIssue[bundleViewer.getTable().getItemCount()];
			for (int i = 0; i < allItems.length; i++) {
				allItems[i] = (BundleIssue) bundleViewer.getElementAt(i);
			}

			BundleIssue issue = null;
			IBundle bundle = null;
			if (element instanceof BundleIssue) {
				issue = (BundleIssue) element;
				// Several rows can name one bundle. All of them take the new state so the table
				// stays consistent.
				for (int i = 0; i < allItems.length; i++) {
					if (issue.getBundleName().equals(allItems[i].getBundleName())) {
						if (event.getChecked())
							checkedList.add(allItems[i]);
						else
							checkedList.remove(allItems[i]);
					}
				}
				bundleViewer.setCheckedElements(checkedList.toArray());

				// Update selected bundle list
				bundle = repository.getBundleByName(issue.getBundleName());
				// The previous page must be a SystemBundlesPage, or this cast throws
				// ClassCastException.
				SystemBundlesPage page = (SystemBundlesPage) getPreviousPage();
				// The change goes into the collection returned by the previous page, and that page
				// is then refreshed to show it.
				Collection selectedBundles = page.getSelectedSystemBundle();
				if (event.getChecked()) {
					if (source == SRC_DEPENDENCY) {
						selectedBundles.add(bundle);
						page.refresh();
					} else if (source == SRC_CONFLICT) {
						selectedBundles.remove(bundle);
						page.refresh();
					}
				} else {
					if (source == SRC_DEPENDENCY) {
						selectedBundles.remove(bundle);
						page.refresh();
					} else if (source == SRC_CONFLICT) {
						selectedBundles.add(bundle);
						page.refresh();
					}
				}
			}
		}
	}

	/**
	 * Get the actual access of SWT widget.
	 * 
	 * @return SWT widget which is required from the page.
	 */
	public Control getControl() {
		// Before createControl has run this returns null and does nothing else. After that, every
		// call works out the issue state again.
		Control control = super.getControl();
		if (null == control) {
			return control;
		}
		customBundles = repository.getCustomizedBundles();

		// Get selected system bundles from previous page
		IWizardPage page = getPreviousPage();
		if (page instanceof SystemBundlesPage) {
			Collection objs = ((SystemBundlesPage) page).getSelectedSystemBundle();
			systemBundles = new IBundle[objs.size()];

			int i = 0;
			for (Iterator objIterator = objs.iterator(); objIterator.hasNext();) {
				Object obj = objIterator.next();
				if (obj instanceof IBundle) {
					systemBundles[i++] = (IBundle) obj;
				}
			}
		}
		// Custom bundles come first, then the selected system bundles. A null array on either side
		// is skipped.
		ArrayList allBundles = new ArrayList();
		if (null != customBundles)
			for (int i = 0; i < customBundles.length; i++) {
				allBundles.add(customBundles[i]);
			}
		if (null != systemBundles)
			for (int i = 0; i < systemBundles.length; i++) {
				allBundles.add(systemBundles[i]);
			}

		checker = new DependencyAndConflictChecker(allBundles);

		dBundles = dependencies.keySet();
		cBundles = conflicts.keySet();
		// Dependencies take precedence. The first dependency is shown now, and the rest of the
		// dependencies, then the conflicts, are reached with Next.
		if (0 != dependencies.size()) {
			issueIterator = dBundles.iterator();
			IBundle bundle = (IBundle) issueIterator.next();
			ArrayList list = (ArrayList) dependencies.get(bundle);
			((BundleIssueTableLabelProvider) bundleViewer.getLabelProvider()).setJCL(getJCL());

			bundleViewer.setInput(list);
			String description = ESWEBuilderMessages.getString("BundleIssue.IssueDescription1", bundle.getName(), ESWEBuilderMessages.getString("BundleIssue.Dependencies")); //$NON-NLS-1$ //$NON-NLS-2$
			description += ("\n" + ESWEBuilderMessages.getString("BundleIssue.IssueDescriptionAddBundles")); //$NON-NLS-1$ //$NON-NLS-2$
			descriptionLabel.setText(description);
			source = SRC_DEPENDENCY;

			dependencyTable.setEnabled(true);
			btnNext.setEnabled(true);

			// Next stays enabled only if another dependency or any conflict remains. For example,
			// one dependency and zero conflicts disables it.
			if (!issueIterator.hasNext() && 0 == conflicts.size()) {
				btnNext.setEnabled(false);
			}
		} else if (0 != conflicts.size()) {
			issueIterator = cBundles.iterator();
			IBundle bundle = (IBundle) issueIterator.next();
			((BundleIssueTableLabelProvider) bundleViewer.getLabelProvider()).setJCL(getJCL());

			bundleViewer.setInput(conflicts.get(bundle));
			String description = ESWEBuilderMessages.getString("BundleIssue.IssueDescription1", bundle.getName(), ESWEBuilderMessages.getString("BundleIssue.Conflicts")); //$NON-NLS-1$ //$NON-NLS-2$
			description += ("\n" + ESWEBuilderMessages.getString("BundleIssue.IssueDescriptionRemoveBundles")); //$NON-NLS-1$ //$NON-NLS-2$
			descriptionLabel.setText(description);

			dependencyTable.setEnabled(true);
			btnNext.setEnabled(true);
			source = SRC_CONFLICT;
			if (!issueIterator.hasNext()) {
				btnNext.setEnabled(false);
			}
		} else if (0 == dependencies.size() && 0 == conflicts.size()) {
			// With no issues, the table gets the empty map as input and both the table and Next
			// are disabled.
			issueIterator = null;
			bundleViewer.setInput(dependencies);
			descriptionLabel.setText(ESWEBuilderMessages.getString("BundleIssue.NoIssue") + "                                        " + //$NON-NLS-1$
							"                                                           " + //$NON-NLS-1$
							"                         " + //$NON-NLS-1$
							"\n                                  " + //$NON-NLS-1$
							"                                                             "); //$NON-NLS-1$
			dependencyTable.setEnabled(false);
			btnNext.setEnabled(false);
			source = SRC_NONE;
		}

		return control;
	}

	/**
	 * Get selected class library from J9 Properties Page
	 * 
	 * @return the selected class library.
	 */
	public String getJCL() {
		// The wizard must hold a page named "j9" that is a J9PropertiesPage. JFace getPage returns
		// null for an unknown name, which would fail on the next line.
		J9PropertiesPage j9page = (J9PropertiesPage) getWizard().getPage("j9"); //$NON-NLS-1$
		return j9page.getClassLibrary();
	}

}
