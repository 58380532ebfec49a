/*
 * Steps along the edge of solid cells in BattleState.map and estimates the surface heading at a
 * cell. findNextNeighbor and findPreviousNeighbor scan the eight surrounding cells in a fixed
 * order, and the turning direction depends on whether the cell below is open. computeHeading
 * averages step angles along a chain of three forward and three back neighbours, dropping steps
 * that turn more than 89 degrees. The static headingBias is set by computeHeading and added by
 * every angleBetween call, so it is shared by all walkers.
 */
package com.raltavel.armoredStrike;

import android.graphics.Color;

class GridWalker
{
   public static final int COLOR_BLACK = 0xff000000;
   public static final int COLOR_RED = 0xffff0000;
   public static final int COLOR_GREEN = 0xff00ff00;
   public static final int COLOR_YELLOW = 0xffffff00;
   public static final int COLOR_BLUE = 0xff0000ff;
   public static final int COLOR_WHITE = 0xffffffff;
   public static final int COLOR_ORANGE = 0xff000000 | Color.rgb(255, 165, 0);

   /**
    * Shared by every walker. It is reset and set in computeHeading and added to each angleBetween
    * result, so angles compare correctly only within one computeHeading call.
    */
   static int headingBias = 0;

   int col, row;

   /**
    * computeHeading reads the chain forwardNeighbors[2], [1], [0], this cell, backNeighbors[0],
    * [1], [2]; all six entries must be set before it is called.
    */
   GridWalker[] forwardNeighbors = new GridWalker[3];
   GridWalker[] backNeighbors = new GridWalker[3];

   int heading;

   public GridWalker(int col, int row)
   {
      this.col = col;
      this.row = row;
   }

   /**
    * Uses only its arguments, not this walker's position, and returns a new walker. In both
    * branches the first candidate is the cell directly below.
    */
   public GridWalker findNextNeighbor(int col, int row)
   {
      int[] colDelta = null;
      int[] rowDelta = null;
      GridWalker result = null;
      int neighborCol, neighborRow;

      // The cell below is open here, so the scan, which starts below and turns toward +col, stops
      // at its first candidate and returns (col, row+1).
      if (!BattleState.map.isSolid(col, row + 1))
      {
         int[] startColDelta = new int[]
         { 0, 1, 1, 1, 0, -1, -1, -1 };
         int[] startRowDelta = new int[]
         { 1, 1, 0, -1, -1, -1, 0, 1 };

         colDelta = startColDelta;
         rowDelta = startRowDelta;
         
         neighborCol = col;
         neighborRow = row;

         // Take the first open cell
         for (int i = 0; i < colDelta.length; i++)
         {
            neighborCol = col + colDelta[i];
            neighborRow = row + rowDelta[i];

            if (!BattleState.map.isSolid(neighborCol, neighborRow))
               break;
         }
         
         result = new GridWalker(neighborCol, neighborRow);
      }
      else
      {
         // The cell below is solid: the scan turns toward -col and keeps the last solid cell
         // before the first open one. For example, if (col-1, row+1) is open the result is (col,
         // row+1); if all eight are solid it is (col+1, row+1).
         int[] startColDelta = new int[]
         { 0, -1, -1, -1, 0, 1, 1, 1 };
         int[] startRowDelta = new int[]
         { 1, 1, 0, -1, -1, -1, 0, 1 };

         colDelta = startColDelta;
         rowDelta = startRowDelta;
         
         neighborCol = col;
         neighborRow = row;

         // Keep the last solid cell before the first open one
         for (int i = 0; i < colDelta.length; i++)
         {
            int candidateCol = col + colDelta[i];
            int candidateRow = row + rowDelta[i];

            if (!BattleState.map.isSolid(candidateCol, candidateRow))
               break;

            neighborCol = candidateCol;
            neighborRow = candidateRow;
         }
         result = new GridWalker(neighborCol, neighborRow);
      }
      
      return result;
   }

