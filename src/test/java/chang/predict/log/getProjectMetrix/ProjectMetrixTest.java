/*
 * Each test resets the database, writes the sample projects and points MainGo's Python stages at
 * stubs. The tests then check project metrics and groups, the stemmed words of imports from
 * outside the project, and the count vectors built from those words.
 */
package chang.predict.log.getProjectMetrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chang.predict.log.TestDatabase;
import chang.predict.log.trainModel.crossProject.GetPackageMetrix;
import chang.predict.log.trainModel.crossProject.GetProjectOneHot;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProjectMetrixTest {
	@TempDir
	Path root;

	@BeforeEach
	public void sample() throws Exception {
		TestDatabase.reset();
		TestDatabase.writeSample(root);
		TestDatabase.useStubScripts();
	}

	@Test
	public void getProjectMetrixStoresMetrixAndGroups() throws Exception {
		GetProjectMetrix.main(new String[0]);
		// A second run must still leave one row per project.
		GetProjectMetrix.main(new String[0]);
		// files, classes, methods, fields, lines
		List<List<Object>> rows = TestDatabase.rows("select ProjectName, metrix, groupNum from project_metrix order by seq");
		// projA has Service.java and ServiceTest.java (2 files), Service, Inner and ServiceTest (3
		// classes), total, twice, size and check (4 methods), and the log field (1), with 32 + 7 =
		// 39 lines.
		assertEquals(List.of("projA", "[2, 3, 4, 1, 39]"), rows.get(0).subList(0, 2));
		// projB counts only Main.java's 13 lines; the two jar files are not Java sources.
		assertEquals(List.of("projB", "[1, 1, 2, 0, 13]"), rows.get(1).subList(0, 2));
		assertEquals(2, rows.size());
		assertNotNull(rows.get(0).get(2));
		// The stub group script puts both projects in the same group.
		assertEquals(rows.get(0).get(2), rows.get(1).get(2));
	}

	@Test
	public void getPackageMetrixKeepsStemmedForeignImportWords() throws Exception {
		TestDatabase.write(root.resolve("projB/src/demo/b/Client.java"),
				"package demo.b;\nimport demo.b.Main;\nimport java.util.concurrent.ThreadLocalRandom;\nclass Client {}\n");
		// Rows are inserted first; the assertion reads metrixPkg back from them in seq order.
		TestDatabase.execute("insert into project_metrix (ProjectName) values ('projA'), ('projB')");
		TestDatabase.execute("insert into classinfo (className) values ('demo.b.Main')");
		GetPackageMetrix.main(new String[0]);
		// "java" is dropped from both lists, log4j splits into log and j, and stemming turns
		// apache into apach and concurrent into concurr.
		assertEquals(List.of(List.of("[util, list, org, apach, log, j, logger]"), List.of("[util, concurr, thread, local, random]")),
				TestDatabase.rows("select metrixPkg from project_metrix order by seq"));
	}

	@Test
	public void getProjectOneHotGivesWordsInAnotherOrderTheSameVector() throws Exception {
		// a and b hold the same counts (log 2, util 1) in a different order; c adds net, making a
		// vocabulary of three words.
		TestDatabase.execute("insert into project_metrix (ProjectName, metrixPkg) values ('a', '[log, util, log]'), ('b', '[util, log, log]'), ('c', '[net]')");
		GetProjectOneHot.main(new String[0]);
		List<List<Object>> rows = TestDatabase.rows("select metrixPkgVec from project_metrix order by seq");
		assertEquals(rows.get(0), rows.get(1));
		String vector = (String) rows.get(0).get(0);
		assertEquals(3, vector.split(", ").length);
		// a's vector has one entry per vocabulary word: 2 for log, 1 for util and 0 for net, in
		// whatever order the words are indexed.
		assertTrue(vector.contains("2") && vector.contains("1") && vector.contains("0"));
	}
}
