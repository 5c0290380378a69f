/*
 * Turns each projectMetrixDao's stored word list into a count vector over a vocabulary shared by
 * all rows, and saves it as metrixPkgVec in one transaction. A first pass collects every distinct
 * word in first-seen order. A second pass counts, for each row, how often each vocabulary word
 * occurs.
 */
package chang.predict.log.trainModel.crossProject;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.projectMetrixDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GetProjectOneHot extends DataBaseModel {
    public static void main(String[] args) {
        Session session = init();
        Transaction transaction = session.beginTransaction();
        Criteria criteria = session.createCriteria(projectMetrixDao.class);
        List<projectMetrixDao> list = criteria.list();
        List<String> allWord = new ArrayList<>();
        for (projectMetrixDao projectMetrixDao1 : list) {
            // Undoes List.toString, so "[a, b, a]" becomes the words a, b, a; an empty list "[]"
            // yields one empty word.
            String[] word = projectMetrixDao1.getMetrixPkg().replaceAll("\\[", "").replaceAll("\\]", "").split(", ");
            for (String string : word) {
                if (!allWord.contains(string)) {
                    allWord.add(string);
                }
            }
        }
        for (projectMetrixDao projectMetrixDao1 : list) {
            Map<String, Integer> wordNum = new HashMap<>();
            String[] word = projectMetrixDao1.getMetrixPkg().replaceAll("\\[", "").replaceAll("\\]", "").split(", ");
            for (String string : allWord) {
                int num=0;
                for (String wordOne : word) {
                    if (wordOne.equals(string)) {
                        num++;
                    }
                }
                wordNum.put(string,num);
            }
            List<Integer> vector=new ArrayList<>();
            // The vector follows the HashMap's iteration order, not allWord's order; e.g.
            // vocabulary {a, b, c} and row a, b, a give the counts a=2, b=1, c=0, in whatever
            // order the map yields them.
            for (Map.Entry<String, Integer> entry : wordNum.entrySet()) {
                vector.add(entry.getValue());
            }
            projectMetrixDao1.setMetrixPkgVec(vector.toString());
            session.saveOrUpdate(projectMetrixDao1);
        }
        transaction.commit();
        destory(session);
        destoryFactory();
    }
}
