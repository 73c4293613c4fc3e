/*
 * Holds one ability slot's persisted name, timers, percent and flags, stored in AccountState's
 * ability map.
 */
package com.gallelia.fanfeatures.account;

public class AbilitySlotState
{
    public String abilityName;
    public Long cooldownExpiresAtMillis;
    public Long cooldownSeedMillis;
    public Long durationExpiresAtMillis;
    public Long durationSeedMillis;
    public Integer percent;
    public Long lastActivationMillis;
    public boolean refreshed;
}
