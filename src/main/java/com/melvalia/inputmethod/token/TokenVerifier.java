/*
 * Reports whether the stored check date differs from today, then records today, so a second call
 * on the same day returns false.
 */
package com.melvalia.inputmethod.token;

import com.melvalia.dlibrary.data.prefs.DatePref;
import com.melvalia.inputmethod.util.DateUtils;

public final class TokenVerifier {

    /**
     * 校验是否失效
     *
     * @param token
     *            上次校验日期
     * @return 是否已失效
     */
    public static boolean verify(DatePref token) {
        // A null token returns false and saves nothing.
        if (token == null)
            return false;

        String tokenDate = token.getValue();
        String now = DateUtils.today();
        boolean isDifferent = DateUtils.isDifferentDay(now, tokenDate);
        // 保存本次校验日期
        token.setValue(now);
        return isDifferent;
    }
}
