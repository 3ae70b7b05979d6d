/*
 * Lets the user look up X-ring sizes by typing an inner diameter and a width, or by scrolling
 * through database-backed pickers, and lists the rings found for the chosen material and unit.
 * Typed text reaches onValueUpdated through mTextWatcher or the Done key. There it is stored as
 * raw numbers with their unit, and updateList is called. updateList runs calculate against the
 * database, refills ValueAdapter and rebuilds three chained pickers: width, then inner diameter
 * for that width, then standard for both. The unit lives in the shared static App.mActiveUnit, and
 * switching it reconverts the typed values through updateUnit. saveState and restoreState carry
 * mode, material, raw values and unit through App.VIEW_STATE under the key XRING.
 */
package tw.com.fenrelio.oringmaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.MainActivity;
import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.model.Match;
import tw.com.fenrelio.oringmaster.model.Material;
import tw.com.fenrelio.oringmaster.model.Mode;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.model.XRing;
import tw.com.fenrelio.oringmaster.model.XRingComparator;
import tw.com.fenrelio.oringmaster.utils.DecimalDigitsInputFilter;
import tw.com.fenrelio.oringmaster.utils.EditTextOnTouchListener;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.Utils;

/**
 * Also serves as the checked-change listener for both the mode and the unit segmented groups,
 * whose button ids are told apart in onCheckedChanged.
 */
public class XRingFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener {
    /**
     * Bundle keys for the state written by saveState; ID and W hold the raw typed values, and UNIT
     * holds the unit stored with them.
     */
    private static final String MODE = "mode";
    private static final String MATERIAL = "material";
    private static final String UNIT = "unit";
    private static final String ID = "id";
    private static final String W = "w";

    /**
     * Root of the inflated layout; the update methods look up labels and containers from it on
     * each call.
     */
    private View mRootView;

    private EditText mIDValueEditText;

    private EditText mWValueEditText;

    /**
     * Chooses which controls updateMode shows: the typing fields for TYPE, the pickers and graphic
     * values for SCROLL.
     */
    private Mode mActiveMode = Mode.TYPE;

    private SegmentedGroup mModeSegmentedGroup;

    /**
     * Material whose columns are queried and displayed; set by the material radio group and by
     * restoreState.
     */
    private Material mActiveMaterial = Material.NBR;

    private SegmentedGroup mUnitSegmentedGroup;

    private RadioGroup mMaterialOptions;

    /**
     * Unit the raw values were entered in. It stays null until onValueUpdated or restoreState sets
     * it, and updateUnit compares it with App.mActiveUnit to decide whether to convert.
     */
    private Unit mRawDataUnit;
    /**
     * Typed inner diameter in millimetres, multiplied by the factor when it was entered in inches;
     * calculate is fed the raw value instead.
     */
    private double mID;

    private double mW;
    /**
     * Inner diameter exactly as typed, in mRawDataUnit; this and mWRawData are what calculate
     * receives and what saveState stores.
     */
    private double mIDRawData;

    private double mWRawData;

    private RecyclerView mList;

    private ValueAdapter mAdapter;

    /**
     * Width, inner-diameter and standard pickers, in that order; each later picker is rebuilt from
     * the selection in the one before it.
     */
    private NumberPicker mPickers[];

    /**
     * Public no-argument constructor, which the Android framework uses to re-create fragments.
     */
    public XRingFragment() {

    }

    public static XRingFragment newInstance() {
        return new XRingFragment();
    }

