/*
 * Limits an EditText to a non-negative decimal number with a bounded count of fractional digits,
 * and blocks leading zeros. The constructor compiles the regex once. filter builds the text the
 * edit would produce and rejects it with an empty string if it fails the regex. It then applies
 * the zero rules and returns null to accept the edit unchanged.
 */
package tw.com.fenrelio.oringmaster.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;

    public DecimalDigitsInputFilter(int digits) {
        // With digits 2 the pattern is [0-9]+(\.[0-9]{0,2})?, so "12.34" and "12." match, but
        // "12.345" and ".5" do not.
        mPattern = Pattern.compile("[0-9]+(\\.[0-9]{0," + digits + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        // Remove the string out of destination that is to be replaced
        String newVal = dest
                .toString()
                .substring(0, dstart)
                + dest.toString().substring(dend, dest.toString().length());
        // Add the new string in
        newVal = newVal.substring(0, dstart) + source.subSequence(start, end)
                + newVal.substring(dstart, newVal.length());
        // matches() tests the whole candidate text, not a prefix, so any trailing extra character
        // fails.
        Matcher matcher = mPattern.matcher(newVal);
        // Return null if pattern is right, else "" //
        if (!matcher.matches())
            return "";
        else {
            // 處理前方0不能連續出現的問題（如：013 / 012）
            if("0".equals(dest.toString())) {
                // 處理0後方帶小數點.
                if(".".equals(source.toString())){
                    // 利用特殊值null觸發系統預設事件
                    return null;
                }else if(dstart == 0 && !"0".equals(source.toString())){
                    // 在0前方插入非0數字時允許輸入
                    return null;
                }else{
                    // 擋住0後方直接接數字
                    return "";
                }
            }else if("0".equals(source.toString())){
                // In an empty field a "0" is accepted, but a "0" typed in front of "12" is
                // blocked. A "0" typed anywhere else falls through and is accepted.
                if((dstart == 0) && (dest.length() == 0)){
                    // 利用特殊值null觸發系統預設事件
                    return null;
                }else if((dstart == 0) && (dest.length() > 0)){
                    // 不允許最前方有0（012, 012.3）
                    return "";
                }
            }
            return null;
        }
    }
}
