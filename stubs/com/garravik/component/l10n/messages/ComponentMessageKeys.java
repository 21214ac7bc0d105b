// Stand-in for the maker's shared component message keys (com.garravik.component.l10n.messages); only the keys used.
package com.garravik.component.l10n.messages;

/**
 * Keys of the shared texts of the maker's components, looked up in the program's message bundle.
 */
public class ComponentMessageKeys {

	public static final String browse = "browse";
	public static final String error = "error";
}
