// Stand-in: the SDK's stub annotation, which no served androidx jar holds.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNullable {
}
