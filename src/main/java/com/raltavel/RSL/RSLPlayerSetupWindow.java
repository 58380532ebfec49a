/*
 * Base screen for choosing players. Each seat pairs a name field with a type-icon picker, and
 * typeInfo maps the picker's value to a player type. The validation methods check the filled
 * seats. Each one that fails shows an OK alert naming the problem and reports failure through its
 * return value; each count method counts the seats of one type. Subclasses must fill the arrays
 * and typeInfo before any check runs, and onHide clears them again.
 */
package com.raltavel.RSL;

import android.content.Intent;
import android.widget.EditText;

abstract public class RSLPlayerSetupWindow extends RSLScreenWindow 
{
	public static final int		EVENT_TYPE_ICON =					22;

	/**
	 * Takes its request code from RSLMainApp once, when the class loads.
	 */
	public static int			TYPE_ICON_PICKER_ID = 				RSLMainApp.getNextRequestCode();

	
	protected RSLPlayerTypeInfo	typeInfo;
	public EditText[]			mNameFieldArray;
	public Avatar[]				mSavedAvatars;
	public RSLIconPicker[]			mTypeIconPickerArray;
	public EditText[]			mSeatLabelArray;
	
	
	public RSLPlayerSetupWindow (int id) 
	{
		super(id);
	}
	
	/**
	 * Returns true at the first problem seat, so later seats may not be trimmed yet.
	 */
	public boolean areEmptyNames()
	{
        for( int q=0; q<mNameFieldArray.length; q++)
        {
        	// Writes the trimmed text back into the field, so a name of only spaces becomes empty
        	// here and later checks see the trimmed value.
        	mNameFieldArray[q].setText(mNameFieldArray[q].getText().toString().trim());		// trim white space
        	
        	// Seats set to EMPTY may have blank names; the alert shows a 1-based seat number, so
        	// index 0 reports seat 1.
        	if (!isEmpty(q) && mNameFieldArray[q].getText().toString().equals(""))
    		{
    			OKAlert.show(RSLResources.string.EMPTY_NAME_TITLE, EasyRsrc.getString(RSLResources.string.EMPTY_NAME_STRING, ""+(q+1)));
    			return true;
    		}
        }
        
        return false;
	}
	
