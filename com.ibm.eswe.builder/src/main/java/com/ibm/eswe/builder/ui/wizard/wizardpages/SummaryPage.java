/*
 * Builds a read-only text summary of the choices made on the other pages of the same wizard, plus
 * a checkbox that tells whether the platform should be built. createControl lays out the text area
 * and checkbox. Each call to getControl rebuilds the summary text through createSummary before
 * returning the page's composite. createSummary looks up the sibling pages by fixed names and
 * casts them, so the wizard must register pages of those exact types under those names.
 * createControl must run before getControl or isNeedBuild, since both read widgets created there.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that shows the summary text and exposes the build-platform checkbox state to its
 * caller.
 */
public class SummaryPage extends WizardPage {
	private Properties properties = new Properties();
	private Label lSize;
	/**
	 * Multi-line text area; its contents are replaced on every getControl call.
	 */
	private Text txSum;
	/**
	 * Build-platform checkbox created in createControl; isNeedBuild reads its selection.
	 */
	private Button btnPlat;
	private NumberFormat nf = NumberFormat.getNumberInstance();
	/**
	 * Set each time createSummary runs, to the bundle pages found in the wizard under
	 * "custombundles" and "systembundles".
	 */
	private CustomBundlesPage customPage;
	private SystemBundlesPage systemPage;

	/**
	 * Takes its title and description from the message bundle, so callers only supply the page
	 * name.
	 */
	public SummaryPage(String pageName) {
		super(pageName);
		setTitle(ESWEBuilderMessages.getString("Summary.PageTitle"));
		setDescription(ESWEBuilderMessages.getString("Summary.PageDescription"));
	}

