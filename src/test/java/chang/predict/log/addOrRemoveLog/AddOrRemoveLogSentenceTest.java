/*
 * Checks AddOrRemoveLogSentence's two AST visitors on a small Eclipse JDT compilation unit and
 * runs its main in a child JVM whose default charset cannot encode Chinese text. Each visitor test
 * parses a new unit because the visitors change the tree they walk.
 */
package chang.predict.log.addOrRemoveLog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chang.predict.log.TestDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AddOrRemoveLogSentenceTest {
	/**
	 * Two log statements, one at the top of the method body and one inside an if block; println is
	 * a call that must stay untouched.
	 */
	static String source = "class A {\n"
			+ "  int f(int x) {\n"
			+ "    log.info(\"start\");\n"
			+ "    x++;\n"
			+ "    if (x > 1) {\n"
			+ "      LOG.warning(\"big\");\n"
			+ "    }\n"
			+ "    System.out.println(x);\n"
			+ "    return x;\n"
			+ "  }\n"
			+ "}\n";

	static CompilationUnit parse() {
		ASTParser parser = ASTParser.newParser(AST.JLS14);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(source.toCharArray());
		Map<String, String> options = JavaCore.getOptions();
		// JLS14 syntax with Java 1.8 compliance options; createAST gets no progress monitor.
		JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options);
		parser.setCompilerOptions(options);
		return (CompilationUnit) parser.createAST(null);
	}

	static int count(String text, String word) {
		// word is a regex, and the -1 limit keeps trailing empty pieces, so a match at the very
		// end still counts: "a log.info" splits into 2 pieces, giving 1.
		return text.split(word, -1).length - 1;
	}

	@Test
	public void repeatsEachLogStatementBeforeItself() {
		CompilationUnit unit = parse();
		unit.accept(new AddOrRemoveLogSentence.AddNodeFromAST(true, 3));
		String text = unit.toString();
		// With these arguments each log statement ends up three times, including the one nested in
		// the if.
		assertEquals(3, count(text, "log.info"));
		assertEquals(3, count(text, "LOG.warning"));
		assertEquals(1, count(text, "println"));
		// The last log.info("start"); is followed directly by a newline, indentation and then x++,
		// so every copy comes before the original.
		assertEquals(text.indexOf("x++"), text.lastIndexOf("log.info(\"start\");") + "log.info(\"start\");\n    ".length());
	}

	@Test
	public void removesLogStatementsOnlyWhenExecuting() {
		CompilationUnit kept = parse();
		kept.accept(new AddOrRemoveLogSentence.RemoveNodeFromAST(false));
		// With false the visitor changes nothing, so the single log.info stays.
		assertEquals(1, count(kept.toString(), "log.info"));

		CompilationUnit removed = parse();
		removed.accept(new AddOrRemoveLogSentence.RemoveNodeFromAST(true));
		String text = removed.toString();
		// Removes the nested warning as well, and println stays.
		assertEquals(0, count(text, "log.info") + count(text, "LOG.warning"));
		assertEquals(1, count(text, "println"));
	}

	@Test
	public void mainKeepsNonAsciiTextWhereTheDefaultCharsetIsAnother(@TempDir Path dir) throws Exception {
		// processType 0 reads and writes these Windows paths, on Linux folders of the working directory.
		TestDatabase.write(dir.resolve("D:\\GitHub-download-package\\log-analyse-have-logs\\jmeter-maven-plugin-main/A.java"),
				"class A {\n  void f() {\n    log.info(\"开始\");\n  }\n}\n");
		// Runs the same java binary and classpath as the test JVM, with ISO-8859-1 as the default
		// charset and the temp dir as its working directory.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=ISO-8859-1",
				"-cp", System.getProperty("java.class.path"), AddOrRemoveLogSentence.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Reads all output before waitFor, so the child cannot block on a full pipe. The merged
		// error stream ends up in the failure message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		// readString decodes UTF-8, so the count holds only if main wrote the Chinese text in
		// UTF-8 rather than in the default charset, which cannot encode it.
		String copy = Files.readString(dir.resolve("D:\\GitHub-download-package\\log-analyse-have-add-logs\\12\\\\jmeter-maven-plugin-main/A.java"));
		assertEquals(12, count(copy, "开始"));
	}
}
