/*
 * Builds the platform options page from a device section, a JVM section and a build output
 * section, then ties their rows together so that choosing a device type presets the OS, processor
 * and JVM settings. After initialize, getComponents looks up the cells of specific rows by their
 * localized key labels and stores them in fields that every later method reads. The listeners
 * attached in initialize each call saveFormProps, which rebuilds formProps as string properties
 * and merges them into esweProps, and fireSave(true). createFormClient must run before initialize,
 * because initialize dereferences the section fields it creates.
 */
package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.editor.PlatformOptionsEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.LocationCell;
import com.ibm.eswe.builder.ui.editor.formsections.BuildOutputSection;
import com.ibm.eswe.builder.ui.editor.formsections.DeviceSection;
import com.ibm.eswe.builder.ui.editor.formsections.JVMSection;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;
import com.ibm.eswe.builder.ui.editor.formsections.PredefinedAttributesSectionInput;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;

public class PlatformForm extends AbstractEditorForm {

	DeviceSection deviceSection;

	JVMSection jvmSection;

	BuildOutputSection buildOutputSection;

	ArrayList entrys = new ArrayList();

	private ICell devicetype;

	private ICell os;

	private ICell processor;

	private ICell jvmtype;

	private ICell jvmlocation;

	/**
	 * The key cell of the default target root row, whose control is the checkbox that decides
	 * whether the custom root may be edited.
	 */
	private ICell defaltroot;

	private ICell customroot;

	private ICell outputformat;

	private ICell outputlocation;

	private Text jvmlocal;

	/**
	 * Kept as a field because the anonymous path-check listener in initialize reads it after
	 * initialize returns.
	 */
	private Text outputlocal;

	private Text custroot;

	private Button check;

	public PlatformForm(PlatformOptionsEditor editor, boolean ok) {
		super(editor);
	}