	/**
	 * Uses the caller's title and image and leaves the description unset.
	 */
	public SummaryPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Two-column grid: the text spans both columns on the first row, and the checkbox takes
		// the next row.
		Composite composite = WidgetFactory.createComposite(parent, 2, gd);
		GridData txSumGd = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed 300-pixel height preferred for the text area; the vertical scroll bar handles
		// longer summaries.
		txSumGd.heightHint = 300;
		txSumGd.horizontalSpan = 2;
		txSum = WidgetFactory.createText(composite, "", SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, txSumGd);
		// Not editable but still enabled, so the user can scroll and select the text without
		// changing it.
		txSum.setEditable(false);
		txSum.setEnabled(true);
		Button bldPlatChk = WidgetFactory.createButton(composite, ESWEBuilderMessages.getString("Summary.BuildPlatform"), SWT.CHECK);
		bldPlatChk.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Starts checked, so isNeedBuild returns true unless the user clears the box.
		bldPlatChk.setSelection(true);
		btnPlat = bldPlatChk;
		// Registers the composite as the page control, which is what super.getControl returns
		// later.
		setControl(composite);
	}

	/**
	 * Returns the checkbox selection; btnPlat is only assigned in createControl.
	 */
	public boolean isNeedBuild() {
		return btnPlat.getSelection();
	}

	/**
	 * Assembles the summary as one string. Section titles start a line, group headings are
	 * indented one tab, and values are indented two tabs. Labels come from the message bundle, and
	 * values come from each page's properties or accessors. A lookup name bound to a page of
	 * another type makes the cast throw ClassCastException.
	 */
	private String createSummary() {
		StringBuffer strBuf = new StringBuffer();
		IWizard wizard = getWizard();
		PlatformOptionsPage platformOptionsPage = (PlatformOptionsPage) wizard.getPage("platform"); //$NON-NLS-1$
		J9PropertiesPage j9OptionsPage = (J9PropertiesPage) wizard.getPage("j9"); //$NON-NLS-1$
		StartupPropertiesPage startupOptionsPage = (StartupPropertiesPage) wizard.getPage("startup"); //$NON-NLS-1$
		PlatformLanguagePage platformLanguagesPage = (PlatformLanguagePage) wizard.getPage("languages"); //$NON-NLS-1$
		CustomBundlesPage customBundlesPage = (CustomBundlesPage) wizard.getPage("custombundles"); //$NON-NLS-1$
		SystemBundlesPage systemBundlesPage = (SystemBundlesPage) wizard.getPage("systembundles"); //$NON-NLS-1$

		//set the customBundles and systemBundles
		customPage = customBundlesPage;
		// Keeps the bundle pages in fields; the custom bundle list below is read through
		// customPage.
		systemPage = systemBundlesPage;

		// Collect some options into properties objects to make things easier.
		Properties platformOptions = platformOptionsPage.getPageProperties();
		Properties j9Options = j9OptionsPage.getPageProperties();
		Properties startupOptions = startupOptionsPage.getPageProperties();
		// The return value is not kept; the language list is read later through getLanguages.
		platformLanguagesPage.getPageProperties();

		// Now dump all the properties objects.

		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.PageTitle"));
		strBuf.append("\n\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.Device"));
		strBuf.append("\n\t\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.Type"));
		strBuf.append(": "); //$NON-NLS-1$
		strBuf.append(platformOptionsPage.getDeviceType());
		strBuf.append("\n\t\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.OperatingSystem"));
		strBuf.append(": "); //$NON-NLS-1$
		// Properties.getProperty yields null for an absent key, and StringBuffer.append then
		// writes the text "null".
		strBuf.append(platformOptions.getProperty("device.os"));
		strBuf.append("\n\t\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.Processor"));
		strBuf.append(": "); //$NON-NLS-1$
		strBuf.append(platformOptions.getProperty("device.arch"));

		strBuf.append("\n\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.JVM"));
		strBuf.append("\n\t\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.Type"));
		strBuf.append(": "); //$NON-NLS-1$
		strBuf.append(platformOptions.getProperty("jvm.type"));
		// jvm.type must be present, because equalsIgnoreCase is called on it directly. Any value
		// other than J9 in any case, for example "Custom", adds the custom JVM location line,
		// while "j9" omits it.
		if (!(platformOptions.getProperty("jvm.type").equalsIgnoreCase("J9"))) {
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.CustomJVMLocation"));
			strBuf.append(": "); //$NON-NLS-1$
			strBuf.append(platformOptions.getProperty("jvm.custom.location"));
		}

		strBuf.append("\n\t");
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.BuildOutput"));
		// Either the default-root line or the custom-root line is written, never both. Only "true"
		// in any case picks the default; a missing key picks the custom location.
		if (isOptSelected(platformOptions.getProperty("root.default"))) {
			strBuf.append("\n\t\t");
			strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.DefaultTargetRoot"));
		}

		if (!isOptSelected(platformOptions.getProperty("root.default"))) {
			strBuf.append("\n\t\t");
			strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.CustomTargetRoot"));
			strBuf.append(": ");
			strBuf.append(platformOptions.getProperty("root.custom.location"));
		}

		strBuf.append("\n\t\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.OutputFormat"));
		strBuf.append(": "); //$NON-NLS-1$
		strBuf.append(platformOptions.getProperty("output.format"));

		String outputLocation = platformOptions.getProperty("output.location");
		// The output location line is skipped when the property is missing or empty.
		if (outputLocation != null && outputLocation.length() > 0) {
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("PlatformOptions.OutputLocation"));
			strBuf.append(": "); //$NON-NLS-1$
			strBuf.append(outputLocation);
		}

		strBuf.append("\n"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("J9Options.PageTitle"));
		strBuf.append("\n\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("J9Options.J9ClassLibrary"));
		strBuf.append(": "); //$NON-NLS-1$
		strBuf.append(j9Options.getProperty("j9.jcl"));

		strBuf.append("\n\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("J9Options.PackageFormat"));
		strBuf.append(": "); //$NON-NLS-1$
		strBuf.append(j9Options.getProperty("j9.format"));

		strBuf.append("\n\t"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("J9Options.OptionalLibraries"));

		// Set when any of the six optional-library flags is printed; if none is printed, a single
		// "none selected" line follows.
		boolean oneOptLibSelected = false; // Check if any optional lib is selected.

		if (isOptSelected(j9Options.getProperty("j9.debug"))) {
			oneOptLibSelected = true;
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("J9Options.Debug"));
		}

		if (isOptSelected(j9Options.getProperty("j9.jit"))) {
			oneOptLibSelected = true;
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("J9Options.JustInTimeCompiler"));
		}

		if (isOptSelected(j9Options.getProperty("j9.aot"))) {
			oneOptLibSelected = true;
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("J9Options.AheadOfTimeCompiler"));
		}

		if (isOptSelected(j9Options.getProperty("j9.fdlibm"))) {
			oneOptLibSelected = true;
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("J9Options.FreelyDistributableLIBM"));
		}

		if (isOptSelected(j9Options.getProperty("j9.profiling"))) {
			oneOptLibSelected = true;
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("J9Options.Profiling"));
		}

		if (isOptSelected(j9Options.getProperty("j9.verbose"))) {
			oneOptLibSelected = true;
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("J9Options.VerboseOutput"));
		}

		if (!oneOptLibSelected) {
			strBuf.append("\n\t\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("Summary.NoneSelected"));
		}

		strBuf.append("\n"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("StartupOptions.PageTitle"));

		// Each startup string option is listed only when present and non-empty; jvmOpt is reused
		// for the three keys.
		String jvmOpt = startupOptions.getProperty("startup.bootclasspath");
		if (jvmOpt != null && jvmOpt.length() > 0) {
			strBuf.append("\n\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.Bootclasspath"));
			strBuf.append(": ");
			strBuf.append(jvmOpt);
		}

		jvmOpt = startupOptions.getProperty("startup.classpath");
		if (jvmOpt != null && jvmOpt.length() > 0) {
			strBuf.append("\n\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.Classpath"));
			strBuf.append(": ");
			strBuf.append(jvmOpt);
		}

		jvmOpt = startupOptions.getProperty("startup.java.props");
		if (jvmOpt != null && jvmOpt.length() > 0) {
			strBuf.append("\n\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.Properties"));
			strBuf.append(": ");
			strBuf.append(jvmOpt);
		}

		if (isOptSelected(startupOptions.getProperty("smf.console"))) {
			strBuf.append("\n\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.ConsoleSupport"));
			// The console port goes on the same line after a tab, and only when it is non-empty.
			String consolePort = startupOptions.getProperty("smf.console.port");
			if (consolePort != null && consolePort.length() > 0) {
				strBuf.append("\t");
				strBuf.append(ESWEBuilderMessages.getString("StartupOptions.Port"));
				strBuf.append(": ");
				strBuf.append(consolePort);
			}
		}
		if (isOptSelected(startupOptions.getProperty("smf.bd"))) {
			strBuf.append("\n\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.BundleDeveloperSupport"));
			strBuf.append("\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.Port"));
			strBuf.append(": ");
			// Unlike the console port, this port is appended unchecked, so a missing value prints
			// "null".
			strBuf.append(startupOptions.getProperty("smf.bd.port"));
		}

		if (isOptSelected(startupOptions.getProperty("smf.rm"))) {
			strBuf.append("\n\t");
			strBuf.append(ESWEBuilderMessages.getString("StartupOptions.ResourceManagementSupport"));
		}

		// The bundle server address and port are always written, whatever the other startup flags
		// are.
		strBuf.append("\n\t");
		strBuf.append(ESWEBuilderMessages.getString("StartupOptions.BundleServerAddress"));
		strBuf.append(": ");
		strBuf.append(startupOptions.getProperty("smf.bundle.server.address"));
		strBuf.append("\t");
		strBuf.append(ESWEBuilderMessages.getString("StartupOptions.Port"));
		strBuf.append(": ");
		strBuf.append(startupOptions.getProperty("smf.bundle.server.port"));

		strBuf.append("\n"); //$NON-NLS-1$
		strBuf.append(ESWEBuilderMessages.getString("PlatformLanguages.PageTitle"));
		// One language per line; an empty array leaves just the section title, with no "none
		// selected" line.
		String[] langList = platformLanguagesPage.getLanguages();
		for (int i = 0; i < langList.length; i++) {
			strBuf.append("\n\t"); //$NON-NLS-1$
			strBuf.append(langList[i]);
		}

		strBuf.append("\n"); //$NON-NLS-1$
		Collection customBundles = customPage.getCustomBundles();
		strBuf.append(ESWEBuilderMessages.getString("CustomBundles.PageTitle"));
		// An empty bundle collection produces a "none selected" line instead of bundle names.
		if (customBundles.size() != 0) {
			Iterator iter = customBundles.iterator();
			while (iter.hasNext()) {
				IBundle bundle = (IBundle) iter.next();
				strBuf.append("\n\t"); //$NON-NLS-1$
				strBuf.append(bundle.getDisplayName());
			}
		} else {
			strBuf.append("\n\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("Summary.NoneSelected"));
		}

		strBuf.append("\n"); //$NON-NLS-1$
		// System bundles come from the page's selected set and are listed by display name like the
		// custom bundles.
		Collection systemBundles = systemBundlesPage.getSelectedSystemBundle();
		strBuf.append(ESWEBuilderMessages.getString("SystemBundles.PageTitle"));
		if (systemBundles.size() != 0) {
			Iterator it = systemBundles.iterator();
			while (it.hasNext()) {
				strBuf.append("\n\t"); //$NON-NLS-1$
				strBuf.append(((IBundle) it.next()).getDisplayName());
			}
		} else {
			strBuf.append("\n\t"); //$NON-NLS-1$
			strBuf.append(ESWEBuilderMessages.getString("Summary.NoneSelected"));
		}

		return strBuf.toString();
	}

	/**
	 * @see IWizardPage#getControl()
	 */
	public Control getControl() {
		// Regenerates the text from the other pages' current state on every call, so the summary
		// follows any changes made on earlier pages.
		txSum.setText(createSummary());
		return super.getControl();
	}

	/**
	 * True only for the string "true" ignoring case; for example "TRUE" gives true, while "yes" or
	 * null gives false.
	 */
	private boolean isOptSelected(String optStr) {
		boolean opt = false;

		if (optStr != null) {
			opt = optStr.equalsIgnoreCase("true"); //$NON-NLS-1$
		}

		return opt;
	}

}
