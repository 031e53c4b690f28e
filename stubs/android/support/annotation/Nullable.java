// Stand-in for the support library's @Nullable (support-annotations is not served by any registry).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention( RetentionPolicy.CLASS )
public @interface Nullable
{
}
