/*
 * Gives eswe.properties files a form-based editor with six nested pages: platform, J9, startup,
 * language, custom bundles and system bundles, in that tab order. createPages reads the file
 * twice, once into the shared esweProps and once into the model, then builds the pages and wires
 * listeners that let the platform page's device type drive the J9 page. The page editors are held
 * in fields, because the listeners and saving read them after creation. On save, doSave makes the
 * project's custom/bundles folder match the bundles chosen on the custom bundle page. It then
 * merges every page's properties into savedProps and writes them into the file through a temporary
 * file. The editor keeps its own dirty flag, which only setDirty and createPages change.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.exception.BuilderException;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.forms.AddCustomizeBundleForm;
import com.ibm.eswe.builder.ui.editor.formsections.DeviceSection;
import com.ibm.eswe.builder.ui.editor.formsections.J9OptionsSection;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;
import com.ibm.eswe.builder.ui.editor.formsections.SMFSection;
import com.ibm.eswe.builder.ui.model.ESWEPropertiesModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Multi-page editor for eswe.properties files, with pages for platform,
 * J9, startup, language, custom bundle and system bundle options.
 */

public class ESWEPropertiesEditor extends MultiPageEditorPart implements IGotoMarker {

    /**
     * Filled by init from the file's contents; init's result tells createPages whether
     * changeEditorContents must run after the pages exist.
     */
    private ESWEPropertiesModel model = new ESWEPropertiesModel();
    private HashMap controls = new HashMap();

    private TextEditor editor;
    /**
     * Index of the nested page that doSaveAs and gotoMarker act on; as an int field it starts at
     * 0.
     */
    private int editorPage;
    /**
     * Taken from the display in createPages as an SWT system colour, which belongs to the display
     * and must not be disposed here.
     */
    private Color white = null;
    /**
     * Each page editor field is assigned by its create method before addPage is tried, so the
     * listener wiring in createPages and saveEsweProps can dereference it even if addPage fails.
     */
    private StartupOptionsEditor startupEditor;
    private J9OptionsEditor j9Editor;
    private LanguagesEditorNew languageEditor;
    private PlatformOptionsEditor platformEditor;
    private SystemBundlesEditor systemBundlesEditor;
    private CustomizeBundlesEditor customBundlesEditor;
    /**
     * Static, so every open editor of this class shares one instance. It is cleared before each
     * load, so it holds the keys of the file loaded last. This object is only read into here;
     * saving writes savedProps instead.
     */
    private static Properties esweProps = new Properties();
    /**
     * Set in createPages; it is the target of saveEsweFile, and its project supplies the folder
     * and target files for custom bundles.
     */
    private IFile esweFile;
    /**
     * Holds the merged properties of all pages, built by saveEsweProps and written out by
     * saveEsweFile.
     */
    private Properties savedProps = new Properties();

    private static final String CONTROL_USE_J9 = ESWEBuilderMessages
            .getString("ESWEPropertiesEditor.jvmOptions_1"); //$NON-NLS-1$
    private static final String CONTROL_J9_OPTIONS = ESWEBuilderMessages
            .getString("ESWEPropertiesEditor.j9Options_2"); //$NON-NLS-1$
    private static final String CONTROL_BUNDLE_OPTIONS = ESWEBuilderMessages
            .getString("ESWEPropertiesEditor.bundleOptions_3"); //$NON-NLS-1$
    private static final String CONTROL_JVM_PATH = ESWEBuilderMessages
            .getString("ESWEPropertiesEditor.jvmPath_4"); //$NON-NLS-1$

    /**
     * Project-relative folder path, used both to look up the folder in doSave and as the prefix of
     * each copy target.
     */
    private static final String CUSTOM_BUNDLE_DIR = "custom/bundles";

    /**
     * Platform separator, used by getFilename to split source paths and by doSave to join the copy
     * target path.
     */
    private static final String gSep = File.separator;

    private IBundleRepository ibs = RepositorySingleton.getRepository();

