/*
 * Callback for a tapped LinkSpan, given the span's text and type.
 */
package ui;

/**
 * Told which link of a text was tapped: its text and the type the caller gave it.
 */
public interface LinkClickListener {

    void onClick(String taggedString, int linkType);
}
