/*
 * One persisted potion slot: timer, potion name and name color.
 */
package com.gallelia.fanfeatures.account;

public class PotionSlotState
{
    public Long expiresAtMillis;
    public Long seedDurationMillis;
    public String potionName;
    public Integer nameColor;
}
