/*
 * Tests the step that turns a code block's text into a structural vector and a word-count vector,
 * and TokenizerVec, which replaces the word counts with lists of numbers. The database is emptied
 * before each test. Each test then inserts rows into data_model_2, runs a main method and reads
 * the columns back. Word counts are compared as maps, so the order in which words are written does
 * not matter.
 */
package chang.predict.log.vectorBlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chang.predict.log.TestDatabase;
import chang.predict.log.tokenizerAndPac.TokenizerVec;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ProcessVectorMessageTest {
	@BeforeEach
	public void emptyDatabase() throws Exception {
		// Each test inserts rows and then reads every row of data_model_2, so rows left over from
		// an earlier test would change the results.
		TestDatabase.reset();
		TestDatabase.useStubScripts();
	}

	/**
	 * Pairs up a "word,count, word,count" string. For example, "sum,2, int,1" splits into sum, 2,
	 * int, 1 and gives {int=1, sum=2}. An unpaired last item is dropped.
	 */
	static Map<String, String> counts(String vectorSemantic) {
		String[] parts = vectorSemantic.split(", ?");
		Map<String, String> counts = new TreeMap<>();
		for (int i = 0; i + 1 < parts.length; i += 2) {
			counts.put(parts[i], parts[i + 1]);
		}
		return counts;
	}

	@Test
	public void getSemiVecCountsStemmedCamelCaseWords() {
		// getTotalCount is split into get, total and count, and items is stemmed to item, so count
		// is found twice.
		assertEquals(Map.of("int", "1", "count", "2", "get", "1", "total", "1", "item", "1"),
				counts(ProcessVectorMessage.getSemiVec("int count = getTotalCount(items);")));
	}

	@Test
	public void mainFillsStructAndSemanticVectors() throws Exception {
		// The second row has only blank text, to check that it gets no structural vector.
		TestDatabase.execute("insert into data_model_2 (context, contextChanged) values (?, ?), (' ', ' ')",
				"{\n    int total = sum(values);\n    return total;\n}", "{\n    int total = sum(values);\n    return total;\n}");
		ProcessVectorMessage.main(new String[0]);
		List<List<Object>> rows = TestDatabase.rows("select vectorStruct, vectorSemantic from data_model_2 order by seq");
		// The stored vector is read in its "[a, b, ...]" form: the brackets are removed and it is
		// split on ", ".
		String[] struct = rows.get(0).get(0).toString().replaceAll("[\\[\\]]", "").split(", ");
		assertEquals(56, struct.length);
		// positions of int and return
		assertEquals("1", struct[8]);
		assertEquals("1", struct[36]);
		assertEquals(Map.of("int", "1", "total", "1", "sum", "1", "return", "1"), counts((String) rows.get(0).get(1)));
		assertEquals(null, rows.get(1).get(0));
	}

	@Test
	public void tokenizerVecReducesWordCountsToNumbers() throws Exception {
		TestDatabase.execute("insert into data_model_2 (vectorSemantic) values ('sum,2, int,1'), ('return,1'), ('int,3, get,1')");
		TokenizerVec.main(new String[0]);
		List<List<Object>> rows = TestDatabase.rows("select vectorSemantic from data_model_2");
		for (List<Object> row : rows) {
			assertTrue(row.get(0).toString().matches("\\[-?\\d+\\.\\d+(, -?\\d+\\.\\d+)*\\]"), row.toString());
		}
		// The query has no order by, so this checks whichever row the database returns first, and
		// "[a, b, c]" split on commas gives 3.
		assertEquals(3, rows.get(0).get(0).toString().split(",").length);
	}
}
