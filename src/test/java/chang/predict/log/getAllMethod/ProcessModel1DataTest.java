/*
 * Runs ProcessModel1Data.main twice on the sample projects, checks that each method is stored once
 * with its class, parameter types and source lines, then checks the count printed by
 * DataBaseModel.main2.
 */
package chang.predict.log.getAllMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chang.predict.log.TestDatabase;
import chang.predict.log.db.DataBaseModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProcessModel1DataTest {
	@TempDir
	Path root;

	@Test
	public void storesEachMethodOnceAndCountsThem() throws Exception {
		TestDatabase.reset();
		TestDatabase.writeSample(root);
		ProcessModel1Data.main(new String[0]);
		// A second run over the same files must add no rows.
		ProcessModel1Data.main(new String[0]);

		List<List<Object>> rows = TestDatabase.rows(
				"select projectName, className, methodName, methodParameter, fromLine, toLine from data_model_1 order by seq");
		// Boxed parameter types are stored as primitives: twice(Integer) gives [int] and
		// size(Long, String) gives [long, String], while List<Integer> keeps its type argument.
		// ServiceTest.check is absent.
		assertEquals(List.of(
				List.of("projA", "demo.a.Service", "total", "[List<Integer>]", 9, 17),
				List.of("projA", "demo.a.Service", "twice", "[int]", 19, 25),
				List.of("projA", "demo.a.Service$Inner", "size", "[long, String]", 28, 30),
				List.of("projB", "demo.b.Main", "run", "[String[]]", 4, 8),
				List.of("projB", "demo.b.Main", "greet", "[String]", 10, 12)), rows);
		assertTrue(TestDatabase.rows("select methodBody from data_model_1 where methodName = 'twice'").get(0).get(0)
				.toString().startsWith("public int twice(Integer value) {\n\t\tif (value < 0) {"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures output as UTF-8 so the Chinese text compares equal whatever the default charset
		// is; finally restores System.out for later tests.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			DataBaseModel.main2(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("处理完成 5条", printed.toString("UTF-8").trim());
	}
}
