package com.raltavel.armoredStrike;

import java.util.Comparator;

/**
 * Sorts guns by type in descending order. Equal types compare as 0, so a stable sort keeps their
 * relative order.
 */
public class GunComparator implements Comparator
{
	// Compares its two arguments for order.  Returns a negative integer,   
	// zero, or a positive integer as the first argument is less than, equal   
	// to, or greater than the second.

	public int compare(Object o1, Object o2)
	{
		int val1 = ((Gun)o1).type;
		int val2 = ((Gun)o2).type;
		int result = 0;
		
		// note:  should be reversed by comparison
		if(val1 > val2)
			result = -1;
		else if(val1 < val2)
			result = 1;
		// otherwise, let's keep the order of them equal
		
		return result;
	}

	// Note: this comparator imposes orderings that are inconsistent with   
	// equals.          
	public boolean equals(Object o)
	{
		return o == this;
	}

}
