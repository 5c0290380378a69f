/*
 * Stand-in for the separate call-graph tool that no registry serves: only the members that
 * SaveCallGraphToDataBase calls. It resolves the calls of each project with JavaParser's symbol
 * solver and writes classinfo, methodinfo and methodinvocationinview over JDBC.
 */
package com.chang.processMain;

import chang.predict.log.getAllMethod.MethodVisiter;
import chang.predict.log.getAllMethod.ProcessModel1Data;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.symbolsolver.JavaSymbolSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.CombinedTypeSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.JavaParserTypeSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.ReflectionTypeSolver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GetCallGraphToDataBase {
	private static String driver, url, user, password, projectPath;
	private static int threadNum = 1;

	public static void initDataBase(String driverName, String dbUrl, String userName, String userPassword) {
		driver = driverName;
		url = dbUrl;
		user = userName;
		password = userPassword;
	}

	public static void initProjectPath(String path) {
		projectPath = path;
	}

	/**
	 * How many projects are parsed at a time.
	 */
	public static void initThreadNum(int n) {
		threadNum = n;
	}

	/**
	 * Each folder under the project path is one project.
	 */
	public static void main(String[] args) {
		ExecutorService pool = Executors.newFixedThreadPool(threadNum);
		List<Future<?>> results = new ArrayList<>();
		for (File project : new File(projectPath).listFiles(File::isDirectory)) {
			results.add(pool.submit(() -> {
				saveProject(project);
				return null;
			}));
		}
		pool.shutdown();
		for (Future<?> result : results) {
			try {
				result.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void saveProject(File project) throws Exception {
		CombinedTypeSolver solver = new CombinedTypeSolver(new ReflectionTypeSolver());
		JavaParser parser = new JavaParser(new ParserConfiguration().setSymbolResolver(new JavaSymbolSolver(solver)));
		List<Path> sources;
		try (Stream<Path> walk = Files.walk(project.toPath())) {
			sources = walk.filter(p -> p.toString().endsWith(".java") && Files.isRegularFile(p)).collect(Collectors.toList());
		}
		List<CompilationUnit> units = new ArrayList<>();
		Set<Path> roots = new HashSet<>();
		for (Path source : sources) {
			CompilationUnit unit = parser.parse(source).getResult().orElse(null);
			if (unit == null) {
				continue;
			}
			units.add(unit);
			// The source root is the folder above the package's folders.
			Path root = source.getParent();
			String packageName = unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
			for (int i = packageName.isEmpty() ? 0 : packageName.split("\\.").length; i > 0 && root != null; i--) {
				root = root.getParent();
			}
			if (root != null && roots.add(root)) {
				solver.add(new JavaParserTypeSolver(root));
			}
		}
		Class.forName(driver);
		try (Connection connection = DriverManager.getConnection(url, user, password)) {
			connection.setAutoCommit(false);
			PreparedStatement classInsert = connection.prepareStatement("insert into classinfo (className) values (?)");
			PreparedStatement methodInsert = connection.prepareStatement(
					"insert into methodinfo (projectName, className, methodName, methodParameters) values (?, ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS);
			PreparedStatement callInsert = connection.prepareStatement(
					"insert into methodinvocationinview (callMethodID, calledMethodID, callLine) values (?, ?, ?)");
			Map<MethodDeclaration, Integer> methodIds = new IdentityHashMap<>();
			Map<String, Integer> signatureIds = new HashMap<>();
			for (CompilationUnit unit : units) {
				for (TypeDeclaration<?> type : unit.findAll(TypeDeclaration.class)) {
					if (type.getFullyQualifiedName().isPresent()) {
						classInsert.setString(1, type.getFullyQualifiedName().get());
						classInsert.executeUpdate();
					}
				}
				for (MethodDeclaration method : unit.findAll(MethodDeclaration.class, m -> m.getBody().isPresent())) {
					methodInsert.setString(1, project.getName());
					methodInsert.setString(2, className(method));
					methodInsert.setString(3, method.getNameAsString());
					methodInsert.setString(4, parameters(method));
					methodInsert.executeUpdate();
					ResultSet keys = methodInsert.getGeneratedKeys();
					keys.next();
					int id = keys.getInt(1);
					methodIds.put(method, id);
					try {
						signatureIds.put(method.resolve().getQualifiedSignature(), id);
					} catch (RuntimeException e) {
						// A method the solver cannot describe is never found as the target of a call.
					}
				}
			}
			for (CompilationUnit unit : units) {
				for (MethodCallExpr call : unit.findAll(MethodCallExpr.class)) {
					Integer callId = call.findAncestor(MethodDeclaration.class).map(methodIds::get).orElse(null);
					Integer calledId = null;
					try {
						calledId = signatureIds.get(call.resolve().getQualifiedSignature());
					} catch (RuntimeException e) {
						// Calls the solver cannot resolve are skipped.
					}
					if (callId != null && calledId != null) {
						callInsert.setInt(1, callId);
						callInsert.setInt(2, calledId);
						callInsert.setInt(3, call.getBegin().get().line);
						callInsert.executeUpdate();
					}
				}
			}
			connection.commit();
		}
	}

	/**
	 * The package and the '$'-joined names of the class that MethodVisiter finds for the method, or
	 * "None", as data_model_1 holds them.
	 */
	private static String className(MethodDeclaration method) {
		ClassOrInterfaceDeclaration type = (ClassOrInterfaceDeclaration) new MethodVisiter().getClassOrInterfaceDeclaration(method);
		if (type == null) {
			return "None";
		}
		String name = type.getNameAsString();
		for (TypeDeclaration<?> outer = type; outer.isNestedType();) {
			outer = (TypeDeclaration<?>) outer.getParentNode().get();
			name = outer.getNameAsString() + "$" + name;
		}
		return type.findCompilationUnit().get().getPackageDeclaration().map(p -> p.getNameAsString() + ".").orElse("") + name;
	}

	/**
	 * The parameter types as "[int, String]", boxed numbers written as primitives.
	 */
	private static String parameters(MethodDeclaration method) {
		List<String> types = new ArrayList<>();
		for (Parameter parameter : method.getParameters()) {
			types.add(parameter.getType().toString());
		}
		String text = types.toString();
		text = ProcessModel1Data.normalizationParameters(text, "Double", "double");
		text = ProcessModel1Data.normalizationParameters(text, "Integer", "int");
		return ProcessModel1Data.normalizationParameters(text, "Long", "long");
	}
}