    /**
     * Creates the pages of the multi-page editor.
     */
    protected void createPages() {
        // Becomes true only if model.init reports so; otherwise it stays false, including when the
        // model read fails.
        boolean hasChanges = false;
        // isDirty returns this flag, so a newly opened editor
        // starts clean.
        dirty = false;
        // first ensure that the model object is loaded and has data
        IFileEditorInput fei = (IFileEditorInput) getEditorInput();
        // Any failure here is printed, and the editor goes on with whatever esweProps holds at
        // that point.
        try {
            this.esweFile = fei.getFile();
            esweProps.clear();
            // try-with-resources closes the contents stream even when load throws.
            try (InputStream in = esweFile.getContents()) {
                esweProps.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file's contents are fetched again because the first stream has been consumed;
        // catching Throwable keeps page creation going if the model fails.
        try {
            try (InputStream in = fei.getFile().getContents()) {
                hasChanges = model.init(in);
            }
        } catch (Throwable t) {
            t.printStackTrace(System.err);
        }

        // Must run before the create methods, since two of them paint their composites with this
        // colour.
        white = this.getContainer().getDisplay().getSystemColor(SWT.COLOR_WHITE);
        // This order fixes the tab indexes; the J9, platform and startup editors must exist before
        // the listener wiring below reads their forms.
        createPlatformPage();
        createJ9OptionsPage();
        createStartupPage();
        createLanguagePage();
        createAddCustomizeBundlePage();
        createBundleOptionsPage();

        if (hasChanges) {
            changeEditorContents();
        }

        //To refresh the system bundle list when the JCL entry change. 
        J9OptionsSection j9section = (J9OptionsSection) j9Editor.getForm()
                .getSection();
        CCombo jclCom = j9section.getJCLCombo();
        jclCom.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                refreshSystemBundleSection();
            }
        });

