// Stand-in for Fabric API's event: keeps its listeners in registration order for the host to call.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The host's side: every listener, in the order registered. */
    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
