// Stands in for androidx.lifecycle.MutableLiveData: hands each value to the observers of owners that are not destroyed.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class l_2<T> {

    private final List<Observer<? super T>> observers = new ArrayList<>();

    /** Observes for as long as the owner lives: the observer is dropped when the owner is destroyed. */
    public void d(LifecycleOwner owner, final Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        observers.add(observer);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) observers.remove(observer);
        });
    }

    /** Sets the value and hands it to every observer. */
    public void j(T value) {
        // The value is not stored here; MutableLiveData keeps it and delivers it only to owners
        // that are at least STARTED.
        for (Observer<? super T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }
}