        //To refresh the system bundle list when the OS entry changes. 
        DeviceSection devSection = (DeviceSection) platformEditor.getForm()
                .getSection();
        CCombo osCom = devSection.getComOS();
        osCom.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                refreshSystemBundleSection();
            }
        });

        //To refresh the system bundle list when the Remote Manageable entry changes. 
        SMFSection smfSection = (SMFSection) startupEditor.getForm()
                .getSection();
        Button rmButton = smfSection.getBtnRMSup();

        rmButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent event) {
                refreshSystemBundleSection();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
                refreshSystemBundleSection();
            }

        });

        //Set to available JCLs 
        CCombo typeCom = devSection.getComDeviceType();
        // Applies the device type shown at load time to the J9 sections; the JCL list is only
        // changed by later selections.
        setJ9FormEnable(typeCom.getText());
        // typeCom is captured by the anonymous listener, so it must stay effectively final.
        typeCom.addSelectionListener(new SelectionListener() {

            // Both selection callbacks go through this helper, which sets section enablement first
            // and then the JCL choices for the same device text.
            public void doEvent(SelectionEvent e) {
                setJ9FormEnable(typeCom.getText());
                setAvailableJCL(typeCom.getText());
            }

            public void widgetSelected(SelectionEvent event) {
                doEvent(event);
            }

            public void widgetDefaultSelected(SelectionEvent event) {
                doEvent(event);
            }

        });

    }

    /**
     * Walks every section of the J9 form and casts each to ListEntryFormSection. Sections are
     * disabled when the device matches the localized Custom label, ignoring case, and enabled
     * otherwise; for example "custom" disables them all.
     */
    private void setJ9FormEnable(String device) {
        //Set to disable J9 page if the target device type is Custom
        Iterator iter = j9Editor.getForm().getSections().iterator();
        while (iter.hasNext()) {
            ListEntryFormSection item = (ListEntryFormSection) iter.next();
            if (device.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Custom"))) {
                item.setComponentsEnable(false);
            } else {
                item.setComponentsEnable(true);
            }
        }

    }

    /**
     * Hands the device type to the J9 section, which decides which JCL entries it offers.
     */
    private void setAvailableJCL(String device) {
        //To show/hide jcl options for the device type
        J9OptionsSection j9section = (J9OptionsSection) j9Editor.getForm()
                .getSection();
        j9section.setJCLs(device);

    }

    private void refreshSystemBundleSection() {
    }

    private void refreshCustomBundleSection() {
    }

    //create platform basic options page
    private void createPlatformPage() {
        ScrolledComposite scrollable = new ScrolledComposite(getContainer(),
                SWT.H_SCROLL | SWT.V_SCROLL);
        scrollable.setBackground(white);
        Composite composite = new Composite(scrollable, SWT.NONE);
        composite.setBackground(white);
        scrollable.setContent(composite);
        composite.setLayout(createGridLayout(2, 5, 5));

        // If addPage throws, index stays 0, so the tab title is set on page 0.
        int index = 0;
        PlatformOptionsEditor e = new PlatformOptionsEditor(this);
        this.platformEditor = e;
        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            // The stack trace is written into a string and shown as both text and title of a
            // message box on the editor's shell; page creation then goes on with the next page.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        setPageText(index, ESWEBuilderMessages.getString("PlatformOptions.Platform"));
    }

    //	create J9 options page
    private void createJ9OptionsPage() {
        // Created second, so with no failures it becomes the second tab.
        int index = 0;
        J9OptionsEditor e = new J9OptionsEditor(this);
        this.j9Editor = e;
        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        setPageText(index, ESWEBuilderMessages.getString("J9Options.J9"));
    }

    //	create test page
    private void createTestPage() {
        int index = 0;
        LanguagesEditorNew e = new LanguagesEditorNew(this);

        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        setPageText(index, "Test");
    }

    //create system bundles page
    private void createBundleOptionsPage() {
        ScrolledComposite scrollable = new ScrolledComposite(getContainer(),
                SWT.H_SCROLL | SWT.V_SCROLL);
        Composite composite = new Composite(scrollable, SWT.NONE);
        composite.setBackground(white);
        scrollable.setContent(composite);
        scrollable.setBackground(white);
        composite.setLayout(createGridLayout(2, 5, 5));

        int index = 0;
        // Created last, so it is the rightmost tab and its properties are merged last when saving.
        SystemBundlesEditor e = new SystemBundlesEditor(this);
        this.systemBundlesEditor = e;

        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        setPageText(index, ESWEBuilderMessages.getString("SystemBundles.SystemBundles"));
    }

    //create add user bundles page
    private void createAddCustomizeBundlePage() {
        int index = 0;
        // Its form supplies the bundle locations that doSave copies into the project.
        CustomizeBundlesEditor e = new CustomizeBundlesEditor(this);
        this.customBundlesEditor = e;
        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        setPageText(index, ESWEBuilderMessages.getString("CustomBundles.CustomBundles"));
    }

    //	create platform startup page
    private void createStartupPage() {
        int index = 0;
        // Its SMF section's remote-manageable button gets a listener in createPages.
        StartupOptionsEditor e = new StartupOptionsEditor(this);
        this.startupEditor = e;
        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        setPageText(index, ESWEBuilderMessages.getString("StartupOptions.Startup"));
    }

    //	create platform language options page
    private void createLanguagePage() {
        int index = 0;
        LanguagesEditorNew e = new LanguagesEditorNew(this);
        this.languageEditor = e;

        try {
            index = addPage(e, getEditorInput());
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            MessageBox mb = new MessageBox(getSite().getShell());
            mb.setMessage(sw.toString());
            mb.setText(sw.toString());
            mb.open();
        }
        // This sets the title of the page added just above, before the dirty notification is
        // fired.
        setPageText(index, ESWEBuilderMessages.getString("PlatformLanguages.PageTitle"));
        // Makes the workbench re-query isDirty, which reports false here because createPages
        // cleared dirty.
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    /**
     * Spacing values are pixels; createGridLayout(2, 5, 5) gives two columns with 5-pixel gaps
     * both ways.
     */
    private Layout createGridLayout(int numColumns, int horiz, int vert) {
        GridLayout result = new GridLayout();
        result.numColumns = numColumns;
        result.horizontalSpacing = horiz;
        result.verticalSpacing = vert;
        return result;
    }

    private void setControlsEnabled(Composite origin, boolean setting) {
        Control[] controls = origin.getChildren();
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] instanceof Composite && !(controls[i] instanceof Combo)) {
                setControlsEnabled((Composite) controls[i], setting);
            } else {
                controls[i].setEnabled(setting);
            }
        }
    }

    private void setControlsEnabled(Control origin, boolean setting) {

    }

    private void changeEditorContents() {
    }

    /**
     * Saves the multi-page editor's document.
     */
    public void doSave(IProgressMonitor monitor) {
        // A save while clean does nothing and leaves the flag as it is.
        if (dirty) {
            // The folder is resolved relative to the project that owns the edited file, not to the
            // file itself.
            IFolder folder = esweFile.getProject().getFolder(CUSTOM_BUNDLE_DIR);
            AddCustomizeBundleForm customForm = (AddCustomizeBundleForm) customBundlesEditor
                    .getForm();

            // File names only, collected in a TreeSet, so duplicates collapse; "/opt/a.jar" and
            // "/tmp/a.jar" both give the single entry "a.jar".
            Collection select = getFilenames(customForm.getCustomBundlesSection().getBundlesLocation());
            try {
                // Removes every file in the folder whose name is not among the file names of the
                // selected bundle locations. members() throws if the folder does not exist; that
                // is printed and copying still runs.
                IResource[] irs = folder.members();

                for (int i = 0; i < irs.length; i++) {
                    if (!select.contains(irs[i].getName())) {
                        // The true argument forces deletion even if the workspace is out of sync
                        // with the file system.
                        irs[i].delete(true, monitor);
                    }
                }
            } catch (CoreException e1) {
                e1.printStackTrace();
            }

            // Copies each selected bundle whose file name is absent from the folder. Presence is
            // checked by name only, so a different file with the same name as one already there is
            // not copied. A bundle that cannot be copied leaves the editor dirty.
            boolean copied = true;
            for (Iterator iter = customForm.getCustomBundlesSection().getBundlesLocation()
                    .iterator(); iter.hasNext();) {
                String filepath;
                try {
                    // Each location is cast to String, so any other element type lands in the
                    // generic catch and marks the copy as failed.
                    filepath = (String) iter.next();

                    if (!folder.getFile(getFilename(filepath)).exists()) {
                        String fromFile = filepath;
                        // With "/" as separator, "/opt/b/x.jar" becomes the target
                        // "custom/bundles/x.jar".
                        String toFile = CUSTOM_BUNDLE_DIR + gSep + getFilename(filepath);//custom/bundles/filename
                        copyFile(fromFile, toFile);
                    }

                } catch (BuilderException e) {
                    e.printStackTrace();
                    copied = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    copied = false;
                }

            }
            // The flag is cleared only when the file was written and every bundle copied, and set
            // before firing, so listeners read the new isDirty.
            setDirty(!saveEsweFile(monitor) || !copied);
            firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }

    /**
     * Saves the multi-page editor's document as another file. Also updates the
     * text for page 0's tab, and updates this multi-page editor's input to
     * correspond to the nested editor's.
     */
    public void doSaveAs() {

        IEditorPart editor = getEditor(editorPage);
        editor.doSaveAs();
        setPageText(editorPage, editor.getTitle());
        setInput(editor.getEditorInput());
    }

    /*
     * (non-Javadoc) Method declared on IGotoMarker
     */
    public void gotoMarker(IMarker marker) {
        setActivePage(editorPage);
        IDE.gotoMarker(getEditor(editorPage), marker);
    }

    /**
     * This implementation checks that the input is an instance of
     * <code>IFileEditorInput</code>.
     */
    public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
        // Checked before super.init, so a non-file input makes part creation fail with this
        // localized message.
        if (!(editorInput instanceof IFileEditorInput))
            throw new PartInitException(ESWEBuilderMessages
                    .getString("ESWEPropertiesEditor.Invalid_Input__Must_be_IFileEditorInput_17")); //$NON-NLS-1$
        super.init(site, editorInput);
        // The tab title becomes the file's bare name, for example "eswe.properties".
        setTitle(((IFileEditorInput) editorInput).getFile().getName());
    }

    /*
     * (non-Javadoc) Method declared on IEditorPart.
     */
    public boolean isSaveAsAllowed() {
        // Returning false tells the workbench not to offer Save As for this editor.
        return false;
    }

    private void saveEsweProps() {
        // putAll replaces existing keys, so when two pages return the same key, the page merged
        // later wins; the system bundle page goes last.
        savedProps.putAll(platformEditor.getEditorProps());
        savedProps.putAll(j9Editor.getEditorProps());
        savedProps.putAll(startupEditor.getEditorProps());
        savedProps.putAll(languageEditor.getEditorProps());
        savedProps.putAll(customBundlesEditor.getEditorProps());
        savedProps.putAll(systemBundlesEditor.getEditorProps());
    }

    /**
     * Returns true only when the temporary file was written and its contents set into the
     * workspace file. Any exception is printed and gives false, which doSave uses to keep the
     * editor dirty.
     */
    private boolean saveEsweFile(IProgressMonitor monitor) {
        saveEsweProps();
        try {
            FileOutputStream out = null;
            FileInputStream in = null;
            // Properties.store adds a date comment and writes keys in hash order, so the saved
            // file's layout can differ from the loaded one.
            File tmp = File.createTempFile("tmp", ".tmp");
            out = new FileOutputStream(tmp);
            savedProps.store(out, "eswe.properties");
            out.flush();
            out.close();
            in = new FileInputStream(tmp);
            // FORCE lets the write go ahead even when the workspace copy is out of sync with the
            // file on disk.
            esweFile.setContents(in, IFile.FORCE, monitor);
            in.close();
            // The temporary file is removed only when the JVM exits, not here.
            tmp.deleteOnExit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public SystemBundlesEditor getSystemBundlesEditor() {
        return systemBundlesEditor;
    }

    public CustomizeBundlesEditor getCustomBundlesEditor() {
        return customBundlesEditor;
    }

    public StartupOptionsEditor getStartupOptionsEditor() {
        return startupEditor;
    }

    /**
     * Read by isDirty; doSave and createPages set it, and createPages clears it when pages are
     * built.
     */
    private boolean dirty = false;

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Only stores the flag; callers must fire PROP_DIRTY themselves for the workbench to notice.
     */
    public void setDirty(boolean flag) {
        dirty = flag;
    }

    private void copyFile(String fromFile, String toFile) throws Exception {
        FileInputStream fInput = null;

        // toFile is project-relative, for example "custom/bundles/x.jar".
        IFile toIFile = esweFile.getProject().getFile(toFile);
        try {
            fInput = new FileInputStream(fromFile);
            // IFile.create fails when the resource already exists, which is why doSave checks
            // existence first; the null monitor means no progress is reported.
            toIFile.create(fInput, true, null);
            fInput.close();

        } catch (Exception e) {
            // Rethrown unchanged so that doSave can count the bundle as not copied.
            throw e;

        }

    }

    /**
     * Returns the sorted, duplicate-free set of bare names; an empty input gives an empty set.
     */
    private Collection getFilenames(Collection c) {
        Collection s = new TreeSet();

        for (Iterator iter = c.iterator(); iter.hasNext();) {
            String filepath = (String) iter.next();
            s.add(getFilename(filepath));
        }
        return s;
    }

    /**
     * Keeps the text after the last separator only when that separator is neither the first nor
     * the last character. With "/": "/opt/x.jar" gives "x.jar", "x.jar" stays "x.jar", "/x.jar"
     * stays whole since pos is 0, and "dir/" stays whole.
     */
    private String getFilename(String filepath) {
        String filename = String.valueOf(filepath);
        int pos = filepath.lastIndexOf(gSep);
        if (pos > 0 && pos < (filepath.length() - 1)) {
            filename = filepath.substring(pos + 1);
        }
        return filename;
    }

}
