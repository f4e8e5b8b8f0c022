/*
 * Loads the emoji and symbol histories on construction and starts the emoji picture download when
 * needed. It builds the tab strip and the pager, and prepares the three page adapters. showTab
 * writes the static MyViewPager.index, which onPackReady and the IME read back to know the tab
 * shown. A download callback reaches onPackReady, which rebuilds the image-pack pages or redraws
 * the emoji grids. onMeasure forces the keyboard's current size. release must run when the panel
 * closes, because only there are the histories saved.
 */
package com.melvalia.inputmethod.expression;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hitap.inputmethod.indic.R;

import com.melvalia.inputmethod.expression.emoji.EmojiManager;
import com.melvalia.inputmethod.expression.emoji.EmojiManager2;
import com.melvalia.inputmethod.expression.indicator.TabPageIndicator;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolManager;
import com.melvalia.inputmethod.expression.symbol.SymbolCategory;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.ui.layouts.SkinManager;

import java.util.List;

/**
 * 表情面板：代替键盘，上为分类标签，下为各分类的页面（第一页是使用历史）。功能栏的图标切换表情（0）与符号（1），
 * 即 MyViewPager.index。打开时读入、关闭时保存两者的历史。
 */
public final class ExpressionView extends LinearLayout {
    /**
     * Only its current width and height are used, to size the panel.
     */
    private final KeyboardView3 keyboardView;
    final TabPageIndicator indicator;
    final MyViewPager pager;
    private final EmojiPagerAdapter emojiAdapter;
    private final SymbolPagerAdapter symbolAdapter;
    private final ThirdPagerAdapter thirdAdapter;

    public ExpressionView(FunnyIME ime, KeyboardView3 keyboardView) {
        super(ime);
        this.keyboardView = keyboardView;
        setOrientation(VERTICAL);
        Drawable background = SkinManager.getInstance(ime).getPanelBackground();
        // A skin without a panel background falls back to the keyboard's background.
        setBackgroundDrawable(background != null ? background : SkinManager.getInstance(ime).getKeyboardBackground());
        // Without an emoji font the cells show the pictures, downloaded the first time.
        if (!EmojiManager.isEmojiSupported() && !EmojiManager.getInstance().hasPictures() && !EmojiManager.isDownloading()) {
            // The download runs only without an emoji font, without stored pictures and with no
            // download already running. A failed download is ignored by the callback, so the cells
            // stay as they are.
            EmojiManager.getInstance().download2(new PackReadyCallback(this));
        }
        // Histories are loaded before the adapters are built, so the first pages already show
        // them.
        EmojiManager2.getInstance().loadHistory();
        ExpressionSymbolManager.getInstance().loadHistory();
        indicator = new TabPageIndicator(ime);
        // The tab strip takes the candidate bar's height; the pager, with height 0 and weight 1,
        // takes all the rest.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, ime.scrollCandidateView.getCandidateViewHeight()));
        pager = new MyViewPager(ime);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        emojiAdapter = new EmojiPagerAdapter(ime, EmojiManager2.getInstance().getCategories());
        // The first symbol category's list is replaced with the history, which makes symbol page 0
        // the history page. The cast requires that first item to be a SymbolCategory; any other
        // type throws a ClassCastException.
        List<ExpressionItem> symbols = ExpressionSymbolManager.getInstance().getCategories();
        ((SymbolCategory) symbols.get(0)).symbols = ExpressionSymbolManager.getInstance().getHistory();
        symbolAdapter = new SymbolPagerAdapter(ime, symbols);
        // Its images are set only in showTab(2), so it stays empty until the image-pack tab is
        // first shown.
        thirdAdapter = new ThirdPagerAdapter(ime);
    }

    /**
     * Shows the emoji (0), the symbols (1) or the image pack (2), which is downloaded first when the
     * app doesn't have it.
     */
    public void showTab(int tab) {
        // Written before anything else, so onPackReady can tell which tab is shown even while a
        // download it starts is still running.
        MyViewPager.index = tab;
        // Example: 1 gives the symbols and 2 the image pack; 0, or any other value such as 5,
        // gives the emoji.
        PagerAdapter adapter = tab == 1 ? symbolAdapter : tab == 2 ? thirdAdapter : emojiAdapter;
        if (tab == 2) {
            ThirdManager third = ThirdManager.getInstance();
            thirdAdapter.setImages(third.getImages());
            thirdAdapter.setExtraImages(third.getExtraImages());
            // An empty thumb folder means no pack yet. ThirdManager starts at most one download,
            // and the latest callback replaces the earlier one.
            if (!third.hasImages()) {
                third.download(new PackReadyCallback(this));
            }
        }
        // Adapter and tabs are replaced only on an actual switch, so showing the same tab again
        // keeps the page in view.
        if (pager.getAdapter() != adapter) {
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
        }
        // Both lists are refreshed on every call, whichever tab is shown.
        emojiAdapter.refresh();
        symbolAdapter.refresh();
    }

    /**
     * A download arrived: the image pack's page shows again, or the emoji cells take their pictures.
     */
    void onPackReady() {
        // The apps the pack lists arrive with it.
        thirdAdapter.labels = ThirdLabelManager.getInstance().getLabels();
        // The adapter is cleared first so that showTab sees a different adapter, then rebuilds the
        // pages and tabs with the new images.
        if (MyViewPager.index == 2) {
            pager.setAdapter(null);
            showTab(2);
        }
        // Only the pages the pager has already created are reached. A page without the grid id is
        // skipped, and later pages take the new data when they are built.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gv_eomji);
            if (grid != null) {
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Both sides are forced to exactly the keyboard view's current size. A keyboard view not yet
     * laid out gives 0 by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The keyboard's size, as the settings panel takes it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(keyboardView.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(keyboardView.getHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * The panel closes: the histories are kept.
     */
    public void release() {
        // Histories are saved before the adapters are released.
        EmojiManager2.getInstance().saveHistory();
        ExpressionSymbolManager.getInstance().saveHistory();
        emojiAdapter.release();
        symbolAdapter.release();
    }
}
