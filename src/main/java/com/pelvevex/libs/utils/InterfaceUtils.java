/*
 * Holds two global listener slots, one per channel. sendEvent and sendEvent2 pass any value to
 * whichever listener is set and do nothing when none is.
 */
package com.pelvevex.libs.utils;

public class InterfaceUtils {

    public interface EventListener {
        void eventCompleted(Object value);
    }

    public interface EventListener2 {
        void eventCompleted2(Object value);
    }

    /**
     * Public, static and replaceable: each assignment drops the previous listener, so each channel
     * has at most one receiver.
     */
    public static EventListener mListener;
    public static EventListener2 mListener2;

    public static void sendEvent(Object value) {
        // Read once into a local, so a reset to null between the check and the call cannot cause a
        // NullPointerException.
        EventListener listener = mListener;
        if (listener != null) {
            listener.eventCompleted(value);
        }
    }

    public static void sendEvent2(Object value) {
        EventListener2 listener = mListener2;
        if (listener != null) {
            listener.eventCompleted2(value);
        }
    }
}
