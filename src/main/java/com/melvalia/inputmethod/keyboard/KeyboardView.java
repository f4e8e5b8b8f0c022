/*
 * Draws a keyboard layout into an off-screen bitmap held by a SlideAnimator and turns touches into
 * key events for an OnKeyboardActionListener. setKeyboard installs a layout, copies its keys into
 * the keys array, sizes the buffers and can start a slide animation. drawBase then copies the
 * buffer to the screen, rebuilding it through rebuildBuffer when dirtyAll is set, while
 * invalidateKey repaints a single key in place. onTouchEvent splits multi-pointer streams into
 * synthetic single-pointer down and up events for handleTouch, which hit-tests with
 * findNearestKey, tracks presses, slides and multi-tap, and on release emits a command, text or
 * key code. The preview popup, the swipe and slide-cursor trackers and the handler messages 3, 4
 * and 5 share pressedKeyIndex, activeKey and pendingWordKey, so these must stay consistent across
 * one gesture.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.melvalia.dlibrary.core.cache.ResourceCache;
import com.melvalia.dlibrary.ui.android.library.AppConfig;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.FeatureFlags;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.engine.CharRanges;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ThemeConstants;
import com.melvalia.inputmethod.ui.ColorFilters;
import com.melvalia.inputmethod.ui.SlideAnimator;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.Logger;
import com.melvalia.inputmethod.util.SlideCursorTracker;
import com.melvalia.inputmethod.util.SwipeTracker;
import com.melvalia.inputmethod.util.TouchVelocityTracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A view that renders a virtual {@link KeyboardLayout}. It handles rendering of keys and
 * detecting key presses and touch movements.
 */
public class KeyboardView extends KeyboardView3 {
	private static final String TAG = KeyboardView.class.getSimpleName();
	/**
	 * The one code sent before each repeated multi-tap press (see detectAndSendKey), so the
	 * character from the previous tap is removed before its replacement is sent.
	 */
	private static final int[] deleteKeyCodes = {-5};
	/**
	 * Length of the candidate code arrays filled by findNearestKey; it also sizes
	 * candidateNearbyKeyCodes, which must be the same length for the sorted insert to line up.
	 */
	private static int candidateLimit = 12;
	/**
	 * Passed to ime.scheduleDeferredRefresh by drawBase whenever the inherited refreshPending flag
	 * is set.
	 */
	public static int pendingAction = 0;

	OnKeyboardActionListener keyboardActionListener;
	/**
	 * Vertical correction from the layout; handleTouch and onTouchEvent add it to every touch y
	 * before hit-testing, so a value of 10 makes a touch at y 90 test as y 100.
	 */
	int keyboardHeight;
	/**
	 * Squared distance limit for proximity correction; findNearestKey only accepts an outside key
	 * closer than this, and it starts at 0 until updateProximityThreshold runs for a layout.
	 */
	private int proximityThreshold;
	/**
	 * Last touch position in key coordinates, written at the end of handleTouch and in the
	 * multi-pointer branch of onTouchEvent, where it is compared against slideThresholdSq.
	 */
	private int lastX;
	private int lastY;
	private int downX;
	private int downY;
	private boolean proximityCorrectionEnabled;
	private boolean multiCancelSent;
	private boolean multiHandled;
	private boolean longPressHandled;
	private Drawable keyBackground;
	/**
	 * Direction index into the pressed key's directionKeys while sliding in touch mode 2; -1 means
	 * the finger points at the key itself.
	 */
	private int slideDirection;
	private int lastSlideDirection;
	/**
	 * Multi-tap state: the key and event time of the last sent key and the current position in its
	 * codes; resetKeyState clears all of them together.
	 */
	private int lastKeyIndex;
	private int multiTapIndex;
	long lastKeyTime;
	private boolean inMultiTap;
	/**
	 * Set when the whole buffer must be redrawn; drawBase and invalidateKey then go through
	 * rebuildBuffer, which clears it after drawing.
	 */
	private boolean dirtyAll;
	BasePopup previewPopup;
	private long downTime;
	private long lastEventTime;
	private int repeatKeyIndex;
	private int gestureStartX;
	private int gestureStartY;
	private KeyParams activeKey;
	private long holdDuration;
	private long holdTime;
	private boolean keyHandled;
	/**
	 * The key most recently passed to invalidateKey; rebuildBuffer draws only this key when the
	 * clip lies inside it, and both redraw paths set it back to null afterwards.
	 */
	private KeyParams dirtyKey;
	boolean isPrimary;
	private float pointerXp;
	private float pointerYp;
	private long pressStartTime;
	private long releaseTime;
	private boolean selectionDone;
	/**
	 * Key whose label is placed in front of the labels of combination-capable keys, both when
	 * drawing and when sending, until a send or release consumes it.
	 */
	private KeyParams pendingWordKey;
	private boolean spaceDown;
	private KeyParams dKey;
	private int keyboardPixelHeight;
	KeyParams[] keys;
	/**
	 * Selects which keys are drawn and hit-tested: keys with layoutModeId -1 apply in every mode,
	 * others only when their id equals this mode's value.
	 */
	private EarthKeyMode layoutMode = EarthKeyMode.DEFAULT;
	private boolean keyboardSetupMode = false;
	private int[] popupLocation = new int[2];
	float touchPointX = -1.0F;
	float touchPointY = -1.0F;
	/**
	 * Starts at -1 and is only set to 0 by refreshKeyStates, so the key re-code pass there runs at
	 * most once per view.
	 */
	private int dirtyState = -1;
	private boolean swipeEnabled = true;
	private boolean longPressEnabled = false;
	private boolean keyPreviewEnabled = true;
	private boolean qwertyMode = true;
	private boolean dianhuaEnabled = true;
	private boolean slideCursorEnabled = false;
	private boolean slideCursorDirty = false;
	private boolean cursorMoved = false;
	private boolean slideCursorPending = false;
	private boolean slideStarted = false;
	private SlideCursorTracker slideCursorTrackerField = null;
	private SwipeTracker swipeTrackerField = null;
	private boolean swipePending = false;
	private boolean skipNextTouch = false;
	/**
	 * Index of the key pressed by the current gesture, or -1; all uses check it against
	 * keys.length because it can outlive a layout change.
	 */
	int pressedKeyIndex = -1;
	private int lastPressedIndex = -1;
	/**
	 * Reset to -1 on release and move; access$3700 only sends when it points inside keys.
	 */
	int pendingIndex = -1;
	private final Rect clipRegion = new Rect(0, 0, 0, 0);
	private int[] windowLocation = new int[2];
	boolean suppressInput = false;
	TouchVelocityTracker touchTracker = new TouchVelocityTracker();
	private int mOldPointerCount = 1;
	private boolean secondPointerActive = false;
	private int mOldPointerId = -1;
	/**
	 * Squared distance a second-pointer stream must move before a synthetic up is sent;
	 * Integer.MAX_VALUE until setKeyboard sets it to (layout width / 7) squared.
	 */
	private int slideThresholdSq = Integer.MAX_VALUE;
	/**
	 * Squared distances kept parallel to the allKeys array in findNearestKey, sorted ascending,
	 * with Integer.MAX_VALUE marking empty slots.
	 */
	private int[] candidateNearbyKeyCodes = new int[KeyboardView.candidateLimit];
	private StringBuilder previewText = new StringBuilder(1);
	private Rect dirtyRect = new Rect();
	private Canvas bufferCanvas = new Canvas();
	boolean useTempBitmap = false;
	private Canvas iconCanvas = new Canvas();
	private Paint iconTextPaint = new TextPaint(5);
	private boolean drawn = false;
	/**
	 * handleTouch sets this true only while handling ACTION_DOWN; invalidateKey then saves the
	 * key's unpressed pixels and may reuse or store pressed bitmaps.
	 */
	public boolean cacheKeys = false;
	private boolean spaceLongPressHandled = false;
	/**
	 * Press start time of the last space or code -1 tap; a release less than 400 ms after it
	 * counts as a double tap.
	 */
	private long lastSpaceTime = 0L;
	private boolean lastDeleteHandled = false;
	private String lastLanguage = "";
	Handler handler = new KeyboardHandler(this);
	private Animation.AnimationListener animationListener = new BitmapRecycleListener(this);
	private AppConfig appConfig = AppContext.getInstance().getConfig();
	private ResourceCache imageLoader = appConfig.resourceCache;
	private int spaceAnimOffset;
	private CandidatePreviewPopup popupWindow;
	private Paint textPaint;
	private Rect padding;
	private float density;
	int swipeThreshold;
	private GestureDetector gestureDetector;
	SlideAnimator bufferManager;
	private int animationType;
	/**
	 * Reflected MotionEvent methods looked up in the constructor; when lookup fails they stay null
	 * and the getPointer helpers fall back to single-pointer values.
	 */
	private Method getPointerCountMethod;
	private Method getXMethod;
	private Method getYMethod;
	FunnyIME ime;
	/**
	 * On a combination keyboard, a popup selection that equals one of these strings is sent with
	 * onText instead of onKey.
	 */
	private ArrayList<String> sentenceEnders;

	// Used by the handler, gesture and animation listener classes.
	int getKeyIndices(int x, int y) {
		// Hit-test only, without collecting nearby candidate codes.
		return findNearestKey(x, y, null);
	}

	/**
	 * Sets suppressInput so handleSlideCursor ignores the rest of the gesture; the next
	 * ACTION_DOWN, ACTION_UP or ACTION_CANCEL in handleTouch clears it.
	 */
	boolean shouldSuppressKey() {
		suppressInput = true;
		return true;
	}

	/**
	 * Returns whether pendingIndex names a key; if it does, the key at pressedKeyIndex is sent
	 * with the pendingIndex key's top-left corner as the touch point and lastKeyTime as the event
	 * time.
	 */
	static boolean access$3700(KeyboardView view) {
		boolean sent;
		if (view.pendingIndex >= 0 && view.pendingIndex < view.keys.length) {
			KeyParams key = view.keys[view.pendingIndex];
			view.detectAndSendKey(view.pressedKeyIndex, (int) key.left, (int) key.top, view.lastKeyTime);
			sent = true;
		} else {
			sent = false;
		}
		return sent;
	}

	/**
	 * The long-press action: the pressed key's slide key is shown and reported.
	 */
	boolean checkMultiToggle() {
		// Passing true skips keys marked holdSlide, because ACTION_DOWN already committed their
		// slide key with false; the call itself returns false.
		return tryCommitSlideKey(true);
	}

	/**
	 * Returns drawBase to copying the current buffer bitmap instead of letting the animator draw
	 * frames.
	 */
	boolean onSlideAnimationEnd() {
		useTempBitmap = false;
		return false;
	}

	/**
	 * An auto-repeated key stays drawn pressed.
	 */
	void onKeyRepeated() {
		invalidateKey(pressedKeyIndex);
	}

	public KeyboardView(Context context) {
		super(context);
		spaceAnimOffset = ScreenScale.getInstance(context).scaleWidth(10);
		popupWindow = new CandidatePreviewPopup(context, this, Integer.MIN_VALUE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		padding = new Rect(0, 0, 0, 0);
		density = getResources().getDisplayMetrics().density;
		// With a density of 2.0 the swipe threshold is 600 pixels.
		swipeThreshold = (int) (300.0F * density);
		// Starts with no previous key and no multi-tap, so the first press cannot be read as a
		// repeat.
		resetKeyState();
		gestureDetector = new GestureDetector(getContext(), new KeyboardGestureListener(this));
		// The detector reports no long presses; when it consumes an event, handleTouch only
		// dismisses previews and drops messages 3 and 4.
		gestureDetector.setIsLongpressEnabled(false);
		bufferManager = new SlideAnimator(context);
		bufferManager.tag = "KeyboardView";
		animationType = 0;
		// touchHelper comes from the superclass; an existing one is released before reuse,
		// otherwise a new one is created, and in both cases it is started.
		if (touchHelper != null) {
			touchHelper.release();
		} else {
			touchHelper = new TouchHelper();
		}
		touchHelper.start();
		// If reflection fails the method fields stay null, getPointerCount returns 1 and the
		// coordinate helpers return the primary pointer.
		try {
			getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
			getXMethod = MotionEvent.class.getMethod("getX", int.class);
			getYMethod = MotionEvent.class.getMethod("getY", int.class);
		} catch (SecurityException | NoSuchMethodException e) {
			// Multi-touch reflection is optional; fall back to single pointer.
		}
		// The context must be the FunnyIME service itself; any other context throws
		// ClassCastException here.
		ime = (FunnyIME) context;
		AppSettings.getInstance();
		// Snapshot compared in invalidateKey before a cached pressed space bitmap is reused; it is
		// updated each time a new space bitmap is stored.
		lastLanguage = AppSettings.getCurLanguage();
		sentenceEnders = new ArrayList<>();
		sentenceEnders.add(".");
		sentenceEnders.add("?");
		sentenceEnders.add("!");
		sentenceEnders.add("।");
		sentenceEnders.add("॥");
		sentenceEnders.add("₹");
	}

	public KeyParams getKeyD() {
		return dKey;
	}

	@Override
	public KeyParams getKey13() {
		// Returns null when the layout has fewer than 14 keys.
		return keys != null && keys.length > 13 ? keys[13] : null;
	}

	@Override
	public KeyParams getKeySwitchLan() {
		return keyboard != null ? keyboard.findSpaceKey() : null;
	}

	@Override
	public final void shutdownTouchHelper() {
		if (touchHelper != null) {
			touchHelper.stopThread();
		}
	}

	public void setSwipeGravity(int animationType) {
		// Shares the animation field with setPlatformAnimation; a nonzero value is consumed by the
		// next setKeyboard that installs a new layout, and handleTouch resets it to 0 on every
		// event it handles.
		this.animationType = animationType;
	}

	final void releasePressedKey() {
		// The range check is needed because pressedKeyIndex may be -1 or left over from a previous
		// keys array; releaseKey(true) plus invalidateKey restores the unpressed look.
		if (pressedKeyIndex >= 0 && pressedKeyIndex < keys.length && keys[pressedKeyIndex].pressed) {
			keys[pressedKeyIndex].releaseKey(true);
			invalidateKey(pressedKeyIndex);
		}
	}

	@Override
	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		keyboardActionListener = listener;
	}

	protected OnKeyboardActionListener getOnKeyboardActionListener() {
		return keyboardActionListener;
	}

	public final boolean isShiftLabelDisabled() {
		// With no layout the shift labels count as disabled, so detectAndSendKey and showPreview
		// use unshifted labels.
		return keyboard != null ? keyboard.isShiftLabelDisabled() : true;
	}

