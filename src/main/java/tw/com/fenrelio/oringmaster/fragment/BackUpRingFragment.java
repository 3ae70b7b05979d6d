/*
 * Looks up backup rings in the database that MainActivity exposes, by inner diameter (ID) and
 * width (W), in millimetres or inches and for NBR or FKM material. In type mode, text typed into
 * the ID and W fields goes through onValueUpdated into calculate. calculate returns exact matches
 * plus their substitutes, or else the closest rings, and ValueAdapter shows them as a colour-coded
 * list. In scroll mode a chain of number pickers narrows the choice: the W picker fills the ID
 * picker, and the ID picker fills single-value T, A and R pickers and the standard label. The unit
 * lives in the shared App.mActiveUnit, while mIDRawData, mWRawData and mRawDataUnit hold the last
 * input in the unit it was typed in. saveState and restoreState carry mode, material, unit and raw
 * input across visits through App.VIEW_STATE.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import tw.com.fenrelio.oringmaster.model.BackupRing;
import tw.com.fenrelio.oringmaster.model.BackupRingComparator;
import tw.com.fenrelio.oringmaster.model.Match;
import tw.com.fenrelio.oringmaster.model.Material;
import tw.com.fenrelio.oringmaster.model.Mode;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.utils.DecimalDigitsInputFilter;
import tw.com.fenrelio.oringmaster.utils.EditTextOnTouchListener;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.Utils;
import tw.com.fenrelio.oringmaster.utils.WeakReferenceHandler;

/**
 * The fragment is itself the checked-change listener for both the mode and the unit segmented
 * groups; the material radio group gets its own anonymous listener in onActivityCreated.
 */
