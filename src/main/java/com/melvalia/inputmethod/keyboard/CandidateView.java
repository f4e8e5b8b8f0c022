/*
 * Draws either a single key preview (mode 0: an icon or text on a body drawable with a pointer
 * below) or a horizontal strip of comma-separated candidates with a movable highlight (mode 1).
 * setKeyStyles supplies the drawables for each mode, applyStyle the fonts and colours, and
 * setContent parses the candidates, picks the mode and sizes the cells. The owning popup then
 * calls setWidth and setHeight, and onMeasure forces that size. In mode 1, setTouchPosition moves
 * the highlight, drawCandidates records the highlighted index while the touch lasts, and
 * getSelectedText reads it back from the unprefixed candidate string.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.layouts.Drawables;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;

public final class CandidateView extends KeyPreviewBase
{		
	private KeyParams candidateInfo;
	private String text;
	/**
	 * The candidate string as passed in, before any shortLabel prefixing; getSelectedText splits
	 * this one, so returned text never carries a prefix added here.
	 */
	private String rawCandidates;
	private String keyLabel;
	private String keyText;
	private int mode;
	private int variant;
	private Paint paint;
	private Context context;
	private float mainFontSize;
    private float sideFontSize;
	private int mainTextColor;
	private int sideTextColor;
	private Drawable bgOverlayIcon;
	private Drawable backgroundOverlay;
	private Drawable background;
	private Drawable previewIcon;
	/**
	 * Final view size set by setWidth and setHeight and enforced in onMeasure.
	 */
	private int realHeight, realWidth;
	private float scale;
	/**
	 * Horizontal centre of the pointer drawable below the body, in view pixels.
	 */
	private int deltaX;
	private Rect previewPadding;
	private Rect backgroundPadding;
	/**
	 * Pixels by which the pointer overlaps the body in mode 0 and mode 1; zero when the matching
	 * style has no pointer.
	 */
	private int overlayPadding, bgPadding;
	private int overlayHeight, overlayWidth;
	private Drawable previewBackground;
	private int cellHeight;
    /**
     * Highlight width inside a cell; drawCandidates trims (itemWidth - highlightInset) / 2 from
     * each side of selectionRect.
     */
    private int highlightInset;
    private ShapeDrawable highlightDrawable;
    private Rect selectionRect;
    private int highlightColor;
    /**
     * Cell rectangles keyed by candidate index, rebuilt by setWidth in mode 1; only left and right
     * are set, and drawCandidates supplies the vertical extent.
     */
    private SparseArray<Rect> pageRects;
	/**
	 * Index into rawCandidates that getSelectedText returns; drawCandidates updates it while a
	 * touch is in progress.
	 */
	private int selectedPosition;
	private int count;
	private int paddingX;
	private int activeIndex;
	/**
	 * Last MotionEvent action passed in; ACTION_UP freezes both the highlight and
	 * selectedPosition.
	 */
	private int touchState;
    private int itemWidth;
    private int backgroundHeight;
	private int backgroundWidth;
		
	public CandidateView(Context context)
	{
		super(context);
		this.context = context;
		pageRects = new SparseArray<Rect>();
		selectionRect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
		// All four corners get a 4 px radius on both axes for the highlight shape.
		float[] radii = new float[8];
        for (int i = 0; i < radii.length; i++)
        {
            radii[i] = 4f;
        }
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        highlightDrawable = new ShapeDrawable(rr);
        // Pointer overlap defaults to 4 px until setKeyStyles derives it from the styles.
        bgPadding = overlayPadding = 4;
	}
	
	@Override
	public final void setWidth(int width)
	{
		realWidth = width;
		// In mode 1 the passed width is ignored: the strip is its cells plus paddingX on both
		// sides, e.g. 3 cells of 100 px with paddingX 9 give 318.
		if (mode == 1)
        {
            realWidth = itemWidth * count;
            realWidth += paddingX * 2;
            pageRects.clear();
            int left = paddingX;
            for (int i = 0; i < count; i++)
            {
                Rect r = new Rect();
                r.left = left + itemWidth * i;
                r.top = 0;
                r.right = r.left + itemWidth;
                r.bottom = 0;
                pageRects.put(i, r);
                // The highlight starts over the active cell; its top and bottom are set in
                // drawCandidates.
                if (i == activeIndex)
                {
                    selectionRect.left = r.left;
                    selectionRect.right = r.right;
                }
            }
        }
	}
	
	@Override
	public final void setHeight(int height)
	{
		// Adds the pointer height minus its overlap to the body height: a 20 px pointer with 4 px
		// overlap over a 100 px body gives 116.
		realHeight = (mode == 1 ? backgroundHeight - bgPadding : overlayHeight - overlayPadding) + height;
	}
	
	@Override
	public final int getRealWidth()
	{
		return realWidth;
	}
	
	@Override
	public final int getRealHeight()
	{
		return realHeight;
	}
	
	@Override
	public final int getContentWidth()
	{
		// -1 tells the popup there is nothing to fit, which is the result in mode 1 and when
		// neither an icon nor text is set.
		int measuredWidth = -1;
		if (mode == 0) {
			if (previewIcon != null)
			{
				// previewPadding, when set, gives the icon's box size; setPreviewIcon clears it,
				// so by default the icon's intrinsic size is used.
				if (previewPadding != null)
					measuredWidth = previewPadding.right - previewPadding.left;
				else
					measuredWidth = previewIcon.getIntrinsicWidth();
			}
			else if (text != null) {
				paint.setTextSize(mainFontSize);
				// The extra pixel covers the fraction dropped by the cast.
				measuredWidth = (int)(1 + paint.measureText(text));
			}
		}
		return measuredWidth;
	}
	
	@Override
	public final int getContentHeight()
	{
		int measuredHeight = -1;
		if (mode == 0) {
			if (previewIcon != null)
			{
				if (previewPadding != null)
					measuredHeight = previewPadding.bottom - previewPadding.top;
				else
					measuredHeight = previewIcon.getIntrinsicHeight();
			}
			else if (text != null && paint != null)
				measuredHeight = textHeight(paint);						
		}
		return measuredHeight;
	}
	
    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final int getItemWidth() {
        return itemWidth;
    }

	@Override
	public final int getPaddingX()
	{
		return paddingX;
	}
	
	@Override
	public final int setContent(String content, String label, String iconInfo, int mode, int variant, int extraCount, boolean upperCase, int cellWidth, boolean showIndex, KeyParams candidateInfo, boolean hasCount)
	{
		this.candidateInfo = candidateInfo;
		// Null content becomes an empty string, so the split and equals calls below always have a
		// string to work on.
		if (content != null)
			this.text = content.trim();
		else
		{
			this.text = "";
			content = "";
		}
		this.rawCandidates = content;
		if (label == null)
			label = "";
		this.keyText = label;
		this.variant = variant;
		this.mode = mode;
		// Normalises the style scale to a 1080 px shortest screen side: scale 1.0 on a 720 px side
		// gives about 0.667, turning the default 106 px cell into 70.
		float cellScale = scale * ScreenConfig.getMinScreenSide() / 1080f;
		
		float widthRatio = 1f;
		Configuration cfg = context.getResources().getConfiguration();
		int ori = cfg.orientation;  
		// On a large screen in landscape, cells and both font sizes shrink by 0.40 times the
		// width-to-height ratio, e.g. 2400 by 1600 px gives 0.6; the fonts stay multiplied until
		// applyStyle sets them again.
		if(this.mode == 1 && ScreenConfig.isLargeScreen && ori == Configuration.ORIENTATION_LANDSCAPE){
			FunnyIME.onLandscapeLayout();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float ratio =0.40f * dm.widthPixels/ dm.heightPixels;
			widthRatio = ratio;
			mainFontSize = mainFontSize * ratio;
			sideFontSize = sideFontSize * ratio;
		}

		if (this.mode == 1)
        {
			// Content equal to the label: the variant picks the starting cell, and keyLabel is
			// settled by the showIndex test after the switch.
			if(content.equals(label)){
	            if (upperCase)
	                keyLabel = content.toUpperCase();
	            else
	                keyLabel = content.toLowerCase();
	            activeIndex = 0;
	            count = countItems(content);
	            switch (variant) {
	                case 0:
	                	this.activeIndex = 0;
	                	break;
	            	case 1:
            			// Points one past the last cell; the modulo further down wraps it to the
            			// first, e.g. 3 items give 3 % 3 = 0.
            			this.activeIndex = countItems(content);
	            		break;
		            case 2:
		            case 3:
		            case 4:
		            	activeIndex = 0;
		                break;
	            	case 5:
	            	case 6:
	            		activeIndex = countItems(content) - 1;
	            		break;
	            	case 7:
	            		activeIndex = extraCount;
	            		break;
	            	// Any other variant falls back to preview mode 0, showing the whole string in
	            	// the minor label colour.
	            	default:
	            		keyLabel = content;
	            		activeIndex = 0;
	            		this.mode = 0;
	            		mainTextColor = sideTextColor;
		            	break;
	            }
				// Items get candidateInfo.shortLabel in front only when showIndex, a shortLabel
				// and hasCount are all present; otherwise they stay as given.
				if(!showIndex||candidateInfo==null||candidateInfo.shortLabel==null){
		            keyLabel = content;
				}
				else {
                	String[] array = content.split(",");
                	for (int i = 0; i < array.length; i++) {
                		String tt = array[i];
                		if(hasCount)
                			array[i]= candidateInfo.shortLabel + tt;
                		else
                			array[i]= tt;
                	}
                	content = join(",",array);
                	keyLabel = content;
				}
	            
			}else{
				keyLabel = content;
				activeIndex = 0;
	            count = countItems(content);
				// Variants 0 to 3 keep the content as given, with the first cell active.
				switch (variant) {
					case 0:
					case 1:
					case 2:
					case 3:
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						if(showIndex){
							if(candidateInfo!=null&&candidateInfo.shortLabel!=null){
					        	String[] array = content.split(",");
					        	for (int i = 0; i < array.length; i++) {
					        		String tt = array[i];
					        		if(hasCount)
					        			array[i]= candidateInfo.shortLabel + tt;
					        		else
					        			array[i]= tt;
					        	}
					        	content = join(",",array);
							}
						}else{
					        	// Without showIndex, every item except one equal to the key text
					        	// gets the prefix when hasCount is set.
					        	String[] array = content.split(",");
								if(candidateInfo!=null&&candidateInfo.shortLabel!=null){
						        	for (int i = 0; i < array.length; i++) {
						        		String tt = array[i];
						        		if(!keyText.toString().equals(tt)){
						        			if(hasCount)
						        				array[i]= candidateInfo.shortLabel + tt;
						        			else
						        				array[i]= tt;
						        		}
						        	}
								}
					        	content = join(",",array);
						}
			            keyLabel = content;
			            // Variant 5 starts on the last cell, 7 on extraCount, and 4 and 6 on the
			            // first.
			            if (variant == 5)
			        		activeIndex = countItems(keyLabel) -1;
			            else if(variant == 7)
			        		activeIndex = extraCount;
			            else
	            			activeIndex = 0;
			            
			            count = countItems(keyLabel);
						break;
					default:
			            keyLabel = content;
			            activeIndex = 0;
			            this.mode = 0;
			            mainTextColor = sideTextColor;
						break;
				}

			}

            // Wraps activeIndex into the item range and makes it the initial selection; with no
            // items both keep the values set above.
            if(countItems(keyLabel)!=0)
            	selectedPosition = activeIndex = activeIndex % countItems(keyLabel);
        }        
        // Mode 1 clears backgroundPadding; only setKeyStyles creates it again.
        if (this.mode == 1)
            backgroundPadding = null;
        
        // Nine or more candidates shrink every cell dimension by a fifth.
        if(count>=9)
        	cellScale=cellScale*0.8f;
        // A positive cellWidth sets the cell width, with the highlight 20 unscaled pixels
        // narrower; otherwise widths of 106 and 82 are used.
        if (cellWidth > 0) {
        	itemWidth = (int)(cellWidth * cellScale);
        	highlightInset = (int) ((cellWidth - 20)*cellScale);
        } else {
            itemWidth = (int) (106 * cellScale);
            highlightInset = (int) (82 * cellScale);			
        }
        itemWidth = (int)(itemWidth * widthRatio);
        highlightInset = (int)(highlightInset * widthRatio);
        paddingX = (int) (9 * cellScale);
        cellHeight = (int) (102 * cellScale);
        // In mode 0 count is not touched, so this returns the value left by an earlier call.
        return count;

	}
    
    /**
     * Only non-null tokens are joined, and the delimiter goes only between kept tokens, so null
     * entries leave no empty slots.
     */
    private static String join(CharSequence delimiter, Object[] tokens) {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (Object token: tokens) {
            if (token != null) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    sb.append(delimiter);
                }
                sb.append(token);
            }
        }
        return sb.toString();
    }

    private static int countItems(String candidates) {
        // Null or empty counts as 0; String.split drops trailing empty strings, so "a,b," counts
        // 2.
        return !TextUtils.isEmpty(candidates) ? candidates.split(",").length : 0;
    }


	@Override
	public final void applyStyle(KeyStyle style, float scale)
	{
		this.scale = scale;		
		// A missing label style zeroes the main font size and colour; a missing minor style does
		// the same for the side values below.
		if (style.labelStyle != null)
		{
			mainFontSize = style.labelStyle.textSize * scale;
			mainTextColor = style.labelStyle.textColor;
			paint.setTypeface(style.labelStyle.typeface);
		}
		else
		{
			mainFontSize = 0f;
			mainTextColor = 0;
		}		
		if (style.minorLabelStyle != null)
		{
			sideFontSize = style.minorLabelStyle.textSize * scale;
			sideTextColor = style.minorLabelStyle.textColor;
		}
		else
		{
			sideFontSize = 0f;
			sideTextColor = 0;
		}		

		// The wallpaper theme overrides both colours with ScreenConfig.extraOffset.
		if(FunnyIME.wallpaperThemeEnabled){
           	mainTextColor = ScreenConfig.extraOffset;
           	sideTextColor = ScreenConfig.extraOffset;
		}

	}
	
	@Override
	public final void setPreviewIcon(Drawable icon)
	{
		previewIcon = icon;
		previewPadding = null;
	}

	/**
	 * normal styles mode 0 and shift styles mode 1. Each pointer sets its overlay size and a 4 px
	 * overlap, and a missing pointer gives zero for both. Both backgrounds must be non-null, since
	 * setState is called on them.
	 */
	@Override
	public final void setKeyStyles(Drawables normal, Drawables shift)
	{
		overlayPadding = 4;
		previewBackground = normal.background;
		previewBackground.setState(DrawableStates.NORMAL);
		if (normal.pointer != null)
		{
			bgOverlayIcon = normal.pointer;
			bgOverlayIcon.setState(DrawableStates.NORMAL);
			overlayHeight = bgOverlayIcon.getIntrinsicHeight();
			overlayWidth = bgOverlayIcon.getIntrinsicWidth();
		}
		else
		{
			overlayPadding = 0;
			bgOverlayIcon = null;
			overlayHeight = 0;
			overlayWidth = 0;
		}
		
		// Copied, so later changes to backgroundPadding leave the style's own rectangle alone.
		backgroundPadding = new Rect(normal.padding);
		bgPadding = 4;
		background = shift.background;
		background.setState(DrawableStates.NORMAL);
		if (shift.pointer != null) {
			backgroundOverlay = shift.pointer;
			backgroundOverlay.setState(DrawableStates.NORMAL);
			backgroundHeight = backgroundOverlay.getIntrinsicHeight();
			backgroundWidth = backgroundOverlay.getIntrinsicWidth();
		} else {
			bgPadding = 0;
			backgroundOverlay = null;
			backgroundHeight = 0;
			backgroundWidth = 0;
		}
	
	}

	@Override
	public final void setDeltaX(int deltaX)
	{
		this.deltaX = deltaX;
	}
		
	
	private static int textHeight(Paint paint)
	{
		Paint.FontMetricsInt im = paint.getFontMetricsInt();
		return im.bottom - im.top;
	}
	
    @Override
    public final void setTouchPosition (float x, int action)
    {
    	touchState = action;
        // Ignored outside mode 1, on ACTION_UP and for negative x, so lifting the finger keeps the
        // last selection.
        if (mode != 1 || touchState == MotionEvent.ACTION_UP || x < 0)
            return;
        
    	int left = paddingX;    	
        // The highlight follows the finger pixel by pixel, while activeIndex snaps to a cell.
        selectionRect.left = left + (int)x;
        selectionRect.right = selectionRect.left + itemWidth;
        for (int i=0; i<count; i++)
        {
        	// x counts from the first cell's left edge; past the midpoint of cell i the next cell
        	// wins, capped at the last. With itemWidth 100, x = 160 picks cell 2 when there are at
        	// least 3 cells; x beyond all cells leaves activeIndex unchanged.
        	if (x < itemWidth * (i + 1))
        	{
	            if ((x - (itemWidth * i)) / itemWidth < 0.5f)
	                activeIndex = i;
	            else 
	                activeIndex = Math.min(i + 1, count - 1);
	            break;
        	}
        }
        
        invalidate();    	
    }

    @Override
    public final String getSelectedText()
    {
    	// In mode 1 the result is the rawCandidates item at selectedPosition, clamped to the last
    	// item, or an empty string when there are no candidates.
    	if (mode == 1)
    	{
    		String result = "";
    		if(!TextUtils.isEmpty(rawCandidates)){
	    		String[] strings = rawCandidates.split(",");
	    		if (selectedPosition > strings.length - 1)
	    			selectedPosition = strings.length - 1;
	    		result = strings[selectedPosition];
    		}
    		return result;
    	}
        return this.text;
    }
    
    @Override
    public final int getCurrentMode()
    {
    	return mode;
    }
    
    @Override
    public final int getCurrentActiveIndex()
    {
    	return mode == 1 ? activeIndex : -1;
    }

    
    @Override
	protected final void onDraw(Canvas canvas)
    {    	
        super.onDraw(canvas);
        if (mode == 1){
            // The body ends bgPadding pixels into the pointer's area, so the two drawables
            // overlap; the pointer sits at the bottom, centred on deltaX.
            Rect r = new Rect(0, 0, realWidth, realHeight - backgroundHeight + bgPadding);
            background.setBounds(r);
            background.draw(canvas);
            r.set(deltaX - backgroundWidth / 2, realHeight - backgroundHeight, deltaX + backgroundWidth / 2, realHeight);
            if (backgroundOverlay != null) {
                backgroundOverlay.setBounds(r);
                backgroundOverlay.draw(canvas);
            }
            drawCandidates(canvas);
            
        } else if (mode == 0) {

            // Background
            Rect r = new Rect(0, 0, realWidth, realHeight - overlayHeight + overlayPadding);
            previewBackground.setBounds(r);
            previewBackground.draw(canvas);
            
            // Overlay
            r.set(deltaX - overlayWidth / 2, realHeight - overlayHeight, deltaX + overlayWidth / 2, realHeight);
            if (bgOverlayIcon != null) {
                bgOverlayIcon.setBounds(r);
                bgOverlayIcon.draw(canvas);
            }
            
            // Content
            if (previewIcon != null) {
                // y0 is the bottom edge of the body; the icon and the text are placed above it.
                int y0 = realHeight - overlayHeight + overlayPadding;
                Rect padding;
                // Without previewPadding, the icon box is the body minus backgroundPadding; with
                // it, a box of previewPadding's size is centred in the body.
                if (previewPadding == null) {
                    padding = new Rect(backgroundPadding.left, backgroundPadding.top, realWidth - backgroundPadding.right, y0 - backgroundPadding.bottom);
                } else {
                    int sw = previewPadding.right - previewPadding.left;
                    int sh = previewPadding.bottom - previewPadding.top;
                    int sx = (realWidth - sw) / 2;
                    int sy = (y0 - sh) / 2;
                    padding = new Rect(sx, sy, realWidth - sx, y0 - sy);
                }
                Drawable drawable = previewIcon;
                int[] states = DrawableStates.NORMAL;
                if (drawable != null) {
                    drawable.setState(states);
                    int iw = drawable.getIntrinsicWidth();
                    int ih = drawable.getIntrinsicHeight();
                    int pw = padding.right - padding.left;
                    int ph = padding.bottom - padding.top;
                    // Shrink the bounds to keep the icon's aspect ratio
                    if (ph * iw > pw * ih) {
                        int d = ph - pw * ih / iw;
                        padding.top += d / 2;
                        padding.bottom -= d - d / 2;
                    } else {
                        // Example: a 100 by 60 box with a 50 by 50 icon lands here, with d = 100 -
                        // 60 = 40, trimming 20 px from each side to give 60 by 60.
                        int d = pw - ph * iw / ih;
                        padding.left += d / 2;
                        padding.right -= d - d / 2;
                    }
                    int right = padding.right;
                    int left = padding.left;
                    int bottom = padding.bottom;
                    int top = padding.top;
                    drawable.setBounds(padding);
                    drawable.draw(canvas);
                }
            } else {
                int y0 = realHeight - overlayHeight + overlayPadding;
                paint.setTextSize(mainFontSize);
                int c = mainTextColor;
                paint.setColor(c);
                int h = textHeight(paint);                
                float w = paint.measureText(text);
                if (backgroundPadding != null) {
                    // Centres the text inside the padded body; adding 0.5 before the cast rounds
                    // to the nearest pixel, and subtracting the font's top turns the top of the
                    // text box into a baseline.
                    int x = (int) (backgroundPadding.left + (realWidth - backgroundPadding.left - backgroundPadding.right - w) / 2.0f + 0.5f);
                    int y = (int) (backgroundPadding.top + (y0 - backgroundPadding.top - backgroundPadding.bottom - h) / 2 + 0.5f);
                    canvas.drawText(text, x, y - paint.getFontMetricsInt().top, paint);
                } else {
                    canvas.drawText(text, (realWidth - w) / 2.0f, (y0 - h) / 2 - paint.getFontMetricsInt().top, paint);
                }
            }
        }
    }
   
    private void drawCandidates(Canvas canvas)
    {    	
        String key = keyLabel;
        if (key == null || countItems(key) == 0) 
            return;
        
        int cellCount = pageRects.size();
        // centerY is the body height above the pointer; the highlight spans a cellHeight band
        // centred in it.
        int centerY = realHeight - backgroundHeight;
        String[] array = key.split(",");
        int kc = array.length;
        
        int marginY = (centerY - cellHeight) / 2;
        int val = (itemWidth - highlightInset) /2; 
        selectionRect.top = marginY;
        selectionRect.bottom = centerY - marginY;
        
        if (highlightDrawable != null) {
        	// Custom themes tint the highlight with the main text colour at alpha 0x1d; the
        	// default theme uses a fixed opaque colour.
        	if (!ResourceManager.getInstance().isDefaultTheme()) {
        		highlightColor = (mainTextColor & 0x00ffffff) | 0x1d000000;
        	} else {
        		highlightColor = 0xff4997f5; 
        	}

        	highlightDrawable.getPaint().setColor(highlightColor);
            highlightDrawable.setBounds(selectionRect.left + val, selectionRect.top, selectionRect.right - val, selectionRect.bottom);
            highlightDrawable.draw(canvas);
        }
        int activeIndex = getCurrentActiveIndex();
        for (int i = 0; i < cellCount; i++) {
        	int n = pageRects.keyAt(i);
            Rect r = pageRects.valueAt(i);
            // Distance from the active cell; only distance 0 gets the main font and colour.
            int index = Math.abs(i - activeIndex);
            int mainColor;
            if (index == 0) {
                paint.setTextSize(mainFontSize);
                mainColor = mainTextColor;
            } else {
                paint.setTextSize(sideFontSize);
                mainColor = sideTextColor;
            }
            paint.setColor(mainColor);
            int page;
            // Keys wrap into 0..kc-1; a negative key would count back from the end, e.g. -1 with
            // kc 3 gives 2.
            if (n >= 0) {
            	page = n % kc;
            } else {
                page = -n % kc;
                if (page > 0) 
                	page = kc - page;
            }

            int ty = (centerY - textHeight(paint)) / 2 - paint.getFontMetricsInt().top;
            String text = array[i];
            // While the touch is down, the highlighted cell becomes the selection that
            // getSelectedText returns.
            if (index == 0 && touchState != MotionEvent.ACTION_UP) {
            	selectedPosition = page;
            }
            float w = paint.measureText(text);
            // Each label is centred horizontally in its cell.
            canvas.drawText(text, (itemWidth - w) / 2.0f + r.left, ty, paint);
        }
    }

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both dimensions are forced to the real size, whatever the parent's specs are.
		int heightSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
		setMeasuredDimension(realWidth, realHeight);
	}	
	
	
}
