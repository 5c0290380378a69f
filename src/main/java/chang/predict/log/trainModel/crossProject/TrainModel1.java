/*
 * Runs the three cross-project experiments in sequence (clustered neighbours, all projects, then
 * the fixed test set) and logs a heading before each.
 */
package chang.predict.log.trainModel.crossProject;

import org.apache.log4j.Logger;

public class TrainModel1 {
    private static Logger log = Logger.getLogger(TrainModel1.class);

    public static void main(String[] args) {
        log.info("跨项目-聚类");
        TrainModel3.main(args);
        log.info("跨项目-全部数据集");
        TrainModel4.main(args);
        log.info("跨项目-本数据集");
        TrainModel5.main(args);
    }
}
