/*
 * Lets the user choose the languages for the platform build and turns that choice into a property.
 * The display names of the chosen languages are shown in an SWT list. The Select button opens a
 * multi-select dialog built from the supported languages, and whatever is picked replaces the
 * list's contents. After each change, and whenever getPageProperties is called, the display names
 * are mapped back to their short codes and joined into one "languages" value.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.dialogs.LanguageDialogContentProvider;
import com.ibm.eswe.builder.ui.dialogs.LanguageDialogLabelProvider;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class PlatformLanguagePage extends WizardPage
{
	/**
	 * List of the chosen display names. It is the only source for the saved codes, for page
	 * completeness and for getLanguages, and it stays null until createControl has run.
	 */
	private List langList;
	/**
	 * Holds only the "languages" key. The same instance is cleared and refilled on each save, so a
	 * caller that keeps the object returned by getPageProperties sees later changes.
	 */
	private Properties langPageProperties;
	/**
	 * Supported languages, with short codes as keys and display names as values, as read by
	 * getSimpleLanguage.
	 */
	private Properties langsProps;		

	
	public PlatformLanguagePage(String pageName)//
	{
		super(pageName);
		setDescription(ESWEBuilderMessages.getString("PlatformLanguages.PageDescription")); //$NON-NLS-1$
		setTitle(ESWEBuilderMessages.getString("PlatformLanguages.PageTitle")); //$NON-NLS-1$
		// Each constructor must call init, because the dialog, save and lookup code read both
		// Properties fields without null checks.
		init();
	}

	public PlatformLanguagePage(String pageName, String title, ImageDescriptor image)//
	{
		super(pageName, title, image);
		init();
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// SWT.MULTI lets the list hold and show several languages at once.
		List ltLang= new List(composite,SWT.MULTI|SWT.BORDER);	
		GridData gd=new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan=1;
		ltLang.setLayoutData(gd);

		GridData gd1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		gd1.horizontalSpan = 1;
		Button btnSelect =  WidgetFactory.createButton(composite, ESWEBuilderMessages.getString("Common.Select"));
		btnSelect.setLayoutData(gd1);
		btnSelect.addSelectionListener(new SelectListener(ltLang));
		// The list starts with the default language, so the page is complete before the user makes
		// any choice.
		String[] arLan= {ESWEUtils.getDefaultLanguage()};
		ltLang.setItems(arLan);

		setControl(composite);
		langList=ltLang;
		// Saving here means the "languages" value exists even if the user never opens the dialog.
		savePageProperties();
	}
	private class SelectListener implements SelectionListener
	{
		private List langsList;
		
		private SelectListener(List ltLang)
		{
			this.langsList =ltLang;
		}
		public void widgetSelected(SelectionEvent e)
		{
			doEvent();
		}
	
		public void widgetDefaultSelected(SelectionEvent e)
		{
			doEvent();
		}
		
		private void doEvent()
		{
			// The TreeSet sorts the display names and drops duplicate values before they are
			// offered in the dialog.
			Set list = new TreeSet();		    
		    list.addAll(langsProps.values());
			
			// The first workbench window's shell is the dialog's parent.
			ListSelectionDialog dlg = new ListSelectionDialog(PlatformUI.getWorkbench()
			        .getWorkbenchWindows()[0].getShell(), list,
					new LanguageDialogContentProvider(), new LanguageDialogLabelProvider(),
					ESWEBuilderMessages.getString("PlatformLanguages.LanguagesDialogDescription")); //$NON-NLS-1$		
			dlg.setTitle(ESWEBuilderMessages.getString("PlatformLanguages.Languages")); //$NON-NLS-1$
			// Pre-checks the languages that are already listed, so confirming without changes
			// keeps the current choice.
			dlg.setInitialSelections(langsList.getItems());
			dlg.open();
			Object[] result = dlg.getResult();
			// A null result (dialog cancelled) and an empty selection both leave the list
			// untouched, so the dialog can never empty it.
			if (result == null || result.length == 0)
				return;
			String selected[] = new String[result.length];
			for (int i = 0; i < result.length; ++i)
			{
				selected[i] = (String) result[i];
			}
			langsList.setItems(selected);
			savePageProperties();
		}
	}
	
	private void setDefaultLanguage()
	{
		Locale local = Locale.getDefault();
		String language = local.getDisplayLanguage();
		if (langsProps.values().contains(language))
		{
			String[] tmp = new String[] { language };
			langList.setSelection(tmp);
		} else
		{
			langList.select(0);
		}
	}
	
	private void savePageProperties(){
		langPageProperties.clear();
		// For example, the items "English" and "French", with props en=English and fr=French, give
		// "en;fr". A display name with no match adds an empty segment, as in "en;".
		String langs[] = langList.getItems();
		StringBuffer language = new StringBuffer(""); //$NON-NLS-1$
		for (int i = 0; i < langs.length; i++)
		{
			language.append(getSimpleLanguage(langs[i]));
			if (i < langs.length - 1)
			{
				language.append(";"); //$NON-NLS-1$
			}
		}
		langPageProperties.put("languages", language.toString()); //$NON-NLS-1$		
	}
	private String getSimpleLanguage(String displayLanguage){
		    Iterator iter = langsProps.entrySet().iterator();
		    while (iter.hasNext()) {
		        Map.Entry item = (Map.Entry)iter.next();
		        String simple = (String) item.getKey();
		        String display = (String) item.getValue();
		        // The comparison ignores case, and the first match in the Properties iteration
		        // order wins. If no value matches, the method returns "".
		        if (displayLanguage.equalsIgnoreCase(display))
		        {
		            return simple;
		        }
		    }
		    return ""; //$NON-NLS-1$
    }
	
	private void init(){	
		langPageProperties = new Properties();
	    langsProps = ESWEUtils.getSupportedLanguages();			
    }
		
	/**
	 * The page is complete only when the list holds at least one language.
	 */
	public boolean isPageComplete(){
		int itemCount = langList.getItemCount();
		if (itemCount < 1)
		{
			return false;
		}
		return true;
    }
	
	public Properties getPageProperties()
	{
		savePageProperties();
		return langPageProperties;
	}
	
	public String[] getLanguages()
	{
		return langList.getItems();
	}
}
