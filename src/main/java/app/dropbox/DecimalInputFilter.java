/*
 * Limits an edit field to amounts whose integer part is 0 or up to six digits without a leading
 * zero, with at most two decimals.
 */
package app.dropbox;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

	public final Pattern mPattern;

    public DecimalInputFilter() {
        mPattern=Pattern.compile("(0|[1-9][0-9]{0,5})?(\\.[0-9]{0,2})?");
    }

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Builds the text as it would read after the edit; e.g. "12.3" plus "4" gives "12.34" and
		// passes, while "12.345" fails and is refused.
		String str =dest.subSequence(0, dstart).toString()+
				source.toString()+
				dest.subSequence(dend,dest.length()).toString();
		Matcher matcher=mPattern.matcher(str);
		if(!matcher.matches()) {
			return dest.subSequence(dstart,dend);
		} else {
		return null;
		}
	}
}
