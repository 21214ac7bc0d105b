/*
 * Table model for the mask parameter comparison tables; it takes the dialog and a DiffMatrix and
 * only changes how column keys become header text.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import jaltalio.DiffMatrix;
import jaltalio.Messages;

public class MaskParameterTableModel extends ParameterTableModel {

	/**
	 * The dialog this model belongs to, also handed to the superclass constructor.
	 */
	final MaskParameterTableDialog owner;

	public MaskParameterTableModel(MaskParameterTableDialog dialog, DiffMatrix matrix) {
		super(dialog, matrix);
		this.owner = dialog;

	}
	
	@Override
	protected String localize(String key) {
		// Known keys map to localized headers, for example "Name" uses the variable message and
		// "Internal" the hidden one; any other key is returned unchanged.
		return key.equals("Order") ? Messages.get(MessageKeys.maskparam_order)
			: key.equals("Prompt") ? Messages.get(MessageKeys.maskparam_prompt)
				: key.equals("Name") ? Messages.get(MessageKeys.maskparam_variable)
					: key.equals("Value") ? Messages.get(MessageKeys.maskparam_value)
						: key.equals("Type") ? Messages.get(MessageKeys.maskparam_type)
							: key.equals("Evaluate") ? Messages.get(MessageKeys.maskparam_evaluate)
								: key.equals("Tunable") ? Messages.get(MessageKeys.maskparam_tunable)
									: key.equals("TabName") ? Messages.get(MessageKeys.maskparam_tabname)
										: key.equals("Enabled") ? Messages.get(MessageKeys.maskparam_enable)
											: key.equals("Visible") ? Messages.get(MessageKeys.maskparam_visible)
												: key.equals("Callback") ? Messages.get(MessageKeys.maskparam_callback)
													: key.equals("ToolTip") ? Messages.get(MessageKeys.maskparam_tooltip)
														: key.equals("NeverSave") ? Messages.get(MessageKeys.maskparam_neversave)
															: key.equals("Internal") ? Messages.get(MessageKeys.maskparam_hidden)
																: key.equals("ReadOnly") ? Messages.get(MessageKeys.maskparam_readonly)
																	: key.equals("ConstraintName") ? Messages.get(MessageKeys.maskparam_constraint)
																		: key;
	}

}
