package app.model;

import com.android.billingclient.api.Purchase;

import java.util.List;

import runtime.Intrinsics;
import text.StringsKt;

// A purchase is stored as "originalJson|signature".
public final class PurchaseCodec {
    public final Purchase parsePurchase(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Part 0 is the original JSON and part 1 the signature. Input without '|' yields one part
        // and get(1) throws.
        List parts = StringsKt.split$default(data, new char[]{'|'}, false, 0, 6, (Object) null);
        return new Purchase((String) parts.get(0), (String) parts.get(1));
    }

    public final String serializePurchase(Purchase purchase) {
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        // Inverse of parsePurchase: JSON "{}" with signature "s" gives "{}|s".
        return purchase.getOriginalJson() + '|' + purchase.getSignature();
    }
}
