/*
 * Shows the mask parameters of two of the three models (base, target, contributor) side by side as
 * tables and marks the rows that differ. For each side the parameters are turned into a map from
 * column name to a list of cell strings, built once and cached. loadTable picks the two maps for
 * the current pair, parses them with MaskParser into DiffMatrix objects, computes differences with
 * MatrixPair, installs a MaskParameterTableModel on each table, marks the conflict rows and then
 * selects the cell of the attribute that the entry is about.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKeys;
import com.garravik.product.simmerge.DiffHandler;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import jaltalio.ChangeSide;
import jaltalio.ConfigParam;
import jaltalio.DiffMatrix;
import jaltalio.ErrorStatus;
import jaltalio.MaskParameter;
import jaltalio.MaskParameterDefaults;
import jaltalio.MaskParseException;
import jaltalio.MaskParser;
import jaltalio.MatlabArrays;
import jaltalio.MatrixPair;
import jaltalio.Messages;
import jaltalio.ParamList;
import jaltalio.ParamUtils;
import jaltalio.Parameters;
import jaltalio.ThreeWayEntry;
import jaltalio.TypeOptions;
import jaltalio.WorkspaceItem;

public class MaskParameterTableDialog extends ParameterTableDialog {

	private static final Logger logger = LoggerFactory.getLogger(MaskParameterTableDialog.class);

	private final Parameters targetModel;
	private final Parameters contributorModel;
	private final Parameters baseModel;

	private Map baseMap;
	private Map targetMap;
	private Map contributorMap;
	/**
	 * Column keys returned by getHiddenKeys; the set is static and shared by all dialogs.
	 */
	private static final HashSet<String> internalKeys = new HashSet<String>(Arrays.asList(new String[] { "Evaluate", "Enabled", "Visible",
			"ToolTip", "Internal", "NeverSave", "ReadOnly" }));

	@Override
	protected int columnWidth(final String name) {
		// Width per column name; unknown names and "Value" get 70, and for example "Tunable" gets
		// 55.
		return name.equals("Order") ? 30 : name.equals("Prompt") ? 100
			: name.equals("Name") ? 90
				: name.equals("Value") ? 70
					: name.equals("Type") ? 100
						: name.equals("Evaluate") ? 55
							: name.equals("Tunable") ? 55
								: name.equals("TabName") ? 60
									: name.equals("Enabled") ? 65
										: name.equals("Visible") ? 65
											: name.equals("Callback") ? 80
												: name.equals("ToolTip") ? 55
													: name.equals("NeverSave") ? 65
														: name.equals("Internal") ? 55
															: name.equals("ReadOnly") ? 65
																: name.equals("ConstraintName") ? 90 : 70;
	}

	/**
	 * Selects the row of the conflicting parameter in the left or right table.
	 */
	public void selectConflictRow() {
		// The casts rely on loadTable having installed MaskParameterTableModel on both tables,
		// which is why it calls this method last.
		final DiffMatrix left = ((MaskParameterTableModel)leftTable.getModel()).getMatrix();
		final DiffMatrix right = ((MaskParameterTableModel)rightTable.getModel()).getMatrix();
		String attr = entry.getAttribute();

		// buildRow appends the range to the Type cell, so a Range conflict is shown in the Type
		// column.
		attr = attr.equals("Range") ? "Type" : attr;

		ConfigParam leftParam = null;
		ConfigParam rightParam = null;
		ThreeWayEntry twe = null;

		// The first item whose attribute is "Name" supplies each side's parameter, whose value is
		// the parameter name used to find the row.
		for (WorkspaceItem item : entry.getSource().getItems()) {
			if (item instanceof ThreeWayEntry && ((ThreeWayEntry)item).getAttribute().equals("Name")) {
				twe = (ThreeWayEntry)item;
				break;
			}
		}

		switch (pair) {
			case Base_Target:
				leftParam = twe.getBaseParam();
				rightParam = twe.getTargetParam();
				break;
			case Target_Contributor:
				leftParam = twe.getTargetParam();
				rightParam = twe.getContribParam();
				break;
			case Base_Contributor:
				leftParam = twe.getBaseParam();
				rightParam = twe.getContribParam();
				break;
		}

		final int leftAttrCol = findColumn(left, attr);
		final int leftNameCol = findColumn(left, "Name");
		final int rightAttrCol = findColumn(right, attr);
		final int rightNameCol = findColumn(right, "Name");

		// The left table is tried first; the right one is searched only when the left parameter or
		// either left column is missing. A row matches when its Name cell's name equals the
		// parameter value.
		if (leftParam != null && leftAttrCol >= 0 && leftNameCol >= 0) {
			String name = leftParam.getValue().asString();
			for (int i = 0; i < left.getRowCount(); i++) {
				if (name.equals(left.getRow(i).getCell(leftNameCol).getName())) {
					selectCell(leftTable, leftAttrCol, i);
					break;
				}
			}
		} else if (rightParam != null && rightAttrCol >= 0 && rightNameCol >= 0) {
			String name = rightParam.getValue().asString();
			for (int i = 0; i < right.getRowCount(); i++) {
				if (name.equals(right.getRow(i).getCell(rightNameCol).getName())) {
					selectCell(rightTable, rightAttrCol, i);
					break;
				}
			}
		}
	}

	public MaskParameterTableDialog(final Window parent, final Parameters target, final Parameters contributor, final Parameters base, final ThreeWayEntry entry, DiffHandler diffHandler, ParameterSource paramSource) {
		super(parent, entry, diffHandler, paramSource);
		this.targetModel = target;
		this.contributorModel = contributor;
		this.baseModel = base;
	}

	protected Map getLeftColumn() {
		// Target_Contributor puts target on the left; the other pairs put base on the left.
		return pair == ComparePair.Target_Contributor ? getTargetColumn() : getBaseColumn();
	}

	protected Map getRightColumn() {
		// Base_Target puts target on the right; the other pairs put contributor on the right.
		return pair == ComparePair.Base_Target ? getTargetColumn() : getContributorColumn();
	}


	private Map getBaseColumn() {
		// Built on first use and then reused, so later loadTable calls see the same map.
		if (baseMap == null)
			baseMap = buildColumns(modelFor(ChangeSide.Base));
		return baseMap;
	}

	private Map getTargetColumn() {
		if (targetMap == null)
			targetMap = buildColumns(modelFor(ChangeSide.Target));
		return targetMap;
	}

	private Map getContributorColumn() {
		if (contributorMap == null)
			contributorMap = buildColumns(modelFor(ChangeSide.Contributor));
		return contributorMap;
	}


	@Override
	protected ParameterTableModel createModel(DiffMatrix matrix) {
		return new MaskParameterTableModel(this, matrix);
	}

	@Override
	protected HashSet getHiddenKeys() {
		return internalKeys;
	}

	@Override
	protected boolean loadTable() {
		DiffMatrix left = null, right = null;
		boolean success = true;

		Map leftMap = getLeftColumn();
		Map rightMap = getRightColumn();

		// A parse failure logs, shows an error and returns false without touching either table.
		try {
			left = MaskParser.parse(leftMap);
			right = MaskParser.parse(rightMap);
		} catch (MaskParseException mpe) {
			logger.error("", mpe);
			ErrorStatus.showError(Messages.get(MessageKeys.msg_dlg_attr_detail_mask_parse_exception), Messages.get(ComponentMessageKeys.error));
			success = false;
		}

		if (success) {
			// Differences are computed from the parsed matrices before the old rows are reset and
			// the new models installed.
			MatrixPair diffs = new MatrixPair(left, right);
			diffs.compute();

			resetRows();

			leftTable.setModel(createModel(left));
			rightTable.setModel(createModel(right));

			configureTable(leftTable);
			configureTable(rightTable);

			setConflictRows(diffs.getLeft(), diffs.getRight());
			selectConflictRow();
		}
		return success;
	}



	/**
	 * A null model gives an empty map. Otherwise there is one list per distinct column name, and
	 * each parameter adds exactly one entry to every list, so all lists stay the same length and
	 * index i is parameter i. "Order" gets a running count, so three parameters give "1", "2",
	 * "3"; a key absent from a row adds null.
	 */
	private Map buildColumns(Parameters model) {
		// build the columns
		if (model == null)
			return Collections.emptyMap();
		Map<String, List<String>> columns = new HashMap<String, List<String>>();

		String[] colNames = MatlabArrays.names(model);
		for (String colName : ParamUtils.toSet(colNames)) {
			columns.put(colName, new ArrayList<String>());
		}

		int count = 1;
		for (MaskParameter parm : model.getParameters()) {
			Map<String, String> parmRec = buildRow(parm);
			for (String colName : columns.keySet()) {
				if ("Order".equals(colName)) {
					columns.get(colName).add(String.valueOf(count++));
				} else {
					columns.get(colName).add(parmRec.get(colName));
				}
			}
		}
		return columns;
	}


	/**
	 * Joins the option values, in the order getSortedCopy gives, with "|" inside parentheses;
	 * options a and b give "(a|b)".
	 */
	private String buildOptionsLabel(TypeOptions types) {
		return types.getParams().getSortedCopy()
				.stream()
				.map(child -> child.getValue().asString())
				.collect(Collectors.joining("|", "(", ")"));
	}


	/**
	 * Only displayed fields are kept. A Type cell gets the options label and then the range
	 * appended, so type "popup", options a and b and range "[0 1]" give "popup(a|b)[0 1]".
	 */
	private Map buildRow(MaskParameter parm) {
		Map row = new HashMap();
		for (ConfigParam parmField : parm.getParams()) {
			if (ParamUtils.isDisplayed(parmField.getName())) {
				String value = parmField.getValue().asString();
				if ("Type".equals(parmField.getName())) {

					// append the type options and the range to the type value
					value += parm.getTypeOptions().map(this::buildOptionsLabel).orElse("");
					ConfigParam rangeParm = parm.getAttribute("Range");
					if (rangeParm != null)
						value += rangeParm.getValue().asString();
				}
				row.put(parmField.getName(), value);
			}
		}

		// Defaults fill only keys the parameter did not set itself.
		if (parm.getModel() instanceof MaskParameterDefaults) {
			MaskParameterDefaults defaults = (MaskParameterDefaults)parm.getModel();
			
			// defaults are used only for keys that are not already set
			if (defaults != null) {
				ParamList params = defaults.getParams();
				if (params != null) {
					for (ConfigParam p : params) {
						row.putIfAbsent(p.getName(), p.getValue().asString());
					}
				}
			}
		}

		// add blank ones
		String keys[] = { "TabName", "Callback", "Value", "ConstraintName" };
		// These four keys always exist in a row, empty when nothing else set them.
		for (String key : keys) {
			row.putIfAbsent(key, "");
		}

		return row;
	}


	private Parameters modelFor(final ChangeSide flavor) {
		switch (flavor) {
			case Base:
				return baseModel;
			case Target:
				return targetModel;
			case Contributor:
				return contributorModel;
		}
		// An unknown side is logged and yields null, which buildColumns turns into an empty map.
		logger.warn("Unexpected flavor: " + flavor);
		return null;
	}

}
