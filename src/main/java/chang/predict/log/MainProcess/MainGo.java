/*
 * Runs the whole analysis pipeline once from main. After a two-second pause it calls each stage's
 * static main in a fixed sequence with the same arguments, and logs a timestamp before each group
 * of stages. The public static fields name a data folder and several Python scripts, and threadNum
 * holds a thread count, for other code to read. At the end it shuts down the database factory and
 * logs the elapsed minutes, which getTime computes from two getDate strings.
 */
package chang.predict.log.MainProcess;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.ProcessModel1Data;
import chang.predict.log.getProjectMetrix.GetProjectMetrix;
import chang.predict.log.initCallGraph.ProduceCallGraphData;
import chang.predict.log.initCallGraph.ProductDatamodel1AndMethodinfoRelationship;
import chang.predict.log.initCallGraph.SaveCallGraphToDataBase;
import chang.predict.log.parserMethodToBlock.ConvertBlockToTree;
import chang.predict.log.sumLogNumber.FilterAndSumLogBlock;
import chang.predict.log.sumLogNumber.FilterMethod;
import chang.predict.log.sumLogNumber.SumMethodLines;
import chang.predict.log.tokenizerAndPac.TokenizerVec;
import chang.predict.log.vectorBlock.ProcessVectorMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 *
 * 程序的main
 *
 */
public class MainGo{

	public static String projectPath = "/home/user/examination/analysisData"; // 训练数据位置，同getAllMethod模块的文件保存位置
	public static String filePathTokenizerVec ="/home/user/examination/log_predict_tokenizer_pca_semi.py";//向量化代码执行路径
	public static String filePathGetProjectMetrix = "/home/user/examination/group_project.py";//向量化 项目信息代码执行路径
	public static String get_neighbour ="/home/user/examination/get_neighbour.py";
	public static String get_random_neighbour ="/home/user/examination/get_random_neighbour.py";
	public static String log_predict_block ="/home/user/examination/log_predict_block.py";
	public static String getProjectPkgVec ="/home/user/examination/getProjectPkgVec.py";

	public static int threadNum = 1;// 线程数量

	private static Logger log = Logger.getLogger(MainGo.class);

	/**
	 * Stages run one after another on this thread. An exception from any of them leaves main at
	 * once, so later stages, the factory shutdown and the duration log are skipped.
	 */
	public static void main(String[] args) throws Exception {
		Thread.sleep(2000);
		// The start stamp is kept as text so getTime can parse it against the end stamp; its
		// resolution is one second.
		String beignData = getDate();
		log.info(beignData + "开始获取方法的数据");
		new ProcessModel1Data();
		// 录入方法的数据，模块一.1
		ProcessModel1Data.main(args);

		log.info(getDate() + "开始方法打标、生成不含日志的方法");
		// 筛选方法打标是否有日志
		new FilterMethod();
		FilterMethod.main(args);

		log.info(getDate() + "方法行求和");
		// 计算方法行数
		SumMethodLines.main(args);

		log.info(getDate()+"开始方法转成树块");
		// 解析方法为块的树,块中的内容为代码字符串
		new ConvertBlockToTree();
		ConvertBlockToTree.main(args);

		log.info(getDate()+"开始生成call graph");

		// 方法创造者,为创建方法之间关系
		// 录入方法信息
		SaveCallGraphToDataBase.main(args);

		// 方法关联表生成
		log.info(getDate()+"方法关联表生成");
		ProductDatamodel1AndMethodinfoRelationship.main(args);


		log.info(getDate()+"调用图生成");
		// 录入关联便，形成调用图
		ProduceCallGraphData.main(args);

		// 过滤block是否有日志记录
		new FilterAndSumLogBlock();
		FilterAndSumLogBlock.main(args);

		log.info(getDate()+"开始向量化块 语义与语法信息");
		new ProcessVectorMessage();
		// 向量化 语义与 语法 信息
		ProcessVectorMessage.main(args);
		// 语义向量化
		TokenizerVec.main(args);

		log.info(getDate()+"开始向量化项目信息");
		// 向量化项目的信息
		GetProjectMetrix.main(args);

		// 销毁连接池
		DataBaseModel.destoryFactory();
		String endData = getDate();
		log.info(endData+"完成");

		long i = getTime(beignData, endData);
		log.info("花费分钟数： "+i);
	}

	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	public static String getDate() {
		// Date's getYear counts from 1900 and getMonth from zero, hence the adjustments below.
		// Fields are not zero-padded, and a dash separates the day from the hour so the text fits
		// the pattern getTime parses.
		Calendar ca = Calendar.getInstance();
		Date time = ca.getTime();

		Integer year = time.getYear() + 1900;
		Integer month = time.getMonth() + 1;
		Integer date = time.getDate();
		Integer hour = time.getHours();
		Integer min = time.getMinutes();
		Integer second = time.getSeconds();

		return year.toString() + "-" + month.toString() + "-" + date.toString() + "-" + hour.toString() + ":" + min.toString() + ":"+second.toString();
	}

	public static long getTime(String oldTime,String newTime) throws ParseException
    {
        // The pattern mirrors getDate's layout, and its numeric fields also accept the unpadded
        // single digits getDate can produce.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        long NTime = df.parse(newTime).getTime();
        long OTime = df.parse(oldTime).getTime();
        long diff = NTime - OTime;
        // Integer division truncates to whole minutes. A start at 12:10:50 and an end at 12:13:20
        // differ by 150000 ms, which gives 150 seconds and then 2. The result is negative if
        // newTime is earlier.
        diff = diff / 1000 / 60 ;

        return diff;
    }



}
