/*
 * Stand-in (stubs/) for the device-management agent's extension interface: a service the agent reads
 * at each session for the extension's configuration table.
 */
package com.ibm.tivoli.agentext;

import java.util.Hashtable;

public interface OSGiAgentExtConfig {

	Hashtable getAgentExtConfig() throws Exception;
}
