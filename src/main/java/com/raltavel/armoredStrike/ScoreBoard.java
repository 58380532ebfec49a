/*
 * A request panel that lists up to MAX_ROWS ranked entries read from a stream, shown one page at a
 * time. loadScores reads the rows, then places a rank label, icon, name and value for each, with y
 * starting again at the body top at every page break. showRecord adds the local user's record line
 * and stops the spinner. rowsPerPage and scrollOffset are static, so every board shares one page
 * size, set by the last load, and one scroll position, moved by the window's page buttons.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.TextLabel;

import java.io.DataInputStream;
import java.io.IOException;

public class ScoreBoard extends RequestPanel {
	public static final int COLUMN_0 = 0;
	public static final int COLUMN_1 = 1;
	public static final int COLUMN_2 = 2;
	public static final int COLUMN_3 = 3;
	public static final int COLUMN_4 = 4;
	public static final int COLUMN_5 = 5;
	public static final int COLUMN_6 = 6;
	public static final int COLUMN_7 = 7;
	public static final int COLUMN_8 = 8;
	public static final int COLUMN_9 = 9;
	public static final int COLUMN_10 = 10;
	public static final int COLUMN_11 = 11;
	public static final int COLUMN_12 = 12;
	public static final int COLUMN_13 = 13;

	public static final int MAX_ROWS = 50;

	public static final TextStyle HEADER_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 22);
	public static final TextStyle NAME_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 13);
	public static final TextStyle SCORE_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.ITALIC, 13);
	public static final TextStyle RECORD_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 13);

	public static final int ROW_WIDTH = DeviceUtil.dpToPx(175);
	
	public static int rowsPerPage = 1;
	/**
	 * Each row is as tall as the largest of the header font, three icon units, and the name and
	 * score fonts stacked.
	 */
	public static int rowHeight = Math.max(
			Math.max(HEADER_FONT.getHeight(), 
			DetailList.getIconUnitHeight() * 3),
			NAME_FONT.getHeight() + SCORE_FONT.getHeight());
	public static int scrollOffset = 0;
	
	TextLabel recordLabel;
	TextLabel[] rankLabels = new TextLabel[MAX_ROWS];
	TextLabel[] nameLabels = new TextLabel[MAX_ROWS];
	TextLabel[] scoreLabels = new TextLabel[MAX_ROWS];
	int[] iconTypes = new int[MAX_ROWS];
	int[][] pixelData = new int[MAX_ROWS][0];
	Point[] iconPositions = new Point[MAX_ROWS];
	
	public ScoreBoard(String title) {
		super(title);
	}

	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
	}

	/**
	 * onResize must have run, since bodyRect sets both the row positions and the page size. Stream
	 * layout: a user count, then for each user an unused string, the name, a score that picks the
	 * rank icon, and the shown value.
	 */
	public void loadScores(DataInputStream in, int relativeType) throws IOException {
		String[] rowNames = new String[MAX_ROWS];
		int[] rowValues = new int[MAX_ROWS];

		int scoredUsers = in.readInt();
		for (int i = 0; i < MAX_ROWS; i++) {
			// Rows past the user count become blanks with a name of null and a one-entry icon
			// array.
			if (i >= scoredUsers) // Fill empty rows
			{
				rowNames[i] = null;
				pixelData[i] = new int[]{0};
				rowValues[i] = 0;
				iconTypes[i] = 0;
			} else {
				in.readUTF(); // unused
				rowNames[i] = in.readUTF();
				iconTypes[i] = 3;
				pixelData[i] = DetailList.getRankIcon(
					DetailList.rankForScore(in.readInt()),
					iconTypes[i]);
				rowValues[i] = in.readInt();
			}
		}
		
		int x = bodyRect.left + MARGIN;
		int y = -1;
		// For example, a 300 px body, a record font of 20 and a row height of 40 give (300 - 10 -
		// 15) / 45 = 6 rows. The body must fit at least one row, or the modulo below divides by
		// zero.
		rowsPerPage = (bodyRect.height() - 10 - (RECORD_FONT.getHeight() - 5)) / (rowHeight + 5);
		boolean fillMode = false;
		String startingStr = null;
		TextStyle fontToUse;

		for (int i=0; i < rankLabels.length; i++) {
			// Each page begins again at the body top, so rows 0, 6, 12 and so on share the same y
			// when there are 6 per page.
			if (i % rowsPerPage == 0) {
				y = bodyRect.top + 5;
			}
			
			// Once a blank row is reached, fillMode stays on, so every later row also reads "No
			// Record".
			if (rowNames[i] == null) {
				fillMode = true;
			}

			// Row index 4 reads "5)", or "5) No Record " when blank.
			startingStr = "" + (i + 1) + ")";
			if (fillMode) {
				startingStr += " No Record ";
			}

			fontToUse = HEADER_FONT;
			
			// Place the rank text
			rankLabels[i] = new TextLabel(startingStr, x, y, width, y + rowHeight, 1, fontToUse);
					
			// x moves past the rank text so the icon, name and value follow it on the same row.
			x += fontToUse.getTextWidth(startingStr) + MARGIN;
			if (fillMode) {
				iconPositions[i] = null;
			} else {
				// Place the icon
				iconPositions[i] = new Point(
						Drawing.alignX(x, width, DetailList.getIconWidth(), 1, 0),
						Drawing.alignY(y, y + rowHeight, pixelData[i].length * DetailList.getIconUnitHeight(), 0, 0)
						);
						
				x += DetailList.getIconWidth() + MARGIN;
			}
			
			fontToUse = NAME_FONT;
			if (fillMode) {
				nameLabels[i] = null;
			} else {
				// Place the name
				startingStr = MathUtil.truncate(rowNames[i], fontToUse, bodyRect.right - MARGIN - x);
				nameLabels[i] = new TextLabel(startingStr, x, y, width, y + rowHeight, 1, 0, fontToUse.getTopOffset(), fontToUse);
			}
			
			fontToUse = SCORE_FONT;
			if (fillMode) {
				scoreLabels[i] = null;
			} else {
				// Place the value
				if (relativeType == 4) {
					startingStr = "" + ((float) rowValues[i]) / 10f + "%"; // Percentage
				} else {
					startingStr = "" + rowValues[i]; // Number
				}
				// The name and value share x and the row box; the name uses the font's top offset
				// and the value its bottom offset, so they stack inside the row.
				scoreLabels[i] = new TextLabel(startingStr, x, y, width, y + rowHeight, 1, 0, fontToUse.getBottomOffset(), fontToUse);
			}
			
			y += rowHeight + 5;
			// x goes back to the left margin for the next row.
			x = bodyRect.left + MARGIN;
		}
	}

	public void showRecord(int score, int relativeType) {
		String title = "Your Record: " +
				(relativeType == 4 ?
				 ((float) score) / 10f + "%" :
				 ("" + score));
		// The record uses the same tenths-of-a-percent rule as the rows for type 4.
		recordLabel = new TextLabel(title,bodyRect,8,RECORD_FONT);
		showSpinner = false;
	}

	@Override
	public void drawLabel(Canvas canvas, int width, int height,
			boolean focused, boolean selected, Paint paint) {
		// Rows are drawn only once loading is done, and recordLabel must exist by then, so
		// showRecord has to follow loadScores.
		if (!showSpinner) {
			// Only the current page is drawn; the MAX_ROWS bound stops the index at 50 even if the
			// offset plus page size runs past it.
			for (int i=scrollOffset; i < scrollOffset + rowsPerPage && i < MAX_ROWS; i++) {
				rankLabels[i].drawWithColor(canvas, Color.WHITE);
				if (iconPositions[i] != null) {
					DetailList.drawRankIcon(canvas, paint, iconPositions[i].x, iconPositions[i].y, pixelData[i], iconTypes[i], 0);
				}
				
				if (nameLabels[i] != null) {
					nameLabels[i].drawWithColor(canvas, Color.WHITE);
				}
				
				if (scoreLabels[i] != null) {
					scoreLabels[i].drawWithColor(canvas, Color.LTGRAY);
				}
			}
			recordLabel.drawWithColor(canvas, Color.WHITE);
		}
		
		super.drawLabel(canvas, width, height, focused, selected, paint);
	}
}
