package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.AbstractEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;
import org.eclipse.update.ui.forms.internal.SectionForm;

/**
 * Base form page for an editor on a properties file. Each subclass gathers its sections' props
 * into formProps, which are then merged into esweProps.
 */
public abstract class AbstractEditorForm extends ScrollableSectionForm implements IEditorForm {

    protected Properties formProps=new Properties();
	
	protected AbstractEditor fEditor;
	private List fLocalSections;
	
	private IFile esweFile; 
	
	/**
	 * Static, so every form shares one table. It is cleared before each load, so it holds the
	 * keys of the file loaded last.
	 */
	protected static Properties esweProps=new Properties();	//once editor page loaded,this contains all props of the eswe file					
	
	protected AbstractEditorForm(AbstractEditor editor) {
		super();
		fEditor = editor;
		this.setHeadingText(ESWEBuilderMessages.getString("Editor.Title"));
		this.setVerticalFit(true);
		// Any failure, such as input that is not a file or contents that cannot be read, is only
		// printed. The form is still built, and esweFile may stay null.
		try{
			esweFile=((IFileEditorInput)fEditor.getEditorInput()).getFile();
			esweProps.clear();
			try (InputStream in = esweFile.getContents()) {
				esweProps.load(in);		//load the eswe file props
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}

	
	/*
	 * @see IEditorForm#gotoMarker(IMarker)
	 */
	public void gotoMarker(IMarker marker) {
		// A null cell means this page has nothing to select, and the marker is ignored.
		ICell cell = getCell(marker,true);
		if(cell != null)
			cell.select();
	}
	
	/**
	 * @return the CellEditInstance for the IMarker passed in, if defined
	 * 
	 */
	protected abstract ICell getCell(IMarker marker,boolean isClassContextMarker);	
	
	/**
	 * Sections are kept here as well as in the superclass so updateMarkerImages can reach them as
	 * ListEntryFormSection.
	 */
	public void registerSection(ListEntryFormSection section) {
		if(fLocalSections == null)
			fLocalSections = new ArrayList();
		fLocalSections.add(section);
		super.registerSection(section);
	}
	
	/*
	 * @see IEditorForm#updateMarkerImages()
	 */
	public void updateMarkerImages(){
		if(fLocalSections != null){
			Iterator it = fLocalSections.iterator();
			while(it.hasNext()){
				ListEntryFormSection section = (ListEntryFormSection)it.next();
				section.updateMarkerImages();
			}
		}
	}
	
   /**
	 * This method returns the esweProps
	 * 
	 * @return Properties esweProps
	 */
	public Properties getEsweProps() {
		return esweProps;
	}
	
	public abstract ListEntryFormSection getSection();
	
   /**
	 * This method stores the props of the inner form sections into formProps.
	 */

	abstract void saveFormProps();
	
	
	/** 
	 * This method returns the formProps
	 * 
	 * @return Properties formProps
	 */
	public Properties getFormProps() {
		// Refreshes formProps first, so every call also merges the current values into esweProps.
		saveFormProps();
		
		return formProps;
	}
	
	public IFile getEsweFile(){
		return esweFile;
	}

	/**
	 * Fires Save for the editor
	 * 
	 * @param store 
	 */
	public void fireSave(boolean store) {
		fEditor.fireSave(store);
	}
	/**
	 * Get the form sections of the form page
	 * @return
	 */
	public Collection getSections() {
		// Null until the first section is registered.
		return fLocalSections;
	}

	/**
	 * Get the form editor tied to the form page
	 * @return
	 */
	public AbstractEditor getEditor() {
		return fEditor;
	}	
	

	public abstract void initialize(IEditorInput input);
}
