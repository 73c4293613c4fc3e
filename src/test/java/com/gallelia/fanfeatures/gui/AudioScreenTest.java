/*
 * Drives the Audio screen on a 640x360 GUI with scripted clicks, drags, keys and typing, then
 * checks the printed sound and widget lines and the saved sound settings. One client is shared by
 * the tests, and each works on its own rows. The last test calls SoundPlayer.play directly with
 * hand-built SoundConfig objects and captures what it prints. It checks how a volume is split into
 * full instances, the second play four ticks later, and when nothing plays.
 */
package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.SoundConfig;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 37: the Audio screen, opened from the Move HUD editor. Its 584 px rows need a 640x360 GUI
 * (GUI scale 3 at 1080p); the tests use other rows each, so they don't depend on each other's order.
 */
class AudioScreenTest {
    /**
     * Forty backspaces, each its own script line, empty a sound id field before a new id is typed.
     */
    private static final String BACKSPACES = "press backspace\n".repeat(40);

    @BeforeAll
    static void start() {
        // Set before Host.start so the client opens with that GUI size, wide enough for the rows.
        System.setProperty("standin.gui", "640x360");
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    private static JsonObject config(String key) {
        return JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject().getAsJsonObject(key);
    }

    private static String play(String script) {
        // Splits a newline-joined script into one Host.play command per line, so scripts can be
        // built by concatenation with BACKSPACES.
        return Host.play(script.split("\n"));
    }

    private static long count(String printed, String line) {
        // Counts exact whole-line matches, so volume, pitch and delay in an expected line must all
        // match.
        return printed.lines().filter(line::equals).count();
    }

    @Test
    void typedAndPickedSoundsVolumesAndModesAreSavedAndTestPlaysThem() {
        // key h opens the Move HUD editor and the click at 320 340 opens the Audio screen. Each
        // Test click plays its row's sound, and the two Escapes close the Audio screen and then
        // the editor, saving the config.
        String printed = play("key h\nclick 320 340\n"
                + "click 100 98\n" + BACKSPACES + "type minecraft:no.such.sound\n"  // Skin Ready: an unknown id
                + "click 580 98\n"                                                  // Test
                + "click 290 98\ntype bell\nclick 300 127\n"                        // Sound: search, pick the first
                + "drag 345 98 400 98\n"                                            // Vol dragged to 5.5
                + "click 100 140\n" + BACKSPACES + "type minecraft:block.note_block.chime\n"  // Skill Ready typed
                + "click 500 140\n"                                                 // Sound: On -> x2
                + "click 289 56\n"                                                  // Total Volume 2.0
                + "click 580 98\nclick 580 140\ntick 4\npress escape\npress escape");

        assertFalse(printed.contains("[sound] minecraft:no.such.sound"), printed);
        // The well-formed but unknown id reaches the host, which reports it instead of printing a
        // sound line.
        assertTrue(printed.contains("[host] Unable to play unknown soundEvent: minecraft:no.such.sound"), printed);
        // 5.5 x 2.0 = 11 instances at full volume; 2.0 x 2.0 = 4, and 4 more 4 ticks later.
        assertEquals(11, count(printed, "[sound] minecraft:block.bell.use volume=1.00 pitch=1.00 delay=0"), printed);
        assertEquals(4, count(printed, "[sound] minecraft:block.note_block.chime volume=1.00 pitch=1.00 delay=0"), printed);
        assertEquals(4, count(printed, "[sound] minecraft:block.note_block.chime volume=1.00 pitch=1.00 delay=4"), printed);
        // The search pick replaced the id typed into Skin Ready earlier, and the drag set its
        // volume.
        JsonObject skin = config("skin_ready_sound");
        assertEquals("minecraft:block.bell.use", skin.get("sound_id").getAsString());
        assertEquals(5.5f, skin.get("volume").getAsFloat());
        JsonObject skill = config("skill_ready_sound");
        assertEquals("minecraft:block.note_block.chime", skill.get("sound_id").getAsString());
        assertTrue(skill.get("repeat_twice").getAsBoolean());
        // Total Volume is saved at the top level of the config, not inside a row.
        assertEquals(2.0f, JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject()
                .get("master_volume").getAsFloat());
    }

    @Test
    void modeCyclesBothWaysVolumesStayWithinZeroToTenAndAnEmptySearchPicksNothing() {
        // The 456,172 position ties the check to the hatch row's mode button.
        String hatchMode = "[widget] DirectionalButton \"Sound: %s\" at 456,172";
        // Left clicks step the mode forward through Off, On and x2, and right clicks step
        // backward, wrapping at both ends.
        String printed = play("key h\nclick 320 340\nclick 500 182 right\nscreen");
        assertTrue(printed.contains(hatchMode.formatted("Off")), printed);
        printed = play("click 500 182 right\nscreen");    // back from Off wraps to x2
        assertTrue(printed.contains(hatchMode.formatted("x2")), printed);
        printed = play("click 500 182\nscreen");          // forward from x2 wraps to Off
        assertTrue(printed.contains(hatchMode.formatted("Off")), printed);

        // A click at the slider's left end followed by Left would go under zero, but the value
        // stays at 0.0.
        printed = play("click 341 182\npress left\nscreen");
        assertTrue(printed.contains("[widget] VolumeSlider \"Vol: 0.0\" at 340,172"), printed);
        // From near the right end, the Right and letter keys leave the slider at 9.9, inside the 0
        // to 10 range.
        printed = play("click 449 182\npress right\npress a\nscreen");
        assertTrue(printed.contains("[widget] VolumeSlider \"Vol: 9.9\" at 340,172"), printed);

        // The Total Volume slider, handled before the rows, takes drags and arrow keys as they do.
        printed = play("drag 300 56 340 56\npress left\nscreen");
        assertTrue(printed.contains("[widget] VolumeSlider \"Total Volume: 6.9\" at 265,46"), printed);

        printed = play("click 290 182\ntype zzz\nscreen");
        // zzz matches no sound id, so the list shows No matches.
        assertTrue(printed.contains("text \"No matches\""), printed);
        // A click where a result would sit picks nothing, so after the Escapes save, the hatch row
        // keeps its egg_crack id.
        play("click 300 240\npress escape\npress escape");
        JsonObject hatch = config("hatch_done_sound");
        assertFalse(hatch.get("enabled").getAsBoolean());
        assertEquals(9.9f, hatch.get("volume").getAsFloat());
        assertEquals("minecraft:entity.turtle.egg_crack", hatch.get("sound_id").getAsString());
        assertEquals(6.9f, JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject()
                .get("master_volume").getAsFloat());
    }

    @Test
    void volumeStacksIntoFullInstancesAndNothingPlaysWithoutAValidEnabledSound() {
        // Sets the shared total volume directly so what the screen tests saved has no effect; it
        // is put back to 1.0 at the end.
        ConfigManager.get().masterVolume = 1.0f;
        // 2.6 rounds to 3 instances of 2.6 / 3; the egg crack's gain of 3 makes 0.5 into 2 of 0.75.
        String printed = played(sound("minecraft:block.bell.use", 2.6f, true, false),
                sound("minecraft:entity.turtle.egg_crack", 0.5f, true, false));
        // 2.6 / 3 = 0.8666..., printed as 0.87.
        assertEquals(3, count(printed, "[sound] minecraft:block.bell.use volume=0.87 pitch=1.00 delay=0"), printed);
        assertEquals(2, count(printed, "[sound] minecraft:entity.turtle.egg_crack volume=0.75 pitch=1.00 delay=0"), printed);

        // Played twice: once now, once 4 ticks later.
        printed = played(sound("minecraft:block.bell.use", 0.3f, true, true));
        // Only the first play prints at once; three ticks print nothing, and the fourth prints the
        // copy with delay=4.
        assertEquals(1, count(printed, "[sound] minecraft:block.bell.use volume=0.30 pitch=1.00 delay=0"), printed);
        assertFalse(Host.play("tick 3").contains("[sound] minecraft:block.bell.use"));
        assertTrue(Host.play("tick 1").contains("[sound] minecraft:block.bell.use volume=0.30 pitch=1.00 delay=4"));

        // Off, an id that isn't one, and a total volume of 0 play nothing.
        printed = played(sound("minecraft:block.bell.use", 1f, false, false), sound("Not A Sound!", 1f, true, false));
        ConfigManager.get().masterVolume = 0f;
        // With a total volume of 0, even an enabled sound that repeats prints nothing, now or five
        // ticks later.
        printed += played(sound("minecraft:block.bell.use", 1f, true, true)) + Host.play("tick 5");
        assertFalse(printed.contains("[sound] minecraft:block.bell.use"), printed);
        // The malformed id never reaches the host, unlike the unknown but well-formed id in the
        // first test, which the host reports.
        assertFalse(printed.contains("Not A Sound!"), printed);
        ConfigManager.get().masterVolume = 1.0f;
    }

    private static SoundConfig sound(String id, float volume, boolean enabled, boolean twice) {
        SoundConfig config = new SoundConfig();
        config.soundId = id;
        config.volume = volume;
        config.enabled = enabled;
        config.repeatTwice = twice;
        return config;
    }

    /** What SoundPlayer.play printed for each config, played in turn. */
    private static String played(SoundConfig... configs) {
        // Swaps System.out for a buffer to catch what SoundPlayer prints. The finally restores it
        // even if play throws, so later Host output still reaches the console.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (SoundConfig config : configs) SoundPlayer.play(config);
        } finally {
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
