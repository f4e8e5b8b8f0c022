/*
 * Orders beans ascending by position through subtraction, which is exact for the small positive
 * positions used here; the owner reference is stored but compare never reads it.
 */
package com.melvalia.inputmethod.candidatesetting;

import com.melvalia.inputmethod.settings.ui.bean.CanSettingBean;

import java.util.Comparator;

final class PositionComparator implements Comparator {
   final CanSettingView owner;
   
   PositionComparator(CanSettingView owner) {
      this.owner = owner;
   }
   
   @Override
   public int compare(Object lhs, Object rhs) {
      CanSettingBean leftItem = (CanSettingBean) lhs;
      CanSettingBean rightItem = (CanSettingBean) rhs;
      return (leftItem.position - rightItem.position);
   }
}
