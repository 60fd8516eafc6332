package com.ibm.eswe.builder.interfaces;

/**
 * This is definitions of constants shared in Builder.
 */
public interface BuilderConstants {

	/**
	 * Catalog file path.
	 */
	public static final String BUNDLE_CATALOG = "Bundles.catalog"; //$NON-NLS-1$

	/**
	 * Entry path of bundle attribute file in bundle file.
	 */
	public static final String BUNDLE_ATTRIBUTES_ENTRY = "META-INF/IVEATTRS.XML"; //$NON-NLS-1$

	/**
	 * Entry path of resource in bundle file.
	 */
	public static final String BUNDLE_RESOURCES_ENTRY = "META-INF/IVERES.XML"; //$NON-NLS-1$

	/**
	 * Entry path of manifest in bundle file.
	 */
	public static final String BUNDLE_MANIFEST_ENTRY = "META-INF/MANIFEST.MF"; //$NON-NLS-1$

	/**
	 * Entry path of manifest of system bundle in bundle file.
	 */
	public static final String SYSTEM_BUNDLE_MANIFEST_ENTRY = "META-INF/SYSTEMBUNDLE.MF"; //$NON-NLS-1$

	/**
	 * Entry path of JXE manifest in bundle file.
	 */
	public static final String BUNDLE_JXE_MF_ENTRY = "META-INF/JXE.MF"; //$NON-NLS-1$

	/**
	 * Normal bundle type
	 */
	public static final int BUNDLE_TYPE_NORMAL = 0;

	/**
	 * System bundle type
	 */
	public static final int BUNDLE_TYPE_SYSTEM = 1;

	/**
	 * JXE bundle type
	 */
	public static final int BUNDLE_TYPE_JXE = 2;

	/**
	 * ESWE bundle type
	 */
	public static final int BUNDLE_TYPE_ESWE = 3;

	/**
	 * SMF bundle type
	 */
	public static final int BUNDLE_TYPE_SMF = 4;

	/**
	 * Bundle name in manifest
	 */
	public static final String BUNDLE_MANIFEST_BUNDLE_NAME = "Bundle-Name"; //$NON-NLS-1$

	/**
	 * Bundle version in manifest
	 */
	public static final String BUNDLE_MANIFEST_BUNDLE_VERSION = "Bundle-Version"; //$NON-NLS-1$

	/**
	 * Bundle description in manifest
	 */
	public static final String BUNDLE_MANIFEST_DESCRIPTION = "Bundle-Description"; //$NON-NLS-1$

	/**
	 * Import package name in manifest
	 */
	public static final String BUNDLE_MANIFEST_IMPORT_PACKAGE = "Import-Package"; //$NON-NLS-1$

	/**
	 * Export package name in manifest
	 */
	public static final String BUNDLE_MANIFEST_EXPORT_PACKAGE = "Export-Package"; //$NON-NLS-1$

	/**
	 * Import service name in manifest
	 */
	public static final String BUNDLE_MANIFEST_IMPORT_SERVICE = "Import-Service"; //$NON-NLS-1$

	/**
	 * Export service name in manifest
	 */
	public static final String BUNDLE_MANIFEST_EXPORT_SERVICE = "Export-Service"; //$NON-NLS-1$

	/**
	 * The atributte names of version of package in manifest
	 */
	public static final String BUNDLE_MANIFEST_PACKAGE_SPEC = "specification"; //$NON-NLS-1$

	/**
	 * Attribute name that carries a package's version in a manifest header, used next to
	 * BUNDLE_MANIFEST_PACKAGE_SPEC.
	 */
	public static final String BUNDLE_MANIFEST_PACKAGE_VERSION = "specification-version"; //$NON-NLS-1$

	/**
	 * Package direction codes. Values are distinct only within each pair: EXPORT_PACKAGE,
	 * EXPORT_SERVICE, DEP_PACKAGE and CONF_PACKAGE are all 0.
	 */
	public static final int EXPORT_PACKAGE = 0;

	public static final int IMPORT_PACKAGE = 1;

	/**
	 * Service direction codes reuse 0 and 1, so a value means nothing until you know it belongs to
	 * a service.
	 */
	public static final int EXPORT_SERVICE = 0;

	public static final int IMPORT_SERVICE = 1;

	/**
	 * Dependency kind codes: 0 for a package and 1 for a service.
	 */
	public static final int DEP_PACKAGE = 0;

	public static final int DEP_SERVICE = 1;

	/**
	 * Conflict kind codes, with the same 0 and 1 layout as the dependency kinds.
	 */
	public static final int CONF_PACKAGE = 0;

	public static final int CONF_SERVICE = 1;

}
