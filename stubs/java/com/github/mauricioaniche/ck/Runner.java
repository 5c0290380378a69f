/*
 * Stand-in for the Runner of a modified build of the CK code-metrics tool, which no registry
 * serves: only the members that GetProjectMetrix calls, measuring with JavaParser.
 */
package com.github.mauricioaniche.ck;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Runner {
	/**
	 * Size metrics of the Java sources under folder, always in this order: files, classes,
	 * methods, fields, lines.
	 */
	public static List<Integer> getOneProjectMatrix(String folder) throws IOException {
		int files = 0, classes = 0, methods = 0, fields = 0, lines = 0;
		List<Path> sources;
		try (Stream<Path> walk = Files.walk(Paths.get(folder))) {
			sources = walk.filter(p -> p.toString().endsWith(".java") && Files.isRegularFile(p)).collect(Collectors.toList());
		}
		for (Path source : sources) {
			files++;
			for (byte b : Files.readAllBytes(source)) {
				if (b == '\n') {
					lines++;
				}
			}
			CompilationUnit unit = new JavaParser().parse(source).getResult().orElse(null);
			if (unit != null) {
				classes += unit.findAll(TypeDeclaration.class).size();
				methods += unit.findAll(MethodDeclaration.class).size();
				fields += unit.findAll(FieldDeclaration.class).size();
			}
		}
		return Arrays.asList(files, classes, methods, fields, lines);
	}
}
