/*
 * Horizontal row of equal-width buttons, one of them drawn as pushed. Each button's click handler
 * holds its own index, pushes it through setPushedButtonIndex and then reports that index to the
 * single listener. Calling setPushedButtonIndex directly only restyles the row and reports
 * nothing.
 */
package tw.com.fenrelio.oringmaster.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.utils.Utils;

/**
 * A row of side-by-side buttons of which one is pushed. A tap pushes the tapped button and reports
 * its index; setPushedButtonIndex only changes the look.
 */
public class SegmentedButton extends LinearLayout {

    public interface OnClickListenerSegmentedButton {
        void onClickSegmentedButton(int index);
    }

    private final List<Button> mButtons = new ArrayList<>();
    /**
     * Set through the segmented setOnClickListener; while it is null, taps only change the look.
     */
    private OnClickListenerSegmentedButton mListener;

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Empties both the views and the list, so the next addButtons call numbers its buttons from 0
     * again.
     */
    public void clearButtons() {
        removeAllViews();
        mButtons.clear();
    }

    public void addButtons(String... labels) {
        for (String label : labels) {
            // Read before the add, so it equals the button's position: with two buttons present,
            // the next one gets index 2.
            final int index = mButtons.size();
            Button button = new Button(getContext());
            button.setText(label);
            button.setOnClickListener(v -> {
                setPushedButtonIndex(index);
                if (mListener != null) {
                    mListener.onClickSegmentedButton(index);
                }
            });
            // Width 0 with weight 1 splits the row's width equally among all buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mButtons.add(button);
        }
    }

    /**
     * Restyles every button: the pushed one gets the accent background and black text, the others
     * white text on the row background; an index outside 0 to size-1 leaves none pushed.
     */
    public void setPushedButtonIndex(int index) {
        for (int i = 0; i < mButtons.size(); i++) {
            Button button = mButtons.get(i);
            boolean pushed = i == index;
            button.setSelected(pushed);
            button.setBackgroundColor(Utils.getColorFromResource(getContext(),
                    pushed ? R.color.accent : R.color.row_even_background));
            button.setTextColor(pushed ? Color.BLACK : Color.WHITE);
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; each call replaces the
     * listener set before it.
     */
    public void setOnClickListener(OnClickListenerSegmentedButton listener) {
        mListener = listener;
    }
}
