/*
 * Computes two feature vectors for each stored code block and writes them back through Hibernate.
 * fillVec loads every data_model_2 row whose context is not blank and counts Java keywords and
 * logging words in the raw changed text to get the structural vector. It then strips parameters,
 * variables and bracketed groups line by line, and builds a word-frequency string from what
 * remains as the semantic vector. Work is committed in batches inside one session opened by init
 * and closed by destory.
 */
package chang.predict.log.vectorBlock;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.DataModel2;
import chang.predict.log.parserMethodToBlock.ConvertBlockToTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

import pcaTest.PorterCheck;

public class ProcessVectorMessage extends DataBaseModel {
	/**
	 * Each entry is a regular expression handed to replaceAll, which is why braces, brackets,
	 * parentheses and the dot are escaped; plain words are matched wherever they appear in the
	 * text.
	 */
	static String[] stopWords = { ",", "\\{", "\\}", "\"", ";", "\n", "\\(", "\\[", "\\]", "\\)", "\n", "\r", "\r\n",
			"=", "\\.", ":", "the", "and", "method" };// 去除停用词,注意replaceAll的原理

	/**
	 * Position in this array fixes the slot in the structural vector, so reordering or inserting
	 * entries changes the meaning of vectors already stored.
	 */
	static String[] wordArray = { "package", "private", "protected", "public", "this", "super", "byte", "short", "int",
			"long", "boolean", "char", "float", "double", "abstract", "assert", "break", "case", "catch", "class",
			"continue", "default", "do", "else", "enum", "extends", "final", "finally", "for", "if", "implements",
			"import", "instanceof", "interface", "native", "new", "return", "strictfp", "static", "switch",
			"synchronized", "throw", "throws", "transient", "try", "void", "volatile", "while", "goto", "const", "log",
			"trace", "debug", "info", "warn", "error" };

	/**
	 * Lookbehind and lookahead pairs split at zero width, keeping each delimiter as its own token,
	 * e.g. a=b( gives a, =, b, (.
	 */
	static String splitAroundAssignSpaceParen = "(?<==)|(?==)|(?<= )|(?= )|(?<=\\()|(?=\\()|(?<=\\))|(?=\\))";
	static String splitAroundDotComma = "(?<=\\.)|(?=\\.)|(?<=,)|(?=,)";
	static String splitAroundSemicolon = "(?<=;)|(?=;)";

	public static void main(String[] args) {
		fillVec(args);
	}

	/**
	 * Counts stemmed tokens and prints the map without braces, turning word=count into word,count;
	 * e.g. tokens a, a, b give "a,2, b,1" in HashMap order. Null or empty input yields "[]".
	 */
	public static String getSemiVec(String contextChanged) {
		String vectorSemantic = "[]";
		if (contextChanged != null && contextChanged.length() != 0) {
			List<String> stemmingResult = filterStopWordAndStemming(contextChanged);
			Map<String, Integer> sumWords = new HashMap<>();
			for (String word : stemmingResult) {
				if (sumWords.containsKey(word)) {
					sumWords.put(word, sumWords.get(word) + 1);
				} else {
					sumWords.put(word, 1);
				}
			}
			vectorSemantic = sumWords.toString().replaceAll("=", ",").replaceAll("\\{", "").replaceAll("\\}", "");
		}
		return vectorSemantic;
	}

	public static List<String> filterStopWordAndStemming(String contextChanged) {

		for (String stopWord : stopWords) {
			// Stop words become spaces instead of being deleted, so the words on either side stay
			// separate for the split.
			contextChanged = contextChanged.replaceAll(stopWord, " ");
		}
		String[] words = contextChanged.split(" ");
		return PorterCheck.stemming(words);
	}

