package com.dormero.cleaner.event;

/**
 * Listener of the app's event bus: an event id, a number and an object, whose meaning each id
 * sets.
 */
public interface CleanCallback {
    void onEvent(int what, long arg, Object obj);
}
