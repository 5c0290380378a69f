/*
 * Builds copies of a Java source tree in which log-like call statements are either removed or
 * repeated. Files under a source root are listed recursively. Each path containing ".java" is
 * parsed with the Eclipse JDT parser, walked by RemoveNodeFromAST or AddNodeFromAST, and written
 * from the modified tree under the target root; every other file is copied unchanged. The static
 * processType picks the mode: 0 makes one copy per multiplier in logNums with each log statement
 * repeated, and 1 makes one copy that keeps the log statements and one that removes them. A
 * statement counts as logging when it is a bare method call whose name contains trace, debug,
 * warn, error, warning or info.
 */
package chang.predict.log.addOrRemoveLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Statement;

/**
 * 删除(添加)日志
 * 按项目重新
 * 生成项目副本，项目为java项目
 * 将副本中所有日志语句删除(添加)
 *
 */
public class AddOrRemoveLogSentence {
	/**
	 * Only 0 and 1 are handled; any other value just prints a message. This is separate from
	 * generateJavaProject's processType parameter, where 2 means adding and 1 means clearing.
	 */
	static int processType = 0;//操作类型 0:添加日志语句到副本项目,1:根据原项目，生成两个副本项目，一个是含有日志副本项目一个是无日志语句副本项目(可用于开源项目实验)
	public static void main(String[] args) throws FileNotFoundException, IOException {

		//在原项目中执行此代码，生成副本项目
		/**
		 * 项目的日志处理：原项目->副本项目
		 * 主要是为了生成项目，把复制到副本中的项目进行删除日志语句的操作
		 */
		//添加日志
		if(processType == 0) {
			String projectName = "\\jmeter-maven-plugin-main";//项目名称
			String path = "D:\\GitHub-download-package\\log-analyse-have-logs"+projectName;//原始项目路径
			String pathTo = "D:\\GitHub-download-package\\log-analyse-have-add-logs";//副本项目总路径
			// An empty select keeps every file, so resources and build files are copied along with
			// the sources.
			List<String> goalPathList = getFilePathListFromDictionary(new File(path), "");//java项目文件路径拿出

			// Each value gets its own output folder. With 12, every matched log call appears 12
			// times in that copy: the original plus 11 clones.
			Integer[] logNums = {12, 25, 38, 50, 63};
			addLogs(projectName, path, pathTo, goalPathList, logNums);
		}
        else if(processType == 1) {
			String path = "D:\\GitHub-download-package\\log-analyse";//原始项目路径
			String pathTo1 = "D:\\GitHub-download-package\\log-analyse-have-logs";//副本项目路径
			String pathTo2 = "D:\\GitHub-download-package\\log-analyse-not-have-logs";//副本项目路径

			List<String> goalPathList = getFilePathListFromDictionary(new File(path), "");//java项目文件路径拿出
			clearLogs(path, pathTo1, pathTo2, goalPathList);
		}else {
			System.out.println("无此处理模块");
		}

	}

