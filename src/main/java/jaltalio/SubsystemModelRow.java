package jaltalio;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * A model row that can also name a subsystem of its model ("" for the whole model), in a field beside its buttons.
 */
public class SubsystemModelRow extends ModelRow {
	private final JTextField subsystemField = new JTextField(10);

	public SubsystemModelRow(ModelRole role) {
		super(role);
		final JLabel label = new JLabel(Messages.getString(MessageKeys.lbl_subsystem));
		label.setToolTipText(Messages.getString(MessageKeys.tooltip_subsystem_path));
		subsystemField.setToolTipText(label.getToolTipText());
		getButtonPanel().add(label);
		getButtonPanel().add(subsystemField);
	}

	/**
	 * The hint shows under the field while the path is empty.
	 */
	public SubsystemModelRow(ModelRole role, String hint) {
		this(role);
		this.hint = hint;
		pathChanged();
	}

	public String getSubsystemPath() {
		return subsystemField.getText().trim();
	}

	public void setSubsystemPath(String subsystemPath) {
		subsystemField.setText(subsystemPath);
	}
}
