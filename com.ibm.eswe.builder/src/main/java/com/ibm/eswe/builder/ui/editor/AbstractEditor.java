package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;

import java.util.Properties;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * One page of the eswe.properties editor: a form on the parent editor's input. The parent
 * editor saves the file, so this page only reports changes to it.
 */
public abstract class AbstractEditor extends EditorPart implements IGotoMarker {

	private MultiPageEditorPart fParentEditor;
	private IEditorForm fForm;

	public AbstractEditor(MultiPageEditorPart parentEditor) {
		fParentEditor = parentEditor;
	}

	/**
	 * Builds the form's controls under parent and returns the form.
	 */
	protected abstract IEditorForm createEditorContents(Composite parent);

	public void createPartControl(Composite parent) {
		fForm = createEditorContents(parent);
		fForm.initialize(getEditorInput());
	}

	public IEditorForm getForm() {
		return fForm;
	}

	public void gotoMarker(IMarker marker) {
		fForm.gotoMarker(marker);
	}

	public MultiPageEditorPart getParentEditor() {
		return fParentEditor;
	}

	/**
	 * The current values of the form's sections.
	 */
	public Properties getEditorProps() {
		return fForm.getFormProps();
	}

	public boolean isReadOnly() {
		return ((IFileEditorInput) getEditorInput()).getFile().isReadOnly();
	}

	/**
	 * A change on the page marks the parent editor dirty; false leaves its state as it is.
	 */
	public void fireSave(boolean store) {
		if (store) {
			((ESWEPropertiesEditor) fParentEditor).setDirty(true);
			firePropertyChange(PROP_DIRTY);
		}
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	public void doSave(IProgressMonitor monitor) {
		fParentEditor.doSave(monitor);
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return fParentEditor.isDirty();
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
		if (fForm != null)
			fForm.setFocus();
	}
}
