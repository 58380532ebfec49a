/*
 * Holds a player's experience and the rank badge derived from it. Round and total experience each
 * carry a checksum that is recomputed on every change and compared before total experience is
 * saved. Rank is derived from total experience, and preCalcBadgeInfo splits it into one digit per
 * bar in base DOTS_PER_BAR; drawBadge renders those bars followed by a row of milestone badges.
 * preCalcBadgeInfo reads owningUser.userType, so setRSLUser must run before readObject or addExp
 * can recompute the badge. readObject keeps the stored version so that checkForMissingMilestoneExp
 * can make a one-time experience correction later.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializationUtils;
import com.raltavel.rslMatchUp.RSLExtendedUserData;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MatchUpUserStats extends RSLExtendedUserData
{
    private int				totalExp = 0;
    public int				roundExp = 0;
    /**
     * Initializers run in order, so each checksum is computed from the already zeroed experience
     * field above it.
     */
    public int				roundExpChecksum = getChecksumExp(this.roundExp);
    public int				totalExpChecksum = getChecksumExp(this.totalExp);
    /**
     * Cached value of getRank(), refreshed by addExp and preCalcBadgeInfo.
     */
    int						rank;
    /**
     * One entry per bar, least significant first; null until preCalcBadgeInfo has run, which
     * getBadgeHeight() and drawBadge need.
     */
    int[]					dots;
    int 					achievementsBitMask = 0;
    
    public static final int	BASE_RANK_EXP = 100;
    public static final float	BASE_RANK_RATE = 2;
    public static final int EASY_ACHIEVEMENT_BADGE = 1;
    public static final int MEDIUM_ACHIEVEMENT_BADGE = 2;
    public static final int HARD_ACHIEVEMENT_BADGE = 4;
    public static final int NO_BADGE = 0;
    /**
     * Written as the first int of the current format; any negative first int tells readObject that
     * more fields follow.
     */
    public static final int MILESTONE_POINTS_FIX = -3;
    
    public @Override void setRSLUser(RSLUser inOwningUser)
    {
        // The superclass call comes first so owningUser is set before preCalcBadgeInfo reads its
        // user type.
        super.setRSLUser(inOwningUser);
        preCalcBadgeInfo();
    }
    
    public int getRoundExp()
    {
        return roundExp;
    }
    
    public int getTotalExp()
    {
        return totalExp;
    }
    
    public void addExp(int inExp, com.raltavel.armoredStrike.Player inPlayer)
    {
        int oldRank = rank;
        
        roundExp += inExp;
        totalExp += inExp;
        // Both checksums are refreshed right away so that writeObject's comparison still passes
        // after a legitimate gain.
        totalExpChecksum = getChecksumExp(totalExp);
        roundExpChecksum = getChecksumExp(roundExp);
        
        rank = getRank();
        

        // Only a rank change rebuilds the dots, queues a promotion pickup and, for a human player
        // with stats, sends the data and saves settings.
        if(oldRank != rank)
        {
            preCalcBadgeInfo();
            //alert player of a rank change
            GameEngine.pickupPromotionAndAchievementVector.addElement(new PickupPromotion(inPlayer, inPlayer.color));
            MatchUpUserStats stats = inPlayer.getMatchUpUserStats();
            if(inPlayer.isHuman() && stats != null)
            {
                inPlayer.sendExtendedData(true);
                RSLMainApp.settings.saveSettings();
            }
        }
        
    }
    
    public void setTotalExperience(int inExp)
    {
        // The rank and dots are not refreshed here, so callers run preCalcBadgeInfo afterwards, as
        // readObject does.
        totalExp = inExp;
        totalExpChecksum = getChecksumExp(totalExp);
    }
    
    public void clearRoundExp()
    {
        roundExp = 0;
        roundExpChecksum = getChecksumExp(roundExp);
    }
    
    public @Override void writeObject(DataOutputStream inBuf) throws IOException
    {
        // The record is the marker, total experience, the achievement byte array, the milestone
        // bits and the checksum, in the order readObject reads them.
        inBuf.writeInt(MILESTONE_POINTS_FIX);
        // If total experience no longer matches its checksum, 0 is saved in its place.
        if(getChecksumExp(getTotalExp()) != totalExpChecksum)
        {
            RSLDebug.println("Error checksum for exp failed, writing 0 now");
            inBuf.writeInt(0);
        }
        else
        {
            inBuf.writeInt(getTotalExp());
        }
        achievementBitField = Settings.cumulativeStats.achievementBitField;
        RSLSerializationUtils.writeByteArray(inBuf, achievementBitField);
        inBuf.writeInt(milestoneBitField);
        inBuf.writeInt(checksum);
    }
    
    public final static int EXTENDED_USER_DATA_VERSION = -2; 
    
    int version;
    byte[] achievementBitField;
    int milestoneBitField;
    int checksum;
    
    public @Override void readObject(DataInputStream inBuf) throws IOException
    {
        // The first int is either a version marker (negative) or, in the single-int format, the
        // total experience itself.
        version = inBuf.readInt();
        if(version >= 0)
        {
            setTotalExperience(version);
        }
        else
        {
            setTotalExperience(inBuf.readInt());
            
            achievementBitField = RSLSerializationUtils.readByteArray(inBuf);
            
            milestoneBitField = inBuf.readInt();
            if(achievementBitField != null)
            {
                // When an achievement array is present, the milestone bits are recomputed from it,
                // replacing the value just read.
                achievementBitField = AchievementManager.growBitFieldIfNeeded(achievementBitField);
                milestoneBitField = AchievementManager.achievementMilestones(achievementBitField);
            }
            checksum = inBuf.readInt();
        }
        
        preCalcBadgeInfo();
    }
    
    //awards experience for milestone badges stored under the previous data version
    public void checkForMissingMilestoneExp(Player inPlayer)
    {
        if(version == EXTENDED_USER_DATA_VERSION)
        {
            // Each tier grants five times its earn amount; with the easy and hard bits set the
            // amount is 5 * EARN_AMOUNT_ARRAY[0] + 5 * EARN_AMOUNT_ARRAY[2].
            boolean giveEasy = ((milestoneBitField & EASY_ACHIEVEMENT_BADGE) != 0);
            boolean giveMed = ((milestoneBitField & MEDIUM_ACHIEVEMENT_BADGE) != 0);
            boolean giveHard = ((milestoneBitField & HARD_ACHIEVEMENT_BADGE) != 0);

            int amount = 0;
            if(giveEasy)
            {
                amount += (AchievementManager.EARN_AMOUNT_ARRAY[0] * 5);
            }
            
            if(giveMed)
            {
                amount += (AchievementManager.EARN_AMOUNT_ARRAY[1] * 5);
            }
            
            if(giveHard)
            {
                amount += (AchievementManager.EARN_AMOUNT_ARRAY[2] * 5);
            }
            
            if(amount > 0)
            {
                inPlayer.addExperience(amount);
                OKAlert.show("Oops!", "You previously earned a badge that you didn't get experience for.  That experience has been added now.\n Sorry for the inconvenience!");
            }
        }
        // The version is overwritten whatever was read, so a second call grants nothing.
        version = MILESTONE_POINTS_FIX;
    }
    
    public int getRank()
    {
        return getRank(getTotalExp());
    }
    
    /**
     * inScore / BASE_RANK_EXP is integer division, so it truncates before the root. 99 gives rank
     * 0, 100 gives 1, 250 gives floor(sqrt 2) = 1, 400 gives 2, as getExpNeededForRank says.
     */
    public static int getRank(int inScore)
    {
                                    //  curve is 100 * x^2.0
        return (int)(Math.floor(Math.pow(inScore / BASE_RANK_EXP, 1.0/BASE_RANK_RATE)));
    }
    
    /**
     * Inverse of getRank: rank 3 needs ceil(100 * 3^2) = 900, and getRank(900) gives 3 again.
     */
    public static int getExpNeededForRank(int inRank)
    {
        return (int)(Math.ceil(BASE_RANK_EXP * Math.pow(inRank, BASE_RANK_RATE)));
    }

    public static final int DOTS_PER_BAR = ScreenConst.RANK_BACKGROUND_CLIP_ARRAY.length;
    
    /**
     * Precomputed so getBadgeBarCount can take a logarithm in base DOTS_PER_BAR.
     */
    static final double LN_DOTS_PER_BAR = Math.log(DOTS_PER_BAR);
    /**
     * Row k holds the x offsets of the k dots drawn on a bar; row 0 is empty because a bar with no
     * dots draws none.
     */
    public static int[][] DOT_X_POS_ARRAY =
    {
        {},         //should never get hit!
        {19},     
        {14, 25}, 
        {9, 19, 29},
        {7, 15, 23, 31},
        {7, 13, 19, 25, 31}
    };
    
    public static int 			DOT_Y_POS = 1;
    public static int 			BETA_RANK_X_POS = 2;
                                
    
    public static int getBadgeBarCount(int inRank, int inUserType)
    {
        
        //lite users get a single bar
        if(inUserType == 2)
        {
            return 1;
        }
        else
        {
            // This counts the base DOTS_PER_BAR digits of the rank, floor(log_b rank) + 1. Rank 0
            // gives log(0) = -infinity, which casts to Integer.MIN_VALUE, so Math.max falls back
            // to one bar.
            int count = Math.max(1, (int)(Math.log(inRank) / LN_DOTS_PER_BAR + 1));
            //admins get an extra bar
            if(inUserType == 0)
            {
                count++;
            }
            
            return count;
        }
    }
    
    public static int getBarWidth()
    {
        return ScreenConst.RANK_BACKGROUND_CLIP_ARRAY[0].width();
    }
    
    public static int getBadgeWidth()
    {
        return getBarWidth();
    }
    
    public static int getBarHeight()
    {
        return ScreenConst.RANK_BACKGROUND_CLIP_ARRAY[0].height();
    }
    
    public static int getBadgeHeight(int inRank, int inUserType, int inAchievementBitmask)
    {
        // One achievement row is added below the bars only when any bit is set.
        return getBadgeBarCount(inRank, inUserType) * getBarHeight() + (inAchievementBitmask == 0 ? 0 :ScreenConst.ACHIEVEMENT_BADGE_CLIP_ARRAY[0].height());
    }
    
    public int getBadgeHeight()
    {
        // Same as the static version, but it uses the bars from preCalcBadgeInfo and the stored
        // milestone bits.
        return dots.length * getBarHeight() + (milestoneBitField ==  0 ? 0 :ScreenConst.ACHIEVEMENT_BADGE_CLIP_ARRAY[0].height());
    }
    
    public void preCalcBadgeInfo()
    {
        rank = getRank(getTotalExp());
        dots = getDots(rank, owningUser.userType);
        
    }
    
    public static int[] getDots(int inRank, int inUserType)
    {
        // The extra bar counted for user type 0 is filled with a leading zero digit.
        int[] dots = new int[getBadgeBarCount(inRank, inUserType)];
        
        int leeway = inRank;
        
        int index = dots.length - 1;
        int base = DOTS_PER_BAR;
        // Starts at the weight of the top digit and divides down. With base b and two bars, rank
        // 2b + 1 gives dots[1] = 2 and dots[0] = 1.
        int radix = (int) Math.pow(base, index);
        
        while(index >= 0)
        {
            dots[index] = leeway / radix;
            leeway = leeway % radix;
            radix /= base;
            index--;
        }
        
        return dots;
    }
    
    public void drawBadge(Canvas inCanvas, Paint inPaint, int xPos, int yPos)
    {
        drawBadge(inCanvas, inPaint, xPos, yPos, dots, owningUser.userType, milestoneBitField);
    }
    
    public static void drawBadge(Canvas inCanvas, Paint inPaint, int xPos, int yPos, int[] dots, int inUserType, int inMilestoneBitField)
    {
        try
        {
            int barHeight = getBarHeight();
            
            Bitmap bgImage = Globals.rank_backgrounds;
            Bitmap dotImage = Globals.rank_stars;
            Bitmap milestoneImage = Globals.achievement_badges;
            
            // Bar i is drawn at yPos + i * barHeight, so the least significant digit sits at the
            // top.
            for(int i = dots.length - 1; i >= 0; i--)
            { 
                int y = yPos + (barHeight * i);
                
                // An empty most significant bar is skipped unless it is the only one, so an
                // admin's empty extra bar shows only the admin overlay.
                if(dots[i] > 0 || i < dots.length - 1 || dots.length == 1)
                {
                    //lite user
                    if(inUserType == 2)
                    {
                        inCanvas.drawBitmap(Globals.lite_rank_overlay, xPos, y , inPaint);
                    }
                    else
                    {
                        // The background clip is chosen by the bar's dot count, and the star clip
                        // by the bar's index, so each level has its own star image.
                        RSLPen.drawBitmap(inCanvas, inPaint, xPos, y, bgImage, ScreenConst.RANK_BACKGROUND_CLIP_ARRAY[dots[i]]);
                        
                        int j = 0;
                        while(j < dots[i])
                        {
                            RSLPen.drawBitmap(inCanvas, inPaint, xPos + DOT_X_POS_ARRAY[dots[i]][j], y + DOT_Y_POS, dotImage, ScreenConst.RANK_STAR_CLIP_ARRAY[i]);
                            j++;
                        }
                        
                        //beta user
                        if(inUserType == 1)
                        {
                            inCanvas.drawBitmap(Globals.beta_rank_overlay, xPos + BETA_RANK_X_POS, y , inPaint);
                            // A second overlay is mirrored on the right end, inset by the same
                            // BETA_RANK_X_POS.
                            inCanvas.drawBitmap(Globals.beta_rank_overlay, xPos + getBarWidth() - Globals.beta_rank_overlay.getWidth() - BETA_RANK_X_POS, y, inPaint);
                        }
                    }
                }
                
                //admin user
                if(inUserType == 0 && i == dots.length - 1)
                {
                    inCanvas.drawBitmap(Globals.admin_rank_overlay, xPos, y , inPaint);
                }
            }
            
            // Milestone badges go in one row directly below the last bar, slot i at i badge widths
            // from xPos, and only for tiers whose bit is set.
            int y = yPos + dots.length * barHeight;
            
            if(inUserType != 2)
            {
                for(int i = 0; i < ScreenConst.ACHIEVEMENT_BADGE_CLIP_ARRAY.length; i++)
                {
                    if((i == 0 && (inMilestoneBitField & EASY_ACHIEVEMENT_BADGE) == EASY_ACHIEVEMENT_BADGE) ||
                       (i == 1 && (inMilestoneBitField & MEDIUM_ACHIEVEMENT_BADGE) == MEDIUM_ACHIEVEMENT_BADGE) ||
                       (i == 2 && (inMilestoneBitField & HARD_ACHIEVEMENT_BADGE) == HARD_ACHIEVEMENT_BADGE))
                    {
                        RSLPen.drawBitmap(inCanvas, inPaint, xPos + (ScreenConst.ACHIEVEMENT_BADGE_CLIP_ARRAY[0].width() * i), y, milestoneImage, ScreenConst.ACHIEVEMENT_BADGE_CLIP_ARRAY[i]);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any exception is logged here rather than thrown, so a badge can end up partly drawn.
            RSLDebug.printStackTrace(e);
        }
    }
    
    
    //checksum kept alongside experience values to detect tampering
    public static int getChecksumExp(int inExperience)
    {
        // Works as ~x = -x - 1, with overflow wrapping, so 0 maps to -1247726360; the same input
        // always gives the same value.
        return ~((inExperience + 1247726359));
    }
}
