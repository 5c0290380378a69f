/*
 * Holds one block of a method's split tree: its text, file line range, depth, children and, when
 * built from the AST, the JavaParser node plus a syntactic summary. ConvertBlockToTree creates
 * nodes through the constructors and addChild, sets leaf and children while splitting, and reads
 * the getters when saving rows.
 */
package chang.predict.log.parserMethodToBlock;

import com.github.javaparser.ast.Node;

import java.util.ArrayList;
import java.util.List;

import pcaTest.PorterCheck;

public class TreeNode {
	//输出这个块中的所有内容
	private String context;
	//语法信息
	private String syntacticMessage;
	//判断是否是根节点
	private boolean isRoot;
	//表示本节点对应的所有子节点
	private List<TreeNode> child;
	//表示本部分的向量信息
	private String vector;
	//存储本语法节点对应的AST语法信息
	private Node ASTObj;
	//记录是否是叶子节点
	private boolean leaf;
	//明确本语法数的所属的范围
	private int fromLine;
	/**
	 * Both fromLine and toLine belong to the block; the root's range comes from the stored record,
	 * a child's from its shifted AST range or line indexes.
	 */
	private int toLine;
	//表示本语法树的深度
	private int deep;

	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public TreeNode(String context) {

		// Leaves child null and the other fields at defaults; addChild creates the list on first
		// use.
		this.context = context;
	}
	
	public TreeNode(String context, boolean isRoot,boolean leaf, int fromLine, int toLine, int deep) {

		this.context = context;
		this.isRoot = isRoot;
		this.leaf = leaf;
		// This constructor starts with an empty child list, while the AST constructor leaves it
		// null.
		this.child = new ArrayList<>();
		this.fromLine = fromLine;
		this.toLine = toLine;
		this.deep = deep;
	}
	
	/**
	 * 利用AST Node创建树节点
	 * @param aSTObj
	 * @param isRoot
	 * @param leaf
	 * @param fromLine
	 * @param toLine
	 * @param deep
	 */
	public TreeNode(Node aSTObj,boolean isRoot,boolean leaf,int fromLine, int toLine, int deep) {

		// Line numbers are passed in rather than read from aSTObj, so the caller decides whether
		// they are shifted.
		this.ASTObj = aSTObj;
		this.context = aSTObj.toString();
		this.isRoot = isRoot;
		this.fromLine = fromLine;
		this.toLine = toLine;
		this.deep = deep;
		this.leaf = leaf;
		List<String> synMessage = new ArrayList<>();
		//收集各子节点的子节点的语法类型名
		List<Node> child =  aSTObj.getChildNodes();
		// The summary lists class names of the node's grandchildren, not its direct children, in
		// traversal order; PorterCheck.stemming processes the list before its toString form is
		// stored.
		for(Node node : child) {
			for(Node littleNode : node.getChildNodes()) {
				synMessage.add(littleNode.getClass().getSimpleName());
			}
		}
		synMessage = PorterCheck.stemming(synMessage);
		this.syntacticMessage = synMessage.toString();
	}

	public void addChild(TreeNode childOne) {
		// Needed because the AST and one-argument constructors leave child null.
		if(child == null)
			child = new ArrayList<>();
		child.add(childOne);
	}

	public String getVector() {
		return vector;
	}

	public Node getASTObj() {
		return ASTObj;
	}

	public void setASTObj(Node aSTObj) {
		ASTObj = aSTObj;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public boolean isRoot() {
		return isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public String getContext() {
		return context;
	}

	public void setChild(List<TreeNode> child) {
		this.child = child;
	}

	public List<TreeNode> getChild() {
		return child;
	}

	public void clearContext() {
		this.context = null;
	}

	public String getSyntacticMessage() {
		return syntacticMessage;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public int getFromLine() {
		return fromLine;
	}

	public int getToLine() {
		return toLine;
	}

	public int getDeep() {
		return deep;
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

	public void setDeep(int deep) {
		this.deep = deep;
	}
	
	
}
