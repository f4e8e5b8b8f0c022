/*
 * Builds a panel the size of the keyboard view with two tabs, a horizontal theme list, a
 * no-network panel and a loading spinner. The constructor takes its colors and background from the
 * current skin or from a cached wallpaper color, fills the local list and wires the tab buttons.
 * refreshThemeList rebuilds the list and a fresh adapter when the tab changes, a theme is deleted,
 * or RefreshHandler gets online results. The listeners and callbacks in this package read and
 * write its package-private fields directly, so localMode, the theme lists and the pending-delete
 * pair are shared state. After release() nulls the container, refreshThemeList and both spinner
 * tasks do nothing.
 */
package com.melvalia.inputmethod.keyboard.theme;

import com.melvalia.inputmethod.AppContext;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.fileio.ThemeInitializer;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardSizeConfig;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.HorizontalListView;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.util.NetworkUtils;
import com.melvalia.inputmethod.wallpaper.ColorAverager;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager2;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Theme picker shown in place of the keyboard, with a local and an online tab.
 */
public final class ThemeSelectorView extends RelativeLayout {
    /**
     * Set by ThemeLongClickListener. While it is true, the next local tap either deletes
     * pendingDeleteBean or does nothing; the delete branch clears it.
     */
    boolean pendingDelete;
    ThemeBean pendingDeleteBean;
    private List<ThemeCategory> categories;
    private List<List<ThemeBean>> themeGroups;
    private LayoutInflater inflater;
    Context context;
    /**
     * Tab text colors from UserColorTheme. When either one is Integer.MIN_VALUE, the tab code
     * leaves text colors alone.
     */
    int pressColor;
    int normalColor;
    RelativeLayout themeContainer;
    Button localButton;
    Button competitiveButton;
    /**
     * Starts true, so the view always opens on the local tab. The tab listeners flip it before
     * calling refreshThemeList.
     */
    boolean localMode = true;
    /**
     * Installed themes from ThemeRepository. They are reloaded on local refreshes and merged with
     * networkThemes for the online tab.
     */
    List<ThemeBean> themeList;
    /**
     * Parsed online themes, set by ThemeListCallback. An empty or null list here makes a fetch
     * error show the no-network panel.
     */
    List<ThemeBean> networkThemes;
    /**
     * Local tab contents: installed, wallpaper and default themes, sorted, with the entrance theme
     * inserted first.
     */
    List<ThemeBean> localThemes;
    /**
     * Online tab contents: installed and network themes merged, then cut to at most six with the
     * entrance item appended.
     */
    List<ThemeBean> recommendedThemes;
    private String currentTheme;
    private KeyboardView3 keyboardView;
    /**
     * Only a flag written by setVisiable and read by isVisible. It does not change the view's own
     * visibility.
     */
    private boolean visible = false;
    private ThemeTypeComparator sortComparator;
    /**
     * Sizes scaled by ScreenScale. The two margins and the list height are subtracted from the
     * keyboard height to give the adapter its available height.
     */
    private int dividerWidth = ScreenScale.getInstance().scaleWidth(40);
    private int topMargin = ScreenScale.getInstance().scaleWidth(80);
    private int bottomMargin = ScreenScale.getInstance().scaleWidth(80);
    private int listHeight = ScreenScale.getInstance().scaleWidth(130);
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     * ThemeListCallback posts all view work through it.
     */
    final Handler handler = new RefreshHandler(this);
    /**
     * Attached to the list only in the local tab, so long presses never mark online themes.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new ThemeLongClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(this);
    FunnyIME service;
    LinearLayout noNetView;
    ImageView noNetImage;
    TextView noNetMessage;
    private HorizontalListView themeListView;
    /**
     * Replaced on every refreshThemeList. Both item listeners resolve taps through it by position.
     */
    ThemeAdapter adapter;
    /**
     * Inflated once. OnlineTabClickListener adds it to themeContainer; the spinner tasks or the
     * next refresh remove it.
     */
    View progressView;

