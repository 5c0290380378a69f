/*
 * Runs a cross-project experiment in which five held-out test projects are each paired with a
 * fixed set of six training projects, and an external Python script is started once per pair. main
 * builds the map from test project to training list and turns each list into a quoted,
 * comma-separated string. It hands both to getModelValue, which starts the script, drains its
 * standard output and returns the last line containing the marker text. Results only go to the
 * log, and nothing is carried from one run to the next.
 */
package chang.predict.log.trainModel.crossProject;

import chang.predict.log.MainProcess.MainGo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TrainModel8 {

	static int dataNum = 1;
	private static Logger log = Logger.getLogger(TrainModel8.class);
	public static void main(String[] args) {
		// Keyed by test project; HashMap gives no iteration order, so the five runs may happen in
		// any order.
		Map<String, List<String>> trainAndTest = new HashMap<>();
		List<String> trainProject = new ArrayList<>();
		trainProject.add("druid-master");
		trainProject.add("beam-master");
		trainProject.add("cassandra-trunk");
		trainProject.add("hbase-master");
		trainProject.add("flink-master");
		trainProject.add("hadoop-3.3.3-src");
		trainAndTest.put("elasticsearch-master", trainProject);
		
		// A fresh list is needed for each key, because the map holds the list reference that was
		// put into it, so reusing one list would give every key the same contents.
		trainProject = new ArrayList<>();
		trainProject.add("hadoop-trunk");
		trainProject.add("elasticsearch-master");
		trainProject.add("druid-master");
		trainProject.add("kafka-trunk");
		trainProject.add("beam-master");
		trainProject.add("hbase-master");
		trainAndTest.put("flink-master", trainProject);

		trainProject = new ArrayList<>();
		trainProject.add("hadoop-3.3.3-src");
		trainProject.add("hadoop-trunk");
		trainProject.add("cassandra-trunk");
		trainProject.add("flink-master");
		trainProject.add("druid-master");
		trainProject.add("zeppelin-master");
		trainAndTest.put("hbase-master", trainProject);
		
		trainProject = new ArrayList<>();
		trainProject.add("hadoop-trunk");
		trainProject.add("hadoop-3.3.3-src");
		trainProject.add("druid-master");
		trainProject.add("pulsar-master");
		trainProject.add("hbase-master");
		trainProject.add("zeppelin-master");
		trainAndTest.put("wicket-master", trainProject);
		
		trainProject = new ArrayList<>();
		trainProject.add("hadoop-trunk");
		trainProject.add("pulsar-master");
		trainProject.add("cassandra-trunk");
		trainProject.add("hadoop-3.3.3-src");
		trainProject.add("dubbo-3.0");
		trainProject.add("elasticsearch-master");
		trainAndTest.put("zookeeper-master", trainProject);
		
		for (Map.Entry<String, List<String>> entry : trainAndTest.entrySet()) {
			String testProject = entry.getKey();
			trainProject = entry.getValue();
			log.info(testProject);
			
			// Rewrites the list's toString form as single-quoted items, e.g. [a, b] becomes
			// 'a','b'; a project name that itself contained a bracket or ", " would be rewritten
			// too.
			String trainProjectString = trainProject.toString().replaceAll("\\[", "\'").replaceAll("\\]", "\'").replaceAll(", ", "\',\'");
			log.info(trainProjectString);	
			
			
			log.info(getModelValue(testProject, trainProjectString));

		}
	}

	
	/**
	 * Returns the last stdout line containing the marker text, or an empty string when no line
	 * matches or the process cannot be started or is interrupted.
	 */
	public static String getModelValue(String projectName, String trainData) {
		String retValue = "";
		// ProcessBuilder uses no shell, so each element reaches the script as one argument
		// and the single quotes arrive literally.
		String[] cmdArr = new String[] { "python", MainGo.log_predict_block, "\'" + projectName + "\'", trainData };
		try {
			// Stderr is discarded so only stdout has to be drained; reading it to the end before
			// waitFor keeps the child from stalling on a full output pipe.
			Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				// Later matches overwrite earlier ones, so only the final metrics line is kept.
				if (line.indexOf("性能指标") >= 0) {
					retValue = line;
				}
			}
			in.close();
			proc.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return retValue;

	}

}
