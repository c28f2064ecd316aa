/*
 * Merges string arrays of integers into one int array without repeats, keeping each value in the
 * order it first appears. isDuplicated does the lookup by scanning the filled prefix of a scratch
 * array, so the merge takes time quadratic in the total number of elements.
 */
package com.renvonia.winwinbettingtips.data;

public class StringUtil {

    public static int[] unionArrays(String[]... arrays)
    {
        // The scratch array is sized for the case where no value repeats.
        int totalLength = 0;
        for (final String[] array : arrays) {
            totalLength += array.length;
        }

        final int[] array0 = new int[totalLength];
        int numUniqueElements = 0;

        for (final String[] array : arrays) {
            // Add all elements in this array
            for (final String s : array) {
                // Each string must parse as an int, or a NumberFormatException ends the merge. For
                // {"3","1"} and {"1","5"}, the result is [3, 1, 5].
                if (!isDuplicated(array0, numUniqueElements, Integer.parseInt(s))) {
                    array0[numUniqueElements++] = Integer.parseInt(s);
                }
            }
        }
        // Resize and return the union
        final int[] result = new int[numUniqueElements];
        // Copies only the filled prefix, so the result has exactly as many slots as there are
        // unique values.
        for (int i = 0; i < numUniqueElements; ++i) {
            result[i] = array0[i];
        }
        return result;
    }
     /**
      * Only the first numUniqueElements slots are compared, because later slots still hold zero
      * and would otherwise match an element of 0.
      */
     public static boolean isDuplicated(final int[] array, final int numUniqueElements, final int element) {
        for (int i = 0; i < numUniqueElements; ++i) {
            if (array[i] == element) {
                return true;
            }
        }
        return false;
    }
}
