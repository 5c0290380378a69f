/*
 * Walks the folders under MainGo.projectPath, computes a metric list for each directory with the
 * CK Runner and stores its string form in a projectMetrixDao row keyed by project name, then runs
 * an external Python script and echoes its output. A missing project name gets a new row; an
 * existing one only has its metric string replaced. Each folder is committed in its own
 * transaction, and the Python step starts only after every folder has been handled.
 */
package chang.predict.log.getProjectMetrix;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.projectMetrixDao;

import com.github.mauricioaniche.ck.Runner;
import com.se.utils.FileHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

/**
 * 获取项目的特征
 *
 */
public class GetProjectMetrix extends DataBaseModel{
	/**
	 * 归类项目
	 */
	public static void groupProject(String [] args) {
		//调用Python脚本对项目进行聚类
		try {
			// The script path comes from MainGo.filePathGetProjectMetrix, and its stderr is
			// discarded, so only standard output reaches the console.
			Process proc = new ProcessBuilder("python", MainGo.filePathGetProjectMetrix).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			// Standard output is read to the end before waitFor, so the child cannot block on a
			// full output pipe.
			while ((line = in.readLine()) != null) {
			System.out.println(line);
			}
			in.close();
			proc.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public static void main(String[] args) {
		Runner runner = new Runner();
		LinkedList<String> folders = new LinkedList<String>();
		List<File> needProcessFile = new ArrayList<File>();
		// Only the one root folder is added, so the loop below runs once.
		needProcessFile.add(new File(MainGo.projectPath));
		for (File dir : needProcessFile) {
			getProjectMetrixToDB(runner, folders, dir);
		}
		groupProject(args);
		
	}
	private static void getProjectMetrixToDB(Runner runner, LinkedList<String> folders, File dir) {
		//find all the folders in this project
		FileHandler.getFolders(dir, folders);
		// One session serves every folder in the list.
		Session session= init();
		Transaction transaction=session.beginTransaction();
		String projectPath,projectName;
		List<Integer> metrix;
		Criteria criteria;
		for (String string : folders) {
			// FileHandler fills folders with path strings, and entries that are not directories
			// are skipped.
			if( new File(string).isDirectory()){
				try {
					projectPath = string;
					projectName = new File(string).getName();
					criteria = session.createCriteria(projectMetrixDao.class);
					criteria.add(Restrictions.eq("ProjectName", projectName));
					List<projectMetrixDao> list=criteria.list();
					// If metric computation throws IOException, this folder is skipped and its
					// path printed, and the open transaction carries over to the next folder.
					metrix = Runner.getOneProjectMatrix(string);
					// When several rows share the name, only the first one is updated.
					if(list.size()<=0){
						//no the project in database,save project when get the project's metric
						projectMetrixDao dao=new projectMetrixDao(projectPath, projectName, metrix.toString());
						session.save(dao);
					}else{
						//has this project record in database
						projectMetrixDao dao=list.get(0);
						dao.setMetrix(metrix.toString());
						session.saveOrUpdate(dao);
					}
					// Committing and reopening per folder makes each project's row durable on its
					// own.
					transaction.commit();
					transaction=session.beginTransaction();
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println(string);
				}
			}
		}
		// Commits the transaction opened last in the loop, or the first one if no folder was
		// handled.
		transaction.commit();
		destory(session);
	}
}
