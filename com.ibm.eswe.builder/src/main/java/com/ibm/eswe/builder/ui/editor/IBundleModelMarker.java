/*
 * Declares, as constants only, the vocabulary for problem markers tied to a bundle model: two
 * marker type names, the attribute names a marker carries, and integer codes for sections, aspects
 * and problems. Section IDs, aspect IDs and problem codes are separate number spaces that reuse
 * the same values. For example, 0x1001 is both BUNDLE_MANIFEST_ITEMS and
 * CODE_Resource_does_not_exist, so a number has meaning only together with the attribute it is
 * stored under.
 */
package com.ibm.eswe.builder.ui.editor;

/**
 * IBundleModelMarker
 * Interface representing a Problem Marker that is associated with a bundle model.
 */
public interface IBundleModelMarker {

	/**
	 * Two marker type names: one for problems in the bundle model and one for problems raised
	 * while parsing.
	 */
	public static final String BUNDLE_MODEL_PROBLEM_MARKER = "com.ibm.ive.eccomm.bde.bundleProblem"; //$NON-NLS-1$
	public static final String BUNDLE_PARSER_PROBLEM_MARKER = "com.ibm.ive.eccomm.bde.parserProblem"; //$NON-NLS-1$

	//// Attributes	

	public static final String PROBLEM_CODE = "problemCode"; //$NON-NLS-1$

	/**
	 * Attribute names that locate a problem: the section, the key and value inside it, and which
	 * aspect of the entry is at fault.
	 */
	public static final String SECTION_ID = "sectionId"; //$NON-NLS-1$
	public static final String KEY_ID     = "keyId"; //$NON-NLS-1$
	public static final String VALUE_ID   = "valueId"; //$NON-NLS-1$
	public static final String ASPECT_ID  = "aspectId"; //$NON-NLS-1$

	/**
	 * Attribute names for the search storage: its name, location, bundle type and handle ID.
	 */
	public static final String SEARCH_STORAGE_NAME        = "searchStorageName"; //$NON-NLS-1$
	public static final String SEARCH_STORAGE_LOCATION    = "searchStorageLocation"; //$NON-NLS-1$
	public static final String SEARCH_STORAGE_BUNDLE_TYPE = "searchStorageBundleType"; //$NON-NLS-1$
	public static final String SEARCH_STORAGE_HANDLE_ID   = "searchStorageHandleId"; //$NON-NLS-1$


	//// Section IDs 

	public static final int UNRECOGNIZED_SECTION = 0x0000;

	/**
	 * Each manifest section ID is 0x1000 plus a different single bit, from 0x001 to 0x040. The
	 * other sections start at 0x2001, 0x3001 and 0x4001.
	 */
	public static final int BUNDLE_MANIFEST_ITEMS = 0x1001;
	public static final int MANIFEST_EXPORTED_PACKAGES = 0x1002;
	public static final int MANIFEST_EXPORTED_SERVICES = 0x1004;
	public static final int MANIFEST_IMPORTED_PACKAGES = 0x1008;
	public static final int MANIFEST_IMPORTED_SERVICES = 0x1010;
	public static final int MANIFEST_NATIVE_CODE_CLAUSES = 0x1020;
	public static final int MANIFEST_PACKAGE_IMPORT_REFERENCES = 0x1040;
	public static final int BUNDLE_ATTRIBUTES = 0x2001;
	public static final int BUNDLE_RESOURCE_DEFINITIONS = 0x3001;
	public static final int BUNDLE_DESCRIPTIONS = 0x4001;
	
	//// Key/Value IDs
	
	public static final String UNRECOGNIZED_KEY = ""; //$NON-NLS-1$
	public static final String UNRECOGNIZED_VALUE = ""; //$NON-NLS-1$

	/**
	 * Aspects 1 to 5 name general parts of an entry, and 0x10 to 0x14 name the parts of a native
	 * code clause.
	 */
	public static final int    UNRECOGNIZED_ASPECT = 0;
	public static final int    ASPECT_KEY             = 1;
	public static final int    ASPECT_VALUE             = 2;
	public static final int    ASPECT_TYPE             = 3;
	public static final int    ASPECT_PACKAGE             = 4;
	public static final int    ASPECT_VERSION             = 5;
	public static final int    ASPECT_NCC_PROCESSOR             = 0x0010;
	public static final int    ASPECT_NCC_OSNAME             = 0x0011;
	public static final int    ASPECT_NCC_OSVERSION             = 0x0012;
	public static final int    ASPECT_NCC_LANGUAGE             = 0x0013;
	public static final int    ASPECT_NCC_NATIVE_PATHS             = 0x0014;
	