	public boolean areDuplicateNames()
	{
		// Compares each pair of non-empty seats once (j starts after i), ignoring case, so "Ann"
		// in seat 1 and "ann" in seat 3 reports seats 1 and 3.
		for (int i = 0; i < mNameFieldArray.length; i++)
		{
			if (!isEmpty(i))
			{
				for (int j = i+1; j < mNameFieldArray.length; j++)
				{
					if (!isEmpty(j) && mNameFieldArray[i].getText().toString().equalsIgnoreCase(mNameFieldArray[j].getText().toString()))
	                {
	                    OKAlert.show(RSLResources.string.UNIQUE_NAMES_TITLE, EasyRsrc.getString(RSLResources.string.UNIQUE_NAMES_STRING, ""+(i+1), ""+(j+1)));
	                    return true;
	                }
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns true when enough seats are filled; it is false only after the alert has been shown.
	 */
	public boolean areEnoughPlayers(int minimum)
    {
		if (getTotalPlayerCount() < minimum)
        {
            OKAlert.show(RSLResources.string.NOT_ENOUGH_PLAYERS_TITLE, EasyRsrc.getString(RSLResources.string.NOT_ENOUGH_PLAYERS_STRING, ""+minimum));
            return false;
        }
        
        return true;
    }
	
	/**
	 * Returns false, after the alert, when more than one seat is human; the return value means the
	 * check passed, not that there are multiple humans.
	 */
	public boolean areMultipleHumanPlayers()
	{
	    if (getHumanPlayerCount() > 1)
	    {
	        OKAlert.show(RSLResources.string.TOO_MANY_HUMAN_PLAYERS_TITLE, EasyRsrc.getString(RSLResources.string.TOO_MANY_HUMAN_PLAYERS_STRING));
	        return false;
	    }
	    
	    return true;
	}
	
	public boolean areZeroHumanPlayers()
    {
        if (getHumanPlayerCount() == 0)
        {
            OKAlert.show(RSLResources.string.NEED_ONE_HUMAN_TITLE, EasyRsrc.getString(RSLResources.string.NEED_ONE_HUMAN_STRING));
            return true;
        }
        
        return false;
    }
	
	/**
	 * Lowercases the names of network seats in place; other seats keep their case.
	 */
	public void cleanNetworkNames()
	{
		for (int index = 0; index < mNameFieldArray.length; index++)
		{
			if (isNetwork(index))
			{
				mNameFieldArray[index].setText(mNameFieldArray[index].getText().toString().toLowerCase());
			}
		}
	}
	
	public boolean click()
	{
		return false;
	}
	
	public int getHumanPlayerCount()
    {
        int retVal = 0;
        for (int index = 0; index < mTypeIconPickerArray.length; index++)
        {
            if (isHuman(index)) retVal++;
        }
        
        return retVal;
    }
	
	public int getNetworkPlayerCount()
    {
        int retVal = 0;
        for (int index = 0; index < mTypeIconPickerArray.length; index++)
        {
            if (isNetwork(index)) retVal++;
        }
        
        return retVal;
    }
	
	public int getTotalPlayerCount()
    {
        int retVal = 0;
        for (int index = 0; index < mTypeIconPickerArray.length; index++)
        {
            if (!isEmpty(index)) retVal++;
        }
        
        return retVal;
    }
	
	public void handleTypeIconChange()
	{
	}
	
	/**
	 * Only applies when at least one network seat exists; then exactly one seat must be human.
	 */
	public boolean hasOneHumanInNetworkGame()
	{
		if (getNetworkPlayerCount() > 0 && getHumanPlayerCount() != 1)
		{
		    OKAlert.show(RSLResources.string.NEED_ONE_HUMAN_NETWORK_TITLE, EasyRsrc.getString(RSLResources.string.NEED_ONE_HUMAN_NETWORK_STRING));
			return false;
		}
		return true;
	}
	
	/**
	 * The type comes from typeInfo.iconIndexToPlayerType, so these tests depend on the same
	 * usesNetwork setting that built the picker.
	 */
	public boolean isEmpty(int index)
	{
		return typeInfo.iconIndexToPlayerType(mTypeIconPickerArray[index].getValue()) == RSLPlayerTypeInfo.EMPTY;
	}
	
	public boolean isHuman(int index)
	{
		return typeInfo.iconIndexToPlayerType(mTypeIconPickerArray[index].getValue()) == RSLPlayerTypeInfo.HUMAN;
	}
	
	public boolean isNetwork(int index)
	{
		return typeInfo.iconIndexToPlayerType(mTypeIconPickerArray[index].getValue()) == RSLPlayerTypeInfo.NETWORK;
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Offers the result to each picker in order and stops at the first one that handles it.
		for (int i = 0; i < mTypeIconPickerArray.length; i++)
		{
			if (mTypeIconPickerArray[i].onActivityResult_2(requestCode, resultCode, data)) return true;
		}
		return false;
	}
	
	@Override
	public void onHide()
	{
		// After this, the count and check methods fail until setup code assigns the arrays and
		// typeInfo again.
		typeInfo = null;
		mNameFieldArray = null;
		mTypeIconPickerArray = null;
		mSeatLabelArray = null;
	}

	public boolean areDuplicateAvatars()
	{
		return false;
	}
	
	/**
	 * Neither parameter is used here; the base handleTypeIconChange does nothing, so subclasses
	 * supply the real setup.
	 */
	public void setup(RSLPlayerTypeInfo typeInfo, int questColumns)
	{
		handleTypeIconChange();
	}
}
