/*
 * Builds a settings panel that takes the keyboard's place: a three-column grid of shortcuts
 * (voice, keyboard adjust, language, a relevance panel, more settings) plus a tips banner. The
 * constructor resolves text colors from the skin ini and sizes every dimension from the screen
 * width and the keyboard resize margins. It then paints the background, inflates the layout and
 * fills the grid through loadSettingItems, which needs loadDrawables and gridView to exist first.
 * Grid taps arrive from CanSettingAdapter in onSettingClick, which opens popups or activities;
 * handleBackPressed and release dismiss the popups those taps created.
 */
package com.melvalia.inputmethod.candidatesetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvalia.dlibrary.ui.android.library.LibraryConfig;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardLoader;
import com.melvalia.inputmethod.keyboard.KeyboardSizeConfig;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.ExpandPanel;
import com.melvalia.inputmethod.settings.ui.SettingFlyWordActivity;
import com.melvalia.inputmethod.settings.ui.SettingLanActivity;
import com.melvalia.inputmethod.settings.ui.SettingOneActivity;
import com.melvalia.inputmethod.settings.ui.bean.CanSettingBean;
import com.melvalia.inputmethod.settings.ui.VoicePopup;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.wallpaper.ColorAverager;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager2;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.ContextUtil;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class CanSettingView extends LinearLayout implements View.OnClickListener,
      OnSettingClickListener {

   private KeyboardView3 keyboardView;
   private FunnyIME context;
   private GridView gridView;
   private ExpandPanel settingPopup;
   private VoicePopup voicePopup;
   private AppSettings preferences;
   private RelativeLayout tipsPanel;
   private LinearLayout closeTips;
   private CanSettingAdapter adapter;
   private ColorStateList textColorList;
   /**
    * Icons reordered by loadDrawables so that each index lines up with the same index in nameIds.
    */
   private Drawable[] drawables;
   private LibraryConfig appLibrary;

   private int leftMargin = 0;
   private int rightMargin = 0;
   private int screenWidth;
   private int keyboardHeight;
   private float scale;
   private int gap;
   private int verticalSpacing;
   private int horizontalPadding;
   private int topPadding;
   private int itemHeight;
   private int itemWidth;
   private int iconColor;
   private int pressedColor;

   /**
    * Grid order for each nameIds entry in landscape; -1 drops that entry, so the fly-word shortcut
    * is not added. Only the relative order matters, because the beans are sorted by these values.
    */
   private int[] landscapePositions = new int[] {
         1, 2, 3, -1, 4, 5
   };
   /**
    * Portrait order; after the -1 entry is dropped and the rest are sorted, it gives the same
    * sequence as landscape: voice, adjust, language, relevance, more.
    */
   private int[] portraitPositions = new int[] {
         1, 2, 4, -1, 5, 6
   };
   /**
    * Each label's index ties it to its icon in drawables and its slot in the position arrays, and
    * onSettingClick switches on these ids.
    */
   private int[] nameIds = new int[] {
         R.string.setting_name_voice, R.string.candidate_setting_adjust_keyboard,
         R.string.candidate_setting_lan, R.string.candidate_setting_fly_word,
         R.string.setting_function_name_relevance, R.string.candidate_setting_more,
   };
   private ArrayList<CanSettingBean> settingBeans = new ArrayList<CanSettingBean>();;

   public CanSettingView(FunnyIME context, KeyboardView3 keyboardView) {
      super(context);
      this.keyboardView = keyboardView;
      this.context = context;
      preferences = AppSettings.getInstance();
      Resources res = this.context.getResources();

      appLibrary = AppContext.getInstance().getLibrary();
      iconColor = res.getColor(R.color.ime_function_setting_text_color);
      // The pressed color falls back to the normal color, so without a skin override the text does
      // not change when pressed.
      pressedColor = iconColor;

      // 获取皮肤信息
      if (!ResourceManager.getInstance().isDefaultTheme() && !FunnyIME.wallpaperThemeEnabled) {
         // Only a custom skin that is not wallpaper-based supplies colors from its ini file; the
         // default theme keeps the resource color.
         String skinIniPath = this.context.getFilesDir().getAbsolutePath()
               + "/.theme/Q_custom/res/phoneSkin.ini";
         File skinIniFile = new File(skinIniPath);
         if (skinIniFile.exists()) {
            IniConfig configFile = IniFiles.load(skinIniPath);
            String iconColorStr = configFile.getValue("CandidateIMEFunctionView", "ICON_COLOR");
            // Without a dedicated icon color, the candidate word text color is reused.
            if (iconColorStr == null) {
               iconColor = KeyboardLoader.loadTextColor(configFile, "CandidateWordView", "TEXT_STYLE");
            } else {
               iconColor = ThemeManager.parseColor(iconColorStr);
            }
            String pressBgStr = configFile.getValue("General", "BG_PRESSED_COLOR");
            if (pressBgStr != null) {
               pressedColor = ThemeManager.parseColor(pressBgStr);
            }
         }
      }
      // Index 0 is the not-pressed state and index 1 the pressed state; ColorStateList picks the
      // first state set that matches, so a label shows iconColor until it is pressed.
      int colors[] = {
            iconColor, pressedColor
      };
      int states[][] = new int[colors.length][];
      states[0] = new int[] {
            -android.R.attr.state_pressed
      };
      states[1] = new int[] {
            android.R.attr.state_pressed
      };
      textColorList = new ColorStateList(states, colors);
      // This must run before loadSettingItems, which reads the drawables array.
      loadDrawables();
      
      if (AppContext.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
         keyboardHeight = this.keyboardView.getKeyboard().getLayoutHeight();
         // Dimensions scale from a 1920-pixel-wide layout and are then shrunk by the share of
         // width the resize margins take, so scale equals (screenWidth - resizeX - resizeY) /
         // 1920. For a 1920 screen with 96 on each side, scale is 0.9 and verticalSpacing is
         // (int)(90 + 0.5) = 90.
         scale = ((float) screenWidth) / 1920;
         int resizeX = KeyboardSizeConfig.getResizeX();
         int resizeY = KeyboardSizeConfig.getResizeY();
         scale = (float) (scale * (screenWidth - resizeX - resizeY)) / screenWidth;
         verticalSpacing = (int) ((100 * scale) + 0.5);
         // Landscape side padding is a sixth of the full screen width and is not scaled, so a 1920
         // screen gets 320 on each side.
         horizontalPadding = screenWidth / 6;
      } else {
         screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
         keyboardHeight = this.keyboardView.getKeyboard().getLayoutHeight();
         // Portrait uses a 1080-pixel reference; a 1080 screen with no resize margins gives scale
         // 1, spacing 80 and padding 20.
         scale = ((float) screenWidth) / 1080;
         int resizeX = KeyboardSizeConfig.getResizeX();
         int resizeY = KeyboardSizeConfig.getResizeY();
         scale = (float) (scale * (screenWidth -  resizeX - resizeY)) / screenWidth;
         verticalSpacing = (int) ((80 * scale) + 0.5);
         horizontalPadding = (int) ((20 * scale) + 0.5);
      }
      // Adding 0.5 before the int cast rounds to nearest; with scale 0.9 these give top padding
      // 18, item height 167, item width 209 and gap 36.
      topPadding = (int) ((20 * scale) + 0.5);
      itemHeight = (int) ((186 * scale) + 0.5);
      itemWidth = (int) ((232 * scale) + 0.5);
      gap = (int) ((40 * scale) + 0.5);
      
      // 按照键盘的长度，调整当前view的相应边距，一遍跟键盘的位置一致
      leftMargin = KeyboardSizeConfig.getResizeX();
      rightMargin = KeyboardSizeConfig.getResizeY();
      

      // With a wallpaper theme the background is the wallpaper's average color, computed once and
      // kept in default shared preferences; -1 in that preference means it has not been computed
      // yet.
      if(FunnyIME.wallpaperThemeEnabled){
         Drawable wallpaperDrawable = WallpaperThemeManager2.getInstance(context).getCachedDrawable();
         SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
         int colorCached = sp.getInt("wallpaper_theme_calculation_color", -1);
         if(colorCached != -1){
            this.setBackgroundColor(colorCached);
         }else if(wallpaperDrawable!=null){
            BitmapDrawable bd = (BitmapDrawable) wallpaperDrawable;
            Integer averageColor = ColorAverager.averageColor(bd.getBitmap());
            this.setBackgroundColor(averageColor);

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("wallpaper_theme_calculation_color", averageColor);
            // commit writes synchronously, so the next panel that is built reads the cached color.
            editor.commit();
         }
      }else{
         // Otherwise the skin's panel background is used, falling back to the keyboard background;
         // if both are null the view sets no background.
         Drawable backgroudDrawable = SkinManager.getInstance(context).getPanelBackground();
         if (backgroudDrawable == null) {
            backgroudDrawable = SkinManager.getInstance(context).getKeyboardBackground();
         }
         if (backgroudDrawable != null) {
            this.setBackgroundDrawable(backgroudDrawable);
         }
      }
      View canSettingView = LayoutInflater.from(this.context).inflate(R.layout.can_setting_layout,
            this);
      gridView = (GridView) canSettingView.findViewById(R.id.gv_can_setting_view);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
      // The grid spans only the keyboard's resized width and exactly its height, offset by the
      // same margins.
      lp.width = screenWidth - leftMargin - rightMargin;
      lp.height = keyboardHeight;
      lp.leftMargin = leftMargin;
      lp.rightMargin = rightMargin;
      gridView.setLayoutParams(lp);
      gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      // With five shortcuts, three columns give two rows.
      gridView.setNumColumns(3);
      gridView.setVerticalSpacing(verticalSpacing);
      gridView.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
      tipsPanel = (RelativeLayout) canSettingView.findViewById(R.id.panel_tips);
      tipsPanel.setOnClickListener(this);
      closeTips = (LinearLayout) canSettingView.findViewById(R.id.close_tips);
      closeTips.setOnClickListener(this);
      // The banner shows only when the tip flag is set and the stored version is newer than the
      // installed one; when no version is stored, the default equals the current version, so the
      // banner stays hidden.
      boolean tips = AppSettings.getInstance().getBooleanByResId(
            R.string.pref_keyboard_settings_panel_tip, false);
      int currentAppVersion = AppUtils.getVersionCode(this.context);
      int lastCheckVersion = preferences.getIntByResId(
            R.string.pref_keyboard_last_tip_version, currentAppVersion);
      if (tips && (lastCheckVersion > currentAppVersion)) {
         tipsPanel.setVisibility(View.VISIBLE);
      }

      // This runs last because it sets the adapter on gridView and uses the item sizes computed
      // above.
      loadSettingItems();
   }

   private void loadDrawables() {
      // Copies the skin's setting icons into nameIds order: source slot 2 moves to index 5 (more)
      // and slots 3 to 5 shift down by one. The source array needs at least six entries.
      Drawable[] srcDrawables = SkinManager.getInstance(context).getFunctionIcons().getSettingIcons();
      drawables = new Drawable[nameIds.length];
      drawables[0] = srcDrawables[0];
      drawables[1] = srcDrawables[1];
      drawables[2] = srcDrawables[3];
      drawables[3] = srcDrawables[4];
      drawables[4] = srcDrawables[5];
      drawables[5] = srcDrawables[2];
      // Null icons are skipped; the rest get the icon drawing state before use.
      for (Drawable draw : drawables) {
         if (draw != null) {
            draw.setState(DrawableStates.ICON_STATE);
         }
      }
   }

   private void loadSettingItems() {
      // Cleared first so that a repeated call does not duplicate entries.
      settingBeans.clear();
      // Only the more-settings entry can carry the new-feature badge, and only while this
      // preference is true.
      boolean moreSettingTip = preferences.getBooleanByResId(R.string.pref_keyboard_to_settings_tip, false);
      if (AppContext.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         for (int index = 0; index < nameIds.length; ++index) {
            if (landscapePositions[index] != -1) {
               CanSettingBean bean = new CanSettingBean();
               bean.nameID = nameIds[index];
               bean.position = landscapePositions[index];
               bean.icon = drawables[index];
               if (moreSettingTip && bean.nameID == R.string.candidate_setting_more) {
                  bean.hasNewFeature = moreSettingTip;
               }
               settingBeans.add(bean);
            }
         }
      } else {
         for (int index = 0; index < nameIds.length; ++index) {
            if (portraitPositions[index] != -1) {
               CanSettingBean bean = new CanSettingBean();
               bean.nameID = nameIds[index];
               bean.position = portraitPositions[index];
               bean.icon = drawables[index];
               if (moreSettingTip && bean.nameID == R.string.candidate_setting_more) {
                  bean.hasNewFeature = moreSettingTip;
               }
               settingBeans.add(bean);
            }
         }
      }
      // Sorting by position makes the grid follow the position arrays rather than nameIds order.
      // Each call creates a new adapter.
      Collections.sort(settingBeans, new PositionComparator(this));
      adapter = new CanSettingAdapter(this.context, settingBeans);
      adapter.setItemSize(itemWidth, itemHeight);
      // The label text size in pixels is the scaled gap, which is 40 at scale 1.
      adapter.setTextSize(gap);
      adapter.setTextColor(textColorList);
      adapter.setOnSettingClickListener(this);
      gridView.setAdapter(adapter);
   }

   @Override
   public void onSettingClick(CanSettingBean settingBean) {
      int settingNameId = settingBean.nameID;

      switch (settingNameId) {
         case R.string.setting_name_voice:
            // A new popup is created on each tap; the reference is kept so handleBackPressed and
            // release can dismiss it.
            voicePopup = new VoicePopup(context, this);
            if (voicePopup.popupWindow != null) {
               // In portrait the popup may need to be lifted from the bottom edge
               int offsetY = 0;
               if (voicePopup.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                     && ContextUtil.hasNavigationBar(voicePopup.context)) {
                  // The lift is 140 scaled through ScreenScale; in every other case the popup sits
                  // flush at the bottom.
                  offsetY = ScreenScale.getInstance().scaleHeight(140);
               }
               voicePopup.popupWindow.showAtLocation(voicePopup.anchorView, Gravity.BOTTOM, 0, offsetY);
            }
            break;
         case R.string.candidate_setting_adjust_keyboard:
            // Turns on adjust mode and reloads the keyboard, then schedules a finish check when
            // the resize guide is on, or shows the resize view when it is not.
            appLibrary.keyboardAdjust.setEnabled(true);
            context.reloadKeyboardSafe();
            if (appLibrary.resizeGuide.isEnabled()) {
               context.scheduleFinishCheck();
            } else {
               context.showKeyboardResize();
            }
            break;
         case R.string.setting_function_name_relevance:
            settingPopup = new ExpandPanel(context, this);
            settingPopup.show();
            break;
         case R.string.candidate_setting_more:
            Intent intent2 = new Intent(context, SettingOneActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context that is
            // not an activity.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("call_from", 1);
            if (context != null) {
               context.startActivity(intent2);
            }
            if (context != null) {
               context.reloadKeyboardSafe();
            }
            // The first tap on the badged entry clears the badge in memory and in preferences,
            // redraws the grid so the badge disappears, and reveals the tips banner.
            if (settingBean.hasNewFeature) {
               settingBean.hasNewFeature = false;
               preferences.setBooleanByResId(
                     R.string.pref_keyboard_to_settings_tip, false);
               adapter.notifyDataSetChanged();
               tipsPanel.setVisibility(View.VISIBLE);
            }
            break;
         case R.string.candidate_setting_lan:     // 语言设置
             AppSettings.getInstance().setBooleanByResId(R.string.pref_show_lexicon, false);
            Intent intent1 = new Intent(context, SettingLanActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null) {
               context.startActivity(intent1);
            }
            if (context != null) {
               context.reloadKeyboardSafe();
            }
            break;
         case R.string.candidate_setting_fly_word:
            // 飞字
            Intent intent3 = new Intent(context, SettingFlyWordActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null) {
               context.startActivity(intent3);
            }
            if (context != null) {
               context.reloadKeyboardSafe();
            }
            break;
         default:
            break;
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Ignores the parent's specs and takes exactly the keyboard view's current size, so the
      // panel covers the keyboard area; before the keyboard is laid out, both sizes are 0.
      super.onMeasure(MeasureSpec.makeMeasureSpec(keyboardView.getWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(keyboardView.getHeight(), MeasureSpec.EXACTLY));
   }

   /**
    * Closes one layer per back press, innermost first: the relevance panel's detail view, then the
    * panel itself, then the voice popup. Returns whether anything was closed.
    */
   public boolean handleBackPressed() {
      boolean closed = false;
      if (settingPopup != null) {
         if (settingPopup.isDetailShowing()) {
            settingPopup.dismissDetail();
            closed = true;
            return closed;
         } else if (settingPopup.isShowing()) {
            settingPopup.dismiss();
            closed = true;
            return closed;
         }
      }
      // The voice popup counts as open only if its window exists and is showing; the reference is
      // dropped after dismissal.
      if (voicePopup != null && (voicePopup.popupWindow != null ? voicePopup.popupWindow.isShowing() : false)) {
         voicePopup.dismiss();
         voicePopup = null;
         closed = true;
      }
      return closed;
   }

   public void hideIme() {
      if (context != null) {
         context.reloadKeyboardSafe();
      }
   }

   @Override
   public void onClick(View v) {
      // Handles only the tips banner and its close button; grid cells report taps through the
      // adapter's listener instead.
      switch (v.getId()) {
         case R.id.panel_tips:
            // Status 1 with a stored URL opens the settings screen with update extras, and status
            // 2 opens the market page for this package. Any other value, or status 1 without a
            // URL, does nothing.
            int updateChechMark = preferences.getIntByResId(R.string.pref_apk_status, 0);
            String updateUrl = preferences.getStringByResId(R.string.pref_apk_url, null);
            if (updateChechMark == 1) {
               if (updateUrl != null) {

                  Intent update = new Intent();
                  update.setClass(context, SettingOneActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putInt("update_channel", updateChechMark);
                  bundle.putString("update_url", updateUrl);
                  update.putExtras(bundle);
                  update.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(update);
               }

            } else if (updateChechMark == 2) {

               AppUtils.openMarket(context, context.getPackageName());
            }
            break;
         case R.id.close_tips:
            // Hiding the banner also clears the tip flag, so later panels start with the banner
            // hidden.
            tipsPanel.setVisibility(View.GONE);
            preferences.setBooleanByResId(R.string.pref_keyboard_settings_panel_tip,
                  false);
            break;
         default:
            break;
      }
   }

   /**
    * Dismisses both popups (detail before panel), releases the tips views and empties the bean
    * list, nulling each one so a second call skips them.
    */
   public void release() {
      if (settingPopup != null) {
         settingPopup.dismissDetail();
         settingPopup.dismiss();
         settingPopup = null;
      }
      if (voicePopup != null) {
         voicePopup.dismiss();
         voicePopup = null;
      }
      if (closeTips != null) {
         ScreenConfig.releaseView(closeTips);
         closeTips = null;
      }

      if (tipsPanel != null) {
         ScreenConfig.releaseView(tipsPanel);
         tipsPanel = null;
      }
      if (settingBeans != null) {
         settingBeans.clear();
         settingBeans = null;
      }
   }
}
