package com.gallelia.fanfeatures.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import org.junit.jupiter.api.Test;

/** Job 0 on a config file that a hand edit or a partial write left malformed: the defaults are used. */
class MalformedConfigTest {
    @Test
    void aMalformedConfigFileStartsFromDefaults() {
        String printed = Host.start("rainydayfanfeatures.json", "{\"only_on_gallelia_server\": fal");
        assertTrue(printed.contains("[Gallelia Fan Features] initialized"), printed);
        assertTrue(ConfigManager.get().onlyOnGalleliaServer);
    }
}
