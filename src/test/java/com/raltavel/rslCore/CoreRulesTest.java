/*
 * Pins the arithmetic of the shared core helpers: digests as hex text, ints packed into byte
 * arrays, number and time formatting into a reusable RSLStringBuilder, a fixed-size running
 * average, the replayable NetRand sequence with its saved state, and whole-degree integer
 * trigonometry.
 */
package com.raltavel.rslCore;

import static org.junit.Assert.*;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CoreRulesTest {
    @Test
    public void checksumIsMd5InLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RSLCoreUtils.getChecksum("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", RSLCoreUtils.getChecksum(""));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", RSLCoreUtils.getSHA1("abc"));
    }

    @Test
    public void intsSurviveTheByteArrayRoundTrip() {
        byte[] b = new byte[6];
        // Offset 2 of a six-byte array leaves exactly four bytes for the int, and the sign
        // survives the round trip.
        RSLCoreUtils.writeIntToByteArray(-123456789, b, 2);
        assertEquals(-123456789, RSLCoreUtils.byteArrayToInt(b, 2));
        assertEquals(0, b[0]);
    }

    @Test
    public void textIsBuiltIntoAReusedBuffer() {
        RSLStringBuilder sb = new RSLStringBuilder(2);
        sb.append("x").append(-305).append('/').append(Integer.MIN_VALUE);
        assertEquals("x-305/-2147483648", sb.toString());
        sb.setLength(0);
        RSLCoreUtils.formatDouble(1.21, 1, 1, sb);
        sb.append(' ');
        // With one fraction digit 1.21 gives 1.2 and 1.25 gives 1.3, so a half rounds up; -2.5
        // allowed up to two digits keeps no trailing zero, and 12345 prints as 12.3.
        RSLCoreUtils.formatDouble(1.25, 1, 1, sb);
        sb.append(' ');
        RSLCoreUtils.formatDouble(-2.5, 0, 2, sb);
        sb.append(' ').append(new RSLStringBuilder("g"));
        StopWatch.getTimeString(sb.append(' '), 12345);
        assertEquals("1.2 1.3 -2.5 g 12.3", sb.toString());
        assertEquals('g', sb.charAt(13));
        assertEquals("12.3", sb.subSequence(15, 19).toString());
    }

    @Test
    public void aFractionBelowZeroKeepsItsSign() {
        RSLStringBuilder sb = new RSLStringBuilder(8);
        // -0.25 keeps its minus although its whole part is 0, while -0.001 rounds away at two
        // digits and prints as a plain 0 with no sign.
        RSLCoreUtils.formatDouble(-0.25, 1, 2, sb);
        sb.append(' ');
        RSLCoreUtils.formatDouble(-0.001, 0, 2, sb);
        assertEquals("-0.25 0", sb.toString());
    }

    @Test
    public void runningAverageIsARingOverItsFullSize() {
        RSLRunningAverage avg = new RSLRunningAverage(4);
        // The mean divides by the full size of 4 with empty slots counting as 0, so a single
        // reading of 8 averages to 2.
        assertEquals(2f, avg.average(8f), 0f);
        avg.add(4f);
        avg.add(4f);
        avg.add(4f);
        assertEquals(4f, avg.last(), 0f);
        // 8, 4, 4 and 4 filled all four slots, so -4 replaces the 8: (4 + 4 + 4 - 4) / 4 = 2.
        assertEquals("fifth reading overwrites the first", 2f, avg.average(-4f), 0f);
        assertEquals(-4f, avg.last(), 0f);
        avg.reset(3f);
        assertEquals(3f, avg.average(), 0f);
        avg.reset();
        assertEquals(0f, avg.last(), 0f);
    }

    @Test
    public void netRandRepeatsFromSeedAndState() throws IOException {
        NetRand.seedNetRand(42);
        List<Integer> first = new ArrayList<Integer>();
        for (int i = 0; i < 20; i++) first.add(NetRand.getNetRand(1, 6));
        NetRand.seedNetRand(42);
        for (int i = 0; i < 10; i++) assertEquals(first.get(i).intValue(), NetRand.getNetRand(1, 6));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NetRand.writeState(new DataOutputStream(bytes));

        NetRand.seedNetRand(7);
        // Reseeding with 7 and then restoring the state saved after ten draws continues the
        // seed-42 sequence from its eleventh value.
        NetRand.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        for (int i = 10; i < 20; i++) assertEquals(first.get(i).intValue(), NetRand.getNetRand(1, 6));
        assertTrue(first.contains(1) && first.contains(6));
        for (int v : first) assertTrue(v >= 1 && v <= 6);
    }

    @Test
    public void anglesHaveTheRightSignInEveryQuadrant() {
        // IntegerTrig takes whole degrees and scales its results by 1000, so tan of -30 degrees,
        // about -0.5774, comes out as -577.
        assertEquals(500, IntegerTrig.sin(30));
        assertEquals(-500, IntegerTrig.sin(-30));
        assertEquals(-500, IntegerTrig.cos(240));
        assertEquals(-1000, IntegerTrig.cos(180));
        assertEquals(-1000, IntegerTrig.tan(135));
        assertEquals(-577, IntegerTrig.tan(-30));
        // atan2 takes y before x and answers in degrees that follow the quadrant: -135 for (-5,
        // -5) and 180 for (0, -3).
        assertEquals(45, IntegerTrig.atan2(5, 5));
        assertEquals(-135, IntegerTrig.atan2(-5, -5));
        assertEquals(180, IntegerTrig.atan2(0, -3));
        assertEquals(30, IntegerTrig.asin(500));
        assertEquals(-60, IntegerTrig.asin(-866));
        assertEquals(0.1f, RSLCoreUtils.getRadiansDifference(0.2f, 0.1f), 1e-4f);
        assertEquals("across the wrap, same sign rule", 0.1f, RSLCoreUtils.getRadiansDifference(0.05f, 2 * RSLCoreUtils.PI - 0.05f), 1e-4f);
    }
}
