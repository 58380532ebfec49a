package com.raltavel.rslCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class NetRand {

	public static Random netRand = new Random();
	/**
	 * The seed and call count are all that writeState sends, and syncNetRand rebuilds the
	 * generator from them.
	 */
	private static long currentSeed, randCalls;

	/**
	 * @param min
	 * @param max
	 * @return a random number on the interval [min, max)
	 */
	public synchronized static double getNetRand(double min, double max) {
		// nextDouble advances the generator twice, so it counts as two replayed calls.
		randCalls += 2;
		return min + ((max - min) * netRand.nextDouble());
	}

	/**
	 * @param min
	 * @param max
	 * @return a random number on the closedInterval [min, max]
	 */
	public synchronized static int getNetRand(int min, int max) {
		randCalls++;
		// max is inclusive, and max must be at least min or nextInt throws. getNetRand(1, 6)
		// returns 1..6.
		return netRand.nextInt((max - min) + 1) + min;
	}

	public static <T> T getRandomObject(List<T> objects) {
		// An empty list asks for a value in [0, -1], so nextInt throws IllegalArgumentException.
		return objects.get(getNetRand(0, objects.size() - 1));
	}

	public synchronized static <T> T getRandomObject(T[] objects) {
		return objects[NetRand.getNetRand(0, objects.length - 1)];
	}

	/**
	 * Multiplies a random value from [minA, maxA] with one from [minB, maxB]
	 * and maps the product back onto the range between maxA and minA.
	 * 
	 * @param minA
	 *            - the desired lower bound
	 * @param maxA
	 *            - the desired upper bound
	 * @param minB
	 *            - the lower bound of the weighting value
	 * @param maxB
	 *            - the upper bound of the weighting value
	 * 
	 * @return a randomly generated number weighted to the desired bounds
	 */

	public synchronized static int getWeightedRand(int minA, int maxA, int minB, int maxB) {
		int randomB = getNetRand(minB, maxB);
		int randomA = getNetRand(minA, maxA);
		// The products are int and wrap around for large bounds.
		int r = randomB * randomA;
		int rmin = minB * minA;
		int rmax = maxB * maxA;

		return RSLCoreUtils.convertRanges(r, rmin, rmax, maxA, minA);
	}

	public synchronized static void readState(DataInputStream dis) throws IOException {
		// Reads in the order writeState writes: seed first, then the call count.
		long seed = dis.readLong();
		long calls = dis.readLong();
		syncNetRand(seed, calls);
		RSLDebug.println("NetRand.readState " + currentSeed + " " + randCalls);

	}

	/**
	 * Reseeds the generator and resets the call counter.
	 * 
	 * @param newSeed
	 */
	public synchronized static void seedNetRand(long newSeed) {
		randCalls = 0;
		currentSeed = newSeed;
		// netRand is replaced, not reseeded, so a reference taken before this call keeps drawing
		// the old sequence.
		netRand = new Random(newSeed);
	}

	/**
	 * Reseeds the generator and replays the given number of calls.
	 * 
	 * @param seed
	 * @param callsToNetrand
	 */
	public synchronized static void syncNetRand(long seed, long callsToNetrand) {
		randCalls = callsToNetrand;
		currentSeed = seed;
		netRand = new Random(seed);
		// The replay cost grows linearly with the call count.
		while (callsToNetrand-- > 0) {
			netRand.nextInt();
		}
	}

	public synchronized static void writeState(DataOutputStream so) throws IOException {
		RSLDebug.println("NetRand.writeState " + currentSeed + " " + randCalls);
		so.writeLong(currentSeed);
		so.writeLong(randCalls);
	}

}
