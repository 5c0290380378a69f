package chang.predict.log.addOrRemoveLog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.junit.jupiter.api.Test;

public class AddOrRemoveLogSentenceTest {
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
		JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options);
		parser.setCompilerOptions(options);
		return (CompilationUnit) parser.createAST(null);
	}

	static int count(String text, String word) {
		return text.split(word, -1).length - 1;
	}

	@Test
	public void repeatsEachLogStatementBeforeItself() {
		CompilationUnit unit = parse();
		unit.accept(new AddOrRemoveLogSentence.AddNodeFromAST(true, 3));
		String text = unit.toString();
		assertEquals(3, count(text, "log.info"));
		assertEquals(3, count(text, "LOG.warning"));
		assertEquals(1, count(text, "println"));
		assertEquals(text.indexOf("x++"), text.lastIndexOf("log.info(\"start\");") + "log.info(\"start\");\n    ".length());
	}

	@Test
	public void removesLogStatementsOnlyWhenExecuting() {
		CompilationUnit kept = parse();
		kept.accept(new AddOrRemoveLogSentence.RemoveNodeFromAST(false));
		assertEquals(1, count(kept.toString(), "log.info"));

		CompilationUnit removed = parse();
		removed.accept(new AddOrRemoveLogSentence.RemoveNodeFromAST(true));
		String text = removed.toString();
		assertEquals(0, count(text, "log.info") + count(text, "LOG.warning"));
		assertEquals(1, count(text, "println"));
	}
}
