// Stand-in for the Minecraft client: the player, the joined server, options, font, sounds and the
// open screen. The GUI size comes from the system property standin.gui (default 480x270).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private ServerData currentServer;
    private final int guiWidth;
    private final int guiHeight;

    private Minecraft() {
        String[] size = System.getProperty("standin.gui", "480x270").split("x");
        guiWidth = Integer.parseInt(size[0].trim());
        guiHeight = Integer.parseInt(size[1].trim());
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null) old.removed();
        gui.setScreen(screen);
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** The host's side: the local player joins a server (null address: singleplayer). */
    public void join(LocalPlayer player, ServerData server) {
        this.player = player;
        this.currentServer = server;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
