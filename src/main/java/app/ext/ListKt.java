package app.ext;

import java.util.ArrayList;

public final class ListKt {

    /**
     * Moves the last element of the list to the front.
     */
    public static final <T> void lastToFirst(ArrayList<T> list) {
        // Example: [a, b, c] becomes [c, a, b]. A single element stays put. An empty list throws
        // IndexOutOfBoundsException.
        list.add(0, list.remove(list.size() - 1));
    }
}
