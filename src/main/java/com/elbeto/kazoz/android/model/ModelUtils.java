/*
 * Returns a new list of Listable items with duplicates dropped, where two items count as
 * duplicates when their own equals and hashCode match.
 */
package com.elbeto.kazoz.android.model;

import com.elbeto.kazoz.android.controller.interfaces.Listable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModelUtils {

	public static List<Listable> getNoDuplicated(List<Listable> list) {
		// delete list's duplicates, keeping the first occurrence order
		Set<Listable> set = new LinkedHashSet<Listable>(list);
		// The caller's list is not changed; a null list throws NullPointerException when the set
		// is built.
		list = new ArrayList<Listable>(set);
		return list;
	}
}
