/*
 * Static 2D drawing helpers for Android that extend RSLCoreUtils: arrow outlines as Paths, Rect
 * building and normalizing, colour tinting, bitmap creation, slicing, flipping, scaling and
 * recycling, text measuring, rendering and word-wrapping, and fading line segments. Two static
 * objects are shared across calls: the rotation Matrix, which each renderTextBitmap resets before
 * rotating, and textPaint, which ellipsize reconfigures from its font on every call. Range mapping
 * and the per-channel colour math come from the inherited RSLCoreUtils methods. The recycle
 * helpers return null so a caller can clear its reference in the same assignment.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Debug;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.RSLCoreUtils;
import com.raltavel.rslCore.RSLDebug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class RSLUtilities extends RSLCoreUtils {
    /**
     * Shared by the renderTextBitmap methods; each calls reset() before postRotate so no earlier
     * angle carries over into the next bitmap.
     */
    private static Matrix rotation = new Matrix();
    /**
     * Reused by ellipsize, which reapplies the font each call, so its state is whatever the last
     * call left in it.
     */
    private static TextPaint textPaint = new TextPaint();
    /**
     * Half pi in radians, used to place the arrow's side points 90 degrees off its direction.
     */
    public static double PI_OVER_2 = Math.PI / 2.0;
    
    public static void printPaintState(Canvas c, Paint p) {}
    
    /**
     * Same as the full overload, but with no point output.
     */
    public static void getArrowPath(Path path,
                                    int angle,
                                    int bottomSize,
                                    int rightArmLength, 
                                    int rightArmAngle,
                                    int rightStabLength, 
                                    int rightStabAngle,
                                    int backOffset) {
        getArrowPath(path, angle, bottomSize, rightArmLength, rightArmAngle, rightStabLength, rightStabAngle, backOffset, null);
    }
    
    /**
     * Builds a closed seven-point arrow outline around the origin (0,0), pointing along angle in
     * degrees. The top and bottom base points sit bottomSize away, at angle minus and plus 90
     * degrees. Each arm and stab then extends from the previous point and mirrors the other side,
     * and the tip lies backOffset along angle. When ps is non-null it must hold at least seven
     * non-null Points.
     */
    public static void getArrowPath(Path path,
                                    int angle,
                                    int bottomSize,
                                    int rightArmLength, 
                                    int rightArmAngle,
                                    int rightStabLength, 
                                    int rightStabAngle,
                                    int backOffset,
                                    Point[] ps) {
        // Math.cos and Math.sin take radians. E.g. angle 0, bottomSize 10 and backOffset 30 put
        // the top point at (0,-10), the bottom at (0,10) and the tip at (30,0).
        double a = Math.toRadians(angle);
        double rA = Math.toRadians(rightArmAngle);
        double rSA = Math.toRadians(rightStabAngle);
        
        // Arrow's top side, full length
        int a1TetU = (0 + (int)Math.round(bottomSize * Math.cos(a - PI_OVER_2)));
        int a1TetL = (0 + (int)Math.round(bottomSize * Math.sin(a - PI_OVER_2)));
        
        // Arrow's right arm
        int a2TetU = (a1TetU + (int)Math.round(rightArmLength * Math.cos(a - rA)));
        int a2TetL = (a1TetL + (int)Math.round(rightArmLength * Math.sin(a - rA)));
        
        // Arrow's right stab
        int a3TetU = (a2TetU + (int)Math.round(rightStabLength * Math.cos(a - PI_OVER_2 - rSA)));
        int a3TetL = (a2TetL + (int)Math.round(rightStabLength * Math.sin(a - PI_OVER_2 - rSA)));

        // Arrow's point
        int a4TetU = (0 + (int)Math.round(backOffset * Math.cos(a))); 
        int a4TetL = (0 + (int)Math.round(backOffset * Math.sin(a)));
        
        // Arrow's bottom side
        int a5TetU = (0 + (int)Math.round(bottomSize * Math.cos(PI_OVER_2 + a)));
        int a5TetL = (0 + (int)Math.round(bottomSize * Math.sin(PI_OVER_2 + a)));
        
        // Arrow's left arm
        int a6TetU = (a5TetU + (int)Math.round(rightArmLength * Math.cos(a + rA)));
        int a6TetL = (a5TetL + (int)Math.round(rightArmLength * Math.sin(a + rA)));
        
        // Arrow's left stab
        int a7TetU = (a6TetU + (int)Math.round(rightStabLength * Math.cos(PI_OVER_2 + a + rSA)));
        int a7TetL = (a6TetL + (int)Math.round(rightStabLength * Math.sin(a + PI_OVER_2 + rSA)));
        
        // The left-side points are stored in reverse (7, 6, 5), so ps follows the outline in the
        // same order the path visits it.
        if (ps != null) {
            ps[0].set(a1TetU, a1TetL);
            ps[1].set(a2TetU, a2TetL);
            ps[2].set(a3TetU, a3TetL);
            ps[3].set(a4TetU, a4TetL);
            ps[4].set(a7TetU, a7TetL);
            ps[5].set(a6TetU, a6TetL);
            ps[6].set(a5TetU, a5TetL);
        }
        
        // reset() clears any earlier contour so a Path can be reused across calls; the final
        // lineTo back to the first point closes the shape.
        path.reset();
        path.moveTo(a1TetU, a1TetL);
        path.lineTo(a2TetU, a2TetL);
        path.lineTo(a3TetU, a3TetL);
        path.lineTo(a4TetU, a4TetL);
        path.lineTo(a7TetU, a7TetL);
        path.lineTo(a6TetU, a6TetL);
        path.lineTo(a5TetU, a5TetL);
        path.lineTo(a1TetU, a1TetL);
    }
    
	/**
	 * Converts position plus size to Android's edge form; e.g. (5, 5, 10, 20) gives left 5, top 5,
	 * right 15, bottom 25.
	 */
	public static Rect newXYWH(int x, int y, int width, int height) {
	    return new Rect(x, y, x + width, y + height);
	}
	
    public static void setRectXYWH(Rect r, int x, int y, int width, int height) {
        r.set(x, y, x + width, y + height);
    }
	
	public static RectF newXYWHRectF(int x, int y, int width, int height) {
	    return new RectF(x, y, x + width, y + height);
	}
	
	/**
	 * X values of the corners in the order top-left, top-right, bottom-right, bottom-left,
	 * index-aligned with rectToPolyY.
	 */
	public static int[] rectToPolyX(Rect r) {
	    return new int[] {
	        r.left, r.right, r.right, r.left
	    };
	}
	
	public static int[] rectToPolyY(Rect r) {
	    return new int[] {
	        r.top, r.top, r.bottom, r.bottom
	    };
	}
	
	/**
	 * Builds a rectangle from the entered rect by guaranteeing that
	 * left <= right and top <= bottom, swapping the edges where needed.
	 * @param r Rectangle to fix
	 */
	public static void buildRect(Rect r) {
        int tempL = 0;
        int tempR = 0;
        int tempT = 0;
        int tempB = 0;
        
	    // Equal edges take the else branch, which leaves them unchanged.
	    if (r.left < r.right) {
	        tempL = r.left;
	        tempR = r.right;
	    }
	    else {
	        tempL = r.right;
	        tempR = r.left;
	    }
	    if (r.top < r.bottom) {
	        tempT = r.top;
	        tempB = r.bottom;
	    }
	    else {
	        tempT = r.bottom;
	        tempB = r.top;
	    }
	    
	    r.left = tempL;
	    r.top = tempT;
	    r.right = tempR;
	    r.bottom = tempB;
	}
	
	/**
	 * maxWidth is the space available. Text wider than that is cut at the end with an ellipsis.
	 * The font is applied to the shared textPaint first, so the measurement uses font.
	 */
	public static String ellipsize(final String text, RSLFont font, final int maxWidth) {
	    font.applyFont(textPaint);
	    return TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END).toString();
	}
	    
	/**
	 * Converts a Bitmap to a Rect for you, starting at 0,0 and sized like the Bitmap.
	 */
	public static Rect bmpToRect(Bitmap bmp) {
	    return new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
	}
	
	/**
	 * bmps and every element must be non-null; the result has one Rect at origin 0,0 per bitmap.
	 */
	public static Rect[] bmpArrayToRectArray(Bitmap[] bmps) {
        Rect[] rects = new Rect[bmps.length];
        for (int n = 0; n < rects.length; n++) {
            rects[n] = bmpToRect(bmps[n]);
        }
        return rects;
	}
	
	public static int getR(int colorInt) {
	    return Color.red(colorInt);
	}
	
	public static int getG(int colorInt) {
	    return Color.green(colorInt);
	}
	
	public static int getB(int colorInt) {
	    return Color.blue(colorInt);
	}
	
	/**
	 * Copies the highest set bit of v - 1 into every lower bit, then adds one. E.g. 5 becomes 4
	 * (binary 100), smears to 111 = 7, and returns 8. An exact power such as 8 returns itself,
	 * since 7 already smears to 7. Input 0 gives 0, because -1 stays all ones and wraps to 0.
	 */
	public static int nextHigherPowerOf2(int v) {
	    v--;
	    // Shifts of 1, 2, 4, 8 and 16 reach all 32 bits of an int.
	    for (int n = 1; n < (Integer.SIZE); n <<= 1) {
	        v |= v >> n;
	    }
	    return v + 1;
	}
	
	/**
	 * Each RGB channel goes through the inherited component helper. Color.rgb sets alpha to 255,
	 * so any transparency in color is dropped.
	 */
	public static int lightenColorByPercentage(int color, int val) {
	    return Color.rgb(
	            lightenComponentByPercentage(getR(color), val),
	            lightenComponentByPercentage(getG(color), val),
	            lightenComponentByPercentage(getB(color), val));
	}
	
	/**
	 * As with lightenColorByPercentage, the result is fully opaque whatever the input alpha.
	 */
	public static int darkenColorByPercentage(int color, int val) {
	    return Color.rgb(
                darkenComponentByPercentage(getR(color), val),
                darkenComponentByPercentage(getG(color), val),
                darkenComponentByPercentage(getB(color), val));
	}
	
	/**
	 * Renders a transparent Bitmap the size specified.
	 * 
	 * @param width Width, in pixels, of the Bitmap
	 * @param height Height, in pixels, of the Bitmap
	 * @return A transparent Bitmap of the size specified
	 */
	public static Bitmap renderTransparentBitmap(int width, int height) {
	    // A new ARGB_8888 bitmap starts with every pixel at zero, which is fully transparent.
	    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
    /**
     * Renders a transparent Bitmap the size specified.
     * 
     * This method renders a transparent Bitmap using the 4444 ARGB value of the
     * Bitmap.Config enumerated value. Use this function when you need a smaller memory footprint
     * but at the cost of lower image quality.
     * 
     * @param width Width, in pixels, of the Bitmap
     * @param height Height, in pixels, of the Bitmap
     * @return A transparent 4444 ARGB Bitmap of the size specified
     */
    public static Bitmap renderTransparentBitmap4444(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }
	
	/**
	 * Returns null so callers can write bmp = recycle(bmp) and drop the reference in one step; a
	 * null bmp is ignored.
	 */
	public static Bitmap recycle(final Bitmap bmp) {
	    if (bmp != null) {
	        bmp.recycle();
	    }
	    return null;
	}
	
	/**
	 * Recycles and clears each non-null element in place, then returns null so the array reference
	 * can be cleared the same way.
	 */
	public static Bitmap[] recycle(final Bitmap[] bmps) {
	    if (bmps != null) {
	        for (int b = 0; b < bmps.length; b++) {
	            if (bmps[b] != null) {
	                bmps[b].recycle();
	                bmps[b] = null;
	            }
	        }
	    }
	    return null;
	}
	
	/**
	 * Renders a transparent Bitmap of exactly the size required to draw the
	 * {@link String} supplied.
	 * @param text  {@link String} to render
	 * @param a Angle, in Degrees, to apply a rotation (does not recycle text bitmap, and
	 * returns the newly rotated bitmap) 
	 * @param p Paint used to measure and draw the text
	 * @return The new Bitmap that was created. Don't forget to recycle() it when you are done with it.
	 */
	public static Bitmap renderTextBitmap(String text, int color, int outlineColor, int a, Paint p) {
	    // Width is the measured advance of text. Height is -ascent + descent, because ascent is
	    // negative above the baseline.
	    Bitmap bmp = renderTransparentBitmap4444(Math.round(p.measureText(text)), Math.round(-p.ascent() + p.descent()));
	    
	    Canvas c = new Canvas(bmp);
	    
	    // Draws into the full unrotated bitmap before any rotation is applied.
	    RSLBounds.drawString(c, text, color, outlineColor, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), 0, p);
	    // For a nonzero angle, createBitmap with the matrix produces a new bitmap large enough for
	    // the rotated text; e.g. 90 degrees swaps width and height.
	    if (a != 0) {
	        rotation.reset();
	        rotation.postRotate(a);
	        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotation, false);
	    }
	    return bmp;
	}
	
	/**
	 * The outline colour defaults to black.
	 */
	public static Bitmap renderTextBitmap(String text, int color, int a, Paint p) {
	    return renderTextBitmap(text, color, Color.BLACK, a, p);
	}
	
	public static Bitmap renderTextBitmap(String[] text,
	        RSLFont[] fonts, int[] colors, int a, Paint buffPaint) {
	    return renderTextBitmap(text, fonts, colors, null, a, buffPaint);
	}
	
	public static Bitmap renderTextBitmap(String[] text,
	        RSLFont[] fonts,
	        int[] colors,
	        int[] outlineColors,
	        int a,
	        Paint buffPaint) {
	    // Sized to the widest line and to the sum of each line's ascent-to-descent height, so the
	    // lines stack vertically.
	    Bitmap bmp = 
	        renderTransparentBitmap4444(getTextArrayWidth(text, fonts), getTextArrayHeight(text, fonts));
	    
        Canvas c = 
            new Canvas(bmp);
        
        RSLBounds.drawStringArray(c, text, fonts, colors, outlineColors,
                new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                0, 0, 0, buffPaint);
        // Same rotation step as the single-string version.
        if (a != 0) {
            rotation.reset();
            rotation.postRotate(a);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotation, false);
        }
        
        return bmp;
	}
	
	public static int getVerticalBitmapArrayWidth(final Bitmap[] bmps) {
        return getVerticalBitmapArrayWidth(bmpArrayToRectArray(bmps));
	}
	
	/**
	 * A vertical stack is as wide as its widest rect; null or empty input gives 0.
	 */
	public static int getVerticalBitmapArrayWidth(final Rect[] rects) {
	    int widest = 0;
	    if (rects != null) {
	        for (int n = 0; n < rects.length; n++) {
	            widest = Math.max(rects[n].width(), widest);
	        }
	    }
	    return widest;
	}
	
	public static int getHorizontalBitmapArrayHeight(final Bitmap[] bmps) {
        return getHorizontalBitmapArrayHeight(bmpArrayToRectArray(bmps));
    }
	
	/**
	 * A horizontal row is as tall as its tallest rect. Unlike the neighbouring overloads, this one
	 * reads rects.length directly, so rects must be non-null.
	 */
	public static int getHorizontalBitmapArrayHeight(final Rect[] rects) {
	    int tallest = 0;
        for (int n = 0; n < rects.length; n++) {
            tallest = Math.max(tallest, rects[n].height());
        }
        return tallest;
    }
    
    public static int getHorizontalBitmapArrayWidth(final Bitmap[] bmps) {
        return getHorizontalBitmapArrayWidth(bmpArrayToRectArray(bmps));
    }
    
    /**
     * A row's width is the sum of its widths; e.g. widths 10, 20 and 30 give 60.
     */
    public static int getHorizontalBitmapArrayWidth(final Rect[] rects) {
        int sumWidth = 0;
        if (rects != null) {
            for (int n = 0; n < rects.length; n++) {
                sumWidth += rects[n].width();
            }
        }
        return sumWidth;
    }
    
    public static int getVerticalBitmapArrayHeight(final Bitmap[] bmps) {
        return getVerticalBitmapArrayHeight(bmpArrayToRectArray(bmps));
    }
    
    /**
     * A stack's height is the sum of its heights; null gives 0.
     */
    public static int getVerticalBitmapArrayHeight(final Rect[] rects) {
        int sumHeight = 0;
        if (rects != null) {
            for (int n = 0; n < rects.length; n++) {
                sumHeight += rects[n].height();
            }
        }
        return sumHeight;
    }
	
	/**
	 * fonts must be at least as long as text; pairs where either entry is null are skipped.
	 */
	public static int getTextArrayWidth(final String[] text, final RSLFont[] fonts) {
	    int widest = 0;
	    if (text != null) {
	        for (int n = 0; n < text.length; n++) {
	            if (fonts[n] != null && text[n] != null) {
	                widest = Math.max(fonts[n].getWidth(text[n]), widest);
	            }
	        }
	    }
	    return widest;
	}
	
	/**
	 * Each line adds descent minus ascent of its own font, so fonts needs a non-null entry for
	 * every index of text.
	 */
	public static int getTextArrayHeight(final CharSequence[] text, final RSLFont[] fonts) {
	    int sumHeight = 0;
        if (text != null) {
            for (int n = 0; n < text.length; n++) {
                sumHeight += (fonts[n].getDescent() + -fonts[n].getAscent());
            }
        }
        return sumHeight;
	}
	
	/**
	 * One font for every line, so the result is text.length times that font's line height; the
	 * text itself is never read.
	 */
	public static int getTextArrayHeight(final CharSequence[] text, final RSLFont font) {
        int sumHeight = 0;
        if (text != null) {
            for (int n = 0; n < text.length; n++) {
                sumHeight += (font.getDescent() + -font.getAscent());
            }
        }
        return sumHeight;
    }
	
	/**
	 * getTextBounds gives the bounding box of the drawn glyphs rather than the advance width used
	 * by measureText. faces and sizes need an entry for each index, and text entries must be
	 * non-null.
	 */
	public static int getTextArrayWidth(final String[] text, 
            final Typeface[] faces, final int[] sizes) {
	    int width = 0;
	    if (text == null) {
	        width = 0;
	    }
	    else {
    	    Rect recipient = new Rect();
    	    // A fresh TextPaint per call leaves the shared textPaint untouched.
    	    Paint buffPaint = new TextPaint();
    	    for (int n = 0; n < text.length; n++) {
    	        buffPaint.setTextSize(sizes[n]);
    	        buffPaint.setTypeface(faces[n]);
                buffPaint.getTextBounds(text[n], 0, text[n].length(), recipient);
                if (recipient.width() > width) {
                    width = recipient.width();
                }
    	    }
	    }
	    return width;
	}
	
	/**
	 * Sums the tight glyph heights, so lines without ascenders or descenders count as shorter than
	 * a full font line.
	 */
	public static int getTextArrayHeight(final String[] text, 
	        final Typeface[] faces, final int[] sizes) {
	    int height = 0;
	    if (text == null) {
	        height = 0;
	    }
	    else {
            Rect recipient = new Rect();
            Paint buffPaint = new TextPaint();
            for (int n = 0; n < text.length; n++) {
                buffPaint.setTextSize(sizes[n]);
                buffPaint.setTypeface(faces[n]);
                buffPaint.getTextBounds(text[n], 0, text[n].length(), recipient);
                height += recipient.height();
            }
	    }
        return height;
	}
	
	
	/**
	 * Slices arrayCount frames laid side by side: the first is bmpArrayDrawingRect itself and each
	 * next one steps right by its width. E.g. rect (0, 0, 32, 32) with count 3 takes x = 0, 32 and
	 * 64. Every frame must lie inside bmp, or createBitmap throws.
	 */
	public static Bitmap[] createBmpArray(Bitmap bmp, final Rect bmpArrayDrawingRect, final int arrayCount) {
        // Copied so the caller's rect is not moved by the stepping below.
        Rect newBmpRect = new Rect(bmpArrayDrawingRect);
        Bitmap[] arrayOfFrames = new Bitmap[arrayCount];
        for (int n = 0; n < arrayOfFrames.length; n++) {
            arrayOfFrames[n] = Bitmap.createBitmap(bmp, newBmpRect.left, newBmpRect.top, newBmpRect.width(), newBmpRect.height());
            newBmpRect.set(newBmpRect.left + bmpArrayDrawingRect.width(),
                                   newBmpRect.top,
                                   newBmpRect.right + bmpArrayDrawingRect.width(),
                                   newBmpRect.bottom);
        }
        return arrayOfFrames;
    }
	
	/**
	 * Each flip replaces the frame with a new mirrored bitmap. With both flags set, every frame is
	 * mirrored twice, which amounts to a 180 degree turn.
	 */
	public static Bitmap[] createBmpArray(Bitmap bmp, final Rect bmpArrayDrawingRect, final int arrayCount,
	        boolean flipH, boolean flipV) {
	    Bitmap[] arrayOfFrames = createBmpArray(bmp, bmpArrayDrawingRect, arrayCount);
	    if (flipH) {
	        for (int n = 0; n < arrayOfFrames.length; n++) {
	            arrayOfFrames[n] = flipBitmapHorizontal(arrayOfFrames[n]);
	        }
	    }
	    if (flipV) {
	        for (int n = 0; n < arrayOfFrames.length; n++) {
	            arrayOfFrames[n] = flipBitmapVertical(arrayOfFrames[n]);
	        }
	    }
	    return arrayOfFrames;
	}
	
	/**
	 * Crops newRect out of bmp and mirrors it left to right in one createBitmap call; newRect must
	 * lie within bmp.
	 */
	public static Bitmap flipBitmapHorizontal(Bitmap bmp, Rect newRect) {
	    Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = 
            Bitmap.createBitmap(bmp, newRect.left, newRect.top, newRect.width(), newRect.height(), m, false);
        
        return dst;
	}
	
	public static Bitmap flipBitmapHorizontal(Bitmap bmp) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = 
            Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
        
        return dst;
    }
	
	public static Bitmap flipBitmapVertical(Bitmap bmp) {
        Matrix m = new Matrix();
        m.preScale(1, -1);
        Bitmap dst = 
            Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
        
        return dst;
    }
	
	/**
	 * Crops newRect out of bmp and mirrors it top to bottom.
	 */
	public static Bitmap flipBitmapVertical(Bitmap bmp, Rect newRect) {
        Matrix m = new Matrix();
        m.preScale(1, -1);
        Bitmap dst = 
            Bitmap.createBitmap(bmp, newRect.left, newRect.top, newRect.width(), newRect.height(), m, false);
        
        return dst;
    }
	
	/**
	 * A negative bound asks for a mirror on that axis after scaling to the absolute size; e.g.
	 * (-64, 32) gives a 64 by 32 image flipped horizontally. Both bounds must be nonzero, since a
	 * zero size is rejected by createScaledBitmap.
	 */
	public static Bitmap scaleTo(Bitmap bmp, int wBound, int hBound) {
        Bitmap a = Bitmap.createScaledBitmap(bmp, Math.abs(wBound), Math.abs(hBound), true);
        if (wBound < 0) {
            Matrix m = new Matrix();
            m.preScale(-1, 1);
            a = Bitmap.createBitmap(a, 0, 0, a.getWidth(), a.getHeight(), m, false);
        }
        if (hBound < 0) {
            Matrix m = new Matrix();
            m.preScale(1, -1);
            a = Bitmap.createBitmap(a, 0, 0, a.getWidth(), a.getHeight(), m, false);
        }
        return a;
    }
	
	/**
	 * Builds len rects of size dw by dh placed side by side from (x, y); e.g. x 10, dw 20 and len
	 * 3 give lefts 10, 30 and 50.
	 */
	public static Rect[] createRectArray(int x, int y, 
	        int dw, int dh, int len) {
	    Rect[] rects = new Rect[len];
	    int _x = x;
	    for (int n = 0; n < rects.length; n++) {
	        rects[n] = new Rect(_x, y, _x + dw, y + dh);
	        _x += dw;
	    }
	    return rects;
	}
	
	/**
	 * Draws alphaStages segments along angle, each width / alphaStages + 1 long. The alpha starts
	 * at terminalAlpha and steps toward startingAlpha; e.g. 255 down to 0 over 4 stages gives 255,
	 * 170, 85 and 0. alphaStages must be at least 2, since fade divides by alphaStages - 1.
	 */
	public static void drawBulletTracer(Canvas c, int startX, int startY, int angle, int width, int alphaStages, int startingAlpha, int terminalAlpha, Paint p) {
	    int length = ((width / alphaStages) + 1);
	    int micro = width % alphaStages;
	    int dx = IntegerTrig.cos(angle);
	    int dy = IntegerTrig.sin(angle);
	    // Dividing by 1000 treats the IntegerTrig results as thousandths, and the integer division
	    // truncates toward zero.
	    int amount = length * dx / 1000;
	    int height = length * dy / 1000;
	    int fade = (terminalAlpha - startingAlpha) / (alphaStages - 1);
        
	    int u = 0;
        for (; u < alphaStages; u++) {
            p.setAlpha(terminalAlpha);
            // When width is not a multiple of alphaStages, the last segment uses the remainder
            // instead; e.g. width 10 over 3 stages draws 4, 4 and 1.
            if (u == alphaStages - 1 && micro > 0) {
                amount = micro * dx / 1000;
                height = micro * dy / 1000;
            }
            c.drawLine(startX, startY, startX + amount, startY + height, p);
            
            // Each segment starts where the previous one ended.
            startY += height;
            terminalAlpha -= fade;
            startX += amount;
        }
	}
	
	/**
	 * Draws a laser line as a series of segments, one per alpha stage. The
	 * alpha of each segment is interpolated from terminalAlpha at the first
	 * stage towards startingAlpha. Drawing stops once width pixels have been
	 * covered.
	 * @param c Canvas to draw on
	 * @param startX X coord to start from
	 * @param startY Y coord to start from
	 * @param angle Angle of drawn laser in Degrees
	 * @param width Maximum length of the drawn laser
	 * @param segmentLength Length that is split evenly across the alpha stages
	 * @param alphaStages Amount of different alpha stages to draw, or, amount
	 * of times to draw a line segment
	 * @param startingAlpha Alpha value approached by the last stage
	 * @param terminalAlpha Alpha value of the first stage
	 * @param p Paint instance to draw the lineSegments with
	 */
	public static void drawLaserSite(Canvas c, int startX, int startY, int angle, int width, int segmentLength, int alphaStages, int startingAlpha, int terminalAlpha, Paint p) {
	    // Same segment split as drawBulletTracer, but over segmentLength, so alphaStages must be
	    // nonzero. drawn tracks how much of width has been covered so far.
	    int length = ((segmentLength / alphaStages) + 1);
        int micro = segmentLength % alphaStages;
	    int dx = IntegerTrig.cos(angle);
	    int dy = IntegerTrig.sin(angle);
	    int amount = length * dx / 1000;
	    int height = length * dy / 1000;
	    int drawn = 0;
	    
        for (int u = 0; u < alphaStages; u++) {
            // The inherited convertRanges is given stage u over 0..alphaStages with
            // terminalAlpha..startingAlpha as the target range.
            int alpha = convertRanges(u, 0, alphaStages, terminalAlpha, startingAlpha);
            p.setAlpha(alpha);
            // A segment that would pass width is clipped to the pixels left. E.g. width 50,
            // segmentLength 100 and 4 stages draw 26, then 24, and then the loop stops.
            if (drawn + length > width) {
                length = (width - drawn);
                amount = length * dx / 1000;
                height = length * dy / 1000;
            }
            else if (u == alphaStages - 1 && micro > 0) {
                amount = micro * dx / 1000;
                height = micro * dy / 1000;
                length = micro;
            }
            c.drawLine(startX, startY, startX + amount, startY + height, p);
            startX += amount;
            startY += height;
            drawn += length;
            if (drawn >= width) {
                break;
            }
        }
	}
	
    /**
     * Word-wraps text greedily by measured width. The tokenizer also returns the spaces as tokens,
     * so they stay in the lines and count toward the width. E.g. with every character 10 wide and
     * maxWidth 20, "a b" yields "a " and "b". A token wider than maxWidth still gets a line of its
     * own, and if the very first token overflows, an empty line is added first.
     */
    public static String[] stringToStringArray(String text, int maxWidth, RSLFont font) {
        ArrayList<String> list = new ArrayList<String>();
        StringTokenizer t = new StringTokenizer(text, " ", true);
        String line = "";
        int width = 0;
        
        // Word-wrap: start a new line whenever the next token would exceed maxWidth
        while (t.hasMoreTokens()) {
            String token = t.nextToken();
            int _width = font.getWidth(token);
            // The current line is pushed before the overflowing token, which then starts the next
            // line, possibly with a leading space.
            if (width + _width > maxWidth) {
                list.add(line);
                RSLDebug.println("adding to list: " + line);
                width = _width;
                line = token;
                continue;
            }
            line += token;
            width += _width;
        }
        
        // Only the final line is trimmed and checked for a newline. If it has one, it is split at
        // the first '\n' into the part before, an empty line and the rest. Empty text gives an
        // empty array.
        String friendlyCheck = line.trim();
        if (!friendlyCheck.equals("")) {
            int newLine = friendlyCheck.indexOf('\n');
            if (newLine >= 0) {
                list.add(friendlyCheck.substring(0, newLine));
                list.add("");
                if (newLine < friendlyCheck.length()) {
                    list.add(friendlyCheck.substring(newLine + 1, friendlyCheck.length()));
                }
            }
            else {
                list.add(friendlyCheck);
                RSLDebug.println("adding to list: " + friendlyCheck);
            }
        }
        
        return list.toArray(new String[0]);
    }
    
	/**
	 * Posting to the UI thread lets callers use this from any thread. longDuration true selects
	 * LENGTH_LONG.
	 */
	public static void addToastMessage(final String message, final boolean longDuration) {
	    // RSLMainApp.app must be set, since both the posting and the layout inflation go through
	    // it.
	    RSLMainApp.app.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            LayoutInflater inflater = RSLMainApp.app.getLayoutInflater();
	            View v = 
	                inflater.inflate(RSLResources.layout.rsl_toast, 
	                       (ViewGroup)RSLMainApp.app.findViewById(RSLResources.id.rsl_toast_layout));
	            
	            ImageView iv = (ImageView)v.findViewById(RSLResources.id.rsl_toast_image);
	            
	            TextView tv = (TextView)v.findViewById(RSLResources.id.rsl_toast_text);
	            tv.setText(message);
	            
	            // The Toast shows the inflated custom view in place of the default one, for the
	            // duration chosen by longDuration.
	            Toast toast = new Toast(RSLMainApp.app.getApplicationContext());
	            toast.setDuration(longDuration ? 
	                    Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	            toast.setView(v);
	            toast.show();
	            RSLDebug.println("Toast: " + message);
	        }
	    });
	}
	
	/**
	 * Writes a heap dump to a fixed file on external storage. An IOException is only logged, so
	 * callers get no sign of failure.
	 */
	public static void checkMemory() {
	    try {
	        RSLDebug.println("Checking HPROF data");
	        Debug.dumpHprofData("/sdcard/test.hprof");
	    }
	    catch (IOException ioe) {
	        RSLDebug.printStackTrace(ioe);
	    }
	}
	
	/**
	 * Maps origValue from origRange's horizontal span onto newRange's through the inherited
	 * convertRanges; the vertical variant uses top and bottom instead.
	 */
	public static int convertRangesByRectHorizontal(int origValue, final Rect origRange, final Rect newRange) {
	    return convertRanges(origValue, origRange.left, origRange.right, newRange.left, newRange.right);
	}
	
	public static int convertRangesByRectVertical(int origValue, final Rect origRange, final Rect newRange) {
        return convertRanges(origValue, origRange.top, origRange.bottom, newRange.top, newRange.bottom);
    }
	
	/**
	 * Multiplying by 1.0 forces floating-point division, so 1 of 3 rounds to 33 rather than
	 * truncating to 0, and 2 of 3 gives 67. A zero denominator returns 0.
	 */
	public static int getPercentAsInt(int numerator, int denominator) {
	    return denominator == 0 ? 0 : (int)Math.round(((numerator * 1.0) / denominator) * 100.0);
	}
	
	/**
	 * Scales each edge about the origin rather than the rect's own corner, so the position moves
	 * too; e.g. (10, 10, 20, 20) scaled by 2 becomes (20, 20, 40, 40).
	 */
	public static void scaleRect(Rect r, float xScale, float yScale) {
	    r.left = Math.round(r.left * xScale);
	    r.right = Math.round(r.right * xScale);
	    r.top = Math.round(r.top * yScale);
	    r.bottom = Math.round(r.bottom * yScale);
	}
	}
