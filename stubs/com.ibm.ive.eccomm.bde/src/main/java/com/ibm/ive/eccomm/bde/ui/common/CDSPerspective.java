/*
 * Stand-in (stubs/) for the bundle development perspective of the host IDE's bundle tooling, which the
 * new-project wizard shows: the editor area, the Package Explorer and the Console (the tooling itself is not
 * rebuilt).
 */
package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CDSPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.addView("org.eclipse.jdt.ui.PackageExplorer", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$
		bottom.addView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
	}
}
