package com.garravik.product.simmerge.gui.swing.dialogs;

/**
 * The two models a {@link ParameterTableDialog} shows, left side first.
 */
public enum ComparePair {
	Base_Target, Target_Contributor, Base_Contributor
}
