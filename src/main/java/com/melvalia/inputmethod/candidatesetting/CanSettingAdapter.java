/*
 * Binds a list of CanSettingBean entries to grid cells, each showing an icon, an optional
 * new-feature badge and a name. The owning view must set the item size, text size and color before
 * the grid lays out, because getView applies them to every cell it returns. A tap on any cell
 * reaches onClick, which reads the bean stored on that cell and forwards it to the registered
 * OnSettingClickListener.
 */
package com.melvalia.inputmethod.candidatesetting;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.settings.ui.bean.CanSettingBean;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;

public final class CanSettingAdapter extends BaseAdapter implements View.OnClickListener {

   private int itemWidth;
   private int itemHeight;
   private int textSize;
   private ColorStateList textColor;
   private LayoutInflater inflater;
   private ArrayList<CanSettingBean> items;
   private FunnyIME context;
   private OnSettingClickListener listener;

   public CanSettingAdapter(FunnyIME context, ArrayList<CanSettingBean> items) {
      this.context = context;
      this.items = items;
      this.inflater = LayoutInflater.from(context);
   }

   public void setItemSize(int width, int height) {
      this.itemWidth = width;
      this.itemHeight = height;
   }

   public void setTextSize(int size) {
      this.textSize = size;
   }

   public void setTextColor(ColorStateList colorList) {
      this.textColor = colorList;
   }

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ItemViewHolder holder;
      if (convertView == null) {
         // Inflating against the parent without attaching gives the cell layout params, which the
         // width and height assignments below then write into.
         convertView = inflater.inflate(R.layout.can_setting_item, parent, false);
         holder = new ItemViewHolder(this);
         holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
         holder.newFeatureIcon = (ImageView) convertView.findViewById(R.id.iv_new_feature);
         holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
         convertView.setTag(holder);
      } else {
         holder = (ItemViewHolder) convertView.getTag();
      }

      CanSettingBean settingBean = items.get(position);
      // The bean is stored under its own key because the plain tag already holds the view holder;
      // onClick reads the bean back from this key.
      convertView.setTag(R.id.can_setting_bean_key, settingBean);
      // Size is reapplied on every bind, so recycled cells pick up the latest setItemSize values.
      convertView.getLayoutParams().width = itemWidth;
      convertView.getLayoutParams().height = itemHeight;
      convertView.setOnClickListener(this);
      holder.icon.setImageDrawable(settingBean.icon);
      // The badge is reset first because a recycled cell may still show the badge of the item it
      // held before.
      holder.newFeatureIcon.setVisibility(View.GONE);
      if (settingBean.hasNewFeature) {
         holder.newFeatureIcon.setVisibility(View.VISIBLE);
      }
      holder.nameText.setText(settingBean.nameID);
      // The size is in raw pixels, already scaled by the caller.
      holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      holder.nameText.setTextColor(textColor);
      return convertView;
   }

   @Override
   public void onClick(View v) {
      CanSettingBean settingBean = (CanSettingBean) v.getTag(R.id.can_setting_bean_key);
      // Taps made before a listener is set are dropped.
      if (listener != null) {
         listener.onSettingClick(settingBean);
      }
   }
   
   public void setOnSettingClickListener(OnSettingClickListener listener) {
      this.listener = listener;
   }
}
