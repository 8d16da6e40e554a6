/*
 * Builds one review row in code, with no layout file: a vertical stack of a header row (name plus
 * Edit link), a small read-only star bar, the date, a bold title and the body text. The
 * constructor creates and styles the child views but fills in none of their content. The children
 * are public fields, so whatever binds a review sets their text, rating and visibility directly.
 */
package app.review;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * One review on the book details page: user name, stars, date, title, text and an Edit button
 * (shown only on the user's own review).
 */
public class ReviewItemView extends LinearLayout {

    public TextView userNameText;
    public TextView dateText;
    public TextView titleText;
    public TextView descriptionText;
    public RatingBar ratingBar;
    public TextView editButton;

    public ReviewItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is given in dp and turned into pixels by dp(). The same value also pads the Edit
        // link horizontally.
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        userNameText = new TextView(context);
        userNameText.setTypeface(Typeface.DEFAULT_BOLD);
        userNameText.setTextColor(Color.parseColor("#212121"));
        // Zero width with weight 1 lets the name take all the space left over, which pushes the
        // Edit link to the right end of the header.
        header.addView(userNameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        editButton = new TextView(context);
        editButton.setText("Edit");
        editButton.setTextColor(Color.parseColor("#1565C0"));
        editButton.setPadding(padding, dp(4), padding, dp(4));
        header.addView(editButton);
        addView(header);

        // The small rating bar style is passed as the default style attribute. With
        // setIsIndicator(true) below, the bar only displays a rating and takes no touch input.
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setNumStars(5);
        ratingBar.setMax(5);
        // Five stars with max 5 and step 1 means a rating shows as whole stars from 0 to 5.
        ratingBar.setStepSize(1f);
        ratingBar.setIsIndicator(true);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dateText = new TextView(context);
        dateText.setTextColor(Color.parseColor("#757575"));
        dateText.setTextSize(12);
        addView(dateText);

        titleText = new TextView(context);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(Color.parseColor("#212121"));
        addView(titleText);

        descriptionText = new TextView(context);
        descriptionText.setTextColor(Color.parseColor("#424242"));
        addView(descriptionText);
    }

    private int dp(int value) {
        // Scales by screen density and rounds to the nearest pixel; for example, 8 dp at density
        // 2.75 gives 22.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
