/* Stand-in for the UniBilling status callback (see UniBilling). */
package com.unibilling.lib;

public interface EventListener {
    void onProStatusChanged();

    void onProAvailabilityChanged();
}