	/**
	 * Default unrecognized problem code
	 */
	public static final int    UNRECOGNIZED_PROBLEM_CODE = 0x0000;

	////// Expected problem ID's //////

	////// Manifest Items

	// Codes to be returned when validating Enclosure Specifier objects
	public static final int CODE_Resource_does_not_exist   = 0x1001;

	/**
	 * Enclosure specifier codes run from 0x1001 to 0x1004.
	 */
	public static final int CODE_Enclosed_rule             = 0x1002;
	public static final int CODE_Duplicate_rule            = 0x1003;
	public static final int CODE_Conflicting_rule          = 0x1004;


	////// Bundle Attributes

	// Manifest attribute problems

	public static final int CODE_Bundle_name_missing          = 0x2001;
	/**
	 * Problem codes from 0x2001 are grouped by their second-lowest hex digit: 0x200x manifest
	 * attributes, 0x201x activators, 0x202x classpath, 0x203x exported packages, 0x204x exported
	 * services, 0x205x imported packages, 0x206x references, 0x207x imported services and 0x208x
	 * native code clauses.
	 */
	public static final int CODE_Bundle_name_not_unique      = 0x2002;
	public static final int CODE_Bundle_version_missing      = 0x2003;
	public static final int CODE_Bundle_version_invalid      = 0x2004;
	
	// Activator problems

	public static final int CODE_Activators_exist             = 0x2011;
	public static final int CODE_Activator_does_not_exist     = 0x2012;
	public static final int CODE_Activator_not_a_class        = 0x2013;
	public static final int CODE_Activator_is_abstract        = 0x2014;
	public static final int CODE_Activator_not_implementor    = 0x2015;

	// Classpath problems

	public static final int CODE_Bundle_classpath_missing_dot       = 0x2021;
	public static final int CODE_Bundle_classpath_missing_jar       = 0x2022;
	public static final int CODE_Bundle_classpath_entry_unresolved  = 0x2023;


	////// Exported Packages, Exported Services

	// Exported Packages problems

	public static final int CODE_Exported_package_does_not_exist   = 0x2031;
	public static final int CODE_Default_package_can_not_be_exported= 0x2032;
	public static final int CODE_Exported_package_not_owned        = 0x2033;

	// Exported Services problems

	public static final int CODE_Exported_service_does_not_exist      = 0x2041;
	/**
	 * 0x2042 is not assigned in this interface.
	 */
	public static final int CODE_Exported_service_in_default_package  = 0x2043;
	public static final int CODE_Exported_service_not_implemented     = 0x2044;


	////// Imported Packages, Imported Services

	// Imported Packages problems

	public static final int CODE_Imported_own_package            = 0x2051;
	public static final int CODE_Imported_package_not_exported   = 0x2052;
	public static final int CODE_Imported_package_version_invalid     = 0x2053;

	// Imported Services problems

	public static final int CODE_Imported_service_not_exported   = 0x2071;


	////// Native Code Clauses

	// Native Code Clause problems
	public static final int CODE_No_ncc_processors                 = 0x2081;
	public static final int CODE_No_ncc_osnames                    = 0x2082;
	public static final int CODE_No_native_paths                   = 0x2083;
	public static final int CODE_Native_path_not_in_scope          = 0x2084;

	// Imported Packages vs References problems

	public static final int CODE_Imported_package_not_referenced  = 0x2061;
  	/**
  	 * These codes belong to the 0x206x group, between imported packages and imported services,
  	 * even though they are declared after the native code codes.
  	 */
  	public static final int CODE_Referenced_package_not_imported  = 0x2062;


	////// Description problems

	public static final int CODE_Processor_unrecognized  = 0x3001;
	/**
	 * Description codes run from 0x3001 to 0x3007, and the positive-integer check uses 0x4001.
	 * These match the numbers of BUNDLE_RESOURCE_DEFINITIONS and BUNDLE_DESCRIPTIONS.
	 */
	public static final int CODE_OS_unrecognized         = 0x3002;
	public static final int CODE_VM_unrecognized         = 0x3003;
	public static final int CODE_Endian_unrecognized     = 0x3004;
	public static final int CODE_ImplType_unrecognized   = 0x3005;

	public static final int CODE_Language_unrecognized   = 0x3006;
	public static final int CODE_Country_unrecognized    = 0x3007;

  	public static final int CODE_Not_positive_integer    = 0x4001;


}
