/*
 * Runs leave-one-out over seven fixed projects: each is tested against a model trained on the
 * other six, and the test name, training list and metric line are printed to standard output. Its
 * getModelValue runs log_predict_block like TrainModel3's but passes the training list unchanged,
 * relying on main to build it without spaces.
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
 * 跨项目训练与测试-根据本项目训练
 */
public class TrainModel5 {
    static int dataNum=1;
    private static Logger log = Logger.getLogger(TrainModel5.class);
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
            List<String> trainProject=new ArrayList<>();
            for (String oneProjectTmp : shouldTestProject) {
                // Excludes the test project itself, so each training list has six entries.
                if(!oneProjectTmp.equals(oneProject)){
                    trainProject.add(oneProjectTmp);
                }
            }
            System.out.println(oneProject);
            // Converts List.toString output to the script's quoted form, e.g. "[flink-master,
            // hbase-master]" becomes "'flink-master','hbase-master'".
            String trainProjectString = trainProject.toString().replaceAll("\\[","'").replaceAll("\\]","'").replaceAll(", ","','");
            System.out.println(trainProjectString);
            System.out.println(getModelValue(oneProject, trainProjectString));
        }
    }

    /**
     * 获取指定数据获得模型精确率
     * @param projectName
     * @param trainData
     * @return
     */
    public static String getModelValue(String projectName,String trainData){
        String retValue="";
        // The test name is wrapped in single quotes; ProcessBuilder passes each array element as
        // one argument, so no shell quoting applies.
        String[] cmdArr={"python", MainGo.log_predict_block,"'"+projectName+"'",trainData};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while((line=in.readLine()) != null){
                // The last matching line wins; the result is empty if none appears or the process
                // fails.
                if(line.indexOf("性能指标")>=0){
                    retValue=line;
                }
            }
            in.close();
            proc.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return  retValue;
    }

}
