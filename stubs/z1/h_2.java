// Stands in for the Play billing library's unmodifiable iterator base (the immutable list's iterator type).
package z1;

import java.util.Iterator;

public abstract class h_2<E> implements Iterator<E> {
}
