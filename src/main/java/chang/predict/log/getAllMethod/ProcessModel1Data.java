/*
 * Extracts every method from the Java sources under MainGo.projectPath into DataModel1 rows. main
 * gathers all ".java" files recursively; saveOneFile handles a single path. Each file is checked
 * against stored rows, parsed with JavaParser and walked by MethodVisiter. Its methods are then
 * saved in one transaction, with Integer, Long and Double parameter names normalized to
 * primitives. Static counters track files and failures, and a failure rate is printed at the end.
 */
package chang.predict.log.getAllMethod;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.db.DataBaseModel;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ast.CompilationUnit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class ProcessModel1Data extends DataBaseModel {
  /**
   * Incremented once per processOneFile call, before the skip checks, so skipped files count too.
   */
  static int processMethod = 0;//方法总数
  /**
   * A file can add 2: one for a read error and one more when the visit then fails.
   */
  static int processErrorMethod = 0;//方法抽取失败总数

  public static void main(String[] args) {
    Session session = init();

    File rootFile = new File(MainGo.projectPath);
    List<String> goalPathList = getFilePathListFromDictionary(rootFile, "java");
    for (String fileOne : goalPathList) {
      processOneFile(session, fileOne);
    }
    // With no files at all, 0 / 0.0 is NaN and the rate prints as "NaN%".
    System.out.println("方法抽取完成，失败率：" + String.format("%.2f", processErrorMethod / (processMethod * 1.0) * 100) + "%");

    destory(session);
  }

  /**
   * Since the counters are static, the printed rate covers every file processed so far in this
   * JVM, not only this one.
   */
  public static void saveOneFile(String fileOne) {
    Session session = init();
    processOneFile(session, fileOne);
    System.out.println("方法抽取完成，失败率：" + String.format("%.2f", processErrorMethod / (processMethod * 1.0) * 100) + "%");
    destory(session);
  }

  private static void processOneFile(Session session, String fileOne) {
    //get method -> database
    DataModel1 dataModel1 = new DataModel1("");
    processMethod++;
    String projectName = getProjectNameFromProjectPath(fileOne);

    /**judge whether it has been processed**/
    Criteria criteria = session.createCriteria(DataModel1.class);
    criteria.add(Restrictions.eq("methodLocation", fileOne));
    List<DataModel1> list = criteria.list();
    // A path already stored is never processed again, which makes reruns resume. The next check
    // drops any path containing "test" after its first character, in any case, such as
    // /src/Test/Foo.java.
    if (list.size() > 0) return;

    //filter test case file
    if (fileOne.toLowerCase().indexOf("test") > 0) return;

    // Construction calls init, which rebuilds the shared factory if it had been closed.
    new ProcessModel1Data();

    CompilationUnit astAllMessage = null;
    try {
      // A null unit, when parsing yields no result, makes the visit below throw; that is caught
      // and counted, leaving the lists empty.
      astAllMessage = getCompilationUnit(fileOne);
    } catch (IOException e) {
      processErrorMethod++;
    }
    MethodVisiter methodVisiter = new MethodVisiter();
    try {
      methodVisiter.visit(astAllMessage, null);
    } catch (Exception e) {
      processErrorMethod++;
    }

    List<String> methodList = methodVisiter.getMethodList();
    List<Integer> beginList = methodVisiter.getBeginList();
    List<Integer> endList = methodVisiter.getEndList();
    List<String> methodName = methodVisiter.getMethodName();
    List<String> className = methodVisiter.getClassName();
    List<String> methodParameter = methodVisiter.getMethodParameter();

    // One transaction per file; with no methods it commits without saving anything.
    Transaction transaction = session.beginTransaction();
    for (int i = 0; i < methodList.size(); i++) {
      String methodOne = methodList.get(i);
      int beginLine = beginList.get(i);
      int endLine = endList.get(i);
      String methodNameOne = methodName.get(i);
      String classNameOne = className.get(i);
      String methodParameterOne = methodParameter.get(i);
      // Example: "[Integer, Map<Long, Double>]" becomes "[int, Map<long, double>]" after the three
      // calls.
      methodParameterOne = normalizationParameters(methodParameterOne, "Double", "double");
      methodParameterOne = normalizationParameters(methodParameterOne, "Integer", "int");
      methodParameterOne = normalizationParameters(methodParameterOne, "Long", "long");

      dataModel1 = new DataModel1(projectName, methodOne, fileOne, beginLine, endLine, classNameOne, methodNameOne, methodParameterOne);
      session.saveOrUpdate(dataModel1);
    }
    transaction.commit();
  }

  /**
   * Replaces oldString only next to a comma, a ", " separator or a list bracket, so it also
   * rewrites type arguments placed there. Inside replacement strings, "\\[" and "\\]" produce
   * plain brackets.
   */
  public static String normalizationParameters(String methodParameterOne, String oldString, String newString) {
    methodParameterOne = methodParameterOne.replaceAll(oldString + ",", newString + ",")
      .replaceAll(", " + oldString, ", " + newString)
      .replaceAll("\\[" + oldString, "\\[" + newString)
      .replaceAll(oldString + "\\]", newString + "\\]");
    return methodParameterOne;
  }

  /**
   * Takes the first path segment below the root. Example: root /data/p and file
   * /data/p/foo/src/A.java leave "/foo/src/A.java", and index 1 gives "foo" because index 0 is the
   * empty text before the leading separator.
   */
  private static String getProjectNameFromProjectPath(String fileOne) {
    String projectName = fileOne.replace(MainGo.projectPath, "");
    return projectName.split(Pattern.quote(File.separator))[1];
  }

  /**
   * Depth-first collection of absolute paths whose text after the last dot equals select.
   */
  public static List<String> getFilePathListFromDictionary(File file, String select) {//多层循环
    List<String> goalPathList = new ArrayList<>();
    // listFiles returns null unless the file is a readable directory, which is then skipped.
    File[] fs = file.listFiles();
    if (fs == null) return goalPathList;
    for (File f : fs) {

      if (f.isDirectory()) {//判断是否为文件夹
        goalPathList.addAll(getFilePathListFromDictionary(f, select));
      }
      if (f.isFile()) {
        String fileName = f.getName();
        String name = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (select.equals(name)) {
          // Rejects names whose first dot is at position 0, such as ".java". It also rejects a
          // file named just "java", where indexOf gives -1.
          if (fileName.indexOf(".") > 0) {
            goalPathList.add(f.getAbsolutePath());
          }
        }
      }

    }
    return goalPathList;
  }

  public static CompilationUnit getCompilationUnit(String javaFilePath) throws IOException {
    // A new parser per file; syntax errors land in the result rather than being thrown, and only
    // reading the path raises IOException.
    ParseResult<CompilationUnit> result = new JavaParser().parse(Paths.get(javaFilePath));
    if (result.getResult().isPresent()) {
      return result.getResult().get();
    } else {
      return null;
    }
  }

}
