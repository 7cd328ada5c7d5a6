/*
 * Keeps a private map of named extras in a NetworkExtras object and looks values up by key,
 * returning null for keys without an entry.
 */
package ads;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import java.util.HashMap;

@Deprecated
public final class AdExtras implements com.google.android.gms.ads.mediation.NetworkExtras {

  private final HashMap<String, Object> extras = new HashMap<>();

  /** Gets the extra with a specific key name. */
  @RecentlyNullable
  public Object getExtra(@RecentlyNonNull String key) {
    return extras.get(key);
  }
}
