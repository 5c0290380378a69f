/*
 * Runs MainGo.main end to end on the sample projects, with the Python stages pointed at stubs,
 * then checks the rows each stage leaves.
 */
package chang.predict.log.MainProcess;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chang.predict.log.TestDatabase;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainGoTest {
	@TempDir
	Path root;

	static long count(String sql) throws Exception {
		// count(*) comes back as a Long in the first column of the first row.
		return (Long) TestDatabase.rows(sql).get(0).get(0);
	}

	@Test
	public void mainRunsTheWholePipeline() throws Exception {
		TestDatabase.reset();
		TestDatabase.writeSample(root);
		TestDatabase.useStubScripts();
		MainGo.main(new String[0]);
		// The five methods of the sample: total, twice, size, run and greet, with ServiceTest
		// skipped.
		assertEquals(5, count("select count(*) from data_model_1 where methodBodyChanged is not null and methodLineNumber > 0"));
		assertEquals(12, count("select count(*) from data_model_2 where vectorStruct like '[%' and vectorSemantic like '[%'"));
		// One link row per data_model_1 method.
		assertEquals(5, count("select count(*) from data_model_and_call_graph_seq"));
		assertEquals(4, count("select count(*) from call_graph_data"));
		// Each project gets exactly one group row.
		assertEquals(List.of(List.of("projA", 1L), List.of("projB", 1L)),
				TestDatabase.rows("select ProjectName, count(groupNum) from project_metrix group by ProjectName order by 1"));
	}
}
