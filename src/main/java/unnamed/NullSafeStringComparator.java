/*
 * Orders strings with nulls first: two nulls are equal, a null sorts before any string, and two
 * non-null strings use natural String order.
 */
package unnamed;

import android.os.Parcelable;

import com.google.firebase.appindexing.internal.Thing;

import java.util.Comparator;

public final class NullSafeStringComparator implements Comparator {
    /**
     * Shared stateless instance, so callers need not allocate a new comparator.
     */
    public static final Comparator INSTANCE = new NullSafeStringComparator();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        Parcelable.Creator<Thing> creator = Thing.CREATOR;
        if (str == null) {
            return str2 == null ? 0 : -1;
        } else if (str2 == null) {
            return 1;
        } else {
            return str.compareTo(str2);
        }
    }
}
