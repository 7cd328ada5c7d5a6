/*
 * Connects a Play billing client at construction and records two things in LocalBillingDb: the
 * premium product's details and the owned purchases. The products and premium state are exposed as
 * LiveData read straight from that database. Every database write runs on one background thread in
 * arrival order. Purchases from both the initial query and purchase flows pass through
 * onPurchasesUpdated. Each purchase is stored; a completed one also updates its skus' state,
 * records Premium(true) and is acknowledged if it was not already. makePurchase opens a new
 * connection before launching the flow, and onCleared ends the connection.
 */
package billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.project.cpalarmclock.database.LocalBillingDb;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.model.AugmentedSkuDetails;
import app.model.Premium;
import logging.AppLogger;

/**
 * Products and premium state come from LocalBillingDb; purchases go through the Play billing client.
 * Once connected, the client's product details and owned purchases are handed to the store.
 */
public final class BillingViewModel extends AndroidViewModel implements PurchasesUpdatedListener {
    /** The app's one in-app product, named like the entitlement table. */
    private static final String PREMIUM_SKU = "premium";
    private final LocalBillingDb db;
    private final BillingClient billingClient;
    /**
     * A single thread, so writes from product details and from purchases never overlap and keep
     * the order they were queued in.
     */
    private final Executor dbExecutor = Executors.newSingleThreadExecutor();

    public BillingViewModel(Application application) {
        super(application);
        db = LocalBillingDb.companion.getInstance(application);
        // enablePendingPurchases lets the client report purchases still awaiting payment;
        // onPurchasesUpdated stores those without granting premium.
        billingClient = BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build();
        whenConnected(() -> {
            // Only the premium sku is queried, as an in-app product.
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(PREMIUM_SKU))
                    .setType(BillingClient.SkuType.INAPP).build(), (r, skuDetailsList) -> {
                // A null details list writes nothing.
                if (skuDetailsList != null) {
                    // Database writes go to dbExecutor rather than running inside the client's
                    // callback.
                    dbExecutor.execute(() -> {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            db.augmentedSkuDao().recordSkuDetails(skuDetails);
                        }
                    });
                }
            });
            // Owned purchases go through the same path as new ones, so an existing purchase
            // restores premium exactly as a new one grants it.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);
        });
    }

    /** Connects the billing client and runs the action once it answers OK. */
    private void whenConnected(Runnable action) {
        // Each call starts a connection with its own listener. The action runs only after an OK
        // setup; any other result leaves it unrun.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    action.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public LiveData<List<AugmentedSkuDetails>> getProducts() {
        // Reads straight from the database, so observers see whatever the executor last wrote.
        return db.augmentedSkuDao().observeSkuStates();
    }

    public LiveData<Premium> getPremium() {
        return db.purchaseDao().observePremium();
    }

    public void makePurchase(Activity activity, AugmentedSkuDetails product) {
        whenConnected(() -> {
            try {
                // Rebuilds the SkuDetails the client needs from the product's stored JSON; bad
                // JSON is logged and no flow opens.
                SkuDetails skuDetails = new SkuDetails(product.getOriginalJson());
                // The outcome arrives later in onPurchasesUpdated, because this object is the
                // client's purchase listener.
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            } catch (JSONException e) {
                AppLogger.INSTANCE.error("BillingViewModel", String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A failed or cancelled result, or a null list, changes nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        dbExecutor.execute(() -> {
            for (Purchase purchase : purchases) {
                // Every purchase is stored first, including pending ones.
                db.premiumDao().insertPurchases(purchase);
                // Only PURCHASED purchases go on to premium; pending ones stop here.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                for (String sku : purchase.getSkus()) {
                    db.augmentedSkuDao().upsertSkuState(sku, false);
                }
                // Written for each completed purchase, whatever its skus are.
                db.purchaseDao().insertAll(new Premium(true));
                // Play refunds purchases that stay unacknowledged, so an unacknowledged one is
                // acknowledged here; the outcome is ignored.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // Ends the client connection when the ViewModel is cleared.
        billingClient.endConnection();
    }
}