	/**
	 * 添加日志语句到副本项目,处理副本路径为添加日志副本项目
	 * @param projectName
	 * @param path
	 * @param pathTo
	 * @param goalPathList
	 * @param logNums
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void addLogs(String projectName, String path, String pathTo, List<String> goalPathList,
			Integer[] logNums) throws FileNotFoundException, IOException {
		for(Integer i:logNums) {
			generateJavaProject(2,i, path, pathTo+"\\"+i+"\\"+projectName, goalPathList,true);
			System.out.println("生成完成"+i);
		}
	}

	/**
	 * 清除日志语句到副本项目,处理副本路径为两个，一个是含有日志的副本项目一个是无日志的副本项目
	 * @param path
	 * @param pathTo1
	 * @param pathTo2
	 * @param goalPathList
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void clearLogs(String path, String pathTo1, String pathTo2, List<String> goalPathList)
			throws FileNotFoundException, IOException {
		boolean filterLog = true;
		boolean notFiltLog = false;
		// Both copies pass through the same parse and regeneration. With execute false the visitor
		// removes nothing, so the two copies differ only in their log lines.
		generateJavaProject(1,0, path, pathTo1, goalPathList,notFiltLog);//含有日志副本项目生成
		generateJavaProject(1,0, path, pathTo2, goalPathList,filterLog);//无日志副本项目生成
	}
	/**
	 * 生成java项目
	 * @param processType 操作类型 二 添加日志 一 清除日志
	 * @param multiple 操作类型 二 add的日志倍数
	 * @param path 根据路径处理后生成新项目
	 * @param pathTo1
	 * @param goalPathList
	 * @param addLogMethod 日志处理方法：true:指过滤日志语句 false:指不过滤日志语句
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void generateJavaProject(int processType, int multiple,String path, String pathTo1, List<String> goalPathList,boolean addLogMethod) throws FileNotFoundException, IOException {
		for(String filePath:goalPathList) {
			// Any path containing ".java" after its first character is parsed as source;
			// everything else is copied byte for byte.
			if(filePath.indexOf(".java")>0) {
				//是java文件
				ASTParser parser = ASTParser.newParser(AST.JLS14);
		        parser.setKind(ASTParser.K_COMPILATION_UNIT);
		        parser.setSource(getFileContent(filePath).toCharArray());
		        parser.setResolveBindings(true);
		        parser.setBindingsRecovery(true);
		        // These options make the parser read the files as Java 8 source.
		        Map options = JavaCore.getOptions();
		        options.put(JavaCore.COMPILER_COMPLIANCE, JavaCore.VERSION_1_8);
		        options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, JavaCore.VERSION_1_8);
		        options.put(JavaCore.COMPILER_SOURCE, JavaCore.VERSION_1_8);
		        parser.setCompilerOptions(options);

		        CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		        if(processType == 1) {
		        	RemoveNodeFromAST removeNodeFromAST = new RemoveNodeFromAST(addLogMethod);
		        	unit.accept(removeNodeFromAST);
		        }else if(processType == 2){
		        	// Adding always runs with execute true, and multiple is the total count each
		        	// log statement ends up with.
		        	AddNodeFromAST addNodeFromAST = new AddNodeFromAST(true,multiple);
		        	unit.accept(addNodeFromAST);
		        }else {
		        	System.out.println("参数错误");
		        	// An unknown type ends the whole walk at the first Java file and leaves
		        	// already copied files in place.
		        	return;
		        }
		        // The file is written from the modified tree via unit.toString(), so its layout is
		        // regenerated rather than kept from the original text.
		        saveNewFile(path, pathTo1, filePath, unit);
			}else {
				// The target path replaces every occurrence of the source root string in the
				// absolute path with the target root.
				copyFile(new File(filePath),new File(filePath.replace(path, pathTo1)));
			}

		}
	}

	/**
	 * 获取文件string
	 * @param filePath
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static String getFileContent(String filePath) throws FileNotFoundException, IOException {
		// Every line gets a leading "\n", so content starts with a newline and line endings are
		// normalized. Reading uses UTF-8, as saveFile writes.
		String content = "";
		FileInputStream fis = new FileInputStream(filePath);
		InputStreamReader isr = new InputStreamReader(fis, "utf-8");//用来读取文件
		BufferedReader br = new BufferedReader(isr);//从流中读取文件到
		String str = "";//每一行的内容
		while((str = br.readLine())!=null){
			content += "\n"+str;
		}
		br.close();
		return content;
	}

	/**
	 * 复制代码
	 * @param source
	 * @param target
	 * @throws IOException
	 */
	private static void copyFile(File source, File target) throws IOException {

	     File parentFile = target.getParentFile();
	     if (parentFile != null && !parentFile.exists()) {
	         parentFile.mkdirs();
	     }

	     // Files.copy without a replace option throws FileAlreadyExistsException on an existing
	     // target, so reruns into the same folder need this delete.
	     if (target.exists()) {
	         target.delete();
	     }

	     Files.copy(source.toPath(), target.toPath());
	}

	private static void saveNewFile(String path, String pathTo, String filePath, CompilationUnit unit)
			throws FileNotFoundException, IOException {
		String newFilePath = filePath.replace(path, pathTo);
		File file = new File(newFilePath);
		File parentFile = file.getParentFile();
		// Parent folders are created on demand because a source file may sit deeper than any
		// folder made so far.
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		saveFile(unit.toString(), newFilePath);
	}

	/**
	 * 保存文件
	 * @param newSource
	 * @param path
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void saveFile(String newSource,String path) throws FileNotFoundException, IOException{
		  //处理写入修改后代码
		  File tempFile=new File(path);
		  // FileOutputStream truncates an existing file, so reruns overwrite earlier output.
		  FileOutputStream fos = new FileOutputStream(tempFile);
		  OutputStreamWriter oStreamWriter=new OutputStreamWriter(fos, "utf-8");
		  oStreamWriter.write(newSource);
		  oStreamWriter.close();
	  }

	/**
	 * 获取java文件路径
	 * @param file
	 * @param select
	 * @return
	 */
	public static List<String> getFilePathListFromDictionary(File file, String select){
	    List<String> goalPathList= new ArrayList<String>();// 获取源文件和目标文件
	    // listFiles returns null unless file is a readable directory, which is then skipped.
	    File[] fs = file.listFiles();// 获取目录下所有文件
	    if (fs == null) return goalPathList;
	    for (File f : fs)
	    {
	        if (f.isDirectory())// 当前是文件夹
	        {
	            // Subfolder results are flattened into one list of absolute paths, in listFiles
	            // order.
	            goalPathList.addAll(getFilePathListFromDictionary(f,select));// 递归处理文件夹
	        }

	        if (f.isFile())// 如果是一个文件
	        {
	            String fileName = f.getName();// 获取文件名字
	            // The text after the last dot is compared with select. A name without a dot yields
	            // the whole name: Makefile gives Makefile, while Foo.java gives java.
	            String name = fileName.substring(fileName.lastIndexOf(".") + 1);
	            if ((select.equals(name) || select.length() == 0) )
	            {
	                goalPathList.add(f.getAbsolutePath());
	            }
	        }
	    }
	    return goalPathList;
	}
	/**
	 * 添加日志语句类
	 *
	 */
	static class AddNodeFromAST extends ASTVisitor{
		/**
		 * execute gates only the insertion; matching runs either way.
		 */
		boolean execute = false;
		/**
		 * The total occurrences per log statement; values below 2 add nothing.
		 */
		int multiple;
		public AddNodeFromAST(boolean execute, int multiple) {
			this.execute = execute;
			this.multiple = multiple;
		}

