/*
 * Checks the cross-project training runners TrainModel3 to TrainModel9 against one database that
 * is prepared once for the whole class, with blocks of three projects and the stub scripts. Most
 * tests take kafka-trunk as the target, get or pass a list of training projects as quoted names
 * joined by commas, and require the runner's result to match the figures pattern in full. The last
 * test swaps the shared script path in MainGo for its run and puts it back afterwards.
 */
package chang.predict.log.trainModel.crossProject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.TestDatabase;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CrossProjectTest {
	/**
	 * String.matches must cover the whole result, so a runner must return exactly this one line:
	 * three scores, each one digit, a dot and four digits, such as 0.8125, and no trailing
	 * newline.
	 */
	static String figures = "性能指标 precision: \\d\\.\\d{4} recall: \\d\\.\\d{4} f1: \\d\\.\\d{4}";

	@BeforeAll
	public static void blocks() throws Exception {
		// BeforeAll runs once for the class, so every test reads the same three projects' blocks
		// and none of them may change them.
		TestDatabase.reset();
		TestDatabase.useStubScripts();
		TestDatabase.writeBlocks("kafka-trunk", "zookeeper-master", "angel-master");
	}

	@Test
	public void trainModel3TrainsOnTheProjectsOfItsGroup() {
		String neighbours = TrainModel3.getNeighbour("kafka-trunk");
		// The neighbours come back in SQL literal form, each name in single quotes, ready to be
		// put into an in-list.
		assertEquals("'zookeeper-master'", neighbours);
		assertTrue(TrainModel3.getModelValue("kafka-trunk", neighbours).matches(figures));
	}

	@Test
	public void trainModel4TrainsOnAllOtherProjects() {
		String all = TrainModel4.getAllProject("kafka-trunk");
		// The target itself must be left out of its own training set.
		assertFalse(all.contains("kafka-trunk"));
		assertTrue(all.contains("'zookeeper-master'"));
		assertTrue(TrainModel3.getModelValue("kafka-trunk", all).matches(figures));
	}

	@Test
	public void trainModel5TrainsOnTheOtherTestProjects() {
		assertTrue(TrainModel5.getModelValue("kafka-trunk", "'zookeeper-master','angel-master'").matches(figures));
	}

	@Test
	public void trainModel6TrainsOnAsManyRandomProjects() {
		String neighbours = TrainModel6.getNeighbour("kafka-trunk");
		// The pick is random, so either of the two other projects is accepted, and the actual
		// value is given as the failure message.
		assertTrue(List.of("'zookeeper-master'", "'angel-master'").contains(neighbours), neighbours);
		assertTrue(TrainModel6.getModelValue("kafka-trunk", neighbours).matches(figures));
	}

	@Test
	public void trainModel7TrainsOnOneOtherProject() {
		assertTrue(TrainModel7.getModelValue("kafka-trunk", "'angel-master'").matches(figures));
	}

	@Test
	public void trainModel8TrainsOnAFixedSet() {
		assertTrue(TrainModel8.getModelValue("angel-master", "'kafka-trunk','zookeeper-master'").matches(figures));
	}

	@Test
	public void trainModel9SplitsOneProjectByFeatureType() {
		assertTrue(TrainModel9.getModelValue("kafka-trunk", 2).matches(figures));
		// The same project is run with two values of the second argument, and each must give a
		// well-formed result.
		assertTrue(TrainModel9.getModelValue("kafka-trunk", 4).matches(figures));
	}

	@Test
	public void runnersFinishWhenTheScriptWritesMuchToItsErrorStream(@TempDir Path dir) throws Exception {
		String script = MainGo.log_predict_block;
		MainGo.log_predict_block = TestDatabase.noisyScript(dir);
		try {
			// assertTimeoutPreemptively runs the block in another thread and fails the test once
			// 60 seconds pass, so a runner that never returns ends the test instead of hanging it.
			assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
				assertTrue(TrainModel3.getModelValue("kafka-trunk", "'angel-master'").matches(figures));
				assertTrue(TrainModel8.getModelValue("kafka-trunk", "'angel-master'").matches(figures));
				assertTrue(TrainModel9.getModelValue("kafka-trunk", 2).matches(figures));
			});
		} finally {
			// The script path is a static field read by the other tests, so it is restored in
			// finally even when an assertion fails.
			MainGo.log_predict_block = script;
		}
	}
}
