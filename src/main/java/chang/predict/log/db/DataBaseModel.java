package chang.predict.log.db;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Subclasses share the static sessionFactory. The constructor calls init() only for its side
 * effects and discards the returned session.
 */
public class DataBaseModel {
	public static SessionFactory sessionFactory = null;

	public static Session init() {
		return null;
	}

	public DataBaseModel() {
		init();
	}

	public static String getPropertyFromHibernate(String string) {
		return null;
	}

	public static void main2(String[] args) {
		Session session = init();
		Transaction tranc = session.beginTransaction();
		SQLQuery query = session.createSQLQuery("SELECT max(seq) from data_model_1");
		List queryList = query.list();
		// The first row holds the single max(seq) value. The cast expects the driver to return it
		// as an Integer.
		int seqmax = (Integer) queryList.get(0);
		tranc.commit();
		System.out.println("处理完成 " + seqmax + "条");
		destory(session);
		destoryFactory();
	}

	public static void destory(Session session) {
	}

	public static void destoryFactory() {
	}
}
