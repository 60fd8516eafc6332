/*
 * Lists bundles in a checkbox table and closes on Resolve, Ignore or Cancel. The type picks the
 * mode. In dependency mode any checked bundle enables Resolve, Select All and Deselect All stay,
 * and a check box narrows the list to bundles that suit the given JVM type, class library and OS.
 * In conflict mode exactly one bundle must be checked and the select buttons are hidden. After the
 * dialog closes, callers read getSelectedItems, getUnselectedItems and isExit.
 */
package com.ibm.eswe.builder.ui.dialogs;

import com.ibm.eswe.builder.impl.BundleImpl;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.wizard.wizardpages.BundleIssue;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class DependencyAndConflictDialog extends ListSelectionDialog {

	CheckboxTableViewer bdtv;
	/**
	 * Checked elements captured on Resolve or OK, before the table is disposed; null otherwise.
	 */
	private Object[] checkedItems;
	private Collection unselected = new ArrayList();
	private Collection input;
	private int type = 0;
	/**
	 * Set only by cancelPressed, so the caller can tell Cancel apart from Resolve and Ignore.
	 */
	private boolean exit = false;
		
	/**
	 * Custom button ids; buttonPressed sets them as the return code, so open() reports which of
	 * the two closed the dialog.
	 */
	final public static int ID_BUTTON_RESOLVE = 12345;
	final public static int ID_BUTTON_IGNORE = 23456;
	
	public static int TYPE_DEPENDENCY = 0;
	public static int TYPE_CONFLICT = 1;
	
	Button btnResolve;
	private Button btnIgnore;
	
	private CheckboxTableViewer tv;
	private String jvmType, jcl, os;
	private IBundleRepository ibs;
	/**
	 * The full list passed to the constructor; filteredBundles holds the part of it that passes
	 * the filter for jvmType, jcl and os.
	 */
	private Collection allBundles;
	private Collection filteredBundles;
	Button btnShow;
	Button selectAllButton;
	Button deselectAllButton;

	public DependencyAndConflictDialog(Shell parentShell, Object inputElement, IStructuredContentProvider contentProvider, ILabelProvider labelProvider, String message, String title, Collection input, int type, String jvmType, String jcl, String os) {
		super(parentShell, inputElement, contentProvider, labelProvider, message);
		setTitle(title);
		setMessage(message);
		
		int style = getShellStyle();
		this.setShellStyle(style | SWT.RESIZE);
		this.type = type;
		this.jvmType = jvmType;
		this.jcl = jcl;
		this.os = os;

		ibs = RepositorySingleton.getRepository();
		// The input argument is kept here as the list the table shows.
		allBundles = input;
	}

	protected Control createDialogArea(Composite parent) {
		
		Composite composite = (Composite) super.createDialogArea(parent);
						
		final String[] columnTitles = { ESWEBuilderMessages.getString("Common.Name"), //$NON-NLS-1$
										ESWEBuilderMessages.getString("Common.Version"), //$NON-NLS-1$
										ESWEBuilderMessages.getString("Common.SizeKB")  }; //$NON-NLS-1$
		final int[] columnWidth = { 180, 60, 60 };
		Font font = parent.getFont();
		composite.setFont(font);
		
		tv = (CheckboxTableViewer) getViewer();
		Table bdt = tv.getTable();
		bdt.setHeaderVisible(true);

		for(int i=0; i<columnTitles.length; i++) {
			TableColumn tc = new TableColumn(bdt, SWT.NONE);
			tc.setWidth(columnWidth[i]);
			tc.setText(columnTitles[i]);
			// Matched by label text, so only the size column is right-aligned.
			if (columnTitles[i].equals(ESWEBuilderMessages.getString("Common.SizeKB"))) {
				tc.setAlignment(SWT.RIGHT);
			}	
		}
		bdtv = WidgetFactory.createCheckboxTableViewer(bdt, columnTitles, new BundleIssueTableLabelProvider(),
				new BundleIssueTableContentProvider(), allBundles);
		// Resolve needs at least one checked row in dependency mode and exactly one in conflict
		// mode. btnResolve is null until createButtonsForButtonBar runs, which the dialog does
		// after this method.
		bdtv.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object[] objs = bdtv.getCheckedElements();
				if (btnResolve != null) {
					if (type == TYPE_DEPENDENCY) {
						btnResolve.setEnabled(objs.length > 0);
					} else if (type == TYPE_CONFLICT) {
						btnResolve.setEnabled(objs.length == 1);
					}
					
				}
			}
		});
		bdt.setVisible(true);

		// ListSelectionDialog creates these two buttons inside its own dialog area, so they exist
		// once super.createDialogArea has returned.
		selectAllButton = getButton(IDialogConstants.SELECT_ALL_ID);
		deselectAllButton = getButton(IDialogConstants.DESELECT_ALL_ID);

		if (type == TYPE_DEPENDENCY) {
			// These listeners keep Resolve in step with the bulk check change.
			selectAllButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					bdtv.setAllChecked(true);
					btnResolve.setEnabled(true);
				}
			});
			deselectAllButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					bdtv.setAllChecked(false);
					btnResolve.setEnabled(false);
				}
			});

		
			btnShow = WidgetFactory.createButton(composite, ESWEBuilderMessages.getString("SystemBundles.ShowOnlySupportedBundles"), SWT.CHECK); //$NON-NLS-1$
			btnShow.addSelectionListener(new SelectionListener(){

				private void doEvent() {
					// Recomputes the filter from the full list on every toggle, then enables both
					// select buttons only if any row is shown.
					if(btnShow.getSelection())
					{
						filteredBundles = ESWEUtils.filterBundles(jvmType, jcl, os, allBundles);
						bdtv.setInput(ESWEUtils.sortBundles(filteredBundles));
					}
					else
						bdtv.setInput(ESWEUtils.sortBundles(allBundles));

					Collection input = (Collection) bdtv.getInput();
					selectAllButton.setEnabled(input.size() > 0);
					deselectAllButton.setEnabled(input.size() > 0);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					doEvent();
					
				}

				public void widgetSelected(SelectionEvent e) {
					doEvent();					
				}});
			
			// Starts filtered when any bundle passes the filter, otherwise shows all bundles and
			// unticks the box. For example, of 10 bundles with 3 passing, those 3 are shown with
			// the box ticked; with none passing, all 10 are shown.
			filteredBundles = ESWEUtils.filterBundles(jvmType, jcl, os, allBundles);
			
			if(filteredBundles.size() > 0){
				bdtv.setInput(ESWEUtils.sortBundles(filteredBundles));
				btnShow.setSelection(true);
			}
			else{
			 	bdtv.setInput(ESWEUtils.sortBundles(allBundles));
				btnShow.setSelection(false);
			}
			
			Collection input = (Collection) bdtv.getInput();
			// With an empty list both select buttons are disabled, so Select All cannot enable
			// Resolve with nothing to check.
			selectAllButton.setEnabled(input.size() > 0);
			deselectAllButton.setEnabled(input.size() > 0);
		} else if (type == TYPE_CONFLICT) {
			bdtv.setInput(ESWEUtils.sortBundles(allBundles));
			// Hidden because conflict mode allows only a single checked bundle.
			selectAllButton.setVisible(false);
			deselectAllButton.setVisible(false);
		}
		
		return composite;
	}

	public Object[] getSelectedItems() {
		return checkedItems;
	}
	
	public Collection getUnselectedItems() {
		return unselected;
	}

    protected void okPressed() {
    	                
        // Read before super.okPressed closes the dialog and disposes the table.
        checkedItems = tv.getCheckedElements();                
        super.okPressed();                
        
    }
	
	protected void cancelPressed() {
		super.cancelPressed();
		exit = true;
	}
	
	/**
	 * Ignore records nothing. Resolve records both checked and unchecked rows. Any other id,
	 * including Cancel, goes to the default handling, which calls cancelPressed for Cancel.
	 * Example: rows A, B and C with only B checked give checkedItems [B] and unselected [A, C].
	 */
	protected void buttonPressed(int buttonId) {
		if ( ID_BUTTON_IGNORE == buttonId) {
			setReturnCode(ID_BUTTON_IGNORE);
			super.close();
		}
		else if (ID_BUTTON_RESOLVE == buttonId) {
			checkedItems = tv.getCheckedElements();
			for (int i = 0 ; i < tv.getTable().getItemCount() ; i ++) {
				if ( tv.getChecked(tv.getElementAt(i)) == false) {
					unselected.add(tv.getElementAt(i));
				}
			}
			
			setReturnCode(ID_BUTTON_RESOLVE);
			super.close();
		}
		else
			super.buttonPressed(buttonId);
	}
	
	/**
	 * When a BundleIssue element changes its check state, checks or unchecks each row whose bundle
	 * name equals the issue's bundle name, then applies the whole checked set to bdtv at once;
	 * other elements change nothing.
	 */
	private class ItemCheckedListener implements ICheckStateListener {

		public ItemCheckedListener () {
			
		}
		
		public void checkStateChanged(CheckStateChangedEvent event) {
			
			Object obj = event.getElement();
			Object[] selectedItems = bdtv.getCheckedElements();
			final ArrayList ar = new ArrayList();
			
			for (int i = 0 ; i < selectedItems.length ; i ++ ) 
				ar.add(selectedItems[i]);

			// Filled from every row in display order, so each row must hold an IBundle.
			final IBundle[] allItems = new BundleImpl[bdtv.getTable().getItemCount()];		
			for (int i = 0 ; i < allItems.length ; i ++) {
				allItems[i] = (IBundle) bdtv.getElementAt(i);				
			}
			
			BundleIssue bi = null;
			if ( obj instanceof BundleIssue) {

				bi = (BundleIssue) obj;

				for ( int i = 0 ; i < allItems.length ; i ++ ) {
					if (bi.getBundleName().equals(allItems[i].getName())) {	 
						if ( event.getChecked() ){
							ar.add(allItems[i]);
						} else
							ar.remove(allItems[i]); 
					}
				}
				
				bdtv.setCheckedElements(ar.toArray());		
				
			} 									

		}

	}
	/**
	 * Replaces the default OK and Cancel buttons. Resolve is the default button but starts
	 * disabled until a row is checked, and Cancel keeps the standard id so the default handling
	 * treats it as cancel.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		//Resolve button
		btnResolve = createButton(parent,ID_BUTTON_RESOLVE , ESWEBuilderMessages.getString("Common.ResolveButton"), true ); //$NON-NLS-1$
		btnResolve.setEnabled(false);
		btnIgnore = createButton(parent,ID_BUTTON_IGNORE , ESWEBuilderMessages.getString("Common.IgnoreButton"), false ); //$NON-NLS-1$            	        	
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);		
	}
	
	public boolean isExit() {
		return exit;
	}
	/**
	 * A wrapping label with a 300 pixel width hint, so long messages wrap instead of widening the
	 * dialog; a null message leaves it empty.
	 */
	protected Label createMessageArea(Composite composite) {
		Label label = new Label(composite, SWT.WRAP);
		GridData data = new GridData(
				GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL
				| GridData.FILL_BOTH);
		data.widthHint = 300;
		label.setLayoutData(data);
		String message = getMessage();
		if (message != null) {
			label.setText(message);
		}
		label.setFont(composite.getFont());
		return label;
	}
	
}
