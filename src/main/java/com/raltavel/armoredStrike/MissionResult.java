/*
 * Holds one mission's outcome: an achievement type, two resource strings, a difficulty and an xp
 * value. The xp is always stored beside AchievementManager.hashValue of it, and getXp compares the
 * two on every read. When a check fails, the code sends a bug report, cycles the match-up
 * connection and switches to the title window; getXp then returns 0 instead of the stored xp.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

public class MissionResult
{
    private static final int STATUS_WON = 0;
    private static final int STATUS_LOST = 1;
    private static final int STATUS_DRAW = 2;

    private int xp;
    private int xpCheck;

    AchievementType aircraftType;
    String nameText, descText;
    int difficulty;

    /**
     * mo must hold at least three ints: mo[0] is the difficulty, mo[1] the xp and mo[2] the hash
     * expected for mo[1].
     */
    public MissionResult(AchievementType aircraftType2, int appTitleS, int i, int[] mo)
    {
        aircraftType = aircraftType2;
        nameText = ResourceUtils.getString(appTitleS);
        descText = ResourceUtils.getString(i);
        difficulty = mo[0];
        // a stored xp value that fails its check value has been tampered with
        if(AchievementManager.hashValue(mo[1]) != mo[2])
        {
            DeviceUtil.sendBugReport("AT " + aircraftType + " xp " + mo[1]);
            MatchUpManager.getInstance().ensureConnected();
            RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
            MatchUpManager.getInstance().disconnect();
        }
        // Runs even after a failed check and recomputes xpCheck from mo[1], so later getXp calls
        // pass for this value.
        setXp(mo[1]);
    }

    public int getXp()
    {
        if(AchievementManager.hashValue(xp) != xpCheck)
        {
            DeviceUtil.sendBugReport("AT " + aircraftType + " xp " + xp);
            MatchUpManager.getInstance().ensureConnected();
            RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
            MatchUpManager.getInstance().disconnect();
            return 0;
        }
        return xp;
    }

    public void setXp(int xp)
    {
        this.xp = xp;
        xpCheck = AchievementManager.hashValue(xp);
    }

    @Override
    public String toString()
    {
        String str = "";
        // Reads the raw xp field, so it bypasses the check in getXp.
        str += aircraftType + " difficulty " + difficulty + " exp. earned " + xp;
        return str;
    }


}
