/*
 * Touch listener for an EditText that shows the cursor and clears the text when it is only zeros,
 * optionally with a dot and more zeros, a lone dot, or empty.
 */
package tw.com.fenrelio.oringmaster.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextOnTouchListener implements View.OnTouchListener{

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        EditText editText = (EditText)v;
        editText.setCursorVisible(true);
        String text = editText.getText().toString();
        // Clear the field when it only holds zeros, a dot or nothing
        Pattern pattern = Pattern.compile("[0]*+((\\.[0]*)?)||(\\.)?");
        Matcher matcher = pattern.matcher(text);
        if(matcher.matches()){
            editText.getText().clear();
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
}
