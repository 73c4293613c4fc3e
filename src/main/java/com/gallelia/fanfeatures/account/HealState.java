/*
 * Persisted heal cooldown record for one account, stored inside AccountState.
 */
package com.gallelia.fanfeatures.account;

public class HealState
{
    public Long expiresAtMillis;
    public Long seedDurationMillis;
    public Integer learnedCooldownSeconds;
    public Long lastHealedMillis;
    public boolean everHealed;
}
