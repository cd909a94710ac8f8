package com.torrano.common.utility.bus

import android.os.Handler
import android.os.Looper

/**
 * A process-wide event bus. Listeners are kept as given (an IBusListener or a Kotlin function),
 * so removing the same object removes it; events reach them on the main thread.
 */
class Bus private constructor() {
    private val listeners = ArrayList<Any>()
    private val handler = Handler(Looper.getMainLooper())

    fun addListener(listener: IBusListener) = add(listener)

    fun addListener(listener: (BusEvent) -> Unit) = add(listener)

    fun removeListener(listener: IBusListener) = remove(listener)

    fun removeListener(listener: (BusEvent) -> Unit) = remove(listener)

    private fun add(listener: Any) = synchronized(listeners) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    private fun remove(listener: Any) = synchronized(listeners) { listeners.remove(listener) }

    @Suppress("UNCHECKED_CAST")
    fun sendEvent(event: BusEvent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { sendEvent(event) }
            return
        }
        val copy = synchronized(listeners) { ArrayList(listeners) }
        for (listener in copy) {
            if (listener is IBusListener) listener.onBusEvent(event)
            else (listener as (BusEvent) -> Unit)(event)
        }
    }

    companion object {
        private val instance = Bus()

        @JvmStatic
        fun getInstance(): Bus = instance
    }
}
