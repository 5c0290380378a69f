/*
 * Fills data_model_and_call_graph_seq with pairs of data_model_1 seq and methodinfo ID whose
 * project, class, method name and parameters all match, in one INSERT ... SELECT committed as a
 * single transaction.
 */
package chang.predict.log.initCallGraph;

import chang.predict.log.db.DataBaseModel;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 得到两个表的一一对应关系
 *
 */
public class ProductDatamodel1AndMethodinfoRelationship extends DataBaseModel {
	public static void main(String[] args) {
		Session session=init();
		String sql = "insert into data_model_and_call_graph_seq (data_model_seq,method_info_seq) "
				+ "select a.seq,b.ID from "
				+ "data_model_1 a,methodinfo b "
				+ "where a.projectName=b.projectName "
				+ "and a.className=b.className "
				+ "and a.methodName=b.methodName "
				+ "and a.methodParameter=b.methodParameters";
		Transaction transaction=session.beginTransaction();
		int updateResult = session.createSQLQuery(sql).executeUpdate();
		transaction.commit();
		// A count of zero, which also occurs when no rows match, prints the failure message.
		if(updateResult<=0){
			System.out.println("更新data_model_and_call_graph_seq失败");
		}
		
	}
}
