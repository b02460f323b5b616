/*
 * Process-wide singleton that passes any event object synchronously to each registered listener in
 * registration order. It skips null entries and ignores the boolean each listener returns.
 */
package com.draletor.merchant;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    private List<OnEventListener> mListeners = new ArrayList<>();
    private static EventDispatcher ourInstance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return ourInstance;
    }

    private EventDispatcher() {
    }

    public void registerOnEventListener(OnEventListener listener) {
        mListeners.add(listener);
    }

    public void unregisterOnEventListener(OnEventListener listener) {
        mListeners.remove(listener);
    }

    public void dispatchEvent(Object event) {
        // Listeners must not register or unregister during dispatch, because the for-each iterator
        // would throw ConcurrentModificationException.
        for (OnEventListener l : mListeners) {
            if (l != null) {
                l.onEventOccur(event);
            }
        }
    }

    public interface OnEventListener {
        boolean onEventOccur(Object event);
    }
}
