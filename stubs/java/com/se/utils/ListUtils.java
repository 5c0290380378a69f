/*
 * Stand-in for ListUtils of an outside utilities library that no registry serves: only the
 * member that AddBlockUpperTree calls.
 */
package com.se.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	/**
	 * Splits list into n groups of consecutive items whose sizes differ by at most one; a group is
	 * empty when the list has fewer than n items.
	 */
	public static <T> List<List<T>> divideList(List<T> list, int n) {
		List<List<T>> groups = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			groups.add(new ArrayList<>(list.subList(list.size() * i / n, list.size() * (i + 1) / n)));
		}
		return groups;
	}
}
