/*
 * Shows either a list of typing candidates or a list of suggestion strings in one shared
 * RelativeLayout, which becomes the service's input view. Each show method builds its view once,
 * refreshes its theme and layout, loads the data, detaches the view from any old parent and passes
 * it to showInView. Because the container holds a single child, showing candidates replaces
 * suggestions and the reverse. The keyboard from the latest show call is kept and read by
 * showInView for sizing.
 */
package com.melvalia.inputmethod.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.hitap.inputmethod.indic.R;

import java.util.List;

public class CandidateViewManager {

    private static CandidateViewManager instance;

    /**
     * Returns the shared manager. A new one is built when none exists, or when a non-null service
     * differs from the stored one. A null service keeps the existing manager, and keyboardView is
     * used only when a manager is built.
     */
    public static CandidateViewManager getInstance(FunnyIME inputMethod, KeyboardView3 keyboardView) {
        // A new keyboard service gets a manager of its own: the views are built for the service.
        if (instance == null || inputMethod != null && instance.inputMethod != inputMethod) {
            synchronized (CandidateViewManager.class) {
                if (instance == null || inputMethod != null && instance.inputMethod != inputMethod) {
                    instance = new CandidateViewManager(inputMethod, keyboardView);
                }
            }
        }
        return instance;
    }

    FunnyIME inputMethod;
    KeyboardView3 keyboardSource;

    private CandidateListView candidateView;
    private ContactCandidateLayout suggestionView;
    private RelativeLayout container;

    private CandidateViewManager(FunnyIME inputMethod, KeyboardView3 keyboardView) {
        this.inputMethod = inputMethod;
        keyboardSource = keyboardView;
    }

    public final void showCandidates(int selectedIndex, List<CharSequence> candidates,
                                     KeyboardView3 keyboardView) {
        // A null or empty list returns at once, leaving whatever is shown in place.
        if (candidates == null || candidates.size() == 0)
            return;

        if (candidateView == null) {
            candidateView = new CandidateListView(this, inputMethod);
        }

        // Stored before showInView, which reads the keyboard's size from this field.
        keyboardSource = keyboardView;

        candidateView.applyBackground();                 //设置背景
        candidateView.updateLayout();
        candidateView.setCandidates(selectedIndex, candidates);      //初始化候选词数据

        // A view that still has a parent cannot be added to the container.
        if (candidateView instanceof ViewGroup) {
            if (candidateView.getParent() != null) {
                ((ViewGroup) candidateView.getParent()).removeView(candidateView);
            }
        }
        showInView(candidateView);
    }

    private void showInView(View view) {
        KeyboardLayout keyboard = keyboardSource.getKeyboard();
        if (container == null) {
            container = new RelativeLayout(inputMethod);
        }
        // Resized on every call so the container matches the current keyboard's screen width and
        // layout height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                keyboard.getScreenWidth(), keyboard.getLayoutHeight());
        container.setLayoutParams(layoutParams);

        int color = UserColorTheme.getInstance().getColor("candidate_layout_color");
        // Integer.MIN_VALUE is treated as no user colour, so the packaged resource colour is used
        // instead.
        if (color != Integer.MIN_VALUE) {
            container.setBackgroundColor(color);
        } else {
            container.setBackgroundResource(R.color.candidate_listview_bg);
        }
        if (container instanceof ViewGroup) {
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
        // Clears the previous child so the container holds only the view being shown.
        container.removeAllViews();
        container.addView(view);
        inputMethod.setInputView(container);
    }

    /**
     * False until showCandidates has built the view; after that it follows View.isShown, which
     * also depends on the visibility of the view's ancestors.
     */
    public final boolean isCandidateShown() {
        if (candidateView != null) {
            return candidateView.isShown();
        }

        return false;
    }


    public final void showSuggestions(List<String> suggestions,
                                      KeyboardView3 keyboardView) {
        if (suggestions == null || suggestions.size() == 0)
            return;
        if (suggestionView == null) {
            // Built with the application context, unlike the candidate view, which is given the
            // service itself.
            suggestionView = new ContactCandidateLayout(this, inputMethod.getApplicationContext());
        }

        keyboardSource = keyboardView;

        suggestionView.refreshTheme();
        suggestionView.updateLayout();
        suggestionView.setContacts(suggestions);

        if (suggestionView instanceof ViewGroup) {
            if (suggestionView.getParent() != null) {
                ((ViewGroup) suggestionView.getParent()).removeView(suggestionView);
            }
        }
        showInView(suggestionView);
    }

    public final boolean isSuggestionShown() {
        if (suggestionView != null) {
            return suggestionView.isShown();
        }
        return false;
    }

}
