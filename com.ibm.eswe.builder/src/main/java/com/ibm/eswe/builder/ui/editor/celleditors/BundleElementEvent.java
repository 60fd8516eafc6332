/*
 * Carries one change notification about a bundle element: the element, optional event data, what
 * kind of content changed, and whether it was added, removed, changed or renamed. The constructor
 * asserts a non-null element and non-negative type numbers but does not check the data array. The
 * getters return the stored values unchanged.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.core.runtime.Assert;

public class BundleElementEvent {
	
	//the bundle element
	protected IBundleElement fBundleElement;
	//data of the bundle element's events
	protected Object[] fEventData;
	//the content type of the bundle element
	protected int fContentType;
	//the event type
	protected int fEventType;

	//the content types of a bundle element
	public static final int MANIFEST_ITEMS = 1;
	/**
	 * Content types are 1 to 5 for manifest items and for exported or imported packages and
	 * services, 16 to 21 for a native code clause and its parts, and then 32, 48 and 64.
	 */
	public static final int EXPORT_PKGS = 2;
	public static final int EXPORT_SVCS = 3;
	public static final int IMPORT_PKGS = 4;
	public static final int IMPORT_SVCS = 5;
	public static final int NATIVE_CODE_CLAUSES = 16;
	public static final int NATIVE_PROCESSOR = 17;
	public static final int NATIVE_OS_NAME = 18;
	public static final int NATIVE_OS_VERSION = 19;
	public static final int NATIVE_LANGUAGE = 20;
	public static final int NATIVE_PATHS = 21;
	public static final int ATTRIBUTES = 32;
	public static final int RESOURCE_DEFINITIONS = 48;
	public static final int BUNDLE_DESCRIPTIONS = 64;
	
	//the event types of a bundle element
	public static final int ADDED = 1;
	public static final int REMOVED = 2;
	public static final int CHANGED = 3;
	public static final int RENAMED = 4;

	public BundleElementEvent(IBundleElement bundleElement, Object[] eventData, int contentType, int eventType) {
		Assert.isNotNull(bundleElement);
		// Zero passes these checks, although no content or event type constant is 0.
		Assert.isTrue(contentType >= 0);
		Assert.isTrue(eventType >= 0);
		fBundleElement = bundleElement;
		fEventData = eventData;
		fContentType = contentType;
		fEventType = eventType;
	}

	public IBundleElement getBundleElement() {
		return fBundleElement;
	}

	public Object[] getEventData() {
		return fEventData;
	}

	public int getContentType() {
		return fContentType;
	}
	
	public int getEventType() {
		return fEventType;
	}
}
