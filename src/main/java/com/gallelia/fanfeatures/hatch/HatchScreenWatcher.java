package com.gallelia.fanfeatures.hatch;

import com.gallelia.fanfeatures.common.SimpleTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * Watches open container screens by title and feeds hatch slot state into
 * {@link HatchTimerManager}.
 *
 *  - "Hatching" screen: the first non-empty slots map to the HUD slots, in order:
 *     - "Unlocked Slot" (green pane) -> slot confirmed empty.
 *     - "Locked Slot" (red pane) -> slot locked.
 *     - An item with "egg hatched" in its lore -> slot ready.
 *     - An item with "Hatching in: ..." lore -> timer started or resynced with the remaining time.
 *     HUD slots not filled this way are reported as not found.
 *  - "Hatch Skip" screen: eggs with "Hatching in: ..." lore are remembered as skip candidates.
 *  - "Hatch Result" screen: the candidates are matched against running timers by rarity name
 *    and expiry time, and the best match is marked done.
 */
public final class HatchScreenWatcher {
    /**
     * Each unit is optional, so "1h, 2m 3s", "45m" and "59s" all match. A bare "Hatching in: "
     * also matches with all groups null.
     */
    private static final Pattern HATCHING_PATTERN =
        Pattern.compile("(?i)Hatching in: (?:(\\d+)h,?\\s*)?(?:(\\d+)m,?\\s*)?(?:(\\d+)s)?");
    private static final Pattern EGG_HATCHED_PATTERN =
        Pattern.compile("(?i)egg hatched");

    /** Number of hatch slots shown in the HUD. */
    private static final int MAX_HATCH_SLOTS = 5;

    /** Skip candidates captured longer ago than this are discarded. */
    private static final long SKIP_CANDIDATE_MAX_AGE_MILLIS = 30_000L;

    /** A running timer's expiry must be within this much of a candidate's to count as a match. */
    private static final long SKIP_MATCH_TOLERANCE_MILLIS = 15_000L;

    /**
     * Eggs seen on the "Hatch Skip" screen, matched against running timers when the
     * "Hatch Result" screen opens.
     */
    private record SkipCandidate(String rarityName, long expiresAtMillisApprox, long capturedAtMillis) {}

    /**
     * Only touched from the client tick callback, and kept across ticks until a "Hatch Result"
     * screen consumes it.
     */
    private static final List<SkipCandidate> pendingSkipCandidates = new ArrayList<>();

    /** Last logged slot snapshot; a snapshot is only logged when it changes. */
    private static List<String> lastLoggedSnapshot = null;

