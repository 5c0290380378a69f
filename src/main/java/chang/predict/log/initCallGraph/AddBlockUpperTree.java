/*
 * Fills upperTreeBlockId for top-level DataModel2 blocks (parentId 0) with the deepest leaf block,
 * in any calling method, whose line range contains the call site. main selects candidate block
 * seqs through data_model_and_call_graph_seq and methodinvocationinview, hands each group from
 * ListUtils.divideList to its own ProcessThread, and waits for all of them. Each worker opens its
 * own session, maps a block's method to its call-graph id, lists the callers with their call
 * lines, maps each caller back to DataModel1 rows and scans their leaf blocks. Updates are
 * committed every ten updated blocks and once more at the end.
 */
package chang.predict.log.initCallGraph;

import chang.predict.log.MainProcess.MainGo;
import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.DataModel1;
import chang.predict.log.getAllMethod.DataModel2;

import com.se.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

/**
 * 对DataModel2中的block进行填上级树
 *
 */
public class AddBlockUpperTree extends DataBaseModel{

	/**
	 * Non-static inner class, so workers are built through an AddBlockUpperTree instance; each
	 * thread keeps its own seq list and counter.
	 */
	class ProcessThread extends Thread{
		List<Integer> processIntList;
		int processNum=0;
		int processGroupNum=10;
		public ProcessThread(List<Integer> processIntList) {
			this.processIntList=processIntList;
		}
		@Override
		public void run() {
			super.run();
			Session session=init();
			Transaction transaction=session.beginTransaction();
			String beignData=null;
			for(int seq:this.processIntList){
				// Only blocks that actually received an upper block count toward the batch, so
				// skipped seqs never trigger a commit.
				if(updateOneBlock(session,seq)){
					processNum++;
					// With processGroupNum 10, commits happen after the 10th, 20th, and later
					// updated blocks.
					if(processNum%processGroupNum==0&&processNum!=0){
						transaction.commit();
						transaction=session.beginTransaction();
						beignData=MainGo.getDate();
						System.out.println(beignData+("线程"+this.getName()+"已更新上级树："+processNum+"条"));
					}
				}
			}
			// Commits the remainder, e.g. 23 updates leave the last 3 for this commit.
			transaction.commit();
			beignData=MainGo.getDate();
			System.out.println(beignData+("线程"+this.getName()+"更新上级树完成，处理： "+processNum+"条"));
		}
		private boolean updateOneBlock(Session session,int seq) {
			DataModel2 dataModel2=session.get(DataModel2.class, seq);
			// Blocks that have a parent are not top-level and are left unchanged.
			if(dataModel2.getParentId()!=0){
				return false;
			}
			//第一次查询，获取该Block所在方法对应的Method信息ID
			DataModel1 method=session.get(DataModel1.class, dataModel2.getMethodSeq());
			if(method==null){
				return false;
			}
			String sql = "select method_info_seq from data_model_and_call_graph_seq "
					+ " where data_model_seq="+method.getSeq();
			@SuppressWarnings("unchecked")
			List<Object> callGraphMethodList = session.createSQLQuery(sql).list();
			// Only the first call-graph id mapped to this method is used.
			if(callGraphMethodList.size()>0){
				int callGraphMethodId = (int) callGraphMethodList.get(0);
				//通过当前Method信息ID查询调用它的方法及调用行
				sql="select callMethodID,callLine from  "
						+ "methodinvocationinview a where a.calledMethodID="+callGraphMethodId;
				@SuppressWarnings("unchecked")
				List<Object[]> resultSet = session.createSQLQuery(sql).list();
				//比较对应块的深度
				int deepmax=0;
				DataModel2 blockMax=null;
				//循环调用方
				for(Object[] objects:resultSet){
					int callMethodID = Integer.valueOf(objects[0].toString());
					int callLine = Integer.valueOf(objects[1].toString());
					//获取调用方对应的data_model_seq
					sql="select data_model_seq from data_model_and_call_graph_seq "
							+ " where method_info_seq="+callMethodID;
					@SuppressWarnings("unchecked")
					List<Object> list = session.createSQLQuery(sql).list();
					//循环调用方的父方法：
					for( Object methodIdentifyList :list){
						//获取父方法
						Integer callMethodSeq=(Integer) methodIdentifyList;
						Criteria criteria=session.createCriteria(DataModel1.class);
						criteria.add(Restrictions.eq("seq", callMethodSeq));
						List<DataModel1> dataModel1s =criteria.list();
						if(dataModel1s.size()>0){
							DataModel1 methodCaller =dataModel1s.get(0);
							//获取父方法下所有Block
							criteria=session.createCriteria(DataModel2.class);
							criteria.add(Restrictions.eq("methodSeq", methodCaller.getSeq()));
							criteria.add(Restrictions.eq("leaf", true));//只遍历叶子节点
							List<DataModel2> blockList=criteria.list();
							
							for(DataModel2 blockOne:blockList){
								if(blockOne.getFromLine()<=callLine&&
										blockOne.getToLine()>=callLine){
									//属于该父方法
									if(blockOne.getDeep()>=deepmax){
										blockMax=blockOne;
										deepmax=blockOne.getDeep();
									}
								}
							}
						}
					}
				}
				// If no caller block encloses any call line, nothing is saved and false is
				// returned.
				if(blockMax!=null){
					dataModel2.setUpperTreeBlockId(blockMax.getSeq());
					session.saveOrUpdate(dataModel2);
					return true;
				}
			}
			return false;
		}
		
	}
	
	public static void main(String[] args) {
		Session session = init();
		// Candidates are top-level blocks with no upper block whose method is the callee of at
		// least one recorded invocation.
		List<Integer> seqList = session.createSQLQuery("SELECT distinct a.seq "
				+ "from data_model_2 a,"
				+ "data_model_1 b, "
				+ "data_model_and_call_graph_seq c,"
				+ "methodinvocationinview d "
				+ "where "
				+ " a.parentId=0"
				+ " and a.upperTreeBlockId =0 "
				+ " and a.methodSeq=b.seq"
				+ " and  b.seq=c.data_model_seq"
				+ " and c.method_info_seq=d.calledMethodID ").list();
		int threadNum=3;
		AddBlockUpperTree addBlockUpperTree=new AddBlockUpperTree();
		List<List<Integer>> threadGroupList = ListUtils.divideList(seqList,threadNum);
		List< ProcessThread> pool=new ArrayList<AddBlockUpperTree.ProcessThread>();
		ProcessThread worker;
		for(List<Integer> oneGroup:threadGroupList){
			worker= addBlockUpperTree.new ProcessThread(oneGroup);
			pool.add(worker);
		}
		// All workers are started before any join, so they run concurrently; the completion
		// message prints only after every join returns.
		for (ProcessThread processThread : pool) {
			processThread.start();
		}
		for (ProcessThread processThread : pool) {
			try {
				processThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("更新上级树完成！");
	}
}
