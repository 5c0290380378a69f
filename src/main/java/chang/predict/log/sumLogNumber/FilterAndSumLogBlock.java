/*
 * Labels each data_model_2 block that has a context: parses it, counts its log statements, keeps
 * their distinct method names and stores the context with those statements cut out.
 * FilterMethod.updateRows loads each row, runs the lambda on it and saves it.
 */
package chang.predict.log.sumLogNumber;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.DataModel2;

import com.github.javaparser.ast.stmt.ExpressionStmt;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤block是否有日志记录，生成不含日志的块
 */
public class FilterAndSumLogBlock extends DataBaseModel {
	public static void main(String[] args) {
		int num = FilterMethod.updateRows("SELECT seq from data_model_2 where context is not NULL", DataModel2.class, block -> {
			List<ExpressionStmt> logs = FilterMethod.getLogStatements(FilterMethod.parseBlock(block.getContext()));
			// The names of the log methods called, each once, e.g. [info, error].
			List<String> logType = new ArrayList<>();
			for (ExpressionStmt log : logs) {
				// getLogStatements keeps only method-call expressions, so this cast holds;
				// log.info(...) gives info.
				String name = log.getExpression().asMethodCallExpr().getNameAsString();
				if (!logType.contains(name)) {
					logType.add(name);
				}
			}
			block.setLogNum(logs.size());
			block.setLogType(logType.toString());
			block.setContextChanged(FilterMethod.removeStatements(block.getContext(), logs, 2));
		});
		System.out.println("块日志打标完成 " + num + "条");
	}
}
