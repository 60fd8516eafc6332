/*
 * Shows the platform languages chosen for an editor's properties as a list of display names, and
 * lets the user replace them through a multi-select dialog. The constructor takes the form's
 * property set; createClient builds the list and a Select button, then init fills the list from
 * the semicolon-separated "languages" property, mapping each simple name to its display name
 * through the supported-languages table. The button's listener swaps the list contents for the
 * dialog result and tells the form to save. getSectionProps turns the shown display names back
 * into simple names and writes them under "languages", so createClient must have run before it.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.dialogs.LanguageDialogContentProvider;
import com.ibm.eswe.builder.ui.dialogs.LanguageDialogLabelProvider;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

public class SelectLanguageSectionNew extends FormSection {
	
	//key - is simple name, value = display name of a language
	private Properties langsProps = new Properties();
	/**
	 * Chosen languages keyed by simple name, so a TreeMap hands back display names ordered by
	 * their simple names, not by the order in the property.
	 */
	private Map selectedLangs = new TreeMap();
	/**
	 * Read by init for the "languages" value; this section never writes to it.
	 */
	private Properties esweProps;
	
	private AbstractEditorForm form;
	/**
	 * Holds only the "languages" key, rebuilt from the list each time getSectionProps is called.
	 */
	private Properties sectionProps = new Properties();
	
	/**
	 * Holds display names, not simple names; assigned in createClient, so init and
	 * saveSectionProps need createClient to have run first.
	 */
	private List langList;
	
	

	public SelectLanguageSectionNew(AbstractEditorForm form) {
		super();
		
		
		this.setHeaderText(ESWEBuilderMessages.getString("PlatformLanguages.Languages")); //$NON-NLS-1$
		this.setDescription(ESWEBuilderMessages.getString("PlatformLanguages.LanguagesSectionDescription")); //$NON-NLS-1$	
		this.form = form;
		
		esweProps = form.getEsweProps();
		
		
			
		}
		

	public Composite createClient(Composite parent, FormWidgetFactory factory) {
			
			Composite composite = factory.createComposite(parent);
			composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			GridLayout layout = new GridLayout();
	        layout.numColumns = 2;
	        layout.verticalSpacing = 1;
	        composite.setLayout(layout);
	        
	        composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
	        
	        //list for selected languages
			List ltLang = new List(composite, SWT.MULTI | SWT.BORDER);
			GridData gd = new GridData(GridData.FILL_BOTH);
	        gd.horizontalSpan = 1;
	        // A width hint of 300 keeps the list from shrinking to its widest item.
	        gd.widthHint = 300;
	        ltLang.setLayoutData(gd);
	        
	        langList = ltLang;
	        
	        //buttons	 
	        Composite buttonPanel = factory.createComposite(composite);
	        GridLayout buttonLayout = new GridLayout();
	        buttonLayout.numColumns = 1;
	        buttonPanel.setLayout(buttonLayout);
	        GridData gdp = new GridData(GridData.FILL_BOTH);
			buttonPanel.setLayoutData(gdp);
			
			//select button
			GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	        gd1.horizontalSpan = 1;
			Button btnSelect = WidgetFactory.createButton(buttonPanel, ESWEBuilderMessages.getString("Common.Select")); //$NON-NLS-1$
			btnSelect.setLayoutData(gd1);		
			
			
			//add listeners	
			btnSelect.addSelectionListener(new SelectListener(ltLang));
			
			//set a default selected language
			String[] arLan = {ESWEUtils.getDefaultLanguage()};
			ltLang.setItems(arLan);
			
			// init writes to langList, so it can only run once the list above exists; its setItems
			// replaces the items set on the previous line.
			init();
			
			 return composite;
		}
		
	private void init()
	{
		langsProps.clear();
		selectedLangs.clear();
		
		// The table is fetched fresh on each init, so the clear above only empties the old
		// instance before it is replaced.
		langsProps = ESWEUtils.getSupportedLanguages();
		// A missing property gives an empty string, which yields no tokens and so an empty list.
		String languages = esweProps.getProperty("languages", ""); //$NON-NLS-1$ //$NON-NLS-2$
	
		// For "en;de;xx", the tokens are en, de and xx; xx is dropped below if the supported table
		// lacks it.
		StringTokenizer st = new StringTokenizer(languages, ";"); //$NON-NLS-1$
		
		//add all the selected langs into list
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			
			//simple language
			if (langsProps.containsKey(token))
			{
				selectedLangs.put(token, langsProps.getProperty(token));
				
			}
			
		}
		
		// Values come out in TreeMap key order, e.g. keys de and en give the display name for de
		// first.
		Object[] items = selectedLangs.values().toArray();
		String[] displayNames = new String[items.length];
		for(int i=0; i<items.length; i++) {
			displayNames[i] = (String)items[i];
		}
		
		langList.setItems(displayNames);
		
		
		
	
		
	}
	
	
	/**
	 * Opens the language selection dialog and stores the chosen languages in the list.
	 */
	private class SelectListener implements SelectionListener
	{
		private List langsList;
		
		private SelectListener(List ltLang)
		{
			langsList = ltLang;
		}
		public void widgetSelected(SelectionEvent e) {
			doEvent();
			
			
		}

		

		public void widgetDefaultSelected(SelectionEvent e) {
			doEvent();
			
		}
		
		private void doEvent()
		{
			// A TreeSet sorts the display names and merges any that two simple names share.
			Set list = new TreeSet();
			
			list.addAll(langsProps.values());
			
			
				
			Shell shell = form.getControl().getShell();
		
			ListSelectionDialog dlg = new ListSelectionDialog(shell, list, 
						new LanguageDialogContentProvider(), new LanguageDialogLabelProvider(),  ESWEBuilderMessages.getString("PlatformLanguages.LanguagesDialogDescription"));
						        
		 
			dlg.setTitle(ESWEBuilderMessages.getString("PlatformLanguages.Languages")); //$NON-NLS-1$
			
			// Preselecting works because both the dialog elements and the list items are display
			// names.
			dlg.setInitialSelections(langsList.getItems());
			
		
			
			// The dialog's shell exists only after create, so create must come before
			// setWinLocation.
			dlg.create();
			ESWEUtils.setWinLocation(dlg.getShell());
			dlg.open();
			
			Object[] result = dlg.getResult();
			
			
			
			// Cancel gives a null result, and an empty selection also returns here, so the list
			// can never be cleared to zero languages through this dialog.
			if (result == null || result.length == 0)
					return;
				
			String[]selected = new String[result.length];
			for(int i=0; i<result.length; i++)
				selected[i] = (String)result[i];
			
			
			langsList.setItems(selected);
				
				// Because of the early return above, the flag passed here is always true.
				SelectLanguageSectionNew.this.form.fireSave(selected.length > 0);
			
		}
		
		
		
	}
	
	
	
	/**
	 * set language for selected list by default
	 *
	 */
	private void setDefaultLanguage()
	{
		//should set current locale language as default language
		Locale local = Locale.getDefault();
		String language = local.getDisplayLanguage();
		
		// Matches the JVM locale's display language against the supported display names; if there
		// is no match, the first list item is selected instead.
		if (langsProps.values().contains(language))
		{
			String[] tmp = {language};
			langList.setSelection(tmp);
		}
		else
			langList.select(0);
	}
	
	public Properties getSectionProps()
	{
		// Rebuilds the properties from the widget on every call, so the result reflects the list
		// as it is now.
		saveSectionProps();
		return sectionProps;
	}
	
	private void saveSectionProps()
	{
		StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
		
		String[] items = langList.getItems();
		
		for (int i=0; i<items.length; i++)
		{
			// If the list shows display names whose simple names are en and de, the stored value
			// becomes "en;de".
			sb.append(getSimpleLanguage(items[i]));
			// The separator goes only between items, so there is never a trailing semicolon.
			if (i<items.length -1)
				sb.append(";"); //$NON-NLS-1$
			
		}
		
		sectionProps.put("languages", sb.toString()); //$NON-NLS-1$
	}
	
	private String getSimpleLanguage(String displayLanguage)
	{
		// Linear, case-insensitive scan of the table; if two simple names share a display name,
		// whichever the Properties iteration reaches first wins, and no match yields "", which
		// leaves an empty segment such as "en;;de".
		Iterator iter = langsProps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry item = (Map.Entry)iter.next();
			
			String simple = (String)item.getKey();
			String display = (String)item.getValue();
			if (displayLanguage.equalsIgnoreCase(display))
				return simple;
		}
		//should not be here
		return ""; //$NON-NLS-1$
	}
}
