/*
 * Location cell whose browse action picks a file and writes its full path into the location text.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;

public class FileLocationCell extends LocationCell
{	
	public FileLocationCell(IKeyValue keyValue, boolean isReadOnly)
	{
		super(keyValue, isReadOnly);		
	}
	
	protected void openDialog(){
		FileDialog dialog = new FileDialog(composite.getShell());
		dialog.open();
		String filePath = dialog.getFilterPath();
		String fileName = dialog.getFileName();
		// Joins the dialog's directory and file name with the platform separator, so /tmp and
		// a.txt give /tmp/a.txt. If no name was chosen, the text is left as it was.
		if (fileName != null && fileName.length() != 0)
			getLocationText().setText(filePath+File.separator+fileName);			
	}		
}