	/**
	 * The default GridLayout has one column, so the sections stack vertically with 20 pixel side
	 * margins.
	 */
	@Override
    protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		layout.marginWidth = 20;
		boolean readOnly = fEditor.isReadOnly();
		createPredefinedSection(parent, readOnly);
	}

	/**
	 * Sections appear top to bottom in creation order, and each fills the width; registerSection
	 * lets the base form manage it.
	 */
	protected void createPredefinedSection(Composite parent, boolean readOnly) {
		deviceSection = new DeviceSection(
				this,
				ESWEBuilderMessages.getString("PlatformOptions.Device"), //$NON-NLS-1$
				ESWEBuilderMessages
						.getString("PlatformOptions.DeviceSectionDescription")); //$NON-NLS-1$
		Control c = deviceSection.createControl(parent, getFactory());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gd);
		registerSection(deviceSection);

		jvmSection = new JVMSection(
				this,
				ESWEBuilderMessages.getString("PlatformOptions.JVM"), //$NON-NLS-1$
				ESWEBuilderMessages
						.getString("PlatformOptions.JVMSectionDescription")); //$NON-NLS-1$
		Control jvc = jvmSection.createControl(parent, getFactory());
		GridData gdj = new GridData(GridData.FILL_HORIZONTAL);
		jvc.setLayoutData(gdj);
		registerSection(jvmSection);

		buildOutputSection = new BuildOutputSection(
				this,
				ESWEBuilderMessages
						.getString("PlatformOptions.BuildOutput"), //$NON-NLS-1$
				ESWEBuilderMessages
						.getString("PlatformOptions.BuildOutputSectionDescription")); //$NON-NLS-1$
		Control boc = buildOutputSection.createControl(parent, getFactory());
		GridData gdb = new GridData(GridData.FILL_HORIZONTAL);
		boc.setLayoutData(gdb);
		registerSection(buildOutputSection);
	}

	/**
	 * Compares case-insensitively against the localized Custom label: a custom device gets a
	 * Custom JVM with an editable location and editable OS and processor, and any other device
	 * gets J9 with all three locked.
	 */
	private void setComponentEnableForDeviceType(String value, boolean isOpen) {
		if (value
				.equalsIgnoreCase(ESWEBuilderMessages
						.getString("PlatformOptions.Custom"))) { //$NON-NLS-1$
			jvmtype.setElement(ESWEBuilderMessages
					.getString("PlatformOptions.Custom"));
			jvmlocation.setEnabled(true);
			jvmtype.redraw();
			jvmlocation.redraw();

			os.setEnabled(true);
			processor.setEnabled(true);
		} else {
			jvmtype.setElement(ESWEBuilderMessages
					.getString("PlatformOptions.J9"));
			jvmlocation.setEnabled(false);
			jvmtype.redraw();
			jvmlocation.redraw();

			os.setEnabled(false);
			processor.setEnabled(false);
		}
	}

	@Override
    public void initialize(IEditorInput input) {
		// Each section receives its own PredefinedAttributesSectionInput wrapping the same editor.
		PlatformOptionsEditor editor = (PlatformOptionsEditor) fEditor;
		deviceSection
				.initialize(new PredefinedAttributesSectionInput(editor));
		jvmSection
				.initialize(new PredefinedAttributesSectionInput(editor));
		buildOutputSection
				.initialize(new PredefinedAttributesSectionInput(editor));

		// Fills the cell fields, which are null until now; if a section has no row with a matching
		// label, the matching field stays null and the dereferences below throw
		// NullPointerException.
		getComponents(deviceSection);
		getComponents(jvmSection);
		getComponents(buildOutputSection);
		
		// Applies the stored device type's enablement before any listener is attached.
		setComponentEnableForDeviceType(devicetype.getElement(), true);
		
		// The device, OS and processor cells are assumed to wrap CCombo controls; another control
		// type fails this cast.
		CCombo dtype = (CCombo)devicetype.getControl();
		dtype.addModifyListener(new DeviceListener());
		
		CCombo dos = (CCombo)os.getControl();
		dos.addModifyListener(new ComboListener());
		
		CCombo dproc = (CCombo)processor.getControl();
		dproc.addModifyListener(new ComboListener());
		
		// The listener goes on the LocationCell's text field rather than on the cell's own
		// control.
		Text jvmlocal = ((LocationCell) jvmlocation).getLocal();
		custroot = (Text) customroot.getControl();
		CCombo outcombo = (CCombo)outputformat.getControl();

		outputlocal = ((LocationCell) outputlocation).getLocal();
		jvmlocal.addModifyListener(new TextLister());
		custroot.addModifyListener(new TextLister());
		outputlocal.addModifyListener(new TextLister());
		// A second listener on the output location reports an error dialog for each modification
		// whose non-empty text contains any of ESWEUtils.invalidPathChars; the text itself is
		// kept, not rejected.
		outputlocal.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				
				String content = outputlocal.getText();
				if(content.length()>0){
					if(ESWEUtils.containsChar(content, ESWEUtils.invalidPathChars)){
						MessageDialog.openError(getControl().getShell(), 
								ESWEBuilderMessages.getString("Error.Error"), 
								ESWEBuilderMessages.getString("Error.InvalidEntry", 
										ESWEBuilderMessages.getString("PlatformOptions.OutputLocation")));
					}
				}
				
			}        	
        });	
		outcombo.addModifyListener(new ComboListener());
		
		// Checked means the default root is used: the custom root field becomes read-only and
		// gray; unchecked restores the default background (null) and makes it editable.
		check = (Button) defaltroot.getControl();
		custroot.setEditable(!(check.getSelection()));
		if(!(check.getSelection())){
			custroot.setBackground(null);
			
		} else {
			Color grayc = custroot.getDisplay().getSystemColor(SWT.COLOR_GRAY);
			custroot.setBackground(grayc);
			
		}
		custroot.redraw();

		// Both selection callbacks behave the same. defaultClick fires the save first and then
		// rewrites the custom root to "/" or "", and SWT's Text.setText also notifies custroot's
		// modify listeners.
		check.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				defaultClick();
				saveFormProps();
			}
			public void widgetSelected(SelectionEvent e) {
				defaultClick();
				saveFormProps();
			}
			private void defaultClick() {
				PlatformForm.this.fireSave(true);				
				if (check.getSelection()){
					custroot.setText("/");//$NON-NLS-1$
					custroot.setEditable(false);
					Color grayc = custroot.getDisplay().getSystemColor(SWT.COLOR_GRAY);
					custroot.setBackground(grayc);				
				}else{
					custroot.setText("");//$NON-NLS-1$
					custroot.setBackground(null);
					custroot.setEditable(true);
				}
				custroot.redraw();
				
			}
		});
		// Sets the JVM type from the device type again, Custom for a custom device and J9
		// otherwise; OS and processor enablement is not touched here.
		String dt = devicetype.getElement();
		if (dt.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Custom"))){//$NON-NLS-1$
			jvmtype.setElement(ESWEBuilderMessages.getString("PlatformOptions.Custom"));//$NON-NLS-1$
			jvmtype.redraw();
			jvmlocation.setEnabled(true);
		} else {
			jvmtype.setElement(ESWEBuilderMessages.getString("PlatformOptions.J9"));//$NON-NLS-1$
			jvmtype.redraw();
			jvmlocation.setEnabled(false);
		}		
	}

	/**
	 * Attached only as a modify listener on the device type combo; the selection callbacks route
	 * to the same handler.
	 */
	private final class DeviceListener implements SelectionListener,ModifyListener {

		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetSelected(SelectionEvent e) {
			doEvent();
		}

		public void modifyText(ModifyEvent e) {
			doEvent();
		}
		
		/**
		 * doDeviceChange runs first so that the OS, processor and JVM values it presets are
		 * already in the cells when saveFormProps reads them.
		 */
		private void doEvent(){
			doDeviceChange();
			saveFormProps();
			PlatformForm.this.fireSave(true);			
		}
		
	}
	
	@Override
    protected ICell getCell(IMarker marker, boolean isClassContextMarker) {
		return null;
	}

	/**
	 * Rebuilds formProps from scratch on each call. The device type's position in DEVICE_TYPES
	 * picks a fixed identifier; for example DEVICE_TYPES[2] stores "pc.linux". A label that
	 * matches no entry leaves device.type out, and because esweProps is only merged into, not
	 * cleared, it keeps its earlier value there.
	 */
	void saveFormProps() {		
		formProps.clear();
		String devt = devicetype.getElement();
		if(devt.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[0])){
			formProps.put("device.type", "pocketpc");//$NON-NLS-1$ $NON-NLS-2$
		}
		if(devt.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[1])){
			formProps.put("device.type", "zaurus");//$NON-NLS-1$ $NON-NLS-2$
		}
		if(devt.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[2])){
			formProps.put("device.type", "pc.linux");//$NON-NLS-1$ $NON-NLS-2$
		}
		if(devt.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[3])){
			formProps.put("device.type", "pc.windows2000");//$NON-NLS-1$ $NON-NLS-2$
		}
		if(devt.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[4])){
			formProps.put("device.type", "pc.windowsxp");//$NON-NLS-1$ $NON-NLS-2$
		}		
		if(devt.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[5])){
			formProps.put("device.type", "custom");//$NON-NLS-1$ $NON-NLS-2$
		}
			
		formProps.put("device.os", os.getElement());//$NON-NLS-1$
		
		formProps.put("device.arch", processor.getElement());//$NON-NLS-1$
		
		// Compared case-sensitively, unlike the device type; a label other than J9 or Custom
		// leaves jvm.type out.
		String jvmt = jvmtype.getElement();		
		if(jvmt.equals(ESWEBuilderMessages.getString("PlatformOptions.J9"))){
			formProps.put("jvm.type", "j9");//$NON-NLS-1$ $NON-NLS-2$
		}else if(jvmt.equals(ESWEBuilderMessages.getString("PlatformOptions.Custom"))){
			formProps.put("jvm.type", "custom");//$NON-NLS-1$ $NON-NLS-2$
		}
		
		formProps.put("jvm.custom.location", jvmlocation.getElement());//$NON-NLS-1$
		// root.default takes the element of the checkbox key cell, not a value cell.
		formProps.put("root.default", defaltroot.getElement());//$NON-NLS-1$
		formProps.put("root.custom.location", customroot.getElement());//$NON-NLS-1$
		formProps.put("output.format", outputformat.getElement());//$NON-NLS-1$
		formProps.put("output.location", outputlocation.getElement());//$NON-NLS-1$
		esweProps.putAll(formProps);
	}
	
	/**
	 * Presets OS and processor from fixed indices of OS_TYPES and PROCESSOR_TYPES for each known
	 * device. The last device entry copies the host's current OS and processor from ESWEUtils. The
	 * method then sets the JVM type and calls setComponentEnableForDeviceType, which also updates
	 * OS and processor enablement.
	 */
	private void doDeviceChange() {			
		String value = devicetype.getElement();
		if(value.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[0])){
			os.setElement(IESWEBuilderConstants.OS_TYPES[17]);	
			processor.setElement(IESWEBuilderConstants.PROCESSOR_TYPES[1]);
		} else if(value.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[1])){
			os.setElement(IESWEBuilderConstants.OS_TYPES[5]);	
			processor.setElement(IESWEBuilderConstants.PROCESSOR_TYPES[1]);
		} else if(value.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[2])){
			os.setElement(IESWEBuilderConstants.OS_TYPES[5]);	
			processor.setElement(IESWEBuilderConstants.PROCESSOR_TYPES[8]);
		} else if(value.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[3])){
			os.setElement(IESWEBuilderConstants.OS_TYPES[19]);	
			processor.setElement(IESWEBuilderConstants.PROCESSOR_TYPES[8]);
		} else if(value.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[4])){
			os.setElement(IESWEBuilderConstants.OS_TYPES[20]);	
			processor.setElement(IESWEBuilderConstants.PROCESSOR_TYPES[8]);
		} else if(value.equalsIgnoreCase(IESWEBuilderConstants.DEVICE_TYPES[5])){
			os.setElement(ESWEUtils.getCurrentOS());
			processor.setElement(ESWEUtils.getCurrentProcessor());
		}
		if(value.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Custom"))){
			jvmtype.setElement(ESWEBuilderMessages.getString("PlatformOptions.Custom"));
			jvmtype.redraw();
			jvmlocation.setEnabled(true);
		} else {
			jvmtype.setElement(ESWEBuilderMessages.getString("PlatformOptions.J9"));
			jvmtype.redraw();
			jvmlocation.setEnabled(false);
		}
		setComponentEnableForDeviceType(value, false);
	}
	
	/**
	 * Matches each row's key text case-insensitively against localized labels. The shared Type
	 * label is resolved by the section's class into devicetype or jvmtype. If two rows share a
	 * label, the later row overwrites the field.
	 */
	private void getComponents(ListEntryFormSection section){
		List ents = section.getKeyValueEntrys();
		for(int i=0;i<ents.size();i++){
			KeyValueListEntry item = (KeyValueListEntry)ents.get(i);
			String name = item.getKeyValue().getKey();
			if(section instanceof DeviceSection){
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Type"))){//$NON-NLS-1$
					devicetype = item.getValueCell();
				}
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.OperatingSystem"))){//$NON-NLS-1$
					os = item.getValueCell();
				}
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Processor"))){//$NON-NLS-1$
					processor = item.getValueCell();
				}				
			}
			if(section instanceof JVMSection){
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Type"))){//$NON-NLS-1$
					jvmtype = item.getValueCell();
				}
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.CustomJVMLocation"))){//$NON-NLS-1$
					jvmlocation = item.getValueCell();
				}
			}
			if(section instanceof BuildOutputSection){
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.DefaultTargetRoot"))){//$NON-NLS-1$
					// Default target root is the only row whose key cell is stored, since the
					// checkbox sits in the key column.
					defaltroot = item.getKeyCell();
				}
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.CustomTargetRoot"))){//$NON-NLS-1$
					customroot = item.getValueCell();
				}
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.OutputFormat"))){//$NON-NLS-1$
					outputformat = item.getValueCell();
				}
				if(name.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.OutputLocation"))){//$NON-NLS-1$
					outputlocation = item.getValueCell();
				}
			}
			
		}
	}
	
	/**
	 * Attached as a modify listener to the OS, processor and output format combos; it rebuilds the
	 * properties before firing the save.
	 */
	private final class ComboListener implements SelectionListener,ModifyListener {

		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
		}

		public void widgetSelected(SelectionEvent e) {			
			doEvent();
		}

		public void modifyText(ModifyEvent e) {
			doEvent();
		}
		
		private void doEvent(){
			saveFormProps();
			PlatformForm.this.fireSave(true);			
		}
		
	}
	
	/**
	 * Used for the JVM location, custom root and output location text fields; unlike
	 * ComboListener, it fires the save before rebuilding the properties.
	 */
	private final class TextLister implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			PlatformForm.this.fireSave(true);
			saveFormProps();			
		}
	}	

	/**
	 * Only the device section is exposed here, even though the page holds three.
	 */
	public ListEntryFormSection getSection(){
		return deviceSection;
	}	

}
