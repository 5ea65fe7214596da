// Stand-in for the mutableListOf() that the app calls on play-services' CollectionUtils
// (the served play-services-basement has no such method): a new empty mutable list.
package com.google.android.gms.common.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public static <T> List<T> mutableListOf() {
        return new ArrayList<>();
    }
}