    /**
     * Inflates without attaching to container, because the fragment host adds the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xring,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;

        mIDValueEditText = view.findViewById(R.id.id_value);
        mIDValueEditText.setOnTouchListener(new EditTextOnTouchListener());
        // The filters are built with the decimal scale of the unit active at this moment;
        // updateUnit replaces them whenever the unit changes.
        mIDValueEditText.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(getScale()),
        });
        mWValueEditText = view.findViewById(R.id.w_value);
        mWValueEditText.setOnTouchListener(new EditTextOnTouchListener());
        mWValueEditText.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(getScale()),
        });

        mModeSegmentedGroup = view.findViewById(R.id.segment_mode);

        mUnitSegmentedGroup = view.findViewById(R.id.segment_unit);

        mMaterialOptions = mRootView.findViewById(R.id.material_options);

        mList = view.findViewById(R.id.list);

        Utils.disallowInterceptTouchEvent(mList);

        mPickers = new NumberPicker[]{
                view.findViewById(R.id.picker1),
                view.findViewById(R.id.picker2),
                view.findViewById(R.id.picker3)
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mModeSegmentedGroup.setOnCheckedChangeListener(this);

        mUnitSegmentedGroup.setOnCheckedChangeListener(this);
        // When this check changes the selected button, onCheckedChanged runs updateUnit before the
        // adapter and the text watcher are attached. updateList therefore returns early, and the
        // rewritten field texts trigger no recalculation.
        mUnitSegmentedGroup.check(
                App.mActiveUnit == Unit.MM ? R.id.btn_unit_mm : R.id.btn_unit_inch);

        // The adapter starts with no list; only updateList fills it.
        mAdapter = new ValueAdapter(getActivity(), mActiveMaterial, App.mActiveUnit);
        mList.setLayoutManager(new LinearLayoutManager(mList.getContext()));
        mList.setAdapter(mAdapter);

        // A material change reruns updateList, which queries again with the new material and
        // rebuilds the pickers too.
        mMaterialOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.option_fkm:
                        mActiveMaterial = Material.FKM;
                        updateList();
                        break;
                    case R.id.option_nbr:
                        mActiveMaterial = Material.NBR;
                        updateList();
                        break;
                }
            }
        });

        // setOnTouchListener keeps a single listener, so this replaces the EditTextOnTouchListener
        // set in onViewCreated. Every touch event clears the field, which fires mTextWatcher and
        // recomputes with an empty value. Returning false lets the EditText still handle the touch
        // for focus and cursor.
        mIDValueEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mIDValueEditText.setText("");
                return false;
            }
        });
        // Any editor action hides the cursor. Only Done, with an attached activity, hides the
        // keyboard, recomputes and consumes the event; other actions return false and fall through
        // to default handling.
        mIDValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                v.setCursorVisible(false);
                if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() != null) {
                    Utils.hideSoftInput(getActivity(), v);
                    onValueUpdated();
                    return true;
                }
                return false;
            }
        });
        // The same watcher and focus listener serve both fields.
        mIDValueEditText.addTextChangedListener(mTextWatcher);
        mIDValueEditText.setOnFocusChangeListener(mOnFocusChangeListener);

        // Mirrors the inner-diameter field: touching clears the width, and Done recomputes.
        mWValueEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWValueEditText.setText("");
                return false;
            }
        });
        mWValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                v.setCursorVisible(false);
                if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() != null) {
                    Utils.hideSoftInput(getActivity(), v);
                    onValueUpdated();
                    return true;
                }
                return false;
            }
        });
        mWValueEditText.addTextChangedListener(mTextWatcher);
        mWValueEditText.setOnFocusChangeListener(mOnFocusChangeListener);

        // With the watcher now attached, the text writes in updateUnit rerun onValueUpdated, and
        // updateList then refreshes once more.
        updateUnit();
        updateList();
    }

    /**
     * Hides the soft keyboard when a field loses focus; gaining focus does nothing here.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                Utils.hideSoftInput(getActivity(), view);
            }
        }
    };

    /**
     * Recomputes on every character change, including text set from code, so the setText calls in
     * this class re-enter onValueUpdated.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onValueUpdated();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Parses both fields, records them as raw values in the current unit, keeps millimetre copies
     * and refreshes the list. Because both fields are read each time, a change in either one
     * recalculates with the other field's current text.
     */
    void onValueUpdated() {
        String idValueString = mIDValueEditText.getText().toString();
        String wValueString = mWValueEditText.getText().toString();
        // A lone "." would make Double.valueOf throw NumberFormatException, so the update waits
        // until a digit follows it.
        if (idValueString.equals(".") || wValueString.equals(".")) {
            return;
        }

        // a leading "." gets a "0" in front of it
        if (idValueString.length() > 0 &&
                idValueString.substring(0, 1).equals(".")) {
            idValueString = "0" + idValueString;
            // Rewriting ".5" as "0.5" fires mTextWatcher, so this method runs again on the new
            // text before this call goes on. The selection is then moved to the end so that typing
            // continues after it.
            mIDValueEditText.setText(idValueString);
            mIDValueEditText.setSelection(mIDValueEditText.getText().length());
        }

        if (wValueString.length() > 0 &&
                wValueString.substring(0, 1).equals(".")) {
            wValueString = "0" + wValueString;
            mWValueEditText.setText(wValueString);
            mWValueEditText.setSelection(mWValueEditText.getText().length());
        }

        // An empty field counts as 0.0.
        mID = TextUtils.isEmpty(idValueString) ? 0.0d : Double.valueOf(idValueString);
        mW = TextUtils.isEmpty(wValueString) ? 0.0d : Double.valueOf(wValueString);

        mIDRawData = mID;
        mWRawData = mW;
        // Records the unit of the raw values so that updateUnit can convert them later.
        mRawDataUnit = App.mActiveUnit;

        // Example: 2 typed in inch gives mID = 2 * App.INCH_TO_MM_FACTOR, while mIDRawData stays
        // 2.
        if (Unit.INCH == App.mActiveUnit) {
            mID = mID * App.INCH_TO_MM_FACTOR;
            mW = mW * App.INCH_TO_MM_FACTOR;
        }

        LOG.i("mID: " + mID + ", mW: " + mW);

        updateList();
    }

