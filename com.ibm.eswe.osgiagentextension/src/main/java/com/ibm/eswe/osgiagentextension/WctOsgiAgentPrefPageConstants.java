package com.ibm.eswe.osgiagentextension;

public interface WctOsgiAgentPrefPageConstants {

	String keyAddr = "Addr";

	String keyAddrType = "AddrType";

	String keyPortNbr = "PortNbr";

	String keyConRef = "ConRef";

	String keyAccountID = "AccountID";

	String keyServerPW = "ServerPW";

	String keyServerNonce = "ServerNonce";

	// Authentication Value
	String keyUserName = "UserName";

	String keyClientPW = "ClientPW";

	String keyClientNonce = "ClientNonce";

	String keyAuthPref = "AuthPref";

	String keyName = "Name";

	String keyDevId = "DevId";

	// The Project Code Name, to be used everywhere as a constant
	String ProjectName = "WCTMEEO";

	String BUNDLESYMBOLICNAME = "Bundle-SymbolicName";

	String BUNDLENAME = "Bundle-Name";

	String BUNDLEVERSIONNUMBER = "Bundle-Version";

	// The base directory used for installing bundles
	String BASEDIRECTORY = "apps/eclipse/plugins/";

	String SESSION_COMPLETE = "SESSION_COMPLETE";

	/**
	 * Matched as a prefix, so any event text starting with "ERROR_" counts as a session error.
	 */
	String SESSION_ERROR = "ERROR_";

	/**
	 * Created under the plugin's .metadata/.plugins state directory.
	 */
	String SyncSucceedFileName = "_OSGisyncSuccessOnce";

}
