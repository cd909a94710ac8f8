package com.torrano.common.utility.bus.event;

import com.torrano.common.utility.bus.BusEvent;

/** Sent when the DP SDK start has finished. */
public class DPStartEvent extends BusEvent {
    public final boolean isSuccess;

    public DPStartEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
