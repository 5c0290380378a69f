/*
 * Reads each stored method record by sequence number, parses its body with JavaParser and splits
 * the body block into a tree of sub-blocks, then writes every tree node as a DataModel2 row linked
 * to its parent's generated key. main takes the AST path: getChildBlock recurses through
 * getChildTreeBlock(TreeNode, List, int), which groups runs of plain statements into synthetic
 * blocks, keeps control-flow statements as their own children and shifts their line numbers by an
 * offset so they match the source file. saveOneNode then stores the finished tree in pre-order. A
 * second, text-based splitter (parserTree, getChildTreeBlock(TreeNode), getBracketbeginEnd) cuts a
 * node's text at top-level brace pairs instead.
 */
package chang.predict.log.parserMethodToBlock;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.DataModel1;
import chang.predict.log.getAllMethod.DataModel2;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.Position;
import com.github.javaparser.Range;
import com.github.javaparser.ast.ArrayCreationLevel;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.ReceiverParameter;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.modules.ModuleDeclaration;
import com.github.javaparser.ast.modules.ModuleDirective;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.ContinueStmt;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.stmt.LocalRecordDeclarationStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.github.javaparser.ast.stmt.ThrowStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.github.javaparser.ast.type.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 利用javaparser对java方法提取语法树，并将树的每个节点存入数据库
 */
public class ConvertBlockToTree extends DataBaseModel {
	
	/**
	 * Transaction batch size: main commits and clears the session whenever a processed record's
	 * seq is a multiple of this value.
	 */
	static int processGroupNum = 10000;

	/**
	 * Walks seq values 1..seqMax and skips missing rows, rows whose line number is not positive,
	 * and bodies containing either main signature; every other row counts toward processNum, and
	 * any exception while parsing, splitting or saving increments error instead of stopping the
	 * run.
	 */
	public static void main(String[] args) {
		Session session = init();
		Transaction transaction = session.beginTransaction();
		int error = 0, processNum = 0;
		List<Integer> seq = new ArrayList<>();
		// coalesce makes an empty table yield 0, so the loop below runs no times.
		int seqMax = (Integer) session.createSQLQuery("SELECT coalesce(max(seq), 0) from data_model_1").list().get(0);
		for (int k = 1; k <= seqMax; k++) seq.add(k);
		for (int i : seq) {
			DataModel1 dataModel1 = session.get(DataModel1.class, i); 
			if(null != dataModel1  && dataModel1.getMethodLineNumber() > 0 && dataModel1.getMethodBody().indexOf("public static void main(String[] args)") < 0 && dataModel1.getMethodBody().indexOf("public static void main(String args[])") < 0) {
				processNum++;
				TreeNode root = null;
				String methodBody = dataModel1.getMethodBody();
				try {
					JavaParser parser = new JavaParser();
					ParseResult<MethodDeclaration> result = parser.parseMethodDeclaration(methodBody);
					// get() throws when the body fails to parse; the catch below counts that
					// record as an error.
					MethodDeclaration astAllMessage = result.getResult().get();
					BlockStmt child = null;
					//找到方法体对应的BlockStmt
					for(Node blockStmt : astAllMessage.getChildNodes()) {
						// The loop keeps the last BlockStmt child, the method body; a method
						// without one leaves child null, the TreeNode constructor then throws on
						// it, and the record is counted as an error.
						if(blockStmt instanceof BlockStmt) {
							child = (BlockStmt) blockStmt;
						}
					}
					// The root takes its line range from the stored record, not from the AST, and
					// starts at depth 0.
					root = new TreeNode(child, true, true, dataModel1.getFromLine() , dataModel1.getToLine(), 0);
					//根据深度优先寻找子块
					//重新更新的坐标的起点位置
					int offset = root.getFromLine() - 1;
					getChildBlock(root, offset);	
					//保存到数据库
					saveOneNode(session, i, 0, root);
				} catch (Exception e) {
					error++;
					e.printStackTrace();
					System.out.println("dataModel1 " + dataModel1.getSeq());
				}
				// Commit points are keyed on the seq, not on processNum, and are reached only when
				// the row at that seq passed the filter; clearing the session drops saved entities
				// from the first-level cache before the next batch.
				if(i % processGroupNum == 0 && i != 0) {				//控制事务提交
					transaction.commit();
					session.clear();
					transaction = session.beginTransaction();
				}
			}
		}
		// Commits whatever remains after the last full batch.
		transaction.commit();
		// Failure rate is error / processNum as a percentage, e.g. 5 failures among 200 processed
		// rows print 2.5%; the count printed is seqMax, not processNum.
		System.out.println("处理完成 :"+seqMax+"条"+",失败率：" + (error / (processNum * 1.0)) * 100.0 + "%");
		destory(session);
	}
	
