/*
 * For each of seven fixed test projects, asks the get_neighbour Python script for a
 * training-project list, then runs the log_predict_block script with the test project and that
 * list. It logs the project, the list and the resulting metric line. Both steps start a process,
 * discard its error output and scan its standard output. getModelValue is also used by
 * TrainModel4.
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
 * 跨项目训练与测试-根据较近项目集训练
 */
public class TrainModel3 {
    static int dataNum=1;
    private static Logger log = Logger.getLogger(TrainModel3.class);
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
            String trainProject = getNeighbour(oneProject);
            log.info(oneProject);
            log.info(trainProject);
            // getNeighbour must finish first, because its output is the training list passed to
            // getModelValue.
            log.info(getModelValue(oneProject, trainProject));
        }
    }

    /**
     * 获取每个测试项目的训练项目
     * @param projectName
     * @return
     */
    public static String getNeighbour(String projectName){
        String retValue="";
        String[] cmdArr={"python",MainGo.get_neighbour,projectName};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            // Keeps the last stdout line containing "[", with all brackets removed, e.g. "['a',
            // 'b']" becomes "'a', 'b'"; if no such line appears, or the launch fails, the result
            // is the empty string.
            while((line=in.readLine()) != null){
                if(line.indexOf("[")>=0){
                    retValue=line.replaceAll("\\]","").replaceAll("\\[","");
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

    public static String getModelValue(String projectName,String trainData){
        String retValue="";
        // The test name is wrapped in single quotes and all spaces are stripped from trainData,
        // e.g. "'a', 'b'" becomes "'a','b'". ProcessBuilder hands these quotes to the
        // script unchanged.
        String[] cmdArr={"python", MainGo.log_predict_block,"'"+projectName+"'",trainData.replaceAll(" ","")};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            // Returns the last line containing "性能指标", not the first; an empty string means no
            // such line was printed or the process could not be run.
            while((line=in.readLine()) != null){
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
