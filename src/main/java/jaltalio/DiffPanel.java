package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.MaskParameterTableDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the differences of a comparison, one row each: the element's path, the attribute, the kind of change
 * and the values of the target, the base and the contributor. With the option on, only the rows whose path
 * contains the text of the dependent field are listed. The selected difference can be opened in MATLAB with its
 * side's changes highlighted, and in Merge mode applied to the target.
 */
public class DiffPanel extends JPanel {

	private final DiffResult result;

	final AbstractButton optionCheckBox = new JCheckBox(Messages.get(MessageKeys.result_filter_paths));

	final JTextField optionDependent = new JTextField(30);

	final DefaultTableModel rows = new DefaultTableModel(new Object[] { Messages.get(MessageKeys.result_col_path),
			Messages.get(MessageKeys.result_col_attribute), Messages.get(MessageKeys.result_col_change),
			Messages.get(MessageKeys.result_col_target), Messages.get(MessageKeys.result_col_base),
			Messages.get(MessageKeys.result_col_contrib) }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	final JTable table = new JTable(rows);

	/** The differences listed, in row order. */
	final List<DiffResult.Difference> shown = new ArrayList<>();

	final JButton openButton = new JButton(Messages.get(MessageKeys.result_open_in_matlab));

	/** Offered in Merge mode only. */
	final JButton applyButton = new JButton(Messages.get(MessageKeys.result_apply));

	/** Opens the mask-parameter table of the selected difference's block. */
	final JButton maskButton = new JButton(Messages.get(MessageKeys.result_mask_parameters));

	/** What the last button press gave, in full; each press clears it. */
	final JTextArea status = new JTextArea(3, 0);

	public DiffPanel(DiffResult result) {
		super(new BorderLayout());
		this.result = result;
		optionDependent.setEnabled(false);
		optionCheckBox.addActionListener(new ToggleActionListener(this));
		optionDependent.addActionListener(new ActionRefreshListener(this));
		optionDependent.getDocument().addDocumentListener(new DocumentChangeListener(this));
		final JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(optionCheckBox);
		options.add(optionDependent);
		add(options, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		final DiffActions actions = new DiffActions(result);
		openButton.addActionListener(e -> {
			status.setText("");
			if (selected() != null) {
				actions.openAndHighlight(selected());
			}
		});
		applyButton.addActionListener(e -> {
			status.setText("");
			if (selected() != null) {
				final BaseMergeAction action;
				try {
					action = actions.apply(selected());
				} catch (ConnectionException ex) {
					MatlabConnection.buildErrorStatus(ex).show();
					return;
				}
				status.setText(action == null ? Messages.get(MessageKeys.result_apply_none) : describe(action.getDescription(),
						action.getResult()));
			}
		});
		maskButton.addActionListener(e -> {
			status.setText("");
			final DiffResult.Difference d = selected();
			final DiffNode node = d == null ? null : d.getNode();
			if (d == null || d.getEntry() == null || node == null || !(node.getTargetNode() instanceof MaskParameter)
					|| !(node.getContribNode() instanceof MaskParameter)) {
				status.setText(Messages.get(MessageKeys.result_no_mask_parameters));
				return;
			}
			new MaskParameterTableDialog(SwingUtilities.getWindowAncestor(this), parametersOf(node.getTargetNode()),
					parametersOf(node.getContribNode()), parametersOf(node.getBaseNode()), d.getEntry(), null, null)
					.setVisible(true);
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(openButton);
		buttons.add(maskButton);
		if (DiffActions.isMerge()) {
			buttons.add(applyButton);
		}
		status.setEditable(false);
		status.setLineWrap(true);
		status.setWrapStyleWord(true);
		final JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		south.add(new JScrollPane(status), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		refresh();
	}

	/**
	 * Lists the differences again, as the option and its text now say.
	 */
	void refresh() {
		rows.setRowCount(0);
		shown.clear();
		final String filter = optionCheckBox.isSelected() ? optionDependent.getText() : "";
		for (DiffResult.Difference d : result.getDifferences()) {
			if (d.getPath().contains(filter)) {
				shown.add(d);
				final ThreeWayEntry entry = d.getEntry();
				rows.addRow(new Object[] { d.getPath(), d.getAttribute() == null ? "" : d.getAttribute(), change(d),
						entry == null ? "" : text(entry.getTargetParam()), entry == null ? "" : text(entry.getBaseParam()),
						entry == null ? "" : text(entry.getContribParam()) });
			}
		}
	}

	/** What an action did, in words: its description and status, then its errors, warnings and messages, a line each. */
	private static String describe(String description, MergeResult result) {
		final StringBuilder text = new StringBuilder(Messages.get(MessageKeys.result_applied, description,
				Messages.get(MessageKeys.result_status_ + result.getStatus())));
		final List lines = new ArrayList(result.getErrors());
		lines.addAll(result.getWarnings());
		lines.addAll(result.getMessages());
		for (Object line : lines) {
			text.append('\n').append(line);
		}
		return text.toString();
	}

	/** The mask parameters a mask parameter belongs to, or null. */
	private static Parameters parametersOf(BlockElement parameter) {
		return parameter == null ? null : (Parameters) parameter.getParent();
	}

	/** The difference of the selected row, or null. */
	DiffResult.Difference selected() {
		return table.getSelectedRow() < 0 ? null : shown.get(table.getSelectedRow());
	}

	/**
	 * The filter text changed.
	 */
	void documentChanged() {
		refresh();
	}

	/**
	 * "conflict"; else the contributor's change when the target did not change (always so in two-way mode); else
	 * both, target first.
	 */
	private static String change(DiffResult.Difference d) {
		if (d.isConflict()) {
			return Messages.get(MessageKeys.result_change_conflict);
		}
		return d.getTargetChange() == ChangeKind.NONE ? d.getContribChange().toString()
				: d.getTargetChange() + " / " + d.getContribChange();
	}

	private static String text(ConfigParam p) {
		return p == null ? "" : p.getValue().asText();
	}
}