	@Override
	public final void setKeyboard(KeyboardLayout keyboard, int animationTypeToShow, boolean invalidateNeed) {
		try {
			Logger.debug(TAG, "setKeyboard()");
			// When invalidateNeed is true and the layout has more than three rows, KeyPool is
			// filled with one touch rectangle per key of every row but the last, measured from the
			// keyboard bottom; handleTouch later reads them when recording touch positions on
			// letter keys.
			this.keyboardSetupMode = invalidateNeed;
			if (this.keyboardSetupMode) {
				KeyPool pool = KeyPool.getInstance(true);
				if (keyboard != null && keyboard.getRows().size() > 3) {
					int[] rowTops = new int[5];
					int[] rowLefts = new int[5];
					int[] rowKeyHeights = new int[5];
					// indexX and indexY are the layout width and height; the rectangles below are
					// expressed against them.
					pool.indexX = keyboard.getLayoutWidth();
					pool.indexY = keyboard.getLayoutHeight();
					int top = keyboard.getPadding().top;
					// Width of the first key in the second-to-last row; that row's left edge is
					// shifted right by it.
					int bottomRowKeyWidth = ((RowLayout) keyboard.getRows().get(keyboard.getRows().size() - 2)).keys.get(0).width;
					// Collect the labels of every row except the last one.
					for (int i = 0; i < keyboard.getRows().size() - 1; i++) {
						RowLayout row = (RowLayout) keyboard.getRows().get(i);
						ArrayList<String> list = new ArrayList<>();
						for (int j = 0; j < row.keys.size(); j++) {
							if (row.keys.get(j).shortLabel != null) {
								list.add(row.keys.get(j).shortLabel.toString());
							} else {
								list.add(null);
							}
						}
						pool.wordLists.add(list);
					}
					// Each segmentCounts entry after the first is the layout height minus the top
					// padding and the vOffset of the following row: height 800, padding 10 and
					// vOffset 200 give 590, a distance measured up from the bottom edge.
					for (int i = 0; i < keyboard.getRows().size() - 1; i++) {
						rowTops[i] = ((RowLayout) keyboard.getRows().get(i + 1)).vOffset;
						if (i == keyboard.getRows().size() - 2) {
							rowLefts[i] = ((RowLayout) keyboard.getRows().get(i)).hOffset + bottomRowKeyWidth;
						} else {
							rowLefts[i] = ((RowLayout) keyboard.getRows().get(i)).hOffset;
						}
						rowKeyHeights[i] = ((RowLayout) keyboard.getRows().get(i)).keys.get(0).height;
						if (i == 0) {
							pool.segmentCounts[i] = pool.indexY;
						} else {
							pool.segmentCounts[i] = pool.indexY - (rowTops[i] + top);
						}
					}
					// Every rectangle uses row 0's hGap and width; with keyWidth 60, gap 10 and
					// rowLeft 0 the first key spans 0 to 65, the next 65 to 135, the next 135 to
					// 205, and a row's last key reaches the layout width except in the
					// second-to-last row.
					int gap = ((RowLayout) keyboard.getRows().get(0)).hGap;
					int keyWidth = ((RowLayout) keyboard.getRows().get(0)).width;
					int index = 0;
					// Compute the touch area of every key, measured from the keyboard bottom.
					for (int i = 0; i < keyboard.getRows().size() - 1; i++) {
						int right = 0;
						int size = pool.wordLists.get(i).size();
						ArrayList<String> list = pool.wordLists.get(i);
						for (int j = 0; j < size; j++) {
							String label = list.get(j);
							if (j == 0) {
								if (i == keyboard.getRows().size() - 2) {
									pool.keys[index].left = rowLefts[i];
								} else {
									pool.keys[index].left = 0;
								}
								pool.keys[index].right = rowLefts[i] + keyWidth + gap / 2;
								right = pool.keys[index].right;
							} else if (j == size - 1) {
								pool.keys[index].left = right;
								if (i == keyboard.getRows().size() - 2) {
									pool.keys[index].right = right + keyWidth + gap / 2;
								} else {
									pool.keys[index].right = pool.indexX;
								}
							} else {
								pool.keys[index].left = right;
								pool.keys[index].right = right + keyWidth + gap;
								right = pool.keys[index].right;
							}
							// Top and bottom are heights above the keyboard bottom; row 0 starts
							// at the full layout height and the others subtract the previous row's
							// key height. The label keeps only the first character, or '\0' for a
							// key with no label.
							if (i == 0) {
								pool.keys[index].top = pool.indexY;
							} else if (i == keyboard.getRows().size() - 2) {
								pool.keys[index].top = pool.segmentCounts[1] - rowKeyHeights[i - 1];
							} else {
								pool.keys[index].top = pool.indexY - top - rowKeyHeights[i - 1];
							}
							pool.keys[index].bottom = pool.segmentCounts[i + 1];
							if (label == null) {
								pool.keys[index].label = '\0';
							} else {
								pool.keys[index].label = label.charAt(0);
							}
							pool.keys[index].coordX = (pool.keys[index].left + pool.keys[index].right) / 2;
							pool.keys[index].coordY = (pool.keys[index].top + pool.keys[index].bottom) / 2;
							index++;
						}
					}
				}
			}
			// Only a different, non-null layout is installed; passing the current layout or null
			// just reapplies the wallpaper background and key states and repaints.
			if (keyboard != null && keyboard != this.keyboard) {
				// Pending presses and previews are cleared while pressedKeyIndex still refers to
				// the old keys array.
				cancelPendingKeys();
				this.keyboard = keyboard;
				setBackgroundColor(0);
				keyboardHeight = keyboard.getVerticalCorrection();
				keyboardPixelHeight = keyboard.getLayoutHeight();
				keyBackground = this.keyboard.getKeyBackground();
				if (keyBackground != null) {
					keyBackground.getPadding(padding);
				}
				// A 1080-pixel-wide layout gives 1080 / 7 = 154, squared to 23716.
				slideThresholdSq = keyboard.getLayoutWidth() / 7;
				slideThresholdSq *= slideThresholdSq;
				List list = this.keyboard.getKeys();
				// keys is a snapshot of the layout's key list; refreshKeyStates takes a new
				// snapshot when a key is re-added.
				keys = (KeyParams[]) list.toArray(new KeyParams[list.size()]);
				requestLayout();
				this.bufferManager.flipBitmap(true);
				// For an animated switch, both buffer bitmaps are created at the view size when
				// missing or recycled and recreated when the size changed; a view not yet laid out
				// (width or height 0) gets null bitmaps. The new layout is then drawn, the
				// animation started and the animation type consumed.
				if (animationType != 0) {
					useTempBitmap = true;
					SlideAnimator manager = this.bufferManager;
					int width = getWidth();
					int height = getHeight();
					if (manager.bitmaps[0] != null && !manager.bitmaps[0].isRecycled()) {
						if (width != manager.width || height != manager.height) {
							manager.bitmaps[0].recycle();
							if (width > 0 && height > 0) {
								manager.bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							} else {
								manager.bitmaps[0] = null;
							}
						}
					} else if (width > 0 && height > 0) {
						manager.bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					} else {
						manager.bitmaps[0] = null;
					}
					if (manager.bitmaps[1] != null && !manager.bitmaps[1].isRecycled()) {
						if (width != manager.width || height != manager.height) {
							manager.bitmaps[1].recycle();
							if (width > 0 && height > 0) {
								manager.bitmaps[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							} else {
								manager.bitmaps[1] = null;
							}
						}
					} else if (width > 0 && height > 0) {
						manager.bitmaps[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					} else {
						manager.bitmaps[1] = null;
					}
					manager.width = width;
					manager.height = height;
					rebuildBuffer(false);
					this.bufferManager.startAnimation(animationType, animationListener);
					this.bufferManager.initAnimations();
					animationType = 0;
				}
				// Stateful keys take the modifier index given by animationTypeToShow.
				applyKeyState(animationTypeToShow);
				invalidateAllKeys();
				// The proximity threshold depends on the key sizes, so it is recomputed for every
				// new layout.
				updateProximityThreshold(keyboard);
				// Combination keyboards get a CandidatePopup preview, all others a
				// KeyPreviewPopup.
				if (this.keyboard.isCombinationKeyboard()) {
					previewPopup = new CandidatePopup(context, this);
				} else {
					previewPopup = new KeyPreviewPopup(context, this);
				}
			} else {
				applyWallpaperBackground();
				applyKeyState(animationTypeToShow);
				invalidateAllKeys();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPlatformAnimation(int animationType) {
		this.animationType = animationType;
	}

	@Override
	public KeyboardLayout getKeyboard() {
		return keyboard;
	}

	public final boolean releaseShiftKey() {
		boolean released = false;
		if (keyboard != null) {
			KeyParams key = keyboard.getShiftKey();
			if (key != null) {
				key.pressed = false;
				invalidateKey(key);
				released = true;
			}
		}
		return released;
	}

	public final boolean isShifted() {
		return keyboard != null ? keyboard.isShiftOn() : false;
	}

	public final void setPreviewOptions(boolean swipeOff, boolean longPressOff) {
		// The first flag gates showPreviewIfAllowed and popup positioning for touch previews; the
		// second selects the repeatable-key preview path in ACTION_DOWN.
		this.swipeEnabled = swipeOff;
		this.longPressEnabled = longPressOff;
	}

	public void setDianhuaEnabled(boolean on) {
		this.dianhuaEnabled = on;
	}

	public void setEnableSlideCursor(boolean on) {
		this.slideCursorEnabled = on;
	}

	public boolean getEnableSlideCursor() {
		return this.slideCursorEnabled;
	}

	@Override
	public void setIsQwerty(boolean isQwerty) {
		this.qwertyMode = isQwerty;
	}

	public void setVerticalCorrection(int verticalOffset) {
	}

	public void setMultiTapEnabled(boolean value) {
		if (keyboard != null) {
			keyboard.setMultiTapEnabled(value);
		}
	}

	@Override
	public void setProximityCorrectionEnabled(boolean value) {
		proximityCorrectionEnabled = value;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.log(TAG, "onMeasure()");
		// Without a layout only the padding is measured; otherwise the width is taken from the
		// spec in any mode and the height is the layout height plus vertical padding, which
		// children are measured against exactly.
		if (keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
		} else {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = keyboard.getLayoutHeight() + getPaddingTop() + getPaddingBottom();
			if (getChildCount() > 0) {
				super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}
	}

	private void updateProximityThreshold(KeyboardLayout keyboard) {
		int i = 0;
		if (keyboard != null) {
			KeyParams[] keys = this.keys;
			if (keys != null) {
				int length = keys.length;
				int detectableWidth = 0;
				// Averages edgeFlags plus the shorter side over all keys, scales it by 1.4 and
				// squares it: 30 keys with a shorter side of 100 and edgeFlags 0 give 140, so
				// 19600.
				for (; i < length; i++) {
					KeyParams key = keys[i];
					int smallerKeySide = Math.min(key.width, key.height);
					detectableWidth += key.edgeFlags + smallerKeySide;
				}
				// With no keys the previous threshold is kept.
				if (detectableWidth >= 0 && length != 0) {
					proximityThreshold = (int) (detectableWidth * 1.4F / length);
					proximityThreshold *= proximityThreshold;
				}
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A changed size makes the buffers invalid, so they are recycled and the next drawBase
		// rebuilds through rebuildBuffer.
		if ((oldw != w || oldh != h) && bufferManager != null) {
			bufferManager.recycleBitmaps();
			dirtyAll = true;
		}
	}

	private final void drawLabel(KeyParams key, String label, TextStyle dynamicAttrs, ShadowStyle fixedAttrs,
			float labelX, float labelY, Paint paint, Canvas canvas) {
		// Pressed keys take the pressed colour and shadow; the wallpaper theme then overrides the
		// colour, and highlighted keys are drawn at alpha 64 of 255.
		paint.setFakeBoldText(dynamicAttrs.bold);
		if (key.pressed) {
			paint.setColor(dynamicAttrs.pressedTextColor);
			paint.setShadowLayer(fixedAttrs.pressedRadius, fixedAttrs.pressedDx, fixedAttrs.pressedDy, fixedAttrs.pressedColor);
		} else {
			paint.setColor(dynamicAttrs.textColor);
			paint.setShadowLayer(fixedAttrs.radius, fixedAttrs.dx, fixedAttrs.dy, fixedAttrs.color);
		}
		if (FunnyIME.wallpaperThemeEnabled) {
			paint.setColor(ScreenConfig.extraOffset);
		}
		if (key.highlighted) {
			paint.setAlpha(64);
		}
		if (this.keyboard != null) {
			// The layout's minimum scale multiplies the style size and its size step is added to
			// the result.
			paint.setTextSize(dynamicAttrs.textSize * this.keyboard.getMinScale() + this.keyboard.getSizeStep());
		} else {
			paint.setTextSize(dynamicAttrs.textSize);
		}
		if (ScreenConfig.isSupportedModel) {
			paint.setTypeface(dynamicAttrs.typeface);
		}
		paint.setTextAlign(dynamicAttrs.align);
		// Places the text baseline so the glyphs sit around labelY; it is computed before any
		// shrinking below.
		float baseline = labelY + (paint.getTextSize() - paint.descent()) / 2.0F;
		int influence = 1;
		// Shrink the text until it fits into 80% of the key width.
		while (paint.measureText(label) >= key.width * 0.8) {
			paint.setTextSize(dynamicAttrs.textSize - influence);
			influence++;
		}
		canvas.drawText(label, labelX, baseline, paint);
		// The paint is shared by all keys, so shadow, bold and typeface are reset after each
		// label.
		paint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
		paint.setFakeBoldText(false);
		paint.setTypeface(null);
	}

	private void drawKeyLabels(KeyParams key, KeyStyle style, Paint paint, Canvas canvas, int keyWidth, int keyHeight, Rect padding) {
		// Offsets that centre the style's box inside the key minus padding: key width 120, style
		// width 100 and zero padding give 10.
		int labelX = (padding.left - padding.right + keyWidth - style.width) / 2;
		int labelBaseline = (padding.top - padding.bottom + keyHeight - style.height) / 2;
		canvas.translate(labelX, labelBaseline);
		// Style mode 0 aligns to the left; the other modes shift label x by the layout's scale
		// delta times the style width.
		boolean alignLeft = style.mode == 0;

		if (key.shortLabel != null && style.labelVisible) {
			String mainLabel;
			// Function keys keep their label; with shift on, other keys except space show their
			// hint label or fall back to the upper-cased label.
			if (KeyboardLayout.isFunctionKey(key)) {
				mainLabel = key.shortLabel.toString();
			} else if (getKeyboard().isShiftOn() && key.keyCode != 32) {
				if (key.shortLabelHint != null) {
					mainLabel = key.shortLabelHint.toString();
				} else {
					mainLabel = key.shortLabel.toString().toUpperCase();
				}
			} else {
				mainLabel = key.shortLabel.toString();
			}

			// A space key shows its output text instead of its label when showSpaceText is set and
			// the text is not empty.
			if (key.keyCode == 32 && showSpaceText && !TextUtils.isEmpty(key.outputText)) {
				mainLabel = key.outputText.toString();
			}

			if (keyboard != null) {
				// While a word key is pending, combination keys show it as a prefix: a noHint key
				// takes the first comma-separated popup entry that differs from its own label, so
				// pending "x", popup "p,q" and label "p" draw "xq"; a hasHint key draws the
				// pending label plus its own.
				if (pendingWordKey != null && keyboard.isCombinationWords() && (key.hasHint || key.noHint)) {
					CharSequence hintLabel = key.popupLabel;
					CharSequence pendingLabel = pendingWordKey.shortLabel;
					if (hintLabel != null && pendingLabel != null && keyboard.isCombinationKeyboard() && key.noHint) {
						String[] data = hintLabel.toString().split(",");
						for (int h = 0; h < data.length; h++) {
							String s = data[h];
							if (pendingLabel != null && !key.shortLabel.equals(s)) {
								mainLabel = pendingLabel + s;
								break;
							}
						}
					} else if (pendingLabel != null && key.shortLabel != null && keyboard.isCombinationKeyboard() && key.hasHint) {
						mainLabel = pendingLabel + key.shortLabel.toString();
					}
				}
				drawLabel(key, mainLabel, style.labelStyle, style.labelShadowStyle,
						alignLeft ? (float) style.labelX : style.labelX + Math.round(keyboard.getScaleDelta() * style.width),
						style.labelY, paint, canvas);
			} else {
				drawLabel(key, mainLabel, style.labelStyle, style.labelShadowStyle, style.labelX, style.labelY, paint, canvas);
			}
		}

		if (key.popupLabel != null && style.minorLabelVisible) {
			String popuplabel;
			if (getKeyboard().isShiftOn()) {
				popuplabel = key.popupLabel.toString().toUpperCase();
			} else {
				popuplabel = key.popupLabel.toString();
			}
			// The minor label is the single popup-label character at index labelSize: "abc" with
			// labelSize 1 shows "b".
			popuplabel = popuplabel.substring(key.labelSize, key.labelSize + 1);
			if (keyboard != null) {
				drawLabel(key, popuplabel, style.minorLabelStyle, style.minorLabelShadowStyle,
						alignLeft ? (float) style.minorLabelX : style.minorLabelX + Math.round(keyboard.getAltScaleDelta() * style.width),
						alignLeft ? (float) (style.minorLabelY - Math.round(keyboard.getHeightDelta() * style.height)) : style.minorLabelY,
						paint, canvas);
			} else {
				drawLabel(key, popuplabel, style.minorLabelStyle, style.minorLabelShadowStyle, style.minorLabelX, style.minorLabelY, paint, canvas);
			}
		}

		canvas.translate(-labelX, -labelBaseline);
	}

	/**
	 * Draws the buffered keyboard bitmap, redrawing the buffer first if necessary.
	 */
	@Override
	public final void drawBase(Canvas canvas) {
		Logger.log(TAG, "drawBase canvas rect = " + canvas.getClipBounds());
		// refreshPending comes from the superclass; each draw while it is set schedules the
		// deferred refresh.
		if (refreshPending) {
			ime.scheduleDeferredRefresh(pendingAction);
		}
		// During a slide animation the animator draws the frame and returns true while frames
		// remain, so the view invalidates itself again.
		if (useTempBitmap) {
			if (this.bufferManager == null) {
				return;
			}
			if (dirtyAll) {
				rebuildBuffer(true);
			}
			if (this.bufferManager.draw(canvas)) {
				invalidate();
			}
		} else {
			if (dirtyAll) {
				rebuildBuffer(false);
			}
			SlideAnimator manager = this.bufferManager;
			// Outside animation the current buffer is copied as is; a null buffer draws nothing.
			Bitmap bitmap = manager.bitmaps[manager.currentIndex];
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
			}
		}
		drawn = true;
	}

	private void rebuildBuffer(boolean keepCurrentFrame) {
		try {
			AppSettings.getInstance();
			// More than one enabled language switches to the mode that shows the language key,
			// which changes which layoutModeId values are drawn and hit-tested.
			if (AppSettings.getLanEnabled() > 1) {
				layoutMode = EarthKeyMode.HASEARTH;
			} else {
				layoutMode = EarthKeyMode.DEFAULT;
			}
			Logger.log(TAG, "drawBuffer--------->" + keepCurrentFrame);
			Bitmap bitmap = null;
			// When no buffer is available, the animator is sized to the view and asked again, and
			// the whole keyboard is marked dirty so the new bitmap is fully painted.
			if (bufferManager != null) {
				bitmap = bufferManager.flipBitmap(keepCurrentFrame);
			} else {
				bufferManager = new SlideAnimator(getContext());
				bufferManager.tag = "KeyboardView";
			}
			if (bitmap == null) {
				bufferManager.setSize(getWidth(), getHeight());
				bitmap = bufferManager.flipBitmap(false);
				invalidateAllKeys();
			}
			if (bitmap != null && this.bufferCanvas != null) {
				Logger.log(TAG, "mDirtyRect = " + dirtyRect);
				Canvas canvas = this.bufferCanvas;
				canvas.setBitmap(bitmap);
				// Only the dirty rectangle is cleared to transparent and redrawn; CLEAR ignores
				// the colour argument.
				canvas.clipRect(dirtyRect);
				canvas.drawColor(-65536, PorterDuff.Mode.CLEAR);
				Logger.log(TAG, "mCanvas rect = " + this.bufferCanvas.getClipBounds());
				if (this.keyboard != null) {
					Paint paint = textPaint;
					Rect clipRegion = this.clipRegion;
					Rect padding = this.padding;
					int kbdPaddingLeft = getPaddingLeft();
					int kbdPaddingTop = getPaddingTop();
					KeyParams[] keys = this.keys;
					KeyParams invalidKey = dirtyKey;
					Logger.log(TAG, "mClipRegion = " + this.clipRegion);
					paint.setAlpha(255);
					// Only the invalidated key needs drawing when the clip lies inside it.
					boolean drawSingleKey = invalidKey != null && canvas.getClipBounds(clipRegion)
							&& invalidKey.left + kbdPaddingLeft - 1.0F <= clipRegion.left
							&& invalidKey.top + kbdPaddingTop - 1.0F <= clipRegion.top
							&& invalidKey.left + invalidKey.width + kbdPaddingLeft + 1.0F >= clipRegion.right
							&& invalidKey.top + invalidKey.height + kbdPaddingTop + 1.0F >= clipRegion.bottom;
					int keyCount = keys.length;
					Logger.log(TAG, "drawBuffer--keyCount--->" + keyCount);
					for (int i = 0; i < keyCount; i++) {
						KeyParams key = keys[i];
						// Outside the single-key case every key for the current mode is drawn; a
						// keyCode 10 key is drawn from keyboard.getEnterKey() when the layout has
						// one.
						if ((!drawSingleKey || invalidKey == key) && (key.layoutModeId == -1 || key.layoutModeId == layoutMode.value)) {
							KeyParams toDrawKey;
							if (key.keyCode != 10 || (toDrawKey = this.keyboard.getEnterKey()) == null) {
								toDrawKey = key;
							}
							canvas.translate(toDrawKey.left + kbdPaddingLeft, toDrawKey.top + kbdPaddingTop);
							Logger.log(TAG, "key.label  = " + toDrawKey.shortLabel + " , key.x = " + toDrawKey.left);
							// Letter keys use a suggestion background only when suggestions are
							// enabled, both background sets exist and the key's level matches the
							// change mode.
							if (!this.keyboard.suggestionsDisabled && toDrawKey.unsuggestedBackground != null
									&& toDrawKey.suggestedBackgrounds != null && CharRanges.isLetterCode(toDrawKey.keyCode)
									&& (this.keyboard.isChangeUnsuggested() && toDrawKey.suggestionLevel == SuggestionLevel.NONE
											|| !this.keyboard.isChangeUnsuggested() && toDrawKey.suggestionLevel != SuggestionLevel.NONE)) {
								Drawable background;
								if (this.keyboard.isChangeUnsuggested()) {
									background = toDrawKey.unsuggestedBackground;
								} else {
									try {
										// The index comes from the last character of the level's
										// enum name: a name ending in 2 selects
										// suggestedBackgrounds[1]; a name without a trailing digit
										// falls back to the key image or the shared background.
										int offset = Integer.parseInt(toDrawKey.suggestionLevel.name()
												.substring(toDrawKey.suggestionLevel.name().length() - 1));
										background = toDrawKey.suggestedBackgrounds[offset - 1];
									} catch (Exception e) {
										if (toDrawKey.backgroundImage != null) {
											background = toDrawKey.backgroundImage;
										} else {
											background = keyBackground;
										}
										background.setState(toDrawKey.getStateColors());
									}
								}
								if (background != null) {
									background.setState(toDrawKey.getStateColors());
									background.setBounds(0, 0, toDrawKey.width, toDrawKey.height);
									ColorFilters.applyDefaultFilter(background).draw(canvas);
								}
							} else {
								Drawable background;
								if (toDrawKey.backgroundImage != null) {
									background = toDrawKey.backgroundImage;
								} else {
									background = keyBackground;
								}
								if (background != null) {
									background.setState(toDrawKey.getStateColors());
									background.setBounds(0, 0, 0, 0);
									background.setBounds(0, 0, toDrawKey.width, toDrawKey.height);
									ColorFilters.applyDefaultFilter(background).draw(canvas);
								}
							}
							Drawable keyIcon = toDrawKey.getIcon();
							// Icons are drawn only for keys without a label, scaled by the screen
							// factor and then by the layout's minimum scale and centred in the
							// padded key: a 48-pixel icon on a 120-pixel key with no padding and
							// scale 1 is offset 36.
							if (keyIcon != null && !toDrawKey.hasLabel()) {
								int iconWidth = keyIcon.getIntrinsicWidth();
								int iconHeight = keyIcon.getIntrinsicHeight();
								if (ScreenConfig.needsScaling) {
									float scale = ScreenConfig.scaleFactor;
									iconWidth = (int) (iconWidth * scale);
									iconHeight = (int) (iconHeight * scale);
								}
								int scaledIconWidth = (int) (iconWidth * getKeyboard().getMinScale());
								int scaledIconHeight = (int) (iconHeight * getKeyboard().getMinScale());
								int drawableX = (toDrawKey.width + padding.left - padding.right - scaledIconWidth) / 2;
								int drawableY = (toDrawKey.height + padding.top - padding.bottom - scaledIconHeight) / 2;
								canvas.translate(drawableX, drawableY);
								keyIcon.setBounds(0, 0, scaledIconWidth, scaledIconHeight);
								if (keyIcon instanceof BitmapDrawable) {
									// While space is held its icon is drawn spaceAnimOffset lower,
									// giving it a pressed look.
									if (!((BitmapDrawable) keyIcon).getBitmap().isRecycled() && spaceDown && toDrawKey.keyCode == 32) {
										canvas.save();
										canvas.translate(0.0F, spaceAnimOffset);
										keyIcon.draw(canvas);
										canvas.restore();
									} else {
										keyIcon.draw(canvas);
									}
								}
								canvas.translate(-drawableX, -drawableY);
							}
							// The key with code 100 is remembered during drawing; getKeyD returns
							// it.
							if (toDrawKey.keyCode == 100) {
								dKey = toDrawKey;
							}
							if (toDrawKey.shortLabel != null) {
								// A keyCode 10 key draws labels only when it has a label; a held
								// space draws them shifted like its icon.
								if (toDrawKey.keyCode == 10) {
									if (toDrawKey.hasLabel()) {
										drawKeyLabels(toDrawKey, toDrawKey.style, paint, canvas, toDrawKey.width, toDrawKey.height, padding);
									}
								} else if (spaceDown && toDrawKey.keyCode == 32) {
									canvas.save();
									canvas.translate(0.0F, spaceAnimOffset);
									drawKeyLabels(toDrawKey, toDrawKey.style, paint, canvas, toDrawKey.width, toDrawKey.height, padding);
									canvas.restore();
								} else {
									drawKeyLabels(toDrawKey, toDrawKey.style, paint, canvas, toDrawKey.width, toDrawKey.height, padding);
								}
							}
							canvas.translate(-toDrawKey.left - kbdPaddingLeft, -toDrawKey.top - kbdPaddingTop);
						}
					}
					// After drawing, the dirty key, dirty flag and dirty rectangle are cleared and
					// the IME is told the keyboard was redrawn.
					dirtyKey = null;
					if ("true".equals("false") && keyPreviewEnabled) {
						paint.setAlpha(128);
						paint.setColor(-65536);
						canvas.drawCircle(downX, downY, 3.0F, paint);
						canvas.drawLine(downX, downY, lastX, lastY, paint);
						paint.setColor(-16776961);
						canvas.drawCircle(lastX, lastY, 3.0F, paint);
						paint.setColor(-16711936);
						canvas.drawCircle((downX + lastX) / 2, (downY + lastY) / 2, 2.0F, paint);
						canvas.drawText("(" + Integer.toString(downX) + "," + Integer.toString(downY) + ")", downX, downY + 5, paint);
					}
					dirtyAll = false;
					dirtyRect.setEmpty();
					if (ime != null) {
						ime.onKeyboardRedrawn();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int findNearestKey(int x, int y, int[] allKeys) {
		KeyParams[] keys = this.keys;
		// Starts one above the threshold so only keys strictly inside the threshold can become the
		// closest.
		int closestKey = -1;
		int closestKeyDist = proximityThreshold + 1;
		// Candidate distances are reset on every call; only the allKeys array passed in receives
		// codes.
		Arrays.fill(candidateNearbyKeyCodes, Integer.MAX_VALUE);
		int[] nearestButtons = this.keyboard.getKeysAt(x, y);
		int cnt = nearestButtons.length;
		int primaryIndex;
		int i = 0;
		while (true) {
			if (i >= cnt) {
				primaryIndex = -1;
				break;
			}
			// Only keys the layout reports near the point are tested, and keys for another layout
			// mode are skipped.
			KeyParams key = keys[nearestButtons[i]];
			if (key.layoutModeId == -1 || key.layoutModeId == layoutMode.value) {
				int dxy = 0;
				boolean isInside = key.contains((float) x, (float) y);
				// A key that contains the point wins at once and ends the scan, leaving allKeys
				// with whatever nearer-key codes were inserted before it.
				if (isInside) {
					primaryIndex = nearestButtons[i];
					break;
				}
				// Outside keys count only with proximity correction on and a squared distance
				// under the threshold.
				if (proximityCorrectionEnabled && (dxy = key.squaredDistance(x, y)) < proximityThreshold || isInside) {
					int numOfKeyCodes;
					if (key.codes != null) {
						numOfKeyCodes = key.codes.length;
					} else {
						numOfKeyCodes = 0;
					}
					if (dxy < closestKeyDist) {
						closestKey = nearestButtons[i];
						closestKeyDist = dxy;
					}
					// Codes are inserted in distance order: a key at distance 100 with code 97
					// fills slot 0, then a key at distance 50 with code 98 shifts it right and
					// takes slot 0.
					if (allKeys != null) {
						// Insert the key's codes into the distance-sorted candidate list.
						for (int j = 0; j < candidateNearbyKeyCodes.length; j++) {
							if (candidateNearbyKeyCodes[j] > dxy) {
								if (j + numOfKeyCodes < candidateNearbyKeyCodes.length) {
									System.arraycopy(candidateNearbyKeyCodes, j, candidateNearbyKeyCodes, j + numOfKeyCodes,
											candidateNearbyKeyCodes.length - j - numOfKeyCodes);
								}
								if (j + numOfKeyCodes < allKeys.length) {
									System.arraycopy(allKeys, j, allKeys, j + numOfKeyCodes, allKeys.length - j - numOfKeyCodes);
								}
								for (int c = 0; c < numOfKeyCodes && j + c < allKeys.length; c++) {
									allKeys[j + c] = key.codes[c];
									candidateNearbyKeyCodes[j + c] = dxy;
								}
								break;
							}
						}
					}
				}
			}
			i++;
		}
		// Returns the containing key, else the closest key within the threshold, else -1.
		return primaryIndex != -1 ? primaryIndex : closestKey;
	}

	final void sendKey(int keyIndex, int x, int y, long eventTime) {
		detectAndSendKey(keyIndex, x, y, eventTime);
	}

	final void detectAndSendKey(int keyIndex, int x, int y, long eventTime) {
		// Priority is command text, then output text, then a key code; lastKeyIndex and
		// lastKeyTime are updated for every valid index so the next ACTION_DOWN can detect a
		// multi-tap.
		if (keyIndex != -1 && keyIndex < keys.length) {
			KeyParams key = keys[keyIndex];
			if (key.subLabel != null) {
				keyboardActionListener.onCommand(key.subLabel);
			} else if (key.labelText != null) {
				keyboardActionListener.onText(key.labelText);
			} else {
				int code;
				CharSequence data;
				// With shift on and a hint label, the hint's first character is the code; a
				// pending word key's hint is placed in front when this key accepts hints.
				if (!isShiftLabelDisabled() && isShifted() && !TextUtils.isEmpty(key.shortLabelHint)) {
					code = key.shortLabelHint.charAt(0);
					data = key.shortLabelHint;
					if (pendingWordKey != null && key.hasHint && !TextUtils.isEmpty(pendingWordKey.shortLabelHint)) {
						data = pendingWordKey.shortLabelHint.toString() + key.shortLabelHint;
					}
				} else {
					code = key.getCode();
					data = key.labelText;
					if (data == null) {
						data = key.shortLabel;
						if (pendingWordKey != null && (key.hasHint || key.noHint)) {
							CharSequence hintLabel = key.popupLabel;
							CharSequence pendingLabel = pendingWordKey.shortLabel;
							// On a combination keyboard with a pending word, the second
							// comma-separated popup entry replaces the text ("p,q" sends "q"), or
							// the label is kept when there is only one entry; the pending key is
							// consumed and all keys are redrawn.
							if (hintLabel != null && pendingLabel != null && this.keyboard.isCombinationKeyboard()) {
								String[] str = hintLabel.toString().split(",");
								CharSequence replyOn;
								if (str.length >= 2) {
									replyOn = str[1];
									if (pendingLabel == null) {
										replyOn = data;
									}
								} else {
									replyOn = data;
								}
								pendingWordKey = null;
								invalidateAllKeys();
								data = replyOn;
							}
						}
					}
				}
				// A sticky key also clears the pending word key.
				if (pendingWordKey != null && key.isSticky) {
					pendingWordKey = null;
					invalidateAllKeys();
				}
				int[] codes = new int[candidateLimit];
				Arrays.fill(codes, -1);
				findNearestKey(x, y, codes);
				// On the first tap of a multi-tap cycle multiTapIndex is -1 and becomes 0; on
				// later taps a delete is sent first, so codes {a,b,c} on a second quick tap delete
				// the a and send b.
				if (inMultiTap) {
					if (multiTapIndex != -1) {
						Logger.debug(TAG, "onKey KEYCODE_DELETE");
						keyboardActionListener.onKey(deleteKeyCodes[0], (CharSequence) null);
					} else {
						multiTapIndex = 0;
					}
					// An index outside the key's codes falls back to the first code.
					if (multiTapIndex < 0 || multiTapIndex >= key.codes.length) {
						multiTapIndex = 0;
					}
					code = key.codes[multiTapIndex];
				}
				Logger.debug(TAG, "detectAndSendKey()");
				keyboardActionListener.onKey(code, data);
			}
			lastKeyIndex = keyIndex;
			lastKeyTime = eventTime;
		}
	}

	private void dismissPreviews(int keyIndex) {
		// The popup closes after the press duration or the style's dismiss delay, whichever is
		// shorter: held 120 ms against a 300 ms delay gives 120; index -1 closes at once.
		int timeout = (int) (keyIndex == -1 ? 0L : Math.min(releaseTime - pressStartTime, keys[keyIndex].popupBackground.dismissDelay));
		popupWindow.dismissAfter(timeout);
		if (previewPopup != null) {
			previewPopup.dismissDelayed(timeout);
		}
	}

	private void showPreviewIfAllowed(int keyIndex) {
		// Touch previews need previews enabled in the resource cache, the swipe flag set and a
		// theme other than the typewriter one.
		if (imageLoader.isPreviewEnabled() && swipeEnabled && !ThemeConstants.isCurrentTypeWriter()) {
			showPreview(keyIndex, keys[keyIndex], true);
		}
	}

	private void showPreview(int keyIndex, KeyParams descendant, boolean fromTouch) {
		// The keyboard screen's "key popup" switch.
		if (previewPopup != null && descendant != null && !descendant.isSticky
				&& AppContext.getInstance().getConfig().keyPopup.get()) {
			// keys[keyIndex] supplies the popup styling and position, while descendant supplies
			// the content; they differ when a slide key or direction key is shown.
			previewPopup.cancelPending();
			KeyParams key = keys[keyIndex];
			previewPopup.setKeyStyles(key.popupBackground, key.popupBackgroundPressed);
			int gravity = key.labelSizeIndex;
			int currentMode = previewPopup.getContentView().getCurrentMode();
			Drawable bitmapDrawable;
			// Icon choice: none during multi-tap, else the hint icon, else a bitmap of the key's
			// labels drawn with its popup style when that style has a size and shows minor labels.
			if (inMultiTap) {
				bitmapDrawable = null;
			} else if (descendant == null) {
				bitmapDrawable = null;
			} else {
				bitmapDrawable = descendant.getHintIcon();
				if (bitmapDrawable == null) {
					if (descendant.labelText != null) {
						bitmapDrawable = null;
					} else {
						KeyStyle styleHolder = descendant.popupFgStyle;
						if (styleHolder != null && styleHolder.width > 0 && styleHolder.height > 0) {
							if (!styleHolder.minorLabelVisible) {
								bitmapDrawable = null;
							} else {
								// Render the key labels into a bitmap used as the preview icon.
								BitmapDrawable bd = ThemeUtils.createBitmapDrawable(styleHolder.keyName, styleHolder.width, styleHolder.height);
								if (bd != null) {
									Bitmap bmp = bd.getBitmap();
									if (bmp != null) {
										bmp.eraseColor(0);
										iconCanvas.setBitmap(bmp);
										iconTextPaint.setTextSkewX(0.0F);
										drawKeyLabels(descendant, styleHolder, iconTextPaint, iconCanvas, bmp.getWidth(), bmp.getHeight(),
												ThemeUtils.EMPTY_PADDING);
									}
								}
								popupWindow.refresh();
								bitmapDrawable = bd;
							}
						} else {
							bitmapDrawable = null;
						}
					}
				}
			}
			previewPopup.getContentView().setPreviewIcon(bitmapDrawable);
			String popupText = descendant != null && descendant.labelText != null ? descendant.labelText.toString() : null;
			// Touch previews take their text from the shift hint, the current multi-tap character,
			// the label or the output text; with preview upper-casing, texts of up to four
			// characters starting in lower case are upper-cased.
			if (fromTouch) {
				CharSequence viewString;
				if (!isShiftLabelDisabled() && descendant.shortLabelHint != null && isShifted()) {
					viewString = descendant.shortLabelHint;
				} else {
					if (inMultiTap) {
						previewText.setLength(0);
						previewText.append((char) descendant.codes[multiTapIndex >= 0 && multiTapIndex < descendant.codes.length ? multiTapIndex : 0]);
						viewString = previewText;
					} else if (descendant.labelText == null) {
						viewString = descendant.shortLabel;
					} else {
						viewString = descendant.labelText;
					}
					if (this.keyboard.isPreviewUppercase() && viewString != null && viewString.length() <= 4
							&& Character.isLowerCase(viewString.charAt(0))) {
						viewString = viewString.toString().toUpperCase(Locale.US);
					}
				}
				if (viewString != null) {
					popupText = viewString.toString();
					// A key with code -23 whose text starts with '\0' shows no preview.
					if (key.keyCode == -23 && viewString.charAt(0) == '\0') {
						return;
					}
				}
			}
			String upCase;
			String downCase;
			if (key != null && key.shortLabel != null) {
				upCase = key.shortLabel.toString();
				downCase = key.shortLabelHint != null ? key.shortLabelHint.toString() : null;
			} else {
				downCase = null;
				upCase = null;
			}
			// showItems is 1 only for non-touch previews of keys with a label, the path used by
			// tryCommitSlideKey; such previews use the long-press style and a list of items.
			int showItems;
			if (upCase != null && !upCase.equals("")) {
				showItems = 1;
				if (fromTouch) {
					showItems = 0;
				}
			} else {
				showItems = 0;
			}
			if (descendant.popupFgStyle != null && descendant.popupFgStyle.labelIndex == 0) {
				ThemeUtils.autoFitKeyText(descendant.popupFgStyle, descendant.popupFgStyle.width,
						descendant.popupFgStyle.height, "1");
			}
			if (showItems == 1) {
				previewPopup.applyStyle(key.popupLongPressStyle, getKeyboard().getMinScale());
			} else if (descendant.popupFgStyle != null && descendant.popupFgStyle.labelStyle != null) {
				previewPopup.applyStyle(descendant.popupFgStyle, getKeyboard().getMinScale());
			} else {
				previewPopup.applyStyle(key.popupFgStyle, getKeyboard().getMinScale());
			}
			// The returned item count is used by gravity 7 to place the item strip.
			int itemCount = previewPopup.setContent(popupText, upCase, downCase, showItems, gravity, key.hintIndex, isShifted(),
					key.iconAlignment, key.holdSlide, pendingWordKey, key.hasHint || key.noHint);
			previewPopup.updateSize(key.width, key.height);
			// Touch previews are positioned only when the swipe flag is set; non-touch previews
			// always are.
			if (!fromTouch || swipeEnabled) {
				getLocationOnScreen(windowLocation);
				float itemLeft = 0.0F;
				int deltaX;
				if (showItems == 1) {
					// Gravity 0, 2 and 3 start the popup a quarter key width in from the key's
					// left edge.
					if (gravity != 0 && gravity != 3 && gravity != 2) {
						if (gravity == 1) {
							popupLocation[0] = (int) (windowLocation[0] + key.left + key.width - previewPopup.getWidth() - key.width / 4);
							deltaX = previewPopup.getWidth() - key.width / 4;
							itemLeft = key.left + key.width - previewPopup.getWidth() - key.width / 4;
						} else if (gravity == 4) {
							popupLocation[0] = (int) (windowLocation[0] + key.left);
							deltaX = key.width / 2;
							itemLeft = key.left;
						} else if (gravity == 5) {
							popupLocation[0] = (int) (windowLocation[0] + key.left + key.width - previewPopup.getWidth());
							deltaX = previewPopup.getWidth() - key.width / 2;
							itemLeft = key.left + key.width - previewPopup.getWidth();
						} else if (gravity == 6) {
							int inv = (previewPopup.getWidth() - key.width) / 2;
							// Gravity 6 centres the popup over the key; near the right edge deltaX
							// grows by the overhang so the content view can move its pointer.
							popupLocation[0] = (int) (windowLocation[0] + key.left - inv);
							deltaX = key.left + key.width / 2 + inv > getWidth()
									? (int) (inv + key.left + key.width / 2 - getWidth()) + (previewPopup.getWidth() / 2 + key.width / 2)
									: previewPopup.getWidth() / 2;
							itemLeft = key.left - (previewPopup.getWidth() - key.width) / 2;
						} else if (gravity == 7) {
							int inv = (previewPopup.getWidth() - key.width) / 2;
							popupLocation[0] = (int) (windowLocation[0] + key.left - inv);
							// Gravity 7 centres the popup, corrects deltaX at either edge, and
							// starts the items hintIndex item widths left of the key.
							int previewIndex = key.hintIndex;
							deltaX = key.left + key.width / 2 - inv < 0.0F
									? (int) (key.left + key.width / 2 - inv) + (previewPopup.getWidth() / 2 - key.width / 2)
									: key.left + key.width / 2 + inv > getWidth()
											? (int) (inv + key.left + key.width / 2 - getWidth()) + (previewPopup.getWidth() / 2 + key.width / 2)
											: previewPopup.getWidth() / 2;
							itemLeft = key.left - previewPopup.getWidth() / itemCount * previewIndex;
						} else {
							// Centring example: a 300-pixel popup over a 100-pixel key at x 50
							// sits at window x minus 50, with deltaX 150.
							popupLocation[0] = (int) (windowLocation[0] + key.left - (previewPopup.getWidth() - key.width) / 2);
							deltaX = previewPopup.getWidth() / 2;
							itemLeft = key.left - (previewPopup.getWidth() - key.width) / 2;
						}
					} else {
						popupLocation[0] = (int) (windowLocation[0] + key.left + key.width / 4);
						deltaX = key.width / 4;
						itemLeft = key.left + key.width / 4;
					}
				} else {
					popupLocation[0] = (int) (windowLocation[0] + key.left - (previewPopup.getWidth() - key.width) / 2);
					deltaX = previewPopup.getWidth() / 2;
				}
				previewPopup.getContentView().setDeltaX(deltaX);
				// The popup sits its own height above the key top, moved by the background's and
				// the layout's vertical offsets.
				popupLocation[1] = (int) (windowLocation[1] + key.top - previewPopup.getHeight() + key.popupBackground.offsetY
						+ this.keyboard.getPreviewOffsetY());
				// A visible popup is moved at once; a new one is shown after the style's delay. In
				// item mode the swipe tracker gets the item strip so handleSwipe can map finger x
				// to an item.
				if (previewPopup.isShowing()) {
					previewPopup.updatePosition(popupLocation);
					if (currentMode != 1 && showItems == 1) {
						if (swipeTrackerField == null) {
							swipeTrackerField = new SwipeTracker(context);
						}
						float left = itemLeft + previewPopup.getContentView().getPaddingX();
						swipeTrackerField.setItemLayout(left, previewPopup.getContentView().getItemWidth(),
								previewPopup.getContentView().getCount());
					}
				} else {
					if (showItems == 1) {
						if (swipeTrackerField == null) {
							swipeTrackerField = new SwipeTracker(context);
						}
						float left = itemLeft + previewPopup.getContentView().getPaddingX();
						swipeTrackerField.setItemLayout(left, previewPopup.getContentView().getItemWidth(),
								previewPopup.getContentView().getCount());
					}
					previewPopup.showDelayed(key.popupBackground.showDelay, popupLocation);
				}
			}
		}
	}

	/**
	 * Invalidates the entire keyboard and uses the full clip region.
	 */
	public final void invalidateAllKeys() {
		Logger.debug(TAG, "invalidateAllKeys()");
		dirtyRect.union(0, 0, getWidth(), getHeight());
		dirtyAll = true;
		invalidate();
	}

	public final void invalidateKey(int keyIndex) {
		// Indexes outside keys, including -1, are ignored.
		if (keys != null && keyIndex >= 0 && keyIndex < keys.length) {
			invalidateKey(keys[keyIndex]);
		}
	}

	/**
	 * Redraws a single key into the buffer bitmap and invalidates its area.
	 */
	private void invalidateKey(KeyParams key) {
		if (key != null) {
			dirtyKey = key;
			// The key's rectangle in view coordinates joins the dirty rectangle.
			dirtyRect.union((int) (key.left + getPaddingLeft()), (int) (key.top + getPaddingTop()),
					(int) (key.left + key.width + getPaddingLeft()), (int) (key.top + key.height + getPaddingTop()));
			redraw: {
				// A full repaint is used when everything is dirty or the dirty rectangle already
				// covers the view.
				if (dirtyAll || dirtyRect.width() == getWidth() && dirtyRect.height() == getHeight()) {
					rebuildBuffer(false);
				} else {
					try {
						Bitmap bitmap = null;
						if (bufferManager != null) {
							bitmap = bufferManager.flipBitmap(false);
						} else {
							bufferManager = new SlideAnimator(getContext());
							bufferManager.tag = "KeyboardView";
						}
						// Without a buffer the animator is sized and asked again, and the whole
						// keyboard is marked dirty.
						if (bitmap == null) {
							bufferManager.setSize(getWidth(), getHeight());
							bitmap = bufferManager.flipBitmap(false);
							invalidateAllKeys();
						}
						if (bitmap != null && this.bufferCanvas != null) {
							Canvas canvas = this.bufferCanvas;
							canvas.setBitmap(bitmap);
							// For the typewriter theme the clip starts spaceAnimOffset lower, so
							// the top strip of the key is left as it was.
							if (ThemeConstants.isCurrentTypeWriter()) {
								dirtyRect.top += spaceAnimOffset;
								canvas.clipRect(dirtyRect);
							} else {
								canvas.clipRect(dirtyRect);
							}
							if (this.keyboard != null) {
								Paint paint = textPaint;
								Rect padding = this.padding;
								int kbdPaddingLeft = getPaddingLeft();
								int kbdPaddingTop = getPaddingTop();
								KeyParams invalidKey = dirtyKey;
								if (invalidKey != null) {
									Logger.debug(TAG, "label = " + invalidKey.shortLabel);
									int keyWidth;
									// KeyParams size is clipped to the bitmap, so a key reaching past
									// the edge is not drawn outside it.
									if ((int) (invalidKey.left + kbdPaddingLeft) + invalidKey.width > canvas.getWidth()) {
										// A key 40 pixels wide starting 20 pixels before a
										// 1080-pixel edge is drawn 20 pixels wide.
										keyWidth = canvas.getWidth() - (int) (invalidKey.left + kbdPaddingLeft);
									} else {
										keyWidth = invalidKey.width;
									}
									int keyHeight;
									if ((int) (invalidKey.top + kbdPaddingTop) + invalidKey.height > canvas.getHeight()) {
										keyHeight = canvas.getHeight() - (int) (invalidKey.top + kbdPaddingTop);
									} else {
										keyHeight = invalidKey.height;
									}
									Logger.debug(TAG, "keyWidth = " + keyWidth + " , keyHeight = " + keyHeight);
									paint.setAlpha(255);
									if (cacheKeys) {
										// Save the unpressed key so it can be restored on release.
										touchHelper.cachedKey = invalidKey;
										Rect targetRect = new Rect((int) (invalidKey.left + kbdPaddingLeft), (int) (invalidKey.top + kbdPaddingTop),
												(int) (invalidKey.left + kbdPaddingLeft + keyWidth), (int) (invalidKey.top + kbdPaddingTop + keyHeight));
										Rect sourceRect = new Rect(0, 0, keyWidth, keyHeight);
										// The cache bitmap only grows, to the largest width and
										// height seen, so one bitmap serves every key.
										if (touchHelper.cacheBitmap == null) {
											touchHelper.cacheBitmap = Bitmap.createBitmap(keyWidth, keyHeight, Bitmap.Config.ARGB_8888);
											touchHelper.cacheWidth = keyWidth;
											touchHelper.cacheHeight = keyHeight;
											touchHelper.cacheCanvas.setBitmap(touchHelper.cacheBitmap);
										} else if (keyWidth > touchHelper.cacheWidth || keyHeight > touchHelper.cacheHeight) {
											if (touchHelper.cacheBitmap != null && !touchHelper.cacheBitmap.isRecycled()) {
												touchHelper.cacheBitmap.recycle();
												touchHelper.cacheBitmap = null;
											}
											int bmpWidth;
											if (keyWidth > touchHelper.cacheWidth) {
												bmpWidth = keyWidth;
											} else {
												bmpWidth = touchHelper.cacheWidth;
											}
											int bmpHeight;
											if (keyHeight > touchHelper.cacheHeight) {
												bmpHeight = keyHeight;
											} else {
												bmpHeight = touchHelper.cacheHeight;
											}
											touchHelper.cacheBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
											touchHelper.cacheWidth = bmpWidth;
											touchHelper.cacheHeight = bmpHeight;
											touchHelper.cacheCanvas.setBitmap(touchHelper.cacheBitmap);
										}
										touchHelper.cacheCanvas.setBitmap(touchHelper.cacheBitmap);
										touchHelper.cacheCanvas.clipRect(sourceRect);
										touchHelper.cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
										touchHelper.cacheCanvas.drawBitmap(bitmap, targetRect, sourceRect, paint);
										touchHelper.hasCachedKey = true;
										// A stored pressed space bitmap is reused only when its
										// size matches and the language is unchanged since it was
										// stored; the language hg_IN never reuses it. Reuse skips
										// drawing and jumps to the final invalidate.
										if (invalidKey.keyCode == 32) {
											Bitmap bmp = touchHelper.keyBitmaps.get(invalidKey.keyCode);
											AppSettings.getInstance();
											if ("hg_IN".equals(AppSettings.getCurLanguage())) {
												bmp = null;
											}
											if (bmp != null && bmp.getWidth() == keyWidth && bmp.getHeight() == keyHeight) {
												String lastLanguage = this.lastLanguage;
												AppSettings.getInstance();
												if (lastLanguage.equals(AppSettings.getCurLanguage())) {
													canvas.drawColor(0, PorterDuff.Mode.CLEAR);
													canvas.drawBitmap(bmp, sourceRect, targetRect, paint);
													dirtyRect.setEmpty();
													dirtyKey = null;
													break redraw;
												}
											}
										} else if (invalidKey.keyCode >= 50 && invalidKey.keyCode <= 57) {
											Bitmap bmp = touchHelper.keyBitmaps.get(invalidKey.keyCode);
											if (bmp != null && bmp.getWidth() == keyWidth && bmp.getHeight() == keyHeight) {
												canvas.drawColor(0, PorterDuff.Mode.CLEAR);
												canvas.drawBitmap(bmp, sourceRect, targetRect, paint);
												dirtyRect.setEmpty();
												dirtyKey = null;
												break redraw;
											}
										}
									}
									// On release of the cached key, the saved unpressed pixels are
									// copied back instead of redrawing the key.
									if (!cacheKeys && touchHelper.hasCachedKey && invalidKey == touchHelper.cachedKey) {
										Rect targetRect = new Rect((int) (invalidKey.left + kbdPaddingLeft), (int) (invalidKey.top + kbdPaddingTop),
												(int) (keyWidth + (invalidKey.left + kbdPaddingLeft)), (int) (invalidKey.top + keyHeight + kbdPaddingTop));
										canvas.drawColor(0, PorterDuff.Mode.CLEAR);
										canvas.drawBitmap(touchHelper.cacheBitmap, new Rect(0, 0, targetRect.width(), targetRect.height()), targetRect,
												paint);
										touchHelper.hasCachedKey = false;
										touchHelper.cachedKey = null;
										dirtyRect.setEmpty();
										dirtyKey = null;
									} else {
										// Otherwise the key is cleared and redrawn with the same
										// background rules as rebuildBuffer, sized to the clipped
										// width and height.
										canvas.drawColor(0, PorterDuff.Mode.CLEAR);
										canvas.translate(invalidKey.left + kbdPaddingLeft, invalidKey.top + kbdPaddingTop);
										if (!this.keyboard.suggestionsDisabled && invalidKey.unsuggestedBackground != null
												&& invalidKey.suggestedBackgrounds != null && CharRanges.isLetterCode(invalidKey.keyCode)
												&& (this.keyboard.isChangeUnsuggested() && invalidKey.suggestionLevel == SuggestionLevel.NONE
														|| !this.keyboard.isChangeUnsuggested() && invalidKey.suggestionLevel != SuggestionLevel.NONE)) {
											Drawable background;
											if (this.keyboard.isChangeUnsuggested()) {
												background = invalidKey.unsuggestedBackground;
											} else {
												try {
													int offset = Integer.parseInt(invalidKey.suggestionLevel.name()
															.substring(invalidKey.suggestionLevel.name().length() - 1));
													background = invalidKey.suggestedBackgrounds[offset - 1];
												} catch (Exception e) {
													if (invalidKey.backgroundImage != null) {
														background = invalidKey.backgroundImage;
													} else {
														background = keyBackground;
													}
													background.setState(invalidKey.getStateColors());
												}
											}
											if (background != null) {
												background.setState(invalidKey.getStateColors());
												background.setBounds(0, 0, keyWidth, keyHeight);
												ColorFilters.applyDefaultFilter(background).draw(canvas);
											}
										} else {
											Drawable background;
											if (invalidKey.backgroundImage != null) {
												background = invalidKey.backgroundImage;
											} else {
												background = keyBackground;
											}
											if (background != null) {
												int[] drawableState = invalidKey.getStateColors();
												background.setState(drawableState);
												background.setBounds(0, 0, 0, 0);
												background.setBounds(0, 0, keyWidth, keyHeight);
												Logger.debug(TAG, "keyWidth = " + keyWidth + " , keyHeight = " + keyHeight
														+ " , drawable widht = " + background.getIntrinsicWidth()
														+ " drawable height = " + background.getIntrinsicHeight()
														+ " , keyBackground = " + background + ", drawableState = " + drawableState);
												background.draw(canvas);
											}
										}
										Drawable keyIcon = invalidKey.getIcon();
										// Here icons are scaled only by the screen factor and
										// centred in the clipped key size.
										if (keyIcon != null && !invalidKey.hasLabel()) {
											int iconWidth = keyIcon.getIntrinsicWidth();
											int iconHeight = keyIcon.getIntrinsicHeight();
											if (ScreenConfig.needsScaling) {
												float scale = ScreenConfig.scaleFactor;
												iconWidth = (int) (iconWidth * scale);
												iconHeight = (int) (iconHeight * scale);
											}
											int drawableX = (padding.left + keyWidth - padding.right - iconWidth) / 2;
											int drawableY = (padding.top + keyHeight - padding.bottom - iconHeight) / 2;
											canvas.translate(drawableX, drawableY);
											keyIcon.setBounds(0, 0, iconWidth, iconHeight);
											if (keyIcon instanceof BitmapDrawable && !((BitmapDrawable) keyIcon).getBitmap().isRecycled()) {
												// With press animation on, the icon of a key being
												// pressed is drawn spaceAnimOffset lower.
												if (FeatureFlags.getInstance().animateKeyPress) {
													if (cacheKeys) {
														canvas.save();
														canvas.translate(0.0F, spaceAnimOffset);
														keyIcon.draw(canvas);
														canvas.restore();
													} else {
														keyIcon.draw(canvas);
													}
												} else {
													keyIcon.draw(canvas);
												}
											}
											canvas.translate(-drawableX, -drawableY);
											// A space key with an icon also gets its labels drawn
											// over it.
											if (invalidKey.keyCode == 32) {
												if (FeatureFlags.getInstance().animateKeyPress) {
													if (cacheKeys) {
														canvas.save();
														canvas.translate(0.0F, spaceAnimOffset);
														drawKeyLabels(invalidKey, invalidKey.style, paint, canvas, keyWidth, keyHeight, padding);
														canvas.restore();
													} else {
														drawKeyLabels(invalidKey, invalidKey.style, paint, canvas, keyWidth, keyHeight, padding);
													}
												} else {
													drawKeyLabels(invalidKey, invalidKey.style, paint, canvas, keyWidth, keyHeight, padding);
												}
											}
										} else if (invalidKey.shortLabel != null) {
											if (FeatureFlags.getInstance().animateKeyPress) {
												if (cacheKeys) {
													canvas.save();
													canvas.translate(0.0F, spaceAnimOffset);
													drawKeyLabels(invalidKey, invalidKey.style, paint, canvas, keyWidth, keyHeight, padding);
													canvas.restore();
												} else {
													drawKeyLabels(invalidKey, invalidKey.style, paint, canvas, keyWidth, keyHeight, padding);
												}
											} else {
												drawKeyLabels(invalidKey, invalidKey.style, paint, canvas, keyWidth, keyHeight, padding);
											}
										}
										canvas.translate(-invalidKey.left - kbdPaddingLeft, -invalidKey.top - kbdPaddingTop);
										dirtyKey = null;
										dirtyRect.setEmpty();
										if (cacheKeys) {
											// Remember the pressed look of space and digit keys.
											if (invalidKey.keyCode == 32) {
												// A newly pressed space replaces its stored bitmap
												// and records the current language.
												Bitmap bmp = touchHelper.keyBitmaps.get(invalidKey.keyCode);
												bmp = Bitmap.createBitmap(bitmap, (int) (invalidKey.left + kbdPaddingLeft),
														(int) (invalidKey.top + kbdPaddingTop), keyWidth, keyHeight);
												touchHelper.keyBitmaps.put(invalidKey.keyCode, bmp);
												AppSettings.getInstance();
												this.lastLanguage = AppSettings.getCurLanguage();
											} else if (invalidKey.keyCode >= 50 && invalidKey.keyCode <= 57
													&& touchHelper.keyBitmaps.get(invalidKey.keyCode) == null) {
												// A digit key stores its pressed bitmap only once.
												Bitmap bmp = Bitmap.createBitmap(bitmap, (int) (invalidKey.left + kbdPaddingLeft),
														(int) (invalidKey.top + kbdPaddingTop), keyWidth, keyHeight);
												touchHelper.keyBitmaps.put(invalidKey.keyCode, bmp);
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Only the key's area of the view is invalidated, so drawBase copies the updated
			// buffer; the early reuse paths also end here.
			invalidate((int) (key.left + getPaddingLeft()), (int) (key.top + getPaddingTop()),
					(int) (key.left + key.width + getPaddingLeft()), (int) (key.top + key.height + getPaddingTop()));
		}
	}

	private void applyKeyState(int slotState) {
		// Without keys there is nothing to update.
		if (keys == null) {
			Logger.debug(TAG, "mInmultitap=" + inMultiTap);
		} else {
			for (KeyParams key : keys) {
				if (key != null && key.hasState()) {
					key.setModifierIndex(slotState);
				}
			}
		}
	}

	private boolean tryCommitSlideKey(boolean checkHold) {
		if (pressedKeyIndex >= 0 && pressedKeyIndex < keys.length) {
			KeyParams key = keys[pressedKeyIndex];
			// Sets longPressHandled so release does not also send the pressed key; a key with a
			// base key then shows that base key's preview and reports its code through
			// onSlideCode.
			if (!checkHold || !key.holdSlide) {
				longPressHandled = true;
				if (key.baseKey != null) {
					activeKey = key.baseKey;
					key.baseKey.hasIcon = key.hasIcon;
					key.baseKey.hasHint = key.hasHint;
					if (key.baseKey.shortLabel != null || key.baseKey.hintIcons != null || key.baseKey.icon != null) {
						if (key != null && key.popupLabel != null) {
							// The base key is changed in place: it takes the icon and hint flags
							// and the popup label as its output text.
							key.baseKey.labelText = key.popupLabel;
						}
						showPreview(pressedKeyIndex, key.baseKey, false);
						slideCursorPending = false;
					}
					if (key.baseKey.codes != null) {
						keyboardActionListener.onSlideCode(key.baseKey.getCode());
					}
				}
			}
		}
		// The result is false in every case.
		return false;
	}

	private float getPointerX(MotionEvent event, int pointerId) {
		try {
			Method getXMethod = this.getXMethod;
			// getX(int) takes a pointer index; the call returns the primary pointer's x when
			// reflection is unavailable or fails.
			if (getXMethod != null) {
				return (Float) getXMethod.invoke(event, pointerId);
			}
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException e) {
			// fall back to the primary pointer
		}
		return event.getX();
	}

	private float getPointerY(MotionEvent event, int pointerId) {
		try {
			Method getYMethod = this.getYMethod;
			if (getYMethod != null) {
				return (Float) getYMethod.invoke(event, pointerId);
			}
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException e) {
			// fall back to the primary pointer
		}
		return event.getY();
	}

	private int getPointerCount(MotionEvent event) {
		try {
			Method getPointerCountMethod = this.getPointerCountMethod;
			if (getPointerCountMethod != null) {
				return (Integer) getPointerCountMethod.invoke(event);
			}
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException e) {
			// assume a single pointer
		}
		return 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// getPointerCount is 1 when reflection is unavailable, which turns off all multi-pointer
		// handling below.
		int pointerCount = getPointerCount(me);
		int action = me.getAction();
		boolean result = false;
		long now = me.getEventTime();
		// Once several pointers are seen, multiHandled stays set until an ACTION_UP arrives.
		if (pointerCount > 1) {
			multiHandled = true;
		}
		if (multiHandled) {
			if (action != MotionEvent.ACTION_UP) {
				int touchAction = me.getAction();
				int touchX = (int) me.getX();
				int touchY = (int) me.getY();
				switch (touchAction) {
					case MotionEvent.ACTION_DOWN:
						multiCancelSent = false;
						multiHandled = false;
						break;
					case MotionEvent.ACTION_UP:
						if (multiCancelSent) {
							MotionEvent downEvent = MotionEvent.obtain(me.getEventTime(), me.getEventTime(), MotionEvent.ACTION_DOWN,
									touchX, touchY, me.getMetaState());
							super.onTouchEvent(downEvent);
							downEvent.recycle();
							multiCancelSent = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Moving farther than the slide threshold from the last point sends one
						// synthetic up to the superclass: with a threshold of 154 pixels, a move
						// of 160 pixels sends it once per gesture.
						if ((lastX - touchX) * (lastX - touchX) + (lastY - touchY) * (lastY - touchY) > slideThresholdSq) {
							if (!multiCancelSent) {
								multiCancelSent = true;
								MotionEvent upEvent = MotionEvent.obtain(me.getEventTime(), me.getEventTime(), MotionEvent.ACTION_UP,
										lastX, lastY, me.getMetaState());
								super.onTouchEvent(upEvent);
								upEvent.recycle();
							}
						}
						break;
					default:
						break;
				}
				lastX = touchX;
				lastY = touchY;
			} else {
				multiHandled = false;
			}
		}
		// The packed action holds the pointer index in bits 8 to 15 and the action below: 0x0105
		// gives index 1 and code 5, a pointer down.
		int actionIndex = (0xff00 & action) >> 8;
		int actionCode = action & 0xff;
		// A pointer count change is how a second finger is detected; each new finger ends the
		// first finger's press with a synthetic up and starts its own with a synthetic down.
		if (pointerCount != mOldPointerCount) {
			if (pointerCount != 1) {
				if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
					int keyIdx1 = findNearestKey((int) pointerXp - getPaddingLeft(), (int) pointerYp + keyboardHeight - getPaddingTop(), null);
					int keyIdx2 = findNearestKey((int) getPointerX(me, actionIndex) - getPaddingLeft(),
							(int) getPointerY(me, actionIndex) + keyboardHeight - getPaddingTop(), null);
					// The first finger is released only when no second pointer is active yet or
					// the fingers are on different keys.
					if (!secondPointerActive || keyIdx1 != keyIdx2) {
						// When the first finger's key or the last pressed key has code -30 or -23,
						// the new finger is consumed with no release or press.
						if (keyIdx1 != -1 && keyIdx1 >= 0 && keyIdx1 < keys.length && lastPressedIndex != -1 && lastPressedIndex >= 0
								&& lastPressedIndex < keys.length
								&& (keys[keyIdx1].getCode() == -30 || keys[keyIdx1].getCode() == -23
										|| keys[lastPressedIndex].getCode() == -30 || keys[lastPressedIndex].getCode() == -23)) {
							return true;
						}
						MotionEvent upEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pointerXp, pointerYp, me.getMetaState());
						handleTouch(upEvent, true);
						upEvent.recycle();
						secondPointerActive = true;
					}
					// The new finger's coordinates are remembered so the next change can release
					// it.
					MotionEvent downEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, getPointerX(me, actionIndex),
							getPointerY(me, actionIndex), me.getMetaState());
					result = handleTouch(downEvent, true);
					downEvent.recycle();
					pointerXp = getPointerX(me, actionIndex);
					pointerYp = getPointerY(me, actionIndex);
					mOldPointerId = actionIndex;
				}
			} else if (action == MotionEvent.ACTION_UP) {
				result = handleTouch(me, true);
				secondPointerActive = false;
				mOldPointerId = -1;
			}
		} else if (pointerCount == 1) {
			// After a second finger took over, remaining single-pointer events are consumed
			// unhandled until its up.
			if (secondPointerActive) {
				if (actionCode == MotionEvent.ACTION_UP) {
					secondPointerActive = false;
				}
				mOldPointerId = -1;
				return true;
			}
			result = handleTouch(me, false);
			pointerXp = me.getX();
			pointerYp = me.getY();
			mOldPointerId = actionIndex;
		} else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
			if (mOldPointerId == actionIndex) {
				MotionEvent upEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, getPointerX(me, actionIndex),
						getPointerY(me, actionIndex), me.getMetaState());
				result = handleTouch(upEvent, true);
				upEvent.recycle();
				pointerCount--;
			} else {
				result = false;
				secondPointerActive = false;
				mOldPointerId = -1;
			}
		}
		// The stored count is what the next event is compared against.
		mOldPointerCount = pointerCount;
		return result;
	}

	private boolean handleTouch(MotionEvent me, boolean isPrimary) {
		// Coordinates are made relative to the padding and y is shifted by the vertical
		// correction, the same space findNearestKey and the key rectangles use.
		int x = (int) me.getX() - getPaddingLeft();
		int y = (int) me.getY() + keyboardHeight - getPaddingTop();
		int action = me.getAction();
		long now = me.getEventTime();
		int keyIndex = findNearestKey(x, y, null);
		this.isPrimary = isPrimary;
		// The velocity tracker's history restarts at each down.
		if (action == MotionEvent.ACTION_DOWN) {
			touchTracker.times[0] = 0L;
		}
		touchTracker.addMovement(me);
		// When the gesture detector consumes the event, previews close and messages 3 and 4 are
		// dropped; no key handling follows.
		if (gestureDetector.onTouchEvent(me)) {
			dismissPreviews(-1);
			handler.removeMessages(3);
			handler.removeMessages(4);
		} else {
			// Non-down events update the slide cursor and swipe first; ACTION_DOWN calls them
			// after its state is reset.
			if (action != MotionEvent.ACTION_DOWN) {
				handleSlideCursor(me);
				handleSwipe(me);
			}
			animationType = 0;
			// Touching a highlighted key cancels the pending press instead of handling it.
			if (keyIndex != -1 && keys[keyIndex].highlighted) {
				cancelPendingKeys();
			} else {
				cacheKeys = false;
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						// Wall-clock time, used for preview dismissal and double-tap timing;
						// multi-tap timing uses event time.
						pressStartTime = System.currentTimeMillis();
						cacheKeys = true;
						spaceDown = true;
						KeyboardView3.popupActive = false;
						longPressHandled = false;
						keyHandled = false;
						downX = x;
						downY = y;
						gestureStartX = x;
						gestureStartY = y;
						holdDuration = 0L;
						holdTime = 0L;
						repeatKeyIndex = -1;
						this.pressedKeyIndex = keyIndex;
						lastPressedIndex = keyIndex;
						downTime = me.getEventTime();
						lastEventTime = downTime;
						if (keyIndex != -1) {
							KeyParams key = keys[keyIndex];
							int numCodes = key.codes != null ? key.codes.length : 0;
							// A multi-tap key pressed again within 700 ms cycles its index (with
							// three codes, index 2 wraps to 0); otherwise -1 marks a first tap.
							if (key.multiTap && numCodes > 1) {
								inMultiTap = true;
								if (now < lastKeyTime + 700L && keyIndex == lastKeyIndex) {
									multiTapIndex = (multiTapIndex + 1) % key.codes.length;
								} else {
									multiTapIndex = -1;
								}
							} else if (now > lastKeyTime + 700L || keyIndex != lastKeyIndex) {
								resetKeyState();
							}
						}
						cursorMoved = false;
						suppressInput = false;
						handleSlideCursor(me);
						handleSwipe(me);
						// The press is reported, the IME's deferred refresh for this key cancelled
						// and the key drawn pressed while cacheKeys is true, which saves its
						// unpressed look.
						if (keyIndex >= 0 && keyIndex < keys.length) {
							keyboardActionListener.onPress(keyIndex != -1 ? keys[keyIndex].getCode() : 0, keys[keyIndex].pressExtra);
							KeyParams key = keys[keyIndex];
							this.ime.cancelDeferredRefresh(key.keyCode);
							this.activeKey = key;
							key.press();
							invalidateKey(keyIndex);
							// skipNextTouch suppresses previews for one press and is then cleared.
							if (!skipNextTouch) {
								if (longPressEnabled) {
									if (key.isRepeatable) {
										if (key.holdSlide) {
											tryCommitSlideKey(false);
										} else {
											showPreviewIfAllowed(keyIndex);
										}
									}
								} else if (qwertyMode) {
									if (CharRanges.isLetterCode(key.keyCode) || key.keyCode >= 48 && key.keyCode <= 57) {
										if (key.isRepeatable) {
											showPreviewIfAllowed(keyIndex);
										}
									}
								}
							} else {
								skipNextTouch = false;
							}
							// A key whose baseKey is another key gets message 4 after 500 ms;
							// codes -5, 10 and 32 get message 3 after 400 ms with the key index in
							// arg1.
							if (key != key.baseKey) {
								Message msg = handler.obtainMessage(4, me);
								handler.sendMessageDelayed(msg, 500L);
							} else if (keys[keyIndex].getCode() == -5 || keys[keyIndex].getCode() == 10
									|| keys[keyIndex].getCode() == 32) {
								Message msg = handler.obtainMessage(3);
								msg.arg1 = keyIndex;
								handler.sendMessageDelayed(msg, 400L);
							}
						}
						lastSlideDirection = -1;
						this.slideDirection = -1;
						cacheKeys = false;
						break;
					}
					case MotionEvent.ACTION_UP: {
						spaceDown = false;
						// Releasing drops both delayed messages first, so no held-key action can
						// fire after the finger is up.
						releaseTime = System.currentTimeMillis();
						handler.removeMessages(3);
						handler.removeMessages(4);
						// Releasing on another key than the press resets multi-tap, remembers the
						// first key and moves all hold time into holdDuration.
						if (keyIndex == this.pressedKeyIndex) {
							holdTime += now - lastEventTime;
						} else {
							resetKeyState();
							repeatKeyIndex = this.pressedKeyIndex;
							holdDuration = holdTime + now - lastEventTime;
							holdTime = 0L;
						}
						// If the finger spent longer on an earlier key, unless a long press was
						// handled, the send uses the gesture start point: 300 ms on the first key
						// and 50 ms on the second send with the starting coordinates.
						if (holdTime < holdDuration && repeatKeyIndex != -1 && !longPressHandled) {
							x = gestureStartX;
							y = gestureStartY;
						}
						if (this.pressedKeyIndex == keyIndex) {
							dismissPreviews(keyIndex);
						} else {
							dismissPreviews(-1);
						}
						if (keyIndex >= 0 && keyIndex < keys.length) {
							KeyParams key = keys[keyIndex];
							// On a word-combining keyboard, releasing on the pressed icon key that
							// was not a selection or long press makes it the pending word key.
							if (this.keyboard.isCombinationWords() && key.hasIcon && keyIndex == lastPressedIndex
									&& !selectionDone && !longPressHandled) {
								pendingWordKey = key;
								invalidateAllKeys();
							}
						}
						selectionDone = false;
						boolean inLongPress;
						// Releasing the pressed key redraws it; inLongPress records this so it is
						// not redrawn a second time below.
						if (this.pressedKeyIndex >= 0 && this.pressedKeyIndex < keys.length && keys[this.pressedKeyIndex].pressed) {
							keys[this.pressedKeyIndex].release();
							invalidateKey(this.pressedKeyIndex);
							inLongPress = true;
						} else {
							inLongPress = false;
						}
						// With the inherited popup flag set, the active key is committed as a
						// command, text (upper-cased when shifted) or popup key.
						if (KeyboardView3.popupActive) {
							KeyParams committedKey = this.activeKey;
							if (committedKey != null) {
								if (committedKey.subLabel != null) {
									keyboardActionListener.onCommand(committedKey.subLabel);
								} else if (committedKey.labelText != null) {
									if (isShifted()) {
										keyboardActionListener.onText(committedKey.labelText.toString().toUpperCase());
									} else {
										keyboardActionListener.onText(committedKey.labelText);
									}
								} else {
									FunnyIME.commitPopupKey(this.activeKey);
								}
								resetKeyState();
								longPressHandled = false;
							}
							resetKeyState();
							longPressHandled = false;
							this.activeKey = null;
						} else if (pendingIndex == -1 && !keyHandled && this.activeKey != null) {
							if (this.pressedKeyIndex == keyIndex && !longPressHandled) {
								if (this.pressedKeyIndex >= 0 && this.pressedKeyIndex < keys.length) {
									KeyParams keyObj = keys[this.pressedKeyIndex];
									// In setup mode, letters a to z also add one entry to the
									// IME's input buffer and correction data, dropping the oldest
									// when 32 entries are held.
									if (!cursorMoved && this.keyboardSetupMode && keyObj.keyCode >= 97 && keyObj.keyCode <= 122) {
										// Record where inside the letter key the touch landed.
										KeyInfo keyinfo = KeyPool.getInstance(false).keys[this.pressedKeyIndex];
										// The correction array shifts left by one and its last
										// slot is cleared so the next entry still fits.
										if (this.ime.getCoreInterface().getInputBuffer().length() == 32) {
											System.arraycopy(this.ime.getCoreInterface().getCorrectionData(), 1, this.ime.getCoreInterface().getCorrectionData(), 0, 31);
											this.ime.getCoreInterface().getCorrectionData()[31] = 0;
											this.ime.getCoreInterface().getInputBuffer().deleteCharAt(0);
										}
										// A key with no pool centre, or a touch exactly on it,
										// stores 0 and a space.
										if (keyinfo.coordX == 0) {
											this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = 0;
											this.ime.getCoreInterface().getInputBuffer().append(' ');
										} else if (x < keyinfo.coordX) {
											int nearestKeyIndex = findNearestKey(x - (keyinfo.right - keyinfo.left), y, null);
											if (nearestKeyIndex == -1) {
												this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = 0;
												this.ime.getCoreInterface().getInputBuffer().append(' ');
											} else {
												// Left of centre, the half key is cut into steps:
												// left 0 and centre 40 give step 11, so x 12 gives
												// 1, stored as 1 XOR 2 = 3 with the key one key
												// width to the left; a result of 3 stores 0 and a
												// space.
												byte scale = (byte) ((keyinfo.coordX - keyinfo.left) / 4 + 1);
												byte number = (byte) ((x - keyinfo.left) / scale);
												if (number == 3) {
													this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = 0;
													this.ime.getCoreInterface().getInputBuffer().append(' ');
												} else {
													this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = (byte) (number ^ 2);
													this.ime.getCoreInterface().getInputBuffer().append((char) keys[nearestKeyIndex].getCode());
												}
											}
										} else if (x > keyinfo.coordX) {
											int nearestKeyIndex = findNearestKey(keyinfo.right - keyinfo.left + x, y, null);
											if (nearestKeyIndex == -1) {
												this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = 0;
												this.ime.getCoreInterface().getInputBuffer().append(' ');
											} else {
												byte scale = (byte) ((keyinfo.coordX - keyinfo.left) / 4 + 1);
												// Right of centre, the step count is measured from
												// the right edge and the neighbour is found one key
												// width to the right.
												byte number = (byte) ((keyinfo.right - x) / scale);
												if (number == 3) {
													this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = 0;
													this.ime.getCoreInterface().getInputBuffer().append(' ');
												} else {
													this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = (byte) (number ^ 2);
													this.ime.getCoreInterface().getInputBuffer().append((char) keys[nearestKeyIndex].getCode());
												}
											}
										} else {
											this.ime.getCoreInterface().getCorrectionData()[this.ime.getCoreInterface().getInputBuffer().length()] = 0;
											this.ime.getCoreInterface().getInputBuffer().append(' ');
										}
										KeyPool keypool = KeyPool.getInstance(false);
										int val = keyObj.keyCode;
										int offsetY = keyboardPixelHeight - y;
										KeyTextInfo info;
										if (!(val >= 97 && val <= 122)) {
											info = null;
										} else {
											info = new KeyTextInfo(keypool);
											val -= 97;
											String indexLog = "====index:" + val;
											KeyInfo keyinfo0 = keypool.keys[val];
											info.letter = keyinfo0.label;
											info.xPercent = Math.round((float) (x - keyinfo0.coordX) / (keyinfo0.right - keyinfo0.left) * 100.0F);
											info.yPercent = Math.round((float) (offsetY - keyinfo0.coordY) / (keyinfo0.top - keyinfo0.bottom) * 100.0F);
										}
										int cur = this.pressedKeyIndex;
										int xPercent = info.xPercent;
										int yPercent = info.yPercent;
										// The letter is then sent normally with its touch point.
										sendKey(cur, x, y, now);
									} else if (!cursorMoved) {
										if (keys[this.pressedKeyIndex].getCode() == 32) {
											boolean handled = false;
											AppSettings.getInstance();
											// Double tap on space may insert a period.
											if (AppSettings.isFpoint() && releaseTime - lastSpaceTime < 400L && spaceLongPressHandled) {
												handled = this.ime.insertPeriodSpace();
												spaceLongPressHandled = false;
											}
											// When the period was not inserted, space is sent and
											// marked so the next quick tap can insert it.
											if (!handled) {
												sendKey(this.pressedKeyIndex, x, y, now);
												spaceLongPressHandled = true;
											}
											// Timing runs from this press start to the next
											// release: pressing at 1000 ms and releasing again at
											// 1300 ms counts as a double tap.
											lastSpaceTime = pressStartTime;
										} else if (keys[this.pressedKeyIndex].getCode() == -1) {
											boolean handled = false;
											if (releaseTime - lastSpaceTime < 400L && lastDeleteHandled) {
												handled = this.ime.toggleShift(true);
												lastDeleteHandled = false;
											}
											if (!handled) {
												sendKey(this.pressedKeyIndex, x, y, now);
												lastDeleteHandled = true;
											}
											lastSpaceTime = pressStartTime;
										} else {
											sendKey(this.pressedKeyIndex, x, y, now);
										}
									}
								} else if (!cursorMoved) {
									sendKey(this.pressedKeyIndex, x, y, now);
								}
							} else if (!cursorMoved) {
								KeyParams committedKey = this.activeKey;
								if (committedKey != null) {
									if (committedKey.subLabel != null) {
										keyboardActionListener.onCommand(committedKey.subLabel);
									} else if (committedKey.labelText != null) {
										// A popup selection in item mode is sent as a key with its
										// last character on combination keyboards unless it is one
										// of the sentence enders, which go through onText.
										if (longPressHandled && previewPopup.getContentView().getCurrentMode() == 1) {
											String selectedText = previewPopup.getContentView().getSelectedText();
											if (this.keyboard.isCombinationKeyboard() && !sentenceEnders.contains(selectedText)) {
												char code = selectedText != null && selectedText.length() > 0
														? selectedText.charAt(selectedText.length() - 1) : '\u2710';
												keyboardActionListener.onKey((int) code, (CharSequence) selectedText);
											} else {
												keyboardActionListener.onText(selectedText);
											}
											// After the selection, a pending word is consumed;
											// otherwise an icon key makes a copy of itself
											// carrying the selected text as the new pending word,
											// except when the text ends in one of two excluded
											// marks.
											if (committedKey.hasIcon) {
												keyboardActionListener.onCombinationStarted();
											}
											selectionDone = true;
											if (pendingWordKey != null && (committedKey.hasHint || committedKey.noHint)) {
												pendingWordKey = null;
												invalidateAllKeys();
											} else if (committedKey.hasIcon && selectedText != null && selectedText.length() > 0) {
												char lastChar = selectedText.charAt(selectedText.length() - 1);
												if (lastChar != '\u0902' && lastChar != '\u0943') {
													KeyParams pendingKey = (KeyParams) committedKey.clone();
													pendingKey.shortLabel = selectedText;
													pendingWordKey = pendingKey;
													invalidateAllKeys();
												}
											}
										} else if (isShifted()) {
											keyboardActionListener.onText(committedKey.labelText.toString().toUpperCase());
										} else {
											keyboardActionListener.onText(committedKey.labelText);
										}
									} else {
										// A key without text sends its code with its output text
										// or label.
										int code = committedKey.getCode();
										CharSequence text = committedKey.labelText;
										CharSequence descendant = text == null ? committedKey.shortLabel : text;
										keyboardActionListener.onKey(code, descendant);
									}
									resetKeyState();
									longPressHandled = false;
								}
							}
							this.activeKey = null;
						}
						// The space double-tap flag survives only a space release and the code -1
						// flag only a code -1 release.
						if (this.pressedKeyIndex >= 0 && this.pressedKeyIndex < keys.length
								&& keys[this.pressedKeyIndex].getCode() != 32 || this.pressedKeyIndex == -1) {
							spaceLongPressHandled = false;
						}
						if (this.pressedKeyIndex >= 0 && this.pressedKeyIndex < keys.length
								&& keys[this.pressedKeyIndex].getCode() != -1 || this.pressedKeyIndex == -1) {
							lastDeleteHandled = false;
						}
						// The key under the finger is redrawn unless it is the pressed key already
						// redrawn above.
						if (keyIndex != this.pressedKeyIndex || !inLongPress) {
							invalidateKey(keyIndex);
						}
						pendingIndex = -1;
						suppressInput = false;
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						boolean continueSliding = false;
						// A move without a pressed key adopts the key under the finger and counts
						// the time since the down as hold time.
						if (this.pressedKeyIndex == -1) {
							this.pressedKeyIndex = keyIndex;
							holdTime = now - downTime;
							lastSlideDirection = -1;
							this.slideDirection = -1;
						} else if (keyIndex == this.pressedKeyIndex) {
							holdTime += now - lastEventTime;
							continueSliding = true;
							this.slideDirection = -1;
						} else if (this.pressedKeyIndex >= 0 && this.pressedKeyIndex < keys.length) {
							// Touch mode 1 moves the press to the key under the finger and closes
							// the candidate popup.
							if (this.keyboard.getTouchMode() == 1 && keyIndex != -1) {
								// Slide mode 1: the press moves to the key under the finger.
								if (pendingIndex == -1) {
									resetKeyState();
									repeatKeyIndex = this.pressedKeyIndex;
									gestureStartX = lastX;
									gestureStartY = lastY;
									holdDuration = holdTime + now - lastEventTime;
									keys[this.pressedKeyIndex].releaseKey(true);
									invalidateKey(this.pressedKeyIndex);
									keys[keyIndex].press();
									invalidateKey(keyIndex);
									this.pressedKeyIndex = keyIndex;
									holdTime = 0L;
								}
								if (popupWindow.isShowing()) {
									popupWindow.clearBackground();
									popupWindow.dismiss();
								}
							} else if (this.keyboard.getTouchMode() == 2 && dianhuaEnabled && !cursorMoved) {
								// Slide mode 2: the slide direction picks one of the key's direction keys.
								int centerX = (int) (keys[this.pressedKeyIndex].left + keys[this.pressedKeyIndex].width / 2);
								// Touch mode 2 reads a direction from the pressed key's centre: a
								// slope under 0.5 is left (1) or right (3), otherwise up (0) when
								// more than 50 density-scaled pixels above, else down (2). Centre
								// (100,100) and touch (40,110) give 10/60 = 0.17, so left.
								int centerY = (int) (keys[this.pressedKeyIndex].top + keys[this.pressedKeyIndex].height / 2);
								int previousDirection = this.slideDirection;
								if (keys[this.pressedKeyIndex].slideMode == 1) {
									KeyParams[] directions = keys[this.pressedKeyIndex].directionKeys;
									int newDirection;
									if (directions != null) {
										if (centerX != x) {
											if ((float) Math.abs(y - centerY) / Math.abs(x - centerX) < 0.5F) {
												if (centerX > x) {
													newDirection = 1;
												} else {
													newDirection = 3;
												}
											} else if (centerY - y > 50.0F * ScreenConfig.getDensity(context)) {
												newDirection = 0;
											} else {
												newDirection = 2;
											}
										} else if (centerY - y > 50.0F * ScreenConfig.getDensity(context)) {
											newDirection = 0;
										} else {
											newDirection = 2;
										}
										// A direction without a matching direction key becomes -1.
										if (newDirection >= directions.length) {
											newDirection = -1;
										}
									} else {
										newDirection = -1;
									}
									this.slideDirection = newDirection;
								}
								if (this.slideDirection != -1) {
									int index = this.pressedKeyIndex;
									if (previewPopup != null && previewPopup.isShowing() && previewPopup.getContentView().getCurrentMode() != 1) {
										KeyParams key = keys[index];
										int step = (int) (1.0F * density);
										if (step <= 0) {
											step = 1;
										}
										getLocationOnScreen(this.windowLocation);
										int left = (int) (this.windowLocation[0] + key.left - (previewPopup.getWidth() - key.width) / 2);
										// The popup follows the finger, snapped to steps of about
										// one density-independent pixel and kept 40 above it.
										this.windowLocation[0] = left + (x - previewPopup.getWidth() / 2 - left) / step * step;
										this.windowLocation[1] = step * (y / step) + this.windowLocation[1] - previewPopup.getHeight() - (int) (40.0F * density);
										previewPopup.updatePosition(this.windowLocation);
									}
									swipePending = false;
								} else if (previousDirection == 0) {
									dismissPreviews(-1);
								}
							}
							continueSliding = false;
						}
						// Leaving the pressed key drops message 4.
						if (!continueSliding) {
							handler.removeMessages(4);
						}
						// A new direction in mode 2 drops message 3 and makes the direction key
						// the active key that release will commit.
						if (this.keyboard.getTouchMode() == 2 && lastSlideDirection != this.slideDirection && dianhuaEnabled) {
							handler.removeMessages(3);
							pendingIndex = -1;
							// Sliding left on a code -5 key ends handling here without a preview.
							if (this.slideDirection == 1 && keys[this.pressedKeyIndex].getCode() == -5) {
								this.activeKey = this.slideDirection == -1 ? keys[this.pressedKeyIndex]
										: keys[this.pressedKeyIndex].directionKeys[this.slideDirection];
								lastSlideDirection = this.slideDirection;
								slideCursorPending = false;
								break;
							}
							this.activeKey = this.slideDirection == -1 ? keys[this.pressedKeyIndex]
									: keys[this.pressedKeyIndex].directionKeys[this.slideDirection];
							// Sliding up shows the up key's preview unless an item-mode popup is
							// open or the key has code -5.
							if (this.slideDirection == 0 && keys[this.pressedKeyIndex].getCode() != -5
									&& (!previewPopup.isShowing() || previewPopup.getContentView().getCurrentMode() != 1)) {
								showPreview(this.pressedKeyIndex, this.activeKey, true);
							}
							lastSlideDirection = this.slideDirection;
							slideCursorPending = false;
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture releases the key and drops pending messages.
						cancelPendingKeys();
						suppressInput = false;
						break;
					default:
						break;
				}
				// Stored in key coordinates; onTouchEvent compares them with raw coordinates.
				lastX = x;
				lastY = y;
			}
		}
		return true;
	}

	private void cancelPendingKeys() {
		// Release, preview dismissal and message removal are grouped so every cancel path clears
		// the same state.
		releasePressedKey();
		dismissPreviews(-1);
		handler.removeMessages(4);
		handler.removeMessages(3);
	}

	private void handleSlideCursor(MotionEvent me) {
		// Cursor sliding needs the feature on, a listener and no suppression, and is skipped while
		// the code -5 key is pressed in swipe-bar mode.
		if (slideCursorEnabled && keyboardActionListener != null && !suppressInput
				&& (pressedKeyIndex == -1 || !FunnyIME.instance.isSwipeBarEnabled()
						|| pressedKeyIndex >= 0 && pressedKeyIndex < keys.length && keys[pressedKeyIndex].getCode() != -5)) {
			if (slideCursorTrackerField == null) {
				slideCursorTrackerField = new SlideCursorTracker(context);
			}
			// Each down resets the tracker with a 30-density-pixel base: at density 2 that is 60,
			// giving step 15 and threshold 120 in swipe-bar mode, or step 7.5, threshold 40 and
			// repeat delay 66 otherwise.
			if (me.getAction() == MotionEvent.ACTION_DOWN) {
				SlideCursorTracker tracker = slideCursorTrackerField;
				boolean needSwipeBar;
				if (FunnyIME.instance != null && FunnyIME.instance.isSwipeBarEnabled()) {
					needSwipeBar = true;
				} else {
					needSwipeBar = false;
				}
				tracker.threshold = 30.0F * ScreenConfig.getDensity(tracker.context);
				tracker.swipeBarMode = needSwipeBar;
				tracker.history[0] = 0L;
				tracker.startTime = 0L;
				tracker.lastTime = 0L;
				tracker.stepCount = 0;
				if (needSwipeBar) {
					tracker.stepDistance = tracker.threshold / 4.0F;
					tracker.threshold = (int) (tracker.threshold * 2.0F);
				} else {
					tracker.stepDistance = tracker.threshold / 8.0F;
					tracker.threshold = tracker.threshold * 2.0F / 3.0F;
					tracker.repeatDelay = 66;
				}
				tracker.triggered = false;
				tracker.finished = false;
				slideCursorDirty = false;
				slideCursorPending = true;
				slideStarted = true;
			}
			// In swipe-bar mode, once the tracker was already triggered before this event, the
			// press is cancelled, composing is finished once, and any move marks the cursor as
			// moved so release sends no key.
			if (slideCursorPending) {
				if (FunnyIME.instance != null && FunnyIME.instance.isSwipeBarEnabled()) {
					boolean offgrid = slideCursorTrackerField.triggered;
					float distx = slideCursorTrackerField.track(me);
					if (slideCursorTrackerField.triggered && offgrid) {
						handler.removeMessages(3);
						handler.removeMessages(4);
						dismissPreviews(-1);
						releasePressedKey();
						if (!slideCursorDirty && popupActive) {
							FunnyIME.finishComposing();
							slideCursorDirty = true;
							popupActive = false;
							activeKey = null;
						}
						if (me.getAction() != MotionEvent.ACTION_UP && me.getAction() != MotionEvent.ACTION_CANCEL) {
							if (distx < 0.0F) {
								cursorMoved = true;
							} else if (distx > 0.0F) {
								cursorMoved = true;
							}
							if (slideStarted) {
								slideStarted = false;
							}
						}
					} else if (distx < 0.0F) {
						// An untriggered negative distance ends cursor sliding for this gesture.
						slideCursorPending = false;
					}
				} else if (FunnyIME.instance != null && !FunnyIME.instance.isSwipeBarEnabled()) {
					// Otherwise the tracker returns a direction: 1 sends key code 61808 and 3
					// sends 61809, and any other direction ends cursor sliding.
					int direction = (int) slideCursorTrackerField.track(me);
					if (direction != -1) {
						if (direction != 1 && direction != 3) {
							slideCursorPending = false;
						} else {
							handler.removeMessages(3);
							handler.removeMessages(4);
							dismissPreviews(-1);
							releasePressedKey();
							if (!slideCursorDirty && popupActive) {
								FunnyIME.finishComposing();
								slideCursorDirty = true;
								popupActive = false;
								activeKey = null;
							}
							if (keyboardActionListener != null) {
								if (slideCursorDirty) {
									slideCursorDirty = false;
								}
								keyboardActionListener.onKey(direction == 1 ? 61808 : 61809, (CharSequence) null);
								if (slideStarted) {
									slideStarted = false;
								}
							}
							// Marks the cursor as moved, which stops release from sending the
							// pressed key.
							cursorMoved = true;
						}
					}
				}
			}
		}
	}

	private void handleSwipe(MotionEvent me) {
		if (swipeTrackerField == null) {
			swipeTrackerField = new SwipeTracker(context);
		}
		// A down resets the tracker and arms swipe handling; an up drops message 5.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			SwipeTracker tracker = swipeTrackerField;
			tracker.startX = me.getX();
			tracker.moveFlags[0] = 0L;
			tracker.position = -1.0F;
			tracker.moved = false;
			swipePending = true;
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			handler.removeMessages(5);
		}
		if (swipePending) {
			float position = 0.0F;
			// Unless a long press was handled, a horizontal move past half the cancel distance
			// disarms swiping and drops message 4.
			if (!longPressHandled) {
				SwipeTracker tracker = swipeTrackerField;
				float touchX = me.getX();
				if (Math.abs(tracker.startX - touchX) > tracker.cancelDistance / 2) {
					handler.removeMessages(4);
					swipePending = false;
					return;
				}
			}
			// Read before this event updates the tracker, so the popup is only updated from the
			// second accepted move on.
			boolean moved = swipeTrackerField.moved;
			if (previewPopup != null && previewPopup.isShowing() && previewPopup.getContentView().getCurrentMode() == 1) {
				// Map the finger position onto the items of the preview popup.
				SwipeTracker tracker = swipeTrackerField;
				float touchX = me.getX();
				float delta;
				// Movement smaller than the step threshold since the last accepted point gives
				// position -1.
				if (tracker.moveFlags[0] == 0L) {
					delta = touchX - tracker.startX;
				} else {
					delta = touchX - tracker.lastX[0];
				}
				if (delta < tracker.stepThreshold && delta > -tracker.stepThreshold) {
					tracker.position = -1.0F;
				} else {
					tracker.lastX[0] = touchX;
					tracker.moveFlags[0] = 1L;
					if (!tracker.moved) {
						tracker.moved = true;
					}
					// Left of the items maps to 0 and past them to the last item's offset.
					if (touchX < tracker.itemLeft) {
						tracker.position = 0.0F;
					} else if (!(touchX >= tracker.itemLeft + tracker.itemWidth * tracker.itemCount)) {
						// Items of width 100 from x 0: x 250 lies in item 2 at fraction 0.5 and
						// snaps to 200, while x 215 (fraction 0.15) blends to (2 + 0.225 - 0.3) ×
						// 100 = 192.5.
						float itemRight = tracker.itemLeft;
						int index = 0;
						float fraction;
						while (true) {
							if (index >= tracker.itemCount) {
								fraction = 0.5F;
								break;
							}
							itemRight += (float) tracker.itemWidth;
							if (touchX < itemRight) {
								fraction = (tracker.itemWidth + touchX - itemRight) / tracker.itemWidth;
								break;
							}
							index++;
						}
						if (fraction < 0.1F) {
							if (index == 0) {
								tracker.position = 0.0F;
							} else {
								tracker.position = (index + fraction * 2.0F - 0.35F) * tracker.itemWidth;
							}
						} else if (fraction < 0.2F) {
							if (index == 0) {
								tracker.position = 0.0F;
							} else {
								tracker.position = (index + fraction * 1.5F - 0.3F) * tracker.itemWidth;
							}
						} else if (fraction < 0.8F) {
							tracker.position = index * tracker.itemWidth;
						} else if (fraction < 0.9F) {
							if (index == tracker.itemCount - 1) {
								tracker.position = (tracker.itemCount - 1) * tracker.itemWidth;
							} else {
								tracker.position = (index + fraction * 1.5F - 1.2F) * tracker.itemWidth;
							}
						} else if (index == tracker.itemCount - 1) {
							tracker.position = (tracker.itemCount - 1) * tracker.itemWidth;
						} else {
							tracker.position = (index + fraction * 2.0F - 1.65F) * tracker.itemWidth;
						}
					} else {
						tracker.position = tracker.itemWidth * (tracker.itemCount - 1);
					}
				}
				position = tracker.position;
			}
			// Without an item-mode popup the position sent is 0.
			if (moved && swipeTrackerField.moved) {
				previewPopup.setTouchPosition(position, me.getAction());
			}
		}
	}

	protected final boolean isActionPending() {
		return false;
	}

	@Override
	public final void releaseResources() {
		// After release the view can still redraw a key only by recreating the animator, and with
		// bufferCanvas null the redraw paths draw nothing.
		if (touchHelper != null) {
			touchHelper.release();
			touchHelper = null;
		}
		keyBackground = null;
		setBackgroundDrawable(null);
		bufferCanvas = null;
		if (bufferManager != null) {
			bufferManager.recycleBitmaps();
		}
		bufferManager = null;
		popupWindow.destroy();
	}

	public final void refreshKeyStates() {
		cancelPendingKeys();
		// Skipped during multi-tap and once dirtyState is 0; keys whose code changed are re-added
		// to the layout and the keys array is taken again.
		if (!inMultiTap && keys != null && dirtyState != 0) {
			dirtyState = 0;
			for (KeyParams key : keys) {
				if (key != null && key.isDirty()) {
					int old = key.getCode();
					key.updateCode();
					if (old != key.getCode()) {
						keyboard.addKey(key);
						List list = keyboard.getKeys();
						keys = (KeyParams[]) list.toArray(new KeyParams[list.size()]);
						// Keys with code -29 or 49 are not redrawn here.
						if (key.keyCode != -29 && key.keyCode != 49) {
							invalidateKey(key);
						}
					}
				}
			}
		}
		// Stateful keys return to modifier index 0, and the whole view is marked dirty without
		// invalidating, so the next draw rebuilds it.
		applyKeyState(0);
		dirtyRect.union(0, 0, getWidth(), getHeight());
		dirtyAll = true;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void resetKeyState() {
		// -1 values mean no previous key and no previous time, so the next press cannot count as a
		// repeat.
		lastKeyIndex = -1;
		multiTapIndex = 0;
		lastKeyTime = -1L;
		inMultiTap = false;
	}

	public Animation getInAnimation() {
		return bufferManager != null ? bufferManager.inAnimation : null;
	}

	public Animation getOutAnimation() {
		return bufferManager != null ? bufferManager.outAnimation : null;
	}

	public final void applyWallpaperBackground() {
		// Only the wallpaper theme clears the background colour.
		if (FunnyIME.wallpaperThemeEnabled) {
			setBackgroundColor(0);
		}
	}
}
