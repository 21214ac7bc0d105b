// Stand-in for the maker's shared component message keys (com.garravik.component.l10n.messages); only the keys used.
package com.garravik.component.l10n.messages;

/**
 * Keys of the texts common to the maker's products, looked up in the program's message bundle.
 */
public class CommonMessageKeys {

	public static final String error = ComponentMessageKeys.error;
}
