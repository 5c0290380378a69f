/*
 * Tests each of seven fixed projects against a model trained on every other project in a
 * hard-coded list. It prints the test name, the training list and the metric line from
 * TrainModel3.getModelValue to standard output.
 */
package chang.predict.log.trainModel.crossProject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 跨项目训练与测试-根据全部项目训练
 */
public class TrainModel4 {
    static int dataNum=1;
    private static Logger log = Logger.getLogger(TrainModel4.class);
    public static void main(String[] args) {
        List<String> shouldTestProject=new ArrayList<>();
        shouldTestProject.add("cassandra-trunk");
        shouldTestProject.add("elasticsearch-master");
        shouldTestProject.add("flink-master");
        shouldTestProject.add("hbase-master");
        shouldTestProject.add("kafka-trunk");
        shouldTestProject.add("wicket-master");
        shouldTestProject.add("zookeeper-master");
        for (String oneProject : shouldTestProject) {
            String trainProject = getAllProject(oneProject);
            System.out.println(oneProject);
            System.out.println(trainProject);
            System.out.println(TrainModel3.getModelValue(oneProject, trainProject));
        }
    }

    /**
     * 获取除测试项目外的所有项目
     * @return
     */
    public static String getAllProject(String oneProject){
        String retValue="'angel-master' ,'beam-master' ,'cassandra-trunk' ,'druid-master' ,'dubbo-3.0' ,'elasticsearch-master' ,'flink-master' ,'groovy-master' ,'hadoop-3.3.3-src' ,'hadoop-trunk' ,'hbase-master' ,'incubator-shenyu-master' ,'jmeter-master' ,'kafka-trunk' ,'pulsar-master' ,'rocketmq-develop' ,'shardingsphere-elasticjob-master' ,'shardingsphere-master' ,'skywalking-master' ,'storm-master' ,'tomcat-main' ,'wicket-master' ,'zeppelin-master' ,'zookeeper-master'";
        // Removes the test project's ",'name'" entry, e.g. for cassandra-trunk "'beam-master'
        // ,'cassandra-trunk' ,'druid-master'" becomes "'beam-master'  ,'druid-master'", which
        // getModelValue then strips to "'beam-master','druid-master'".
        retValue=retValue.replaceAll(",'"+oneProject+"'","");
        return  retValue;
    }
}
