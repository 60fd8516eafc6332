/*
 * Preference page whose whole content is a WctOsgiAgentPrefsView, with no Apply or Restore
 * Defaults buttons. The view is built in createContents and is handed the page so it can switch
 * validity through enableOkButton. performOk has the view store its values before the base class
 * finishes.
 */
package com.ibm.eswe.osgiagentextension;

import com.ibm.eswe.osgiagentextension.view.WctOsgiAgentPrefsView;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class WctOsgiAgentPrefPage extends PreferencePage implements IWorkbenchPreferencePage {

    public static final String ID_RUNTIMEPREFS_PAGE = "com.ibm.eswe.osgiagentextension.WctOsgiAgentPrefPage"; //$NON-NLS-1$

    private WctOsgiAgentPrefsView prefsView;

    public WctOsgiAgentPrefPage() {
        super();
    }

    public void init(IWorkbench workbench) {
    }

    @Override
    protected void performDefaults() {
        // Depends on createContents having run, because prefsView is only assigned there.
        prefsView.fillAllFieldsWithValues();
    }

    @Override
    public boolean performOk() {
        prefsView.setValues();
        return super.performOk();
    }

    @Override
    protected Control createContents(Composite parent) {

        // No Apply and no Restore Defaults buttons
        noDefaultAndApplyButton();

        prefsView = new WctOsgiAgentPrefsView(parent, SWT.NONE, this);
        return prefsView;
    }

    public void enableOkButton(boolean enabled) {
        setValid(enabled);
    }

}
