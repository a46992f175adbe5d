// Stand-in for com.blankj.rxbus.RxBus (Blankj RxBus): only the members this app calls, on the served
// RxJava 2.
package com.blankj.rxbus;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** App-wide event bus: events posted go to the subscribers of the bus at that moment. */
public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }
}
