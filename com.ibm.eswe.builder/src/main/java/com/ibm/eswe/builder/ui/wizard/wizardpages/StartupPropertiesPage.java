package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * StartupPropertiesPage is a wizard page that collects the JVM startup options
 * and the SMF options (console, bundle developer and resource management support,
 * bundle server address and port).
 */
public class StartupPropertiesPage extends WizardPage {
	//JVM options
	private Text txtBootclasspath, txtClasspath, txtJvmOptions;
	//SMF options
	private Button btConsoleSPPort;
	private Text txtConsoleSPPort;
	private Button btBundleDevSPPort;
	private Text txtBundleDevSPPort;
	private Button btResMngSP;
	private Text txtBundleSvrAddr;
	private Text txtBundleSvrPort;

	/* A properties object to hold startup properties
	 */
	private Properties startupPageProperties;

	public StartupPropertiesPage(String pageName) {
		super(pageName);
		this
				.setDescription(ESWEBuilderMessages
						.getString("StartupOptions.PageDescription")); //$NON-NLS-1$
		this
				.setTitle(ESWEBuilderMessages
						.getString("StartupOptions.PageTitle")); //$NON-NLS-1$
		startupPageProperties = new Properties();
	}

	public StartupPropertiesPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		startupPageProperties = new Properties();
	}

	/* 
	 * Creates the widgets for the startup options: bootclasspath, classpath,
	 * VM properties and the SMF options.
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		GridLayout pglayout = null;
		//Page composite
		Composite composite = WidgetFactory.createComposite(parent, 1,
				new GridData(GridData.FILL_HORIZONTAL));

		//Composite for creating JVM options
		Group gOptions = WidgetFactory.createGroup(composite,
				ESWEBuilderMessages.getString("StartupOptions.JVMOptions"), 2, //$NON-NLS-1$
				new GridData(GridData.FILL_HORIZONTAL));

		//Bootclasspath
		Label lBoot = new Label(gOptions, SWT.NONE);
		lBoot
				.setText(ESWEBuilderMessages.getString("StartupOptions.Bootclasspath") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		lBoot.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		Text tBoot = new Text(gOptions, SWT.BORDER | SWT.SINGLE);
		tBoot.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//Classpath
		Label lCp = new Label(gOptions, SWT.NONE);
		lCp.setText(ESWEBuilderMessages
				.getString("StartupOptions.Classpath") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		lCp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		Text tCp = new Text(gOptions, SWT.BORDER | SWT.SINGLE);
		tCp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//VM options
		Label lParam = new Label(gOptions, SWT.NONE);
		lParam.setText(ESWEBuilderMessages
				.getString("StartupOptions.Properties") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		lParam.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		Text tParam = new Text(gOptions, SWT.BORDER | SWT.SINGLE);
		tParam.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//ESWE-specific options
		Group gSMF = new Group(composite, SWT.NONE);
		gSMF.setText(ESWEBuilderMessages
				.getString("StartupOptions.SMFOptions")); //$NON-NLS-1$
		pglayout = new GridLayout();
		pglayout.numColumns = 3;
		gSMF.setLayout(pglayout);
		gSMF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btnConsole = new Button(gSMF, SWT.CHECK);
		btnConsole.setText(ESWEBuilderMessages
				.getString("StartupOptions.ConsoleSupport")); //$NON-NLS-1$
		btnConsole.setSelection(true);
		Label lPort = new Label(gSMF, SWT.NONE);
		lPort
				.setText(ESWEBuilderMessages.getString("StartupOptions.Port") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		lPort.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Text tPort = new Text(gSMF, SWT.BORDER | SWT.SINGLE);
		tPort.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		tPort.setTextLimit(5);

		Button btnDev = new Button(gSMF, SWT.CHECK);
		btnDev
				.setText(ESWEBuilderMessages
						.getString("StartupOptions.BundleDeveloperSupport")); //$NON-NLS-1$
		Label lDevP = new Label(gSMF, SWT.NONE);
		lDevP
				.setText(ESWEBuilderMessages.getString("StartupOptions.Port") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		lDevP.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Text tDevp = new Text(gSMF, SWT.BORDER | SWT.SINGLE);
		tDevp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		tDevp.setTextLimit(5);

		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		Button btnRes = new Button(gSMF, SWT.CHECK);
		btnRes
				.setText(ESWEBuilderMessages
						.getString("StartupOptions.ResourceManagementSupport"));
		btnRes.setLayoutData(gd1);

		// Fillers for the remaining grid cells
		Label lDummy = new Label(gSMF, SWT.NONE);
		lDummy = new Label(gSMF, SWT.NONE);

		Composite comp = new Composite(gSMF, SWT.NONE);
		GridLayout gdCompt = new GridLayout();
		gdCompt.numColumns = 2;
		comp.setLayout(gdCompt);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label lBdSvr = new Label(comp, SWT.NONE);
		lBdSvr
				.setText(ESWEBuilderMessages
						.getString("StartupOptions.BundleServerAddress")
						+ ":");
		Text tBdSvr = new Text(comp, SWT.BORDER | SWT.SINGLE);
		tBdSvr.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label lSvrP = new Label(gSMF, SWT.NONE);
		lSvrP
				.setText(ESWEBuilderMessages.getString("StartupOptions.Port")
						+ ":");
		lSvrP.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		Text tSvrp = new Text(gSMF, SWT.BORDER | SWT.SINGLE);
		tSvrp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		tSvrp.setTextLimit(5);

		//save references
		this.setControl(composite);
		this.txtBootclasspath = tBoot;
		this.txtClasspath = tCp;
		this.txtJvmOptions = tParam;
		this.btConsoleSPPort = btnConsole;
		this.txtConsoleSPPort = tPort;
		this.btBundleDevSPPort = btnDev;
		this.txtBundleDevSPPort = tDevp;
		this.btResMngSP = btnRes;
		this.txtBundleSvrAddr = tBdSvr;
		this.txtBundleSvrPort = tSvrp;

		//Set default values
		this.txtBundleDevSPPort.setEnabled(false);
		this.txtBundleDevSPPort.setText("1457"); //$NON-NLS-1$

		// Add Listeners
		this.txtBootclasspath.addModifyListener(new ContentChangeListener());
		this.txtClasspath.addModifyListener(new ContentChangeListener());
		this.txtJvmOptions.addModifyListener(new ContentChangeListener());
		this.btConsoleSPPort.addSelectionListener(new ButtonListener());
		this.btBundleDevSPPort.addSelectionListener(new ButtonListener());
		this.btResMngSP.addSelectionListener(new ButtonListener());
		this.txtConsoleSPPort.addModifyListener(new ContentChangeListener());
		this.txtBundleDevSPPort.addModifyListener(new ContentChangeListener());
		this.txtBundleSvrAddr.addModifyListener(new ContentChangeListener());
		this.txtBundleSvrAddr.setText("localhost"); // Default to local machine
		this.txtBundleSvrPort.addModifyListener(new ContentChangeListener());
		this.txtBundleSvrPort.setText("8080"); // Default bundle server port

		// Save the startup options
		this.savePageProperties();

		this.setPageComplete(true);
	}

	/**
	 * ContentChangeListener saves the page properties and revalidates the page
	 * whenever the content of a text field changes.
	 */
	private final class ContentChangeListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}

	/**
	 * ButtonListener is a button listener for the wizard page. Default selection and
	 * selection trigger the same action: the port fields are enabled according to
	 * their check buttons, and the page properties are saved and revalidated.
	 */
	private final class ButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetSelected(SelectionEvent e) {
			doEvent();
		}

		private void doEvent() {
			StartupPropertiesPage.this.txtConsoleSPPort
					.setEnabled(StartupPropertiesPage.this.btConsoleSPPort
							.getSelection());
			StartupPropertiesPage.this.txtBundleDevSPPort
					.setEnabled(StartupPropertiesPage.this.btBundleDevSPPort
							.getSelection());
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}

	/**
	 * Save the page properties to a internal Properties object
	 */
	private void savePageProperties() {
		this.startupPageProperties.clear();

		this.startupPageProperties.put("startup.bootclasspath", txtBootclasspath //$NON-NLS-1$
				.getText());
		this.startupPageProperties.put("startup.classpath", txtClasspath //$NON-NLS-1$
				.getText());
		this.startupPageProperties.put("startup.java.props", txtJvmOptions //$NON-NLS-1$
				.getText());

		this.startupPageProperties.put("smf.console", btConsoleSPPort //$NON-NLS-1$
				.getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
		this.startupPageProperties.put("smf.console.port", txtConsoleSPPort //$NON-NLS-1$
				.getText());

		this.startupPageProperties.put("smf.bd", btBundleDevSPPort // Bundle developer support //$NON-NLS-1$
				.getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
		this.startupPageProperties.put("smf.bd.port", txtBundleDevSPPort //$NON-NLS-1$
				.getText());
		this.startupPageProperties.put("smf.rm", btResMngSP // Resouce management support //$NON-NLS-1$
				.getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$

		this.startupPageProperties.put("smf.bundle.server.address", // Address of the bundle server //$NON-NLS-1$
				this.txtBundleSvrAddr.getText());
		this.startupPageProperties.put("smf.bundle.server.port", // Port of the bundle server //$NON-NLS-1$
				this.txtBundleSvrPort.getText());
	}

	/* 
	 * Validates the ports entered on this page and sets the error message accordingly.
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		//Bundle developer port
		String port = ""; //$NON-NLS-1$
		if (this.btBundleDevSPPort.getSelection()) {
			port = txtBundleDevSPPort.getText();
			if ((port.length() == 0) || !checkIsValidatePort(port)) {
				this
						.setErrorMessage(ESWEBuilderMessages
								.getString("Error.InvalidPort")); //$NON-NLS-1$
				return false;
			}
		}

		//Bundle server port
		if (this.txtBundleSvrAddr.getText().length() > 0) {
			port = txtBundleSvrPort.getText();
			if ((port.length() == 0) || !checkIsValidatePort(port)) {
				this
						.setErrorMessage(ESWEBuilderMessages
								.getString("Error.InvalidPort")); //$NON-NLS-1$
				return false;
			}
		}

		//console port
		if (this.btConsoleSPPort.getSelection()) {
			port = txtConsoleSPPort.getText();
			if (port.length() > 0) {
				if (!checkIsValidatePort(port)) {
					this
							.setErrorMessage(ESWEBuilderMessages
									.getString("Error.InvalidPort")); //$NON-NLS-1$
					return false;
				}
			}
		}
		this.setErrorMessage(null);
		return true;
	}

	private boolean checkIsValidatePort(String value) {
		if (value.length() > 0) {
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				if (!Character.isDigit(ch))
					return false;
			}
			int port = Integer.valueOf(value);
			if (port < 1 || port > 65535)
				return false;

			return true;
		}
		return true;
	}

	/**
	 * Get the startup options specified in this page
	 * @return the saved startup properties
	 */
	public Properties getPageProperties() {
		this.savePageProperties();
		return this.startupPageProperties;
	}

	public boolean getResMngSup() {
		return this.btResMngSP.getSelection();
	}

	public Button getBtResMngSP() {
		return btResMngSP;
	}

}
