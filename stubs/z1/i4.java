// Stands in for the Play billing library's immutable-list iterator: walks a list by index.
package z1;

import java.util.List;
import java.util.NoSuchElementException;

public class i4<E> extends h_2<E> {

    private final List<E> list;
    private int index;

    public i4(List<E> list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public E next() {
        if (!hasNext()) throw new NoSuchElementException();
        return list.get(index++);
    }
}