	/**
	 * 递归地将当前节点及其所有子节点存入数据库，子节点通过parentId关联到父节点保存后的主键
	 * @param session
	 */
	public static void saveOneNode(Session session, Integer methodId, int parentId, TreeNode root) {
		//build dataModel2
		int methodSeq = methodId;								//获得method_id
		String context  = root.getContext();
		// Log count, log type and semantic vector are written as 0 or null here; only the
		// structural fields come from the TreeNode.
		int logNum = 0;
		String logType = null;
		String semanticVector = null;
		boolean leaf = root.isLeaf();
		int fromLine = root.getFromLine();
		int toLine = root.getToLine();
		int deep = root.getDeep();
		String syntacticMessage = root.getSyntacticMessage();
		// Saving the parent first yields its generated key before any child is saved, so each
		// child row's parentId points at an existing row; the root is saved with parentId 0.
		DataModel2 dataModel2 = new DataModel2(methodSeq, context, parentId, logNum, logType, semanticVector, syntacticMessage,
				leaf, fromLine, toLine, deep);
		//存储到数据库
		int pKey = (Integer) session.save(dataModel2);
		//递归构造新生成的节点
		if(root.getChild() != null) {
			// Children are saved depth-first in list order, so the rows of one method appear in
			// pre-order.
			for(TreeNode rootTmp : root.getChild()) {
				saveOneNode(session, methodId, pKey, rootTmp);
			}
		}
	}
	
	/**
	 * 使用dfs算法构建抽象语法树
	 * @param root 当前树的根节点
	 */
	public static void parserTree(TreeNode root) {
		// Recursion stops at a node whose split gives no children, or one child whose text equals
		// its own; without that check a node that cannot be split would recurse on identical text
		// forever.
		List<TreeNode> childList = getChildTreeBlock(root);			//获得子节点的列表
		if(childList.size() > 1 || (childList.size() == 1 && !childList.get(0).getContext().equals( root.getContext()))) {
			root.setChild(childList);
			root.setLeaf(false);
			for(TreeNode treeNode : childList) {
				parserTree(treeNode);
			}
		}
	}
	
	/**
	 * 替换最后一个的字符串。
	 * @param src 源字符串
	 * @param olds 要换掉的目标字符
	 * @param news 即将增加的字符
	 * @return
	 */
	public static String replaceLast(String src, String olds, String news) {
	     StringBuffer sbsrc=new StringBuffer(src);
	     int lenolds=olds.length();
	     // Only the last occurrence is replaced, e.g. replaceLast("a{b{", "{", "") gives "a{b"; if
	     // olds is absent src comes back unchanged.
	     int tail=src.lastIndexOf(olds);
	     if(tail!=-1) {
	      sbsrc=sbsrc.replace(tail, tail+lenolds, news);
	      src=sbsrc.toString();
	     }
	      return src;
	 }
	
