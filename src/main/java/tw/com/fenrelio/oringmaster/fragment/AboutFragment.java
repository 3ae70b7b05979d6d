/*
 * Shows an about screen whose six buttons share one click listener that picks an action by view
 * id. The actions open a web page, share text through a chooser, compose an email, launch another
 * app or open its web page, or start DisclaimerActivity. A label shows the installed version name,
 * or a timestamp if the package lookup fails. Click handling calls getActivity(), so it assumes
 * the fragment is still attached.
 */
package tw.com.fenrelio.oringmaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tw.com.fenrelio.oringmaster.DisclaimerActivity;
import tw.com.fenrelio.oringmaster.R;

public class AboutFragment extends BaseFragment {

    /**
     * Takes no arguments Bundle, so getArguments() is null here; that is only workable because
     * onCreateView is overridden and never reads it.
     */
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A button added to the layout without a matching case in the switch below gets the
        // listener but does nothing.
        view.findViewById(R.id.btn_view_website).setOnClickListener(mListener);
        view.findViewById(R.id.btn_send_email).setOnClickListener(mListener);
        view.findViewById(R.id.btn_view_youtube).setOnClickListener(mListener);
        view.findViewById(R.id.btn_share).setOnClickListener(mListener);
        view.findViewById(R.id.btn_material_master).setOnClickListener(mListener);
        view.findViewById(R.id.btn_disclaimer).setOnClickListener(mListener);

        // Must run after inflation because it looks up the version TextView inside this view.
        updateBuildTime(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Created with the fragment, but getString and getActivity are only called at click time, when
     * resources and the host activity exist.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_view_website:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.OFFICIAL_URL)));
                    getActivity().startActivity(intent);
                    break;
                case R.id.btn_view_youtube:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.YOUTUBE_URL)));
                    getActivity().startActivity(intent);
                    break;
                case R.id.btn_share:
                    // The chooser wraps a plain-text send intent with an empty subject, so the
                    // user picks a target on every share.
                    intent = ShareCompat.IntentBuilder.from(getActivity())
                            .setChooserTitle("Share")
                            .setSubject("")
                            .setText(getString(R.string.SHARE_URL))
                            .setType("text/plain")
                            .createChooserIntent();
                    getActivity().startActivity(intent);
                    break;
                case R.id.btn_send_email:
                    // Recipient comes from the service_mail resource, the subject is empty, and
                    // the body reuses the share text.
                    sendMail(getActivity(), getString(R.string.service_mail), "", getString(R.string.SHARE_URL));
                    break;
                case R.id.btn_material_master:
                    // Open the companion app if installed, otherwise its web page
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.material_package));
                    // getLaunchIntentForPackage returns null when no launcher entry exists for
                    // that package, which sends this case to the URL fallback.
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.material_url)));
                    }
                    getActivity().startActivity(intent);
                    break;
                case R.id.btn_disclaimer:
                    intent = new Intent(getActivity(),DisclaimerActivity.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Static and Context-based, so it works without a fragment; FLAG_ACTIVITY_NEW_TASK lets it
     * start from a non-Activity context.
     */
    public static void sendMail(Context context,String mail,String title,String text){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The address is appended to "mailto:" as is, so an address of x@y becomes mailto:x@y with
        // no encoding.
        intent.setData(Uri.parse("mailto:" + mail));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void updateBuildTime(View root) {
        try {
            String appVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // The version resource is treated as a format string and receives the version name as
            // its only argument.
            String versionText = String.format(getString(R.string.version), appVersionName);
            ((TextView) root.findViewById(R.id.version)).setText(versionText);
        } catch (PackageManager.NameNotFoundException e1) {
            // Fall back to the current time when the package info is unavailable
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
            // The pattern yields twelve digits: year, month, day, hour and minute, in the device's
            // default time zone.
            String versionText = String.format(getString(R.string.version), df.format(Calendar.getInstance(Locale.TAIWAN).getTime()));
            ((TextView) root.findViewById(R.id.version)).setText(versionText);
        }
     }
}
