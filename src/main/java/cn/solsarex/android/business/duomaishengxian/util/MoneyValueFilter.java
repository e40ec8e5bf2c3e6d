package cn.solsarex.android.business.duomaishengxian.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for an amount: refuses an edit that would leave more decimals than allowed (with 0
 * decimals, no point at all).
 */
public class MoneyValueFilter implements InputFilter {
    private int mDigits = 2;

    public MoneyValueFilter setDigits(int digits) {
        mDigits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point < 0) {
            return null;
        }
        if (mDigits == 0 || result.length() - point - 1 > mDigits) {
            // Keep the text as it was.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
