/*
 * Tracks per-SKU purchase state and Play Billing SKU details as AugmentedSkuDetails rows, built on
 * one get/insert/update contract.
 */
package app.data;

import androidx.lifecycle.LiveData;

import app.model.AugmentedSkuDetails;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuStateDao {

  void insert(AugmentedSkuDetails augmentedSkuDetails);

  LiveData<List<AugmentedSkuDetails>> observeSkuStates();

  AugmentedSkuDetails getSkuState(String sku);

  void updateSkuState(String sku, boolean canPurchase);

  /**
   * Looks the SKU up first. An existing row gets only its flag changed; a missing one is inserted
   * with every detail field null.
   */
  default void upsertSkuState(String sku, boolean canPurchase) {
    if (getSkuState(sku) != null) {
      updateSkuState(sku, canPurchase);
    } else {
      insert(new AugmentedSkuDetails(canPurchase, sku, null, null,null,null,null));
    }
  }

  default SkuDetails recordSkuDetails(SkuDetails skuDetails) {
    final AugmentedSkuDetails oldSkuState = getSkuState(skuDetails.getSku());
    // Keeps a flag already stored for this SKU; a SKU seen for the first time defaults to
    // purchasable.
    final boolean canPurchase = oldSkuState == null ? true : oldSkuState.getCanPurchase();
    // keeps the text of toString() after its first 12 characters
    String substring = skuDetails.toString().substring(12);
    insert(new AugmentedSkuDetails(canPurchase, skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(), skuDetails.getTitle(), skuDetails.getDescription(), substring));
    return skuDetails;
  }

}
