// Stands in for the Play billing library's immutable list.
package z1;

import java.util.AbstractList;
import java.util.Collections;

public class k4<E> extends AbstractList<E> {

    /** The empty list's iterator. */
    public static final h_2 c = new i4<>(Collections.emptyList());

    private final Object[] items;

    public k4(Object... items) {
        this.items = items.clone();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public h_2<E> iterator() {
        return new i4<>(this);
    }
}
