/*
 * Runs a grid of single-project experiments: for each of three feature-type codes and each of
 * seven projects, it starts the Python script named by MainGo.log_predict_block with the project
 * name and type code as arguments. It logs the last stdout line containing the marker text. Runs
 * are sequential, with types in the order 6, 2, 4.
 */
package chang.predict.log.trainModel.crossProject;

import chang.predict.log.MainProcess.MainGo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TrainModel9 {

	static int dataNum = 1;

	private static Logger log = Logger.getLogger(TrainModel9.class);

	public static void main(String[] args) {
		List<String> trainProject = new ArrayList<>();
		trainProject.add("cassandra-trunk");
		trainProject.add("elasticsearch-master");
		trainProject.add("flink-master");
		trainProject.add("hbase-master");
		trainProject.add("kafka-trunk");
		trainProject.add("wicket-master");
		trainProject.add("zookeeper-master");

		List<Integer> featureType = new ArrayList<>();
		featureType.add(6);
		featureType.add(2);
		featureType.add(4);

		// The outer loop is over types, so all seven projects finish with one type before the next
		// type starts.
		for (Integer oneType : featureType) {
			for (String oneProject : trainProject) {
				log.info(oneType + "-" + oneProject);
				log.info(getModelValue(oneProject, oneType));
			}
		}
	}

	/**
	 * The type is passed as its decimal text; the result is empty when no output line matches or
	 * the process fails to start or is interrupted.
	 */
	public static String getModelValue(String projectName, int type) {
		String retValue = "";
		String[] cmdArr = new String[] { "python", MainGo.log_predict_block, projectName, type + "" };
		try {
			Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			// Each matching line replaces the previous one, leaving the last.
			while ((line = in.readLine()) != null) {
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
