package jaltalio;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * Looks up the program's texts in the message bundle (jaltalio/messages.properties) and fills in their arguments
 * with {@link MessageFormat}. It also names the keys the licence and workspace classes use; a key that MessageKeys
 * has too is the same key.
 */
public class Messages {

	public static final String expired_key_str = MessageKeys.expired_key_str;
	public static final String invalid_version_str = MessageKeys.invalid_version_str;
	public static final String msg_err_key_generic_validation_err = MessageKeys.msg_err_key_generic_validation_err;
	public static final String msg_err_key_invalid_useremail = MessageKeys.msg_err_key_invalid_useremail;
	public static final String msg_err_key_product_invalid = MessageKeys.msg_err_key_product_invalid;
	public static final String msg_err_key_product_not_accepted = MessageKeys.msg_err_key_product_not_accepted;
	public static final String msg_err_license_maintenance_expired = MessageKeys.msg_err_license_maintenance_expired;

	public static final String license_server_error_code_454 = "license_server_error_code_454";
	public static final String license_server_error_code_703 = "license_server_error_code_703";
	public static final String license_server_generic_message = "license_server_generic_message";
	public static final String msg_err_key_generic_credentials_err = "msg_err_key_generic_credentials_err";
	public static final String msg_err_key_invalid_hostid = "msg_err_key_invalid_hostid";
	public static final String msg_err_key_lictype_invalid = "msg_err_key_lictype_invalid";
	public static final String msg_err_key_lictype_not_accepted = "msg_err_key_lictype_not_accepted";
	public static final String msg_err_license_maintenance_required = "msg_err_license_maintenance_required";
	public static final String msg_err_ol_generic = "msg_err_ol_generic";
	public static final String msg_err_ol_timeout = "msg_err_ol_timeout";
	public static final String workspacediff_base_workspace_variable_element_label = "workspacediff_base_workspace_variable_element_label";
	public static final String workspacediff_model_workspace_variable_element_label = "workspacediff_model_workspace_variable_element_label";

	private static final Messages instance = new Messages();

	private final ResourceBundle bundle = ResourceBundle.getBundle("jaltalio.messages");

	public static Messages getInstance() {
		return instance;
	}

	/**
	 * The locale of the texts. The base bundle is written in English.
	 */
	public Locale getLocale() {
		final Locale locale = bundle.getLocale();
		return locale.getLanguage().isEmpty() ? Locale.ENGLISH : locale;
	}

	/**
	 * Returns the text of the key; with arguments, the text is a MessageFormat pattern filled with them.
	 */
	public static String get(String key, Object... args) {
		final String text = instance.bundle.getString(key);
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}

	public static String getString(String key, Object... args) {
		return get(key, args);
	}
}
