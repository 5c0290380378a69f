package pcaTest;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.stemmer.PorterStemmer;

/**
 * 分词并提取词干：名称在非字母处与驼峰处切分，小写后由Porter词干提取器处理
 */
public class PorterCheck {
	/**
	 * Splits at every non-letter run and at camel-case humps, e.g. "org.apache.log4j.Logger" gives
	 * org, apache, log, j, logger and "MethodCallExpr" gives method, call, expr.
	 */
	static String splitWords = "[^A-Za-z]+|(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])";

	public static List<String> stemming(List<String> words) {
		return stemming(words.toArray(new String[0]));
	}

	/**
	 * An empty piece gives no word.
	 */
	public static List<String> stemming(String[] words) {
		PorterStemmer stemmer = new PorterStemmer();
		List<String> result = new ArrayList<>();
		for (String word : words) {
			for (String part : word.split(splitWords)) {
				if (part.length() > 0) {
					result.add(stemmer.stem(part.toLowerCase()));
				}
			}
		}
		return result;
	}
}
