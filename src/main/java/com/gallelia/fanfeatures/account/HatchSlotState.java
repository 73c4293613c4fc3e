/*
 * One persisted hatch slot: its timer plus pet name, rarity color and tag styling, kept in
 * AccountState's list.
 */
package com.gallelia.fanfeatures.account;

public class HatchSlotState
{
    public Long expiresAtMillis;
    public Long seedDurationMillis;
    public String petName;
    public Integer rarityColor;
    public String tagName;
    public Integer tagColor;
    public boolean tagBold;
    public boolean confirmedEmpty;
}
