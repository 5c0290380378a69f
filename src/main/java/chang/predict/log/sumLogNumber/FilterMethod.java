package chang.predict.log.sumLogNumber;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.DataModel1;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.Range;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.Statement;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Consumer;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 方法打标是否有日志，生成不含日志的方法
 */
public class FilterMethod extends DataBaseModel {
	static int processGroupNum = 1000;

	/**
	 * The rule of AddOrRemoveLogSentence: a log statement calls a method whose name contains one
	 * of these words.
	 */
	static String[] logWords = { "trace", "debug", "warn", "error", "warning", "info" };

	/**
	 * A block's context is the printed form of a statement, a catch clause, a switch entry or a
	 * member. Each is parsed inside the first of these that holds it, on lines of its own.
	 */
	static String[][] wrappers = { { "{", "}" }, { "try {}", "" }, { "switch (0) {", "}" }, { "class A {", "}" } };

	public static void main(String[] args) {
		int num = updateRows("SELECT seq from data_model_1", DataModel1.class, method -> {
			ParseResult<MethodDeclaration> result = new JavaParser().parseMethodDeclaration(method.getMethodBody());
			List<ExpressionStmt> logs = getLogStatements(result.getResult().orElse(null));
			List<String> logList = new ArrayList<>();
			for (ExpressionStmt log : logs) {
				logList.add(log.getExpression().toString());
			}
			method.setLogList(logList.toString());
			method.setLogNum(logs.size());
			method.setMethodBodyChanged(removeStatements(method.getMethodBody(), logs, 1));
		});
		System.out.println("方法打标完成 " + num + "条");
	}

	/**
	 * Loads the row of each seq that the query returns, hands it to work and saves it, committing
	 * every processGroupNum rows. Returns the number of rows.
	 */
	@SuppressWarnings("unchecked")
	static <T> int updateRows(String sql, Class<T> type, Consumer<T> work) {
		Session session = init();
		Transaction transaction = session.beginTransaction();
		List<Integer> record = session.createSQLQuery(sql).list();
		int processNum = 0;
		for (Integer seq : record) {
			T row = session.get(type, seq);
			work.accept(row);
			session.saveOrUpdate(row);
			if (++processNum % processGroupNum == 0) {
				transaction.commit();
				session.clear();
				transaction = session.beginTransaction();
			}
		}
		transaction.commit();
		destory(session);
		return record.size();
	}

	/**
	 * The log statements directly in a block under node, in source order. A null node has none.
	 */
	public static List<ExpressionStmt> getLogStatements(Node node) {
		if (node == null) {
			return new ArrayList<>();
		}
		return node.findAll(ExpressionStmt.class, statement -> statement.getParentNode().get() instanceof BlockStmt
				&& statement.getExpression().isMethodCallExpr()
				&& isLogName(statement.getExpression().asMethodCallExpr().getNameAsString()));
	}

	private static boolean isLogName(String name) {
		for (String logWord : logWords) {
			if (name.indexOf(logWord) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses a block's context, or returns null when no wrapper makes it parse. The context starts
	 * on line 2 of the parsed text.
	 */
	public static Statement parseBlock(String context) {
		for (String[] wrapper : wrappers) {
			ParseResult<Statement> result = new JavaParser().parseStatement(wrapper[0] + "\n" + context + "\n" + wrapper[1]);
			if (result.isSuccessful()) {
				return result.getResult().get();
			}
		}
		return null;
	}

	/**
	 * Cuts the statements out of text by their ranges, where text starts at line firstLine of the
	 * parsed source. Lines left blank by a cut are dropped.
	 */
	public static String removeStatements(String text, List<ExpressionStmt> statements, int firstLine) {
		String[] lines = text.split("\n", -1);
		// From the last statement back, so the positions of the earlier ones stay valid.
		for (int i = statements.size() - 1; i >= 0; i--) {
			Range range = statements.get(i).getRange().get();
			int begin = range.begin.line - firstLine, end = range.end.line - firstLine;
			lines[begin] = lines[begin].substring(0, range.begin.column - 1) + lines[end].substring(range.end.column);
			for (int j = begin + 1; j <= end; j++) {
				lines[j] = null;
			}
			if (lines[begin].trim().isEmpty()) {
				lines[begin] = null;
			}
		}
		StringJoiner changed = new StringJoiner("\n");
		for (String line : lines) {
			if (line != null) {
				changed.add(line);
			}
		}
		return changed.toString();
	}
}
