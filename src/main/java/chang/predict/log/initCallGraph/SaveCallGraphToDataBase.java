/*
 * Clears jar-named files from the project folder, then passes extraction to
 * GetCallGraphToDataBase, giving it the Hibernate connection settings, MainGo.projectPath and
 * MainGo.threadNum before calling its main.
 */
package chang.predict.log.initCallGraph;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.db.DataBaseModel;

import com.chang.processMain.GetCallGraphToDataBase;

import java.io.File;

/**
 * 生成调用图信息
 *
 */
public class SaveCallGraphToDataBase extends DataBaseModel {
	public static void main(String[] args) {
		deleteFile(new File(MainGo.projectPath));
		// These configuration calls run before GetCallGraphToDataBase.main so it starts with the
		// database, path and thread count set.
		GetCallGraphToDataBase.initDataBase( getPropertyFromHibernate("hibernate.connection.driver_class"),  
											 getPropertyFromHibernate("hibernate.connection.url"),
											 getPropertyFromHibernate("hibernate.connection.username"), 
											 getPropertyFromHibernate("hibernate.connection.password"));
		GetCallGraphToDataBase.initProjectPath(MainGo.projectPath);
		GetCallGraphToDataBase.initThreadNum(MainGo.threadNum);
		GetCallGraphToDataBase.main(args);
	}
	private static void deleteFile(File file) {
		File[] fs = file.listFiles();
		if(fs == null) return;
		for(File f:fs){
			if(f.isDirectory()){
				//目录递归删除
				deleteFile(f);
			}
			if(f.isFile()){
				// Only files whose lowercased name contains "jar" are considered, and .jar and
				// .java files are kept.
				if(f.getName().toLowerCase().indexOf("jar")>=0){
					// Math.max handles a name with no dot: lastIndexOf gives -1, so the whole name
					// is compared, e.g. "jarlist" is deleted while "a.jar" stays.
					String fileType = f.getName().substring(Math.max(0, f.getName().lastIndexOf(".")));
					if(!".jar".equals(fileType)&&!".java".equals(fileType)){
						f.delete();
					}
				}
			}
		}
		
	}

}
