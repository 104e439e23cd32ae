// Stand-in for Fabric API's Event: listeners in registration order, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    /** invokerFactory turns the listener array into one T that calls them (and combines results). */
    @SuppressWarnings("unchecked")
    public Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.listeners = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(listeners);
    }

    public synchronized void register(T listener) {
        // A fresh array each time, so an invoker already running keeps its own snapshot.
        T[] next = Arrays.copyOf(listeners, listeners.length + 1);
        next[listeners.length] = listener;
        listeners = next;
        invoker = invokerFactory.apply(next);
    }

    public T invoker() { return invoker; }
}
