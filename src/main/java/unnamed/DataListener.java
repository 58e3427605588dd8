/*
 * A Downstream that receives a DataItem through onDataReady.
 */
package unnamed;

public interface DataListener extends Downstream {

    void onDataReady(DataItem data);
}