   /**
    * With the cell below open, the scan turns toward -col and returns the first solid cell,
    * skipping the open cell below; if none of the eight is solid it returns the last candidate,
    * (col+1, row+1).
    */
   public GridWalker findPreviousNeighbor(int col, int row)
   {
      int[] colDelta = null;
      int[] rowDelta = null;
      GridWalker result = null;
      int neighborCol, neighborRow;

      // If the cell below is open
      if (!BattleState.map.isSolid(col, row + 1))
      {
         int[] startColDelta = new int[]
         { 0, -1, -1, -1, 0, 1, 1, 1 };
         int[] startRowDelta = new int[]
         { 1, 1, 0, -1, -1, -1, 0, 1 };

         colDelta = startColDelta;
         rowDelta = startRowDelta;
         
         neighborCol = col;
         neighborRow = row;

         // Take the first solid cell
         for (int i = 0; i < colDelta.length; i++)
         {
            neighborCol = col + colDelta[i];
            neighborRow = row + rowDelta[i];

            if (BattleState.map.isSolid(neighborCol, neighborRow))
               break;
         }
         result = new GridWalker(neighborCol, neighborRow);
      }
      else
      {
         // Cell below solid: the same keep-the-last-solid rule as findNextNeighbor's else branch,
         // but turning toward +col, so if all eight are solid the result is (col-1, row+1).
         int[] startColDelta = new int[]
         { 0, 1, 1, 1, 0, -1, -1, -1 };
         int[] startRowDelta = new int[]
         { 1, 1, 0, -1, -1, -1, 0, 1 };

         colDelta = startColDelta;
         rowDelta = startRowDelta;
         
         neighborCol = col;
         neighborRow = row;

         // Keep the last solid cell before the first open one
         for (int i = 0; i < colDelta.length; i++)
         {
            int candidateCol = col + colDelta[i];
            int candidateRow = row + rowDelta[i];

            if (!BattleState.map.isSolid(candidateCol, candidateRow))
               break;

            neighborCol = candidateCol;
            neighborRow = candidateRow;
         }
         
         result = new GridWalker(neighborCol, neighborRow);
      }
      
      return result;
   }

   /**
    * Averages the biased step angles along the seven-cell chain, then removes the bias. Example:
    * in a straight chain where each step goes one column lower, the raw base angle is 270, so the
    * bias becomes -90. The base and all five steps then read 180, giving a sum of 1080. That sum
    * divided by 6 is 180, and 180 + 90 = 270 is stored in heading and returned.
    */
   public int computeHeading()
   {
      heading = 0;
      headingBias = 0;
      boolean partialVector = false;
      boolean skipNextAngle = false;
      int computationsRequired = 6;

      // headingBias has just been reset to 0, so this is the raw angle from forwardNeighbors[2] to
      // [1]. Every later angleBetween call comes back already shifted by the bias chosen from it.
      int baseAngle = angleBetween(forwardNeighbors[2].col,
         forwardNeighbors[2].row, forwardNeighbors[1].col,
         forwardNeighbors[1].row);

      // Frame of reference selection
      setBaseOffset(baseAngle);
      // Shifts the base by the same bias so it lines up with the shifted angles that follow.
      baseAngle += headingBias;

      // Normalize base
      baseAngle = normalizeAngle(baseAngle);

      int a1 = angleBetween(forwardNeighbors[1].col, forwardNeighbors[1].row,
         forwardNeighbors[0].col, forwardNeighbors[0].row);

      // Sum vectors from effective front to effective back
      if (Math.abs(a1 - baseAngle) > 89 || Math.abs(a1 - baseAngle) < -89)
      {
         // A turn of more than 89 degrees from the base drops the base and restarts the sum at a1,
         // leaving five terms.
         heading = a1;
         partialVector = true;
         computationsRequired--;
      }
      else
      {
         heading += baseAngle;
         heading += a1;
      }

      int a2 = angleBetween(forwardNeighbors[0].col, forwardNeighbors[0].row,
         col, row);

      if (partialVector == false)
      {
         // A sharp turn from a1 to a2 discards everything summed so far; the average then uses
         // only a2, a2a, a3 and a4.
         if (Math.abs(a2 - a1) > 89 || Math.abs(a2 - a1) < -89)
         {
            partialVector = true;
            computationsRequired = 4;
            heading = a2;
         }
         else
            heading += a2;
      }
      else
         heading += a2;

      int a2a = angleBetween(col, row, backNeighbors[0].col,
         backNeighbors[0].row);
      // a2a, the step from this cell to the first back neighbour, is added in every case.
      heading += a2a;

      int a3 = angleBetween(backNeighbors[0].col, backNeighbors[0].row,
         backNeighbors[1].col, backNeighbors[1].row);
      if (partialVector == false)
      {
         // A sharp turn here drops both a3 and a4, so the average uses base, a1, a2 and a2a.
         if (Math.abs(a3 - a2a) > 89 || Math.abs(a3 - a2a) < -89)
         {
            computationsRequired = 4;
            skipNextAngle = true;
         } 
         else
            heading += a3;
      }
      else
         heading += a3;

      int a4 = angleBetween(backNeighbors[1].col, backNeighbors[1].row,
         backNeighbors[2].col, backNeighbors[2].row);
      if (partialVector == false)
      {
         if (skipNextAngle == false)
         {
            // A sharp final turn drops only a4, leaving five terms.
            if (Math.abs(a4 - a3) > 89 || Math.abs(a4 - a3) < -89)
            {
               computationsRequired--;
            } 
            else
               heading += a4;
         }
      }
      else
         heading += a4;

      // Integer division truncates; subtracting the bias returns the heading to the unshifted
      // frame.
      heading /= computationsRequired;
      heading -= headingBias;
      heading = normalizeAngle(heading);

      return heading;
   }

