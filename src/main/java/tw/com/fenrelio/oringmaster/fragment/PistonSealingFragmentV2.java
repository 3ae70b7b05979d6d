/*
 * Takes a bore diameter and a groove width typed by the user and looks up matching O-rings for the
 * chosen static or dynamic status and unit. Editor DONE actions and segmented-button clicks lead
 * to onValueUpdated. It parses both fields, stores millimetre raw data, colours and range-checks
 * the inputs, then calls updateData, which queries the host activity's database and has calculate
 * fill the graphic and the table. updateUnit turns the raw data back into the active unit, which
 * is kept in the shared App.mActiveUnit. saveState and restoreState keep the raw values in
 * App.VIEW_STATE under one key.
 */
package tw.com.fenrelio.oringmaster.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.MainActivity;
import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.model.ORing;
import tw.com.fenrelio.oringmaster.model.Piston;
import tw.com.fenrelio.oringmaster.model.Status;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.ui.SegmentedButton;
import tw.com.fenrelio.oringmaster.utils.DecimalDigitsInputFilter;
import tw.com.fenrelio.oringmaster.utils.EditTextOnTouchListener;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.UnitChanger;
import tw.com.fenrelio.oringmaster.utils.Utils;

public class PistonSealingFragmentV2 extends BaseFragment {

  /**
   * Keys inside the bundle that saveState stores in App.VIEW_STATE and restoreState reads back.
   */
  private static final String STATUS = "status";
  private static final String UNIT = "unit";
  private static final String BORE = "bore";
  private static final String GROOVE_W = "grooveW";

  private View mRootView;

  private SegmentedButton mStatusSegmentedButton;
  private SegmentedButton mUnitSegmentedButton;

  /**
   * Values in millimetres whatever unit is displayed, so switching units converts from one stable
   * source instead of compounding rounding.
   */
  private double mBoreRawData;
  private double mGrooveWRawData;
  /**
   * Unit and status at the last parse or restore; null until then, in which case saveState falls
   * back to the active values.
   */
  private Unit mRawDataUnit;
  private Status mRawDataStatus;

  /**
   * Bore and groove width in the active display unit, as typed or as converted by updateUnit.
   */
  private double mBore;
  private double mGrooveW;
  /**
   * Starts as STATIC, which matches button index 0 pushed in onViewCreated.
   */
  private Status mActiveStatus = Status.STATIC;

  private EditText mBoreValueEditText;
  private EditText mGrooveWValueEditText;
  /**
   * Holds the last range alert so it can be dismissed before a new one is shown; at most one alert
   * stays open.
   */
  private MessageDialogFragment mMessageDialogFragment;

  private TextView tvResultMsg;

  /**
   * Rows from the latest database query; calculate reads them to draw the graphic and the table.
   */
  List<ORing> result;

