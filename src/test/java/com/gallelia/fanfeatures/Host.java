package com.gallelia.fanfeatures;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/**
 * Drives the stand-in client as a user's script would: one fresh client a test class (each class
 * runs in its own JVM), with its own config folder.
 */
public final class Host {
    private static Path configDir;

    private Host() {
    }

    /** Starts the client on a new, empty config folder; returns what start-up printed. */
    public static String start() {
        return start(null, null);
    }

    /** Starts the client on a new config folder already holding the file, as a previous run left it. */
    public static String start(String fileName, String content) {
        try {
            configDir = Files.createTempDirectory("fanfeatures-config");
            if (fileName != null) Files.writeString(configDir.resolve(fileName), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("fabric.configDir", configDir.toString());
        return capture(() -> {
            try {
                Main.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Plays the host events and returns what they printed. */
    public static String play(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                Main.play(line);
            }
        });
    }

    public static Path config(String fileName) {
        return configDir.resolve(fileName);
    }

    public static String read(String fileName) {
        try {
            return Files.readString(config(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        original.print(printed);
        return printed;
    }
}
