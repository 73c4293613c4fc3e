// Stand-in client: does the game's part for the mod and no more. Loads the mod's client entry
// point from fabric.mod.json, then plays host events, one a line, from standard input, and prints
// what the HUD and screens draw and which sounds play. The events are listed in README.md.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.ChatFormatting;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static HoverEvent pendingHover;
    private static double mouseX;
    private static double mouseY;

    private Main() {
    }

    /**
     * The arguments are ignored; the game's Main reads its launch options from them.
     */
    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            play(line);
        }
    }

    /** Creates the mod's client entry point named in fabric.mod.json and initializes it. */
    public static void start() throws IOException {
        try (InputStream json = Main.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (json == null) throw new IOException("fabric.mod.json is not on the classpath");
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the first fabric.mod.json on the classpath and its "client" entries run, each a
            // plain class name; Fabric Loader also runs every mod's "main" entry points first and
            // accepts object entries.
            for (var entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ClientModInitializer initializer = (ClientModInitializer) Class.forName(entry.getAsString())
                        .getDeclaredConstructor().newInstance();
                initializer.onInitializeClient();
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException("Couldn't create the client entry point", e);
        }
    }

    /** Plays one host event. */
    public static void play(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        System.out.println("> " + trimmed);
        int space = trimmed.indexOf(' ');
        String command = space < 0 ? trimmed : trimmed.substring(0, space);
        String rest = space < 0 ? "" : trimmed.substring(space + 1).strip();
        List<String> words = words(rest);
        try {
            switch (command) {
                case "join" -> join(words);
                case "chat" -> chat(rest);
                case "say" -> say(rest);
                case "hover" -> pendingHover = new HoverEvent.ShowText(styled(rest, Style.EMPTY));
                case "tick" -> tick(words.isEmpty() ? 1 : Integer.parseInt(words.get(0)));
                case "wait" -> waitSeconds(Double.parseDouble(words.get(0)));
                case "hud" -> hud();
                case "key" -> key(words.get(0));
                case "tab" -> CLIENT.options.keyPlayerList.setDown(words.get(0).equals("down"));
                case "hold" -> CLIENT.player.mainHand = stack(words.get(0), null, words.subList(1, words.size()));
                case "container" -> CLIENT.setScreenAndShow(new AbstractContainerScreen<>(new AbstractContainerMenu(54),
                        styled(words.get(0), Style.EMPTY)));
                case "slot" -> slot(words);
                case "close" -> CLIENT.setScreenAndShow(null);
                case "click" -> click(words);
                case "drag" -> drag(words);
                case "press" -> press(words);
                case "type" -> rest.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
                case "scroll" -> screen().mouseScrolled(num(words, 0), num(words, 1), 0, num(words, 2));
                case "screen" -> screenFrame();
                default -> System.out.println("[host] unknown event: " + command);
            }
        } catch (RuntimeException e) {
            System.out.println("[host] couldn't play \"" + trimmed + "\": " + e);
        }
    }

    private static void join(List<String> words) {
        ServerData server = words.size() > 1 ? new ServerData(words.get(1), words.get(1)) : null;
        CLIENT.join(new LocalPlayer(profile(words.get(0))), server);
        tick(1);
    }

    /** An offline-mode profile: its id follows from the name. */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static void chat(String text) {
        Component message = message(text);
        for (ClientReceiveMessageEvents.Game listener : ClientReceiveMessageEvents.GAME.listeners()) {
            // Every game message arrives with overlay false; the game also sends action-bar
            // messages through this event, with overlay true.
            listener.onReceiveGameMessage(message, false);
        }
    }

    private static void say(String text) {
        GameProfile sender = CLIENT.player.getGameProfile();
        // "say @NAME TEXT": player NAME's chat line instead of the local player's.
        if (text.startsWith("@")) {
            String name = text.substring(1, text.indexOf(' '));
            sender = profile(name);
            text = text.substring(name.length() + 2);
        }
        Component message = message(text);
        for (ClientReceiveMessageEvents.Chat listener : ClientReceiveMessageEvents.CHAT.listeners()) {
            // The signed message and chat type are passed as null; the game always passes the
            // message's bound chat type.
            listener.onReceiveChatMessage(message, null, sender, null, Instant.now());
        }
    }

    /** The text, styled by its "§" codes, carrying the pending hover if there is one. */
    private static Component message(String text) {
        Style base = pendingHover != null ? Style.EMPTY.withHoverEvent(pendingHover) : Style.EMPTY;
        pendingHover = null;
        return styled(text, base);
    }

    /** Splits text at "§" codes into siblings, each styled as the codes before it say. */
    private static MutableComponent styled(String text, Style base) {
        MutableComponent root = Component.empty();
        Style style = base;
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            ChatFormatting formatting = c == '§' && i + 1 < text.length() ? ChatFormatting.getByCode(text.charAt(i + 1)) : null;
            if (formatting == null) {
                piece.append(c);
                continue;
            }
            if (piece.length() > 0) root.append(Component.literal(piece.toString()).setStyle(style));
            piece.setLength(0);
            // A colour code resets bold, as the legacy codes do.
            style = formatting.isColor() ? Style.EMPTY.withHoverEvent(base.getHoverEvent()).applyFormat(formatting)
                    : formatting == ChatFormatting.RESET ? base : style.applyFormat(formatting);
            i++;
        }
        if (piece.length() > 0 || root.getSiblings().isEmpty()) root.append(Component.literal(piece.toString()).setStyle(style));
        return root;
    }

    /** One client tick: due sounds, then every end-of-tick listener. */
    public static void tick(int count) {
        // Only sounds advance before the listeners; the game's client tick also moves the world,
        // the player and its input.
        for (int i = 0; i < count; i++) {
            CLIENT.getSoundManager().tick();
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                listener.onEndTick(CLIENT);
            }
        }
    }

    /** Real time passes, ticking 20 times a second. */
    private static void waitSeconds(double seconds) {
        long start = System.nanoTime();
        for (long n = 1; n <= Math.round(seconds * 20); n++) {
            long sleepNanos = start + n * 50_000_000L - System.nanoTime();
            if (sleepNanos > 0) {
                try {
                    Thread.sleep(sleepNanos / 1_000_000L, (int) (sleepNanos % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            tick(1);
        }
    }

    /** Renders one frame of every HUD element and prints what each drew. */
    private static void hud() {
        for (Map.Entry<Identifier, HudElement> element : HudElementRegistry.elements().entrySet()) {
            // Each element gets its own fresh recorder and a partial tick of 1, where the game
            // draws all elements into one frame with its real frame timing.
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(CLIENT.guiWidth(), CLIENT.guiHeight());
            element.getValue().extractRenderState(graphics, DeltaTracker.ONE);
            for (String drawn : graphics.drawn()) {
                System.out.println("[hud] " + element.getKey().getPath() + ": " + drawn);
            }
        }
    }

    /** Renders one frame of the open screen, then lists its widgets. */
    private static void screenFrame() {
        Screen screen = screen();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(CLIENT.guiWidth(), CLIENT.guiHeight());
        screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0f);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        for (String drawn : graphics.drawn()) {
            System.out.println("[screen] " + drawn);
        }
        for (AbstractWidget widget : screen.children()) {
            System.out.printf("[widget] %s \"%s\"%s at %d,%d size %dx%d%s%n", widget.getClass().getSimpleName(),
                    widget.getMessage().getString(), widget instanceof EditBox box ? " value \"" + box.getValue() + "\"" : "",
                    widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(), widget.isActive() ? "" : " inactive");
        }
    }

    /**
     * A press only adds a click to the mapping; the game also marks it held while the key is down,
     * so isDown changes only through setDown.
     */
    private static void key(String name) {
        // With a screen open the game hands the key to the screen and presses no key mapping.
        if (CLIENT.gui.screen() != null) screen().keyPressed(new KeyEvent(keyCode(name), 0, 0));
        else if (!KeyMapping.click(keyCode(name))) System.out.println("[host] no key mapping on " + name);
        tick(1);
    }

    private static void slot(List<String> words) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) screen();
        screen.getMenu().slots.get(Integer.parseInt(words.get(0)))
                .set(stack(words.get(1), words.size() > 2 ? words.get(2) : null, words.subList(Math.min(3, words.size()), words.size())));
    }

    private static ItemStack stack(String item, String name, List<String> lore) {
        ItemStack stack = new ItemStack(Items.byId(item));
        if (name != null) stack.set(DataComponents.CUSTOM_NAME, styled(name, Style.EMPTY));
        if (!lore.isEmpty()) stack.set(DataComponents.LORE, new ItemLore(lore.stream().map(l -> (Component) styled(l, Style.EMPTY)).toList()));
        return stack;
    }

    /** A left (or right) click: press and release at one point. */
    private static void click(List<String> words) {
        MouseButtonEvent event = mouse(num(words, 0), num(words, 1), words.size() > 2 && words.get(2).equals("right") ? 1 : 0);
        screen().mouseClicked(event, false);
        // A press that closed the screen leaves the release to no screen, as in the game.
        if (CLIENT.gui.screen() != null) screen().mouseReleased(event);
    }

    /** Press at the first point, move to the second in steps, release there. */
    private static void drag(List<String> words) {
        Screen screen = screen();
        double x1 = num(words, 0), y1 = num(words, 1), x2 = num(words, 2), y2 = num(words, 3);
        screen.mouseClicked(mouse(x1, y1, 0), false);
        int steps = 4;
        for (int i = 1; i <= steps; i++) {
            double x = x1 + (x2 - x1) * i / steps, y = y1 + (y2 - y1) * i / steps;
            screen.mouseDragged(mouse(x, y, 0), (x2 - x1) / steps, (y2 - y1) / steps);
        }
        screen.mouseReleased(mouse(x2, y2, 0));
    }

    private static void press(List<String> words) {
        int modifiers = words.size() > 1 && words.get(1).equals("ctrl") ? GLFW.GLFW_MOD_CONTROL : 0;
        // Every char counts, "§" and its code letter too, and never as bold; the game's font skips
        // legacy codes and widens bold text.
        screen().keyPressed(new KeyEvent(keyCode(words.get(0)), 0, modifiers));
    }

    private static MouseButtonEvent mouse(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0));
    }

    private static Screen screen() {
        Screen screen = CLIENT.gui.screen();
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private static int keyCode(String name) {
        return switch (name.toLowerCase()) {
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            default -> {
                if (name.length() != 1) throw new IllegalArgumentException("unknown key " + name);
                yield Character.toUpperCase(name.charAt(0));
            }
        };
    }

    private static double num(List<String> words, int index) {
        return Double.parseDouble(words.get(index));
    }

    /** Words split at spaces; "double quotes" keep spaces inside one word. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false, any = false;
        for (char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) words.add(word.toString());
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) words.add(word.toString());
        return words;
    }
}
