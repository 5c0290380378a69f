/*
 * Serializable bean for one extracted method, stored by Hibernate. ProcessModel1Data fills it
 * through the eight-argument constructor with project, source text, file path, line range, class
 * name, method name and parameter types, then saves it with saveOrUpdate. Criteria queries match
 * on the methodLocation property, so its name must stay in step with the mapping. The other
 * constructors fill the log, vector and changed-body fields instead.
 */
package chang.predict.log.getAllMethod;

import java.io.Serializable;

public class DataModel1  implements Serializable {
  private String projectName;

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getMethodParameter() {
    return methodParameter;
  }

  public void setMethodParameter(String methodParameter) {
    this.methodParameter = methodParameter;
  }

  /**
   * Text of a list of parameter types, for example "[int, String]" after ProcessModel1Data turns
   * Integer, Long and Double into their primitive names.
   */
  private String methodParameter;
  /**
   * Package-qualified name with nested types joined by $, or "None" when no enclosing class or
   * interface was found.
   */
  private String className;
  private String methodName;

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getMethodName() {
    return methodName;
  }

  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public int getFromLine() {
    return fromLine;
  }

  public void setFromLine(int fromLine) {
    this.fromLine = fromLine;
  }

  public int getToLine() {
    return toLine;
  }

  public void setToLine(int toLine) {
    this.toLine = toLine;
  }

  /**
   * Method line range in the source file; -1 when the parser recorded no range.
   */
  private int fromLine;
  private int toLine;

  private String methodBody;
  private String logList;
  private int logNum;
  private String methodVector;
  /**
   * Absolute path of the source file; ProcessModel1Data skips a file whenever any row already
   * carries this path.
   */
  private String methodLocation;
  private int seq;
  private String methodBodyChanged;
  private int methodLineNumber;

  /**
   * A public no-argument constructor lets Hibernate instantiate rows while loading query results.
   */
  public DataModel1() {
  }
  public DataModel1(String methodBody, String logList, int logNum, String methodVector, String methodLocation, int seq,
                    String methodBodyChanged, int methodLineNumber) {
    this.methodBody = methodBody;
    this.logList = logList;
    this.logNum = logNum;
    this.methodVector = methodVector;
    this.methodLocation = methodLocation;
    this.seq = seq;
    this.methodBodyChanged = methodBodyChanged;
    this.methodLineNumber = methodLineNumber;
  }
  public int getMethodLineNumber() {
    return methodLineNumber;
  }
  public void setMethodLineNumber(int methodLineNumber) {
    this.methodLineNumber = methodLineNumber;
  }
  public String getMethodBodyChanged() {
    return methodBodyChanged;
  }
  public void setMethodBodyChanged(String methodBodyChanged) {
    this.methodBodyChanged = methodBodyChanged;
  }
  /**
   * Leaves methodBodyChanged at null, methodLineNumber at 0 and the location fields projectName,
   * className, methodName, methodParameter, fromLine and toLine unset.
   */
  public DataModel1(String methodBody, String logList, int logNum, String methodVector, String methodLocation, int seq) {
    this.methodBody = methodBody;
    this.logList = logList;
    this.logNum = logNum;
    this.methodVector = methodVector;
    this.methodLocation = methodLocation;
    this.seq = seq;
  }
  /**
   * The only constructor ProcessModel1Data uses; logList, logNum, methodVector, seq and the
   * changed-body fields keep their defaults (null or 0).
   */
  public DataModel1(String projectName, String methodBody,String methodLocation, int fromLine, int toLine, String className, String methodName, String methodParameterOne) {
    this.methodBody = methodBody;
    this.methodLocation = methodLocation;
    this.fromLine = fromLine;
    this.toLine = toLine;
    this.methodName = methodName;
    this.className = className;
    this.methodParameter = methodParameterOne;
    this.projectName = projectName;
  }
  /**
   * ProcessModel1Data calls this with an empty body as the starting value before each file's rows
   * are built.
   */
  public DataModel1(String methodBody) {
    this.methodBody = methodBody;
  }

  public String getMethodBody() {
    return methodBody;
  }

  public void setMethodBody(String methodBody) {
    this.methodBody = methodBody;
  }

  public String getLogList() {
    return logList;
  }

  public void setLogList(String logList) {
    this.logList = logList;
  }

  public int getLogNum() {
    return logNum;
  }

  public void setLogNum(int logNum) {
    this.logNum = logNum;
  }

  public String getMethodVector() {
    return methodVector;
  }

  public void setMethodVector(String methodVector) {
    this.methodVector = methodVector;
  }

  public String getMethodLocation() {
    return methodLocation;
  }

  public void setMethodLocation(String methodLocation) {
    this.methodLocation = methodLocation;
  }

  public int getSeq() {
    return seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }
}
