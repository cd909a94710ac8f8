package com.torrano.common.utility.bus;

/** An event sent through {@link Bus}. */
public abstract class BusEvent {
}
