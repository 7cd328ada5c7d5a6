package app.data;

import androidx.lifecycle.LiveData;

import app.model.Premium;
import app.model.ValueBase;

public interface EntitlementDao {

  void insert(Premium entitlementRecord);

  // Only Premium entitlements are stored; other entitlement types are skipped
  default void insertAll(ValueBase... entitlementRecord) {
    for (ValueBase entitlement : entitlementRecord) {
      if (entitlement instanceof Premium) {
        insert((Premium) entitlement);
      }
    }
  }

  /**
   * Observers see at most one Premium row, or null while the table is empty.
   */
  LiveData<Premium> observePremium();

}