	/**
	 * 获取当前节点的语法树
	 * @param root 当前树的根节点 
	 * @return List<TreeNode>：由当前代码块组成的兄弟节点
	 */
	public static List<TreeNode> getChildTreeBlock(TreeNode root) {
		Queue<Integer> branketIndex = new LinkedList<>();
		// Works on whole lines: every index below is a line of the node's text, and fromLine +
		// index gives the file line.
		String[] statements = root.getContext().split("\n");
		List<TreeNode> childList = new ArrayList<>();
		int fromLine = root.getFromLine();
		//当是一个花括号的语句和一个string连接起来时就有可能转换出无效的语句，去掉花括号就可以了。
		for (int i = 0; i < statements.length; i++) {	
			// A line holding a quote, apostrophe or asterisk together with a brace loses all its
			// braces, so braces inside literals or comments are not matched; any real brace on
			// that line is dropped with them.
			if((statements[i].indexOf("\"") >= 0 || statements[i].indexOf("*") >= 0 || statements[i].indexOf("\'") >= 0) && (statements[i].indexOf("{") >= 0 || statements[i].indexOf("}") >= 0)) {
				//去掉左括号
				statements[i] = statements[i].replaceAll("\\{", "");
				//去掉右括号
				statements[i] = statements[i].replaceAll("}", "");
			}
		}
		branketIndex = getBracketbeginEnd(statements);
		//代表存在无效的大括号内容。
		if((branketIndex.size() == 2 || branketIndex.size() == 3) && branketIndex.peek() == 0  ) {
			if(statements[0].indexOf("{") >= 0) 
				statements[0] = replaceLast(statements[0], "{", "");
			if(statements[statements.length - 1].indexOf("}") >= 0)
				statements[statements.length - 1] = statements[statements.length - 1].replace("}", "");
			branketIndex = getBracketbeginEnd(statements);
			if(branketIndex.isEmpty())
				return childList;
		}
		//建立当前树节点的子树
		List<String> block = new ArrayList<>();
		List<Integer> blockLineFrom = new ArrayList<>();
		List<Integer> blockLineTo = new ArrayList<>();
		
		int beginIndex = 0, endIndex = 0, endIndexOld = 0;
		//当endIndex == BeginIndex时，只有一个括号，表示当前结构不足以产生新的子树
		while(branketIndex.size() >= 2) {
			beginIndex = branketIndex.poll();
			endIndex = branketIndex.poll();
			String contextHead = "";
			if(beginIndex - endIndexOld > 1 || endIndexOld == 0 && beginIndex == 1 && statements[0].trim().length() > 0) {
				String blockChild = "";
				for(int i = endIndexOld; i < beginIndex; i++) 
					blockChild += (statements[i] + "\n");
				if(blockChild.length() > 0) {
					//插入对应的各种坐标
					blockLineFrom.add(fromLine + endIndexOld);
					blockLineTo.add(fromLine + beginIndex - 1);
					block.add(blockChild);
				}
			}
			if(endIndex - beginIndex > 1) {
				String blockChild = "";
				for(int i = beginIndex; i <= endIndex; i++) 
					blockChild += (statements[i] + "\n");
				if(blockChild.length() > 0) {
					blockChild = contextHead + blockChild;
					block.add(blockChild);
					blockLineFrom.add(fromLine + beginIndex);
					blockLineTo.add(fromLine + endIndex);
				}
			}
			//更新当前解析过的半括号位置
			endIndexOld = endIndex;
		}
		//将剩余的部分转存到blocks中
		if(endIndex != beginIndex && endIndex != statements.length - 1) {
			String blockChild = "";
			for(int i = endIndex + 1; i < statements.length; i++) 
				blockChild += (statements[i] + "\n");
			if(blockChild.length() > 0) {
				block.add(blockChild);
				blockLineFrom.add(fromLine + endIndex + 1);
				blockLineTo.add(fromLine + (statements.length > 1 ? statements.length - 1 : 0));
			}
		}
		//将所有的信息转换为TreeNode结构体
		Iterator<String> iterator = block.iterator();
		// block, blockLineFrom and blockLineTo are filled in step, so index i pairs each text with
		// its range; every child is one level deeper than root.
		for(int i = 0; iterator.hasNext(); i++) {
			String sentense = iterator.next();
			TreeNode treeNode = new TreeNode(sentense, false, true, blockLineFrom.get(i), blockLineTo.get(i), root.getDeep() + 1);
			childList.add(treeNode);
		}
		return childList;
	}
	
