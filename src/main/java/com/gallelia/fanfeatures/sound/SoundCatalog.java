package com.gallelia.fanfeatures.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Lists the sounds registered in the game, excluding music. Cached after
 * the first build.
 */
public final class SoundCatalog {
    private static List<String> allSoundIds;

    private SoundCatalog() {}

    /**
     * Every registered sound id whose path does not start with "music", as
     * {@code namespace:path} strings, sorted.
     */
    public static List<String> allSoundIds() {
        // Built once on first call and never rebuilt, so sounds registered after that call are not
        // listed.
        if (allSoundIds == null) {
            List<String> ids = new ArrayList<>();
            for (Identifier id : BuiltInRegistries.SOUND_EVENT.keySet()) {
                String path = id.getPath();
                // The check is on the path only, so "music_disc.cat" is dropped too, in any
                // namespace.
                if (path.startsWith("music")) continue;
                ids.add(id.toString());
            }
            Collections.sort(ids);
            // The cached list is shared, so callers get a read-only view.
            allSoundIds = Collections.unmodifiableList(ids);
        }
        return allSoundIds;
    }
}
