package com.garravik.product.simmerge.l10n.messages;

/**
 * Keys of the texts shown while models are loaded and compared (see jaltalio.Messages). Each key's value is its own
 * name.
 */
public class SimmergeMessageKeys {

	public static final String lbl_simver_unknown = "lbl_simver_unknown";
	public static final String msg_model_file_missing_corrupted = "msg_model_file_missing_corrupted";
	public static final String msg_progressdlg_loading_base = "msg_progressdlg_loading_base";
	public static final String msg_progressdlg_loading_comparing = "msg_progressdlg_loading_comparing";
	public static final String msg_progressdlg_loading_contrib = "msg_progressdlg_loading_contrib";
	public static final String msg_progressdlg_loading_models = "msg_progressdlg_loading_models";
	public static final String msg_progressdlg_loading_target = "msg_progressdlg_loading_target";
	public static final String subsystem_diff_invalid_subsystem_path = "subsystem_diff_invalid_subsystem_path";
	public static final String subsystem_diff_not_a_subsystem_block = "subsystem_diff_not_a_subsystem_block";
}
