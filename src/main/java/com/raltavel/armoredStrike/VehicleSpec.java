/*
 * Holds a label, a level and ten IconSpec slots for a vehicle. The constructor sets only the label
 * and level, leaving each slot null.
 */
package com.raltavel.armoredStrike;

public class VehicleSpec
{
    IconSpec firstSlot;
    IconSpec secondSlot;
    IconSpec thirdSlot;
    IconSpec fourthSlot;
    IconSpec fifthSlot;
    IconSpec sixthSlot;
    IconSpec seventhSlot;
    IconSpec eighthSlot;
    IconSpec ninthSlot;
    IconSpec tenthSlot;
    String label;
    
    int level;
	public VehicleSpec(String label, int level2)
    {
    	this.label = label;
        level = level2;
    }
    public void setSlot(int slot, IconSpec spec)
    {
    }
    

}
