/*
 * Plain holder for a project's path, name, seq and four further string values: metrix, metrixPkg,
 * metrixPkgVec and groupNum. It has a no-argument constructor and a setter for every field, so it
 * can be filled property by property. The three-argument constructor sets only path, name and
 * metrix; seq stays 0 and the rest stay null.
 */
package chang.predict.log.getAllMethod;

public class projectMetrixDao {

  public projectMetrixDao(String projectPath, String projectName, String metrix) {
    this.projectPath = projectPath;
    ProjectName = projectName;
    this.metrix = metrix;
  }

  public projectMetrixDao() {
  }

  public String getProjectPath() {
    return projectPath;
  }

  public String getProjectName() {
    return ProjectName;
  }

  public String getMetrix() {
    return metrix;
  }

  public String getMetrixPkg() {
    return metrixPkg;
  }

  public String getMetrixPkgVec() {
    return metrixPkgVec;
  }

  public String getGroupNum() {
    return groupNum;
  }

  public int getSeq() {
    return seq;
  }

  public void setProjectPath(String projectPath) {
    this.projectPath = projectPath;
  }

  public void setProjectName(String projectName) {
    ProjectName = projectName;
  }

  public void setMetrix(String metrix) {
    this.metrix = metrix;
  }

  public void setMetrixPkg(String metrixPkg) {
    this.metrixPkg = metrixPkg;
  }

  public void setMetrixPkgVec(String metrixPkgVec) {
    this.metrixPkgVec = metrixPkgVec;
  }

  public void setGroupNum(String groupNum) {
    this.groupNum = groupNum;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  private String projectPath;
  /**
   * Despite the capital letter, getProjectName and setProjectName expose this field as the bean
   * property projectName.
   */
  private String ProjectName;
  private String metrix;
  private String metrixPkg;
  private String metrixPkgVec;
  private String groupNum;
  private int seq;
}
