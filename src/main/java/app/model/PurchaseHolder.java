/*
 * Wraps one Purchase together with a mutable int state, and takes its identity from the purchase
 * alone.
 */
package app.model;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseHolder {
    private int state;

    private final Purchase purchase;

    public PurchaseHolder(Purchase data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.purchase = data;
    }

    public final Purchase getPurchase() {
        return this.purchase;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public boolean equals(Object obj) {
        // state is ignored, so holders that differ only in state are equal. A bare Purchase equal
        // to the wrapped one also compares equal here.
        if (obj instanceof PurchaseHolder) {
            return this.purchase.equals(((PurchaseHolder) obj).purchase);
        }
        if (obj instanceof Purchase) {
            return this.purchase.equals(obj);
        }
        return false;
    }

    public int hashCode() {
        return this.purchase.hashCode();
    }
}
