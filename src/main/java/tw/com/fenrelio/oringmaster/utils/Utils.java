/*
 * Static helpers that share no state: hiding the soft keyboard, swapping fragments, resolving
 * colours, and stopping a parent from stealing a RecyclerView's drags. They also round and format
 * numbers, remove duplicates from lists, and pick the list value nearest the mean. The rounding
 * helpers chain: getRoundedString first calls getRoundedValue, then formats the result.
 */
package tw.com.fenrelio.oringmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static void hideSoftInput(Activity activity, View view){
        // A null activity returns silently. The view must be non-null, because its window token is
        // read.
        if(activity==null)return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static Fragment replaceFragment(Context context, int container, Fragment fragment, String tag){
        // The context must be a FragmentActivity, or the cast throws ClassCastException. commit
        // schedules the replacement, so the returned fragment is the one passed in and may not yet
        // be attached.
        FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(container, fragment, tag);
        fragmentTransaction.commit();
        return fragment;
    }

    /**
     * Same as replaceFragment, but uses the given child manager for fragments nested inside
     * another fragment.
     */
    public static Fragment replaceChildFragment(FragmentManager childFragmentManager, int container, Fragment fragment, String tag){
        FragmentTransaction childFragmentTransaction = childFragmentManager.beginTransaction();
        childFragmentTransaction.replace(container, fragment, tag);
        childFragmentTransaction.commit();
        return fragment;
    }

    public static int getColorFromResource(Context context, int colorRes){
        return ContextCompat.getColor(context, colorRes);
    }

    public static void disallowInterceptTouchEvent(RecyclerView view){
        view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // On each move event the parent is asked not to intercept, so a drag scrolls this
                // list rather than its container. Returning false leaves the event to the
                // RecyclerView.
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });
    }

    public static String getRoundedString(int decimalPlace, double value) {
        double roundedValue = getRoundedValue(decimalPlace, value);
        // Any value that rounds to zero, including -0.0 from small negatives, returns "0" rather
        // than "0.00".
        if (roundedValue == 0.0) {
            return "0";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // With decimalPlace 2 the pattern is "#0.00", so 3.14159 prints as "3.14". Locale.US keeps
        // the separator a dot.
        stringBuilder.append("#0.");
        for (int i = 0; i < decimalPlace; i++) {
            stringBuilder.append("0");
        }
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        decimalFormat.applyPattern(stringBuilder.toString());
        return decimalFormat.format(roundedValue);
    }

    public static double getRoundedValue(int decimalPlace, double value) {
        // 四捨五入
        return Math.round(value * Math.pow(10, decimalPlace)) / Math.pow(10, decimalPlace);
    }

    public static <T> List<T> removeDuplicates(List<T> list) {
        // LinkedHashSet keeps the first occurrence of each element in its original order, using
        // equals and hashCode. For example, [3,1,3,2] becomes [3,1,2] in a new list.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    // 取得 AverageClost
    public static double getAverageClost(List<Double> inputList) {
        // 若inputList為空時，直接回傳0
        if (inputList.size() == 0) return 0.0;

        // 若inputList只有一個元素，則直接回傳這個元素
        if (inputList.size() == 1) return inputList.get(0);

        // Returns the element closest to the arithmetic mean, not the mean itself. For [1.0, 2.0,
        // 6.0] the mean is 3.0 and the distances are 2, 1 and 3, so 2.0 is returned.
        double sum = 0;
        double average;
        double distance;

        // 計算平均值
        for (double input : inputList) {
            // Each input, the mean and each distance are written to the error log under the tag
            // "utils".
            Log.e("utils", "input:" + input);
            sum += input;
        }
        average = (sum / inputList.size());
        Log.e("utils", "average:" + average);

        int minKeep = 0;
        double min = Math.abs(inputList.get(0) - average);
        Log.e("utils", "distance:" + min);
        for (int i = 1; i < inputList.size(); i++) {
            // 計算出distance
            distance = Math.abs(inputList.get(i) - average);
            Log.e("utils", "cDistance:" + distance);
            // Strict less-than keeps the earliest index on ties. For [1.0, 3.0] both values are
            // 1.0 away from the mean 2.0, so 1.0 is returned.
            if (distance < min) {
                min = distance;
                minKeep = i;
            }
        }
        return inputList.get(minKeep);
    }
}