    private HatchScreenWatcher() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(HatchScreenWatcher::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        // Resetting the snapshot on any other screen makes the next "Hatching" screen log again.
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> containerScreen)) {
            lastLoggedSnapshot = null;
            return;
        }
        String title = containerScreen.getTitle().getString().toLowerCase();
        // The two specific titles are tested before the generic "hatching" test.
        if (title.contains("hatch result")) {
            // This runs every tick the result screen is open. The first tick clears the
            // candidates, so later ticks return early.
            onHatchResultScreen();
            lastLoggedSnapshot = null;
            return;
        }
        if (title.contains("hatch skip")) {
            // This re-scans every tick with a fresh "now", so candidates stay current until the
            // skip screen closes.
            scanHatchSkipScreen(containerScreen.getMenu());
            lastLoggedSnapshot = null;
            return;
        }
        if (!title.contains("hatching")) {
            lastLoggedSnapshot = null;
            return;
        }
        AbstractContainerMenu menu = containerScreen.getMenu();
        logSnapshotIfChanged(menu);
        // hudSlot counts recognised items, not container indices. Unrecognised non-empty items are
        // skipped without using up a HUD slot.
        int hudSlot = 0;
        for (Slot slot : menu.slots) {
            if (hudSlot >= MAX_HATCH_SLOTS) {
                break;
            }
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }
            if (isUnlockedEmptySlot(stack)) {
                HatchTimerManager.onSlotConfirmedEmpty(hudSlot);
                hudSlot++;
            } else if (isLockedSlot(stack)) {
                HatchTimerManager.onSlotLocked(hudSlot);
                hudSlot++;
            } else if (isHatchedReady(stack)) {
                HatchTimerManager.onSlotHatchedReady(hudSlot, HatchEggNameParser.parse(stack.getHoverName()));
                hudSlot++;
            } else {
                // Slot has a hatching egg - read remaining time and start/resync.
                HatchInfo info = readHatchInfo(stack);
                // An egg without usable "Hatching in" lore does not advance hudSlot.
                if (info != null) {
                    HatchTimerManager.onSlotDetected(
                            hudSlot, info.nameInfo(), info.remainingSeconds());
                    hudSlot++;
                }
            }
        }
        // HUD slots that were not shown in the container are reported as not found.
        for (int i = hudSlot; i < MAX_HATCH_SLOTS; i++) {
            HatchTimerManager.onSlotNotFound(i);
        }
    }

    /**
     * "Hatch Skip" screen: remembers every egg with "Hatching in: ..." lore as a skip candidate
     * with its approximate expiry time, for matching on the next "Hatch Result" screen.
     */
    private static void scanHatchSkipScreen(AbstractContainerMenu menu) {
        long now = System.currentTimeMillis();
        List<SkipCandidate> scanned = new ArrayList<>();
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }
            HatchInfo info = readHatchInfo(stack);
            if (info == null) {
                continue;
            }
            String rarityName = info.nameInfo().rarityName();
            // Multiplying by 1000L widens to long first. For 2h (7200s) the expiry is now +
            // 7,200,000 ms.
            long expiresAtMillisApprox = now + info.remainingSeconds() * 1000L;
            scanned.add(new SkipCandidate(rarityName, expiresAtMillisApprox, now));
        }
        // Replace the prior candidates for each rarity name seen in this scan; eggs of one rarity
        // in this scan all stay.
        pendingSkipCandidates.removeIf(c -> scanned.stream()
            .anyMatch(n -> n.rarityName().equalsIgnoreCase(c.rarityName())));
        pendingSkipCandidates.addAll(scanned);
    }

    /**
     * On "Hatch Result" screen: mark the slot whose running timer matches one of the pending skip candidates by rarity
     * name then expiry timestamp.
     */
    private static void onHatchResultScreen() {
        long now = System.currentTimeMillis();
        // Candidates older than 30 s are dropped before matching. If none remain, nothing is
        // marked.
        pendingSkipCandidates.removeIf(c -> now - c.capturedAtMillis() > SKIP_CANDIDATE_MAX_AGE_MILLIS);
        if (pendingSkipCandidates.isEmpty()) {
            return;
        }
        int bestSlot = -1;
        long bestDiff = Long.MAX_VALUE;
        for (int hudSlot = 0; hudSlot < MAX_HATCH_SLOTS; hudSlot++) {
            String petName = HatchTimerManager.getPetName(hudSlot);
            // getTimer may clear an expired slot here when showReadyDoneState is off, and that
            // slot is then skipped.
            SimpleTimer timer = HatchTimerManager.getTimer(hudSlot);
            if (petName == null || timer == null) {
                continue;
            }
            for (SkipCandidate candidate : pendingSkipCandidates) {
                if (!candidate.rarityName().equalsIgnoreCase(petName)) {
                    continue;
                }
                // If a timer expires at T+100,000 and the candidate at T+108,000, the diff is
                // 8,000 ms, which is within the 15,000 ms tolerance.
                long diff = Math.abs(timer.expiresAtMillis() - candidate.expiresAtMillisApprox());
                // Strict less-than means that on a tie the lowest HUD slot wins.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    bestSlot = hudSlot;
                }
            }
        }
        // At most one slot is marked per result screen.
        if (bestSlot >= 0 && bestDiff <= SKIP_MATCH_TOLERANCE_MILLIS) {
            System.out.println("[Gallelia Fan Features] Hatch Skip correlation matched slot "
                + (bestSlot + 1) + " (diff " + bestDiff + "ms) - marking it Done.");
            HatchTimerManager.onSlotHatchedExternally(bestSlot);
        } else {
            System.out.println("[Gallelia Fan Features] Hatch Skip correlation found no confident match (best diff "
                + (bestDiff == Long.MAX_VALUE ? "n/a" : bestDiff + "ms") + ") - please report this if it happens right"
                + " after a real skip, so the matching can be tuned.");
        }
        // Cleared on both outcomes, so each result screen uses the candidates once.
        pendingSkipCandidates.clear();
    }

    private static void logSnapshotIfChanged(AbstractContainerMenu menu) {
        List<String> snapshot = new ArrayList<>();
        int containerIndex = 0;
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                snapshot.add("[" + containerIndex + "] " + stack.getItem()
                    + " \"" + stack.getHoverName().getString() + "\"" + loreSummary(stack));
            }
            containerIndex++;
        }
        // The first scan always logs, since lastLoggedSnapshot starts or was reset to null.
        if (!snapshot.equals(lastLoggedSnapshot)) {
            System.out.println("[Gallelia Fan Features] [hatch-diagnostic] slot snapshot changed ("
                + snapshot.size() + " non-empty slots):");
            for (String line : snapshot) {
                System.out.println("[Gallelia Fan Features] [hatch-diagnostic]   " + line);
            }
            lastLoggedSnapshot = snapshot;
        }
    }

    private static String loreSummary(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Component line : lore.lines()) {
            sb.append(" / ").append(line.getString());
        }
        return sb.toString();
    }

    private static boolean isUnlockedEmptySlot(ItemStack stack) {
        // Both the green pane and the exact name, ignoring case, are required.
        return stack.is(Items.STAINED_GLASS_PANE.green()) && stack.getHoverName().getString().equalsIgnoreCase("Unlocked Slot");
    }

    private static boolean isLockedSlot(ItemStack stack) {
        return stack.is(Items.STAINED_GLASS_PANE.red()) && stack.getHoverName().getString().equalsIgnoreCase("Locked Slot");
    }

    private static boolean isHatchedReady(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) {
            return false;
        }
        for (Component line : lore.lines()) {
            // Any lore line containing "egg hatched", in any case, counts.
            if (EGG_HATCHED_PATTERN.matcher(line.getString()).find()) {
                return true;
            }
        }
        return false;
    }

    private record HatchInfo(HatchEggNameParser.Result nameInfo, int remainingSeconds) {}

    private static HatchInfo readHatchInfo(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) {
            return null;
        }
        for (Component line : lore.lines()) {
            // The first lore line with a usable duration wins.
            Matcher matcher = HATCHING_PATTERN.matcher(line.getString());
            if (!matcher.find()) {
                continue;
            }
            // Groups are null when that component is absent (e.g. "59s" has no h/m), so they
            // must be null-checked individually - a mixed "1h, 2s" would otherwise throw.
            String hoursGroup = matcher.group(1);
            String minutesGroup = matcher.group(2);
            String secondsGroup = matcher.group(3);
            if (hoursGroup == null && minutesGroup == null && secondsGroup == null) {
                continue; // bare "Hatching in: " with no duration - not a usable timer
            }
            int hours = hoursGroup != null ? Integer.parseInt(hoursGroup) : 0;
            int minutes = minutesGroup != null ? Integer.parseInt(minutesGroup) : 0;
            int seconds = secondsGroup != null ? Integer.parseInt(secondsGroup) : 0;
            HatchEggNameParser.Result nameInfo = HatchEggNameParser.parse(stack.getHoverName());
            // 1h 2m 3s gives 3723 seconds.
            return new HatchInfo(nameInfo, hours * 3600 + minutes * 60 + seconds);
        }
        return null;
    }
}
