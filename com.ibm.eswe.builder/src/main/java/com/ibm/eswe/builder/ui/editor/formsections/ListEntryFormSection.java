package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntryFormSectionInput;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * For Bundle Description Editor. A List-Entry Form Section allows client's to add list entries to
 * this section.
 */
public abstract class ListEntryFormSection extends FormSection {

	/**
	 * Static, so all sections share it. Each constructor replaces it with its own form's
	 * properties, and the most recently constructed section decides what every section reads.
	 */
	protected static Properties esweProps;
	protected AbstractEditorForm fForm;

	protected IListEntryFormSectionInput fSectionInput;
	/**
	 * Filled only by saveSectionProps; getSectionProps refreshes it before returning it.
	 */
	protected Properties sectionProps = new Properties();

	/**
	 * This is the parent passed to createClient, not the container created there.
	 * updateListContainer resizes this control.
	 */
	protected Composite fSection; // handles to the section and client's factory (for use by list entry
	// formSections to create child objects).
	protected FormWidgetFactory fFactory;

	protected Composite fListContainer; // handles to container for list entry widgets.

	protected List fListEntries = new ArrayList(); // list of list entries

	protected static final int CELL_SPACING = 10; // constant for layout spacing

	protected static final boolean DEBUG_LAYOUT = false;

	/**
	 * The form must be non-null because its properties are read at once.
	 */
	ListEntryFormSection(AbstractEditorForm form) {
		// Constructor for list entry form section without a painted header.
		super();
		fForm = form;
		setHeaderPainted(false);
		setAddSeparator(false);
		esweProps = fForm.getEsweProps();
		
	}

	ListEntryFormSection(AbstractEditorForm form, String header, String description) {
		// Constructor for list entry form section that include header and
		// description.
		super();
		fForm = form;
		setHeaderText(header);
		setAddSeparator(true);
		setDescription(description);
		esweProps = fForm.getEsweProps();
		
	}

	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		// This method creates the "client" composite for this section and returns it for the caller to fill in. The
		// primary purpose for this method is to create the list containers widgets (SWT) for the list entries of
		// the form section.

		GridLayout layout = new GridLayout();
		layout.numColumns = getClientColumnCount();

		fSection = parent;
		fFactory = factory;

		// outer composite
		Composite container = fFactory.createComposite(parent);
		container.setLayout(layout);

