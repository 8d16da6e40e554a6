package raven.reader.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Justifies text by appending hair-space separators to the " " gap entries of each line. The
 * result is cached in justifiedText, so text is rebuilt only on the first qualifying measure after
 * the text changes.
 */
public class SheiBoiJustifyTextView extends TextView
{
    public String separator = "\u200A";
    public String justifiedText = "";
    public Paint paint;
    public float lineWidth = 0;
    public int extraSpaceCount = 0;
    public int wordCount = 0;

    public ArrayList<String> lineParts = new ArrayList<>();

    public SheiBoiJustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheiBoiJustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns an even index below max. Parts alternate word, gap, word, so an even index lands on
     * a word. The separator then trails that word, just before the next gap. max must be positive,
     * or nextInt throws.
     */
    public final int randomEvenIndex(int max)
    {
        Random random = new Random();
        int value = random.nextInt(max);
        return value & ~1;//return only even number
    }

    /**
     * words alternates word and " " entries, so odd indices are gaps. Each separator appended
     * widens the line by one separatorWidth.
     */
    public final void distributeSpaces(int extraSpaceCount,int wordCount,ArrayList<String> words)
    {
        if(extraSpaceCount == 0){return;}

        // One separator goes to every gap entry, including the trailing gap after the last word.
        if(extraSpaceCount == wordCount)
        {
            for(int i = 1;i < words.size();i+=2)
            {
                //for 1 extra space
                //word separation 2->1->2...

                //for 2 extra space
                //word separation 3->2->3...

                String word = words.get(i);
                word += separator;
                words.set(i,word);
            }
        }
        else if(extraSpaceCount < wordCount)
        {
            // Fewer separators than words: each one goes to a random word. A word can be picked
            // more than once, and the last word's slot is never picked because max excludes the
            // final trailing gap.
            int requiredRandomSpace = extraSpaceCount;

            while(requiredRandomSpace > 0)
            {
                int randIndex = randomEvenIndex(words.size() - 1);
                String word = words.get(randIndex);
                word += separator;
                words.set(randIndex,word);
                requiredRandomSpace--;
            }
        }
        else if(extraSpaceCount > wordCount)
        {
            // a line with at most one word has no gaps to widen
            if(wordCount <= 1){return;}

            int currentExtraSpaceCount = extraSpaceCount;
            int remainderSpaceCount = 0;

            // Each pass adds one separator to every gap except the trailing one and subtracts
            // wordCount - 1. For example, 10 extra and 4 words go 10 to 7 to 4 and then stop,
            // leaving 4 for the equal-count branch.
            while(currentExtraSpaceCount > wordCount)
            {
                // wordCount is at least 2 here, so each pass removes at least one and the loop
                // ends.
                currentExtraSpaceCount -= wordCount - 1;

                //insert one space in each word expect the last
                for(int i = 1;i < words.size() - 1;i+=2)
                {
                    String word = words.get(i);
                    word += separator;
                    words.set(i,word);
                }
            }

            if(currentExtraSpaceCount == 0){return;}
            remainderSpaceCount = currentExtraSpaceCount;

            if(remainderSpaceCount == wordCount)
            {
                for(int i = 1;i < words.size();i+=2)
                {
                    //for 1 extra space
                    //word separation 2->1->2...

                    //for 2 extra space
                    //word separation 3->2->3...

                    String word = words.get(i);
                    word += separator;
                    words.set(i,word);
                }
            }
            else if(remainderSpaceCount < wordCount)
            {
                int requiredRandomSpace = remainderSpaceCount;

                while(requiredRandomSpace > 0)
                {
                    int randIndex = randomEvenIndex(words.size() - 1);
                    String word = words.get(randIndex);
                    word += separator;
                    words.set(randIndex,word);
                    requiredRandomSpace--;
                }
            }
        }
    }

    /**
     * Joins the parts with no added delimiter, because gaps are already " " entries in the list.
     */
    public final String joinParts(ArrayList<String> words)
    {
        String line = "";
        for(String word : words)
        {
            line += word;
        }

        return line;
    }

    /**
     * Clears the per-line state before the next line starts. Any field left stale would carry
     * width or counts into the new line.
     */
    public final void resetLine()
    {
        lineParts.clear();
        lineWidth = 0;
        extraSpaceCount = 0;
        wordCount = 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Text set by the app replaces the cached result, so it is justified again.
        if(!justifiedText.isEmpty() && !justifiedText.equals(getText().toString())){
            justifiedText = "";
            resetLine();
        }
        String[] words = getText().toString().split(" ");
        paint = this.getPaint();

        int availableWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        // Justifies only for a fixed or match-parent width of at least 300 px and only while
        // nothing is cached. Until new text is set, later measures skip this block.
        if(lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && availableWidth >= 300 && words.length > 0 && justifiedText.isEmpty()){
            float separatorWidth = paint.measureText(separator);
            float spaceLength = paint.measureText(" ");
            boolean newLine = false;

            for (String word : words) {
                // A word containing a line break ends the current line early, without stretching
                // it.
                newLine = word.contains("\n") || word.contains("\r");
                // The strict less-than leaves a word that exactly fills the width for the next
                // line. Only the word's width is tested, not the space after it.
                if(lineWidth + paint.measureText(word) < availableWidth)
                {
                    lineParts.add(word);

                    wordCount++;
                    lineParts.add(" ");
                    lineWidth += paint.measureText(word) + spaceLength;//for original spacing

                    if(newLine)
                    {
                        //add to justifiedText
                        justifiedText += joinParts(lineParts);
                        resetLine();
                    }
                }
                else//add extra space before adding current word in the next line
                {
                    // Counts how many separators fit in the leftover width. The final step that
                    // reaches or passes availableWidth is not counted.
                    while (lineWidth < availableWidth) {
                        lineWidth += separatorWidth;
                        if (lineWidth < availableWidth) {
                            extraSpaceCount++;
                        }
                    }

                    distributeSpaces(extraSpaceCount,wordCount,lineParts);

                    //add to justifiedText
                    justifiedText += joinParts(lineParts);
                    resetLine();

                    // A line-break word is appended on its own after the justified line, with no
                    // trailing gap, and lineParts stays empty.
                    if(newLine)
                    {
                        //place it on current line
                        justifiedText += word;
                        wordCount = 0;//not required but added to match logic
                    }else {
                        //do not skip the word and process on next line
                        lineParts.add(word);
                        // The carried word is the first of the new line, so the count restarts at
                        // 1 rather than 0.
                        wordCount = 1;
                        lineParts.add(" ");
                        lineWidth += paint.measureText(word) + spaceLength;//for original spacing
                    }
                }
            }//for-loop's end

            //add to justifiedText last unadded currentLine text
            justifiedText += joinParts(lineParts);
        }//if's end

        // setText runs only when the shown text differs from the cache, so a measure does not
        // request another layout for text it has already justified.
        if(!justifiedText.isEmpty() && !justifiedText.equals(getText().toString())){
            this.setText(justifiedText);
        }
    }
}
