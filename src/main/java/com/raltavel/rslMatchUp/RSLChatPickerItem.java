/*
 * Scroll-picker entry that shows one ChatCaption. It draws no background and paints the caption at
 * the item's top-left corner, whatever the size, selection or highlight.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ui.RSLScrollPickerItem;

public class RSLChatPickerItem extends RSLScrollPickerItem{
	
	ChatCaption caption;

	public RSLChatPickerItem(ChatCaption caption){
		this.caption = caption;
	}

	public void drawBackground(	Canvas canvas,
					 	  		int width,
					      		int height,
					      		boolean isSelected,
					      		boolean isHighlighted,
					      		Paint paint)
	{
		// Nothing to do
	}
	
	public void drawContent(Canvas canvas,
							int width,
							int height,
							boolean isSelected,
							boolean isHighlighted,
							Paint paint)
	{
		
		// The caption draws itself at 0,0 and ignores width and height.
		caption.draw(canvas, 0,0, paint);
					
	}
}