    public ThemeSelectorView(Context context, KeyboardView3 keyboard) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The field has no initializer, so it is always null here and the stored preference is
        // always read.
        if (this.currentTheme == null) {
            this.currentTheme = AppSettings.getInstance().getStringPref(context.getString(R.string.pref_theme_current_used), "");
        }
        this.keyboardView = keyboard;
        this.pressColor = UserColorTheme.getInstance().getColor("theme_text_press_color");
        this.normalColor = UserColorTheme.getInstance().getColor("theme_text_normal_color");
        RelativeLayout layout = (RelativeLayout) this.inflater.inflate(R.layout.theme_view, this);
        // The keyboard view's current size fixes the panel size. It is read again in onMeasure and
        // refreshThemeList.
        int width = this.keyboardView.getWidth();
        int height = this.keyboardView.getHeight();
        View layoutWrapper = layout.findViewById(R.id.layout);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(width, height);
        viewParams.leftMargin = KeyboardSizeConfig.getResizeX();
        viewParams.rightMargin = KeyboardSizeConfig.getResizeY();
        layoutWrapper.setLayoutParams(viewParams);
        // With a wallpaper theme, the panel gets one solid color. A cached color is used when the
        // preference is not -1. Otherwise the average color of the wallpaper bitmap is computed
        // and cached for later views.
        if (FunnyIME.wallpaperThemeEnabled) {
            Drawable drawable = WallpaperThemeManager2.getInstance(context).getCachedDrawable();
            int cachedColor = AppSettings.getInstance().getIntPref("wallpaper_theme_calculation_color");
            if (cachedColor != -1) {
                layout.setBackgroundColor(cachedColor);
            } else if (drawable != null) {
                Integer averageColor = ColorAverager.averageColor(((BitmapDrawable) drawable).getBitmap());
                layout.setBackgroundColor(averageColor);
                AppSettings.getInstance().setIntPref("wallpaper_theme_calculation_color", averageColor);
            }
        } else {
            // Without a wallpaper theme, the skin's panel background is used, or else the keyboard
            // background; if both are null the layout keeps its own.
            Drawable background = SkinManager.getInstance(context).getPanelBackground();
            if (background == null) {
                background = SkinManager.getInstance(context).getKeyboardBackground();
            }
            if (background != null) {
                // setBackground exists only from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackground(background);
                } else {
                    layout.setBackgroundDrawable(background);
                }
            }
        }
        this.themeContainer = (RelativeLayout) layout.findViewById(R.id.theme_contains);
        // The container's existing params are changed in place to the keyboard size.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.themeContainer.getLayoutParams();
        containerParams.width = width;
        containerParams.height = height;
        this.localButton = (Button) layout.findViewById(R.id.theme_local_button);
        this.competitiveButton = (Button) layout.findViewById(R.id.theme_competitive_button);
        Drawable buttonDrawable = SkinManager.getInstance(this.context).getFunctionIcons().getImage("Theme_Keyboard_Button");
        if (buttonDrawable != null) {
            // Each button gets its own drawable from the constant state, so the two backgrounds do
            // not share state such as the selected look.
            Drawable localBg = buttonDrawable.getConstantState().newDrawable();
            this.localButton.setBackgroundDrawable(localBg);
            Drawable onlineBg = buttonDrawable.getConstantState().newDrawable();
            this.competitiveButton.setBackgroundDrawable(onlineBg);
        } else {
            this.localButton.setBackgroundDrawable(null);
            this.competitiveButton.setBackgroundDrawable(null);
        }
        this.noNetView = (LinearLayout) layout.findViewById(R.id.no_net_view);
        // 4 is View.INVISIBLE. The no-network views stay hidden until refreshThemeList or
        // ShowNoNetTask shows them.
        this.noNetView.setVisibility(4);
        this.noNetImage = (ImageView) layout.findViewById(R.id.no_net_img);
        this.noNetImage.setVisibility(4);
        this.noNetMessage = (TextView) layout.findViewById(R.id.no_net_message);
        this.noNetMessage.setVisibility(4);
        // Inflated with no parent; it is attached only when the online tab is opened.
        this.progressView = LayoutInflater.from(this.context).inflate(R.layout.progress_dialog, null);
        // Because localMode is true at this point, the local block and the final refresh run, and
        // the online block is skipped.
        if (this.localMode) {
            this.localButton.setSelected(true);
            this.competitiveButton.setSelected(false);
            if (this.pressColor != Integer.MIN_VALUE && this.normalColor != Integer.MIN_VALUE) {
                this.localButton.setTextColor(this.pressColor);
                this.competitiveButton.setTextColor(this.normalColor);
            }
            this.themeList = ThemeRepository.getThemeList();
        }
        if (!this.localMode) {
            this.competitiveButton.setSelected(true);
            this.localButton.setSelected(false);
            if (this.pressColor != Integer.MIN_VALUE && this.normalColor != Integer.MIN_VALUE) {
                this.localButton.setTextColor(this.normalColor);
                this.competitiveButton.setTextColor(this.pressColor);
            }
        }
        if (this.localMode) {
            refreshThemeList();
        }
        // Listeners are attached after the first refresh, so no tab click can run before the list
        // exists.
        this.localButton.setOnClickListener(new LocalTabClickListener(this));
        this.competitiveButton.setOnClickListener(new OnlineTabClickListener(this));
    }

    public final void setService(FunnyIME service) {
        this.service = service;
    }

    public final void setVisiable(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Empties and drops the category, group, network, installed and recommended lists, then
     * releases the container. Every later refreshThemeList returns at once.
     */
    public final void release() {
        if (this.categories != null) {
            this.categories.clear();
            this.categories = null;
        }
        if (this.themeGroups != null) {
            this.themeGroups.clear();
            this.themeGroups = null;
        }
        if (this.networkThemes != null) {
            this.networkThemes.clear();
            this.networkThemes = null;
        }
        if (this.themeList != null) {
            this.themeList.clear();
            this.themeList = null;
        }
        if (this.recommendedThemes != null) {
            this.recommendedThemes.clear();
            this.recommendedThemes = null;
        }
        if (this.themeContainer != null) {
            ScreenConfig.releaseView(this.themeContainer);
            this.themeContainer = null;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. The panel is always measured at exactly the keyboard
        // view's current width and height.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.keyboardView.getWidth(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.keyboardView.getHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Rebuilds the theme list for the current tab and replaces the list view.
     */
    final void refreshThemeList() {
        // Does nothing after release(), which nulls themeContainer.
        if (this.themeContainer != null) {
            // The no-network views are hidden on every refresh; the online branch below may show
            // them again.
            this.noNetView.setVisibility(4);
            this.noNetImage.setVisibility(4);
            this.noNetMessage.setVisibility(4);
            if (this.localMode) {
                // Each refresh replaces localThemes with a new list, and the old one is emptied
                // first.
                if (this.localThemes != null) {
                    this.localThemes.clear();
                    this.localThemes = null;
                }
                this.themeList = ThemeRepository.getThemeList();
                if (this.localThemes == null) {
                    this.localThemes = new ArrayList<ThemeBean>();
                } else {
                    this.localThemes.clear();
                }
                // Entrance, wallpaper and default themes are created anew each time. A null
                // wallpaper theme is left out.
                ThemeBean entryTheme = ThemeInitializer.createEntranceTheme();
                ThemeBean wallpaperTheme = ThemeInitializer.createWallpaperTheme();
                ThemeBean defaultTheme = ThemeInitializer.createDefaultTheme();
                List<ThemeBean> installedThemes = ThemeRepository.getThemeList();
                this.localThemes.addAll(installedThemes);
                if (wallpaperTheme != null) {
                    this.localThemes.add(wallpaperTheme);
                }
                this.localThemes.add(defaultTheme);
                if (this.sortComparator == null) {
                    this.sortComparator = new ThemeTypeComparator(this);
                }
                // Sorting happens before the entrance theme is inserted, so it always sits at
                // index 0. For example, installed A and B plus wallpaper W and default D sort into
                // four items, and the entrance is placed before them for five in total.
                Collections.sort(this.localThemes, this.sortComparator);
                this.localThemes.add(0, entryTheme);
                List<ThemeBean> themes = this.localThemes;
            } else if (this.recommendedThemes != null && !this.recommendedThemes.isEmpty()) {
                if (this.networkThemes != null && this.themeList != null) {
                    this.themeList = ThemeRepository.getThemeList();
                    this.recommendedThemes = ThemeRepository.mergeThemes(this.themeList, this.networkThemes);
                    List<ThemeBean> defaultThemes = ThemeRepository.getRecommendedThemes();
                    ThemeRepository.applyThemeStates(this.recommendedThemes, defaultThemes);
                    ThemeBean storeEntry = ThemeInitializer.createEntranceTheme();
                    // For example, nine merged themes are cut to the first six, and the entrance
                    // item makes seven.
                    if (this.recommendedThemes.size() > 6) {
                        this.recommendedThemes = this.recommendedThemes.subList(0, 6);
                    }
                    this.recommendedThemes.add(storeEntry);
                }
            } else if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
                this.noNetView.setVisibility(0);
                this.noNetImage.setVisibility(0);
                this.noNetMessage.setVisibility(0);
            }
            this.themeListView = new HorizontalListView(this.context, null);
            this.themeListView.setBackgroundColor(0);
            this.themeListView.setHorizontalScrollBarEnabled(true);
            this.themeListView.setDividerWidth(this.dividerWidth);
            int availableWidth = this.keyboardView.getWidth();
            // For example, if ScreenScale returns 80, 80 and 130 unchanged, a 600-pixel keyboard
            // leaves 600 - 80 - 80 - 130 = 310 for items.
            int availableHeight = (this.keyboardView.getHeight() - this.topMargin) - this.bottomMargin;
            availableHeight -= this.listHeight;
            if (this.localMode) {
                this.adapter = new ThemeAdapter(this.context, this.localThemes, true);
                this.adapter.setAvailableHeight(availableHeight);
                this.themeListView.setAdapter(this.adapter);
                this.themeListView.setOnItemLongClickListener(this.longClickListener);
            } else {
                this.adapter = new ThemeAdapter(this.context, this.recommendedThemes, false);
                this.adapter.setAvailableHeight(availableHeight);
                this.themeListView.setAdapter(this.adapter);
                // The online list never gets an item long-click listener, so long presses there
                // mark nothing.
                this.themeListView.setOnLongClickListener(null);
            }
            this.themeListView.setOnItemClickListener(this.itemClickListener);
            HorizontalListView gallery = this.themeListView;
            // Emptying the container also removes the spinner. This is why OnlineTabClickListener
            // adds the spinner after it calls refreshThemeList.
            if (!(this.themeContainer == null || this.themeContainer.getChildCount() <= 0 || this.themeContainer == null)) {
                this.themeContainer.removeAllViews();
            }
            RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(-2, -2);
            galleryParams.topMargin = this.topMargin;
            galleryParams.bottomMargin = this.bottomMargin;
            gallery.setLayoutParams(galleryParams);
            this.themeContainer.addView(gallery, galleryParams);
            // The list starts scrolled to half the adapter's total width; for example, a total of
            // 1200 scrolls to 600.
            gallery.scrollToCenter(this.adapter.getTotalWidth() / 2);
        }
    }
}
