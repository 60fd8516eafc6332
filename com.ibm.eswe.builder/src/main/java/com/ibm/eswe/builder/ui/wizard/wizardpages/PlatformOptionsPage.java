/*
 * Collects the target platform settings for the build: device type, operating system, processor,
 * JVM, root container, output format and output location. Choosing a device type fills in a
 * matching OS and processor, switches the JVM label between the J9 and Custom text, and enables or
 * disables the dependent fields. Once creation has finished, it also forwards the type to the "j9"
 * wizard page. Every selection or text change re-runs savePageProperties, which rebuilds one
 * shared Properties object. It then re-runs isPageComplete, which validates the path fields and
 * sets or clears the page error message.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.LabeledCombo;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.LabeledLocation;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.LabeledText;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.Properties;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class PlatformOptionsPage extends WizardPage {

	/**
	 * Stays false while createControl is running. This keeps setComponentEnableForDeviceType from
	 * updating the j9 page during the initial defaults.
	 */
	boolean doneCreating = false; 

	private  LabeledCombo typeCom;
	private LabeledCombo osCom;
	private LabeledCombo processorCom;
	private LabeledLocation jvmLocation;
	private Label lJVMType;
	private Button  defaultRoot;
	private LabeledText customRoot;
	private LabeledCombo outputFormat;
	private LabeledLocation outputLocation;
	/**
	 * Rebuilt from the widgets by savePageProperties. It is the same instance returned by
	 * getPageProperties.
	 */
	private Properties platFormOptions;

	private      Label    lType;

	public PlatformOptionsPage(String pageName)//
	{
		super(pageName);
		setTitle(ESWEBuilderMessages.getString("PlatformOptions.PageTitle")); //$NON-NLS-1$
		setDescription(ESWEBuilderMessages.getString("PlatformOptions.PageDescription")); //$NON-NLS-1$
		platFormOptions = new Properties();
	}

	
	public void createControl(Composite parent)
	{
		Composite composite = WidgetFactory.createComposite(parent, 1, new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
		Group gDevice = WidgetFactory.createGroup(composite, ESWEBuilderMessages.getString("PlatformOptions.Device"), 2, new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL)); //$NON-NLS-1$
		LabeledCombo lcType = WidgetFactory.createLabeledCombo(gDevice, ESWEBuilderMessages.getString("PlatformOptions.Type")  + ":", IESWEBuilderConstants.DEVICE_TYPES,//$NON-NLS-1$//$NON-NLS-2$
				new GridData(GridData.FILL_HORIZONTAL));
		LabeledCombo lcOS = WidgetFactory.createLabeledCombo(gDevice,ESWEBuilderMessages.getString("PlatformOptions.OperatingSystem") + ":" ,  IESWEBuilderConstants.OS_TYPES, //$NON-NLS-1$ //$NON-NLS-2$
				new GridData(GridData.FILL_HORIZONTAL));	
		LabeledCombo lcProcessor = WidgetFactory.createLabeledCombo(gDevice,ESWEBuilderMessages.getString("PlatformOptions.Processor") + ":",  IESWEBuilderConstants.PROCESSOR_TYPES, //$NON-NLS-1$ //$NON-NLS-2$
				new GridData(GridData.FILL_HORIZONTAL));
		
		Group gJVM = WidgetFactory.createGroup(composite, ESWEBuilderMessages.getString("PlatformOptions.JVM"), 3, new GridData(GridData.FILL_HORIZONTAL));//$NON-NLS-1$
		WidgetFactory.createLabel(gJVM, ESWEBuilderMessages.getString("PlatformOptions.Type") + ":" );//$NON-NLS-1$//$NON-NLS-2$
		GridData gd4 = new GridData(GridData.FILL_HORIZONTAL);
		gd4.horizontalSpan = 2;
		Label lJVM = WidgetFactory.createLabel(gJVM, ESWEBuilderMessages.getString("PlatformOptions.J9"),gd4);  //$NON-NLS-1$
		GridData gd5 = new GridData(GridData.FILL_HORIZONTAL);
		// The width hint of 325 keeps the location text field at a fixed preferred width within
		// the three-column JVM group.
		gd5.widthHint = 325;
		LabeledLocation ll = WidgetFactory.createLocation(gJVM, ESWEBuilderMessages.getString("PlatformOptions.CustomJVMLocation") + ":",gd5); //$NON-NLS-1$ //$NON-NLS-2$
		ll.setStyle(LabeledLocation.DIRECTORY);
		
		Group gOutput = WidgetFactory.createGroup(composite, ESWEBuilderMessages.getString("PlatformOptions.BuildOutput"), 3,  //$NON-NLS-1$
			new GridData(GridData.FILL_HORIZONTAL));
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan = 3;
		Button btnDftTarget = WidgetFactory.createButton(gOutput,ESWEBuilderMessages.getString("PlatformOptions.DefaultTargetRoot"), //$NON-NLS-1$
				SWT.CHECK, gd1);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.horizontalSpan = 2;
		// The custom root text starts as "/". setDefault disables it because the default root is
		// checked.
		LabeledText lt = WidgetFactory.createLabeledText(gOutput, ESWEBuilderMessages.getString("PlatformOptions.CustomTargetRoot") + ":", "/", gd2); //$NON-NLS-1$ //$NON-NLS-2$
		GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
		gd3.horizontalSpan = 2;
		LabeledCombo fm = WidgetFactory.createLabeledCombo(gOutput, ESWEBuilderMessages.getString("PlatformOptions.OutputFormat") + ":", IESWEBuilderConstants.OUTPUT_FORMAT_TYPES, gd3); //$NON-NLS-1$ //$NON-NLS-2$
		GridData gd6 = new GridData(GridData.FILL_HORIZONTAL);
		gd6.widthHint = 325;
		LabeledLocation outputLocation = WidgetFactory.createLocation(gOutput, ESWEBuilderMessages.getString("PlatformOptions.OutputLocation")+ ":", gd6); //$NON-NLS-1$ //$NON-NLS-2$
		outputLocation.setStyle(LabeledLocation.DIRECTORY);
		
		setControl(composite);
		//set reference
		this.defaultRoot = btnDftTarget;
		this.customRoot = lt;
		this.jvmLocation = ll;
		this.osCom = lcOS;
		this.typeCom = lcType;
		this.processorCom = lcProcessor;
		this.outputLocation = outputLocation;
		this.lJVMType = lJVM;
		this.outputFormat = fm;
		//add listeners
		typeCom.getCombo().addSelectionListener(new DevicetypeListener());
		defaultRoot.addSelectionListener(new DefaultRootListener());
		typeCom.getCombo().addModifyListener(new ContentChangeListener());
		osCom.getCombo().addModifyListener(new ContentChangeListener());
		processorCom.getCombo().addModifyListener(new ContentChangeListener());
		jvmLocation.getText().addModifyListener(new ContentChangeListener());
		defaultRoot.addSelectionListener(new DefaultRootListener());
		customRoot.getText().addModifyListener(new ContentChangeListener());
		outputFormat.getCombo().addModifyListener(new ContentChangeListener());
		outputLocation.getText().addModifyListener(new ContentChangeListener());
		
		//set default values
		setDefault();
		savePageProperties();
		// The page is marked complete here without running the checks in isPageComplete.
		setPageComplete(true);
		// From now on, device type changes are also pushed to the j9 page.
		doneCreating = true;
	}
	
	private void setDefault()
	{
		// Selects the last device-type entry whose text contains the os.name system property. If
		// no entry matches, the combo keeps its current selection, and doDeviceChange still runs
		// on that text.
		String[] os_items = typeCom.getCombo().getItems();
		String os_name = System.getProperty("os.name"); //$NON-NLS-1$

		for (int i = 0; i < os_items.length; i++)
		{
			if (os_items[i].indexOf(os_name) != -1)
			{
				typeCom.getCombo().select(i);
			}

		}
		doDeviceChange();
		// With the default root checked, the custom root label and text are disabled to match the
		// DefaultRootListener logic.
		defaultRoot.setSelection(true);
		//root container need to be disabled
		customRoot.getText().setEnabled(false);
		customRoot.getLabel().setEnabled(false);
		// Selects the fourth entry of the output format list. This requires that list to have at
		// least four items.
		outputFormat.getCombo().select(3);	
	}
	private final class DefaultRootListener implements SelectionListener{
		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetSelected(SelectionEvent e) {
			doEvent();
		}
		private void doEvent(){
			// The custom root fields are enabled only while the default-root box is unchecked.
			// isPageComplete checks the custom root text only in that same state.
			if (defaultRoot.getSelection())
			{
				customRoot.getText().setEnabled(false);
				customRoot.getLabel().setEnabled(false);
			} else
			{
				customRoot.getText().setEnabled(true);
				customRoot.getLabel().setEnabled(true);
			}
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}


	/**
	 * Maps the selected device type, matched without regard to case, to fixed OS and processor
	 * entries. For the last type (index 5), it uses the current machine's values from ESWEUtils.
	 * Text that matches none of the six leaves OS and processor unchanged, but enablement is still
	 * updated.
	 */
	private void doDeviceChange()
	{
		Combo type = typeCom.getCombo();
		Combo os = osCom.getCombo();
		Combo processor = processorCom.getCombo();
		
		if (type.getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[0]))// pocketpc
		{
			os.setText(IESWEBuilderConstants.OS_TYPES[17]);
			processor.setText(IESWEBuilderConstants.PROCESSOR_TYPES[1]);
		} else if (type.getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[1]))// zaurus
		{
			os.setText( IESWEBuilderConstants.OS_TYPES[5]);
			processor.setText( IESWEBuilderConstants.PROCESSOR_TYPES[1]);
		}  else if (type.getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[2]))// linux
		{
			os.setText(IESWEBuilderConstants.OS_TYPES[5]);
			processor.setText( IESWEBuilderConstants.PROCESSOR_TYPES[8]);
		} else if (type.getText().equalsIgnoreCase( IESWEBuilderConstants.DEVICE_TYPES[3]))//windows 2000
		{
			os.setText(IESWEBuilderConstants.OS_TYPES[19]);
			processor.setText( IESWEBuilderConstants.PROCESSOR_TYPES[8]);
		}else if (type.getText().equalsIgnoreCase( IESWEBuilderConstants.DEVICE_TYPES[4]))//windows xp
		{
			os.setText( IESWEBuilderConstants.OS_TYPES[20]);
			processor.setText( IESWEBuilderConstants.PROCESSOR_TYPES[8]);
		} else if (type.getText().equalsIgnoreCase( IESWEBuilderConstants.DEVICE_TYPES[5]))
		{
			os.setText(ESWEUtils.getCurrentOS());
			processor.setText( ESWEUtils.getCurrentProcessor());
		}
		// Runs for every branch, so the JVM label and the enabled state always follow the current
		// type text.
		setComponentEnableForDeviceType(type.getText());

	}
	
	/**
	 * Handles device type selection. Its order matters: OS and processor are refilled first, then
	 * the properties are saved, then the page is validated.
	 */
	private final class DevicetypeListener implements SelectionListener
	{

		public void widgetDefaultSelected(SelectionEvent e)
		{
			doEvent();
		}

		public void widgetSelected(SelectionEvent e)
		{
			doEvent();
		}
		private void doEvent(){
			doDeviceChange();
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}

	/**
	 * Shared by every text and combo field whose edits need only a save and a revalidation.
	 */
	private final class ContentChangeListener implements ModifyListener{

		public void modifyText(ModifyEvent e) {
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}
	

    /**
     * Besides returning the result, this sets the page error message as a side effect. It stops at
     * the first failing check, in this order: custom JVM location, custom root, output location.
     */
    public boolean isPageComplete()
    {
    	if (lJVMType.getText().equalsIgnoreCase(
				ESWEBuilderMessages.getString("PlatformOptions.Custom"))) {//$NON-NLS-1$
			// The JVM location is checked only when the label shows the Custom text. Blank text,
			// including whitespace only, or any invalid path character fails.
			if (jvmLocation.getText().getText().trim().length() == 0
					|| ESWEUtils.containsChar(jvmLocation.getText().getText(), ESWEUtils.invalidPathChars)) {
				setErrorMessage(ESWEBuilderMessages
						.getString("Error.InvalidEntry",  //$NON-NLS-1$
								ESWEBuilderMessages
										.getString("PlatformOptions.CustomJVMLocation"))); //$NON-NLS-1$
				return false;
			}
		}

		if (!defaultRoot.getSelection()) {
			// The custom root is not trimmed before its length check, so a value of only spaces
			// passes that check.
			if (customRoot.getText().getText().length() == 0
					|| ESWEUtils.containsChar(customRoot.getText().getText(), ESWEUtils.invalidPathChars)) {
				setErrorMessage(ESWEBuilderMessages.getString("Error.InvalidEntry",//$NON-NLS-1$
						ESWEBuilderMessages.getString("PlatformOptions.CustomRootLocation")));//$NON-NLS-1$
				return false;
			}
		}
		// The output location is never required. An empty value passes, and only invalid path
		// characters fail.
		if (ESWEUtils.containsChar(outputLocation.getLocation(), ESWEUtils.invalidPathChars)) {
			setErrorMessage(ESWEBuilderMessages.getString("Error.InvalidEntry",//$NON-NLS-1$
					ESWEBuilderMessages.getString("PlatformOptions.OutputLocation"))); //$NON-NLS-1$
			return false;
		}
    	// Clears any earlier error once all checks pass.
    	setErrorMessage(null);
		return true;
	}

    public Properties getPageProperties(){
    	savePageProperties();
    	return platFormOptions;
    }
    
    /**
     * Each call clears every key and writes them again. device.type is written only when the type
     * text matches one of the six DEVICE_TYPES entries, and jvm.type only when the label matches
     * the J9 or Custom text. Otherwise those keys are missing.
     */
    private void savePageProperties(){
    	platFormOptions.clear();
    	if (typeCom.getCombo().getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[0]))
		{
			platFormOptions.put("device.type", "pocketpc"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (typeCom.getCombo().getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[1]))
		{
			platFormOptions.put("device.type", "zaurus"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (typeCom.getCombo().getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[2]))
		{
			platFormOptions.put("device.type", "pc.linux"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (typeCom.getCombo().getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[3]))
		{
			platFormOptions.put("device.type", "pc.windows2000"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (typeCom.getCombo().getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[4]))
		{
			platFormOptions.put("device.type", "pc.windowsxp"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (typeCom.getCombo().getText().equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[5]))
		{
			platFormOptions.put("device.type", "custom"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// OS and processor are saved as their displayed text, even when the combos are disabled.
		platFormOptions.put("device.os", osCom.getCombo().getText()); //$NON-NLS-1$
		platFormOptions.put("device.arch", processorCom.getCombo().getText()); //$NON-NLS-1$
		
		//Save jvm type
		String guiJVMType = lJVMType.getText();

		//init jvm.type key
		if (guiJVMType.equals(ESWEBuilderMessages.getString("PlatformOptions.J9"))) { //$NON-NLS-1$
			platFormOptions.put("jvm.type", "j9"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (guiJVMType.equals(ESWEBuilderMessages.getString("PlatformOptions.Custom"))) { //$NON-NLS-1$
			platFormOptions.put("jvm.type", "custom"); //$NON-NLS-1$ //$NON-NLS-2$
		}  

		//save jvm.custom.location
		platFormOptions.put("jvm.custom.location", jvmLocation .getText().getText()); //$NON-NLS-1$
		
		// Stored as the string "true" or "false".
		platFormOptions.put("root.default", defaultRoot.getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
		platFormOptions.put("root.custom.location", customRoot.getText().getText()); //$NON-NLS-1$
		platFormOptions.put("output.format", outputFormat.getCombo().getText()); //$NON-NLS-1$
		platFormOptions.put("output.location", outputLocation.getText().getText()); //$NON-NLS-1$
    }
    
	/**
	 * Returns the displayed JVM label text, not the "j9" or "custom" key value saved in the
	 * properties.
	 */
	public String getJVM(){
		return this.lJVMType.getText();
	}
	public String getOS() {
		return this.osCom.getCombo().getText();
	}
	public String getDeviceType() {
		return this.typeCom.getCombo().getText();
	}
	/**
	 * Keeps the JVM and device fields consistent with the device type. The custom type (index 5)
	 * enables the JVM location, OS and processor, and labels the JVM as Custom. Every other type
	 * disables them and shows the J9 text.
	 */
	private void setComponentEnableForDeviceType( String deviceType)
	{
		
		Combo type = typeCom.getCombo();
		Combo os = osCom.getCombo();
		Combo processor = processorCom.getCombo();
		// Looks up the wizard page registered as "j9" and casts it to J9PropertiesPage. After
		// creation, setControls is called on it with the new type.
		J9PropertiesPage j9PropsPage = (J9PropertiesPage)getWizard().getPage("j9");

		if (deviceType.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[5]))// Custom
		{
			lJVMType.setText(ESWEBuilderMessages.getString("PlatformOptions.Custom"));
			jvmLocation.getText().setEnabled(true);
			jvmLocation.getBrowseButton().setEnabled(true);
			jvmLocation.getLabel().setEnabled(true);

			os.setEnabled(true);
			processor.setEnabled(true);
		} else
		{
			lJVMType.setText(ESWEBuilderMessages.getString("PlatformOptions.J9"));
			jvmLocation.getText().setEnabled(false);
			jvmLocation.getBrowseButton().setEnabled(false);
			jvmLocation.getLabel().setEnabled(false);

			os.setEnabled(false);
			processor.setEnabled(false);
		}
		//update content in j9 properties page
		if (doneCreating)
			j9PropsPage.setControls(deviceType);
	}
}
