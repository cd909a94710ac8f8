package com.torrano.common.utility.bus;

/** Receives the events sent through {@link Bus}, on the main thread. */
public interface IBusListener {
    void onBusEvent(BusEvent event);
}
