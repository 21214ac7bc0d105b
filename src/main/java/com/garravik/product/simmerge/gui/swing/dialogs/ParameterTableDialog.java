package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.garravik.product.simmerge.DiffHandler;

import jaltalio.DiffMatrix;
import jaltalio.DiffState;
import jaltalio.ThreeWayEntry;

/**
 * Shows a table of parameters of two of the three models side by side, the pair chosen in the
 * dialog. Subclasses build both sides' matrices in {@link #loadTable()}, which runs each time the
 * dialog is shown (never from the constructor, when the subclass fields are not set yet) and when
 * another pair is chosen. Cells that differ are coloured, and so are the rows holding them.
 */
public abstract class ParameterTableDialog extends ModalDialogBase {

	private static final Color CHANGED = new Color(255, 205, 160);
	private static final Color ADDED = new Color(200, 240, 200);
	private static final Color DELETED = new Color(255, 190, 190);
	private static final Color CONFLICT_ROW = new Color(255, 250, 205);

	protected final JTable leftTable = new JTable();
	protected final JTable rightTable = new JTable();
	/**
	 * The difference the dialog was opened for.
	 */
	protected final ThreeWayEntry entry;
	protected ComparePair pair = ComparePair.Target_Contributor;

	private final JLabel leftLabel = new JLabel();
	private final JLabel rightLabel = new JLabel();
	private final JComboBox pairBox = new JComboBox();
	private Set leftConflicts = Collections.EMPTY_SET;
	private Set rightConflicts = Collections.EMPTY_SET;

	/**
	 * @param handler the result window's handler of the difference; the table does not use it
	 * @param source where the parameters come from; the table does not use it
	 */
	public ParameterTableDialog(Window parent, ThreeWayEntry entry, DiffHandler handler, ParameterSource source) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.entry = entry;
		buildDialog();
		setTitle(entry.getAttribute());
		getHeader().setTitle(entry.getAttribute());
	}

	@Override
	protected JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 8));
		for (ComparePair p : ComparePair.values()) {
			pairBox.addItem(label(p, true) + " / " + label(p, false));
		}
		pairBox.setSelectedIndex(pair.ordinal());
		pairBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pair = ComparePair.values()[pairBox.getSelectedIndex()];
				updateLabels();
				loadTable();
			}
		});
		JPanel pairPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		pairPanel.add(pairBox);
		panel.add(pairPanel, BorderLayout.NORTH);

		JPanel tables = new JPanel(new GridLayout(1, 2, 8, 0));
		tables.add(side(leftLabel, leftTable));
		tables.add(side(rightLabel, rightTable));
		panel.add(tables, BorderLayout.CENTER);
		updateLabels();
		return panel;
	}

	private JPanel side(JLabel label, JTable table) {
		table.setCellSelectionEnabled(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setDefaultRenderer(Object.class, new StateRenderer());
		JPanel panel = new JPanel(new BorderLayout(0, 3));
		panel.add(label, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(450, 220));
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	private void updateLabels() {
		leftLabel.setText(label(pair, true));
		rightLabel.setText(label(pair, false));
	}

	/**
	 * The name of the left or right model of a pair, as the pair's name gives it.
	 */
	private static String label(ComparePair p, boolean left) {
		return p.name().split("_")[left ? 0 : 1];
	}

	@Override
	protected Collection createButtons() {
		ArrayList buttons = new ArrayList();
		buttons.add(createCloseButton("Close", 0));
		return buttons;
	}

	/**
	 * Loads the tables before the dialog shows; when they do not load (the error was shown) the
	 * dialog stays hidden.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if (!loadTable())
				return;
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	/**
	 * Fills both tables for the current {@link #pair}; false when that failed.
	 */
	protected abstract boolean loadTable();

	/**
	 * Columns of the left model of the pair, name to values.
	 */
	protected abstract Map getLeftColumn();

	protected abstract Map getRightColumn();

	protected ParameterTableModel createModel(DiffMatrix matrix) {
		return new ParameterTableModel(this, matrix);
	}

	/**
	 * Preferred width of the column with this key.
	 */
	protected int columnWidth(String name) {
		return 70;
	}

	/**
	 * Column keys that are compared but not shown.
	 */
	protected HashSet getHiddenKeys() {
		return new HashSet();
	}

	/**
	 * Index of the column with this name, or -1.
	 */
	protected int findColumn(DiffMatrix matrix, String name) {
		for (int i = 0; i < matrix.getColumnCount(); i++) {
			if (name.equals(matrix.getColumnName(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Selects the cell of a matrix column and row and scrolls to it; the whole row when the column
	 * is hidden.
	 */
	protected void selectCell(JTable table, int col, int row) {
		int viewCol = table.convertColumnIndexToView(col);
		if (viewCol < 0) {
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
		} else {
			table.changeSelection(row, viewCol, false, false);
		}
		table.scrollRectToVisible(table.getCellRect(row, Math.max(viewCol, 0), true));
	}

	protected void resetRows() {
		leftConflicts = Collections.EMPTY_SET;
		rightConflicts = Collections.EMPTY_SET;
	}

	/**
	 * Sets the widths of the table's columns and takes out the hidden ones. Columns are in matrix
	 * order right after a model is set.
	 */
	protected void configureTable(JTable table) {
		DiffMatrix matrix = ((ParameterTableModel)table.getModel()).getMatrix();
		TableColumnModel columns = table.getColumnModel();
		HashSet hidden = getHiddenKeys();
		for (int i = matrix.getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = columns.getColumn(i);
			if (hidden.contains(matrix.getColumnName(i)))
				columns.removeColumn(column);
			else
				column.setPreferredWidth(columnWidth(matrix.getColumnName(i)));
		}
	}

	/**
	 * The row indexes, on each side, of the rows that differ.
	 */
	protected void setConflictRows(Set left, Set right) {
		leftConflicts = left;
		rightConflicts = right;
		leftTable.repaint();
		rightTable.repaint();
	}

	/**
	 * Colours a cell by its {@link DiffState}, and the other cells of a differing row lightly.
	 */
	private class StateRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			if (!selected) {
				DiffMatrix matrix = ((ParameterTableModel)table.getModel()).getMatrix();
				DiffState state = matrix.getRow(row).getCell(table.convertColumnIndexToModel(column)).getState();
				Set conflicts = table == leftTable ? leftConflicts : rightConflicts;
				setBackground(state == DiffState.CHANGED ? CHANGED
						: state == DiffState.ADDED ? ADDED
							: state == DiffState.DELETED ? DELETED
								: conflicts.contains(row) ? CONFLICT_ROW : table.getBackground());
			}
			return this;
		}
	}
}
