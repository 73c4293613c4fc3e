/*
 * Persisted feed cooldown record for one account, stored inside AccountState.
 */
package com.gallelia.fanfeatures.account;

public class FeedState
{
    public Long expiresAtMillis;
    public Long seedDurationMillis;
    public Integer learnedCooldownSeconds;
    public Long lastFedMillis;
    public boolean everFed;
}