		public ASTNode copyBlock(final Block node, Statement sentenceOne) {
			// A node can have only one parent, so each insertion needs a fresh deep copy owned by
			// this AST; reinserting the original statement would be rejected.
			return ASTNode.copySubtree(node.getAST(), sentenceOne);
		}

		@Override
		public boolean visit(Block node) {
			// statements() is the block's live child list, so the insertions below change the tree
			// itself.
			List<Statement> childStatements = node.statements();
			// 按行号升序遍历，插入偏移量才正确
			Map<Integer,Statement> logStatements = new TreeMap<>();
			for(int i = 0;i<childStatements.size();i++) {
				Statement statement = childStatements.get(i);
	            // Only calls standing alone as statements qualify; a log call inside an
	            // assignment, return or condition is left alone.
	            if (statement instanceof ExpressionStatement){
	                ExpressionStatement expressionStatement = (ExpressionStatement) statement;
	                if(expressionStatement.getExpression() instanceof MethodInvocation) {
	                    MethodInvocation statementOne = (MethodInvocation) expressionStatement.getExpression();
	                    // Names are tested as case-sensitive substrings, so errorCount() matches
	                    // while getInfo() does not.
	                    if(statementOne.getName().toString().indexOf("trace")>=0||
	                    		statementOne.getName().toString().indexOf("debug")>=0||
	                    		statementOne.getName().toString().indexOf("warn")>=0||
	                    		statementOne.getName().toString().indexOf("error")>=0||
	                    		statementOne.getName().toString().indexOf("warning")>=0||
	                    		statementOne.getName().toString().indexOf("info")>=0) {
	                    	logStatements.put(i, statement);
	                    }
	                }
	            }
			}


			if(execute) {
				// insertLines shifts each recorded index by the clones already added above it.
				// With multiple 3 and logs at 1 and 4, two clones go in at 1 and 2, which moves
				// the first log to 3. The second log is then at 6, and its clones go in at 6 and
				// 7, ahead of it at 8.
				int insertLines = 0;
				for(Integer line:logStatements.keySet()) {
					for(int i=1;i<multiple;i++) {
						childStatements.add(line+insertLines,(Statement) copyBlock(node, logStatements.get(line)));
						insertLines++;
					}
				}
			}

			// Returning true lets the walk descend into nested blocks, each handled by its own
			// visit call.
			return super.visit(node);
		}
	}
	/**
	 * 删除日志语句类
	 *
	 */
	static class RemoveNodeFromAST extends ASTVisitor{
		boolean execute = false;

		public RemoveNodeFromAST(boolean execute) {
			this.execute = execute;
		}

		@Override
		public boolean visit(Block node) {
			List<Statement> childStatements = node.statements();
			// Matches are gathered first and removed afterwards, because removing from
			// childStatements inside the for-each would break the iteration.
			List<Statement> logStatement = new ArrayList<>();
			for(Statement statement:childStatements) {
	            if (statement instanceof ExpressionStatement){
	                ExpressionStatement expressionStatement = (ExpressionStatement) statement;
	                if(expressionStatement.getExpression() instanceof MethodInvocation) {
	                    MethodInvocation statementOne = (MethodInvocation) expressionStatement.getExpression();
	                    if(statementOne.getName().toString().indexOf("trace")>=0||
	                    		statementOne.getName().toString().indexOf("debug")>=0||
	                    		statementOne.getName().toString().indexOf("warn")>=0||
	                    		statementOne.getName().toString().indexOf("error")>=0||
	                    		statementOne.getName().toString().indexOf("warning")>=0||
	                    		statementOne.getName().toString().indexOf("info")>=0) {
	                    	logStatement.add(statement);
	                    }
	                }
	            }
			}


			if(execute) {
				for(Statement logStatementOne:logStatement) {
					// remove(Object) drops the node from the live list, detaching it from the
					// tree. With execute false nothing is removed, which produces the copy that
					// keeps its logs.
					childStatements.remove(logStatementOne);
				}
			}

			return super.visit(node);
		}
	}
}
