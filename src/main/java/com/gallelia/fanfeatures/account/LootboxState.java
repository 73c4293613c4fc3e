/*
 * Persisted lootbox timer for one account, stored inside AccountState.
 */
package com.gallelia.fanfeatures.account;

public class LootboxState
{
    public Long expiresAtMillis;
    public Long seedDurationMillis;
}
