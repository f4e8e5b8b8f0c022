/*
 * Caches the three child views of one grid cell so getView skips repeated findViewById lookups.
 */
package com.melvalia.inputmethod.candidatesetting;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
   public ImageView icon;
   public ImageView newFeatureIcon;
   public TextView nameText;
   final CanSettingAdapter adapter;
   
   ItemViewHolder(CanSettingAdapter adapter) {
      this.adapter = adapter;
   }
}
