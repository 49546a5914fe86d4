// Stand-in for Cobblemon's observable events: subscribers are called, in the order they subscribed,
// with each event emitted. Not Cobblemon's class.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {

    private final List<Function1<T, Unit>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        // Priority is ignored here, whereas Cobblemon runs handlers ordered by priority.
        subscribers.add(handler);
    }

    public void emit(T event) {
        for (Function1<T, Unit> subscriber : subscribers) {
            subscriber.invoke(event);
        }
    }
}