	public static void fillVec(String[] args) {
		// Rows between commits; processNum is checked before it is incremented, so the first
		// commit happens after 100001 saves.
		int processGroupNum = 100000;
		Session session = init();
		Transaction transaction = session.beginTransaction();
		@SuppressWarnings({ "unchecked", "unused" })
		List<Integer> record = session.createSQLQuery(
				"SELECT seq from data_model_2 where context is not NULL  and length(replace (context,' ',''))>1  ")
				.list();

		int processNum = 0;
		for (Integer i : record) {

			DataModel2 dataModel2 = session.load(DataModel2.class, i);

			String contextChanged = dataModel2.getContextChanged();

			// vectorStruct
			int[] structVector = getStructVec(contextChanged);

			String[] sentence = contextChanged.split("\n");
			String[] sentenceProcessed = new String[sentence.length];

			for (int j = 0; j < sentenceProcessed.length; j++) {
				// 尝试去除代码中的参数
				sentenceProcessed[j] = clearParameterAndVariable(sentence[j]);
				// 尝试去除代码中的括号
				try {
					// Unbalanced parentheses drive clearBracket past the end of the string; the
					// exception is swallowed and the sentence keeps its parameter-cleared form.
					sentenceProcessed[j] = clearBracket(sentenceProcessed[j]);
				} catch (Exception e) {
				}
			}
			String contextChangedClear = "";
			for (String string : sentenceProcessed) {
				contextChangedClear += string + "\n";
			}
			contextChanged = contextChangedClear;

			// vectorSemantic
			String vectorSemantic = getSemiVec(contextChanged);

			// fill in
			dataModel2.setVectorStruct(Arrays.toString(structVector));
			dataModel2.setVectorSemantic(vectorSemantic);

			session.saveOrUpdate(dataModel2);

			// 处理一段时间后，暂停一下，保证不出现问题
			if (processNum % processGroupNum == 0 && processNum != 0) {
				transaction.commit();
				// Clearing detaches the committed entities so the session does not hold every
				// loaded row in memory.
				session.clear();
				transaction = session.beginTransaction();
			}
			processNum++;

		}

		transaction.commit();
		System.out.println("处理完成 " + record.size() + "条");
		destory(session);
	}

	/**
	 * Scans from the first '(' with a depth counter, removes the whole balanced group, then starts
	 * again from the next '('; e.g. a(b(c))d becomes ad. replace removes every copy of that group
	 * in the line, not just the first.
	 */
	private static String clearBracket(String context) {
		int head = context.indexOf('(');
		if (head == -1) {
			return context;// 未找到左括号直接返回
		}
		// 找到括号,进一步判断右括号情况
		int next = head + 1;
		int count = 1;
		while (true) {
			if (context.charAt(next) == '(') {
				count++;// count为括号计数器
			} else if (context.charAt(next) == ')') {
				count--;
			}
			next++;// next指针后移
			// 所有括号闭合,进行一次替换
			if (count == 0) {
				String temp = context.substring(head, next);// next指针指向了右括号的下一个位置
				context = context.replace(temp, "");
				// 替换后,重新赋值三个指针,进行新一轮操作
				head = context.indexOf('(');
				next = head + 1;
				count = 1;
			}
			// 已经没有左括号,退出循环
			if (head == -1) {
				break;
			}
		}
		return context;
	}

	/**
	 * Drops tokens that look like names or arguments: one followed by =, ., , or ), one preceded
	 * by (, and one between = or a space and ;. E.g. foo(a, b); keeps foo ( , space ) ; and
	 * clearBracket later removes the leftover group. Kept tokens are rejoined with single spaces.
	 */
	private static String clearParameterAndVariable(String sentence) {
		String[] sentenceArray = sentence.split(splitAroundAssignSpaceParen + "|" + splitAroundDotComma + "|" + splitAroundSemicolon);

		// 用于存放筛选后的语句
		ArrayList<String> sentenceSifter = new ArrayList<String>();
		String returnMessage = "";
		// 处理切词结果,删去不需要的参数和变量名称
		for (int i = 0; i < sentenceArray.length; i++) {
			boolean canSither = true;
			String part = sentenceArray[i];
			String partBefore = "";
			String partAfter = "";
			if (i > 0) {
				partBefore = sentenceArray[i - 1];
			}
			if (i + 1 < sentenceArray.length)
				partAfter = sentenceArray[i + 1];
			if (partAfter.equals("="))
				canSither = false;
			if (partAfter.equals(";") && partBefore.equals("="))
				canSither = false;
			if (partAfter.equals("."))
				canSither = false;
			if (partBefore.equals("("))
				canSither = false;
			if (partAfter.equals(","))
				canSither = false;
			if (partAfter.equals(")"))
				canSither = false;
			if (partAfter.equals(";") && partBefore.equals(" "))
				canSither = false;
			if (canSither)
				sentenceSifter.add(part);

		}

		for (String one : sentenceSifter) {
			returnMessage += one + " ";
		}
		return returnMessage;
	}

	/**
	 * Slot j holds the count of wordArray[j] in the block as returned by
	 * ConvertBlockToTree.countString.
	 */
	private static int[] getStructVec(String block) {
		int[] structVector = new int[wordArray.length];
		for (int j = 0; j < wordArray.length; j++) {
			String searchWord = wordArray[j];
			int countNum = ConvertBlockToTree.countString(block, searchWord);
			structVector[j] = countNum;
		}
		return structVector;
	}
}