	/**
	 * 获取当前内容中的括号的位置信息
	 * @param statements 当前内容的数组类型
	 * @return
	 */
	private static Queue<Integer> getBracketbeginEnd(String statements[]) {
		Queue<Integer> branketIndex = new LinkedList<>();
		Stack<Character> stack = new Stack<>();
		if(statements.length <= 0) return branketIndex;
		char leftBranket = '{', rightBranket = '}';
		for (int i = 0; i < statements.length; i++) {
			String statementOne = statements[i];
			List<Character> bracketList =  getBracket(statementOne);
			for(Character oneBranket : bracketList) {
				if(oneBranket.equals(leftBranket)) {
					stack.add(leftBranket);
					if(stack.size() == 1) branketIndex.add(i);
				}
				if(oneBranket.equals(rightBranket) && stack.size() != 0) {
					stack.pop();
					if(stack.size() == 0) {
						branketIndex.add(i);
					}
				}
			}
		}
		return branketIndex;
	}

	/**
	 * 获取一个句子中所有的花括号
	 * @param statementOne 一个句子
	 * @return List集合按出现顺序保存着当前句子中的花括号
	 */
	private static List<Character> getBracket(String statementOne) {
		char leftBranket = '{', rightBranket = '}';
		List<Character> bracketList = new ArrayList<Character>();
		// Keeps only brace characters in the order they appear, so "}else{" gives '}', '{'.
		for (int j = 0; j < statementOne.length(); j++) {
			char oneChar = statementOne.charAt(j);
			if(oneChar == leftBranket || oneChar == rightBranket) {
				bracketList.add(oneChar);
			}
		}
		return bracketList;
	}
	
	/**
	 * Counts case-insensitive occurrences of s in str, overlapping ones included, because each
	 * match drops the text only up to one character past its start: countString("aaa", "aa") is 2.
	 */
	public static int countString(String str, String s) {
        int count = 0;
        while (str.toLowerCase().indexOf(s.toLowerCase()) != -1) {
            str = str.substring(str.toLowerCase().indexOf(s.toLowerCase()) + 1, str.length());
            count++;
        }
        return count;
    }
	
	
	
	
	/*--------------------------------使用javaparser api 根据AST树进行切分--------------------------------------------*/
	
	
	/**
	 * 深度优先遍历解析整个语法树获得子树
	 * @param root
	 */
	public static void getChildBlock(TreeNode root, int offset) {
		// The same offset serves every depth because setRange is applied only to direct children,
		// so nodes below them still carry parsed line numbers when reached.
		List<TreeNode> childBlock = new ArrayList<TreeNode>();
		getChildTreeBlock(root, childBlock, offset);
		// The size includes null placeholders, so a WhileStmt (condition expression plus body)
		// splits into its body, while a block of plain statements only yields one synthetic block
		// and stays a leaf.
		if(childBlock.size() > 1) {
			for(TreeNode treeNode : childBlock) {
				//去除被过滤掉的非语句节点留下的空位
				if(treeNode != null)
					root.addChild(treeNode);
			}
			root.setLeaf(false);
			if(root.getChild() != null) {
				for(TreeNode treeNodeTmp : root.getChild()) {
					getChildBlock(treeNodeTmp, offset);
				}
			}
		}
	}
	

