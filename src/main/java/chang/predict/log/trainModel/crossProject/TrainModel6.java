/*
 * Repeats a neighbour-based cross-project run three times over seven fixed projects. Each time it
 * asks the get_random_neighbour script for a training list, scores it with log_predict_block, and
 * logs the project, the list and the metric line. main only loops, while mainGo holds the
 * per-round work; getNeighbour and getModelValue parse output by the same rules as TrainModel3's.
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
 * 跨项目训练与测试-根据较近项目集训练，但是改成了随机获取
 */
public class TrainModel6 {
    static int dataNum=1;
    private static Logger log = Logger.getLogger(TrainModel6.class);
    public static void main(String[] args) {
        // Each round calls the script afresh, and the logged index ("0random", "1random",
        // "2random") separates the rounds in the log.
        for (int i=0;i<3;i++){
            log.info(i+"random");
            mainGo(args);
        }
    }
    public static void mainGo(String[] args) {
        List<String> shouldTestProject=new ArrayList<>();
        shouldTestProject.add("angel-master");
        shouldTestProject.add("beam-master");
        shouldTestProject.add("druid-master");
        shouldTestProject.add("dubbo-3.0");
        shouldTestProject.add("groovy-master");
        shouldTestProject.add("hadoop-3.3.3-src");
        shouldTestProject.add("hadoop-trunk");
        for (String oneProject : shouldTestProject) {
            // This is the list that is logged and then passed on, so the log records exactly what
            // was used for training.
            String trainProject = getNeighbour(oneProject);
            log.info(oneProject);
            log.info(trainProject);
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
        String[] cmdArr={"python",MainGo.get_random_neighbour,projectName};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while((line=in.readLine()) != null){
                // The last line with "[" wins, with its brackets stripped; the result is an empty
                // string if there is none.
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
        // Spaces are stripped from the training list, e.g. "'a', 'b'" becomes "'a','b'", while the
        // test name is wrapped in single quotes.
        String[] cmdArr={"python", MainGo.log_predict_block,"'"+projectName+"'",trainData.replaceAll(" ","")};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while((line=in.readLine()) != null){
                if(line.indexOf("性能指标")>=0){
                    // Keeps the last matching line; the result is an empty string if there is
                    // none.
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
