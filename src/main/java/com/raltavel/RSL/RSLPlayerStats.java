/*
 * Player statistics used for awards and display; subclasses also supply serialization through
 * RSLSerializable.
 */
package com.raltavel.RSL;

import com.raltavel.rslCore.RSLSerializable;

abstract public class RSLPlayerStats implements RSLSerializable
{
    abstract public boolean awardWorthy(int numberOfPlayers, int index, boolean sumUnqualifers);
    
    abstract public String getFormattedStats();
    
    abstract public int getStatForAward(int index);
}
