package com.ibm.eswe.builder.ui.dialogs;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows a language display name as it is.
 */
public class LanguageDialogLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return (String) element;
	}
}
