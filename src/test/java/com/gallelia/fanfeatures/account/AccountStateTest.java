/*
 * Checks that each account's timers are saved to a file named after the account and read back when
 * that account joins again. One client is started for the class and all tests share it, so each
 * test uses its own account names to keep their files apart.
 */
package com.gallelia.fanfeatures.account;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 2: each account keeps its timers in its own file. */
class AccountStateTest {
    /**
     * Host event that opens a container with this title. Followed by a tick and a close, it leaves
     * a lootbox countdown in the joined account's file.
     */
    private static final String CLAIM = "container \"Lootbox Opening\"";

    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void switchingBackRestoresTheAccountsTimers() {
        Host.play("join Steve mc.gallelia.test", CLAIM, "tick", "close");
        // 172799000 ms is one second short of 48 h, the seed that the later "1d 23h 59m 5" check
        // reads back as remaining time.
        assertTrue(Host.read("rainydayfanfeatures-account-Steve.json").contains("\"seed_duration_millis\": 172799000"));

        String alex = Host.play("join Alex mc.gallelia.test", "hud");
        assertTrue(alex.contains("Claim /Lootbox for Timer"), alex);
        assertTrue(Files.exists(Host.config("rainydayfanfeatures-account-Alex.json")));

        String steve = Host.play("join Steve mc.gallelia.test", "hud");
        // Steve's countdown returns from his own file after Alex's session, rather than starting
        // over.
        assertTrue(steve.contains("\"1d 23h 59m 5"), steve);
    }

    @Test
    void aMalformedAccountFileStartsFromDefaults() throws IOException {
        Host.play("join Dave mc.gallelia.test", CLAIM, "tick", "close");
        // The file stops mid-object, so reading it fails and Erin gets the default state with no
        // lootbox timer.
        Files.writeString(Host.config("rainydayfanfeatures-account-Erin.json"), "{\"lootbox\": {");
        String erin = Host.play("join Erin mc.gallelia.test", "hud");
        assertTrue(erin.contains("Claim /Lootbox for Timer"), erin);
    }

    @Test
    void accountNamesGiveSafeFileNamesAndIgnoreCase() {
        Host.play("join \"Bob:<1>\" mc.gallelia.test");
        // Each of ':', '<' and '>' in the name becomes '_' in the file name.
        assertTrue(Files.exists(Host.config("rainydayfanfeatures-account-Bob__1_.json")));

        // The same name in other case is the same account: its timer stays, no second file.
        String carol = Host.play("join Carol mc.gallelia.test", CLAIM, "tick", "close", "join CAROL mc.gallelia.test", "hud");
        assertTrue(carol.contains("\"1d 23h 59m 5"), carol);
        assertFalse(Files.exists(Host.config("rainydayfanfeatures-account-CAROL.json")));
    }
}
