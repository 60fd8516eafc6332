package com.ibm.eswe.builder.ui.editor.celleditors;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.SelectableFormLabel;

/**
 * Read-only cell that shows one side of a key/value pair as a selectable label. Subclasses choose
 * the side through getElementText.
 */
public abstract class LabelCell implements ICell {

	IKeyValue fKeyValue;
	boolean fSplitWords = false; 
	SelectableFormLabel fLabel;

	public LabelCell(IKeyValue keyValue){
		this(keyValue, false);
	}
	
	public LabelCell(IKeyValue keyValue, boolean splitWords){
		fKeyValue = keyValue;
		fSplitWords = splitWords;
		fSplitWords = false; // word splitting is always disabled
	}
	
	/**
	 * Creates a selectable label for the cell. If the cell's associated value has
	 * issue comments, a different background will be utilized.
	 * 
	 * @param parent The parent control for the cell.
	 * @param factory The FormWidgetFactory to be used to create the cell's label.
	 * 
	 * @return The label control.
	 */
	public Control createControl(Composite parent, FormWidgetFactory factory) {
		fLabel = factory.createSelectableLabel(parent, getText());
		// The value is read whichever side is shown; a pair without a value is not highlighted. If
		// it contains either issue comment string, the label is highlighted yellow.
		String value = fKeyValue.getValue();
		if(null != value && (-1 != value.indexOf(ESWEBuilderMessages.getString("BundleIssue.CommentRequires")) || -1 != value.indexOf(ESWEBuilderMessages.getString("BundleIssue.CommentESWT")))){ //$NON-NLS-1$ //$NON-NLS-2$
			Color backgroundColor = parent.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
			fLabel.setBackground(backgroundColor);
		}

		return fLabel;
	}

	/**
	 * Disposes of the underlying label's widgets.
	 * 
	 * @see ICell#dispose()
	 */
	public void dispose() {
		fLabel.dispose();
	}

	/**
	 * Gets the cell's control.
	 * 
	 * @see ICell#getControl()
	 */
	public Control getControl() {
		return fLabel;
	}

	/**
	 * Gets if the label is resizable.  Since the label is not resizable, false is always returned.
	 * 
	 * @see ICell#isResizable()
	 */
	public boolean isResizable() {
		return false;
	}

	/**
	 * Selects the label.
	 * 
	 * @see ICell#select()
	 */
	public void select() {
		// select may run before createControl, in which case nothing happens.
		if (fLabel != null) {
			fLabel.setFocus();
		}

	}

	/**
	 * Sets the underlying element for the label cell.  If the element is not an <code>IKeyValue</code>
	 * nothing will occur.
	 * 
	 * @see ICell#setElement(java.lang.Object)
	 */
	public void setElement(Object element) {
		if (element instanceof IKeyValue) {
			fKeyValue = (IKeyValue) element;
			// Before the control exists, only the key value is stored and createControl picks it
			// up. The highlight is not recomputed here.
			if (fLabel != null) {
				fLabel.setText(getText());
			}
		}
	}
	
	/**
	 * Returns the <code>IKeyValue</code> object for the label cell.
	 * 
	 * @return IKeyValue.
	 */
	protected IKeyValue getKeyValue(){
		return fKeyValue;		
	}

	/**
	 * Template method for the text to be placed on the label. e.g. The label text can
	 * be either the model's 'key' or the model's 'value'.
	 * 
	 * @return String The label text.
	 */
	protected abstract String getElementText();

	/**
	 * Returns the text to be show on the labels.
	 * 
	 * @return String The label text, never <code>null</code>.
	 */
	String getText(){
		String elementText = getElementText();
		// A null element text becomes empty, so the label text is never null.
		String text = elementText != null? elementText : ""; //$NON-NLS-1$
		if(fSplitWords)
			text = formatText(text);
		return text;			
	}
	
	/**
	 * 'Pretty prints' the label's value with a space between words.
	 * 
	 * @param text
	 * @return String
	 */
	String formatText(String text){
		// Inserts a space before an uppercase letter that follows a letter and precedes a
		// lowercase one. For example, "LabelKeyCell" becomes "Label Key Cell" and "XMLParser"
		// becomes "XML Parser".
		int length = text.length();
		boolean wasLetter = false;
		StringBuffer buffer = new StringBuffer();
		for(int i=0 ; i<length ; i++){
			char current = text.charAt(i);
			if(Character.isUpperCase(current) && wasLetter && i+1<length && Character.isLowerCase(text.charAt(i+1))){
				buffer.append(' ');
			}
			wasLetter = Character.isLetter(current);
			buffer.append(current);
		}
		return buffer.toString();
	}

	/**
	 * Sets when the cell is to be enabled.
	 * 
	 * @param flag <code>true</code> is the cell is to be enabled (selectable/editable), 
	 * 			   <code>false</code> otherwise.
	 * 
	 * @see ICell#setEnabled(boolean)
	 */
	public void setEnabled(boolean flag) {
		this.getControl().setEnabled(flag);
	}

	/**
	 * Returns the associated text value.
	 * 
	 * @return String The associated text value.
	 */
	public String getElement() {
		// Returns the displayed text, which can differ from getElementText after formatting or
		// after setElement(String).
		return fLabel.getText();
	}

	/**
	 * Sets the cell's associated text value.
	 * 
	 * @param element The text value.
	 */
	public void setElement(String element) {
		fLabel.setText(element);
	}

	/**
	 * Redraws the cell's control.
	 * 
	 * @see ICell#redraw()
	 */
	public void redraw() {
		this.getControl().redraw();
	}

}
