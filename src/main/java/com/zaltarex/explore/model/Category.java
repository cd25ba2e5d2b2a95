/*
 * Holds a category's name and id as public, serializable fields.
 */
package com.zaltarex.explore.model;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	public String categoryName;
	public String categoryID;
}
