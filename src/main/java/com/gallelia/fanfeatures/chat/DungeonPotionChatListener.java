package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.potion.DungeonPotionManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class DungeonPotionChatListener {

    private DungeonPotionChatListener() {}

    public static void register() {
        ChatEvents.registerGameOnly((msg, plain) -> handle(msg));
    }

    private static void handle(Component message) {
        String plain = message.getString();
        // The text is re-read from the component rather than taken from the listener's plain-text
        // argument.
        if (PublicChatLineDetector.isPublicChatLine(plain)) return;

        // "Your dungeon potions were cleared."
        if (DungeonPotionMessageParser.isCleared(plain)) {
            DungeonPotionManager.onCleared();
            return;
        }

        // "You consume a Potion of XYZ which will last for ..." (fresh activation)
        List<DungeonPotionMessageParser.Result> consumeResults =
                DungeonPotionMessageParser.parseConsume(plain);
        // One message may contain several consume lines. Each match is reported on its own, in the
        // order found.
        for (DungeonPotionMessageParser.Result r : consumeResults) {
            Integer color = extractColor(message, r.potionName());
            DungeonPotionManager.onConsumed(r.potionName(), r.remainingSeconds(), color);
        }

        //  "Potion of XYZ: ..."
        List<DungeonPotionMessageParser.Result> activeResults =
                DungeonPotionMessageParser.parseActive(plain);
        for (DungeonPotionMessageParser.Result r : activeResults) {
            Integer color = extractColor(message, r.potionName());
            DungeonPotionManager.onActiveParsed(r.potionName(), r.remainingSeconds(),
                    r.hasSecondsPrecision(), color);
        }
    }

    /**
     * Walks the component tree to find the first segment that contains
     * {@code potionName} and has a text color, and returns that color as an RGB int, or null.
     */
    private static Integer extractColor(Component root, String potionName) {
        // The visit stops at the first segment that yields a value. The result is null when no
        // single segment contains the whole potion name, or when that segment has no color.
        return root.visit((style, text) -> {
                            if (text.contains(potionName)) {
                                TextColor c = style.getColor();
                                if (c != null) return Optional.of(c.getValue());
                            }
                            return Optional.empty();
                        },
                Style.EMPTY).orElse(null);
    }
}
