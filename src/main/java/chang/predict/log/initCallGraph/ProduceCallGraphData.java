/*
 * Builds call_graph_data by running four SQL statements in order. The first creates
 * call_graph_data_tmp, mapping each methodinvocationinview row to caller and callee data_model_1
 * seqs through data_model_and_call_graph_seq, and the second indexes it. The third joins it with
 * data_model_2 to pair the caller block enclosing the call line with every top-level block of the
 * callee. The fourth drops the temporary table.
 */
package chang.predict.log.initCallGraph;

import chang.predict.log.db.DataBaseModel;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 生成调用图中的数据
 *
 */
public class ProduceCallGraphData extends DataBaseModel{
	
	/**
	 * Order matters: the index and the insert need the temporary table, so the drop must come
	 * last, and a leftover table from a stopped run makes the first statement fail.
	 */
	static String[] sql={""
			+ "create table call_graph_data_tmp "
			+ "\r\n\t\t SELECT                                      "
			+ "\r\n\t\t \tb.data_model_seq callMethodSeq,          "
			+ "\r\n\t\t \tc.data_model_seq calledMethodSeq,        "
			+ "\r\n\t\t \ta.callLine                               "
			+ "\r\n\t\t FROM                                        "
			+ "\r\n\t\t \tmethodinvocationinview a,                "
			+ "\r\n\t\t \tdata_model_and_call_graph_seq b,         "
			+ "\r\n\t\t \tdata_model_and_call_graph_seq c          "
			+ "\r\n\t\t WHERE                                       "
			+ "\r\n\t\t \ta.callMethodID = b.method_info_seq       "
			+ "\r\n\t\t \tAND a.calledMethodID = c.method_info_seq"
			+ "", 
			  "CREATE index  call_graph_data_tmp_1 ON call_graph_data_tmp (callMethodSeq,calledMethodSeq,callLine)"
			, ""
			+ "insert into  call_graph_data                 "
			+ "\r\n\t\t SELECT                                      "
			+ "\r\n\t\t \taa.callMethodSeq,                        "
			+ "\r\n\t\t \tbb.seq callBlockSeq,                     "
			+ "\r\n\t\t \taa.calledMethodSeq,                      "
			+ "\r\n\t\t \tcc.seq calledBlockSeq,                   "
			+ "\r\n\t\t \taa.callLine,                             "
			+ "\r\n\t\t \tbb.fromLine,                             "
			+ "\r\n\t\t \tbb.toLine                                "
			+ "\r\n\t\t FROM                                        "
			+ "\r\n\t\t \tcall_graph_data_tmp aa,  "
			+ "\r\n\t\t \tdata_model_2 bb,                         "
			+ "\r\n\t\t \tdata_model_2 cc                          "
			+ "\r\n\t\t WHERE                                       "
			+ "\r\n\t\t \taa.callMethodSeq = bb.methodSeq          "
			+ "\r\n\t\t \tAND aa.calledMethodSeq = cc.methodSeq    "
			+ "\r\n\t\t \tAND aa.callLine >= bb.fromLine           "
			+ "\r\n\t\t \tAND aa.callLine <= bb.toLine             "
			+ "\r\n\t\t \tAND cc.parentId =0"
			, "drop table call_graph_data_tmp"
			};
	
	public static void main(String[] args) {
		// An exception from any statement ends main, so later statements do not run.
		for (String string : sql) {
			mainOne(string);
		}
	}

	/**
	 * Each statement gets a fresh session from init and its own commit, so earlier statements stay
	 * applied if a later one fails.
	 */
	public static void mainOne(String string) {
		Session session= init();
		Transaction transaction=session.beginTransaction();
		session.createSQLQuery(string).executeUpdate();
		transaction.commit();
	}
	

}
