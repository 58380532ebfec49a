/*
 * Holds one achievement's kind, its title and description fetched from string resources once at
 * construction, a difficulty value and the experience it awards.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.EasyRsrc;

public class AchievementType
{
	AchievementEnum type;
	
	String title;
	String description;
	
	int difficulty;
	int earnExp;
	
	public AchievementType(AchievementEnum inType, int inTitleStrID, int inDescriptionStrID, int inDifficulty, int inExp )
	{
		type = inType;
		title = EasyRsrc.getString(inTitleStrID);
		description = EasyRsrc.getString(inDescriptionStrID);
		difficulty = inDifficulty;
		earnExp = inExp;
	}
	
	@Override
	public String toString()
	{
		// Debug text only; title and description are left out.
		return type + " difficulty " + difficulty + " exp. earned " + earnExp;
	}
}