  public static PistonSealingFragmentV2 newInstance() {
    return new PistonSealingFragmentV2();
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_piston_sealing, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mRootView = view;
    tvResultMsg = mRootView.findViewById(R.id.tvResultMsg);
    ((TextView) mRootView.findViewById(R.id.column1_label)).setText(R.string.bore);
    ((TextView) mRootView.findViewById(R.id.column2_label)).setText(R.string.piston);
    ((TextView) mRootView.findViewById(R.id.column3_label)).setText(R.string.groove_w);
    ((TextView) mRootView.findViewById(R.id.column4_label)).setText(R.string.oring_id);
    ((TextView) mRootView.findViewById(R.id.column5_label)).setText(R.string.oring_cs);
    ((TextView) mRootView.findViewById(R.id.column7_label)).setText(R.string.groove);

    mStatusSegmentedButton = mRootView.findViewById(R.id.status_segmented);
    // Clearing first leaves exactly two buttons; index 0 is static and mm, which is the mapping
    // the click listeners in onActivityCreated use.
    mStatusSegmentedButton.clearButtons();
    mStatusSegmentedButton.addButtons(getString(R.string.static_), getString(R.string.dynamic));
    mStatusSegmentedButton.setPushedButtonIndex(0);

    mUnitSegmentedButton = mRootView.findViewById(R.id.unit_segmented);
    mUnitSegmentedButton.clearButtons();
    mUnitSegmentedButton.addButtons(getString(R.string.mm), getString(R.string.inch));
    mUnitSegmentedButton.setPushedButtonIndex(0);

    mBoreValueEditText = mRootView.findViewById(R.id.bore_value);
    mBoreValueEditText.setOnTouchListener(new EditTextOnTouchListener());
    // getScale gives 3 decimals for inch and 2 for mm; updateUnit rebuilds these filters whenever
    // the unit changes.
    mBoreValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});

    mGrooveWValueEditText = mRootView.findViewById(R.id.groove_w_value);
    mGrooveWValueEditText.setOnTouchListener(new EditTextOnTouchListener());
    mGrooveWValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});
  }

  /**
   * Mirrors the keyboard state reported by the listener registered in onActivityCreated.
   */
  boolean isKeyboardShow = false;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    KeyboardVisibilityEvent.setEventListener(
        getActivity(),
        getViewLifecycleOwner(),
        isOpen -> {
          isKeyboardShow = isOpen;
        });
    result = new ArrayList<>();
    mStatusSegmentedButton.setOnClickListener(
        (SegmentedButton.OnClickListenerSegmentedButton) index -> {
          mActiveStatus = index == 0 ? Status.STATIC : Status.DYNAMIC;
          updateStatus();
        });
    mUnitSegmentedButton.setOnClickListener(
        (SegmentedButton.OnClickListenerSegmentedButton) index -> {
          App.mActiveUnit = index == 0 ? Unit.MM : Unit.INCH;
          updateUnit();
        });
    // Shows the globally kept unit, then updateUnit converts the raw data into it (0 on a fresh
    // fragment) and runs the first query.
    mUnitSegmentedButton.setPushedButtonIndex(App.mActiveUnit == Unit.MM ? 0 : 1);
    updateUnit();
    mBoreValueEditText.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The cursor is hidden on any editor action; only DONE hides the keyboard, recomputes
            // and consumes the event.
            v.setCursorVisible(false);
            if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() != null) {
              Utils.hideSoftInput(getActivity(), v);
              onValueUpdated();
              return true;
            }
            return false;
          }
        });

    mGrooveWValueEditText.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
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
  }

  void onValueUpdated() {
    // A lone "." returns at once, leaving raw data, colours and table as they were.
    String boreText = mBoreValueEditText.getText().toString();
    if (boreText.equals(".")) {
      return;
    }
    // A leading dot such as ".5" is rewritten as "0.5" with the cursor at the end; boreText still
    // holds ".5", which Double.valueOf parses as 0.5.
    if (boreText.length() > 0 && boreText.substring(0, 1).equals(".")) {
      mBoreValueEditText.setText("0" + boreText);
      mBoreValueEditText.setSelection(mBoreValueEditText.getText().length());
    }
    // An empty field counts as 0; in inch mode the typed value is multiplied by the factor to give
    // millimetres.
    mBore = !TextUtils.isEmpty(boreText) ? Double.valueOf(boreText) : 0;
    // update raw data
    if (Unit.INCH == App.mActiveUnit) {
      mBoreRawData = mBore * App.INCH_TO_MM_FACTOR;
    } else {
      mBoreRawData = mBore;
    }

    String grooveWText = mGrooveWValueEditText.getText().toString();
    // This early return comes after the bore raw data is already updated, so a lone "." in this
    // field keeps the new bore but skips the rest.
    if (grooveWText.equals(".")) {
      return;
    }
    if (grooveWText.length() > 0 && grooveWText.substring(0, 1).equals(".")) {
      mGrooveWValueEditText.setText("0" + grooveWText);
      mGrooveWValueEditText.setSelection(mGrooveWValueEditText.getText().length());
    }
    mGrooveW = !TextUtils.isEmpty(grooveWText) ? Double.valueOf(grooveWText) : 0;
    // update raw data
    if (Unit.INCH == App.mActiveUnit) {
      mGrooveWRawData = mGrooveW * App.INCH_TO_MM_FACTOR;
    } else {
      mGrooveWRawData = mGrooveW;
    }

    // Records status and unit together with the raw data, so saveState stores a consistent set.
    mRawDataStatus = mActiveStatus;
    mRawDataUnit = App.mActiveUnit;

    LOG.i("mBore: " + mBore);
    LOG.i("mGrooveW: " + mGrooveW);
    // White when in range, error red otherwise; the limits are checked on the millimetre values.
    if (Piston.isBoreOnRange(mBoreRawData)) {
      mBoreValueEditText.setTextColor(
          ContextCompat.getColor(getActivity(), android.R.color.white));
    } else {
      mBoreValueEditText.setTextColor(
          ContextCompat.getColor(getActivity(), R.color.error_red));
    }

    if (ORing.isGrooveWOnRange(mGrooveWRawData)) {
      mGrooveWValueEditText.setTextColor(
          ContextCompat.getColor(getActivity(), android.R.color.white));
    } else {
      mGrooveWValueEditText.setTextColor(
          ContextCompat.getColor(getActivity(), R.color.error_red));
    }

    // Alerts skip empty or zero fields, and the else-if means a bore error hides any groove width
    // error in the same call.
    if (mBore != 0 && !Piston.isBoreOnRange(mBoreRawData)) {
      String boreMin = "";
      String boreMax = "";
      if (Unit.MM == App.mActiveUnit) {
        // The limits of Piston.isBoreOnRange, shown as whole millimetres.
        boreMin = String.valueOf((int) Piston.BORE_MIN);
        boreMax = String.valueOf((int) Piston.BORE_MAX);
      } else {
        // In inch mode the millimetre limits are divided by the factor and rounded to 3 decimals.
        boreMin = Utils.getRoundedString(getScale(), Piston.BORE_MIN / App.INCH_TO_MM_FACTOR);
        boreMax = Utils.getRoundedString(getScale(), Piston.BORE_MAX / App.INCH_TO_MM_FACTOR);
      }
      if (mMessageDialogFragment != null) {
        mMessageDialogFragment.dismiss();
      }
      String message = String.format(
          getString(R.string.alert_piston_bore_range_error), boreMin, boreMax);
      mMessageDialogFragment = MessageDialogFragment.newInstance(
          getString(R.string.alert_value_out_of_range), message);
      mMessageDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    } else if (mGrooveW != 0 && !ORing.isGrooveWOnRange(mGrooveWRawData)) {
      String grooveWResultMin = "";
      String grooveWResultMax = "";
      if (Unit.MM == App.mActiveUnit) {
        // Unlike the bore limits, these millimetre limits are printed as full double strings
        // rather than truncated to whole numbers.
        grooveWResultMin = String.valueOf(ORing.GROOVE_W_MIN);
        grooveWResultMax = String.valueOf(ORing.GROOVE_W_MAX);
      } else {
        grooveWResultMin =
            Utils.getRoundedString(getScale(), ORing.GROOVE_W_MIN / App.INCH_TO_MM_FACTOR);
        grooveWResultMax =
            Utils.getRoundedString(getScale(), ORing.GROOVE_W_MAX / App.INCH_TO_MM_FACTOR);
      }
      if (mMessageDialogFragment != null) {
        mMessageDialogFragment.dismiss();
      }
      String message = String.format(
          getString(R.string.alert_face_groove_w_range_error), grooveWResultMin, grooveWResultMax);
      mMessageDialogFragment = MessageDialogFragment.newInstance(
          getString(R.string.alert_value_out_of_range), message);
      mMessageDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }
    // The query runs even after an alert, using the display-unit values.
    updateData(mBore, mGrooveW);
  }

  void updateBoreText(double bore) {
    // String.valueOf keeps the double form, so 12 is shown as "12.0".
    mBoreValueEditText.setText(String.valueOf(bore));
  }

  void updateBoreUnitLabel(Unit unit) {
    LOG.i("updateBoreUnitLabel: " + unit);
    ((TextView) mRootView.findViewById(R.id.bore_unit)).setText(Unit.toString(getActivity(), unit));
    ((TextView) mRootView.findViewById(R.id.groove_w_unit))
        .setText(Unit.toString(getActivity(), unit));
  }

  String getStandardLabel(ORing oRing) {
    LOG.i("updateStandardLabel: " + oRing);
    // A null O-ring gives an empty label.
    return (oRing != null) ? oRing.getNormalizedStandard(getActivity()) : "";
  }

  void updateTableLabel(Status status) {
    LOG.i("updateTableLabel: " + status);
    ((TextView) mRootView.findViewById(R.id.table_label))
        .setText(Status.toString(getActivity(), status));
  }

  void updateData(double bore, double grooveW) {
    LOG.d("updateData - bore: " + bore);

    // The host activity must be a MainActivity; the query uses the active unit and status with
    // values in that unit, and its rows replace result before calculate redraws.
    result = ((MainActivity) getActivity()).getDb().fetchPistonByInputAndState(App.mActiveUnit, mActiveStatus, bore, grooveW);
    calculate(App.mActiveUnit, mBore);
  }


  void updateStatus() {
    LOG.d("updateStatus()");
    updateTableLabel(mActiveStatus);
    // A status change needs a full re-parse and query, since the rows depend on the status.
    onValueUpdated();
  }

  void updateUnit() {
    LOG.d("updateUnit()");
    // Rebuilds the bore and groove width filters so that their decimal count follows the newly
    // chosen unit.
    mBoreValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});
    mGrooveWValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});

    // The raw data is in mm: it is divided by the factor to show inch.
    mBore = (Unit.INCH == App.mActiveUnit) ? mBoreRawData / App.INCH_TO_MM_FACTOR : mBoreRawData;

    // The groove width is converted the same way, from its millimetre raw value.
    mGrooveW = (Unit.INCH == App.mActiveUnit) ? mGrooveWRawData / App.INCH_TO_MM_FACTOR : mGrooveWRawData;

    // The bore and groove width fields are rewritten with the values rounded to the new scale.
    updateBoreText(Utils.getRoundedValue(getScale(), mBore));
    // Written directly rather than through a helper, with the same rounding as the bore.
    mGrooveWValueEditText.setText(String.valueOf(Utils.getRoundedValue(getScale(), mGrooveW)));
    updateBoreUnitLabel(App.mActiveUnit);
    updateData(mBore,mGrooveW);
  }

  /**
   * Decimal places used by the input filters and by every rounded value this screen shows.
   */
  int getScale() {
    return (Unit.INCH == App.mActiveUnit) ? 3 : 2;
  }

  void calculate(Unit unit, double bore) {
    // Collects the groove P of every row so the graphic can show its min to max range.
    List<Double> grooveP = new ArrayList<>();
    for (int i = 0; i < result.size(); i++) {
      grooveP.add(result.get(i).getGrooveP());
    }

    // With no rows, only the no-result message is shown; graphic and table keep their previous
    // content.
    if (result.size() > 0) {
      // The groove width shown is taken from the first row only.
      double fGrooveW = result.get(0).getGrooveW();
      LOG.i("borePhi: " + bore + ", pistonPhi: " + bore + ", grooveW:  " + fGrooveW);
      // The same value is passed as bore and piston diameter.
      updateGraphic(
          bore,
          bore,
          Collections.min(grooveP),
          Collections.max(grooveP),
          fGrooveW);
      updateTable(unit, bore, bore, fGrooveW, result);
      tvResultMsg.setVisibility(View.INVISIBLE);
    } else {
      tvResultMsg.setVisibility(View.VISIBLE);
    }
  }

  void updateTable(
      Unit unit,
      double bore,
      double piston,
      double grooveW,
      List<ORing> orings) {
    LOG.d("updateTable()");

    TextView table_column1_value = mRootView.findViewById(R.id.column1_value);
    TextView table_column2_value = mRootView.findViewById(R.id.column2_value);
    TextView table_column3_value = mRootView.findViewById(R.id.column3_value);
    LinearLayout table_column4_value = mRootView.findViewById(R.id.column4_value);
    LinearLayout table_column5_value = mRootView.findViewById(R.id.column5_value);
    LinearLayout table_column6_value = mRootView.findViewById(R.id.column6_value);
    LinearLayout table_column7_value = mRootView.findViewById(R.id.column7_value);


    String borePhiExtra = "";
    String pistonPhiExtra = "";


    // The tolerance suffixes are added only to non-zero diameters.
    if (bore != 0) {
      borePhiExtra = "(H8)";
    }
    if (piston != 0) {
      pistonPhiExtra = "(f7)";
    }

    table_column1_value.setText(Utils.getRoundedString(getScale(), bore) + borePhiExtra);
    table_column2_value.setText(Utils.getRoundedString(getScale(), piston) + pistonPhiExtra);
    table_column3_value.setText(Utils.getRoundedString(getScale(), grooveW));

    // All four value columns are emptied before refilling, so rows from an earlier result do not
    // remain.
    table_column4_value.removeAllViews();
    table_column5_value.removeAllViews();
    table_column7_value.removeAllViews();
    table_column6_value.removeAllViews();
    if (orings != null) {
      for (ORing oring : orings) {
        // ID and CS come from the unit-specific getters; groove P is shown as stored, with no unit
        // choice.
        double id = (Unit.MM == unit) ? oring.getId_mm() : oring.getId_inch();
        double cs = (Unit.MM == unit) ? oring.getCs_mm() : oring.getCs_inch();
        double grooveP = oring.getGrooveP();
        table_column4_value.addView(generateValueItem(Utils.getRoundedString(getScale(), id)));
        table_column5_value.addView(generateValueItem(Utils.getRoundedString(getScale(), cs)));
        table_column7_value.addView(generateValueItem(Utils.getRoundedString(getScale(), grooveP)));
        table_column6_value.addView(generateValueItem(getStandardLabel(oring)));
      }
    } else {
      // A null list shows zero placeholders in columns 4, 5 and 7 and leaves column 6 empty.
      table_column4_value.addView(generateValueItem(Utils.getRoundedString(getScale(), 0)));
      table_column5_value.addView(generateValueItem(Utils.getRoundedString(getScale(), 0)));
      table_column7_value.addView(generateValueItem(Utils.getRoundedString(getScale(), 0)));
    }
  }

  /**
   * Builds one 40 dp high, bold, white, centred cell for a value column.
   */
  private TextView generateValueItem(String value) {
    TextView textView = new TextView(getActivity());
    textView.setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitChanger.dpToPx(40)));
    textView.setGravity(Gravity.CENTER);
    int padding = UnitChanger.dpToPx(4);
    // getDimension already returns pixels, so the size is set in PX to avoid scaling it twice.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getActivity().getResources().getDimension(R.dimen.text_size_2));
    textView.setTypeface(null, Typeface.BOLD);
    textView.setPadding(padding, padding, padding, padding);
    textView.setTextColor(Color.WHITE);
    textView.setText(value);
    return textView;
  }

  void updateGraphic(
      double bore,
      double piston,
      double minP,
      double maxP,
      double grooveW) {
    LOG.d("updateGraphic()");
    TextView graphic_column1_value = mRootView.findViewById(R.id.column1_graphic_value);
    TextView graphic_column2_value = mRootView.findViewById(R.id.column2_graphic_value);
    TextView graphic_column3_value = mRootView.findViewById(R.id.column3_graphic_value);
    TextView graphic_column4_value = mRootView.findViewById(R.id.column4_graphic_value);

    graphic_column1_value.setText(Utils.getRoundedString(getScale(), bore));
    graphic_column2_value.setText(Utils.getRoundedString(getScale(), piston));
    // Equal bounds show one value; otherwise a range such as minP 1.2 and maxP 1.35 at scale 2
    // shows "1.20~1.35".
    if (minP == maxP) {
      graphic_column3_value.setText(Utils.getRoundedString(getScale(), minP));
    } else {
      graphic_column3_value.setText(
          Utils.getRoundedString(getScale(), minP) + "~" + Utils.getRoundedString(getScale(), maxP));
    }
    graphic_column4_value.setText(Utils.getRoundedString(getScale(), grooveW));
  }

  @Override
  protected void saveState() {
    LOG.d(
        "mBoreRawData: "
            + mBoreRawData
            + ", mGrooveW: "
            + mGrooveWRawData
            + ", mRawDataUnit: "
            + mRawDataUnit
            + ", mActiveUnit: "
            + App.mActiveUnit
            + ", mRawDataStatus: "
            + mRawDataStatus
            + ", mActiveStatus: "
            + mActiveStatus);

    Bundle bundle = new Bundle();
    bundle.putInt(STATUS, (mRawDataStatus != null) ? mRawDataStatus.ordinal() : mActiveStatus.ordinal());
    bundle.putInt(UNIT, (mRawDataUnit != null) ? mRawDataUnit.ordinal() : App.mActiveUnit.ordinal());
    bundle.putDouble(BORE, mBoreRawData);
    bundle.putDouble(GROOVE_W, mGrooveWRawData);

    // One fixed key, so a later save from any instance of this fragment replaces the earlier
    // bundle.
    App.VIEW_STATE.put("PISTON_SEALING", bundle);
  }

  @Override
  protected void restoreState() {
    // Restores nothing unless all four keys are present.
    if (App.VIEW_STATE.containsKey("PISTON_SEALING")) {
      Bundle bundle = App.VIEW_STATE.get("PISTON_SEALING");
      if (bundle.containsKey(STATUS)
          && bundle.containsKey(UNIT)
          && bundle.containsKey(BORE)
          && bundle.containsKey(GROOVE_W)) {
        mRawDataStatus = Status.fromOrdinal(bundle.getInt(STATUS));
        mRawDataUnit = Unit.fromOrdinal(bundle.getInt(UNIT));
        mBoreRawData = bundle.getDouble(BORE);
        mGrooveWRawData = bundle.getDouble(GROOVE_W);

        mActiveStatus = mRawDataStatus;
        // This sets the shared App.mActiveUnit, so the restored unit becomes the active one for
        // everything that reads it.
        App.mActiveUnit = mRawDataUnit;

        // update display value
        mBore =
            Unit.INCH == App.mActiveUnit ? mBoreRawData / App.INCH_TO_MM_FACTOR : mBoreRawData;

        LOG.d(
            "mBoreRawData: "
                + mBoreRawData
                + ", mBore: "
                + mBore
                + ", mGrooveW: "
                + mGrooveWRawData
                + ", mRawDataUnit: "
                + mRawDataUnit
                + ", mRawDataStatus: "
                + mRawDataStatus);

        // The buttons are set directly to match the restored values, without going through their
        // click listeners.
        mStatusSegmentedButton.setPushedButtonIndex(
            Status.STATIC == mActiveStatus ? 0 : 1);
        mUnitSegmentedButton.setPushedButtonIndex(Unit.MM == App.mActiveUnit ? 0 : 1);

        // Both fields have to be written, in the restored unit, before updateStatus, because
        // updateStatus runs onValueUpdated, which re-parses the fields and overwrites the raw data.
        updateUnit();

        // updateStatus re-parses the fields just written and queries again, then updateUnit
        // rewrites the fields from the resulting raw data and runs the query once more.
        updateStatus();
        updateUnit();
      }
    }
  }
}
