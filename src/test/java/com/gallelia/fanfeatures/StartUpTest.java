package com.gallelia.fanfeatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.config.TimerHudConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

/** Job 0: start-up on an empty config folder. */
class StartUpTest {
    @Test
    void startWritesDefaultsAndRegistersEverything() {
        String printed = Host.start();

        assertTrue(printed.contains("[Gallelia Fan Features] initialized"), printed);
        // The file holds exactly the defaults of TimerHudConfig, under snake_case keys.
        String expected = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setPrettyPrinting().create().toJson(new TimerHudConfig());
        assertEquals(expected, Host.read("rainydayfanfeatures.json"));
        assertTrue(expected.contains("\"progress_bar_enabled\""));
        // 15 renderers: 35 elements, the ability columns, potions and hatch with a group and a slot element each.
        assertTrue(HudElementRegistry.elements().keySet().stream().anyMatch(id -> id.getPath().equals("scale_count")));
        assertEquals(35, HudElementRegistry.elements().size());
        assertTrue(ClientReceiveMessageEvents.GAME.listeners().size() >= 16);
        assertTrue(ClientTickEvents.END_CLIENT_TICK.listeners().size() >= 10);
        // Key H is bound: pressing it opens the Move HUD editor.
        assertTrue(Host.play("key h", "screen").contains("[screen] MoveHudScreen"));
    }
}
