// Stand-in for Minecraft's registry: entries by id.
package net.minecraft.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    /**
     * Registering an id twice replaces its entry here, while Minecraft's registries refuse a
     * duplicate id.
     */
    public void register(Identifier id, T value) {
        entries.put(id, value);
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public boolean containsKey(Identifier id) {
        return entries.containsKey(id);
    }
}
