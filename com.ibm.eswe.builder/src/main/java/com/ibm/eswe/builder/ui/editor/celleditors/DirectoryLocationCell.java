/*
 * Location cell whose browse action picks a directory and writes its path into the location text.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.swt.widgets.DirectoryDialog;

public class DirectoryLocationCell extends LocationCell
{	
	public DirectoryLocationCell(IKeyValue keyValue, boolean isReadOnly)
	{
		super(keyValue, isReadOnly);		
	}
	
	protected void openDialog(){
		DirectoryDialog dialog = new DirectoryDialog(getControl().getShell());
		dialog.open();
		// The path is taken from the dialog's filter path. An empty path leaves the text
		// unchanged.
		String directoryPath = dialog.getFilterPath();
		if (directoryPath != null && !directoryPath.equals("")) //$NON-NLS-1$
			getLocationText().setText(directoryPath);		
	}		
}
