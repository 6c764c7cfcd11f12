/*
 * Accepts or trims each text edit according to a regular expression that the whole inserted text
 * must match. When NXStringUtil.isNull holds for the pattern, every insertion is rejected by
 * returning an empty string. The pattern is compiled again on every call.
 */
package kr.co.callalin.toy.android.ui.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;

import java.util.regex.Pattern;

public class NXPPatternFilter implements InputFilter {
    private String patternString;

    public NXPPatternFilter(@NonNull String pattrenString) {
        this.patternString = pattrenString;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (NXStringUtil.isNull(patternString)) {
            NXLog.debug("patternString is null");
            return "";
        } else {
            NXLog.debug("In filter, source:" + source + " start:" + start + "  end:" + end + "  dest:" + dest + "  dStart:" + dstart + "  dend:" + dend);
            Pattern ps = Pattern.compile(patternString);

            // matches() tests the entire inserted text, so a pasted string is accepted only if all
            // of it fits the pattern.
            if (ps.matcher(source).matches()) {
                if ((dstart == dend) && (dstart != 0) && (dstart != dend)) {
                    return String.valueOf(source.charAt(source.length() - 1));
                }

                return source;
            } else {
                NXLog.debug("not matched source:" + source + "  dest:" + dest + "  dStart:" + dstart + "  dend:" + dend);
                // Deletions arrive as an empty source and are let through. A non-matching
                // replacement of a selection keeps all but the last inserted character, while a
                // plain insertion is dropped. With pattern "[0-9]*", typing "a" at the cursor has
                // dstart equal to dend and returns "".
                if (source.length() == 0) {
                    return "";
                } else if (dend - dstart > 0) {
                    return source.subSequence(0, source.length() - 1);
                } else {
                    return "";
                }
            }
        }
    }
}
