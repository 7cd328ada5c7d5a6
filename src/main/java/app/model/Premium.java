/*
 * Immutable entitlement flag built on ValueBase, whose mutable id starts at 1. equals, hashCode
 * and toString use only the flag, so two instances with different ids but the same flag are equal.
 */
package app.model;

public final class Premium extends ValueBase {
    private final boolean entitled;

    public Premium(boolean entitled) {
        this.entitled = entitled;
    }

    public final boolean getEntitled() {
        return this.entitled;
    }

    public boolean isNotEntitled() {
        return !this.entitled;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Premium) || this.entitled != ((Premium) other).entitled) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.entitled ? 1 : 0;
    }

    public String toString() {
        boolean entitled = this.entitled;
        return "Premium(entitled=" + entitled + ")";
    }
}