   /**
    * Adds or subtracts 360 at most once, so the result lands in 0..360 only for inputs from -360
    * to 720; 360 itself is returned unchanged.
    */
   public int normalizeAngle(int angle)
   {
      if (angle > 360)
         angle -= 360;
      else if (angle < 0)
         angle += 360;
      return angle;
   }

   /**
    * Each listed case sets headingBias to 180 minus the angle, which turns the base step to 180.
    * For 180 or any unlisted value the bias keeps what it held, which is 0 right after
    * computeHeading resets it.
    */
   public void setBaseOffset(int angle)
   {
      if (angle == 0)
         headingBias = 180;
      else if (angle == 45)
         headingBias = 135;
      else if (angle == 90)
         headingBias = 90;
      else if (angle == 135)
         headingBias = 45;
      else if (angle == 225)
         headingBias = -45;
      else if (angle == 270)
         headingBias = -90;
      else if (angle == 315)
         headingBias = -135;
   }

   /**
    * Step from cell 1 to cell 2: 0 toward a lower row, 90 toward +col, 180 toward a higher row,
    * 270 toward -col, with diagonals at 45, 135, 225 and 315. A -col step with a larger row gap
    * gives 270, other non-adjacent or identical pairs give 0, and the current headingBias is added
    * before normalising.
    */
   public int angleBetween(int col1, int row1, int col2, int row2)
   {
      int result = 0;

      if (col1 - col2 == -1)
      {
         if (row1 - row2 == -1 )
            result = 135;
         else if (row1 - row2 == 0)
            result = 90;
         else if (row1 - row2 == 1)
            result =  45;
      }
      else if (col1 - col2 == 0)
      {
         if (row1 - row2 == 1)
            ;
         else if (row1 - row2 == -1)
            result = 180;
      }
      else if (col1 - col2 == 1)
      {
         if (row1 - row2 == -1)
            result =  225;
         else if (row1 - row2 == 0)
            result = 270;
         else if (row1 - row2 == 1)
            result =  315;
         else
            result = 270;
      }

      if (col == 62 && row == 81)
      {
      }

      return normalizeAngle(result + headingBias);
   }

   /**
    * Black, red, yellow and blue count as solid; green, white and orange do not.
    */
   public static boolean isSolidColor(int color)
   {
      return (color == COLOR_BLACK || color == COLOR_RED || color == COLOR_YELLOW
         || color == COLOR_BLUE);
   }
}
