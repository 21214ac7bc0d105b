package com.garravik.product.simmerge;

import jaltalio.Edition;

/**
 * The product ids under which local checkouts are recorded.
 */
public class ProductIds {
	public static String forEdition(Edition edition) {
		return "simmerge-" + edition.code;
	}
}
