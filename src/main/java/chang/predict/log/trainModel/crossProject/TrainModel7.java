/*
 * Scores every single-project pairing: each of six test projects is run against a model trained on
 * just one other project from a list of twenty-five, and each result is logged. Both lists are
 * hard-coded. A test project is skipped as its own training source, giving 24 runs per test
 * project and 144 script launches in all, one at a time.
 */
package chang.predict.log.trainModel.crossProject;

import chang.predict.log.MainProcess.MainGo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 跨项目训练与测试-根据每一个项目反复测试
 *
 */
public class TrainModel7 {
    static int dataNum = 1;
    private static Logger log = Logger.getLogger(TrainModel7.class);

    public static void main(String[] args) {
        List<String> shouldTestProject = new ArrayList<>();
        shouldTestProject.add("elasticsearch-master");
        shouldTestProject.add("flink-master");
        shouldTestProject.add("hbase-master");
        shouldTestProject.add("wicket-master");
        shouldTestProject.add("zookeeper-master");
        shouldTestProject.add("cassandra-trunk");
        // Candidate training projects; every test project above also appears here, which is why
        // main checks for and skips the self-pairing.
        List<String> allProject=new ArrayList<>();
        allProject.add("angel-master");
        allProject.add("beam-master");
        allProject.add("cassandra-trunk");
        allProject.add("druid-master");
        allProject.add("dubbo-3.0");
        allProject.add("elasticsearch-master");
        allProject.add("flink-master");
        allProject.add("groovy-master");
        allProject.add("hadoop-3.3.3-src");
        allProject.add("hadoop-trunk");
        allProject.add("hbase-master");
        allProject.add("incubator-shenyu-master");
        allProject.add("jmeter-master");
        allProject.add("kafka-trunk");
        allProject.add("pulsar-master");
        allProject.add("QLServer");
        allProject.add("rocketmq-develop");
        allProject.add("shardingsphere-elasticjob-master");
        allProject.add("shardingsphere-master");
        allProject.add("skywalking-master");
        allProject.add("storm-master");
        allProject.add("tomcat-main");
        allProject.add("wicket-master");
        allProject.add("zeppelin-master");
        allProject.add("zookeeper-master");
        for (String oneProject : shouldTestProject) {
            for (String trainProject : allProject) {
                if(!trainProject.equals(oneProject)){
                    // The training name is wrapped in quotes to match the list form the script
                    // takes, e.g. "'angel-master'". The log line joins the test and training names
                    // with a comma and appends the metric line with no separator, e.g.
                    // "flink-master,angel-master" followed directly by it.
                    log.info(oneProject+","+trainProject+getModelValue(oneProject, "'"+trainProject+"'"));
                }
            }
        }
    }

    public static String getModelValue(String projectName, String trainData) {
        String retValue = "";
        // ProcessBuilder passes each element as a single argument, so the quotes around
        // the test name reach the script unchanged.
        String[] cmdArr = {"python", MainGo.log_predict_block, "'" + projectName + "'", trainData.replaceAll(" ", "")};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                // The last matching line wins; when none appears or the run fails, the empty
                // result leaves nothing after the names in the log line.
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
