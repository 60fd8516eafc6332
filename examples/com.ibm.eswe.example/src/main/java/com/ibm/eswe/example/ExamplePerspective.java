package com.ibm.eswe.example;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The example application's perspective: its one view, no editor area.
 */
public class ExamplePerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView("com.ibm.eswe.example.view", false, IPageLayout.TOP, 1.0f, layout.getEditorArea()); //$NON-NLS-1$
	}
}
