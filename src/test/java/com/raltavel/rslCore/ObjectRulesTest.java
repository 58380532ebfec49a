/*
 * Exercises small engine objects: a per-pixel line walker that a callback can halt, an RSLPool
 * that allocates through a prototype and compacts its active objects, TimeRestriction frames that
 * count actions inside a time window, and an RSLTimer that runs tasks by their delay.
 */
package com.raltavel.rslCore;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ObjectRulesTest {
    private static final List<int[]> pixels = new ArrayList<int[]>();

    private static PixelOnLineInterface recorder(final int stopAt) {
        pixels.clear();
        return new PixelOnLineInterface() {
            public boolean handlePixel(int x, int y, Object data) {
                // Returning true tells drawLine to stop; with stopAt -1 the size never matches, so
                // every pixel is recorded.
                if (pixels.size() == stopAt) return true;
                pixels.add(new int[] {x, y});
                return false;
            }
        };
    }

    @Test
    public void lineVisitsEveryStepFromStartToEnd() {
        assertTrue(LinePerPixel.drawLine(recorder(-1), 0, 0, 4, 2, null));
        int[][] expected = {{0, 0}, {1, 1}, {2, 1}, {3, 2}, {4, 2}};
        assertArrayEquals(expected, pixels.toArray());

        // Reversed and steeper, from (2, 5) to (0, 0): six pixels, with y falling by one at each
        // step and x by zero or one.
        assertTrue(LinePerPixel.drawLine(recorder(-1), 2, 5, 0, 0, null));
        assertEquals(6, pixels.size());
        for (int i = 1; i < pixels.size(); i++) {
            assertEquals(-1, pixels.get(i)[1] - pixels.get(i - 1)[1]);
            assertTrue(pixels.get(i)[0] - pixels.get(i - 1)[0] <= 0 && pixels.get(i)[0] - pixels.get(i - 1)[0] >= -1);
        }
        assertArrayEquals(new int[] {0, 0}, pixels.get(5));
    }

    @Test
    public void lineStopsWhereTheCallbackSaysAndKeepsTheLastGoodPixel() {
        // The callback halts at the third pixel, so drawLine returns false and reports the last
        // accepted pixel, (1, 1).
        assertFalse(LinePerPixel.drawLine(recorder(2), 0, 0, 4, 2, null));
        assertEquals(2, pixels.size());
        assertEquals(Integer.valueOf(1), LinePerPixel.getXLastSuccessful());
        assertEquals(Integer.valueOf(1), LinePerPixel.getYLastSuccessful());
    }

    static class Obj implements RSLPoolObject {
        static int allocs;
        boolean alive = true;
        public RSLPoolObject alloc() { allocs++; return new Obj(); }
        public boolean update() { return alive; }
    }

    @Test
    public void poolReusesFreedObjectsAndKeepsActiveOnesFirst() {
        Obj.allocs = 0;
        RSLPool<Obj> pool = new RSLPool<Obj>(new Obj(), 2, 3);
        Obj a = pool.activateOrGrow(), b = pool.activateOrGrow();
        assertNull(pool.activateNextObject());
        Obj c = pool.activateOrGrow();
        // Two objects made up front plus one growth of 3 when the third was asked for give the 5.
        assertEquals("grew once by growBy", 5, Obj.allocs);
        assertEquals(5, pool.getPoolMemSize());

        b.alive = false;
        // update() returns how many objects it freed; the survivors close the gap in their old
        // order, a then c, and the slot past them reads null.
        assertEquals(1, pool.update());
        assertEquals(2, pool.size());
        assertSame(a, pool.get(0));
        assertSame(c, pool.get(1));
        assertNull(pool.get(2));

        pool.freeObject(a);
        assertSame(c, pool.get(0));
        // reset frees all five, so five activations reuse them and allocs stays at 5.
        pool.reset();
        for (int i = 0; i < 5; i++) assertNotNull(pool.activateOrGrow());
        assertEquals("nothing new allocated while freed objects remain", 5, Obj.allocs);
    }

    @Test
    public void restrictionTripsOnlyWhenActionsExceedTheLimitInsideTheWindow() {
        RestrictionFrame minute = new RestrictionFrame(60, 2, "per minute");
        RestrictionFrame old = new RestrictionFrame(60, 1, "expired");
        TimeRestriction restriction = new TimeRestriction(new RestrictionFrame[] {minute});
        assertNull(restriction.doAction());
        assertNull(restriction.doAction());
        // The third action passes the limit of 2: doAction returns the tripped frame, yet it still
        // counts the action.
        assertSame(minute, restriction.doAction());
        assertEquals(3, minute.getActionsTaken());
        assertTrue(minute.getTimeRemaining() > 55);

        old.timeFrameStart = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        old.actionsTaken = 5;
        assertTrue("a window started long ago has expired", old.getTimeRemaining() < 0);
        // An expired frame trips nothing even with 5 actions over a limit of 1, and doAction
        // restarts its count with this action.
        assertNull(new TimeRestriction(new RestrictionFrame[] {old}).checkRestriction());
        assertNull(new TimeRestriction(new RestrictionFrame[] {old}).doAction());
        assertEquals("an expired window restarts with this action", 1, old.actionsTaken);
    }

    @Test
    public void timerRunsTasksInDueOrderAndSkipsCancelledOnes() throws InterruptedException {
        final StringBuffer ran = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(2);
        RSLTimer timer = new RSLTimer(true);
        RSLTimerTask late = new RSLTimerTask() { public void run() { ran.append("late"); done.countDown(); } };
        RSLTimerTask early = new RSLTimerTask() { public void run() { ran.append("early,"); done.countDown(); } };
        RSLTimerTask cancelled = new RSLTimerTask() { public void run() { ran.append("cancelled,"); } };
        // The tasks are scheduled out of due order; the cancelled one, due first at 50, never
        // runs, and the latch waits for the two that do.
        timer.schedule(late, 150);
        timer.schedule(cancelled, 50);
        timer.schedule(early, 100);
        cancelled.cancel();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("early,late", ran.toString());
        timer.cancel();
    }
}
