package com.ibm.eswe.builder.ui.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.Test;

/** The eswe.properties model: what is set and what the pages add is stored and loaded back. */
public class ESWEPropertiesModelTest {

	@Test
	public void storedPropertiesLoadBack() {
		ESWEPropertiesModel model = new ESWEPropertiesModel();
		model.setProperty("j9.jcl", "jclMax"); //$NON-NLS-1$ //$NON-NLS-2$
		Properties page = new Properties();
		page.setProperty("jvm.custom.location", "C:\\jvm dir"); //$NON-NLS-1$ //$NON-NLS-2$
		page.setProperty("j9.jcl", "jclFoundation"); //$NON-NLS-1$ //$NON-NLS-2$
		model.addPageProperties(page);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.store(out);

		ESWEPropertiesModel loaded = new ESWEPropertiesModel();
		loaded.init(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("jclFoundation", loaded.getProperty("j9.jcl")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("C:\\jvm dir", loaded.getProperty("jvm.custom.location")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
