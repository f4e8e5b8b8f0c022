/*
 * Draws the candidate strip of a keyboard and turns touches on it into committed text. In
 * horizontal mode, onDrawOverlay measures each candidate, fills candidateRects from left to right
 * and paints text, inline emoji views, a contact icon or an expand arrow; scrollBy hit-tests those
 * same rects for onTouch, onLongPress, handleHorizontalTouch and pickCandidateWhenUp. In paged
 * mode the list is split by candidateList.positions and drawn through the two bufferManager
 * bitmaps, and scrollToPage switches pages with a slide animation. showCandidates installs a list
 * and resets press, highlight and layout state; drawing and touches do nothing while candidateList
 * is null.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.expression.emoji.EmojiTextView;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.AnimationHolder;
import com.melvalia.inputmethod.ui.IconCache;
import com.melvalia.inputmethod.ui.KeyStyle;
import com.melvalia.inputmethod.ui.SlideAnimator;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.util.Logger;
import com.melvalia.inputmethod.util.TouchVelocityTracker;
import com.melvalia.inputmethod.util.UnicodeTextUtil;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager2;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

public final class CandidateView2 extends CandidateView3 {
	/**
	 * Smallest padding on each side of a candidate. isOverflowing and countFittingItems add it
	 * twice per item, and computeItemPadding never returns less.
	 */
	private static final float minItemWidth = ScreenScale.getInstance()
			.scaleWidth(40);
	/**
	 * Range of candidateRects indices that scrollBy scans in horizontal mode; lastIndex is updated
	 * to each cell drawn by onDrawOverlay.
	 */
	public int firstIndex;
	public int lastIndex;
	private final int pageSize2;
	/**
	 * Window of the scrolled content in scroll coordinates, rebuilt on each horizontal draw;
	 * previousRect keeps the window from the draw before.
	 */
	private Rect visibleRect;
	private Rect previousRect;
	private RectF highlightRect;
	/**
	 * Chooses the down icon (true) or up icon (false) for the expand arrow; a tap on the arrow
	 * flips it and reports the old value to the listener.
	 */
	private boolean expanded;
	/**
	 * Width kept free at the right edge for the arrow when candidates overflow; together with
	 * expandHeight it fixes the arrow's aspect ratio.
	 */
	private final int expandWidth;
	private final int expandHeight;
	private FunnyIME ime;
	private boolean hasPendingReset;
	private boolean clearPending;
	/**
	 * itemEnds holds right edges as running sums, seeded with the left padding, so item i spans
	 * itemEnds[i] to itemEnds[i+1]; itemStarts caches the padding used for each item, and anchorYs
	 * holds the row top.
	 */
	private Vector<Float> itemStarts;
	private Vector<Float> itemEnds;
	private Vector<Float> anchorYs;
	/**
	 * Emoji candidates are real child views keyed by their emoji text. Identical text maps to one
	 * view, so a later occurrence in the same draw moves that view to its own position.
	 */
	private HashMap<String, EmojiTextView> emojiViews;
	private float scrollOffset2;
	/**
	 * onLayoutChanged reads itemHeight > 0 as the case where the height to request comes from
	 * widthLimit rather than the measured content height.
	 */
	private int itemHeightHint;
	private int itemHeight;
	private int widthLimit;
	/**
	 * Position of the last touch-down; the up, long-press and tap paths hit-test this point, not
	 * the point where the finger lifts.
	 */
	private int downX2;
	private int downY2;
	/**
	 * Number of rows the cell height is split into; stays 1 in this class.
	 */
	private int rowCount;
	/**
	 * Text size for emoji views, computed once by init().
	 */
	private int emojiTextSize;

	private AnimationHolder popupState;
	// 候选高亮文字颜色
	private int gap;
	/**
	 * Reset to -1 on each new candidate list.
	 */
	private int pendingIndex;
	// 点选模式：按下只高亮，不提交
	private boolean selectionMode;
	// 预览按当前页内的序号取候选
	private boolean previewHorizontal;
	private int textShift;
	private float ellipsisWidth;
	// 本次拖动的累计距离
	private float dragDistance;

	/**
	 * The constructor sets up paints and layout caches, sizes the font and line spacing from the
	 * shorter screen side, creates the preview popup on the given view and loads the shared
	 * contact icon.
	 */
	public CandidateView2(Context context, View v, FunnyIME funnyIME) {
		super(context, v);
		this.pageSize2 = 9;
		this.visibleRect = new Rect();
		this.previousRect = new Rect();
		this.highlightRect = null;
		this.expanded = true;
		this.expandWidth = ScreenScale.getInstance().scaleWidth(151);
		this.expandHeight = ScreenScale.getInstance().scaleWidth(135);
		this.context = context;
		this.ime = funnyIME;
		Resources resources = context.getResources();
		this.emojiViews = new HashMap<String, EmojiTextView>();
		// maxHeight holds the normal candidate text colour here; draw code and update() use it as
		// that colour.
		this.maxHeight = resources.getColor(R.color.candidate_color);
		this.gap = resources.getColor(R.color.candidate_highlight_color);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.highlightPaint = new Paint();
		this.highlightPaint.setAntiAlias(true);
		this.highlightPaint.setColor(resources.getColor(R.color.footnote_color));
		resetScroll();
		this.candidateRects = new Vector<RectF>();
		this.itemStarts = new Vector<Float>();
		this.itemEnds = new Vector<Float>();
		this.anchorYs = new Vector<Float>();
		// Both scale with ScreenConfig.minScreenSide: at 720 px, lineSpacing is 13.5 and fontSize
		// is 54.
		this.lineSpacing = 0.01875f * ScreenConfig.minScreenSide;
		this.scrollOffset2 = 0.0f;
		this.fontSize = 0.075f * ScreenConfig.minScreenSide;
		this.alignment = Layout.Alignment.ALIGN_CENTER;
		this.rowCount = 1;
		this.pageSize = 1;
		this.candidatePopup = new CandidatePreviewPopup(context, this.view, 0);
		this.pressContrast = false;
		this.visibleRect.set(0, 0, 0, 0);
		// 35 dp in pixels, e.g. 70 at density 2.
		this.touchSlop = (int) (35.0f * ScreenConfig.density);
		// Loads the static contact icon that candidates with a valid core code draw after their
		// text.
		getVerticalScrollRange();
		this.emojiTextSize = init(context);
	}

	/**
	 * One bitmap shared by every instance. It is recycled on reload and in onAttach, so the draw
	 * path reloads it whenever it finds it null or recycled.
	 */
	private static Bitmap iconBitmap = null;

	/**
	 * Despite its name, this reloads the contact icon. It recycles the old bitmap first, then
	 * prefers a file under the app's icons folder named through IconCache, used only for the
	 * "common_theme" theme type, and otherwise decodes the bundled resource.
	 */
	public static void getVerticalScrollRange() {
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		String icon_contact = IconCache.iconFiles
				.get(R.drawable.icon_contact);
		// An empty mapping makes IconCache.load() fill the name table, and the lookup runs again.
		if (icon_contact == null) {
			IconCache.load();
			icon_contact = IconCache.iconFiles
					.get(R.drawable.icon_contact);
		}
		File icon_contactFile = new File(AppContext.getInstance().getFilesDir()
				+ "/" + "icons", icon_contact);
		if (icon_contactFile.exists() && icon_contactFile.isFile()) {
			AppSettings.getInstance();
			if ("common_theme".equals(AppSettings.getThemeType())) {
				iconBitmap = BitmapFactory.decodeFile(icon_contactFile
					.getAbsolutePath());
				return;
			}
		}
		// Reached when the icon file is absent or the theme type is not "common_theme".
		iconBitmap = BitmapFactory.decodeResource(AppContext.getInstance()
				.getResources(), R.drawable.icon_contact);
	}

	@Override
	public final void onAttach() {
		if (this.view != null) {
			((RelativeLayout) this.view).removeAllViews();
		}
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		this.backgroundDrawable = null;
		this.highlightDrawable = null;
		this.view = null;
		setThumbDrawable(null);
		if (this.candidatePopup != null) {
			this.candidatePopup.destroy();
			this.candidatePopup = null;
		}
		if (this.itemStarts != null) {
			this.itemStarts.clear();
		}
		if (this.itemEnds != null) {
			this.itemEnds.clear();
		}
		if (this.anchorYs != null) {
			this.anchorYs.clear();
		}
	}

	@Override
	public final void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == 8 || visibility == 4) {
			if (this.view != null) {
				((RelativeLayout) this.view).removeAllViews();
			}
		}
	}

	@Override
	public final void onInsetsChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onInsetsChanged(width, height, oldWidth, oldHeight);
		if (!this.horizontalEnabled) {
			if (oldWidth != width || oldHeight != height) {
				if (width > 0 && height > 0 && this.bufferManager != null) {
					SlideAnimator animator = this.bufferManager;
					if (width != animator.width || height != animator.height) {
						animator.width = width;
						animator.height = height;
						if (animator.bitmaps[0] != null
								&& !animator.bitmaps[0]
										.isRecycled()) {
							animator.bitmaps[0]
									.recycle();
						}
						if (animator.bitmaps[1] != null
								&& !animator.bitmaps[1]
										.isRecycled()) {
							animator.bitmaps[1]
									.recycle();
						}
						animator.bitmaps[0] = null;
						animator.bitmaps[1] = null;
						if (width <= 0 || height <= 0) {
							animator.bitmaps[0] = null;
							animator.bitmaps[1] = null;
						} else {
							animator.bitmaps[0] = Bitmap
									.createBitmap(width,
											height,
											Bitmap.Config.ARGB_8888);
							animator.bitmaps[1] = Bitmap
									.createBitmap(width,
											height,
											Bitmap.Config.ARGB_8888);
						}
					}
					// itemCount serves throughout this class as the usable width inside the
					// horizontal padding, and maxWidth as the usable height inside the vertical
					// padding.
					this.itemCount = getWidth2()
							- getPaddingLeft() - getPaddingRight();
					this.maxWidth = getHeight2()
							- getPaddingTop() - getPaddingBottom();
					this.fontSize = this.paint.getTextSize();
					if (this.candidateList != null
							&& !this.candidateList.isEmpty()) {
						this.lastPosition = -1;
						this.candidateList.clearPositions();
						scheduleFadeOut();
					}
				}
			}
		}
	}

	@Override
	protected final void onLayoutChanged() {
		int requestWidth = this.contentWidth;
		int requestHeight = this.contentHeight;
		if (this.itemCount != requestWidth) {
			this.itemCount = requestWidth
					- getPaddingLeft() - getPaddingRight();
			// maxOffsetX is the width of the scroll window; the fling code uses it to find the
			// window's right edge.
			this.maxOffsetX = this.itemCount;
		}
		if (this.itemHeight > 0) {
			this.maxWidth = this.widthLimit
					- getPaddingTop() - getPaddingBottom();
		} else {
			if (this.maxWidth != requestHeight) {
				this.maxWidth = requestHeight
						- getPaddingTop() - getPaddingBottom();
			}
		}
		// Only scrollOffset 0 with a positive itemHeight, or scrollOffset 2, takes the sized path;
		// every other case requests the plain view size.
		if (this.scrollOffset == 0 && this.itemHeight > 0
				|| this.scrollOffset == 2) {
			if (this.candidateList == null || !this.wasScrolling
					|| !this.horizontalEnabled) {
				if (this.scrollOffset == 0) {
					setSize(requestWidth, this.widthLimit);
				} else {
					setSize(requestWidth, requestHeight);
				}
			} else {
				int candidateCount = this.candidateList
						.size();
				if (candidateCount == 0
						|| this.itemEnds.size() == 0) {
					if (this.scrollOffset == 0) {
						setSize(requestWidth, this.widthLimit);
					} else {
						setSize(requestWidth, requestHeight);
					}
				} else {
					// The layout is already known when itemEnds has an entry past the last
					// candidate: with 3 candidates and itemEnds [pad, e1, e2, e3], get(3) is the
					// right edge of the last one.
					if (this.itemEnds.size() > candidateCount) {
						float endX = this.itemEnds
								.get(candidateCount)
								.floatValue();
						if (endX < requestWidth) {
							endX = requestWidth;
						}
						if (this.scrollOffset == 0) {
							setSize((int) endX, this.widthLimit);
						} else {
							setSize((int) endX, requestHeight);
						}
					}

					else {
						int line = rowCount;
						// Splits maxWidth into rowCount rows with SPACING between them. With one
						// row the cell height equals maxWidth.
						float cellHeight = (this.maxWidth - (line - 1)
								* SPACING)
								/ line;
						float rowY = getPaddingTop();
						int visibleSlots = this.candidateList.maxSize;
						int listOffset = this.candidateList.offset;
						// Starts from the last maxSize items only when the list has moved past its
						// first window. For example, 30 candidates, maxSize 10 and offset 5 give
						// firstVisible 20; otherwise layout starts at 0.
						int firstVisible = (candidateCount < visibleSlots || listOffset <= 0)
								? 0
								: candidateCount - visibleSlots;
						// Continues from the stored right edge of the item just before
						// firstVisible, or from the left padding if none is stored.
						float segStart = this.itemEnds.size() > firstVisible
								? this.itemEnds.get(firstVisible).floatValue()
								: getPaddingLeft();
						int lastVisible = countFittingItems(this.candidateList.items);
						float itemPadding = computeItemPadding(this.candidateList.items,
								lastVisible);
						for (int i = firstVisible; i < candidateCount; i++) {
							CharSequence item = this.candidateList.getItem(i);
							if (item != null) {
								float itemWidth;
								// A known right edge gives the width by difference. Otherwise the
								// text is measured and padded on both sides with the cached
								// padding for that item, which is cached first if new: text 100
								// wide with padding 20 makes a 140-wide cell.
								if (this.itemEnds.size() > i + 1) {
									itemWidth = this.itemEnds
											.get(i + 1)
											.floatValue()
											- this.itemEnds
													.get(i)
													.floatValue();
								} else {
									if (this.itemStarts.size() > i) {
										itemPadding = this.itemStarts
												.get(i)
												.floatValue();
									} else {
										this.itemStarts.add(Float.valueOf(itemPadding));
									}
									int mode = i == 0 ? this.scrollOffset : 0;
									itemWidth = this.paint.measureText(item, 0,
											item.length());
									itemWidth += 2.0f * itemPadding;
								}
								if (this.candidateRects.size() > i) {
									this.candidateRects.elementAt(i).set(segStart, rowY,
											segStart + itemWidth, rowY + cellHeight);
								} else {
									this.candidateRects.add(new RectF());
									if (this.candidateRects.size() > i) {
										this.candidateRects.elementAt(i).set(segStart,
												rowY,
												segStart + itemWidth,
												rowY + cellHeight);
									}
								}
								segStart += itemWidth;
								// Keeps the rule that itemEnds[i+1] equals itemEnds[i] plus the
								// width of item i.
								if (this.itemEnds.size() > i + 1) {
									this.itemEnds.setElementAt(Float.valueOf(segStart), i + 1);
								} else {
									this.itemEnds.add(Float.valueOf(segStart));
								}
							}
						}
						// Never requests less than the view width, even when the items are
						// narrower.
						float totalWidth = segStart;
						if (totalWidth < requestWidth) {
							totalWidth = requestWidth;
						}
						if (this.scrollOffset == 0) {
							setSize((int) totalWidth, this.widthLimit);
						} else {
							setSize((int) totalWidth, requestHeight);
						}
					}
				}
			}
			return;
		} else {
			setSize(requestWidth, requestHeight);
		}
	}

	private boolean isHorizontal() {
		return this.scrollOffset == 0;
	}

	/**
	 * Only stores slotWidth; onLayoutChanged later uses it as the requested height when itemHeight
	 * is positive.
	 */
	public final void startSnapAnimation(int slotWidth) {
		this.widthLimit = slotWidth;
	}

	@Override
	public final void onIndexChanged(int index) {
		this.locked = true;
		this.baseOffset = index;
		scheduleFadeOut();
		this.forward = true;
		applyPageIndex();
	}

	/**
	 * Only acts when forward is set. The target is baseOffset in horizontal mode and
	 * getSelectedOffset() otherwise, and the listener's clearComposing runs once per change of
	 * pressedIndex.
	 */
	private void applyPageIndex() {
		if (this.forward) {
			int target;
			if (this.horizontalEnabled) {
				target = this.baseOffset;
			} else {
				target = getSelectedOffset();
			}
			if (this.pressedIndex != target) {
				if (this.listener != null) {
					CandidateCallback listener = this.listener;
					this.candidateList.getItem(target);
					listener.clearComposing();
				}
				this.pressedIndex = target;
			}
		}
	}

	/**
	 * Installs a new candidate list. It clears press, highlight, pending commits and emoji views,
	 * then resets the horizontal layout caches and scroll position, or drops pending slide
	 * animations in paged mode, and finally sets the initial press and lock state and schedules a
	 * redraw.
	 */
	public final void showCandidates(CandidateList list, boolean forward) {
		if (list != null) {
			Logger.debug("FunnyCandidateView", new StringBuilder()
					.append("showCandidates（）－＞candidate size：")
					.append(list.items.size()).toString());
			list.size();
		}
		if (list != null) {
			if (this.popupState != null) {
				if (this.hasPendingReset
						|| this.clearPending) {
					popupState.animation = null;
				} else {
					popupState.animation = null;
				}
			}
			this.pendingIndex = -1;
			this.highlightRect = null;
			this.hasPendingReset = false;
			this.clearPending = false;
			if (list != null) {
				if (this.view != null) {
					((RelativeLayout) this.view).removeAllViews();
				}
				this.emojiViews.clear();
				this.candidateList = list;
				this.lastPosition = -1;
				this.commitHandler.cancel();
			}
			this.baseOffset = 0;
			if (this.horizontalEnabled) {
				if (this.horizontalEnabled) {
					float startX = getPaddingLeft();
					float rowY = getPaddingTop();
					if (this.candidateList != null) {
						this.candidateRects.clear();
						this.itemStarts.clear();
						this.itemEnds.clear();
						// itemEnds[0] must be the left edge of the first item, because
						// onLayoutChanged derives every width from neighbouring entries.
						this.itemEnds.add(Float.valueOf(startX));
						this.anchorYs.clear();
						this.anchorYs.add(Float.valueOf(rowY));
					}
					if (this.horizontalEnabled) {
						// wasScrolling makes onLayoutChanged size the content to the laid-out
						// items instead of the view.
						this.wasScrolling = true;
						stopScroller();
						// Only when scrolled away from the origin: scroll back, widen the scan
						// range to the whole list, and try to advance the list by
						// rangeProvider.getStart().
						if (this.offsetX != 0
								|| this.offsetY != 0) {
							setScrollOffset(0, 0);
							this.firstIndex = 0;
							this.lastIndex = this.candidateList
									.size() - 1;
							if (this.horizontalEnabled) {
								int result;
								if (this.candidateList == null) {
									result = 0;
								} else if (this.candidateList.lastIsNull) {
									result = 0;
								} else {
									int countBefore = this.candidateList
											.size();
									CandidateList style0 = this.candidateList;
									int startBefore = style0.offset;
									int itemsSizeBefore = style0.items
											.size();
									if (style0.sizeProvider != null) {
										int offsetBefore = style0.offset;
										RangeProvider rangeProvider = style0.sizeProvider;
										List<CharSequence> list1 = style0.items;
										int maxSize1 = style0.maxSize;
										style0.offset = offsetBefore
												+ rangeProvider.getStart();
										style0.trimTrailingNull();
										if (style0.textProvider != null) {
											TextProvider textProvider = style0.textProvider;
											List<CharSequence> list1a = style0.items;
										}
									}
									// An unchanged offset and item count mean nothing more could
									// be fetched, so lastIsNull marks the list as exhausted.
									if (startBefore == style0.offset
											&& style0.items.size() == itemsSizeBefore) {
										style0.lastIsNull = true;
									}
									boolean lastIsNull = style0.lastIsNull;
									int countAfter = this.candidateList
											.size();
									// result 0 means nothing new arrived or itemEnds already
									// covers every item; in this horizontal path both outcomes end
									// in notifyLayoutChanged.
									if (countBefore == countAfter
											&& this.candidateList.lastIsNull) {
										result = 0;
									} else if (this.horizontalEnabled) {
										if (this.itemEnds
												.size() > countAfter) {
											result = 0;
										} else {
											notifyLayoutChanged();
											result = 1;
										}
									} else {
										result = 1;
									}
								}
								if (result == 0) {
									notifyLayoutChanged();
								}
							}
						}
					} else {
						if (this.wasScrolling) {
							this.wasScrolling = false;
							stopScroller();
							if (this.offsetX != 0
									|| this.offsetY != 0) {
								setScrollOffset(0,
										0);
							}
							if (this.horizontalEnabled) {
								int sw = getWidth2();
								if (sw != this.contentWidth) {
									notifyLayoutChanged();
								}
							}
						}
					}
				}
			} else {
				// Paged mode: drops any slide animation still queued for the previous list.
				this.bufferManager
						.clearAnimations();
			}
			// With forward the first candidate starts pressed; otherwise nothing is pressed.
			this.pressedIndex = forward ? 0 : -1;
			if (this.candidateList != null) {
				this.highlightIndex = -1;
				this.baseOffset = 0;
				// When scrollOffset is not 0, baseOffset has just been set to 0, so locked ends up
				// true; when scrollOffset is 0 it is false.
				if (!isHorizontal()) {
					if (this.baseOffset >= 0
							&& this.baseOffset != Integer.MAX_VALUE) {
						this.locked = true;
					} else {
						this.locked = false;
					}
				} else {
					this.locked = false;
				}
				this.forward = forward;
				this.selectedPos = 0;
			}
			scheduleFadeOut();
		}

	}

	/**
	 * The next draw shows the down arrow again.
	 */
	public final void resetArrow() {
		this.expanded = true;
	}

	@Override
	public final void scheduleFadeOut() {
		if (!this.horizontalEnabled) {
			this.clipRect.union(0, 0, this.contentWidth,
					this.contentHeight);
			this.pendingRedraw = true;
		}
		invalidateLater();
	}

	@Override
	public final void onDrawOverlay(Canvas canvas) {
		// Without a list, the expander is collapsed and nothing is drawn.
		if (this.candidateList == null) {
			if (this.view != null) {
				((CandidateExpander) this.view).collapse();
			}
			return;
		}
		if (this.candidateList.size() > 0) {
			this.ime.toggleCandidateView();
		} else {
			FunnyIME funnyIME = this.ime;
			funnyIME.showCandidateBar();
		}
		if (this.horizontalEnabled) {
			if (canvas != null) {
				int left = this.offsetX;
				int top = this.offsetY;
				int right = (int) (this.offsetX
						+ this.contentWidth
						- this.paddingLeft
						- this.paddingRight - this.scrollDistance);
				int bottom = this.offsetY
						+ this.contentHeight
						- this.paddingTop
						- this.paddingBottom;
				this.previousRect.set(this.visibleRect);
				this.visibleRect.set(left, top, right, bottom);
				// Cell rects are rebuilt from scratch on each draw, so hit-testing always matches
				// what was last painted.
				this.candidateRects.clear();
				int line = rowCount;
				float cellHeight = (this.maxWidth - (line - 1)
						* SPACING)
						/ line;
				// Baseline offset that centres the font's top-to-bottom box in the cell; pm.top is
				// negative. A cell of 100 with top -40 and bottom 10 gives (100 - 50) / 2 + 40 =
				// 65.
				float textY = (cellHeight - (this.pm.bottom
						- this.pm.top))
						/ 2
						- this.pm.top;
				float rowY = getPaddingTop();
				// Horizontal drawing only happens while the list holds no more than maxSize items;
				// otherwise nothing is painted in this branch.
				if (this.candidateList.size() <= this.candidateList.maxSize) {
					// Finds the smallest integer text size at which eight 'a' glyphs measure at
					// least a quarter of the screen width, e.g. 270 px on a 1080-wide screen. It
					// overrides the size set by update() and resets the colour on every draw.
					final  ScreenScale ss = ScreenScale.getInstance(this.context);
                        int scaleWidth = (ss.width / 4);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 8; i++) {
                            sb
                                    .append('a');
                        }
                        String sample = sb.toString();
                        int newTextSize = 1;
                        Paint paintTmp = new Paint();
                        float measureText;
                        do {
                            newTextSize++;
                            paintTmp
                                    .setTextSize(newTextSize);
                            measureText = paintTmp
                                    .measureText(sample);
                        } while (measureText < scaleWidth);
                        this.paint.setTextSize(newTextSize);
                        this.paint.setColor(maxHeight);
					this.firstIndex = 0;
					float cellStart = getPaddingLeft();
					int lastVisible = countFittingItems(this.candidateList.items);
					float itemPadding = computeItemPadding(this.candidateList.items,
							lastVisible);
					Vector<RectF> v = this.candidateRects;
					// A single cell is capped at the usable width, minus the arrow when
					// overflowing, minus both paddings: 1000 wide with a 151 arrow and padding 40
					// gives 769. Text wider than that gets exactly this width with no padding
					// added and is clipped.
					boolean needRightArrow = isOverflowing(this.candidateList.items);
					float maxTextWidth;
					if (needRightArrow) {
						maxTextWidth = (this.itemCount - getPaddingLeft() - getPaddingRight()
								- this.expandWidth)
								- 2.0f * itemPadding;
					} else {
						maxTextWidth = (this.itemCount - getPaddingLeft() - getPaddingRight())
								- 2.0f * itemPadding;
					}
					int i;
					for (i = 0; i < lastVisible; i++) {
						CharSequence item = this.candidateList.getItem(i);
						if (item != null) {
							float textWidth = this.paint.measureText(item, 0, item.length());
							float cellWidth = textWidth > maxTextWidth ? maxTextWidth
									: textWidth + 2.0f * itemPadding;
							if (v.size() > i) {
								v.elementAt(i).set(cellStart, rowY,
										cellStart + cellWidth, rowY
												+ cellHeight);
							} else {
								v.add(new RectF());
								v.elementAt(i).set(cellStart, rowY,
										cellStart + cellWidth, rowY
												+ cellHeight);
							}
							if (item != null) {
								this.paint.setColor(this.maxHeight);
								float textStart = cellStart + itemPadding;
								boolean coloredFirst = false;
								// The first candidate uses the highlight colour. With the
								// wallpaper theme on, every candidate uses
								// ScreenConfig.extraOffset instead, and the reset after the first
								// item is skipped.
								if (i == 0) {
									this.paint.setColor(this.gap);
									coloredFirst = true;
								}
								if (FunnyIME.wallpaperThemeEnabled) {
									this.paint.setColor(ScreenConfig.extraOffset);
									coloredFirst = false;
								}
								// Emoji are placed as child views instead of being drawn: left
								// margin half a padding before the text start, centred vertically
								// (rule 15), centred text (gravity 17), white text (-1). The cell
								// width still comes from measuring the candidate's characters.
								if (isEmojiAt(i)) {
									// Emoji
									try {
										String codes = UnicodeTextUtil.toEmojiText(item
												.toString());
										if (this.emojiViews.get(codes) == null) {
											EmojiTextView emojiTextView = new EmojiTextView(
													this.context);
											emojiTextView
													.setTextSize(this.emojiTextSize);
											emojiTextView.setTextColor(-1);
											emojiTextView.setText(codes);
											emojiTextView.setGravity(17);
											android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
													-2, -2);
											layoutParams.leftMargin = (int) (textStart - itemPadding / 2);
											layoutParams.addRule(15);
											((RelativeLayout) this.view)
													.addView(emojiTextView,
															layoutParams);
											this.emojiViews.put(codes,
													emojiTextView);
										} else {
											EmojiTextView emojiTextView = this.emojiViews
													.get(codes);
											android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) emojiTextView
													.getLayoutParams();
											// An existing view is detached and re-added with the
											// updated margin, so the new position takes effect and
											// the view comes back after removeAllViews.
											layoutParams.leftMargin = (int) (textStart - itemPadding / 2);
											((RelativeLayout) this.view)
													.removeView(emojiTextView);
											((RelativeLayout) this.view)
													.addView(emojiTextView,
															layoutParams);
										}
									} catch (Exception e) {
										Logger.debug("FunnyCandidateView",
												"draw emoji error : "
														+ e.getLocalizedMessage());
									}
								}
								// Candidate followed by the contact icon
								 else if (this.ime.isCoreCodeValid(i)) {
									 float itemImgX = this.paint.measureText(item, 0,
											 item.length());
									 if (iconBitmap == null
											 || iconBitmap.isRecycled()) {
										 getVerticalScrollRange();
									 }
									 canvas.save();
									 canvas.clipRect(textStart, (int) rowY, textStart
													 + cellWidth - itemPadding + iconBitmap.getWidth(),
											 (int) (rowY + cellHeight));
									 canvas.drawText(item, 0, item.length(), (int) textStart,
											 (int) (rowY + textY), this.paint);
									 canvas.drawBitmap(
											 iconBitmap,
											 (int) (textStart
															 + itemImgX + ScreenScale.getInstance()
													 .scaleHeight(5)),
											 (int) rowY
													 + ScreenScale.getInstance()
													 .scaleHeight(20), this.paint);
									 canvas.restore();
								 } else {
									 canvas.save();
									 canvas.clipRect(textStart, (int) rowY, textStart
													 + cellWidth - itemPadding,
											 (int) (rowY + cellHeight));
									 canvas.drawText(item, 0, item.length(), (int) textStart,
											 (int) (rowY + textY), this.paint);
									 canvas.restore();
								 }
								 // Only after the highlighted first item: bold is turned off and
								 // the normal colour is restored for the items that follow.
								 if (coloredFirst) {
									 this.paint.setFakeBoldText(false);
									 this.paint.setColor(this.maxHeight);
								 }
								this.paint.setTextScaleX(1.0f);
							}
							if (this.scrollOffset == 0) {
								this.pageIndex = i;
							}
							cellStart += cellWidth;
							this.lastIndex = i;
							// Stops after the first cell whose right edge passes the usable width;
							// that cell is still drawn, clipped, and counted in lastIndex.
							if (cellStart > this.itemCount) {
								break;
							}
						}
					}
					// The arrow keeps the expandWidth to expandHeight ratio at the cell height
					// (151 by 135 at a height of 90 gives about 100.7) and is right-aligned. Its
					// hit rect, a full expandWidth wide, goes into slot i: one past the last item
					// after a full loop, or replacing the item that crossed the edge after a
					// break.
					if (needRightArrow) {
						float arrowWidth = (this.expandWidth * cellHeight)
								/ this.expandHeight;
						float arrowLeft = this.itemCount - arrowWidth;
						Drawable drawable;
						if (this.expanded) {
							drawable = SkinManager.getInstance(this.context).getFunctionIcons()
									.getImage("Candidate_Down");
						} else {
							drawable = SkinManager.getInstance(this.context).getFunctionIcons()
									.getImage("Candidate_Up");
						}
						if (drawable != null) {
							drawable.setBounds(
									(int) arrowLeft, (int) rowY,
									(int) (arrowWidth + arrowLeft),
									(int) (rowY + cellHeight));
							drawable.draw(canvas);
						}
						if (this.candidateRects.size() > i) {
							this.candidateRects
									.elementAt(i)
									.set((this.itemCount - this.expandWidth),
											rowY,
											(this.itemCount - this.expandWidth) + this.expandWidth,
											rowY + cellHeight);
							return;
						}
						this.candidateRects.add(new RectF());
						this.candidateRects
								.elementAt(i)
								.set((this.itemCount - this.expandWidth),
										rowY,
										(this.itemCount - this.expandWidth) + this.expandWidth,
										rowY + cellHeight);
					}
					return;
				}
			}

		} else if (this.bufferManager != null) {
			// The buffer is redrawn only when scheduleFadeOut marked it dirty: flip to the back
			// bitmap, clear the dirty rect, and, once a page position exists, apply it and clear
			// the dirty state.
			if (this.pendingRedraw) {
				Bitmap flipBitmap = this.bufferManager
						.flipBitmap(true);
				if (flipBitmap != null && this.bufferCanvas != null) {
					Canvas canvas1 = this.bufferCanvas;
					canvas1.setBitmap(flipBitmap);
					canvas1.clipRect(this.clipRect);
					canvas1.drawColor(0,
							PorterDuff.Mode.CLEAR);
					int ii = this.selectedPos;
					int i = this.baseOffset;
					this.baseOffset = 0;
					if (this.lastPosition != -1) {
						this.selectedPos = this.lastPosition;
						applyPageIndex();
						int column = this.columns;
						this.pendingRedraw = false;
						this.clipRect.setEmpty();
					}
				}
			}
			// A true result means the slide animation has more frames, so another draw is queued.
			if (this.bufferManager.draw(canvas)) {
				invalidateLater();
			}
		}
	}

	@Override
	public final void onScrolled() {
		if (!this.selectionMode) {
			this.forward = true;
			this.locked = false;
		}
		this.highlightIndex = -1;
	}

	/**
	 * True when the running sum of text widths, each plus twice minItemWidth, passes the usable
	 * width. With 1000 available, minItemWidth 40 and widths 200, 300 and 250, the sums are 280,
	 * 660 and 1010, so the result is true. A one-item or empty list is never overflowing.
	 */
	private boolean isOverflowing(List<CharSequence> items) {
		boolean result = false;
		int maxWidth = this.itemCount
				- getPaddingLeft() - getPaddingRight();
		if (items.size() != 1) {
			int contentWidth = 0;
			for (int i = 0; i < items.size(); i++) {
				CharSequence item = items.get(i);
				contentWidth = (int) (this.paint.measureText(item, 0,
						item.length()) + minItemWidth * 2.0f + contentWidth);
				if (contentWidth > maxWidth) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * Without overflow every item fits. With overflow, it counts the leading items whose padded
	 * widths fit once the arrow is reserved, and the count is at least 1. Since the whole list
	 * already exceeds the wider limit, the sum crosses the narrower one before the items run out.
	 * With the numbers above and a 151 arrow, the limit is 849, the sums are 280, 660 and 1010,
	 * and the result is 2.
	 */
	public final int countFittingItems(List<CharSequence> items) {
		int usableWidth;
		boolean overflow = isOverflowing(items);
		if (overflow) {
			usableWidth = this.itemCount
					- getPaddingLeft()
					- getPaddingRight() - this.expandWidth;
		} else {
			usableWidth = this.itemCount
					- getPaddingLeft() - getPaddingRight();
		}
		if (overflow) {
			int accWidth = 0;
			int fitCount = 0;
			while (items.size() > 0) {
				CharSequence item = items
						.get(fitCount);
				accWidth = (int) (this.paint.measureText(item,
						0, item.length()) + minItemWidth * 2.0f + accWidth);
				if (accWidth > usableWidth) {
					if (fitCount == 0) {
						fitCount = 1;
					}
					return fitCount;
				} else {
					fitCount++;
				}
			}
			return fitCount;
		} else {
			return items.size();
		}
	}

	/**
	 * With overflow, the space left after the fitted texts and the arrow is shared out as equal
	 * padding on both sides of each fitted item: (849 - 500) / 4 = 87.25 for the two items above.
	 * Without overflow the padding is minItemWidth, which is also the floor in both cases.
	 */
	private float computeItemPadding(List<CharSequence> allCandidates, int fittedCount) {
		float itemPadding;
		boolean hasOverflow = isOverflowing(allCandidates);
		if (hasOverflow) {
			float scrollAreaWidth = (this.itemCount
					- getPaddingLeft() - getPaddingRight())
					- this.expandWidth;
			float totalTextWidth = 0.0f;
			for (int i = 0; i < fittedCount; i++) {
				CharSequence candidate = allCandidates
						.get(i);
				float charWidth = this.paint.measureText(candidate, 0,
						candidate.length());
				totalTextWidth += charWidth;
			}
			itemPadding = (scrollAreaWidth - totalTextWidth)
					/ (fittedCount * 2);
		} else {
			itemPadding = minItemWidth;
		}
		return Math.max(itemPadding, minItemWidth);
	}

	/**
	 * Raises the TextView text size one step at a time until the bounds of "t" reach 50 scaled
	 * width units in height, and returns that size for emoji views.
	 */
	private static int init(Context context) {
		int candidateHeight = ScreenScale.getInstance().scaleWidth(50);
		Rect bounds = new Rect();
		TextView textView = new TextView(context);
		int textSize = 1;
		do {
			textSize++;
			textView.setTextSize(textSize);
			textView.getPaint().getTextBounds("t", 0, 1, bounds);
		} while (bounds.height() < candidateHeight);
		return textSize;
	}

	private boolean isEmojiAt(int i) {
		return this.ime.isCoreCodeSupported(i);
	}

	/**
	 * Hit-tests a point and returns 10000 for the expand arrow, the cell index for a candidate
	 * (page-relative in paged mode), or Integer.MAX_VALUE for a miss. The arrow is checked first,
	 * so it wins over any cell under it, and since edges are excluded a point exactly on a border
	 * misses.
	 */
	private int scrollBy(int x, int y) {
		RectF layout;
		if (this.candidateRects.size() == 0) {
			return Integer.MAX_VALUE;
		} else if (this.horizontalEnabled) {
			if (isOverflowing(this.candidateList.items)) {
				float rowY;
				int line = this.rowCount;
				float h = (this.maxWidth - (line - 1)
						* SPACING) / line;
				rowY = getPaddingTop();
				layout = new RectF(this.itemCount - this.expandWidth, rowY,
						(this.itemCount - this.expandWidth) + this.expandWidth,
						h + rowY);
				if (layout.contains(x, y)) {
					return 10000;
				}
			}
			for (int i = this.firstIndex; i <= this.lastIndex; i++) {
				if (this.candidateRects.size() > i) {
					layout = this.candidateRects.elementAt(i);
					if (layout.left < x && layout.right > x && layout.top < y
							&& layout.bottom > y) {
						return i;
					}
				}
			}
			return Integer.MAX_VALUE;
		} else if (!this.candidateList.hasIndex(this.selectedPos)) {
			return Integer.MAX_VALUE;
		} else {
			int dstart = this.candidateList.positions
					.get(this.selectedPos)
					.intValue();
			int dend = this.candidateList.positions
					.get(this.selectedPos + 1)
					.intValue();
			// A miss is reported when fewer rects exist than items on the current page.
			if (this.candidateRects.size() < dend - dstart) {
				return Integer.MAX_VALUE;
			} else {
				for (int i = 0; i < dend - dstart; i++) {
					layout = this.candidateRects.elementAt(i);
					if (layout.left < x && layout.right > x && layout.top < y
							&& layout.bottom > y) {
						return i;
					}
				}
				return Integer.MAX_VALUE;
			}
		}
	}

	/**
	 * The long press over a candidate ends: its highlight goes.
	 */
	private void onLongPressRelease() {
		this.visible = false;
		resetPressed();
	}

	/**
	 * Resolves a tap at the down position. After a long press it only clears the press. An arrow
	 * tap toggles expanded. A cell tap commits that candidate, converted to emoji text when
	 * needed. A tap in a gap between cells commits the highlighted candidate at baseOffset. The
	 * preview popup is hidden in every case except the long-press release.
	 */
	private void pickCandidateWhenUp() {
		Logger.debug("FunnyCandidateView", "pickCandidateWhenUp");
		if (this.visible) {
			onLongPressRelease();
		} else {
			int x = this.downX2;
			int y = this.downY2;
			int i = Math.abs(scrollBy(x, y));
			if (i != Integer.MAX_VALUE) {
				if (i == 10000) {
					if (this.listener != null) {
						this.listener.commitText(i, String
								.valueOf(this.expanded));
					}
					this.expanded = !this.expanded;
					invalidateLater();
					return;
				}
				int index;
				if (!this.horizontalEnabled) {
					// In paged mode the page-relative cell index is turned into a list index by
					// adding the page start.
					index = i
							+ this.candidateList.positions
									.get(this.selectedPos)
									.intValue();
				} else {
					index = i;
				}
				if (this.selectionMode) {
					this.commitHandler.schedule(this.selectedPos, i);
				}
				if (this.listener != null) {
					CharSequence item = this.candidateList
							.getItem(index);
					String text;
					if (isEmojiAt(index)) {
						try {
							text = UnicodeTextUtil.toEmojiText(item.toString());
						} catch (Exception e) {
							// If the emoji conversion throws, the raw text is committed, or an
							// empty string for a null item.
							if (item == null) {
								text = "";
							} else {
								text = item.toString();
							}
						}
					} else if (item == null) {
						text = "";
					} else {
						text = item.toString();
					}
					this.listener.commitText(index, text);
					if (!this.selectionMode) {
						this.locked = false;
					}
				}
			} else {
				boolean hit = false;
				int max = this.candidateList.size();
				if (this.baseOffset >= 0 && this.baseOffset < max
						&& this.listener != null) {
					// A tap to the right of the last cell commits nothing; only taps inside the
					// strip's gaps reach the highlighted candidate.
					if (this.candidateRects == null
							|| this.candidateRects.isEmpty()
							|| x > this.candidateRects.lastElement().right) {
						hit = true;
					}
					if (!hit) {
						CharSequence candidate = this.candidateList
								.getItem(this.baseOffset);
						String commitText;

						try {
							// Builds one code point from the first two chars, with charAt(1) as
							// the high half; any exception, such as a too-short text, falls back
							// to the whole candidate text.
							commitText = new String(Character.toChars((candidate
									.charAt(1) << 16 | candidate.charAt(0))));
						} catch (Exception e) {
							commitText = candidate.toString();
						}
						this.listener.commitText(this.baseOffset, commitText);
						if (!this.selectionMode) {
							this.locked = false;
							scheduleFadeOut();
						}
					}
				}
			}
			this.highlightIndex = -1;
			int j;
			if (this.overlaySkin != null) {
				j = this.overlaySkin.animationStyle;
			} else {
				j = 0;
			}
			this.candidatePopup.hide(j);
		}
	}

	@Override
	public final boolean onTouch(MotionEvent event) {
		if (this.candidateList != null
				&& (this.horizontalEnabled || this.candidateList
						.hasIndex(this.selectedPos))) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case 0:
				this.downX2 = x;
				this.downY2 = y;
				int hitIndex = scrollBy(x, y);
				int index;
				if (this.selectionMode) {
					index = Math.abs(hitIndex);
					if (index != Integer.MAX_VALUE && index != 10000) {
						notifyIndex(index);
						this.locked = true;
						this.highlightIndex = index;
						scheduleFadeOut();
						this.forward = true;
					}
					break;
				}
				this.visible = false;
				index = Math.abs(hitIndex);
				if (index != Integer.MAX_VALUE && index != 10000) {
					notifyIndex(index);
					this.commitHandler.schedule(this.selectedPos,
							index);
				}
				break;
			case 1:
				pickCandidateWhenUp();
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public final void onIndexSelected(int i) {
		this.candidatePopup.cancelPendingDismiss();
		RectF rectF = this.candidateRects.elementAt(i);
		int candidateWidth = (int) (rectF.right - rectF.left);
		int candidateHeight = (int) (rectF.bottom - rectF.top);
		if (!this.previewHorizontal) {
			i += this.candidateList.positions
					.get(this.selectedPos)
					.intValue();
		}
		CharSequence item = this.candidateList.getItem(i);
		if (item != null) {
			this.candidatePopup.setText(item);
			int viewWidth = candidateWidth;
			int viewHeight = candidateHeight;
			this.candidatePopup.updateSize(viewWidth, viewHeight);
			getScreenLocation(this.offset);
			this.location[0] = offset[0]
					+ (int) (rectF.left - (this.candidatePopup
							.getWidth() - viewWidth) / 2);
			this.location[1] = offset[1]
					+ (int) rectF.top
					- this.candidatePopup.getHeight();
			this.candidatePopup
					.dismiss();
		}
	}

	@Override
	public final void update(Observable observable, Object obj) {
		if (observable instanceof SkinManager) {
			SkinManager skinManager = SkinManager.getInstance(this.context);
			skinManager.refresh();
			KeyStyle keyStyle = SkinManager.getInstance(this.context).getKeyStyle(
					this.scrollOffset);
			if (keyStyle != null && keyStyle.popupTextStyle != null) {
				this.textShift = 0;
				TextStyle textStyle;
				TextStyle textHighlightStyle;
				textStyle = keyStyle.textStyle;
				textHighlightStyle = keyStyle.textHighlightStyle;
				int textSize;
				textSize = (int) (textStyle.textSize + keyStyle.scale);
				this.paint.setTextSize(textSize);
				if (ScreenConfig.isSupportedModel) {
					this.paint.setTypeface(textStyle.typeface);
				}
				this.pm = this.paint.getFontMetricsInt();
				this.ellipsisWidth = this.paint.measureText("...", 0, 3);
				// The footnote paint is 40% of the candidate size, e.g. 16 for size 40; scrollPos
				// takes that size only when hasHighlight is set.
				float footnoteSize = textSize * 0.4f;
				this.highlightPaint.setTextSize(footnoteSize);
				this.boldpm = this.highlightPaint
						.getFontMetricsInt();
				this.scrollPos = !this.hasHighlight ? 0.0f : footnoteSize;
				this.maxHeight = textStyle.textColor;
				AppSettings.getInstance();
				// With the wallpaper theme enabled, the normal text colour keeps its RGB but takes
				// the wallpaper's text alpha.
				if (AppSettings.getBooleanByResId(
						R.string.pref_wallpaper_theme_enable,
						false)) {
					this.maxHeight = Color.argb(
							WallpaperThemeManager2.getTextAlpha(),
							Color.red(this.maxHeight),
							Color.green(this.maxHeight),
							Color.blue(this.maxHeight));
				}
				this.gap = textStyle.textColor;
				if (textHighlightStyle != null) {
					this.gap = textHighlightStyle.textColor;
				}
				this.itemHeightHint = keyStyle.height;
				this.itemHeight = this.itemHeightHint;
				this.backgroundDrawable = keyStyle.backgroundStates;
				this.overlaySkin = keyStyle.popupStyle;
				this.tm = keyStyle.popupTextStyle;
				this.candidatePopup.applyKeyStyle(keyStyle);
				// itemHeight ends as the font height (bottom minus top, e.g. 10 - (-40) = 50) when
				// scrollOffset is 0 and -1 otherwise, replacing keyStyle.height; onLayoutChanged
				// checks only whether it is positive.
				int fontHeight = this.itemHeight = this.pm.bottom
						- this.pm.top;
				if (this.scrollOffset == 0) {
					this.itemHeight = fontHeight;
				} else {
					this.itemHeight = -1;
				}
				Rect rect = keyStyle.paddings;
				setPadding(rect.left, rect.top,
						rect.right, rect.bottom);
				this.itemCount = this.contentWidth
						- getPaddingLeft() - getPaddingRight();
				this.maxWidth = this.contentHeight
						- getPaddingTop() - getPaddingBottom();
				invalidateLater();
			}
		}
	}

	@Override
	public final boolean scrollToPage(boolean moveEnd, boolean dragging, int targetPage) {
		if (this.candidateList == null || this.horizontalEnabled) {
			return false;
		}
		if (targetPage == this.selectedPos) {
			return true;
		}
		CandidateList candidates = this.candidateList;
		boolean isPageAvailable;
		if (targetPage >= 0 && targetPage < candidates.positions.size()) {
			if (candidates.positions.size() > targetPage + 1) {
				if (candidates.positions.elementAt(targetPage).intValue() < candidates.offset) {
					if (candidates.sizeProvider != null) {
						int offsetBefore = candidates.offset;
						RangeProvider rangeProvider = candidates.sizeProvider;
						List<CharSequence> items = candidates.items;
						int maxSize = candidates.maxSize;
						candidates.offset = offsetBefore
								- rangeProvider.getPreviousCount();
						if (candidates.textProvider != null) {
							TextProvider textProvider = candidates.textProvider;
							List<CharSequence> providedItems = candidates.items;
						}
					}
				} else if (candidates.positions.elementAt(targetPage + 1)
						.intValue() > candidates.size()) {
					candidates.pullFromSource();
				}
				isPageAvailable = true;
			} else if (candidates.positions.elementAt(targetPage).intValue() <= candidates
					.size() - candidates.maxSize) {
				isPageAvailable = true;
			} else if (candidates.lastIsNull) {
				isPageAvailable = true;
			} else {
				candidates.pullFromSource();
				isPageAvailable = candidates.positions.elementAt(targetPage)
						.intValue() < candidates.size();
			}
		} else {
			isPageAvailable = false;
		}
		if (!isPageAvailable) {
			return false;
		}
		// The highlight keeps its slot position across pages but is clamped into the new page. A
		// slot 7 on a 5-item page becomes 4, and a page of unknown length gives -1, which is
		// raised to 0.
		int pageStartSnapshot = this.baseOffset;
		Logger.debug("FunnyCandidateView", "showpage");
		if (this.candidateList != null) {
			int itemCount;
			this.baseOffset = pageStartSnapshot;
			this.highlightIndex = -1;
			if (!isHorizontal()) {
				if (this.baseOffset >= 0
						&& this.baseOffset != Integer.MAX_VALUE) {
					this.locked = true;
				} else {
					this.locked = false;
				}
			} else {
				this.locked = false;
			}
			CandidateList candidateList = this.candidateList;
			if (candidateList.positions.size() <= targetPage + 1) {
				itemCount = 0;
			} else {
				itemCount = candidateList.positions
						.elementAt(targetPage + 1).intValue()
						- candidateList.positions
								.elementAt(targetPage)
								.intValue();
			}
			if (itemCount <= pageStartSnapshot) {
				pageStartSnapshot = itemCount - 1;
				this.baseOffset = pageStartSnapshot;
			}
			if (this.baseOffset < 0) {
				this.baseOffset = 0;
			}
			this.selectedPos = targetPage;
			this.forward = moveEnd;
			scheduleFadeOut();
		}
		int orientation;
		// Animation kind 3 is used while dragging and 5 otherwise.
		if (dragging) {
			orientation = 3;
		} else {
			orientation = 5;
		}
		this.bufferManager.startAnimation(orientation, this);
		this.bufferManager.initAnimations();
		return true;
	}

	@Override
	public final void enableHorizontal() {
		this.horizontalEnabled = true;
	}

	@Override
	public final void onLongPress() {
		int i = Math.abs(scrollBy(this.downX2, this.downY2));
		if (i != Integer.MAX_VALUE && i != 10000) {
			if (!this.horizontalEnabled) {
				i = i
						+ this.candidateList.positions
								.get(this.selectedPos).intValue();
			}
			if (this.listener != null) {
				CandidateCallback listener = this.listener;
				this.candidateList.getItem(i);
				if (listener.hasSuggestions()) {
					this.locked = false;
					scheduleFadeOut();
					this.visible = true;
					this.candidatePopup.dismissAfter(0L);
				}
			}
		}
	}

	@Override
	public final boolean handleHorizontalTouch(MotionEvent event) {
		trackVelocity(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case 0:
			stopScroller();
			this.downX = x;
			this.lastX = x;
			this.lastY = y;
			this.residualX = 0.0f;
			this.dragDistance = 0.0f;
			break;
		case 1:
			// An up with dragState 1 and no scroll offset in horizontal mode is treated as a tap
			// and picks the candidate.
			if (this.dragState == 1) {
				if (this.horizontalEnabled) {
					if (this.offsetX == 0) {
						releaseVelocityTracker();
						pickCandidateWhenUp();
						this.dragState = 0;
						this.longPressPending = false;
						break;
					}
					if (!isScrollable()) {
						releaseVelocityTracker();
						onDragEnd();
						this.dragState = 0;
						this.longPressPending = false;
						break;
					}
					if (!isOutOfBounds()) {
						TouchVelocityTracker velocityTracker = this.velocityTracker;
						velocityTracker.computeVelocity(this.maximumFlingVelocity);
						int velocity = (int) velocityTracker.xVelocity;
						float savedX = this.lastX;
						snapToPage(velocity);
						// The window is [tl, tr), with tl taken from the fling target while the
						// scroller runs. Starting at baseOffset, the walk steps right past cells
						// fully left of it and left past cells fully right of it, moves inward
						// from cells cut by an edge, and settles when a cell is fully inside or
						// spans the window, or on a reversal of direction.
						int tl = this.offsetX;
						if (!this.scroller.isFinished()) {
							tl = this.targetOffsetX;
						}
						int tr = tl + this.maxOffsetX;
						int i = this.baseOffset;
						int moveDirection = 0;
						int boundHit = 0;
						while (this.candidateRects.size() > i) {
							int rectLeft = (int) this.candidateRects
									.elementAt(i).left;
							int rectRight = (int) this.candidateRects
									.elementAt(i).right;
							if (rectLeft == tl) {
								boundHit = 0;
							} else if (rectLeft < tl) {
								if (rectRight <= tl) {
									boundHit = Integer.MAX_VALUE;
								} else if (rectRight >= tr) {
									boundHit = 0;
								} else {
									boundHit = 1;
								}
							} else if (rectLeft >= tr) {
								boundHit = Integer.MIN_VALUE;
							} else if (rectRight <= tr) {
								boundHit = 0;
							} else {
								boundHit = -1;
							}
							switch (boundHit) {
							case Integer.MIN_VALUE:
								i--;
								break;
							case -1:
								if (moveDirection == 1) {
									i--;
									boundHit = 0;
									break;
								}
								i--;
								moveDirection = -1;
								break;
							case 1:
								if (moveDirection == -1) {
									i++;
									boundHit = 0;
									break;
								}
								i++;
								moveDirection = 1;
								break;
							case Integer.MAX_VALUE:
								i++;
								break;
							default:
								break;
							}
							if (boundHit == 0) {
								break;
							}
						}
						// The highlight moves only if the walk settled before running off the end
						// of candidateRects.
						if (boundHit == 0) {
							this.baseOffset = i;
							scheduleFadeOut();
						}
					} else {
						snapBack();
					}
				}

				else {
					TouchVelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeVelocity(this.maximumFlingVelocity);
					int velocity = (int) velocityTracker.xVelocity;
					// Paged mode: a swipe turns the page only if the accumulated movement exceeds
					// 25 px and the speed beats minFlingVelocity. For example, 40 px left at -900
					// with a minimum of 300 moves to the next page, and positive velocity moves
					// back.
					int moved = (int) (x - this.lastX);
					int minVelocity = this.minFlingVelocity;
					float distance = this.dragDistance;
					this.dragDistance = Math.abs(moved) + distance;
					if (this.dragDistance > 25.0f && Math.abs(velocity) > minVelocity
							&& velocity != 0) {
						if (velocity < 0) {
							moveNext();
						} else {
							movePrevious();
						}
					}
				}
			} else if (isOutOfBounds()) {
				snapBack();
			}
			releaseVelocityTracker();
			onDragEnd();
			this.dragState = 0;
			this.longPressPending = false;
			break;
		case 3:
			this.dragState = 0;
			releaseVelocityTracker();
			this.longPressPending = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
	}
}
