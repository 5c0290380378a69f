/*
 * Serializable bean holding one node of a tree built inside a method: methodSeq ties it to a
 * method, parentId to another node, and deep, leaf and the line range place it. Besides that, it
 * carries the node's source text, an optionally changed text, log count and type, two vector
 * strings, syntactic text and labels. The two constructors fill different subsets, and setters
 * cover every field for the rest. seq is declared for database identity generation.
 */
package chang.predict.log.getAllMethod;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;

/**
 * Serializable, with a public no-argument constructor so a persistence provider can create
 * instances.
 */
public class DataModel2  implements Serializable {
  public DataModel2() {

  }

  /**
   * Has no seq parameter, so seq keeps its default 0 here. The vector argument goes into
   * vectorStruct. contextChanged, vectorSemantic, upperTreeBlockId and lables stay unset.
   */
  public DataModel2(int methodSeq, String context,  int parentId, int logNum, String logType, String vector, String syntacticMessage, boolean leaf, int fromLine, int toLine, int deep) {
    this.seq = seq;
    this.methodSeq = methodSeq;
    this.context = context;
    this.parentId = parentId;
    this.logNum = logNum;
    this.logType = logType;
    this.vectorStruct = vector;
    this.leaf = leaf;
    this.fromLine = fromLine;
    this.toLine = toLine;
    this.deep = deep;
    this.syntacticMessage = syntacticMessage;
  }
  /**
   * Takes an explicit seq and contextChanged. leaf stays false, deep and upperTreeBlockId stay 0,
   * and syntacticMessage, vectorSemantic and lables stay null.
   */
  public DataModel2(int seq, int methodSeq, String context, String contextChanged,  int parentId, int logNum, String logType, String vector, int fromLine, int toLine) {
    this.seq = seq;
    this.methodSeq = methodSeq;
    this.context = context;
    this.contextChanged = contextChanged;
    this.parentId = parentId;
    this.logNum = logNum;
    this.logType = logType;
    this.vectorStruct = vector;
    this.fromLine = fromLine;
    this.toLine = toLine;
  }

  public String getContextChanged() {
    return contextChanged;
  }

  public void setContextChanged(String contextChanged) {
    this.contextChanged = contextChanged;
  }

  /**
   * GenerationType.IDENTITY asks the persistence provider to let the database's identity column
   * assign seq on insert.
   */
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  public int getSeq() {
    return seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public int getMethodSeq() {
    return methodSeq;
  }

  public void setMethodSeq(int methodSeq) {
    this.methodSeq = methodSeq;
  }

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public int getLogNum() {
    return logNum;
  }

  public void setLogNum(int logNum) {
    this.logNum = logNum;
  }

  public String getLogType() {
    return logType;
  }

  public void setLogType(String logType) {
    this.logType = logType;
  }

  public String getVectorStruct() {
    return vectorStruct;
  }

  /**
   * Writes vectorStruct, the same field both constructors fill from their vector argument.
   */
  public void setVectorStruct(String vector) {
    this.vectorStruct = vector;
  }

  public String getVectorSemantic() {
    return vectorSemantic;
  }

  public String getSyntacticMessage() {
    return syntacticMessage;
  }

  /**
   * The is-prefix makes bean-property access see this boolean as the property leaf.
   */
  public boolean isLeaf() {
    return leaf;
  }

  public int getFromLine() {
    return fromLine;
  }

  public int getToLine() {
    return toLine;
  }

  public int getUpperTreeBlockId() {
    return upperTreeBlockId;
  }

  public int getDeep() {
    return deep;
  }

  public String getLables() {
    return lables;
  }

  public void setVectorSemantic(String vectorSemantic) {
    this.vectorSemantic = vectorSemantic;
  }

  public void setSyntacticMessage(String syntacticMessage) {
    this.syntacticMessage = syntacticMessage;
  }

  public void setLeaf(boolean leaf) {
    this.leaf = leaf;
  }

  public void setFromLine(int fromLine) {
    this.fromLine = fromLine;
  }

  public void setToLine(int toLine) {
    this.toLine = toLine;
  }

  public void setUpperTreeBlockId(int upperTreeBlockId) {
    this.upperTreeBlockId = upperTreeBlockId;
  }

  public void setDeep(int deep) {
    this.deep = deep;
  }

  public void setLables(String lables) {
    this.lables = lables;
  }

  /**
   * The same identity-generation annotation sits on this field and on getSeq.
   */
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private int seq;
  private int methodSeq;
  private String context;
  private String contextChanged;
  private int parentId;
  private int logNum;
  private String logType;
  private String vectorStruct;
  private String vectorSemantic;
  private String syntacticMessage;
  /**
   * leaf and deep are filled only by the first constructor or their setters.
   */
  private boolean leaf;
  private int fromLine;
  private int toLine;
  private int upperTreeBlockId;
  private int deep;
  private String lables;
}
