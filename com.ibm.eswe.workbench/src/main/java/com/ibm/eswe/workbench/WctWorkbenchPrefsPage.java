/*
 * Builds a preference page that edits two workbench preferences. The first is a radio choice
 * stored under OPEN_NEW_PERSPECTIVE, whose value is OPEN_PERSPECTIVE_WINDOW or
 * OPEN_PERSPECTIVE_REPLACE. The second is a boolean stored under exit. The field editors load from
 * and save to the store set in the constructor, so that store is assigned before
 * createFieldEditors runs.
 */
package com.ibm.eswe.workbench;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class WctWorkbenchPrefsPage
extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {

    public static final String ID_WORKBENCH_PREF_PAGE = "com.ibm.eswe.workbench.WctWorkbenchPrefsPage";
    
    /**
     * Creates the page with a grid layout, backed by the workbench
     * preference store.
     */
    public WctWorkbenchPrefsPage() {
        super(GRID);
        setPreferenceStore(PlatformUI.getPreferenceStore());
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        
        FieldEditor ed;
        // Two columns lay the options side by side. Each row pairs a localized label with the
        // string saved to the store, and the final true wraps the radios in a titled group.
        ed = new RadioGroupFieldEditor(
                "OPEN_NEW_PERSPECTIVE", //$NON-NLS-1$
                Messages.getString("WctWorkbenchPrefs.OpenNewAppLabel"), //$NON-NLS-1$
                2,
                new String[][] {
                    {Messages.getString("WctWorkbenchPrefs.NewWindowLabel"), "OPEN_PERSPECTIVE_WINDOW"}, //$NON-NLS-1$ //$NON-NLS-2$
                    {Messages.getString("WctWorkbenchPrefs.SameWindowLabel"), "OPEN_PERSPECTIVE_REPLACE"}}, //$NON-NLS-1$ //$NON-NLS-2$
                    getFieldEditorParent(),
                    true);

        addField(ed);
        ed = new BooleanFieldEditor("exit", //$NON-NLS-1$
                Messages.getString("WctWorkbenchPrefs.ConfirmExitLabel"), //$NON-NLS-1$
                getFieldEditorParent());
        addField(ed);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

}
