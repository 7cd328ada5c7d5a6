/*
 * Persists Play Billing purchases wrapped as PurchaseHolder records and reads them back as a list.
 */
package app.data;

import com.android.billingclient.api.Purchase;

import app.model.PurchaseHolder;

import java.util.List;

public interface PurchaseDao {

  void insertRecord(PurchaseHolder purchaseRecord);

  List<PurchaseHolder> getPurchases();

  void insertPurchase(Purchase purchase);

  /**
   * Each Purchase is wrapped separately and passed to `insertRecord` in argument order.
   */
  default void insertPurchases(Purchase... purchases) {
    for (Purchase purchase : purchases) {
      insertRecord(new PurchaseHolder(purchase));
    }
  }

}
