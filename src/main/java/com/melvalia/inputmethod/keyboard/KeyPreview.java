/*
 * Draws the pop-up shown above a pressed key, either as one centred label or icon over a pointer
 * (mode 0) or as a horizontal strip of characters that the finger slides across to pick one (mode
 * 1). The expected order is applyStyle for text sizes, colours and keyScale, then setKeyStyles for
 * drawables and padding, then setContent to choose the mode, characters and item metrics, then
 * setWidth and setHeight, whose sizes onMeasure forces on the view. During a slide,
 * setTouchPosition moves the highlight and calls invalidate. onDraw and drawItems render the
 * pop-up and record selectedCharIndex, which getSelectedText reads back.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.layouts.Drawables;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.util.DrawableUtils;

public final class  KeyPreview extends KeyPreviewBase
{
	private Context context;		
	/**
	 * Slot rectangles keyed 0..count-1, rebuilt by setWidth in list mode; only left and right are
	 * set, and the vertical extent is worked out in drawItems.
	 */
	private SparseArray<Rect> itemRects;
	/**
	 * Highlight slot: setWidth or setTouchPosition set its left and right, and drawItems sets its
	 * top and bottom on each draw.
	 */
	private Rect activeRect;
	
	/**
	 * Insets used to centre text or icon in mode 0; setContent sets it to null in list mode and
	 * setKeyStyles copies it in again.
	 */
	private Rect contentPadding;
	private Paint textPaint;
	private ShapeDrawable highlightDrawable;
	private int highlightColor;
	
	private int mode;		// 0: simple preview, 1: horizontal character list
	/**
	 * Picks the starting active character and whether the list is filtered in setContent; values
	 * not handled there switch the preview back to mode 0.
	 */
	private int caseMode;
	private int width;
	private int height;
	private int count;
	private int itemWidth;
	/**
	 * Index into itemChars that getSelectedText returns; set in setContent and updated while the
	 * active item is drawn.
	 */
	private int selectedCharIndex;
	private String previewText;
	private String itemChars;
	private String alternateText;
	/**
	 * Item under the finger; it can equal count (caseMode 1, or a touch past the midpoint of the
	 * last slot), which matches no slot.
	 */
	private int activeIndex;
	/**
	 * A value of 1 freezes both the highlight position and the recorded selection.
	 */
	private int scrollState;
	
	private float centerTextSize;
	private float sideTextSize;
	private int centerTextColor;
	private int sideTextColor;
	
	private int iconPadding;
	private int iconHeight;
	private int iconWidth;
	private Drawable backgroundDrawable;
	private Drawable iconDrawable;
	private Drawable previewIcon;
	private Rect previewIconBounds;
	private int pointerPadding;
	private int pointerHeight;
	private int pointerWidth;
	private Drawable listBackground;
	private Drawable pointerDrawable;
	/**
	 * X position inside the view where the pointer or icon arrow is centred in onDraw.
	 */
	private int deltaX;
	/**
	 * Width and height of the highlight box inside a slot, derived from the key width in
	 * setContent.
	 */
	private int highlightInsetX;
	private int highlightInsetY;
	/**
	 * Horizontal margin before the first and after the last list item.
	 */
	private int paddingX;
	/**
	 * Stored by applyStyle and read by setContent, so applyStyle has to run first.
	 */
	private float keyScale;
	
	public KeyPreview(Context context)
	{
		super(context);
		
		this.context = context;
		itemRects = new SparseArray<Rect>();
		activeRect = new Rect();
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		
		// Eight values give an x and y radius for each of the four corners, so every corner is
		// rounded by 4 px.
		float[] cornerRadius = new float[8];
		for (int i = 0; i < 8; i++)
			cornerRadius[i] = 4;
		
		RoundRectShape rs = new RoundRectShape(cornerRadius, null, null);
		highlightDrawable = new ShapeDrawable(rs);
		
		// Defaults that setKeyStyles overwrites.
		iconPadding = 4;
		pointerPadding = 4;
	}
	
	@Override
	public final void setWidth(int width)
	{
		// Mode 0 keeps the caller's width; list mode replaces it. Example: itemWidth 80, count 5,
		// paddingX 7 gives width 414, and item 2 spans 167 to 247.
		this.width = width;
		if (this.mode == 1) 
		{
			this.width = itemWidth * count;
			this.width += paddingX * 2;
			
			// Cleared first so that a shorter list leaves no stale slots behind.
			itemRects.clear();
			int offset = paddingX;
			for (int i = 0; i < count; i++)
			{
				Rect rect = new Rect();
				rect.left = itemWidth * i + offset;
				rect.top = 0;
				rect.right = rect.left + itemWidth;
				rect.bottom = 0;
				
				itemRects.put(i, rect);
				// If activeIndex equals count, no slot matches and activeRect keeps its previous
				// left and right.
				if (i == activeIndex) 
				{
					activeRect.left = rect.left;
					activeRect.right = rect.right;
				}
			}
		}
	}
	
	@Override
	public final void setHeight(int paddingTop)
	{
		// The pointer or icon overlaps the body by its padding. Example: iconHeight 20,
		// iconPadding 4, paddingTop 100 gives height 116; onDraw then fills 0..100 with the body
		// and 96..116 with the icon.
		int newHeight = this.mode == 1 ? pointerHeight - pointerPadding : iconHeight - iconPadding;
		height = newHeight + paddingTop;
	}
	
	@Override
	public final int getRealWidth()
	{
		return width;
	}

	@Override
	public final int getRealHeight()
	{
		return height;
	}
	
	@Override
	public final int getContentWidth()
	{
		// -1 means nothing to measure, which is also the result in list mode.
		int w = -1;
		
		if (mode == 0)
		{
			if (previewIcon != null)
			{
				if (previewIconBounds != null)
					w = previewIconBounds.right - previewIconBounds.left;
				else
					w = previewIcon.getIntrinsicWidth();
			}
			else if (previewText != null)
			{
				textPaint.setTextSize(centerTextSize);
				// Adds one pixel so that the truncated float width does not clip the text.
				w = (int) (textPaint.measureText(previewText) + 1);
			}
		}
		
		return w;
	}
	
	@Override
	public final int getContentHeight()
	{
		int h = -1;
		
		if (mode == 0)
		{
			if (previewIcon != null)
			{
				if (previewIconBounds != null)
					h = previewIconBounds.bottom - previewIconBounds.top;
				else
					h = previewIcon.getIntrinsicHeight();
			}
			else if (previewText != null)
			{
				if (textPaint != null)
					h = measureTextHeight(textPaint);
			}
		}
		
		return h;
	}
	
	@Override
	public final int getCount()
	{
		return count;
	}
	
	@Override
	public final int getItemWidth()
	{
		return itemWidth;
	}
	
	@Override
	public final int getPaddingX()
	{
		return paddingX;
	}
	
	@Override
	public final int setContent(String previewText, String alternateText, String symbols, 
			int mode, int caseMode, int cursorIndex, boolean caseStatus, int keyWidth, 
			boolean forceWidth, KeyParams key, boolean verticalMode)
	{
		// The local previewText also becomes "" so that the equals and length calls below work on
		// null input.
		if (previewText != null)
			this.previewText = previewText.trim();
		else
			this.previewText = previewText = "";
		
		if (symbols == null)
			symbols = "";
		
		if (alternateText == null) 
			alternateText = "";
		
		this.alternateText = alternateText;
		this.mode = mode;
		this.caseMode = caseMode;
		
		// Scales keyScale relative to a 1080 px short screen side; for example, a 720 px side with
		// keyScale 1.5 gives 1.0.
		float keySize = ScreenConfig.getMinScreenSide() * keyScale / 1080.0f;
		
		int orientation = context.getResources().getConfiguration().orientation;
		// On large landscape screens the list text is widened by width*0.4/height; for example,
		// 2560x1600 gives a ratio of 0.64.
		if (this.mode == 1 && ScreenConfig.isLargeScreen && orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			FunnyIME.onLandscapeLayout();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();  
			float wRatio = 0.4f;
			wRatio = (float)dm.widthPixels * wRatio / (float)dm.heightPixels;
			itemWidth = (int) (itemWidth * wRatio);
			centerTextSize *= wRatio;
			sideTextSize *= wRatio;
		}
		if (this.mode == 1) 
		{
			// Same text in both labels: the list holds those characters in the case chosen by
			// caseStatus.
			if (previewText.equals(alternateText))
			{
				if (caseStatus) itemChars = previewText.toUpperCase(); 
                else
                   itemChars = previewText.toLowerCase();
					
				activeIndex = 0;
				count = previewText.length();
				
				// Starting item by caseMode: 0, 2, 3 and 4 start at the first item, 1 one past the
				// last, 5 and 6 at the last, 7 at cursorIndex; any other value falls back to mode
				// 0 with the side colour.
				if (this.caseMode == 0)
				{
				}
				else if (this.caseMode == 1) 
				{
					activeIndex = previewText.length();
				} 
				else if (this.caseMode == 2 || this.caseMode == 3 || this.caseMode == 4) 
				{
                } 
				else if (this.caseMode == 5) 
				//last char is selected by default
				{
                    activeIndex = previewText.length() - 1;
                } 
				else if (this.caseMode == 6) 
				{
                    activeIndex = previewText.length() - 1;
                } 
				else if (this.caseMode == 7) 
				{
                    activeIndex = cursorIndex;
                }
				else 
				{
                    this.mode = 0;
                    centerTextColor = sideTextColor;
                    itemChars = previewText;
                    activeIndex = 0;
                }
			}
			else 
			{
                itemChars = previewText;
                activeIndex = 0;
                count = previewText.length();

                // Modes 4 to 7 filter the list unless forceWidth is set; modes 0 to 3 keep every
                // character.
                if (this.caseMode == 0 || this.caseMode == 1 || this.caseMode == 2 || this.caseMode == 3) 
				{
                } 
				else if (this.caseMode == 4 || this.caseMode == 5 || this.caseMode == 6 || this.caseMode == 7) 
				{
                    if (!forceWidth) {
                        // Drop every character that does not match the current case, and the given symbol
                        if (caseStatus) {
                            // Keeps characters that toUpperCase leaves unchanged and that differ
                            // from symbols. replace removes every occurrence of a rejected
                            // character, and j stays put so that the shifted character is tested
                            // next. Example: "aBcB" becomes "BcB", then "BB".
                            int j = 0;
                            while (j < previewText.length()) {
                                if (previewText.toUpperCase().toCharArray()[j] == previewText.toCharArray()[j]
                                        && !symbols.toString().equals(
                                        String.valueOf(previewText.toCharArray()[j]))) {
                                    j++;
                                    continue;
                                }
                                previewText = previewText.replace(
                                        previewText.substring(j, j + 1), "");
                            }
                        } else {
                            // Mirror of the upper-case filter: keeps characters that toLowerCase
                            // leaves unchanged, and here the excluded character is compared
                            // against alternateText.
                            int j = 0;
                            while (j < previewText.length()) {
                                if (previewText.toLowerCase().toCharArray()[j] == previewText.toCharArray()[j]
                                        && !alternateText.toString().equals(
                                        String.valueOf(previewText.toCharArray()[j]))) {
                                    j++;
                                    continue;
                                }
                                previewText = previewText.replace(
                                        previewText.substring(j, j + 1), "");
                            }
                        }
                    }
                    itemChars = previewText;
                    if (this.caseMode == 5) {
                        activeIndex = previewText.length() - 1;
                    } else if (this.caseMode == 7) {
                        activeIndex = cursorIndex;
                    } else {
                        activeIndex = 0;
                    }
                	count = itemChars.length();
                } 
                else 
                {
                    this.mode = 0;
                    centerTextColor = sideTextColor;
                    itemChars = previewText;
                    activeIndex = 0;
                }
            }

            // The modulo wraps an index one past the end back to 0; for example, length 4 and
            // activeIndex 4 give 0.
            if (itemChars.length() != 0) 
            {
                selectedCharIndex = activeIndex % itemChars.length();
            }
		}

		if (this.mode == 1)
		{
            // List mode draws without content padding; setKeyStyles sets it again.
            contentPadding = null;
        }

        float scale = keySize;
        // Nine or more items shrink by 0.8. Example: keySize 1.0 and no keyWidth give itemWidth
        // 84, highlightInsetX 65, paddingX 7 and highlightInsetY 81.
        if (count >= 9) {
            scale = scale * (float) 0.8;
        }
		if (keyWidth > 0) {
            itemWidth = (int) (keyWidth * scale);
            highlightInsetX = (int) ((keyWidth - 20) * scale);
        } else {
            itemWidth = (int) (106 * scale);
            highlightInsetX = (int) (82 * scale);
        }
		paddingX = (int)(9 * scale);
		highlightInsetY = (int)(102 * scale);
		// The return value is the number of list items setWidth will lay out.
		return count;
	}
	
	@Override
	public final void applyStyle(KeyStyle style, float scale)
	{
		keyScale = scale;
		// A missing style leaves size 0 and colour 0, which is fully transparent.
		if (style.labelStyle != null)
		{
			centerTextSize = style.labelStyle.textSize * scale;
			centerTextColor = style.labelStyle.textColor;
			textPaint.setTypeface(style.labelStyle.typeface);
		}
		else
		{
			centerTextSize = 0.0F;
			centerTextColor = 0;
		}
		if (style.minorLabelStyle != null)
		{
			sideTextSize = style.minorLabelStyle.textSize*scale;
			sideTextColor = style.minorLabelStyle.textColor;
		}
		else
		{
			sideTextSize = 0.0f;
			sideTextColor = 0;
		}
        // wallpaper theme text color
        if (FunnyIME.wallpaperThemeEnabled) {
            centerTextColor = ScreenConfig.extraOffset;
            sideTextColor = ScreenConfig.extraOffset;
        }
	}
	
	@Override
	public final void setPreviewIcon(Drawable previewIcon)
	{
		this.previewIcon = previewIcon;
		// Cleared so that content size and placement fall back to the icon's intrinsic size.
		previewIconBounds = null;
	}
	
	@Override
	public final void setKeyStyles(Drawables drawable, Drawables pointerDrawable)
	{
		// Reset because a previous call without a pointer may have set it to 0.
		iconPadding = 4;
		backgroundDrawable = drawable.background;
		if (backgroundDrawable != null) 
		{
			backgroundDrawable.setState(DrawableStates.PREVIEW_STATE_SET);
		}
		
		if (drawable.pointer != null)
		{
			iconDrawable = drawable.pointer;
			iconDrawable.setState(DrawableStates.PREVIEW_STATE_SET);
			iconHeight = iconDrawable.getIntrinsicHeight();
			iconWidth = iconDrawable.getIntrinsicWidth();
		}
		else
		{
			// Without a pointer the padding is 0, so the body fills the whole height with no
			// overlap.
			iconPadding = 0;
			iconDrawable = null;
			iconHeight = 0;
			iconWidth = 0;
		}
		
		// A copy, so that later edits to this rect do not touch drawable.padding.
		contentPadding = new Rect(drawable.padding);
		
		pointerPadding = 4;
		listBackground = pointerDrawable.background;
		if (listBackground != null)
		{
			listBackground.setState(DrawableStates.PREVIEW_STATE_SET);
		}
		if (pointerDrawable.pointer != null) 
		{
			this.pointerDrawable = pointerDrawable.pointer;
			this.pointerDrawable.setState(DrawableStates.PREVIEW_STATE_SET);
			pointerHeight = this.pointerDrawable.getIntrinsicHeight();
			pointerWidth = this.pointerDrawable.getIntrinsicWidth();
		}
		else
		{
			pointerPadding = 0;
			this.pointerDrawable = null;
			pointerHeight = 0;
			pointerWidth = 0;
		}
	}
	
	@Override
	public final void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}
	
	/**
	 * Full extent from top to bottom, which is taller than ascent plus descent.
	 */
	private static int measureTextHeight(Paint paint)
	{
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.bottom - metrics.top;
	}

	@Override
	public final void setTouchPosition(float deltaX, int scrollState) 
	{
		this.scrollState = scrollState;
		// Ignored outside list mode, while frozen by scrollState 1, or for a negative offset.
		if (mode != 1
				|| scrollState == 1
				|| deltaX < 0) 
		{
			return;
		}
		
		// The highlight follows the finger freely while the index snaps to the nearest slot.
		// Example: itemWidth 80 and deltaX 130 give i 1 and offset 50; 50/80 = 0.625 makes
		// activeIndex 2. A deltaX past every slot leaves activeIndex unchanged.
		activeRect.left = paddingX + (int)deltaX;
		activeRect.right = activeRect.left + itemWidth;
		
		for (int i = 0; i < count; i++) 
		{
			if (deltaX < (i + 1) * itemWidth) 
			{
				float offset;
				offset = deltaX - i * itemWidth;
				if (offset / itemWidth < 0.5f)
				{
					activeIndex = i;
				}
				else 
				{
					activeIndex = i + 1;
				}
				break;
			}
		}
		
		invalidate();
	}
	
	@Override
	public final String getSelectedText()
	{
		// Guards against a selectedCharIndex left beyond a shorter itemChars.
		if (mode == 1 && selectedCharIndex >= itemChars.length())
			return "";
		return mode == 1 ? itemChars.substring(selectedCharIndex, selectedCharIndex + 1) : previewText;
	}
	
	@Override
	public final int getCurrentMode()
	{
		return mode;
	}
	
	@Override
	public final int getCurrentActiveIndex()
	{
		// -1 outside list mode.
		return mode == 1 ? activeIndex : -1;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		Rect rect;	
		if (mode == 1) 
		{
			// The list body stops pointerPadding px below the pointer's top edge, so the two
			// overlap.
			int measuredHeight = height  - pointerHeight + pointerPadding;
			rect = new Rect(0, 0, width, measuredHeight);
			if (listBackground != null)
			{
				listBackground.setBounds(rect);
				listBackground.draw(canvas);
			}
			
			// The pointer is centred on deltaX and sits at the bottom of the view.
			rect.set(deltaX - pointerWidth / 2, height - pointerHeight, 
					deltaX + pointerWidth / 2, height);
			if (pointerDrawable != null)
			{
				pointerDrawable.setBounds(rect);
				pointerDrawable.draw(canvas);
			}
			
			drawItems(canvas);
		}
		else if (mode == 0)
		{
			int measuredHeight = height  - iconHeight + iconPadding;
			rect = new Rect(0, 0, width, measuredHeight);
			// Skipped when DrawableUtils.isEmpty reports the drawable as empty.
			if (backgroundDrawable != null && !DrawableUtils.isEmpty(backgroundDrawable)) 
			{
				backgroundDrawable.setBounds(rect);
				backgroundDrawable.draw(canvas);
			}
			
			rect.set(deltaX - iconWidth / 2, height - iconHeight,
					deltaX + iconWidth / 2, height);
			if (iconDrawable != null && !DrawableUtils.isEmpty(iconDrawable)) 
			{ 
				iconDrawable.setBounds(rect);
				iconDrawable.draw(canvas);
			}
	
			if (previewIcon != null)
			{
				int measuredHeight2 = height - iconHeight + iconPadding;
				Rect contentRect;
				
				// Without explicit bounds the icon gets the padded body area; with bounds it gets
				// a box of that size centred in the body.
				if (previewIconBounds == null) {
					contentRect = new Rect(
							contentPadding.left, 
							contentPadding.top, 
							width - contentPadding.right, 
							measuredHeight2 - contentPadding.bottom);
				} else {
					int contentWidth = previewIconBounds.right - previewIconBounds.left;
					int contentHeight = previewIconBounds.bottom - previewIconBounds.top;
					int l = (width - contentWidth) / 2;
					int t = (measuredHeight2 - contentHeight) / 2;
					contentRect = new Rect(l, t, width - l, measuredHeight2 - t);
				}
				
				// Resize to fit the bounds of the content
				Drawable drawable = previewIcon;
				int[] state = DrawableStates.PREVIEW_STATE_SET;
				if (drawable != null) 
				{
					drawable.setState(state);
					int w = drawable.getIntrinsicWidth();
					int h = drawable.getIntrinsicHeight();
					int contentWidth = contentRect.right - contentRect.left;
					int contentHeight = contentRect.bottom - contentRect.top;
					
					// Calculate size to fit in the content area
					if (contentHeight * w > contentWidth * h) {
						int adjustment = contentHeight - contentWidth * h / w;
						contentRect.top += adjustment / 2;
						contentRect.bottom -= adjustment - adjustment / 2;
					} else {
						int adjustment = contentWidth - contentHeight * w / h;
						contentRect.left += adjustment / 2;
						contentRect.right -= adjustment - adjustment / 2;
					}
					
					int right = contentRect.right;
					int left = contentRect.left;
					int bottom = contentRect.bottom;
					int top = contentRect.top;
					drawable.setBounds(contentRect);
					
					drawable.draw(canvas);
				}
			}
			else
			{
				int measuredHeight2 = height - iconHeight + iconPadding;
				textPaint.setTextSize(centerTextSize);
				textPaint.setColor(centerTextColor);
				
				int p2 = measureTextHeight(textPaint);
				float width2 = textPaint.measureText(previewText);
				// Centres the text in the padded area, with +0.5 rounding. Subtracting the
				// negative metrics top turns the top-of-text position into a baseline.
				if (contentPadding != null)
				{
					int anchorX = (int)(contentPadding.left + (this.width - contentPadding.left 
							- contentPadding.right - width2) / 2 + 0.5f);
					int anchorY = (int)(contentPadding.top + (measuredHeight2 - contentPadding.top 
							- contentPadding.bottom - p2) / 2 + 0.5f);
					canvas.drawText(previewText, anchorX, 
							anchorY - textPaint.getFontMetricsInt().top, textPaint);
				}
				else
				{
					int measuredWidth = this.width;
					int measuredTop = (measuredHeight2 - p2) / 2;
					canvas.drawText(previewText, (this.width - width2) / 2, 
							measuredTop - textPaint.getFontMetricsInt().top, textPaint);
				}
			}
		}
	}
		
	private void drawItems(Canvas canvas)
	{
		if (itemChars == null || itemChars.length() == 0) 
		{
			return;
		}
		
		int count = itemRects.size();
		int measuredHeight = height - pointerHeight;
		int charCount = itemChars.length();
		
		// The highlight is centred vertically in the list body and inset horizontally on each
		// side; for example, itemWidth 106 and highlightInsetX 82 give 12 px per side.
		int top = (measuredHeight - highlightInsetY) / 2;
		int left = (itemWidth - highlightInsetX) / 2;
		activeRect.top = top;
		activeRect.bottom = measuredHeight - top;
		
		if (highlightDrawable != null)
		{
			// Outside the default theme the highlight reuses the centre colour with alpha 29 of
			// 255; the default theme uses a fixed opaque colour.
			if (!ResourceManager.getInstance().isDefaultTheme()) {
				highlightColor = (centerTextColor & 0x00ffffff) | (29 << 24);
			}
			else {
				highlightColor = 0xff4997f5;
			}
			highlightDrawable.getPaint().setColor(highlightColor);
			highlightDrawable.setBounds(activeRect.left + left, activeRect.top,
					activeRect.right - left, activeRect.bottom);
			highlightDrawable.draw(canvas);
		}
		
		int currentActiveIndex = getCurrentActiveIndex();
		for (int i = 0; i < count; i++)
		{
			// Keys from setWidth run 0..count-1. A negative key would wrap from the end; for
			// example, -1 with 5 characters gives index 4.
			int key = itemRects.keyAt(i);
			Rect rect = itemRects.valueAt(i);
			
			// Distance from the active item; only distance 0 gets the centre size and colour.
			int padding = Math.abs(i - currentActiveIndex);
			int textColor;
			if (padding == 0) 
			{
				textPaint.setTextSize(centerTextSize);
				textColor = centerTextColor;
			} 
			else 
			{
				textPaint.setTextSize(sideTextSize);
				textColor = sideTextColor;
			}
			textPaint.setColor(textColor);
			
			int index;
			if (key >= 0)
			{
				index = key % charCount;
			}
			else
			{
				index = -key % charCount;
				if (index > 0)
				{
					index = charCount - index;
				}
			}

			// Vertically centres each glyph's full font height in the list body and converts that
			// to a baseline.
			float itemTop = (measuredHeight - measureTextHeight(textPaint)) / 2 - textPaint.getFontMetricsInt().top;
			String text = itemChars.substring(index, index + 1);
			// The selection follows whichever item is drawn as active, unless frozen, so
			// getSelectedText reflects the last draw.
			if (padding == 0 && this.scrollState != 1) 
			{
				selectedCharIndex = index;
			}
			
			float textWidth = textPaint.measureText(text);
			canvas.drawText(text, rect.left + (itemWidth - textWidth) / 2, itemTop, textPaint);
		}
		
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Parent constraints are ignored; the view always takes the sizes from setWidth and
		// setHeight.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
