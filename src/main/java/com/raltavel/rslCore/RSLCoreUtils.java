package com.raltavel.rslCore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

@SuppressWarnings({"UnusedDeclaration", "CStyleArrays", "ConstantConditions"})
public class RSLCoreUtils
{
    //Useful constants
    public static final float PI = 3.1415926535897932384626433832795f;

    // Created lazily by formatDouble and shared by every caller. Each call overwrites its
    // fraction-digit settings.
    private static NumberFormat numberFormat;

    // One generator is shared by all the random helpers, so seedRand makes every one of them
    // repeat the same sequence.
    private static final Random rand = new Random();

    /**
     * Returns the passed string with the passed extension attached to the end if it wasn't already
     * there. If it was there then the originalString is returned
     */
    public static String addExtensionString(String originalString, String extension)
    {
        String finishedString = originalString;

        try
        {
            // Case-sensitive suffix test, like endsWith. A null string makes length() throw, and
            // the empty catch absorbs it, so null comes back. A null extension also returns the
            // original.
            if(finishedString.length() < extension.length() ||
               !finishedString.substring(finishedString.length() - extension.length(), finishedString.length()).equals(extension))
                finishedString += extension;
        }
        catch(Exception e)
        {
        }

        return finishedString;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Approximate the Euclidian (true) distance from the origin to the given coordinate.
     *
     * @param x an integer
     * @param y an integer
     * @return the Euclidian distance from (0,0) to (x,y)
     */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static int approximateDistance(int x, int y)
    {
        if(x == 0 && y == 0) return 0;

        if(x < 0) x = -x;
        if(y < 0) y = -y;

        if(x < y)
        {
            int temp = y;
            y = x;
            x = temp;
        }

        // Works in fixed point scaled by 1024, and the shift below undoes the scaling. Example
        // (3,4): after the swap x=4, y=3; 4*1007 + 3*441 = 5351, minus 4*40 = 5191, plus 512 =
        // 5703, >> 10 = 5. The products overflow once a coordinate's magnitude passes about
        // 2,000,000.
        int distance = x * 1007 + y * 441;

        // The correction is skipped only when the larger coordinate is at least 16 times the
        // smaller.
        if(x < y << 4) distance -= x * 40;

        // Adds half of 1024 so the shift rounds to nearest instead of truncating.
        distance += 512;
        return distance >> 10;
    }

    /**
     * Converts an array of bytes to an int
     */
    public static int byteArrayToInt(byte[] b, int offset)
    {
        int value = 0;
        for(int i = 0; i < 4; i++)
        {
            int shift = (4 - 1 - i) * 8;
            // Big-endian, so b[offset] becomes the high byte. The mask stops negative bytes from
            // sign-extending. Bytes 00 00 01 02 give 258. Reads exactly four bytes starting at
            // offset.
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Returns the compare value of the passed parameters -1 if a<b, 0 if a==b, and 1 if a>b
     */
    public static int compare(double a, double b)
    {
        // If either argument is NaN, every test fails and 1 is returned. 0.0 and -0.0 compare as
        // equal.
        return (a == b) ? 0 : (a < b) ? -1 : 1;
    }

    /**
     * Returns the compare value of the passed parameters -1 if a<b, 0 if a==b, and 1 if a>b
     */
    public static int compare(int a, int b)
    {
        return (a == b) ? 0 : (a < b) ? -1 : 1;
    }

    /**
     * Returns the compare value of the passed parameters -1 if a<b, 0 if a==b, and 1 if a>b
     */
    public static int compare(long a, long b)
    {
        return (a == b) ? 0 : (a < b) ? -1 : 1;
    }

    /**
     * Returns the compare value of the passed parameters -1 if a<b, 0 if a==b, and 1 if a>b
     * Handles nulls nicely are well
     */
    public static int compare(String a, String b)
    {
        // Null sorts before any non-null string, and two nulls are equal. For non-null strings the
        // value comes straight from compareTo, so it can be any int, not only -1 or 1.
        if(a == b) return 0;
        if(a == null) return -1;
        if(b == null) return 1;

        return a.compareTo(b);
    }

    /**
     * Returns the ignoreCase compare value of the passed parameters -1 if a<b, 0 if a==b, and 1 if a>b
     * Handles nulls nicely are well
     */
    public static int compareToIgnoreCase(String a, String b)
    {
        // Same null ordering as compare(String, String). Non-null results come from
        // compareToIgnoreCase and are not limited to -1 and 1.
        if(a == b) return 0;
        if(a == null) return -1;
        if(b == null) return 1;

        return a.compareToIgnoreCase(b);
    }

    /**
     * Constrains a value so that it is greater than or equal to the first bound but less than or equal to the second bound.
     * The order of the constraints is irrelavent.
     */
    public static double constrain(double value, double bound1, double bound2)
    {
        double greaterBound = Math.max(bound1, bound2);
        double lessBound = Math.min(bound1, bound2);

        return Math.min(greaterBound, Math.max(lessBound, value));
    }

    /**
     * Constrains a value so that it is greater than or equal to the first bound but less than or equal to the second bound.
     * The order of the constraints is irrelavent.
     */
    public static float constrain(float value, float bound1, float bound2)
    {
        float greaterBound = Math.max(bound1, bound2);
        float lessBound = Math.min(bound1, bound2);

        return Math.min(greaterBound, Math.max(lessBound, value));
    }

    /**
     * Constrains a value so that it is greater than or equal to the first bound but less than or equal to the second bound.
     * The order of the constraints is irrelavent.
     */
    public static int constrain(int value, int bound1, int bound2)
    {
        int greaterBound = Math.max(bound1, bound2);
        int lessBound = Math.min(bound1, bound2);

        return Math.min(greaterBound, Math.max(lessBound, value));
    }

    public static double convertRanges(double value, double minFrom, double maxFrom, double minTo, double maxTo)
    {
        // Values outside the from range clamp to the matching end of the to range. When minFrom
        // equals maxFrom, every value hits one of these returns, so the division in
        // convertRangesNoLimits is never reached.
        if(value <= minFrom) return minTo;
        if(value >= maxFrom) return maxTo;

        return convertRangesNoLimits(value, minFrom, maxFrom, minTo, maxTo);
    }

    /**
     * Returns a value that is a linear interpolation of value between minFrom and maxFrom projected into the range minTo and maxTo
     * minTo should be less than maxTo or rounding errors can occur
     */
    public static int convertRanges(int value, int minFrom, int maxFrom, int minTo, int maxTo)
    {
        // Same clamping as the double version, which also keeps minFrom == maxFrom away from the
        // division.
        if(value <= minFrom) return minTo;
        if(value >= maxFrom) return maxTo;

        return convertRangesNoLimits(value, minFrom, maxFrom, minTo, maxTo);
    }

    /**
     * Returns a value that is a linear interpolation of value between minFrom and maxFrom projected into the range minTo and maxTo
     * minTo should be less than maxTo or rounding errors can occur
     * Does not check that the from range contains value.
     */
    public static double convertRangesNoLimits(double value, double minFrom, double maxFrom, double minTo, double maxTo)
    {
        return ((value - minFrom)/(maxFrom - minFrom)) * (maxTo - minTo) + minTo;
    }

    /**
     * Returns a value that is a linear interpolation of value between minFrom and maxFrom projected into the range minTo and maxTo
     * minTo should be less than maxTo or rounding errors can occur
     * Does not check that the from range contains value.
     */
    public static int convertRangesNoLimits(int value, int minFrom, int maxFrom, int minTo, int maxTo)
    {
        // Divides in float so the fraction survives, then rounds to nearest. Example: 5 in 0..10
        // mapped to 0..255 gives 0.5 * 255 = 127.5, rounded to 128.
        return Math.round((float)(value - minFrom) / (maxFrom - minFrom) * (maxTo - minTo) + minTo);
    }

    /**
     * Returns a value such that if the value is below midpoint linear interpolation in the first half of the range is performed.
     * If the value is above midPoint linear interpolation in the last half is performed.
     */
    public static double convertRangesWithMidpoint(double value, double minFrom, double maxFrom, double minTo, double maxTo)
    {
        double midPoint = minFrom + ((maxFrom - minFrom) / 2.0);
        if(value > midPoint)
        {
            return convertRanges(value, midPoint, maxFrom, minTo, maxTo);
        }
        else
        {
            // The lower half is mapped and then mirrored. The output falls from maxTo to minTo as
            // value rises to the midpoint, then rises again. Example 0..100 to 0..10: 0 gives 10,
            // 25 gives 5, 50 gives 0, 75 gives 5, 100 gives 10.
            return (maxTo - convertRanges(value, minFrom, midPoint, minTo, maxTo)) + minTo;
        }
    }

    /**
     * Returns a value such that if the value is below midpoint linear interpolation in the first half of the range is performed.
     * If the value is above midPoint linear interpolation in the last half is performed.
     */
    public static int convertRangesWithMidpoint(int value, int minFrom, int maxFrom, int minTo, int maxTo)
    {
        // Integer division rounds the midpoint toward minFrom; 0..5 gives 2.
        int midPoint = minFrom + ((maxFrom - minFrom) / 2);
        if(value > midPoint)
        {
            return convertRanges(value, midPoint, maxFrom, minTo, maxTo);
        }
        else
        {
            return (maxTo - convertRanges(value, minFrom, midPoint, minTo, maxTo)) + minTo;
        }
    }

    /**
     * Copies the contents of the passed byte array and creates a duplicate array with the same contents and length.
     */
    public static byte[] copyOf(byte[] array)
    {
        byte[] result = new byte[array.length];
        System.arraycopy(array, 0, result, 0, result.length);
        return result;
    }

    /**
     * Copies the contents of the passed int array and creates a duplicate array with the same contents and length.
     */
    public static int[] copyOf(int[] array)
    {
        int[] result = new int[array.length];
        System.arraycopy(array, 0, result, 0, result.length);
        return result;
    }

    /**
     * Returns the next value in a range cycle. A range cycle is similar to the modulus operation except that the range does not begin
     * at 0, but can begin at anywhere on the number line. Thus a range cycle over [2, 8) with the amount 6 would be 2, a cycle over [5, 11)
     * with amount 1 would be 6.
     */
    public static float cycle(float value, float min, float max, float amount)
    {
        // The range width is added once so a negative amount still leaves the left operand of %
        // non-negative, as long as (value - min) + amount is at least -(max - min). Java's % keeps
        // the sign of its left operand. Example [2, 8): value 7, amount 3 gives (6 + 5 + 3) % 6 +
        // 2 = 4; value 3, amount -2 gives (6 + 1 - 2) % 6 + 2 = 7.
        return (max - min + (value - min) + amount) % (max - min) + min;
    }

    public static int cycle(int value, int min, int max, int amount)
    {
        // Same arithmetic in int. Equal min and max divides by zero and throws
        // ArithmeticException.
        return (max - min + (value - min) + amount) % (max - min) + min;
    }

    /**
     * Darkens a color component (r,g,b) by percentage amount and returns the result.
     */
    public static int darkenComponentByPercentage(int component, int percentage)
    {
        // The to range runs backwards: 0% keeps the component, 100% gives 0, and percentages
        // outside 0..100 are clamped. Example: component 200 at 25% gives 200 + 0.25 * (0 - 200) =
        // 150.
        return RSLCoreUtils.convertRanges(percentage, 0, 100, component, 0);
    }

    public static int distanceSqrd(int x1, int y1, int x2, int y2)
    {
        // Stays squared to avoid a square root. A coordinate difference beyond about 46340
        // overflows int.
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A char[] containing hexadecimal characters
     */
    public static char[] encodeHex(byte[] data)
    {
        int l = data.length;

        char[] out = new char[l << 1];

        // two characters form the hex value.
        for(int i = 0, j = 0; i < l; i++)
        {
            // Masking before the unsigned shift keeps negative bytes from sign-extending into the
            // index, so byte -1 (0xFF) gives "ff". Output is lowercase.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }

        return out;
    }


    /**
     * Formats a double according to the minimum and maximum decimal places. Is not thread safe
     *
     * @param unformattedDouble the double to format
     * @param minPlaces         minimum decimal places to show
     * @param maxPlaces         maximum decimal places to show
     */
    public static String formatDouble(double unformattedDouble, int minPlaces, int maxPlaces)
    {
        // NumberFormat.getInstance() uses the default locale, so grouping and decimal separators
        // follow it.
        if(numberFormat == null) numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(minPlaces);
        numberFormat.setMaximumFractionDigits(maxPlaces);

        return numberFormat.format(unformattedDouble);
    }

    public static void formatDouble(double unformattedDouble, int minPlaces, int maxPlaces, RSLStringBuilder stringBuilder)
    {
        // A min larger than max raises max to match rather than failing.
        if(minPlaces > maxPlaces) maxPlaces = minPlaces;

        // With zero places the rounded whole number is appended. 2.5 gives 3 and -2.5 gives -2,
        // since Math.round rounds half up.
        if(maxPlaces == 0)
        {
            stringBuilder.append((int)Math.round(unformattedDouble));
            return;
        }

        // The cast truncates toward zero. The remaining fraction is kept as a magnitude, so each
        // digit below is 0..9.
        // Half a unit of the last place is added so the digits below can simply be truncated.
        unformattedDouble += Math.copySign(0.5 / Math.pow(10, maxPlaces), unformattedDouble);
        long integerPart = (long)unformattedDouble;
        // Between -1 and 0 the integer part 0 carries no sign, so the minus is written here when a
        // digit below is not 0.
        if(integerPart == 0 && (long)(unformattedDouble * Math.pow(10, maxPlaces)) < 0) stringBuilder.append('-');
        stringBuilder.append((int)integerPart);

        double decimalPart = Math.abs(unformattedDouble - integerPart);

        for(int i = 0; i < maxPlaces; i++)
        {
            double shiftedDecimalPart = decimalPart * 10.0;
            int digit = (int)shiftedDecimalPart;
            // Once minPlaces digits are written, output ends when every remaining digit is zero.
            if(i >= minPlaces && (long)(decimalPart * Math.pow(10, maxPlaces - i)) == 0) return;

            // The point is written only when a first fraction digit is about to follow.
            if(i == 0) stringBuilder.append('.');
            stringBuilder.append(digit);

            decimalPart = Math.abs(shiftedDecimalPart - digit);
        }
    }

    public static String formatIntoHHMMSS(long timeInSeconds)
    {
        // Hours are not wrapped at 24 and grow past two digits as needed; 3725 gives "01:02:05".
        long hours = timeInSeconds / 3600;
        timeInSeconds = timeInSeconds % 3600;
        long minutes = timeInSeconds / 60;
        long seconds = timeInSeconds % 60;

        String timeString = "";
        timeString += ((hours < 10) ? "0" : "") + hours + ":";
        timeString += ((minutes < 10) ? "0" : "") + minutes + ":";
        timeString += ((seconds < 10) ? "0" : "") + seconds;

        return timeString;
    }

    /**
     * Returns the difference between two angles measured in degrees between [0 and 360), including the correct sign for the
     * difference
     */
    public static int getAngleDifference(int prevAngle, int newAngle)
    {
        // Java's % keeps the sign of the difference, so this lies in (-360, 360) before being
        // folded into [-180, 180]. Example: prev 350, new 10 gives -340, which becomes 20.
        int alternateAlpha = (newAngle - prevAngle) % 360;
        int result = 0;

        if(alternateAlpha > 180) result = alternateAlpha - 360;
        else if(alternateAlpha < -180) result = alternateAlpha + 360;
        else result = alternateAlpha;

        return result;
    }

    /**
     * Takes an MD5 checksum of the passed string
     */
    public static String getChecksum(String val)
    {
        String returnStr = null;

        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so a non-ASCII string can hash
            // differently across platforms. The result is 32 lowercase hex characters, or null if
            // MD5 is unavailable.
            digest.update(val.getBytes());
            returnStr = new String(encodeHex(digest.digest()));
        }
        catch(NoSuchAlgorithmException e)
        {
        }

        return returnStr;
    }

    /**
     * Fast city block distance calculation
     */
    public static int getCityBlockDistance(final int x1, final int y1, final int x2, final int y2)
    {
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    /**
     * Fast euclidian distance calculation
     */
    public static int getEuclidianDistance(final int x1, final int y1, final int x2, final int y2)
    {
        // Goes through the integer sqrt, so the distance is floored: (0,0) to (3,5) gives sqrt(34)
        // = 5.
        return (int)sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Returns largest (bottom) y coord of the passed polygon
     */
    public static int getPolyBottom(int[] yPoints)
    {
        // Starts from index 0, so an empty array throws ArrayIndexOutOfBoundsException. The same
        // holds for the other getPoly methods.
        int maxIndex = 0;
        for(int i = 1; i < yPoints.length; i++)
        {
            if(yPoints[i] > yPoints[maxIndex]) maxIndex = i;
        }
        return yPoints[maxIndex];
    }

    /**
     * Returns the smallest (left) x coord of the passed polygon
     */
    public static int getPolyLeft(int[] xPoints)
    {
        int minIndex = 0;
        for(int i = 1; i < xPoints.length; i++)
        {
            if(xPoints[i] < xPoints[minIndex]) minIndex = i;
        }
        return xPoints[minIndex];
    }

    /**
     * Returns the largest (right) x coord of the passed polygon
     */
    public static int getPolyRight(int[] xPoints)
    {
        int maxIndex = 0;
        for(int i = 1; i < xPoints.length; i++)
        {
            if(xPoints[i] > xPoints[maxIndex]) maxIndex = i;
        }
        return xPoints[maxIndex];
    }

    /**
     * Returns the smallest (top) y coord of the passed polygon
     */
    public static int getPolyTop(int[] yPoints)
    {
        int minIndex = 0;
        for(int i = 1; i < yPoints.length; i++)
        {
            if(yPoints[i] < yPoints[minIndex]) minIndex = i;
        }
        return yPoints[minIndex];
    }

    /**
     * Returns the difference between two angles measured in radians, between -PI and PI, including the correct sign for the
     * difference.
     */
    public static float getRadiansDifference(float prevAngle, float newAngle)
    {
        float diff = Math.abs(prevAngle - newAngle);
        int sign = prevAngle > newAngle ? 1 : -1;

        return diff > PI ? (2 * PI - diff) * -sign : diff * sign;
    }

    /**
     * Returns a random integer between min and max where min and max are inclusive including negative values. Uses a shared Random instance.
     */
    public static int getRand(int min, int max)
    {
        // Both ends are inclusive. max must be at least min, otherwise the bound passed to nextInt
        // is not positive and it throws IllegalArgumentException.
        return rand.nextInt((max - min) + 1) + min;
    }

    public static double getRandAbout(double value, double variance)
    {
        // The bounds are ordered by the sign of value, so the result lies within value ± |value| *
        // variance; 10 with 0.2 gives [8, 12). A zero value always returns 0.
        return (value > 0) ? (getRandDouble(-value * variance, value * variance) + value) :
                             (getRandDouble(value * variance, -value * variance) + value);
    }

    /**
     * Returns a value within a range equal to the value * the varianceAsPercent / 100
     * @param value The original value
     * @param variancePercentage The plus or minus percentage +/- of the original value to get a random value
     * @return The random result.
     */
    public static int getRandAbout(int value, int variancePercentage)
    {
        // Integer division truncates the bounds before drawing. 50 at 10% gives 45..55 inclusive,
        // while 9 at 10% always returns 9.
        return (value > 0) ? (getRand((-value * variancePercentage)/100, (value * variancePercentage)/100) + value) :
                             (getRand((value * variancePercentage)/100, (-value * variancePercentage)/100) + value);
    }

    public static boolean getRandBoolean()
    {
        return rand.nextBoolean();
    }

    /**
     * Returns a random double between min and max. Note min doesn't need to be less than max. Uses a shared Random instance.
     */
    public static double getRandDouble(double min, double max)
    {
        return min + (max - min) * rand.nextDouble();
    }

    /**
     * Returns a random float between 0 and 1. Uses a shared Random instance.
     */
    public static float getRandFloat()
    {
        return rand.nextFloat();
    }

    public static float getRandFloat(float min, float max)
    {
        return min + (max - min) * rand.nextFloat();
    }

    public static int getRandInt(int max)
    {
        // nextInt requires max > 0, and the result is in [0, max).
        return rand.nextInt(max);
    }

    /**
     * Gets a random object from the list.
     * @param possibleObjects the list of objects from which to choose.
     * @param <T> the type of object which to return
     * @return a random object from the list.
     */
    public static <T> T getRandomObject(List<T> possibleObjects)
    {
        // An empty list makes getRand(0, -1) call nextInt(0), which throws
        // IllegalArgumentException.
        return possibleObjects.get(getRand(0, possibleObjects.size()-1));
    }

    /**
     * Returns a random object from the array.
     * @param possibleObjects the array of objects from which to choose.
     * @param <T> the type of object which to return
     * @return a random object from the array.
     */
    public static <T> T getRandomObject(T[] possibleObjects)
    {
        // An empty array fails the same way as an empty list.
        return possibleObjects[getRand(0, possibleObjects.length - 1)];
    }

    /**
     * Takes a SHA1 checksum of the passed string and returns it as a hex string.
     */
    public static String getSHA1(String input)
    {
        String returnStr = null;

        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // Same default-charset rule as getChecksum. Gives 40 lowercase hex characters, or null
            // if SHA-1 is unavailable.
            digest.update(input.getBytes());
            returnStr = new String(encodeHex(digest.digest()));
        }
        catch(NoSuchAlgorithmException e)
        {

        }

        return returnStr;
    }

    /**
     * Takes a SHA1 checksum of the passed buffer and returns it as a byte array.
     */
    public static byte[] getSHA1(byte[] input)
    {
        byte[] returnBytes = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(input);
            // Gives 20 bytes, or null if SHA-1 is unavailable.
            returnBytes = digest.digest();
        }
        catch(NoSuchAlgorithmException e)
        {

        }

        return returnBytes;
    }

    /**
     * Grows the passed array to the size specified if it is too small. The array is not "shrunk" if it is already large enough. Thus this
     * method can only be used to expand arrays. If the original value contains data the data is copied over to the newly expanded array.
     */
    public static boolean[] growBooleanArrayIfNeeded(boolean[] original, int size)
    {
        // When the array is already big enough the same instance is returned, otherwise a new one
        // is, so callers must always keep the return value. Null input yields a fresh array, and
        // new slots are false.
        if(original != null && original.length >= size)
        {
           return original;
        }
        else
        {
            if(original == null || original.length == 0)
            {
                return new boolean[size];
            }
            else
            {
                boolean[] newArray = new boolean[size];
                System.arraycopy(original, 0, newArray, 0, original.length);
                return newArray;
            }
        }
    }

    /**
     * Grows the passed array to the size specified if it is too small. The array is not "shrunk" if it is already large enough. Thus this
     * method can only be used to expand arrays. If the original value contains data the data is copied over to the newly expanded array.
     */
    public static byte[] growByteArrayIfNeeded(byte[] original, int size)
    {
        // Same rules as growBooleanArrayIfNeeded; new slots are 0.
        if(original != null && original.length >= size)
        {
           return original;
        }
        else
        {
            if(original == null || original.length == 0)
            {
                return new byte[size];
            }
            else
            {
                byte[] newArray = new byte[size];
                System.arraycopy(original, 0, newArray, 0, original.length);
                return newArray;
            }
        }
    }

    /**
     * Grows the passed array to the size specified if it is too small. The array is not "shrunk" if it is already large enough. Thus this
     * method can only be used to expand arrays. If the original value contains data the data is copied over to the newly expanded array.
     */
    public static int[] growIntArrayIfNeeded(int[] original, int size)
    {
        // Same rules as growBooleanArrayIfNeeded; new slots are 0.
        if(original != null && original.length >= size)
        {
           return original;
        }
        else
        {
            if(original == null || original.length == 0)
            {
                return new int[size];
            }
            else
            {
                int[] newArray = new int[size];
                System.arraycopy(original, 0, newArray, 0, original.length);
                return newArray;
            }
        }
    }

    /**
     * Returns true if the difference between num1 and num2 is very small. Useful when one floats can be the same even though the binary
     * representation shows different numbers.
     */
    public static boolean isNear(float num1, float num2)
    {
        return isNear(num1, num2, .001f);
    }

    public static boolean isNear(float num1, float num2, float threshold)
    {
        // Absolute tolerance, inclusive at the threshold. The default .001 is the same for large
        // and small magnitudes.
        return Math.abs(num1 - num2) <= threshold;
    }

    /**
     * Lightens a color component (r,g,b) by percentage amount and returns the result.
     */
    public static int lightenComponentByPercentage(int component, int percentage)
    {
        // 0% keeps the component and 100% gives 255. Example: 200 at 50% gives 200 + 0.5 * 55 =
        // 227.5, rounded to 228.
        return convertRanges(percentage, 0, 100, component, 255);
    }

    /**
     * Changes value by amount and checks its range by not allowing value to pass 0;
     */
    public static int moveTowardZero(int value, int amount)
    {
        // Only the size of amount counts, and the result never crosses 0: (-3, 5) gives 0 and (10,
        // -4) gives 6.
        int adjustSize = Math.abs(amount);

        if(value < 0)
        {
            return Math.min(adjustSize + value, 0);
        }
        return Math.max(value - adjustSize, 0);
    }

    public static int nextHigherPowerOf2(int x)
    {
        // Decrementing first makes an exact power of two map to itself. The shifts 1, 2, 4, 8, 16
        // copy the top set bit into every lower bit: 5 becomes 4, then 7, then 8. An input of 0
        // gives 0.
        x--;
        for(int i = 1; i < Integer.SIZE; i <<= 1)
        {
            x |= x >> i;
        }
        return x + 1;
    }

    public static void seedRand(long seed)
    {
        rand.setSeed(seed);
    }

    /**
     * Gives the sign of value. 0 if it's 0, is -1 if it's negative or 1 if it's greater than 0.
     */
    public static int sign(float value)
    {
        // NaN fails both tests and yields 0.
        return value < 0 ? -1 : value > 0 ? 1 : 0;
    }

    public static int sign(int value)
    {
        return value < 0 ? -1 : (value > 0) ? 1 : 0;
    }

    /**
     * Takes the square root of an integer and returns another integer.
     */
    public static int sqrt(int intNumber)
    {
        int i;
        // Linear search for the largest i with i * i <= intNumber, which is the floor of the root;
        // 10 gives 3. The cost grows with the root, and a negative input returns -1.
        for(i = 0; i * i <= intNumber; i++)
        {
        }
        return i - 1;
    }

    /**
     * Returns the passed string without the passed extension string if it is there. If it is not there nothing happens.
     */
    public static String stripExtensionString(String originalString, String extension)
    {
        String finishedString = originalString;

        try
        {
            // An extension longer than the string makes substring throw. The catch absorbs it, so
            // the original is returned unchanged, and the same happens for null arguments.
            if(finishedString.substring(originalString.length() - extension.length(), originalString.length()).equals(extension))
                finishedString = finishedString.substring(0, originalString.length() - extension.length());
        }
        catch(Exception e)
        {
        }

        return finishedString;
    }

    /**
     * Converts radians to degrees.
     */
    public static float toDegrees(float radians)
    {
        // Uses the float PI, so results carry float precision.
        return (180.0f * radians / PI);
    }

    /**
     * Converts degrees to radians.
     */
    public static float toRadians(float degrees)
    {
        return (degrees / 180.0f) * PI;
    }

    public static final byte[] writeIntToByteArray(int temp, byte[] result, int offset)
    {
        // Big-endian and the inverse of byteArrayToInt. Writes result[offset..offset+3] and
        // returns the same array.
        result[offset++] = (byte)(temp >>> 24);
        result[offset++] = (byte)(temp >>> 16);
        result[offset++] = (byte)(temp >>> 8);
        result[offset] = (byte)(temp);
        return result;
    }

    public static final byte[] writeLongToByteArray(long temp, byte[] result, int offset)
    {
        // Big-endian, eight bytes starting at offset. Returns the same array.
        result[offset++] = (byte)(temp >>> 56);
        result[offset++] = (byte)(temp >>> 48);
        result[offset++] = (byte)(temp >>> 40);
        result[offset++] = (byte)(temp >>> 32);
        result[offset++] = (byte)(temp >>> 24);
        result[offset++] = (byte)(temp >>> 16);
        result[offset++] = (byte)(temp >>> 8);
        result[offset] = (byte)(temp);
        return result;
    }
}
