/*
 * Test helpers that reach the database over plain JDBC, using the URL and credentials from the
 * Hibernate configuration and opening a new connection on each call. reset comes first in every
 * test so the tables exist and are empty. writeSample or writeBlocks then seed files or rows, and
 * useStubScripts points MainGo's Python stages at stubs. execute and rows change and read tables
 * directly. Each statement commits on its own under JDBC's default auto-commit, so the Hibernate
 * sessions of the code under test see it.
 */
package chang.predict.log;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.db.DataBaseModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads schema.sql, empties its tables, writes the sample projects and runs SQL for the tests.
 */
public class TestDatabase {
	/**
	 * reset truncates these tables, so a table added to schema.sql has to be listed here to start
	 * each test empty.
	 */
	static String[] tables = { "data_model_1", "data_model_2", "project_metrix", "methodinfo", "methodinvocationinview",
			"classinfo", "data_model_and_call_graph_seq", "call_graph_data" };

	static Connection connect(String url) throws Exception {
		return DriverManager.getConnection(url, DataBaseModel.getPropertyFromHibernate("hibernate.connection.username"),
				DataBaseModel.getPropertyFromHibernate("hibernate.connection.password"));
	}

	/**
	 * Creates the database and tables as a user loads them, then empties every table.
	 */
	public static void reset() throws Exception {
		String url = DataBaseModel.getPropertyFromHibernate("hibernate.connection.url");
		String schema = new String(TestDatabase.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
		// Drops the database name after the last '/', so a URL ending in /name keeps everything up
		// to and including the slash, and schema.sql can create the database itself.
		try (Connection connection = connect(url.substring(0, url.lastIndexOf('/') + 1))) {
			// Removes "--" comments to the end of each line, then splits on every ';', so a
			// statement must not contain one inside a literal.
			for (String statement : schema.replaceAll("--.*", "").split(";")) {
				// Skips the whitespace after the last ';' and between statements.
				if (!statement.isBlank()) {
					// Runs on every reset, so each statement must succeed when the database and
					// tables already exist.
					connection.createStatement().execute(statement);
				}
			}
			for (String table : tables) {
				// Table names are unqualified, so schema.sql must leave this connection in the
				// database that holds them.
				connection.createStatement().execute("truncate table " + table);
			}
		}
	}

	static PreparedStatement prepare(Connection connection, String sql, Object... params) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameters are 1-based; setObject lets the driver choose the SQL type.
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	public static int execute(String sql, Object... params) throws Exception {
		try (Connection connection = connect(DataBaseModel.getPropertyFromHibernate("hibernate.connection.url"))) {
			// Returns the number of rows changed.
			return prepare(connection, sql, params).executeUpdate();
		}
	}

	/**
	 * Each row as a list of its column values.
	 */
	public static List<List<Object>> rows(String sql, Object... params) throws Exception {
		try (Connection connection = connect(DataBaseModel.getPropertyFromHibernate("hibernate.connection.url"))) {
			ResultSet resultSet = prepare(connection, sql, params).executeQuery();
			List<List<Object>> rows = new ArrayList<>();
			while (resultSet.next()) {
				List<Object> row = new ArrayList<>();
				// Columns are 1-based. Values keep their JDBC types, so int columns arrive as
				// Integer and count(*) arrives as Long, which is why tests compare against values
				// such as 1L.
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					row.add(resultSet.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		}
	}

	/**
	 * Points MainGo's script paths at stubs/python.
	 */
	public static void useStubScripts() {
		// Relative to the working directory, so tests must run from the directory that holds
		// stubs/python.
		String stubs = new File("stubs/python").getAbsolutePath() + "/";
		MainGo.filePathTokenizerVec = stubs + "log_predict_tokenizer_pca_semi.py";
		MainGo.filePathGetProjectMetrix = stubs + "group_project.py";
		MainGo.get_neighbour = stubs + "get_neighbour.py";
		MainGo.get_random_neighbour = stubs + "get_random_neighbour.py";
		MainGo.log_predict_block = stubs + "log_predict_block.py";
		MainGo.getProjectPkgVec = stubs + "getProjectPkgVec.py";
	}

	/**
	 * Two small projects whose methods call each other, a test file that extraction skips, and two
	 * files with "jar" in their names. MainGo.projectPath points at root.
	 */
	public static void writeSample(Path root) throws Exception {
		// Other tests assert line numbers in this text (total 9–17, twice 19–25, size 28–30, 32
		// lines in all), so any added or removed line shifts them.
		write(root.resolve("projA/src/main/java/demo/a/Service.java"), "package demo.a;\n"
				+ "\n"
				+ "import java.util.List;\n"
				+ "import org.apache.log4j.Logger;\n"
				+ "\n"
				+ "public class Service {\n"
				+ "\tprivate static Logger log = Logger.getLogger(Service.class);\n"
				+ "\n"
				+ "\tpublic int total(List<Integer> values) {\n"
				+ "\t\tint sum = 0;\n"
				+ "\t\tfor (Integer value : values) {\n"
				+ "\t\t\tsum += twice(value);\n"
				+ "\t\t\tlog.info(\"value \" + value);\n"
				+ "\t\t}\n"
				+ "\t\tlog.debug(\"sum \" + sum);\n"
				+ "\t\treturn sum;\n"
				+ "\t}\n"
				+ "\n"
				+ "\tpublic int twice(Integer value) {\n"
				+ "\t\tif (value < 0) {\n"
				+ "\t\t\tlog.error(\"negative\");\n"
				+ "\t\t\treturn 0;\n"
				+ "\t\t}\n"
				+ "\t\treturn value * 2;\n"
				+ "\t}\n"
				+ "\n"
				+ "\tclass Inner {\n"
				+ "\t\tlong size(Long a, String b) {\n"
				+ "\t\t\treturn a + b.length();\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n");
		write(root.resolve("projA/src/test/java/demo/a/ServiceTest.java"), "package demo.a;\n\n"
				+ "public class ServiceTest {\n\tvoid check() {\n\t\tnew Service().twice(1);\n\t}\n}\n");
		write(root.resolve("projB/src/demo/b/Main.java"), "package demo.b;\n"
				+ "\n"
				+ "public class Main {\n"
				+ "\tpublic static void run(String[] names) {\n"
				+ "\t\tfor (String name : names) {\n"
				+ "\t\t\tSystem.out.println(greet(name));\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "\n"
				+ "\tstatic String greet(String name) {\n"
				+ "\t\treturn \"hello \" + name;\n"
				+ "\t}\n"
				+ "}\n");
		// Ends in .jar but holds plain text, not an archive.
		write(root.resolve("projB/lib/helper.jar"), "jar");
		// SaveCallGraphToDataBase deletes this file and keeps helper.jar.
		write(root.resolve("projB/lib/helper.jar.tmp"), "partial download");
		// Static field, so later calls in the same JVM read this root.
		MainGo.projectPath = root.toString();
	}

	/**
	 * Twelve blocks with both vectors for each project, every other one with a log, each called
	 * from the block before it. The first two projects share a group.
	 */
	public static void writeBlocks(String... projects) throws Exception {
		// Counts on across projects, so the first project gets seqs 1–12 and the second 13–24.
		// These explicit seqs link each data_model_2 row to its data_model_1 row.
		int seq = 0;
		for (int p = 0; p < projects.length; p++) {
			for (int i = 0; i < 12; i++) {
				seq++;
				execute("insert into data_model_1 (seq, projectName, methodBody) values (?, ?, 'm')", seq, projects[p]);
				// For i = 3 in the first project: seq 4, logNum 1, vectorStruct "[1, 3]",
				// vectorSemantic "[0.5, 0]" and upperTreeBlockId 3. i = 0 gets 0 because it has no
				// block before it.
				execute("insert into data_model_2 (seq, methodSeq, context, logNum, vectorStruct, vectorSemantic, upperTreeBlockId) "
						+ "values (?, ?, 'c', ?, ?, ?, ?)", seq, seq, i % 2, "[" + i % 2 + ", " + i + "]", "[0.5, " + i % 3 + "]", i > 0 ? seq - 1 : 0);
			}
			// groupNum is stored as text: "0" for the first two projects and "1" for the rest.
			execute("insert into project_metrix (ProjectName, groupNum) values (?, ?)", projects[p], p < 2 ? "0" : "1");
		}
	}

	/**
	 * A training script that first writes more to its error stream than a pipe holds.
	 */
	public static String noisyScript(Path dir) throws Exception {
		Path script = dir.resolve("noisy.py");
		// After the noise, prints one line that TrainModelTest's pattern accepts, with all three
		// figures 0.5000.
		write(script, "import sys\nsys.stderr.write('w' * 100000 + '\\n')\n"
				+ "print('性能指标 precision: 0.5000 recall: 0.5000 f1: 0.5000')\n");
		return script.toString();
	}

	public static void write(Path file, String content) throws Exception {
		Files.createDirectories(file.getParent());
		// Files.writeString encodes in UTF-8 whatever the default charset is.
		Files.writeString(file, content);
	}
}
