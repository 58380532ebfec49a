/*
 * Sorts a List or an array with a Comparator in two passes. First a median-of-three quicksort
 * splits the range but leaves short subranges unsorted. Then one insertion sort runs over the
 * whole range and finishes them cheaply, because every element already sits near its place. The
 * List and array versions mirror each other. The List quicksort stops at ranges of eight or fewer
 * elements and the array one stops at five or fewer.
 */
package com.raltavel.rslCore;

import java.util.Comparator;
import java.util.List;

public class QuickSort
{

	/**
	 * Shifts only strictly greater elements right, so equal elements keep their order. On the
	 * almost-sorted input left by quickSort, each key moves only a few places.
	 */
	public static void InsertionSort(final List list, final int p, final int r, final Comparator cmp)
	{
		for (int j = p + 1; j <= r; j++)
		{
			final Object key = list.get(j);
			int i = j;
			while (i > p && cmp.compare(list.get(i - 1), key) > 0)
			{
				list.set(i, list.get(i - 1));
				i--;
			}
			list.set(i, key);
		}
	}

	public static void InsertionSort(final Object[] list, final int p, final int r, final Comparator cmp)
	{
		for (int j = p + 1; j <= r; j++)
		{
			final Object key = list[j];
			int i = j;
			while (i > p && cmp.compare(list[i - 1], key) > 0)
			{
				list[i] = list[i - 1];
				i--;
			}
			list[i] = key;
		}
	}

	public static void quickSort(final List a, final int p, final int r, final Comparator cmp)
	{
		if (r - p > 7) // Small ranges are left for the final insertion sort.
		{
			final int c = (r + p) / 2;
			// These three compares order the ends and middle so that a[p] <= a[c] <= a[r]. After
			// the median moves to r-1, a[p] and the pivot itself act as sentinels, so the scans
			// below cannot run outside p..r-1.
			if (cmp.compare(a.get(p), a.get(c)) > 0)
			{
				swap(a, p, c);
			}
			if (cmp.compare(a.get(p), a.get(r)) > 0)
			{
				swap(a, p, r);
			}
			if (cmp.compare(a.get(c), a.get(r)) > 0)
			{
				swap(a, c, r);
			}
			// Place the pivot at r-1:
			swap(a, c, r - 1);

			final Object q = a.get(r - 1);
			int i = p;
			int j = r - 1;
			while (true)
			{
				// Both scans stop on elements equal to the pivot. This keeps runs of equal keys
				// split between the two sides.
				while (cmp.compare(a.get(++i), q) < 0)
				{
				}
				while (cmp.compare(a.get(--j), q) > 0)
				{
				}
				if (j < i)
				{
					break;
				}
				swap(a, i, j);
			}
			swap(a, i, r - 1); // put the pivot back in place
			// After the loop j < i, so [p, j] and [i+1, r] exclude the pivot now at i. For p=0 and
			// r=9, the middle index c is 4.
			quickSort(a, p, j, cmp);
			quickSort(a, i + 1, r, cmp);
		}
	}

	public static void quickSort(final Object[] a, final int p, final int r, final Comparator cmp)
	{
		if (r - p > 4) // Small ranges are left for the final insertion sort.
		{
			final int c = (r + p) / 2;
			if (cmp.compare(a[p], a[c]) > 0)
			{
				swap(a, p, c);
			}
			if (cmp.compare(a[p], a[r]) > 0)
			{
				swap(a, p, r);
			}
			if (cmp.compare(a[c], a[r]) > 0)
			{
				swap(a, c, r);
			}
			// Place the pivot at r-1:
			swap(a, c, r - 1);

			final Object q = a[r - 1];
			int i = p;
			int j = r - 1;
			while (true)
			{
				while (cmp.compare(a[++i], q) < 0)
				{
				}
				while (cmp.compare(a[--j], q) > 0)
				{
				}
				if (j < i)
				{
					break;
				}
				swap(a, i, j);
			}
			swap(a, i, r - 1); // put the pivot back in place
			quickSort(a, p, j, cmp);
			quickSort(a, i + 1, r, cmp);
		}
	}

	/**
	 * Only the first num elements are sorted. When num is 0, r becomes -1, so both passes do
	 * nothing.
	 */
	public static void sort(final List list, final int num, final Comparator cmp)
	{
		quickSort(list, 0, num - 1, cmp);
		InsertionSort(list, 0, num - 1, cmp);
	}

	public static void sort(final List list, final Comparator cmp)
	{
		quickSort(list, 0, list.size() - 1, cmp);
		InsertionSort(list, 0, list.size() - 1, cmp);
	}

	public static void sort(final Object[] list, final int num, final Comparator cmp)
	{
		quickSort(list, 0, num - 1, cmp);
		InsertionSort(list, 0, num - 1, cmp);
	}

	public static void sort(final Object[] list, final Comparator cmp)
	{
		quickSort(list, 0, list.length - 1, cmp);
		InsertionSort(list, 0, list.length - 1, cmp);
	}

	private static void swap(final List list, final int a, final int b)
	{

		final Object x = list.get(a);
		list.set(a, list.get(b));
		list.set(b, x);
	}

	private static void swap(final Object[] list, final int a, final int b)
	{
		final Object x = list[a];
		list[a] = list[b];
		list[b] = x;
	}

}
