/*
 * A span that draws as a link with optional underlining and reports taps through its listener. The
 * listener can be set or replaced after the span is built. The TextView showing it must first go
 * through makeClickable, or taps never reach onClick.
 */
package ui;

import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A tappable part of a text. It carries its text and a link type, and hands both to its
 * LinkClickListener when tapped.
 */
public class LinkSpan extends ClickableSpan {

    public final String text;
    public final int linkType;
    public final boolean underline;
    /**
     * May stay null; a tap then does nothing.
     */
    public LinkClickListener listener;

    public LinkSpan(String text, int linkType, boolean underline) {
        this.text = text;
        this.linkType = linkType;
        this.underline = underline;
    }

    public void setOnClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the spans of a TextView receive taps.
     */
    public static void makeClickable(TextView textView) {
        // Without a link movement method a TextView does not send touches to ClickableSpan, so
        // onClick would never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View widget) {
        if (listener != null)
            listener.onClick(text, linkType);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Set after super, which applies the link colour and turns underlining on, so this flag
        // has the last word.
        paint.setUnderlineText(underline);
    }
}
