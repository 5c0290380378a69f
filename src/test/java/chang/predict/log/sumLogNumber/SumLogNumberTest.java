package chang.predict.log.sumLogNumber;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chang.predict.log.TestDatabase;
import chang.predict.log.parserMethodToBlock.ConvertBlockToTree;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SumLogNumberTest {
	/**
	 * Nine lines with two log calls; log.error shares its line with count++ to test cutting part
	 * of a line.
	 */
	static String withLogs = "public int parse(String text) {\n"
			+ "\tlog.info(\"parsing \" + text);\n"
			+ "\ttry {\n"
			+ "\t\treturn Integer.parseInt(text);\n"
			+ "\t} catch (NumberFormatException e) {\n"
			+ "\t\tlog.error(\"not a number\", e); count++;\n"
			+ "\t\treturn -1;\n"
			+ "\t}\n"
			+ "}";
	static String withoutLogs = "int twice(int x) {\n\treturn x * 2;\n}";

	@BeforeEach
	public void twoMethods() throws Exception {
		TestDatabase.reset();
		// seq is left to the database, so the methods become seq 1 and 2.
		String insert = "insert into data_model_1 (projectName, methodBody, fromLine, toLine, methodLineNumber) values ('p', ?, ?, ?, ?)";
		TestDatabase.execute(insert, withLogs, 10, 18, 9);
		TestDatabase.execute(insert, withoutLogs, 20, 22, 3);
	}

	@Test
	public void filterMethodLabelsLogsAndRemovesThem() throws Exception {
		FilterMethod.main(new String[0]);
		assertEquals(List.of(
				List.of("[log.info(\"parsing \" + text), log.error(\"not a number\", e)]", 2, "public int parse(String text) {\n"
						+ "\ttry {\n"
						+ "\t\treturn Integer.parseInt(text);\n"
						+ "\t} catch (NumberFormatException e) {\n"
						+ "\t\t count++;\n"
						+ "\t\treturn -1;\n"
						+ "\t}\n"
						+ "}"),
				List.of("[]", 0, withoutLogs)),
				TestDatabase.rows("select logList, logNum, methodBodyChanged from data_model_1 order by seq"));
	}

	@Test
	public void sumMethodLinesCountsTheBodyLines() throws Exception {
		// Zeroed first, so the expected values can only come from SumMethodLines.
		TestDatabase.execute("update data_model_1 set methodLineNumber = 0");
		SumMethodLines.main(new String[0]);
		assertEquals(List.of(List.of(9), List.of(3)), TestDatabase.rows("select methodLineNumber from data_model_1 order by seq"));
	}

	@Test
	public void convertBlockToTreeStoresTheBlocksOfEveryMethod() throws Exception {
		ConvertBlockToTree.main(new String[0]);
		// parentId is the seq of the parent block; fromLine and toLine are lines of the source file.
		assertEquals(List.of(
				List.of(1, 0, false, 10, 18, 0),
				List.of(1, 1, true, 11, 11, 1),
				List.of(1, 1, false, 12, 17, 1),
				List.of(1, 3, true, 12, 14, 2),
				List.of(1, 3, false, 14, 17, 2),
				List.of(1, 5, true, 14, 17, 3),
				List.of(2, 0, true, 20, 22, 0)),
				TestDatabase.rows("select methodSeq, parentId, leaf, fromLine, toLine, deep from data_model_2 order by seq"));
	}

	@Test
	public void filterAndSumLogBlockLabelsEachBlock() throws Exception {
		ConvertBlockToTree.main(new String[0]);
		FilterAndSumLogBlock.main(new String[0]);
		List<List<Object>> rows = TestDatabase.rows("select logNum, logType, contextChanged from data_model_2 order by seq");
		// The method's top block holds both logs, named once each in source order.
		assertEquals(List.of(2, "[info, error]"), rows.get(0).subList(0, 2));
		// The block of log.info holds only that statement; once it is cut, just the braces remain.
		assertEquals(List.of(1, "[info]", "{\n}"), rows.get(1));
		// The catch clause is parsed inside a try statement.
		assertEquals(List.of(1, "[error]", " catch (NumberFormatException e) {\n    count++;\n    return -1;\n}"), rows.get(4));
		// twice has no logs, so its context is stored unchanged.
		assertEquals(List.of(0, "[]", "{\n    return x * 2;\n}"), rows.get(6));
	}
}
