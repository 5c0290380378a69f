/*
 * Walks a JavaParser syntax tree and records every method that has a body. For each one it appends
 * to six parallel lists in the same step: exact source text, begin and end line, name,
 * package-qualified class name and parameter-type list. Index i therefore describes the same
 * method in all lists, in traversal order. Each method also becomes a key in forest with an empty
 * inner map. ProcessModel1Data reads the lists after one visit of a whole compilation unit.
 */
package chang.predict.log.getAllMethod;

import chang.predict.log.parserMethodToBlock.TreeNode;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.visitor.GenericVisitorAdapter;
import com.github.javaparser.printer.lexicalpreservation.LexicalPreservingPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodVisiter extends GenericVisitorAdapter<Void,Void> {

  public MethodVisiter() {
  }

  /**
   * The six lists grow together only in visit, so they always have equal length.
   */
  private List<String> methodList = new ArrayList<>();
  private List<Integer> beginList = new ArrayList<>();//方法开始的行
  private List<Integer> endList = new ArrayList<>();//方法结束的行
  private List<String> methodName = new ArrayList<>();
  private List<String> className = new ArrayList<>();
  private List<String> methodParameter = new ArrayList<>();

  public List<String> getMethodParameter() {
    return methodParameter;
  }

  public List<String> getMethodName() {
    return methodName;
  }

  public List<String> getClassName() {
    return className;
  }

  /**
   * Keyed by method declaration; visit only ever inserts empty inner maps.
   */
  private Map<Node, Map<Node, List<Node>>> forest = new HashMap<>();

  public List<Integer> getBeginList() {
    return beginList;
  }

  public List<Integer> getEndList() {
    return endList;
  }

  public Void visit(MethodDeclaration node, Void arg) {
    // Abstract and interface methods have no body and are not recorded, but their children are
    // still traversed.
    if (!node.getBody().isPresent()) {
      return super.visit(node, arg);
    }

    // setup attaches lexical-preservation data, so print returns the method as written, formatting
    // and comments included, not a pretty-printed form.
    String methodContent = LexicalPreservingPrinter.print(LexicalPreservingPrinter.setup(node));
    methodList.add(methodContent);
    forest.put(node, new HashMap<>());
    beginList.add(node.getRange().map(r -> r.begin.line).orElse(-1));
    endList.add(node.getRange().map(r -> r.end.line).orElse(-1));
    methodName.add(node.getName().toString());
    // Nearest enclosing class or interface. A method declared directly in an enum or annotation
    // type reaches that type first and gets null, hence "None".
    ClassOrInterfaceDeclaration classNode = (ClassOrInterfaceDeclaration)(this.getClassOrInterfaceDeclaration(node));
    if(classNode==null){
      className.add("None");
    }
    else{
      String classNameTmp = dollaryName(classNode);
      CompilationUnit compilationUnitRoot = (CompilationUnit)getCompilationUnit(classNode);
      // Example: package a.b with Outer.Inner gives "a.b.Outer$Inner"; without a package
      // declaration it gives "Outer$Inner".
      String packageName = !compilationUnitRoot.getPackageDeclaration().isPresent()?"":compilationUnitRoot.getPackageDeclaration().get().getName().toString()+".";
      className.add(packageName+classNameTmp);
    }
    List<Parameter> paramList = node.getParameters();
    List<String> paramTypeList = new ArrayList<>();
    if (paramList != null && !paramList.isEmpty()) {
      for (Parameter parameter : paramList) {
        paramTypeList.add(parameter.getType().toString());
      }
    }
    // List.toString yields text such as "[int, List<String>]", or "[]" when there are no
    // parameters.
    methodParameter.add(paramTypeList.toString());

    // Descending into the body also collects methods of local and anonymous classes, listed after
    // their enclosing method.
    return super.visit(node, arg);
  }

  // 返回此节点最近的ClassOrInterfaceDeclaration节点，node可以为method也可以为class
  public Node getClassOrInterfaceDeclaration(Node node) {
    if (node instanceof ClassOrInterfaceDeclaration) {
      return node;
    }
    if (node instanceof TypeDeclaration) {
      return null;
    }
    if (!node.getParentNode().isPresent()) {
      return null;
    }
    return getClassOrInterfaceDeclaration(node.getParentNode().get());
  }

  /**
   * Recurses up through enclosing types, prefixing each outer name and "$"; isNestedType
   * guarantees the parent is a type, which makes the cast hold.
   */
  private String dollaryName(TypeDeclaration<?> n) {
    if (n.isNestedType()) {
      return dollaryName((TypeDeclaration<?>) n.getParentNode().get()) + "$" + n.getNameAsString();
    }
    return n.getNameAsString();
  }

  public List<String> getMethodList() {
    return methodList;
  }

  private void addOneToTree(TreeNode parentNode, TreeNode childNode) {
    if (parentNode.getASTObj().equals(childNode.getASTObj().getParentNode())) {
      parentNode.addChild(childNode);
      return;
    }
    for (TreeNode child : parentNode.getChild()) {
      addOneToTree(child, childNode);
    }
    return;

  }

  private Node getParentRoot(Node node) {

    if (node.getParentNode() == null) {
      return node;
    } else if (node.getParentNode().get() instanceof MethodDeclaration) {
      return node.getParentNode().get();
    } else {
      return getParentRoot(node.getParentNode().get());
    }
  }

  public Map<Node, Map<Node, List<Node>>> getForest() {
    return forest;
  }

  public void setForest(Map<Node, Map<Node, List<Node>>> forest) {
    this.forest = forest;
  }

  /**
   * Climbs parents to the root unit; get() throws if the node is not attached to a
   * CompilationUnit.
   */
  public static Node getCompilationUnit(Node node) {
    if (node instanceof CompilationUnit) {
      return node;
    }
    return getCompilationUnit(node.getParentNode().get());
  }

}
