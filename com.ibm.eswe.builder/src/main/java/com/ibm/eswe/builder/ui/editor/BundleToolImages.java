package com.ibm.eswe.builder.ui.editor;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.FrameworkUtil;

/**
 * The editor's images, read from the plug-in's icons folder: a key
 * "com.ibm.ive.bundles.ui.&lt;file&gt;" names icons/&lt;file&gt;.
 */
public class BundleToolImages {

	private static final String PREFIX = "com.ibm.ive.bundles.ui."; //$NON-NLS-1$
	private static ImageRegistry registry;

	/**
	 * Returns the image, or null when it cannot be had (for example with no display).
	 */
	public static Image get(String key) {
		try {
			if (registry == null)
				registry = new ImageRegistry();
			if (registry.getDescriptor(key) == null) {
				String name = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
				registry.put(key, ImageDescriptor.createFromURL(FileLocator.find(
						FrameworkUtil.getBundle(BundleToolImages.class), new Path("icons/" + name), null))); //$NON-NLS-1$
			}
			return registry.get(key);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
