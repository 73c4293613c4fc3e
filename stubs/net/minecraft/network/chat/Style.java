// Stand-in for Minecraft's text style: colour, bold and hover; unset values come from the parent.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, Boolean bold, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withColor(TextColor color) {
        return new Style(color, bold, hoverEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, hoverEvent);
    }

    /** Colours set the colour; BOLD sets bold; RESET clears all. */
    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) return EMPTY;
        if (formatting.isColor()) return withColor(TextColor.fromLegacyFormat(formatting));
        return formatting == ChatFormatting.BOLD ? withBold(true) : this;
    }

    /** This style with what it leaves unset taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
