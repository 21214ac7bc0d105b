package com.garravik.product.simmerge;

/**
 * Handles the differences shown in the result window; detail dialogs are handed the one in use.
 */
public interface DiffHandler {
}
