/*
 * Persisted fix cooldown record for one account, stored inside AccountState.
 */
package com.gallelia.fanfeatures.account;

public class FixState
{
    public Long expiresAtMillis;
    public Long seedDurationMillis;
    public Integer learnedCooldownSeconds;
    public Long lastFixedMillis;
    public boolean everFixed;
}
