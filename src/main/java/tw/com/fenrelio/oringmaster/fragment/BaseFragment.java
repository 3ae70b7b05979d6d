/*
 * Base fragment that logs lifecycle callbacks and offers two hooks: saveState runs on every pause,
 * and restoreState runs when the activity is created and again on each resume that follows a
 * pause. Used directly, it shows a TextView holding the TITLE argument or the class's simple name.
 */
package tw.com.fenrelio.oringmaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tw.com.fenrelio.oringmaster.utils.LOG;

public class BaseFragment extends Fragment {

    public static BaseFragment newInstance() {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseFragment newInstance(String title) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(this.getClass().getSimpleName());

        // getArguments() must be non-null, which both factory methods guarantee by always setting
        // a Bundle.
        if (getArguments().containsKey("TITLE")) {
            textView.setText(getArguments().getString("TITLE"));
        }
        return textView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.v("onActivityCreated()");

        restoreState();
    }

    // Hook for subclasses to reload their state
    protected void restoreState() {

    }

    // Hook for subclasses to persist their state
    protected void saveState() {

    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.v("onPause()");
        // Marks that the next onResume follows a pause rather than the first start.
        mPause = true;
        saveState();
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.v("onResume()");
        // On the first start, onActivityCreated restores and onResume skips because the flag is
        // false. After a pause, saveState runs and the flag is set, so the next resume restores
        // once and clears it.
        if (mPause) {
            mPause = false;

            restoreState();
        }
    }

    private boolean mPause = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LOG.v("onAttach()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.v("onDetach()");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.v("onViewCreated()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.v("onDestroyView()");
    }
}
