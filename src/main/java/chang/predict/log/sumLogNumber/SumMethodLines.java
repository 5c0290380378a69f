/*
 * Stores in each data_model_1 row the number of lines in its method body.
 */
package chang.predict.log.sumLogNumber;

import chang.predict.log.db.DataBaseModel;
import chang.predict.log.getAllMethod.DataModel1;

/**
 * 计算方法行数
 */
public class SumMethodLines extends DataBaseModel {
	public static void main(String[] args) {
		// split drops trailing empty strings, so "int twice(int x) {\n\treturn x * 2;\n}" gives 3.
		int num = FilterMethod.updateRows("SELECT seq from data_model_1", DataModel1.class,
				method -> method.setMethodLineNumber(method.getMethodBody().split("\n").length));
		System.out.println("方法行求和完成 " + num + "条");
	}
}
