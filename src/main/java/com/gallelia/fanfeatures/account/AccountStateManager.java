/*
 * Keeps one static AccountState for the current account and saves it as a pretty-printed
 * snake_case JSON file per account in the Fabric config directory. switchToAccount loads or
 * creates the file for a new key, and save writes the current state back to that key's file. Until
 * the first switch sets a key, get returns an unsaved default state and save does nothing. Every
 * feature reads and mutates the same object returned by get, so a switch replaces it for all of
 * them at once.
 */
package com.gallelia.fanfeatures.account;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class AccountStateManager
{
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();
    private static Path directory;
    private static String currentAccountKey;
    private static AccountState state = new AccountState();

    private AccountStateManager()
    {
    }

    public static AccountState get()
    {
        return state;
    }

    public static String currentAccountKey()
    {
        return currentAccountKey;
    }

    /**
     * Switches to a different account's persisted state. Callers are responsible for
     * re-loading each feature's in-memory entries and re-syncing their sound watchers
     * after this returns (see {@link com.gallelia.fanfeatures.account.AccountSwitchWatcher}).
     */
    public static void switchToAccount(String accountKey)
    {
        // Keys compare case-insensitively, so a name differing only in case keeps the current
        // state with no reload.
        if (accountKey == null || accountKey.equalsIgnoreCase(currentAccountKey))
        {
            return;
        }

        currentAccountKey = accountKey;

        Path file = accountFile(accountKey);
        if (!file.toFile().exists())
        {
            // A new account gets defaults written at once, so its file exists from the first
            // switch.
            state = new AccountState();
            save();
            return;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
        {
            AccountState loaded = GSON.fromJson(reader, AccountState.class);
            // Gson returns null for an empty file, which falls back to defaults here.
            state = loaded != null ? loaded : new AccountState();
        }
        catch (IOException | JsonParseException e)
        {
            // The key has already switched, so the next save replaces the unreadable or malformed
            // file with these defaults.
            System.err.println("[Gallelia Fan Features] Couldn't load account state for " + accountKey + ", reverting to defaults");
            e.printStackTrace();
            state = new AccountState();
        }
    }

    public static void save()
    {
        // With no account key there is no file name, so nothing is written.
        if (currentAccountKey == null)
        {
            return;
        }

        Path file = accountFile(currentAccountKey);
        // Serializing before the FileWriter opens means a serialization failure leaves the
        // existing file untouched, since FileWriter truncates on open.
        String json = GSON.toJson(state);
        try (FileWriter writer = new FileWriter(file.toFile()))
        {
            writer.write(json);
        }
        catch (IOException e)
        {
            System.err.println("[Gallelia Fan Features] Couldn't save account state");
            e.printStackTrace();
        }
    }

    private static Path accountFile(String accountKey)
    {
        return configDir().resolve("rainydayfanfeatures-account-" + sanitize(accountKey) + ".json");
    }

    private static Path configDir()
    {
        if (directory == null)
        {
            // Resolved on first use and cached for all later file paths.
            directory = FabricLoader.getInstance().getConfigDir();
        }
        return directory;
    }

    private static String sanitize(String name)
    {
        // Each character other than a letter, digit, underscore, dot or hyphen becomes an
        // underscore, e.g. "a b!" becomes "a_b_".
        return name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }
}
