/*
 * Seeds blocks for three projects, captures everything logged to log4j's root logger, then runs
 * TrainModel1 and TrainModel2 on stub scripts. The tests check that the figures line reaches the
 * log, even when a script first floods its error stream.
 */
package chang.predict.log.trainModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chang.predict.log.TestDatabase;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Path;
import java.time.Duration;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TrainModelTest {
	/**
	 * (?s) lets .* cross newlines; each figure has one digit, a point and four more digits.
	 */
	static String figures = "(?s).*性能指标 precision: \\d\\.\\d{4} recall: \\d\\.\\d{4} f1: \\d\\.\\d{4}.*";
	StringWriter logged = new StringWriter();
	/**
	 * JUnit creates a new test instance for each test, so each test gets its own writer. The
	 * appender is removed after each test so other tests' logs do not pile up here.
	 */
	WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);

	@BeforeEach
	public void blocks() throws Exception {
		TestDatabase.reset();
		// The first two projects share group 0 and the third gets group 1.
		TestDatabase.writeBlocks("kafka-trunk", "zookeeper-master", "angel-master");
		Logger.getRootLogger().addAppender(appender);
	}

	@AfterEach
	public void stopLogging() {
		Logger.getRootLogger().removeAppender(appender);
	}

	@Test
	public void trainModel1LogsTheFiguresOfTheBlockModel() {
		// An absolute path, since the stubs are found from the working directory.
		TrainModel1.filePath = new File("stubs/python/log_predict_block.py").getAbsolutePath();
		TrainModel1.runOne(null);
		assertTrue(logged.toString().matches(figures), logged.toString());
	}

	@Test
	public void trainModel2LogsTheFiguresOfTheSingleTree() {
		TrainModel2.filePath = new File("stubs/python/test.py").getAbsolutePath();
		TrainModel2.runOne(null);
		assertTrue(logged.toString().matches(figures), logged.toString());
	}

	@Test
	public void trainModel1And2FinishWhenTheScriptWritesMuchToItsErrorStream(@TempDir Path dir) throws Exception {
		TrainModel1.filePath = TrainModel2.filePath = TestDatabase.noisyScript(dir);
		// Fails if either run hangs instead of finishing, as it would if the script blocked on its
		// error stream.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			TrainModel1.runOne(null);
			TrainModel2.runOne(null);
		});
		// Two logged figures lines split the text into three pieces, one line from each run.
		assertEquals(3, logged.toString().split("性能指标").length);
	}
}
