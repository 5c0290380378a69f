/*
 * Builds a list of words for each project directory under MainGo.projectPath from the imports of
 * its Java files, and stores that list's text on the matching projectMetrixDao row. Each file is
 * parsed with JavaParser, and imports that appear as a className in the classinfo table are
 * dropped. The rest go through PorterCheck.stemming, and then words containing a removeWord entry
 * are filtered out. All directories are scanned first, and the database update then runs in one
 * transaction. vecProjectMessage is a separate helper that runs the getProjectPkgVec script for
 * one project name.
 */
package chang.predict.log.trainModel.crossProject;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.ProcessModel1Data;
import chang.predict.log.getAllMethod.projectMetrixDao;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import pcaTest.PorterCheck;

/**
 * 获取每个类对应一个的项目，分割pkg,并插入数据库
 */
public class GetPackageMetrix extends DataBaseModel {
    private static Logger log = Logger.getLogger(GetPackageMetrix.class);

    /**
     * Substrings that disqualify a stemmed word: any word containing "java" is removed in
     * getPkgFromOneClass.
     */
    static String[] removeWord={"java"};

    public static void main(String[] args) throws IOException {
        File rootFile = new File(MainGo.projectPath);
        File[] fs = rootFile.listFiles();
        List<String> project=new ArrayList<>();
        List<List<String>> projectPackage=new ArrayList<>();
        log.info("开始读取文件");
        for(File f:fs){
            if(f.isDirectory()){
                boolean isProject=false;
                List<String> oneProjectPackage=new ArrayList<>();
                List<String> goalPathList = ProcessModel1Data.getFilePathListFromDictionary(f, "java");
                // A directory counts as a project only if the returned path list is non-empty;
                // other directories are left out of both lists, which keeps project and
                // projectPackage index-aligned.
                if(goalPathList.size()>0){
                    isProject=true;
                }
                for (String oneFile : goalPathList) {
                    oneProjectPackage.addAll(getPkgFromOneClass(oneFile));
                }
                if(isProject){
                    project.add(f.getName());
                    projectPackage.add(oneProjectPackage);
                    log.info(f.getName()+"解析完成");
                }
            }
        }
        log.info("开始保存到数据库");
        Session session = init();
        Transaction transaction = session.beginTransaction();

        for (int i = 0; i < project.size(); i++) {
            String projectOne = project.get(i);
            // Stored in List.toString form, e.g. "[word1, word2]"; GetProjectOneHot later splits
            // this exact format on ", ".
            String metrixPkg = projectPackage.get(i).toString();
            Criteria criteria = session.createCriteria(projectMetrixDao.class);
            criteria.add(Restrictions.eq("ProjectName", projectOne));
            List<projectMetrixDao> list = criteria.list();
            // Only existing rows are updated, and only the first match per name; a project with no
            // row is skipped without creating one.
            if(list.size()>0){
                projectMetrixDao projectMetrixDao1 = list.get(0);
                projectMetrixDao1.setMetrixPkg(metrixPkg);
                session.saveOrUpdate(projectMetrixDao1);
            }
        }
        // One commit covers all updates, made after every directory has been parsed.
        transaction.commit();
        session.close();
        log.info("执行完成");
    }
    public static void vecProjectMessage(String projectName){
        String retValue="";
        // ProcessBuilder passes projectName to the script as a single argument.
        String[] cmdArr={"python",MainGo.getProjectPkgVec,projectName};
        try {
            Process proc = new ProcessBuilder(cmdArr).redirectError(ProcessBuilder.Redirect.DISCARD).start();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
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
    }

    /**
     * Collects a file's fully qualified import names, removes those found as a className in
     * classinfo, then stems the rest and drops words containing a removeWord entry. It opens and
     * closes its own session on each call, so it runs one query per import of every file.
     */
    public static List<String> getPkgFromOneClass(String fileOne) throws IOException {
        CompilationUnit astAllMessage = getCompilationUnit(fileOne);
        List<String> allPackageList = new ArrayList<>();
        for (ImportDeclaration oneImport : astAllMessage.getImports()) {
            allPackageList.add(oneImport.getName().toString());
        }
        Session session = init();
        Iterator<String> iterator = allPackageList.iterator();
        while (iterator.hasNext()) {
            String oneImport = iterator.next();
            List classInfoRows = session.createSQLQuery("select 1 from classinfo where className=:className")
                    .setParameter("className", oneImport).list();
            if(classInfoRows.size()>0){
                iterator.remove();
            }
        }
        session.close();
        List<String> spliteWords = PorterCheck.stemming(allPackageList);
        Iterator<String> iteratorTmp = spliteWords.iterator();
        while (iteratorTmp.hasNext()) {
            for (String filterOe : removeWord) {
                if(iteratorTmp.next().contains(filterOe)){
                    iteratorTmp.remove();
                }
            }
        }
        return spliteWords;
    }

    /**
     * 解析一个Java文件
     *
     * @param javaFilePath
     */
    public static CompilationUnit getCompilationUnit(String javaFilePath) throws IOException {
        // Optional.get throws NoSuchElementException when JavaParser yields no CompilationUnit, so
        // the caller gets no partial result for that file.
        ParseResult<CompilationUnit> result = new JavaParser().parse(Paths.get(javaFilePath));
        return result.getResult().get();
    }
}
