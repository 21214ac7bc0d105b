package com.garravik.product.simmerge.gui.swing.dialogs;

/**
 * Where the parameters shown by a {@link ParameterTableDialog} come from.
 */
public interface ParameterSource {
}
