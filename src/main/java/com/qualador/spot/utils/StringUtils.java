package com.qualador.spot.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;

public class StringUtils {

    /**
     * Wrapper function over {@see Context.getText(id)}. Use this function to
     * get a localized text with args replaced in it.
     * <p/>
     * Each string arg will be escaped for HTML in order to allow free user input
     * to be used as arguments.
     * <br/>
     * Example usage:
     * <pre>
     * {@code
     * <string name="name">Hello <b>%s</b>!</string> // defined in the string resources
     * String myName = "Mr. Rocket #420 / The <Man> / \"John\" Smith!";
     * textView.setText(getText(context, R.string.name, myName));
     * }
     * </pre>
     */
    public static CharSequence getText(Context context, int textId, Object... args) {
        for (int i = 0; i < args.length; i++)
            args[i] = args[i] instanceof String ? TextUtils.htmlEncode((String) args[i]) : args[i];

        return Html.fromHtml(String.format(Html.toHtml(new SpannedString(context.getText(textId))), args));
    }

    public static CharSequence removeTrailingLineFeed(CharSequence text) {
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n')
            text = text.subSequence(0, text.length() - 1);

        return text;
    }
}
