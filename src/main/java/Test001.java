/*
 * Declares a DataBaseModel subclass whose main method does nothing.
 */
import chang.predict.log.db.DataBaseModel;

public class Test001 extends DataBaseModel {
	public static void main(String args[]) {
	}
}