@SuppressWarnings({"ConstantConditions", "UnnecessaryLocalVariable"})
public class BackUpRingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    // Keys inside the Bundle that saveState stores in App.VIEW_STATE under "BACKUP_RING" and that
    // restoreState reads back.
    private static final String ID = "id";
    private static final String W = "w";
    private static final String MODE = "mode";
    private static final String MATERIAL = "material";
    private static final String UNIT = "unit";

    // Built from the activity in onActivityCreated, so it is null before then; used only to post
    // delayed clicks on the pickers.
    private WeakReferenceHandler mHandler;
    private SegmentedGroup mModeSegmentedGroup;
    private SegmentedGroup mUnitSegmentedGroup;
    private RadioGroup mMaterialOptions;
    private ValueAdapter mAdapter;
    private RecyclerView mList;
    private EditText mIDValueEditText;
    private EditText mWValueEditText;
    // The last typed ID, multiplied by App.INCH_TO_MM_FACTOR when the active unit was inch, so it
    // is always in millimetres; calculate works from the raw fields instead.
    private double mID;
    private double mW;
    private Mode mActiveMode = Mode.TYPE;
    private Material mActiveMaterial = Material.NBR;
    private View mRootView;
    // The ID exactly as typed or restored, in mRawDataUnit; updateUnit converts from this value
    // and updateList passes it to calculate.
    private double mIDRawData;
    private double mWRawData;
    // Unit of the two raw values; it stays null until onValueUpdated or restoreState first sets
    // it.
    private Unit mRawDataUnit;
    // Index 0 is the W picker, 1 the ID picker, and 2, 3 and 4 the single-value T, A and R
    // pickers.
    private NumberPicker[] mPickers;

    public static BackUpRingFragment newInstance() {
        return new BackUpRingFragment();
    }

    public BackUpRingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_backupring, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the update methods can look up labels and containers later without a view
        // argument.
        mRootView = view;
        mIDValueEditText = view.findViewById(R.id.id_value);
        mIDValueEditText
                .setOnTouchListener(new EditTextOnTouchListener());
        // The decimal-digit filter is sized for the unit active at creation; updateUnit installs
        // new filters whenever the unit changes.
        mIDValueEditText.setFilters(new InputFilter[]
                {new DecimalDigitsInputFilter(getScale())});
        mWValueEditText = view.findViewById(R.id.w_value);
        mWValueEditText
                .setOnTouchListener(new EditTextOnTouchListener());
        mWValueEditText.setFilters(new InputFilter[]
                {new DecimalDigitsInputFilter(getScale())});
        mModeSegmentedGroup = view.findViewById(R.id.segment_mode);
        mUnitSegmentedGroup = view.findViewById(R.id.segment_unit);
        mMaterialOptions = mRootView.findViewById(R.id.material_options);
        mList = view.findViewById(R.id.list);
        Utils.disallowInterceptTouchEvent(mList);
        mPickers = new NumberPicker[] {
                view.findViewById(R.id.picker1),
                view.findViewById(R.id.picker2),
                view.findViewById(R.id.picker3),
                view.findViewById(R.id.picker4),
                view.findViewById(R.id.picker5)
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new WeakReferenceHandler(getActivity());
        mModeSegmentedGroup.setOnCheckedChangeListener(this);
        mUnitSegmentedGroup.setOnCheckedChangeListener(this);
        // check fires onCheckedChanged, which calls updateUnit and then updateList; mAdapter is
        // still null here, so updateList returns early, and the text watchers are not yet
        // attached, so the setText calls inside do not recompute.
        mUnitSegmentedGroup.check(App.mActiveUnit == Unit.MM ?
                R.id.btn_unit_mm : R.id.btn_unit_inch);
        // The adapter starts with the default NBR material and the current unit; updateList resets
        // both before each refill.
        mAdapter = new ValueAdapter(getActivity(), mActiveMaterial, App.mActiveUnit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mList.getContext());
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        // Each material change rebuilds the result list and all five pickers through updateList,
        // so the picker selections return to their first entries.
        mMaterialOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        mIDValueEditText
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Clearing the field fires mTextWatcher, so until new digits are typed the
                        // ID counts as 0 in the next calculation.
                        mIDValueEditText.setText("");
                        return false;
                    }
                });
        mIDValueEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The cursor is hidden on any editor action; only Done hides the keyboard
                        // and consumes the event, and other actions return false so their default
                        // handling still runs.
                        v.setCursorVisible(false);
                        if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() != null) {
                            Utils.hideSoftInput(getActivity(), v);
                            onValueUpdated();
                            return true;
                        }

                        return false;
                    }
                });
        // The watcher recomputes on every edit, so pressing Done repeats a computation the last
        // keystroke has already run.
        mIDValueEditText.addTextChangedListener(mTextWatcher);
        mIDValueEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        mWValueEditText
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mWValueEditText.setText("");
                        return false;
                    }
                });
        mWValueEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
        // By now the watchers are attached, so the setText calls inside updateUnit run
        // onValueUpdated and set mRawDataUnit before updateList computes the list.
        updateUnit();
        updateList();
    }

    // Reads both fields, stores them as raw input in the current unit, and refreshes the list; it
    // runs from the text watcher on every change to either field and from the Done action.
    void onValueUpdated() {
        String id = mIDValueEditText.getText().toString();
        String w = mWValueEditText.getText().toString();
        // A lone "." is not a number Double.valueOf can parse, so nothing is updated until a digit
        // follows it.
        if (id.equals(".") || w.equals("."))
            return;
        // A leading dot gets a zero: ".5" becomes "0.5" with the cursor moved to the end, index 3.
        if (id.length() > 0 && id.substring(0, 1).equals("."))
        {
            // This setText fires the watcher and so runs onValueUpdated again with "0.5"; the
            // outer call still parses the original ".5", which Double.valueOf also reads as 0.5.
            mIDValueEditText.setText("0" + id);
            mIDValueEditText.setSelection(mIDValueEditText.getText().length());
        }
        if (w.length() > 0 && w.substring(0, 1).equals("."))
        {
            mWValueEditText.setText("0" + w);
            mWValueEditText.setSelection(mWValueEditText.getText().length());
        }
        // An empty field counts as 0, so with only W typed the search runs with an ID of 0.
        mID = !TextUtils.isEmpty(id) ? Double.valueOf(id) : 0;
        mW = !TextUtils.isEmpty(w) ? Double.valueOf(w) : 0;
        mIDRawData = mID;
        mWRawData = mW;
        // Records the unit the values were typed in, so updateUnit knows whether to convert them
        // when the unit is switched later.
        mRawDataUnit = App.mActiveUnit;
        if (Unit.INCH == App.mActiveUnit) {
            mID *= App.INCH_TO_MM_FACTOR;
            mW *= App.INCH_TO_MM_FACTOR;
        }
        LOG.i("mID: " + mID + ", mW: " + mW);
        updateList();
    }

    void updateIDText(double id) {
        // String.valueOf gives Java's plain double text, so 2.0 shows as "2.0"; each call also
        // fires mTextWatcher once listeners are attached.
        mIDValueEditText.setText(String.valueOf(id));
    }

    void updateIDUnitLabel(Unit unit) {
        TextView view = mRootView.findViewById(R.id.id_unit);
        view.setText(Unit.toString(getActivity(), unit));
    }

    void updateWText(double w) {
        mWValueEditText.setText(String.valueOf(w));
    }

    void updateWUnitLabel(Unit unit) {
        TextView view = mRootView.findViewById(R.id.w_unit);
        view.setText(Unit.toString(getActivity(), unit));
    }

    // Both labels receive the full picker label text, value and bracketed tolerance, exactly as
    // displayed in the pickers.
    void updateGraphic(String w, String id) {
        TextView wGraphicV = mRootView.findViewById(R.id.w_graphic_value);
        TextView idGraphicV = mRootView.findViewById(R.id.id_graphic_value);
        wGraphicV.setText(w);
        idGraphicV.setText(id);
    }

    void updateStandardLabel(BackupRing ring) {
        TextView view = mRootView.findViewById(R.id.standard_label);
        // The standard text may contain line breaks; they become spaces here, while the list rows
        // keep them.
        String standard = ring.getNormalizedStandard().replace('\n', ' ');
        view.setText(standard);
    }


    // Type mode shows the input fields, note and list frame and hides the scroll frame and the
    // graphic value labels; scroll mode shows and hides the exact opposite set.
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

    // Re-renders the current input in the newly active unit: the note text and digit filters
    // change, the raw values are converted when they were typed in the other unit, and the list
    // and pickers are rebuilt.
    void updateUnit() {
        TextView inputNoteLabel = mRootView.findViewById(R.id.input_note);
        inputNoteLabel.setText(App.mActiveUnit == Unit.MM ?
                R.string.please_enter_value_second : R.string.please_enter_value_third);
        mIDValueEditText.setFilters(new InputFilter[]
                {new DecimalDigitsInputFilter(getScale())});
        mWValueEditText.setFilters(new InputFilter[]
                {new DecimalDigitsInputFilter(getScale())});
        // The raw values are copied to locals before any setText, because each setText below fires
        // mTextWatcher, which overwrites mIDRawData, mWRawData and mRawDataUnit from the
        // half-updated fields.
        double id = mIDRawData;
        double w = mWRawData;
        // Conversion happens only when the stored unit differs: raw millimetres are divided by the
        // factor on switching to inch, and raw inches are multiplied on switching to millimetres.
        if (mRawDataUnit != App.mActiveUnit) {
            if (Unit.INCH == App.mActiveUnit) {
                id = id / App.INCH_TO_MM_FACTOR;
                w = w / App.INCH_TO_MM_FACTOR;
            } else {
                id = id * App.INCH_TO_MM_FACTOR;
                w = w * App.INCH_TO_MM_FACTOR;
            }
        }
        // Rounded to the new unit's scale, so inch values get three decimals and millimetre values
        // two.
        updateIDText(Utils.getRoundedValue(getScale(), id));
        updateWText(Utils.getRoundedValue(getScale(), w));
        updateIDUnitLabel(App.mActiveUnit);
        updateWUnitLabel(App.mActiveUnit);
        updateList();
    }

    // Before onActivityCreated has built the adapter there is nothing to fill, which is the case
    // during the first unit check.
    void updateList() {
        if (mAdapter == null)
            return;
        // The search uses the raw values in their own unit, while the adapter displays them in the
        // active unit.
        List<BackupRing> data = calculate(mRawDataUnit, mIDRawData, mWRawData);
        // clear empties the adapter's list in place and add then refills it; the setters in
        // between notify the RecyclerView.
        mAdapter.clear();
        mAdapter.setMaterial(mActiveMaterial);
        mAdapter.setUnit(App.mActiveUnit);
        mAdapter.add(data);
        // Every list refresh also rebuilds the scroll-mode pickers, so any picker selection is
        // reset to its first entry.
        updatePicker();
    }

    // Decimal places for input filters and rounding: 3 for inch, 2 for millimetres.
    int getScale() {
        return Unit.INCH == App.mActiveUnit ? 3 : 2;
    }

    View.OnFocusChangeListener mOnFocusChangeListener =
            new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus loss acts; the keyboard is hidden for whichever field gave up focus.
            if (!hasFocus)
                Utils.hideSoftInput(getActivity(), v);
        }
    };

    // One watcher is shared by both fields; onValueUpdated reads both fields each time, so it does
    // not matter which one changed.
    TextWatcher mTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            onValueUpdated();
        }
    };

    // Fills the W picker with every width for the active unit, then cascades to the ID picker for
    // the first width.
    void updatePicker() {
        Map<Double, Double> wTols = ((MainActivity) getActivity()).
                getDb().fetchAllBackupRingWAndWTolerances(App.mActiveUnit);
        // The map's iteration order decides the picker order, and its first key becomes the
        // default width.
        LOG.i("found BackupRing w size : " + wTols.size());
        int count = 0;
        double defaultW = 0.0;
        String[] values = new String[wTols.size()];
        for (Map.Entry<Double, Double> entry : wTols.entrySet()) {
            LOG.i("found BackupRing w / w tolerance : " + entry.getKey() + " / " + entry.getValue());
            if (count == 0)
                defaultW = entry.getKey();
            // Label format is value, newline, bracketed tolerance; a width of 1.5 with tolerance
            // 0.05 gives "1.5\n(±0.05)".
            values[count] = entry.getKey() + "\n(±" + entry.getValue() + ")";
            count++;
        }
        final NumberPicker wPicker = mPickers[0];

        // The picker is left out of the parent's saved view state, so after re-creation its
        // contents come from this method rather than from restored state.
        wPicker.setSaveFromParentEnabled(false);
        wPicker.setSaveEnabled(true);
        // Displayed values are cleared before the range changes, so the old label array never has
        // to match the new range while min and max are being set.
        wPicker.setDisplayedValues(null);
        wPicker.setMinValue(0);
        wPicker.setMaxValue(wTols.size() - 1);
        wPicker.setDisplayedValues(values);
        wPicker.setWrapSelectorWheel(false);
        // Each rebuild starts at the first width, which matches the defaultW passed to
        // updateIdPicker below.
        wPicker.setValue(0);
        wPicker.setOnValueChangedListener((NumberPicker picker, int oldVal, final int newVal) -> {
            picker.clearFocus();
            LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);
            // The width is parsed back from the label: "1.5\n(±0.05)" split at "(" gives "1.5\n",
            // and Double.valueOf trims the trailing newline to give 1.5.
            double w = Double.valueOf(picker.getDisplayedValues()[newVal].split("\\(")[0]);
            LOG.i("w: " + w);
            // mActiveMaterial and App.mActiveUnit are read at selection time, so the ID picker
            // always follows the current material and unit.
            updateIdPicker(mActiveMaterial, App.mActiveUnit, w,
                    picker.getDisplayedValues()[newVal]);
            // One second after each selection a click is performed on the W picker through the
            // handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wPicker.performClick();
                }
            }, 1000);
        });
        // Seeds the ID picker with the first width and its label.
        updateIdPicker(mActiveMaterial, App.mActiveUnit, defaultW, values[0]);
    }

    // Fills the ID picker with the rings of width w in the given unit and cascades to the T, A and
    // R pickers for the first ID; wLabel is only passed on to the graphic label.
    void updateIdPicker(Material material, Unit unit, double w, String wLabel) {
        LOG.i("updateIdPicker w: " + w);
        double defaultID = 0.0;
        List<BackupRing> rings = ((MainActivity) getActivity()).
                getDb().fetchBackupRingsByW(unit, w);
        LOG.i("found BackupRing id / id tolerance size : " + rings.size());
        int count = 0;
        String[] values = new String[rings.size()];
        for (BackupRing backup : rings) {
            // The ID and its tolerances come from the millimetre or inch columns, depending on the
            // unit argument.
            double id = unit == Unit.MM ? backup.getId_mm() : backup.getId_inch();
            if (count == 0)
                defaultID = id;
            // NBR shows a symmetric tolerance, for example "12.0\n(±0.1)"; FKM shows separate
            // upper and lower limits, for example "12.0\n(+0.2/-0.1)".
            if (material == Material.NBR) {
                double nbrTol = unit == Unit.MM ? backup.getId_tolerance_nbr_mm() :
                        backup.getId_tolerance_nbr_inch();
                values[count] = id + "\n(±" + nbrTol + ")";
            } else {
                double maxFKMTol = unit == Unit.MM ? backup.getId_tolerance_max_fkm_mm() :
                        backup.getId_tolerance_max_fkm_inch();
                double minFKMTol = unit == Unit.MM ? backup.getId_tolerance_min_fkm_mm() :
                        backup.getId_tolerance_min_fkm_inch();
                values[count] = id + "\n(+" + maxFKMTol + "/-" + minFKMTol + ")";
            }
            count++;
        }
        final NumberPicker idPicker = mPickers[1];
        idPicker.setSaveFromParentEnabled(false);
        idPicker.setSaveEnabled(true);
        idPicker.setDisplayedValues(null);
        idPicker.setMinValue(0);
        idPicker.setMaxValue(rings.size() - 1);
        idPicker.setDisplayedValues(values);
        idPicker.setWrapSelectorWheel(false);
        idPicker.setValue(0);
        idPicker.setOnValueChangedListener((NumberPicker picker, int oldVal, final int newVal) -> {
            picker.clearFocus();
            LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);
            // As with the width, the ID is parsed from the part of the label before "(".
            double id = Double.valueOf(picker.getDisplayedValues()[newVal].split("\\(")[0]);
            LOG.i("id: " + id);
            // The graphic shows the width label captured when this picker was built, together with
            // the newly selected ID label.
            updateGraphic(wLabel, picker.getDisplayedValues()[newVal]);
            updateTARPickers(App.mActiveUnit, w, id);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    idPicker.performClick();
                }
            }, 1000);
        });
        // Initial state matches index 0: the graphic and the T, A and R pickers show the first
        // ring of this width.
        updateGraphic(wLabel, values[0]);
        updateTARPickers(App.mActiveUnit, w, defaultID);
    }

    // Looks up the single ring with this width and ID and shows its T, A and R values with
    // tolerances, each as the only entry of its own picker.
    void updateTARPickers(Unit unit, double w, double id) {
        LOG.i("updateTARPickers w: " + w + ", id: " + id);
        BackupRing ring = ((MainActivity) getActivity()).
                getDb().fetchBackupRingByWAndId(unit, w, id);
        LOG.i("found BackupRing : " + ring);
        // One-element arrays paired with min and max of 0 make each picker a fixed display of one
        // value.
        final String[] tValues = new String[1];
        final String[] aValues = new String[1];
        final String[] rValues = new String[1];
        if (ring != null) {
            if (unit == Unit.MM) {
                tValues[0] = ring.getT_mm() +
                        "\n(±" + ring.getT_tolerance_mm() + ")";
                aValues[0] = ring.getA_mm() +
                        "\n(±" + ring.getA_tolerance_mm() + ")";
                rValues[0] = ring.getR_mm() +
                        "\n(±" + ring.getR_tolerance_mm() + ")";
            } else {
                tValues[0] = ring.getT_inch() +
                        "\n(±" + ring.getT_tolerance_inch() + ")";
                aValues[0] = ring.getA_inch() +
                        "\n(±" + ring.getA_tolerance_inch() + ")";
                rValues[0] = ring.getR_inch() +
                        "\n(±" + ring.getR_tolerance_inch() + ")";
            }
        }
        final NumberPicker tPicker = mPickers[2];
        tPicker.setSaveFromParentEnabled(false);
        tPicker.setSaveEnabled(true);
        tPicker.setDisplayedValues(null);
        tPicker.setMinValue(0);
        tPicker.setMaxValue(0);
        tPicker.setDisplayedValues(tValues);
        tPicker.setWrapSelectorWheel(false);
        tPicker.setValue(0);
        // Once scrolling settles to idle, a click is performed on the picker after 100 ms through
        // the handler.
        tPicker.setOnScrollListener((NumberPicker picker, int scrollState) -> {
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tPicker.performClick();
                    }
                }, 100);
            }
        });
        final NumberPicker aPicker = mPickers[3];
        aPicker.setSaveFromParentEnabled(false);
        aPicker.setSaveEnabled(true);
        aPicker.setDisplayedValues(null);
        aPicker.setMinValue(0);
        aPicker.setMaxValue(0);
        aPicker.setDisplayedValues(aValues);
        aPicker.setWrapSelectorWheel(false);
        aPicker.setValue(0);
        aPicker.setOnScrollListener((NumberPicker picker, int scrollState) -> {
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aPicker.performClick();
                    }
                }, 100);
            }
        });
        final NumberPicker rPicker = mPickers[4];
        rPicker.setSaveFromParentEnabled(false);
        rPicker.setSaveEnabled(true);
        rPicker.setDisplayedValues(null);
        rPicker.setMinValue(0);
        rPicker.setMaxValue(0);
        rPicker.setDisplayedValues(rValues);
        rPicker.setWrapSelectorWheel(false);
        rPicker.setValue(0);
        rPicker.setOnScrollListener((NumberPicker picker, int scrollState) -> {
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rPicker.performClick();
                    }
                }, 100);
            }
        });
        // The standard label is set from the same ring whose T, A and R values are shown.
        updateStandardLabel(ring);
    }

    // Builds the list shown in type mode from input in the given unit: exact ID and W matches
    // marked PERFECT followed by their substitutes marked SUBSTITUTE, or, when nothing matches
    // exactly, the closest rings marked CLOSE.
    List<BackupRing> calculate(Unit unit, double id, double w) {
        List<BackupRing> result;
        List<BackupRing> matched = ((MainActivity) getActivity()).
                getDb().fetchBackupRingsByIdAndW(unit, id, w);
        LOG.i("found matched BackupRing size : " + matched.size());

        if (matched.size() > 0) {
            List<BackupRing> substituted = new ArrayList<>();
            for (BackupRing ring : matched) {
                // Each exact match is marked before its substitutes are fetched.
                ring.setMatch(Match.PERFECT);
                List<BackupRing> substitutes = ((MainActivity) getActivity()).
                        getDb().fetchSubstitutedBackupRingsByBackupRing(ring);
                substituted.addAll(substitutes);
            }
            // Different exact matches can share substitutes, so the collected list is deduplicated
            // before marking.
            substituted = Utils.removeDuplicates(substituted);
            LOG.i("found substituted BackupRing size : " + substituted.size());
            for (BackupRing ring : substituted) {
                ring.setMatch(Match.SUBSTITUTE);
            }
            // Substitutes are appended after the exact matches, and a second deduplication drops
            // entries that occur in both parts.
            matched.addAll(substituted);
            result = Utils.removeDuplicates(matched);
            LOG.i("found matched+substituted BackupRing size : " + result.size());
        } else {
            result = ((MainActivity) getActivity()).
                    getDb().fetchClosestBackupRingsByWAndId(unit, w, id);
            LOG.i("found closest BackupRing size : " + result.size());
            // Close matches are ordered by BackupRingComparator before marking; exact and
            // substitute results keep the order of the queries.
            Collections.sort(result, new BackupRingComparator());
            for (BackupRing ring : result) {
                ring.setMatch(Match.CLOSE);
            }
        }
        return result;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_mode_type:
                mActiveMode = Mode.TYPE;
                updateMode();
                break;
            case R.id.btn_mode_scroll:
                mActiveMode = Mode.SCROLL;
                updateMode();
                break;
            case R.id.btn_unit_mm:
                // App.mActiveUnit is static and shared, so the unit chosen here is what the next
                // restoreState and adapter refresh use.
                App.mActiveUnit = Unit.MM;
                updateUnit();
                break;
            case R.id.btn_unit_inch:
                App.mActiveUnit = Unit.INCH;
                updateUnit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void saveState() {
        LOG.d(
                "mIDRawData: " + mIDRawData + ", mWRawData: " + mWRawData +
                        ", mRawDataUnit: " + mRawDataUnit + ", mActiveUnit: " + App.mActiveUnit
        );
        Bundle bundle = new Bundle();
        bundle.putInt(MODE, mActiveMode.ordinal());
        bundle.putInt(MATERIAL, mActiveMaterial.ordinal());
        bundle.putDouble(ID, mIDRawData);
        bundle.putDouble(W, mWRawData);
        bundle.putInt(UNIT, App.mActiveUnit.ordinal());
        App.VIEW_STATE.put("BACKUP_RING", bundle);
    }

    @Override
    protected void restoreState() {
        if (App.VIEW_STATE.containsKey("BACKUP_RING")) {
            Bundle bundle = App.VIEW_STATE.get("BACKUP_RING");
            if (bundle.containsKey(ID) && bundle.containsKey(W) && bundle.containsKey(MODE) &&
                    bundle.containsKey(MATERIAL) && bundle.containsKey(UNIT)) {
                // Enums come back through fromOrdinal, so the ordinals written by saveState must
                // keep the same enum order.
                mActiveMode = Mode.fromOrdinal(bundle.getInt(MODE));
                mActiveMaterial = Material.fromOrdinal(bundle.getInt(MATERIAL));
                mRawDataUnit = Unit.fromOrdinal(bundle.getInt(UNIT));
                mIDRawData = bundle.getDouble(ID);
                mWRawData = bundle.getDouble(W);
                // mID and mW are rebuilt in millimetres from the active unit, multiplying only
                // when it is inch.
                mID = Unit.INCH == App.mActiveUnit ? mIDRawData * App.INCH_TO_MM_FACTOR : mIDRawData;
                mW = Unit.INCH == App.mActiveUnit ? mWRawData * App.INCH_TO_MM_FACTOR : mWRawData;
                LOG.d(
                        "mIDRawData: " + mIDRawData + ", mID: " + mID +
                                ", mWRawData: " + mWRawData + ", mW: " + mW + ", mRawDataUnit: " +
                                mRawDataUnit
                );
                // Ordinal 0 selects the type button and any other value the scroll button; check
                // fires the listeners, which already run updateMode and, for material, updateList.
                mModeSegmentedGroup.check(
                        bundle.getInt(MODE) == 0 ? R.id.btn_mode_type :
                                R.id.btn_mode_scroll
                );
                // Ordinal 0 selects NBR and any other value FKM.
                mMaterialOptions.check(
                        bundle.getInt(MATERIAL) == 0 ? R.id.option_nbr :
                                R.id.option_fkm
                );
                mUnitSegmentedGroup.check(
                        App.mActiveUnit == Unit.MM ? R.id.btn_unit_mm : R.id.btn_unit_inch
                );
                // These setText calls fire mTextWatcher, which re-reads both fields into the raw
                // values; updateUnit afterwards re-renders them and refreshes the list.
                updateIDText(mIDRawData);
                updateWText(mWRawData);
                updateMode();
                updateUnit();
            }
        }
    }

    // Shows calculated rings as rows of ID, W, T, A, R and standard, with a match icon and colours
    // chosen per row and values formatted in mUnit for mMaterial.
    public static class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ViewHolder> {

        private Context mContext;
        private Material mMaterial;
        private Unit mUnit;
        /**
         * Null until the first add; from then on it is the list that add first received, later
         * emptied and refilled in place.
         */
        private List<BackupRing> mValues;

        public ValueAdapter(Context context, Material material, Unit unit) {
            mContext = context;
            mMaterial = material;
            mUnit = unit;
        }

        /**
         * Before any add there is no list, so the RecyclerView shows no rows.
         */
        public int getItemCount() {
            if (mValues != null)
                return mValues.size();
            else
                return 0;
        }

        /**
         * The first call keeps the caller's list itself rather than a copy, so later clear and add
         * calls change that same list.
         */
        public void add(List<BackupRing> values) {
            if (mValues == null)
                mValues = values;
            else
                mValues.addAll(values);
            notifyDataSetChanged();
        }

        /**
         * Changing the unit redraws every row because rounding and the choice of columns depend on
         * it.
         */
        public void setUnit(Unit unit) {
            mUnit = unit;
            notifyDataSetChanged();
        }

        /**
         * The material decides which ID tolerance format each row shows, so all rows are redrawn.
         */
        public void setMaterial(Material material) {
            mMaterial = material;
            notifyDataSetChanged();
        }

        /**
         * Does not notify; callers follow it with setMaterial, setUnit or add, which do.
         */
        public void clear() {
            if (mValues != null) {
                mValues.clear();
            }
        }

        /**
         * Holds the row views: status icon, then text1 to text6 for ID, W, T, A, R and standard.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mStatusView;
            public final TextView mTextView1;
            public final TextView mTextView2;
            public final TextView mTextView3;
            public final TextView mTextView4;
            public final TextView mTextView5;
            public final TextView mTextView6;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mStatusView = view.findViewById(R.id.status);
                mTextView1 = view.findViewById(R.id.text1);
                mTextView2 = view.findViewById(R.id.text2);
                mTextView3 = view.findViewById(R.id.text3);
                mTextView4 = view.findViewById(R.id.text4);
                mTextView5 = view.findViewById(R.id.text5);
                mTextView6 = view.findViewById(R.id.text6);
            }
        }

        /**
         * Same rule as the fragment's getScale, but based on the adapter's own unit.
         */
        int getScale() {
            return Unit.INCH == mUnit ? 3 : 2;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View recyclerItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_backup_ring, parent, false);
            ViewHolder viewHolder = new ViewHolder(recyclerItemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (mValues != null) {
                // Rows alternate background colours: positions 0, 2, 4 get row_odd_background and
                // positions 1, 3, 5 get row_even_background.
                holder.mView.setBackgroundColor(position % 2 == 0 ?
                        Utils.getColorFromResource(mContext, R.color.row_odd_background) :
                        Utils.getColorFromResource(mContext, R.color.row_even_background));
                // indicator1 marks a perfect match, indicator2 a substitute, and indicator3 any
                // other match, which from calculate means CLOSE.
                Match match = mValues.get(position).getMatch();
                if (Match.PERFECT == match)
                    holder.mStatusView.setImageResource(R.drawable.indicator1);
                else if (Match.SUBSTITUTE == match)
                    holder.mStatusView.setImageResource(R.drawable.indicator2);
                else
                    holder.mStatusView.setImageResource(R.drawable.indicator3);
                // All six texts of a perfect match use the accent colour; every other row is
                // white.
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
                holder.mTextView6.setTextColor(Match.PERFECT == match ?
                        Utils.getColorFromResource(mContext, R.color.accent) :
                        Utils.getColorFromResource(mContext, android.R.color.white));
                // The unit chooses between the millimetre and inch columns; main values are
                // rounded to the scale while tolerances are appended as stored.
                if (Unit.MM == mUnit) {
                    if (Material.NBR == mMaterial) {
                        String id = Utils.getRoundedString(getScale(), mValues.get(position).getId_mm()) + "\n(±" +
                                mValues.get(position).getId_tolerance_nbr_mm() + ")";
                        holder.mTextView1.setText(id);
                    } else {
                        // FKM rows show separate upper and lower ID tolerances in the form
                        // "(+max/-min)", while NBR rows show one "(±tol)".
                        String id = Utils.getRoundedString(getScale(), mValues.get(position).getId_mm()) + "\n(+" +
                                mValues.get(position).getId_tolerance_max_fkm_mm() + "/" +
                                "-" +
                                mValues.get(position).getId_tolerance_min_fkm_mm() + ")";
                        holder.mTextView1.setText(id);
                    }
                    // W, T, A and R all use the same layout: rounded value, newline, bracketed
                    // symmetric tolerance.
                    String w = Utils.getRoundedString(getScale(), mValues.get(position).getW_mm()) + "\n(±" +
                            mValues.get(position).getW_tolerance_mm() + ")";
                    holder.mTextView2.setText(w);
                    String t = Utils.getRoundedString(getScale(), mValues.get(position).getT_mm()) + "\n(±" +
                            mValues.get(position).getT_tolerance_mm() + ")";
                    holder.mTextView3.setText(t);
                    String a = Utils.getRoundedString(getScale(), mValues.get(position).getA_mm()) + "\n(±" +
                            mValues.get(position).getA_tolerance_mm() + ")";
                    holder.mTextView4.setText(a);
                    String r = Utils.getRoundedString(getScale(), mValues.get(position).getR_mm()) + "\n(±" +
                            mValues.get(position).getR_tolerance_mm() + ")";
                    holder.mTextView5.setText(r);
                } else {
                    if (Material.NBR == mMaterial) {
                        String id = Utils.getRoundedString(getScale(), mValues.get(position).getId_inch()) + "\n(±" +
                                mValues.get(position).getId_tolerance_nbr_inch() + ")";
                        holder.mTextView1.setText(id);
                    } else {
                        String id = Utils.getRoundedString(getScale(), mValues.get(position).getId_inch()) + "\n(+" +
                                mValues.get(position).getId_tolerance_max_fkm_inch() + "/" +
                                "-" +
                                mValues.get(position).getId_tolerance_min_fkm_inch() + ")";
                        holder.mTextView1.setText(id);
                    }
                    String w = Utils.getRoundedString(getScale(), mValues.get(position).getW_inch()) + "\n(±" +
                            mValues.get(position).getW_tolerance_inch() + ")";
                    holder.mTextView2.setText(w);
                    String t = Utils.getRoundedString(getScale(), mValues.get(position).getT_inch()) + "\n(±" +
                            mValues.get(position).getT_tolerance_inch() + ")";
                    holder.mTextView3.setText(t);
                    String a = Utils.getRoundedString(getScale(), mValues.get(position).getA_inch()) + "\n(±" +
                            mValues.get(position).getA_tolerance_inch() + ")";
                    holder.mTextView4.setText(a);
                    String r = Utils.getRoundedString(getScale(), mValues.get(position).getR_inch()) + "\n(±" +
                            mValues.get(position).getR_tolerance_inch() + ")";
                    holder.mTextView5.setText(r);
                }
                // The standard is shown as stored, line breaks included, unlike the single-line
                // label in scroll mode.
                String standard = mValues.get(position).getNormalizedStandard();
                holder.mTextView6.setText(standard);
            }
        }
    }
}
