package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.table.AbstractTableModel;

import jaltalio.DiffMatrix;

/**
 * Read-only table over a {@link DiffMatrix}: one table row per matrix row, cells show their text,
 * column headers are the matrix column names passed through {@link #localize(String)}.
 */
public class ParameterTableModel extends AbstractTableModel {

	private final DiffMatrix matrix;

	public ParameterTableModel(ParameterTableDialog dialog, DiffMatrix matrix) {
		this.matrix = matrix;
	}

	public DiffMatrix getMatrix() {
		return matrix;
	}

	@Override
	public int getRowCount() {
		return matrix.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return matrix.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return localize(matrix.getColumnName(column));
	}

	@Override
	public Object getValueAt(int row, int column) {
		return matrix.getRow(row).getCell(column).getName();
	}

	/**
	 * The header text of a column key; the key itself unless a subclass knows better.
	 */
	protected String localize(String key) {
		return key;
	}
}