	/**
	 * 通过AST语法树，进行子树切分
	 * @param root
	 * @param childList
	 * @param offset 此偏移量用于修正ast行号错位问题
	 */
	private static void getChildTreeBlock(TreeNode root, List<TreeNode> childList, int offset) {
		List<Node> childBlock = new ArrayList<Node>();
		// Gathers consecutive plain statements until a structural statement or the end of the
		// children closes the run.
		NodeList<Statement> OneBlock = new NodeList<>();
		List<Node> childNode = root.getASTObj().getChildNodes();
		for(int i = 0; i < childNode.size(); i++) {	
			Node blockStmt = childNode.get(i);
			//防止表达式当做statement使用
			if(blockStmt instanceof MemberValuePair || blockStmt instanceof Modifier || blockStmt instanceof ModuleDeclaration || blockStmt instanceof ModuleDirective || blockStmt instanceof Name || blockStmt instanceof PackageDeclaration || blockStmt instanceof Parameter || blockStmt instanceof ReceiverParameter || blockStmt instanceof SimpleName || blockStmt instanceof Type || blockStmt instanceof Comment || blockStmt instanceof ImportDeclaration || blockStmt instanceof UnaryExpr || blockStmt instanceof Expression || blockStmt instanceof ArrayCreationLevel) {
				childBlock.add(null);
				continue;
			}
			// Block, loop, if, switch, try, catch, throw, continue and declaration nodes each
			// become their own child; a pending run of plain statements is first closed into a
			// synthetic BlockStmt so source order is kept.
			if(blockStmt instanceof BlockStmt || blockStmt instanceof ContinueStmt || blockStmt instanceof DoStmt || blockStmt instanceof ForEachStmt || blockStmt instanceof ForStmt || blockStmt instanceof IfStmt || blockStmt instanceof LocalClassDeclarationStmt || blockStmt instanceof LocalRecordDeclarationStmt || blockStmt instanceof SwitchStmt || blockStmt instanceof ThrowStmt || blockStmt instanceof TryStmt || blockStmt instanceof CatchClause || blockStmt instanceof SwitchEntry || blockStmt instanceof BodyDeclaration || blockStmt instanceof WhileStmt) {
				if(!OneBlock.isEmpty()) {
					//转换为BlockStmt结构
					BlockStmt producedBlockStmt = new BlockStmt(OneBlock);
					// The synthetic block spans the first statement's begin line to the last one's
					// end line, shifted by offset, with columns set to 0.
					Position begin = new Position(OneBlock.get(0).getRange().get().begin.line + offset, 0);
					Position end = new Position(OneBlock.get(OneBlock.size() - 1).getRange().get().end.line + offset, 0);
					producedBlockStmt.setRange(new Range(begin, end));
					//将block进行储存
					childBlock.add(producedBlockStmt);
					OneBlock = new NodeList<>();
				}
				
				Position begin = new Position(blockStmt.getRange().get().begin.line + offset, 0);
				Position end = new Position(blockStmt.getRange().get().end.line + offset, 0);
				// setRange changes the node inside the parsed tree itself, so later reads of this
				// node's range already include offset.
				blockStmt.setRange(new Range(begin, end));
				
				childBlock.add(blockStmt);
				continue;
			}
			//如果不是上述的任何一个结构则就将这些结构临时插入到一个block中
			OneBlock.add((Statement)blockStmt.clone());
		}
		
		
		// Closes the run left after the last structural node.
		if(!OneBlock.isEmpty()) {
			//转换为BlockStmt结构
			BlockStmt producedBlockStmt = new BlockStmt(OneBlock);
			Position begin = new Position(OneBlock.get(0).getRange().get().begin.line + offset, 0);
			Position end = new Position(OneBlock.get(OneBlock.size() - 1).getRange().get().end.line + offset, 0);
			producedBlockStmt.setRange(new Range(begin, end));
			//将block进行储存
			childBlock.add(producedBlockStmt);
			OneBlock = new NodeList<>();
		}
		
		// Each non-null entry becomes a child one level deeper, with its line range read back from
		// the shifted Range; null entries pass through as null.
		for(Node statements : childBlock) {
			TreeNode childNodeTmp = null;
			if(statements != null)
				childNodeTmp = new TreeNode(statements, false, true, statements.getRange().get().begin.line, statements.getRange().get().end.line, root.getDeep() + 1);
			childList.add(childNodeTmp);
		}
	}

}