    /**
     * String.valueOf writes the whole double, so 1.5 becomes "1.5"; once the watcher is attached,
     * setting it fires onValueUpdated.
     */
    void updateIDText(double value) {
        mIDValueEditText.setText(String.valueOf(value));
    }

    void updateIDUnitLabel(Unit unit) {
        TextView idUnitLabel = mRootView.findViewById(R.id.id_unit);
        idUnitLabel.setText(Unit.toString(getActivity(), unit));
    }

    void updateWText(double value) {
        mWValueEditText.setText(String.valueOf(value));
    }

    void updateWUnitLabel(Unit unit) {
        TextView wUnitLabel = mRootView.findViewById(R.id.w_unit);
        wUnitLabel.setText(Unit.toString(getActivity(), unit));
    }

    /**
     * Shows the chosen width and inner-diameter picker strings on the graphic, each with its ±
     * tolerance line.
     */
    void updateGraphic(String wValue, String idValue) {
        TextView wValueView = mRootView.findViewById(R.id.w_graphic_value);
        TextView idValueView = mRootView.findViewById(R.id.id_graphic_value);
        wValueView.setText(wValue);
        idValueView.setText(idValue);
    }

    /**
     * SCROLL and TYPE show complementary sets of views; any other mode leaves visibility
     * unchanged.
     */
    void updateMode() {
        if (mActiveMode == Mode.TYPE) {
            mRootView.findViewById(R.id.frame_type_mode).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.input_container).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.input_note).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.frame_scroll_mode).setVisibility(View.GONE);
            mRootView.findViewById(R.id.w_graphic_value_container).setVisibility(View.GONE);
            mRootView.findViewById(R.id.id_graphic_value_container).setVisibility(View.GONE);
        } else if (mActiveMode == Mode.SCROLL) {
            mRootView.findViewById(R.id.frame_type_mode).setVisibility(View.GONE);
            mRootView.findViewById(R.id.input_container).setVisibility(View.GONE);
            mRootView.findViewById(R.id.input_note).setVisibility(View.GONE);
            mRootView.findViewById(R.id.frame_scroll_mode).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.w_graphic_value_container).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.id_graphic_value_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies App.mActiveUnit to the note, the input filters, the field texts, the unit labels and
     * the list.
     */
    void updateUnit() {
        TextView inputNoteLabel = mRootView.findViewById(R.id.input_note);
        inputNoteLabel.setText(
                App.mActiveUnit == Unit.MM ?
                        R.string.please_enter_value_second : R.string.please_enter_value_third);

        mIDValueEditText.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(getScale()),
        });
        mWValueEditText.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(getScale()),
        });

        // Both values are computed before either field is rewritten, because writing the first
        // field fires mTextWatcher, which overwrites mWRawData and mRawDataUnit. The same unit
        // keeps the raw value; switching to inch divides by the factor, and switching to mm
        // multiplies by it. For example, 10 typed in mm becomes 10 / App.INCH_TO_MM_FACTOR, passed
        // through getRoundedValue with scale 3. While mRawDataUnit is null, the raw values are 0
        // and stay 0.
        double id = mRawDataUnit == App.mActiveUnit ? mIDRawData :
                (Unit.INCH == App.mActiveUnit ?
                        mIDRawData / App.INCH_TO_MM_FACTOR :
                        mIDRawData * App.INCH_TO_MM_FACTOR);
        double w = mRawDataUnit == App.mActiveUnit ? mWRawData :
                (Unit.INCH == App.mActiveUnit ?
                        mWRawData / App.INCH_TO_MM_FACTOR :
                        mWRawData * App.INCH_TO_MM_FACTOR);

        // Once the watcher is attached, these writes rerun onValueUpdated, so the raw values
        // become the rounded numbers now shown, tagged with the new unit.
        updateIDText(Utils.getRoundedValue(getScale(), id));
        updateWText(Utils.getRoundedValue(getScale(), w));
        updateIDUnitLabel(App.mActiveUnit);
        updateWUnitLabel(App.mActiveUnit);

        updateList();
    }

    /**
     * The query uses the raw values in their own unit, while the adapter is given the current unit
     * for display. The list is cleared, retagged and refilled in place, and every call that gets
     * past the guard ends by rebuilding the pickers.
     */
    void updateList() {
        // The unit check in onActivityCreated can reach this before the adapter is created.
        if (null == mAdapter) {
            return;
        }

        List<XRing> values = calculate(mActiveMaterial, mRawDataUnit, mIDRawData, mWRawData);
        mAdapter.clear();
        mAdapter.setMaterial(mActiveMaterial);
        mAdapter.setUnit(App.mActiveUnit);
        mAdapter.add(values);

        updatePicker();
    }

    /**
     * Decimal places used for the input filters and for rounding: 3 for inch, 2 otherwise.
     */
    int getScale() {
        return App.mActiveUnit == Unit.INCH ? 3 : 2;
    }

    /**
     * Builds the width picker from every width and tolerance stored for the active material and
     * unit, selects the first entry and cascades into the inner-diameter picker.
     */
    void updatePicker() {
        // update w picker
        final Map<Double, Double> results =
                ((MainActivity) getActivity()).getDb().fetchAllXRingWAndWTolerances(
                        mActiveMaterial, App.mActiveUnit);
        LOG.i("found XRing w size : " + results.size());

        // Items follow the map's iteration order, and the first entry becomes the initial
        // selection. Item 0 is read after the loop, so this relies on the query returning at least
        // one entry.
        int index = 0;
        final String[] w_and_w_tolerance_items = new String[results.size()];
        double firstW = 0.d;
        for (Map.Entry<Double, Double> entry : results.entrySet()) {
            if (0 == index) {
                firstW = entry.getKey();
            }
            // Each item is the width from getRoundedString, a newline, and "(±tolerance)"; width
            // 1.78 with tolerance 0.08 in mm reads "1.78" over "(±0.08)".
            w_and_w_tolerance_items[index] =
                    Utils.getRoundedString(getScale(), entry.getKey()) +
                            "\n(±" + Utils.getRoundedString(getScale(), entry.getValue()) + ")";
            index++;
        }

        NumberPicker wNumberPicker = mPickers[0];
        // Turning off save-from-parent keeps the view hierarchy from saving and restoring this
        // picker's position, so the selection always comes from the data set here.
        wNumberPicker.setSaveFromParentEnabled(false);
        wNumberPicker.setSaveEnabled(true);

        // Displayed values are cleared before the range changes, so an old, shorter array is never
        // paired with the new maximum. The new array then covers the range 0 to length - 1.
        wNumberPicker.setDisplayedValues(null);
        wNumberPicker.setMinValue(0);
        wNumberPicker.setMaxValue(w_and_w_tolerance_items.length - 1);

        wNumberPicker.setDisplayedValues(w_and_w_tolerance_items);
        wNumberPicker.setWrapSelectorWheel(false);
        wNumberPicker.setValue(0);
        // The width is parsed back from the displayed text. Splitting at "(" leaves "1.78\n", and
        // Double.valueOf ignores the trailing newline. A scrolled selection therefore passes the
        // rounded width onward, while the first build passes the exact map key firstW.
        wNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            picker.clearFocus();
            LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);

            double w = Double.valueOf(picker.getDisplayedValues()[newVal].split("\\(")[0]);
            LOG.i("w: " + w);

            updateIdPicker(mActiveMaterial, App.mActiveUnit, w,
                    picker.getDisplayedValues()[newVal]);
        });

        updateIdPicker(mActiveMaterial, App.mActiveUnit, firstW, w_and_w_tolerance_items[0]);
    }

    /**
     * Lists the inner diameters and tolerances of all rings with width w, selects the first,
     * updates the graphic and cascades into the standard picker. w_and_w_tolerance_value is the
     * width picker's text, shown beside the chosen inner diameter.
     */
    void updateIdPicker(Material material, Unit unit, double w, String w_and_w_tolerance_value) {
        LOG.i("updateIdPicker w: " + w);

        final List<XRing> results = ((MainActivity) getActivity()).getDb()
                .fetchXRingsByW(material, unit, w);
        LOG.i("found XRing id / id tolerance size : " + results.size());

        int index = 0;
        final String[] id_and_id_tolerance_items = new String[results.size()];
        double firstId = 0.d;
        // The inner diameter and its tolerance come from the NBR or FKM column, in mm or inch,
        // chosen by material and unit. As with the width picker, item 0 is read after the loop, so
        // at least one ring is expected.
        for (XRing result : results) {
            double id, id_tolerance;
            if (material == Material.NBR) {
                id = unit == Unit.MM ?
                        result.getId_nbr_mm() : result.getId_nbr_inch();
                id_tolerance = material == Material.NBR ?
                        (unit == Unit.MM ? result.getId_tolerance_nbr_mm() :
                                result.getId_tolerance_nbr_inch()) :
                        (unit == Unit.MM ? result.getId_tolerance_fkm_mm() :
                                result.getId_tolerance_fkm_inch());
            } else {
                id = unit == Unit.MM ?
                        result.getId_fkm_mm() : result.getId_fkm_inch();
                id_tolerance = material == Material.NBR ?
                        (unit == Unit.MM ? result.getId_tolerance_nbr_mm() :
                                result.getId_tolerance_nbr_inch()) :
                        (unit == Unit.MM ? result.getId_tolerance_fkm_mm() :
                                result.getId_tolerance_fkm_inch());
            }
            if (0 == index) {
                firstId = id;
            }
            id_and_id_tolerance_items[index] =
                    Utils.getRoundedString(getScale(), id) +
                            "\n(±" + Utils.getRoundedString(getScale(), id_tolerance) + ")";
            index++;
        }

        NumberPicker idNumberPicker = mPickers[1];
        idNumberPicker.setSaveFromParentEnabled(false);
        idNumberPicker.setSaveEnabled(true);

        idNumberPicker.setDisplayedValues(null);
        idNumberPicker.setMinValue(0);
        idNumberPicker.setMaxValue(id_and_id_tolerance_items.length - 1);

        idNumberPicker.setDisplayedValues(id_and_id_tolerance_items);
        idNumberPicker.setWrapSelectorWheel(false);
        idNumberPicker.setValue(0);
        // This listener captures w and w_and_w_tolerance_value from this build; a new width
        // selection rebuilds the picker and replaces the listener.
        idNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            picker.clearFocus();
            LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);

            // Parsed the same way as the width, from the text before "(".
            double id = Double.valueOf(picker.getDisplayedValues()[newVal].split("\\(")[0]);
            LOG.i("id: " + id);

            updateGraphic(w_and_w_tolerance_value,
                    picker.getDisplayedValues()[newVal]);

            updateStandardPicker(mActiveMaterial, App.mActiveUnit, w, id);
        });

        updateGraphic(w_and_w_tolerance_value, id_and_id_tolerance_items[0]);
        updateStandardPicker(mActiveMaterial, App.mActiveUnit, w, firstId);
    }

    /**
     * Shows the one standard found for the width and inner diameter as a single fixed entry; when
     * no ring is found, that entry is null.
     */
    void updateStandardPicker(Material material, Unit unit, double w, double id) {
        LOG.i("updateStandardPicker w: " + w + ", id: " + id);

        final XRing result = ((MainActivity) getActivity()).getDb()
                .fetchXRingByWAndId(material, unit, w, id);
        LOG.i("found XRing : " + result);

        String standard = null;
        if (null != result) {
            standard = result.getNormalizedStandard();
        }

        NumberPicker standardNumberPicker = mPickers[2];
        standardNumberPicker.setSaveFromParentEnabled(false);
        standardNumberPicker.setSaveEnabled(true);

        standardNumberPicker.setDisplayedValues(null);
        standardNumberPicker.setMinValue(0);
        // Minimum and maximum are both 0, so the picker shows one value and cannot scroll.
        standardNumberPicker.setMaxValue(0);

        standardNumberPicker.setDisplayedValues(new String[]{standard});
        standardNumberPicker.setWrapSelectorWheel(false);
        standardNumberPicker.setValue(0);
    }

    /**
     * Finds rings matching id and w exactly. When any exist, each is marked PERFECT, and its
     * substitutes are gathered, deduplicated, marked SUBSTITUTE and appended after them; the
     * combined list is then deduplicated again. When none match, the rings from
     * fetchClosestXRingsByW are sorted with XRingComparator and marked CLOSE.
     */
    List<XRing> calculate(Material material, Unit unit, double id, double w) {
        final List<XRing> results = ((MainActivity) getActivity()).getDb()
                .fetchXRingsByIdAndW(material, unit, id, w);
        LOG.i("found matched XRing size : " + results.size());
        if (results.size() > 0) {
            List<XRing> substitutedResults = new ArrayList<>();
            for (XRing r : results) {
                // setMatch changes the fetched objects themselves, and ValueAdapter reads the mark
                // from them to choose row icon and colour.
                r.setMatch(Match.PERFECT);
                substitutedResults.addAll(((MainActivity) getActivity()).getDb()
                        .fetchSubstitutedXRingsByXRing(r));
            }

            substitutedResults = Utils.removeDuplicates(substitutedResults);
            LOG.i("found substituted XRing size : " + substitutedResults.size());
            for (XRing r : substitutedResults) {
                r.setMatch(Match.SUBSTITUTE);
            }
            results.addAll(substitutedResults);

            List<XRing> matchedResults = Utils.removeDuplicates(results);
            LOG.i("found matched+substituted XRing size : " + matchedResults.size());
            return matchedResults;
        } else {
            final List<XRing> closeResults = ((MainActivity) getActivity()).getDb()
                    .fetchClosestXRingsByW(material, unit, id, w);
            LOG.i("found closest XRing size : " + closeResults.size());

            Collections.sort(closeResults, new XRingComparator());

            for (XRing r : closeResults) {
                r.setMatch(Match.CLOSE);
            }

            return closeResults;
        }

    }

    /**
     * Unit buttons write the shared App.mActiveUnit and rerun updateUnit; mode buttons only switch
     * visibility through updateMode.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.btn_unit_mm:
                App.mActiveUnit = Unit.MM;
                updateUnit();
                break;
            case R.id.btn_unit_inch:
                App.mActiveUnit = Unit.INCH;
                updateUnit();
                break;
            case R.id.btn_mode_type:
                mActiveMode = Mode.TYPE;
                updateMode();
                break;
            case R.id.btn_mode_scroll:
                mActiveMode = Mode.SCROLL;
                updateMode();
                break;
        }
    }

    /**
     * Raw values are saved as typed, together with the active unit they were typed in.
     * Enum ordinals are stored, so reordering Mode or Material changes what saved state means.
     */
    @Override
    protected void saveState() {
        LOG.d("mIDRawData: " + mIDRawData + ", mWRawData: " + mWRawData +
                ", mRawDataUnit: " + mRawDataUnit + ", mActiveUnit: " + App.mActiveUnit);
        Bundle state = new Bundle();
        state.putInt(MODE, mActiveMode.ordinal());
        state.putInt(MATERIAL, mActiveMaterial.ordinal());
        state.putDouble(ID, mIDRawData);
        state.putDouble(W, mWRawData);
        // The current App.mActiveUnit is stored here, and restoreState reads it back as
        // mRawDataUnit.
        state.putInt(UNIT, App.mActiveUnit.ordinal());
        App.VIEW_STATE.put("XRING", state);
    }

    @Override
    protected void restoreState() {
        // Nothing is restored unless all five keys are present.
        if (App.VIEW_STATE.containsKey("XRING")) {
            Bundle state = App.VIEW_STATE.get("XRING");
            if (state.containsKey(ID) &&
                    state.containsKey(W) &&
                    state.containsKey(MODE) &&
                    state.containsKey(MATERIAL) &&
                    state.containsKey(UNIT)) {
                mActiveMode = Mode.fromOrdinal(state.getInt(MODE));
                mActiveMaterial = Material.fromOrdinal(state.getInt(MATERIAL));
                mRawDataUnit = Unit.fromOrdinal(state.getInt(UNIT));
                mIDRawData = state.getDouble(ID);
                mWRawData = state.getDouble(W);
                // mID and mW are converted to millimetres when the current global unit is inch.
                mID = Unit.INCH == App.mActiveUnit ? mIDRawData * App.INCH_TO_MM_FACTOR : mIDRawData;
                mW = Unit.INCH == App.mActiveUnit ? mWRawData * App.INCH_TO_MM_FACTOR : mWRawData;
                LOG.d("mIDRawData: " + mIDRawData + ", mID: " + mID +
                        ", mWRawData: " + mWRawData + ", mW: " + mW +
                        ", mRawDataUnit: " + mRawDataUnit);

                // Ordinal 0 maps to the TYPE and NBR buttons, and any other value maps to SCROLL
                // and FKM. Checking a button fires its listener, which sets the same field again,
                // and the material listener also reruns updateList.
                mModeSegmentedGroup.check(state.getInt(MODE) == 0 ?
                        R.id.btn_mode_type : R.id.btn_mode_scroll);
                mMaterialOptions.check(state.getInt(MATERIAL) == 0 ?
                        R.id.option_nbr : R.id.option_fkm);
                mUnitSegmentedGroup.check(App.mActiveUnit == Unit.MM ?
                        R.id.btn_unit_mm : R.id.btn_unit_inch);
                // The raw values are written as stored. Once mTextWatcher is attached, this reruns
                // onValueUpdated, which retags them with App.mActiveUnit before updateMode and
                // updateUnit refresh the screen.
                updateIDText(mIDRawData);
                updateWText(mWRawData);
                updateMode();
                updateUnit();
            }
        }
    }

    /**
     * Shows one row per XRing with inner diameter, width, their tolerances and the standard, taken
     * from the columns for mMaterial and mUnit, and marks each row by its Match.
     */
    public static class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ViewHolder> {
        private List<XRing> mValues;

        private Context mContext;
        private Unit mUnit;
        private Material mMaterial;

        public ValueAdapter(Context context, Material material, Unit unit) {
            mContext = context;
            mMaterial = material;
            mUnit = unit;
        }

        @Override
        public int getItemCount() {
            // Zero rows before the first add.
            return mValues != null ? mValues.size() : 0;
        }

        /**
         * The first call keeps the caller's list itself, so later clear calls empty that same
         * list; further calls copy the items into it.
         */
        public void add(List<XRing> values) {
            if (null == mValues) {
                mValues = values;
            } else {
                mValues.addAll(values);
            }
            notifyDataSetChanged();
        }

        public void setUnit(Unit unit) {
            mUnit = unit;
            notifyDataSetChanged();
        }

        public void setMaterial(Material material) {
            mMaterial = material;
            notifyDataSetChanged();
        }

        /**
         * Does not notify; updateList follows it with setMaterial, setUnit and add, which do.
         */
        public void clear() {
            if (null != mValues) {
                mValues.clear();
            }
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mTextView1;
            public final TextView mTextView2;
            public final TextView mTextView3;
            public final TextView mTextView4;
            public final TextView mTextView5;
            public final ImageView mStatusView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mStatusView = view.findViewById(R.id.status);
                mTextView1 = view.findViewById(R.id.text1);
                mTextView2 = view.findViewById(R.id.text2);
                mTextView3 = view.findViewById(R.id.text3);
                mTextView4 = view.findViewById(R.id.text4);
                mTextView5 = view.findViewById(R.id.text5);
            }
        }

        /**
         * Same scale rule as the fragment's getScale, but for the adapter's own unit.
         */
        int getScale() {
            return Unit.INCH == mUnit ? 3 : 2;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_xring, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (mValues != null) {
                // Position 0 gets row_odd_background, so the colours alternate counting rows from
                // one.
                holder.mView.setBackgroundColor(position % 2 == 0 ?
                        Utils.getColorFromResource(mContext, R.color.row_odd_background) :
                        Utils.getColorFromResource(mContext, R.color.row_even_background));

                // PERFECT and SUBSTITUTE have their own icons, while CLOSE and any other value
                // share indicator3. Only PERFECT rows draw their texts in the accent colour.
                Match match = mValues.get(position).getMatch();
                if (Match.PERFECT == match) {
                    holder.mStatusView.setImageResource(R.drawable.indicator1);
                } else if (Match.SUBSTITUTE == match) {
                    holder.mStatusView.setImageResource(R.drawable.indicator2);
                } else {
                    holder.mStatusView.setImageResource(R.drawable.indicator3);
                }
                holder.mTextView1.setTextColor(Match.PERFECT == match ?
                        Utils.getColorFromResource(mContext, R.color.accent) :
                        Utils.getColorFromResource(mContext, android.R.color.white));
                holder.mTextView2.setTextColor(Match.PERFECT == match ?
                        Utils.getColorFromResource(mContext, R.color.accent) :
                        Utils.getColorFromResource(mContext, android.R.color.white));
                holder.mTextView3.setTextColor(Match.PERFECT == match ?
                        Utils.getColorFromResource(mContext, R.color.accent) :
                        Utils.getColorFromResource(mContext, android.R.color.white));
                holder.mTextView4.setTextColor(Match.PERFECT == match ?
                        Utils.getColorFromResource(mContext, R.color.accent) :
                        Utils.getColorFromResource(mContext, android.R.color.white));
                holder.mTextView5.setTextColor(Match.PERFECT == match ?
                        Utils.getColorFromResource(mContext, R.color.accent) :
                        Utils.getColorFromResource(mContext, android.R.color.white));

                // Values come from the NBR or FKM columns in mm or inch. text1 to text4 then show
                // inner diameter, its tolerance, width and its tolerance.
                double id, id_tolerance, w, w_tolerance;
                if (mMaterial == Material.NBR) {
                    id = mUnit == Unit.MM ? mValues.get(position).getId_nbr_mm() :
                            mValues.get(position).getId_nbr_inch();
                    id_tolerance = mMaterial == Material.NBR ?
                            (mUnit == Unit.MM ? mValues.get(position).getId_tolerance_nbr_mm() :
                                    mValues.get(position).getId_tolerance_nbr_inch()) :
                            (mUnit == Unit.MM ? mValues.get(position).getId_tolerance_fkm_mm() :
                                    mValues.get(position).getId_tolerance_fkm_inch());
                    w = mUnit == Unit.MM ? mValues.get(position).getW_nbr_mm() :
                            mValues.get(position).getW_nbr_inch();
                    w_tolerance = mMaterial == Material.NBR ?
                            (mUnit == Unit.MM ? mValues.get(position).getW_tolerance_nbr_mm() :
                                    mValues.get(position).getW_tolerance_nbr_inch()) :
                            (mUnit == Unit.MM ? mValues.get(position).getW_tolerance_fkm_mm() :
                                    mValues.get(position).getW_tolerance_fkm_inch());
                } else {
                    id = mUnit == Unit.MM ? mValues.get(position).getId_fkm_mm() :
                            mValues.get(position).getId_fkm_inch();
                    id_tolerance = mMaterial == Material.NBR ?
                            (mUnit == Unit.MM ? mValues.get(position).getId_tolerance_nbr_mm() :
                                    mValues.get(position).getId_tolerance_nbr_inch()) :
                            (mUnit == Unit.MM ? mValues.get(position).getId_tolerance_fkm_mm() :
                                    mValues.get(position).getId_tolerance_fkm_inch());
                    w = mUnit == Unit.MM ? mValues.get(position).getW_fkm_mm() :
                            mValues.get(position).getW_fkm_inch();
                    w_tolerance = mMaterial == Material.NBR ?
                            (mUnit == Unit.MM ? mValues.get(position).getW_tolerance_nbr_mm() :
                                    mValues.get(position).getW_tolerance_nbr_inch()) :
                            (mUnit == Unit.MM ? mValues.get(position).getW_tolerance_fkm_mm() :
                                    mValues.get(position).getW_tolerance_fkm_inch());
                }

                holder.mTextView1.setText(Utils.getRoundedString(getScale(), id));
                holder.mTextView2.setText(Utils.getRoundedString(getScale(), id_tolerance));
                holder.mTextView3.setText(Utils.getRoundedString(getScale(), w));
                holder.mTextView4.setText(Utils.getRoundedString(getScale(), w_tolerance));
                holder.mTextView5.setText(mValues.get(position).getNormalizedStandard());
            }
        }
    }
}
