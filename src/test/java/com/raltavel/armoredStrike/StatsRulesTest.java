/*
 * Checks the static rules of AchievementManager and MatchUpUserStats under Robolectric: the
 * achievement bit field and how it is set, cleared and grown, the experience each tier threshold
 * is worth, and where each rank begins.
 */
package com.raltavel.armoredStrike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the achievement bits, of the experience each tier pays and of the rank it buys.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsRulesTest {

    @Test
    public void achievementBitsAreSetAndClearedOneByOne() {
        // A null field comes back as a new array sized for every achievement; with 20
        // achievements, for example, (20 + 1) / 8 + 1 gives 3 bytes.
        byte[] bits = AchievementManager.growBitFieldIfNeeded(null);
        assertEquals((AchievementEnum.values().length + 1) / 8 + 1, bits.length);
        for (AchievementEnum a : AchievementEnum.values()) AchievementManager.setBit(a, bits, true);
        // Clearing one bit after setting all of them shows that each achievement owns a bit of its
        // own.
        AchievementManager.setBit(AchievementEnum.HIT_STREAK_3, bits, false);
        for (AchievementEnum a : AchievementEnum.values()) {
            assertEquals(a != AchievementEnum.HIT_STREAK_3, AchievementManager.isBitSet(a, bits));
        }
        // A one-byte field grows to full length and keeps its first byte, 5.
        byte[] grown = AchievementManager.growBitFieldIfNeeded(new byte[] {5});
        assertEquals(bits.length, grown.length);
        assertEquals(5, grown[0]);
    }

    @Test
    public void tiersPayTheirExperience() {
        assertEquals(AchievementManager.BRONZE_THRESHOLD * AchievementManager.GUARD_MULTIPLIER, AchievementManager.verifyThreshold(0));
        assertEquals(AchievementManager.SILVER_THRESHOLD * AchievementManager.GUARD_MULTIPLIER, AchievementManager.verifyThreshold(1));
        assertEquals(AchievementManager.GOLD_THRESHOLD * AchievementManager.GUARD_MULTIPLIER, AchievementManager.verifyThreshold(2));
        assertEquals(AchievementManager.BRONZE_CHECKSUM, AchievementManager.hashValue(AchievementManager.BRONZE_THRESHOLD));
        // hasFlag is a mask test: 1 | 4 is 5, which holds the bit of 4 but not the bit of 2.
        assertTrue(AchievementManager.hasFlag(1 | 4, 4));
        assertFalse(AchievementManager.hasFlag(1 | 4, 2));
    }

    @Test
    public void aRankIsReachedAtTheExperienceItNeeds() {
        for (int rank = 1; rank <= 5; rank++) {
            // getExpNeededForRank gives the least experience at which getRank reports that rank,
            // so one point less still reads as the rank below.
            assertEquals(rank, MatchUpUserStats.getRank(MatchUpUserStats.getExpNeededForRank(rank)));
            assertEquals(rank - 1, MatchUpUserStats.getRank(MatchUpUserStats.getExpNeededForRank(rank) - 1));
        }
    }
}
