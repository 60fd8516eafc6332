package com.ibm.eswe.builder.ui.dialogs;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Feeds a viewer from a Collection of language display names.
 */
public class LanguageDialogContentProvider extends ArrayContentProvider {
}
