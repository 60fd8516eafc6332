package com.ibm.eswe.builder.ui.dialogs;

import com.ibm.eswe.builder.interfaces.IBundle;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of a bundle table: 0 display name, 1 version, 2 size. Other indexes or elements give
 * empty text, and no column has an image.
 */
public class BundlesDialogLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof IBundle))
			return ""; //$NON-NLS-1$
		IBundle bundle = (IBundle) element;
		switch (columnIndex) {
			case 0:
				return bundle.getDisplayName();
			case 1:
				return bundle.getVersion();
			case 2:
				return bundle.getSize();
			default:
				return ""; //$NON-NLS-1$
		}
	}
}
