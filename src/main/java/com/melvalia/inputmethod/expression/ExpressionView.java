package com.melvalia.inputmethod.expression;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.widget.LinearLayout;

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
    private final KeyboardView3 keyboardView;
    final TabPageIndicator indicator;
    final MyViewPager pager;
    private final EmojiPagerAdapter emojiAdapter;
    private final SymbolPagerAdapter symbolAdapter;

    public ExpressionView(FunnyIME ime, KeyboardView3 keyboardView) {
        super(ime);
        this.keyboardView = keyboardView;
        setOrientation(VERTICAL);
        Drawable background = SkinManager.getInstance(ime).getPanelBackground();
        setBackgroundDrawable(background != null ? background : SkinManager.getInstance(ime).getKeyboardBackground());
        EmojiManager2.getInstance().loadHistory();
        ExpressionSymbolManager.getInstance().loadHistory();
        indicator = new TabPageIndicator(ime);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, ime.scrollCandidateView.getCandidateViewHeight()));
        pager = new MyViewPager(ime);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        emojiAdapter = new EmojiPagerAdapter(ime, EmojiManager2.getInstance().getCategories());
        List<ExpressionItem> symbols = ExpressionSymbolManager.getInstance().getCategories();
        ((SymbolCategory) symbols.get(0)).symbols = ExpressionSymbolManager.getInstance().getHistory();
        symbolAdapter = new SymbolPagerAdapter(ime, symbols);
    }

    /**
     * Shows the emoji (0) or the symbols (1).
     */
    public void showTab(int tab) {
        MyViewPager.index = tab;
        PagerAdapter adapter = tab == 1 ? symbolAdapter : emojiAdapter;
        if (pager.getAdapter() != adapter) {
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
        }
        emojiAdapter.refresh();
        symbolAdapter.refresh();
    }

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
        EmojiManager2.getInstance().saveHistory();
        ExpressionSymbolManager.getInstance().saveHistory();
        emojiAdapter.release();
        symbolAdapter.release();
    }
}
