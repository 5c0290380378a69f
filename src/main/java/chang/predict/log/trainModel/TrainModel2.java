/*
 * Follows the same flow as trainModel.TrainModel1 but runs a different script: it launches it nine
 * times and logs each standard-output line containing "性能指标" behind a MainGo.getDate timestamp,
 * with error output discarded.
 */
package chang.predict.log.trainModel;

import chang.predict.log.MainProcess.MainGo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * 执行单树模型训练
 */
public class TrainModel2 {
    /**
     * Handed to python as a single argument.
     */
    static String filePath = "D:\\python\\log_predict\\code_package\\test.py";
    static int dataNum = 9;
    private static Logger log = Logger.getLogger(TrainModel2.class);

    public static void main(String[] args) {
        log.info(MainGo.getDate() + "单树");
        // The inclusive bounds 1..dataNum give exactly dataNum runs, nine here; runOne ignores its
        // argument.
        for (int i = 1; i <=dataNum; i++) {
            runOne(null);
        }
    }

    /**
     * 执行一次python脚本
     * @param args
     */
    public static void runOne(String[] args){
        try {
            Process proc = new ProcessBuilder("python", filePath).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while((line=in.readLine()) != null){
                // Every matching line is logged, not only the last; lines without the marker are
                // read and dropped.
                if(line.indexOf("性能指标")>=0){
                    log.info(MainGo.getDate() + line);
                }
            }
            in.close();
            proc.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