		createListContainer(container);
		return container;
	}

	/**
	 * This method creates the list container widget.
	 */
	void createListContainer(Composite parent) {
		// create the list-entry container
		fListContainer = fFactory.createComposite(parent);
		// only paint borders for block elements
		if(paintBorders())
			fFactory.paintBordersFor(fListContainer);

		// set the layout-data for the list part
		GridLayout layout = new GridLayout();
		// Each entry must add controls filling exactly this many cells per row, or GridLayout
		// misaligns every following row.
		layout.numColumns = getListEntryColumnCount();
		layout.horizontalSpacing = CELL_SPACING;
		fListContainer.setLayout(layout);

		fListContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
	}

	/**
	 * The finally block turns redraw back on even if the runnable throws, so the form is never left
	 * frozen.
	 */
	protected void updateListContainer(Runnable runnable) {
		try {
			// first, lock the form to suppress flashing
			fForm.getControl().setRedraw(false);

			runnable.run();

			// re-layout the list container and the section after the form has been modified.
			fListContainer.layout();
			// Keeps the current width and recomputes only the height. A section 300 wide is
			// resized to its preferred height at width 300, so it grows or shrinks with the rows.
			Point sectionSize = fSection.getSize();
			Point computedSize = fSection.computeSize(sectionSize.x, SWT.DEFAULT);
			fSection.setSize(computedSize);
			((Composite)fForm.getControl()).layout();
			fForm.update();

		} finally {
			// Motif SWT impl does not implement Control#convert in the same way as Windows, therefore Control#redraw has
			// to be called on the fListContainer directly.
			if(SWT.getPlatform().equals("motif"))
				fListContainer.redraw();
			fForm.getControl().setRedraw(true);
		}
	}

	protected abstract int getClientColumnCount();

	protected abstract int getListEntryColumnCount();

	protected boolean paintBorders() {
		// Extending types can specify that they don't want the borders painted.
		return true;
	}

	Composite getListContainer() {
		return fListContainer;
	}

	/**
	 * Only entries in fListEntries are disposed; subclasses that create extra controls must
	 * dispose them in their own override.
	 */
	protected void clear() {
		Iterator it;

		// dispose the list entries
		it = fListEntries.iterator();
		while (it.hasNext()) {
			IListEntry listEntry = (IListEntry) it.next();
			listEntry.dispose();
		}
		fListEntries.clear();
	}

	public void initialize(Object input) {
		fSectionInput = (IListEntryFormSectionInput) input;
	}

	/**
	 * Reflows the section and then updates the containing scrollable form.
	 */
	protected void reflow() {

		super.reflow();
		fForm.update();
	}

	public void setFocus() {
		// collapsable sections let the parent FormSection handle the focus first,
		// then the list container gets the focus.
		if (getCollapsable())
			super.setFocus();
		// The list container always takes focus last, so it ends up holding it.
		getListContainer().setFocus();
	}

	public void updateMarkerImages() {
		// subclasses may override this

	}

	/**
	 * This method is used to clear and then set the problem markers associated with each of the list entries. It first
	 * clears all of the problem markers, then queries the IMarkers for the current file, and examines the "sectionId"
	 * attribute to determine which of the IMarkers should be associated with one of the list entries in this form
	 * section. The matching list entry is looked up by the "keyId" attribute.
	 */
	protected void updateProblemEntries(IEditorInput input, int section) {

		// first, clear the problem markers on the list entries
		Iterator it = fListEntries.iterator();
		while (it.hasNext()) {
			IListEntry listEntry = (IListEntry) it.next();
			listEntry.clearProblemMarkers();
		}

		// we can only query the problem markers for IFileResources, so check and see if that's what we have
		// if not, we're done
		IResource resource = null;
		if (input instanceof IFileEditorInput) {
			resource = ((IFileEditorInput) input).getFile();
		}
		if (resource == null) {
			return;
		}

		// now, we query the file for all of the bundle problem markers
		IMarker[] markers = null;
		try {
			// If the query fails, markers stays null and the section simply shows no problem
			// markers.
			markers = resource.findMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
		}
		if (markers == null) {
			return;
		}

		// loop through the markers, checking the sectionId of each to see if it belongs in this form section.
		IMarker marker;
		for (int i = 0; i < markers.length; i++) {
			marker = markers[i];
			// A marker matches only if all its sectionId bits are in section. With section 6
			// (binary 110), ids 2, 4 and 6 match, and 1 and 3 do not. The default 0 matches every
			// section.
			int sectionId = marker.getAttribute("sectionId", 0);
			if ((sectionId & section) != sectionId)
				continue;

			// the sectionId is in our form section
			// now, we need to find out which of the list entries in the form section corresponds
			// the list entry identifer is the "keyId" element of the IMarker

			String keyId = marker.getAttribute("keyId", "");
			if (keyId == "")
				continue;
			// Markers whose keyId matches no entry are dropped without notice.
			IListEntry listEntry = findListEntry(keyId);
			if (listEntry != null) {
				listEntry.addProblemMarker(marker);
			}
		}
	}

	abstract IListEntry findListEntry(String key); // no default implementation - client must override
	
	/**
	 * Uses the same section and keyId matching as updateProblemEntries, but for search result
	 * markers.
	 */
	protected void updateSearchEntries(IEditorInput input, int section) {

		// first, clear the search markers on the list entries
		Iterator it = fListEntries.iterator();
		while (it.hasNext()) {
			IListEntry listEntry = (IListEntry) it.next();
			listEntry.clearSearchMarkers();
		}

		// we can only query the markers for IFileResources, so check and see if that's what we have
		// if not, we're done
		IResource resource = null;
		if (input instanceof IFileEditorInput) {
			resource = ((IFileEditorInput) input).getFile();
		}
		if (resource == null) {
			return;
		}

		// check and see if they did a search for this resource
		final String SEARCH_BASE_MARKER = "org.eclipse.search.searchmarker";
		
		// now, we query the file for all of the search markers
		IMarker[] markers = null;
		try {
			markers = resource.findMarkers(SEARCH_BASE_MARKER, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
		}
		if (markers == null) {
			return;
		}

		// loop through the markers, checking the sectionId of each to see if it belongs in this form section.
		IMarker marker;
		for (int i = 0; i < markers.length; i++) {
			marker = markers[i];
			int sectionId = marker.getAttribute("sectionId", 0);
			if ((sectionId & section) != sectionId)
				continue;

			// the sectionId is in our form section
			// now, we need to find out which of the list entries in the form section corresponds
			// the list entry identifer is the "keyId" element of the IMarker

			String keyId = marker.getAttribute("keyId", "");
			if (keyId == "")
				continue;
			IListEntry listEntry = findListEntry(keyId);
			if (listEntry != null) {
				listEntry.addSearchMarker(marker);
			}
		}
	}


	/**
	 * Returns the live list, not a copy; changes made by callers affect this section.
	 */
	public List getKeyValueEntrys() {
		return fListEntries;

	}

	/**
	 * Stores the current values of this section into sectionProps.
	 */
	abstract void saveSectionProps();
	

	public Properties getSectionProps() {
		// Saving first makes the returned properties reflect the current widget state.
		saveSectionProps();
		return sectionProps;
	}

	/**
	 * @return the current section
	 */
	public ListEntryFormSection getSection(){
		return this;
	}

	/**
	 * Assumes every entry is a KeyValueListEntry with non-null key and value cells.
	 */
	public void setComponentsEnable(boolean flag) {
		int size = fListEntries.size();

		for (int i = 0; i < size; i++) {
			KeyValueListEntry item = (KeyValueListEntry) fListEntries.get(i);
			item.getKeyCell().setEnabled(flag);
			item.getValueCell().setEnabled(flag);
		}
	}

	
} // end class
