/*
 * Stand-in for FileHandler of an outside utilities library that no registry serves: only the
 * member that GetProjectMetrix calls.
 */
package com.se.utils;

import java.io.File;
import java.util.LinkedList;

public class FileHandler {
	/**
	 * Adds the path of each folder directly under dir, one per project.
	 */
	public static void getFolders(File dir, LinkedList<String> folders) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				folders.add(f.getPath());
			}
		}
	}
}
