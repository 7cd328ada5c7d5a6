/*
 * Immutable record of one purchasable product: whether it can be bought, plus its sku, type,
 * price, title, description and original JSON text. All seven fields form the value identity,
 * since equals, hashCode and toString each cover them. Only sku is required to be non-null.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class AugmentedSkuDetails {
    private final boolean canPurchase;

    private final String description;

    private final String originalJson;

    private final String price;

    private final String sku;

    private final String title;

    private final String type;

    public AugmentedSkuDetails(boolean canPurchase, String sku, String type, String price, String title, String description, String originalJson) {
        // This is the only null check. The other five strings may be null, and both equals and
        // hashCode handle that.
        Intrinsics.checkNotNullParameter(sku, "sku");
        this.canPurchase = canPurchase;
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.originalJson = originalJson;
    }

    public final boolean getCanPurchase() {
        return this.canPurchase;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getOriginalJson() {
        return this.originalJson;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getSku() {
        return this.sku;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public int hashCode() {
        // Starts from 1 or 0 for canPurchase, then for each later field multiplies by 31 and adds
        // that field's hash, with a null adding 0. A null type and an empty type therefore hash
        // alike, because an empty string hashes to 0, but equals still tells them apart.
        return ((((((((((((this.canPurchase ? 1 : 0) * 31) + this.sku.hashCode()) * 31) + (this.type == null ? 0 : this.type.hashCode())) * 31) + (this.price == null ? 0 : this.price.hashCode())) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.description == null ? 0 : this.description.hashCode())) * 31) + (this.originalJson == null ? 0 : this.originalJson.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // areEqual is null-safe, so two nulls in the same field count as equal. The first field
        // that differs ends the check.
        if (!(other instanceof AugmentedSkuDetails) || this.canPurchase != ((AugmentedSkuDetails) other).canPurchase || !Intrinsics.areEqual(this.sku, ((AugmentedSkuDetails) other).sku) || !Intrinsics.areEqual(this.type, ((AugmentedSkuDetails) other).type) || !Intrinsics.areEqual(this.price, ((AugmentedSkuDetails) other).price) || !Intrinsics.areEqual(this.title, ((AugmentedSkuDetails) other).title) || !Intrinsics.areEqual(this.description, ((AugmentedSkuDetails) other).description) || !Intrinsics.areEqual(this.originalJson, ((AugmentedSkuDetails) other).originalJson)) {
            return false;
        }
        return true;
    }

    public String toString() {
        boolean canPurchase = this.canPurchase;
        String sku = this.sku;
        String type = this.type;
        String price = this.price;
        String title = this.title;
        String description = this.description;
        String originalJson = this.originalJson;
        // Null fields print as the word null.
        return "AugmentedSkuDetails(canPurchase=" + canPurchase + ", sku=" + sku + ", type=" + type + ", price=" + price + ", title=" + title + ", description=" + description + ", originalJson=" + originalJson + ")";
    }
}
