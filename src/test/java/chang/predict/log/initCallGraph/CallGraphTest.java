/*
 * Runs the call-graph stages on the sample projects in the order MainGo uses, with each test
 * reading what the one before it stored. The tests therefore cannot run alone or out of order.
 */
package chang.predict.log.initCallGraph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chang.predict.log.TestDatabase;
import chang.predict.log.getAllMethod.ProcessModel1Data;
import chang.predict.log.parserMethodToBlock.ConvertBlockToTree;
import chang.predict.log.sumLogNumber.SumMethodLines;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The call-graph stages in MainGo's order, each on what the one before it stored.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CallGraphTest {
	@TempDir
	static Path root;

	@BeforeAll
	public static void blocksOfTheSample() throws Exception {
		TestDatabase.reset();
		TestDatabase.writeSample(root);
		// Fills data_model_1 and data_model_2, the tables the call-graph stages read.
		ProcessModel1Data.main(new String[0]);
		SumMethodLines.main(new String[0]);
		ConvertBlockToTree.main(new String[0]);
	}

	@Test
	@Order(1)
	public void saveCallGraphToDataBaseStoresMethodsAndResolvedCalls() throws Exception {
		SaveCallGraphToDataBase.main(new String[0]);
		// The .tmp file is removed and the jar is kept.
		assertFalse(Files.exists(root.resolve("projB/lib/helper.jar.tmp")));
		assertTrue(Files.exists(root.resolve("projB/lib/helper.jar")));
		// classinfo writes the inner class with a dot, while methodinfo below writes it with $.
		assertTrue(TestDatabase.rows("select className from classinfo").contains(List.of("demo.a.Service.Inner")));
		assertEquals(List.of(List.of("projA", "demo.a.Service$Inner", "size", "[long, String]")),
				TestDatabase.rows("select projectName, className, methodName, methodParameters from methodinfo where methodName = 'size'"));
		assertEquals(List.of(
				List.of("demo.a.Service.total", "demo.a.Service.twice", 12),
				List.of("demo.a.ServiceTest.check", "demo.a.Service.twice", 5),
				List.of("demo.b.Main.run", "demo.b.Main.greet", 6)),
				TestDatabase.rows("select concat(a.className, '.', a.methodName), concat(b.className, '.', b.methodName), callLine "
						+ "from methodinvocationinview c join methodinfo a on c.callMethodID = a.ID "
						+ "join methodinfo b on c.calledMethodID = b.ID order by 1"));
	}

	@Test
	@Order(2)
	public void productDatamodel1AndMethodinfoRelationshipJoinsEveryMethod() throws Exception {
		ProductDatamodel1AndMethodinfoRelationship.main(new String[0]);
		// Five links, one per data_model_1 method; ServiceTest.check has no data_model_1 row to
		// link.
		assertEquals(5, TestDatabase.rows("select 1 from data_model_and_call_graph_seq r join data_model_1 a on r.data_model_seq = a.seq "
				+ "join methodinfo b on r.method_info_seq = b.ID where a.className = b.className and a.methodName = b.methodName").size());
	}

	@Test
	@Order(3)
	public void produceCallGraphDataLinksCallingBlocksToTheCalledTopBlock() throws Exception {
		// The expected rows hold total's method block (9–17), two blocks spanning 11–14 and run's
		// block (4–8). check's call yields none, since check has no blocks.
		ProduceCallGraphData.main(new String[0]);
		// total's blocks holding line 12 call the top block of twice.
		assertEquals(List.of(List.of("total", 9, 17), List.of("total", 11, 14), List.of("total", 11, 14), List.of("run", 4, 8)),
				TestDatabase.rows("select a.methodName, c.fromLine, c.toLine from call_graph_data c join data_model_1 a on c.callMethodSeq = a.seq "
						+ "join data_model_2 called on c.calledBlockSeq = called.seq where called.parentId = 0 order by a.seq, c.callBlockSeq"));
		// The temporary table is gone once the stage ends.
		assertTrue(TestDatabase.rows("show tables like 'call_graph_data_tmp'").isEmpty());
	}

	@Test
	@Order(4)
	public void addBlockUpperTreeGivesTheDeepestCallingLeaf() throws Exception {
		AddBlockUpperTree.main(new String[0]);
		assertEquals(List.of(List.of("twice", 11, 14, 2), List.of("greet", 4, 8, 0)),
				TestDatabase.rows("select a.methodName, upper.fromLine, upper.toLine, upper.deep from data_model_2 b "
						+ "join data_model_1 a on b.methodSeq = a.seq join data_model_2 upper on b.upperTreeBlockId = upper.seq order by a.seq"));
	}
}
