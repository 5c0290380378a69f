/*
 * Keeps one process-wide Hibernate SessionFactory and opens sessions from it. init builds the
 * factory on first use or after destoryFactory has closed it, so the next init rebuilds it.
 * Callers close each session they open with destory. main2 shows the expected order: init, begin
 * transaction, query, commit, destory, destoryFactory.
 */
package chang.predict.log.db;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class DataBaseModel {
	public static SessionFactory sessionFactory = null;

	/**
	 * Builds the shared factory from hibernate.cfg.xml when there is none or it was closed, and
	 * opens a new session on it.
	 */
	public static synchronized Session init() {
		if (sessionFactory == null || sessionFactory.isClosed()) {
			sessionFactory = new Configuration().configure().buildSessionFactory();
		}
		return sessionFactory.openSession();
	}

	public DataBaseModel() {
		init();
	}

	/**
	 * Parses hibernate.cfg.xml afresh on every call instead of consulting the built factory, and
	 * yields null for an unset property.
	 */
	public static String getPropertyFromHibernate(String string) {
		return new Configuration().configure().getProperty(string);
	}

	public static void main2(String[] args) {
		Session session = init();
		Transaction tranc = session.beginTransaction();
		SQLQuery query = session.createSQLQuery("SELECT max(seq) from data_model_1");
		List queryList = query.list();
		int seqmax = (Integer) queryList.get(0);
		tranc.commit();
		System.out.println("处理完成 " + seqmax + "条");
		destory(session);
		destoryFactory();
	}

	public static void destory(Session session) {
		session.close();
	}

	public static void destoryFactory() {
		sessionFactory.close();
	}
}
