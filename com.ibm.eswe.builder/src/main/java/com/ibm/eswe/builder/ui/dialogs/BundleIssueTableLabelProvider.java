package com.ibm.eswe.builder.ui.dialogs;

/**
 * The rows of the issue dialogs are bundles, shown with the same columns as in
 * BundlesDialogLabelProvider.
 */
public class BundleIssueTableLabelProvider extends BundlesDialogLabelProvider {
}
