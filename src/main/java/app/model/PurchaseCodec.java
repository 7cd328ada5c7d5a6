/*
 * Turns a billing Purchase into one text string and back, pairing its original JSON with its
 * signature.
 */
package app.model;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// A purchase is stored as "originalJson|signature".
public final class PurchaseCodec {
    public final Purchase parsePurchase(String data) throws JSONException {
        Intrinsics.checkNotNullParameter(data, "data");
        // Input with no bar splits into one part, so get(1) throws IndexOutOfBoundsException.
        // Malformed JSON surfaces as a JSONException from the Purchase constructor.
        List parts = StringsKt.split(data, new char[]{'|'}, false, 0);
        return new Purchase((String) parts.get(0), (String) parts.get(1));
    }

    public final String serializePurchase(Purchase purchase) {
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        return purchase.getOriginalJson() + '|' + purchase.getSignature();
    }
}
