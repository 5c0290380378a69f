/*
 * Runs the Python script at MainGo.filePathTokenizerVec, echoes its standard output line by line
 * and then waits for it to exit.
 */
package chang.predict.log.tokenizerAndPac;

import chang.predict.log.MainProcess.MainGo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 语义向量化：调用Python脚本对块的语义信息分词并降维
 */
public class TokenizerVec {
	public static void main(String[] args) {
		try {
			// The error stream is discarded, so the child cannot stall on a full error pipe while
			// only standard output is read.
			Process proc = new ProcessBuilder("python", MainGo.filePathTokenizerVec).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
			}
			in.close();
			// Output has already reached its end, so this waits only for the exit.
			proc.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
