/*
 * Runs the rod-sealing lookup screen. The user enters a rod diameter and a groove width, picks a
 * static or dynamic state and a unit, and the fragment finds matching O-rings. Each entry is
 * parsed in onValueUpdated, kept in mm as raw data, and range-checked. updateData then queries the
 * MainActivity database and hands the rows to calculate, which fills the graphic labels and the
 * result table. The unit lives in the static App.mActiveUnit and is shared through it. updateUnit
 * redraws the fields from the mm raw data, and saveState and restoreState keep that raw data in
 * App.VIEW_STATE between visits.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.MainActivity;
import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.model.ORing;
import tw.com.fenrelio.oringmaster.model.Rod;
import tw.com.fenrelio.oringmaster.model.Status;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.ui.SegmentedButton;
import tw.com.fenrelio.oringmaster.utils.DecimalDigitsInputFilter;
import tw.com.fenrelio.oringmaster.utils.EditTextOnTouchListener;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.UnitChanger;
import tw.com.fenrelio.oringmaster.utils.Utils;

public class RodSealingFragmentV2 extends BaseFragment {
  private static final String STATUS             = "status";
  private static final String UNIT               = "unit";
  private static final String ROD                = "rod";
  private static final String GROOVE_W           = "grooveW";

  /**
   * Starts as STATIC to match the status button, which is pushed to index 0 in onViewCreated.
   */
  private Status              mActiveStatus      = Status.STATIC;
  /**
   * Rod and groove width as shown in the fields, in the active unit.
   */
  private double              mRod;
  private double              mGrooveW;
  /**
   * The same two values in mm. They are the unit-independent source that updateUnit converts back
   * for display and that saveState stores.
   */
  private double              mRodRawData;
  private double              mGrooveWRawData;
  /**
   * The unit and status in force when values were last applied in onValueUpdated. Both stay null
   * until then.
   */
  private Unit                mRawDataUnit;
  private Status              mRawDataStatus;
  private EditText            mRodValueEditText, mGrooveWValueEditText;
  private SegmentedButton     mStatusSegmentedButton;
  private SegmentedButton     mUnitSegmentedButton;
  private View                mRootView;
  private MessageDialogFragment mMessageDialogFragment;

  private TextView tvResultMsg;

  /**
   * Rows from the latest database query, replaced on every updateData call.
   */
  List<ORing> result;

  public static RodSealingFragmentV2 newInstance() {
    return new RodSealingFragmentV2();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_rod_sealing, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mRootView = view;

    tvResultMsg = view.findViewById(R.id.tvResultMsg);

    ((TextView) view.findViewById(R.id.column1_label)).setText(R.string.bore);
    ((TextView) view.findViewById(R.id.column2_label)).setText(R.string.rod);
    ((TextView) view.findViewById(R.id.column3_label)).setText(R.string.groove_w);
    ((TextView) view.findViewById(R.id.column4_label)).setText(R.string.oring_id);
    ((TextView) view.findViewById(R.id.column5_label)).setText(R.string.oring_cs);
    ((TextView) view.findViewById(R.id.column7_label)).setText(R.string.groove);

    mStatusSegmentedButton = view.findViewById(R.id.status_segmented);
    mStatusSegmentedButton.clearButtons();
    mStatusSegmentedButton.addButtons(getString(R.string.static_), getString(R.string.dynamic));
    mStatusSegmentedButton.setPushedButtonIndex(0);

    mUnitSegmentedButton = view.findViewById(R.id.unit_segmented);
    mUnitSegmentedButton.clearButtons();
    mUnitSegmentedButton.addButtons(getString(R.string.mm), getString(R.string.inch));
    mUnitSegmentedButton.setPushedButtonIndex(0);

    mRodValueEditText = view.findViewById(R.id.rod_value);
    mRodValueEditText.setOnTouchListener(new EditTextOnTouchListener());
    mRodValueEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(getScale())});

    mGrooveWValueEditText = view.findViewById(R.id.groove_w_value);
    mGrooveWValueEditText.setOnTouchListener(new EditTextOnTouchListener());
    mGrooveWValueEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(getScale())});
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Gets the view's lifecycle owner, so the listener lasts only as long as the view.
    KeyboardVisibilityEvent.setEventListener(getActivity(), getViewLifecycleOwner(), new KeyboardVisibilityEventListener() {
      @Override
      public void onVisibilityChanged(boolean isOpen) {
        isKeyboardShow = isOpen;
      }
    });

    result = new ArrayList<ORing>();
    // static / dynamic status button
    mStatusSegmentedButton.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {

      @Override
      public void onClickSegmentedButton(int index) {
        mActiveStatus = (index == 0) ? Status.STATIC : Status.DYNAMIC;
        updateStatus();
      }
    });

    mUnitSegmentedButton.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {

      @Override
      public void onClickSegmentedButton(int index) {
        App.mActiveUnit = (index == 0) ? Unit.MM : Unit.INCH;
        updateUnit();
      }
    });

    // Aligns the unit button with the app-wide unit, which may already be inch. The updateUnit
    // call below then fills the fields and runs the first query.
    mUnitSegmentedButton.setPushedButtonIndex((App.mActiveUnit == Unit.MM) ? 0 : 1);

    updateUnit();

    mRodValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hides the cursor on every editor action, not only on DONE.
        v.setCursorVisible(false);

        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Hide the keyboard and apply the entered value
          if (getActivity() != null) {
            Utils.hideSoftInput(getActivity(), v);
            onValueUpdated();

            // Returning true consumes DONE. Other actions, or a detached fragment, return false
            // and are left to the system.
            return true;
          }
        }
        return false;
      }
    });

    mGrooveWValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        v.setCursorVisible(false);

        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Hide the keyboard and apply the entered value
          if (getActivity() != null) {
            Utils.hideSoftInput(getActivity(), v);
            onValueUpdated();

            return true;
          }
        }
        return false;
      }
    });
  }

  /**
   * Set only by the keyboard listener registered in onActivityCreated.
   */
  boolean isKeyboardShow = false;

  /**
   * Reads both fields, converts them to mm and colours each field by its range check. It shows at
   * most one out-of-range dialog, then queries with the typed values.
   */
  void onValueUpdated() {
    String rodText = mRodValueEditText.getText().toString();

    // A lone "." cannot be parsed, so the method returns before any value changes.
    if(rodText.equals(".")) {
      return;
    }

    // ".5" is rewritten as "0.5" in the field, with the cursor moved to the end. The local rodText
    // keeps ".5", which Double.valueOf still reads as 0.5.
    if( rodText.length() > 0 && rodText.substring(0, 1).equals(".") ) {
      mRodValueEditText.setText("0" + rodText);
      mRodValueEditText.setSelection(mRodValueEditText.getText().length());
    }

    // An empty field counts as 0.
    mRod = !TextUtils.isEmpty(rodText) ? Double.valueOf(rodText) : 0;

    // An inch entry x is stored as x * INCH_TO_MM_FACTOR mm, so range checks and saved state
    // always use mm.
    if (Unit.INCH == App.mActiveUnit) {
      mRodRawData = mRod * App.INCH_TO_MM_FACTOR;
    } else {
      mRodRawData = mRod;
    }

    String grooveWText = mGrooveWValueEditText.getText().toString();

    // The rod values are already updated when this returns, but the status, the unit and the query
    // are not.
    if(grooveWText.equals(".")) {
      return;
    }

    if( grooveWText.length() > 0 && grooveWText.substring(0, 1).equals(".") ) {
      mGrooveWValueEditText.setText("0" + grooveWText);
      mGrooveWValueEditText.setSelection(mGrooveWValueEditText.getText().length());
    }

    mGrooveW = !TextUtils.isEmpty(grooveWText) ? Double.valueOf(grooveWText) : 0;

    if (Unit.INCH == App.mActiveUnit) {
      mGrooveWRawData = mGrooveW * App.INCH_TO_MM_FACTOR;
    } else {
      mGrooveWRawData = mGrooveW;
    }

    // Records the unit and status that the raw data belongs to, for saveState.
    mRawDataStatus = mActiveStatus;
    mRawDataUnit = App.mActiveUnit;

    LOG.i("mRod: " + mRod );
    LOG.i("mGrooveW: " + mGrooveW );
    // The colour comes from the mm check, so one rule applies in either unit.
    mRodValueEditText.setTextColor(Rod.isRodOnRange(mRodRawData) ? Utils.getColorFromResource(getActivity(), android.R.color.white) : Utils.getColorFromResource(getActivity(), R.color.error_red));
    mGrooveWValueEditText.setTextColor(ORing.isGrooveWOnRange(mGrooveWRawData) ? Utils.getColorFromResource(getActivity(), android.R.color.white) : Utils.getColorFromResource(getActivity(), R.color.error_red));
    // A zero value gets its colour but no dialog. The groove width is checked only when the rod
    // passes, so at most one dialog appears.
    if(mRod != 0 && !Rod.isRodOnRange(mRodRawData)) {
      String minRod = "";
      String maxRod = "";

      if (Unit.MM == App.mActiveUnit) {
        // In mm the rod bounds are cut to whole numbers by intValue, so a bound of 6.5 would read
        // "6". In inch they are converted and rounded to three decimals.
        minRod = String.valueOf(Double.valueOf(Rod.ROD_MIN).intValue());
        maxRod = String.valueOf(Double.valueOf(Rod.ROD_MAX).intValue());
      } else {
        minRod = Utils.getRoundedString(getScale(), Rod.ROD_MIN / App.INCH_TO_MM_FACTOR);
        maxRod = Utils.getRoundedString(getScale(), Rod.ROD_MAX / App.INCH_TO_MM_FACTOR);
      }

      // Dismisses any earlier dialog so only one stays open.
      if (mMessageDialogFragment != null) {
        mMessageDialogFragment.dismiss();
      }

      String message = String.format(getString(R.string.alert_rod_range_error), minRod, maxRod);
      mMessageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.alert_value_out_of_range), message);
      mMessageDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }else if(mGrooveW != 0 && !ORing.isGrooveWOnRange(mGrooveWRawData)){
      String minGrooveW = "";
      String maxGrooveW = "";

      if (Unit.MM == App.mActiveUnit) {
        // Unlike the rod bounds, the groove width bounds in mm keep their full double text.
        minGrooveW = String.valueOf(ORing.GROOVE_W_MIN);
        maxGrooveW = String.valueOf(ORing.GROOVE_W_MAX);
      } else {
        minGrooveW = Utils.getRoundedString(getScale(), ORing.GROOVE_W_MIN / App.INCH_TO_MM_FACTOR);
        maxGrooveW = Utils.getRoundedString(getScale(), ORing.GROOVE_W_MAX / App.INCH_TO_MM_FACTOR);
      }

      if (mMessageDialogFragment != null) {
        mMessageDialogFragment.dismiss();
      }

      String message = String.format(getString(R.string.alert_face_groove_w_range_error), minGrooveW, maxGrooveW);
      mMessageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.alert_value_out_of_range), message);
      mMessageDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    // The query runs even when a value is out of range.
    updateData(mRod,mGrooveW);
  }

  /**
   * Writes the plain double text, so 12.0 shows as "12.0".
   */
  void updateRodText(double rod) {
    mRodValueEditText.setText(String.valueOf(rod));
  }

  void updateRodUnitLabel(Unit unit) {
    LOG.d("updateRodUnitLabel: " + unit);
    ((TextView) mRootView.findViewById(R.id.rod_unit)).setText(Unit.toString(getActivity(), unit));
    ((TextView) mRootView.findViewById(R.id.groove_w_unit)).setText(Unit.toString(getActivity(), unit));
  }

  String getStandardLabel(ORing oRing) {
    LOG.d("updateStandardLabel: " + oRing);
    // A null O-ring gives an empty label.
    return (oRing != null) ? oRing.getNormalizedStandard(getActivity()) : "";
  }

  void updateTableLabel(Status status) {
    LOG.d("updateTableLabel: " + status);

    ((TextView) mRootView.findViewById(R.id.table_label)).setText(Status.toString(getActivity(), status));
  }

  /**
   * Queries with the values in the active unit, not in mm, together with the active unit and
   * status. The host activity must be a MainActivity for the cast. calculate reads the mRod field
   * rather than the rod parameter.
   */
  void updateData(double rod,double grooveW) {
    LOG.d("updateData - bore: " + rod);

    result = ((MainActivity) getActivity()).getDb().fetchRodByInputAndState(App.mActiveUnit, mActiveStatus, rod, grooveW);
    calculate(App.mActiveUnit, mRod);
  }

  void updateStatus() {
    LOG.d("updateStatus()");

    updateTableLabel(mActiveStatus);
    // Applies the fields again so the query picks up the new status.
    onValueUpdated();
  }

  /**
   * Redraws both fields from the mm raw data without recording a new raw unit. Switching back and
   * forth therefore does not pile up rounding, and the query uses the unrounded converted values.
   */
  void updateUnit() {
    LOG.d("updateUnit()");

    // Swaps the filters before the fields are rewritten, so the new text is checked against the
    // new unit's scale.
    mRodValueEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(getScale())});
    mGrooveWValueEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(getScale())});

    // The raw data is in mm: it is divided by INCH_TO_MM_FACTOR to show inch and used as is for mm.
    mRod = (Unit.INCH == App.mActiveUnit) ? mRodRawData / App.INCH_TO_MM_FACTOR : mRodRawData;
    mGrooveW = (Unit.INCH == App.mActiveUnit) ? mGrooveWRawData / App.INCH_TO_MM_FACTOR : mGrooveWRawData;

    updateRodText(Utils.getRoundedValue(getScale(), mRod));
    mGrooveWValueEditText.setText(String.valueOf(Utils.getRoundedValue(getScale(), mGrooveW)));
    updateRodUnitLabel(App.mActiveUnit);
    updateData(mRod,mGrooveW);
  }

  /**
   * Decimal places: 3 for inch and 2 for mm. This drives both the input filters and every rounded
   * label.
   */
  int getScale() {
    return (Unit.INCH == App.mActiveUnit) ? 3 : 2;
  }

  /**
   * Fills the graphic with the rod as both diameters, the groove width of the first row and the
   * span of groove P over all rows. When no rows match, it shows the result message instead.
   */
  void calculate(Unit units, double rod) {

    List<Double> listGrooveP = new ArrayList<>();
    for(int i=0;i<result.size(); i++){
      listGrooveP.add(result.get(i).getGrooveP());
    }

    if(result.size()>0){
      double grooveW   = result.get(0).getGrooveW();
      LOG.i("borePhi: " +rod + ", pistonPhi: " +rod + ", grooveW:  " + grooveW );

      // Collections.min and max are safe here because the list has at least one entry.
      updateGraphic(rod, rod, Collections.min(listGrooveP), Collections.max(listGrooveP), grooveW);
      updateTable(units, rod, rod, grooveW, result);
      tvResultMsg.setVisibility(View.INVISIBLE);
    }else{
      tvResultMsg.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Writes the three diameter cells, then rebuilds one row per O-ring in columns 4 to 7.
   */
  void updateTable(Unit units, double borePhi, double pistonPhi, double grooveW, List<ORing> list) {
    LOG.d("updateTable()");

    TextView column1 = mRootView.findViewById(R.id.column1_value);
    TextView column2 = mRootView.findViewById(R.id.column2_value);
    TextView column3 = mRootView.findViewById(R.id.column3_value);
    LinearLayout column4 = mRootView.findViewById(R.id.column4_value);
    LinearLayout column5 = mRootView.findViewById(R.id.column5_value);
    LinearLayout column6 = mRootView.findViewById(R.id.column6_value);
    LinearLayout column7 = mRootView.findViewById(R.id.column7_value);

    // Tolerance suffixes are added only to nonzero diameters, so a zero shows with no suffix.
    String rodLabel    = (borePhi != 0) ? "(H8)" : "";
    String pistonLabel = (pistonPhi != 0) ? "(f7)" : "";

    column1.setText(Utils.getRoundedString(getScale(), borePhi) + rodLabel);
    column2.setText(Utils.getRoundedString(getScale(), pistonPhi) + pistonLabel);
    column3.setText(Utils.getRoundedString(getScale(), grooveW));

    // Clears the columns first so repeated queries do not stack rows.
    column4.removeAllViews();
    column5.removeAllViews();
    column7.removeAllViews();
    column6.removeAllViews();

    if(list != null){
      for(ORing oRing: list){
        // ID and CS are read from the mm or inch fields of the row rather than converted. Groove P
        // is shown as read.
        double id = (Unit.MM == units) ? oRing.getId_mm() : oRing.getId_inch();
        double cs = (Unit.MM == units) ? oRing.getCs_mm() : oRing.getCs_inch();
        double gP = oRing.getGrooveP();

        column4.addView(generateValueItem(Utils.getRoundedString(getScale(), id)));
        column5.addView(generateValueItem(Utils.getRoundedString(getScale(), cs)));
        column7.addView(generateValueItem(Utils.getRoundedString(getScale(), gP)));
        column6.addView(generateValueItem(getStandardLabel(oRing)));
      }

    }else{
      // A null list gives one zero row in columns 4, 5 and 7, with column 6 left empty.
      column4.addView(generateValueItem(Utils.getRoundedString(getScale(), 0.0)));
      column5.addView(generateValueItem(Utils.getRoundedString(getScale(), 0.0)));
      column7.addView(generateValueItem(Utils.getRoundedString(getScale(), 0.0)));
    }

  }

  /**
   * Builds one 40dp-high, full-width, centred, bold white cell with 4dp padding.
   */
  private TextView generateValueItem(String value) {
    TextView textView = new TextView(getActivity());
    int height = UnitChanger.dpToPx(40);

    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    textView.setGravity(Gravity.CENTER);

    int padding = UnitChanger.dpToPx(4);

    // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled twice.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_2));
    textView.setTypeface(null, Typeface.BOLD);
    textView.setPadding(padding, padding, padding, padding);
    textView.setTextColor(Color.WHITE);
    textView.setText(value);

    return textView;
  }

  void updateGraphic(double rod, double piston, double grooveMin, double grooveMax, double grooveW) {
    LOG.d("updateGraphic()");

    TextView column1 = mRootView.findViewById(R.id.column1_graphic_value);
    TextView column2 = mRootView.findViewById(R.id.column2_graphic_value);
    TextView column3 = mRootView.findViewById(R.id.column3_graphic_value);
    TextView column4 = mRootView.findViewById(R.id.column4_graphic_value);

    column1.setText(Utils.getRoundedString(getScale(), rod));
    column2.setText(Utils.getRoundedString(getScale(), piston));

    // Equal bounds show one value. For example, 2.1 and 2.4 show the two rounded values joined by
    // "~".
    if (grooveMin == grooveMax) {
      column3.setText(Utils.getRoundedString(getScale(), grooveMin));
    } else {
      column3.setText(Utils.getRoundedString(getScale(), grooveMin) + "~" + Utils.getRoundedString(getScale(), grooveMax));
    }

    column4.setText(Utils.getRoundedString(getScale(), grooveW));
  }

  @Override
  protected void saveState() {
    // Saves the mm raw data under "ROD_SEALING", with enums stored by ordinal. Status and unit
    // fall back to the active ones when no value has been applied yet.
    LOG.d("mRodRawData: " + mRodRawData + ", mGrooveW: " + mGrooveWRawData + ", mRawDataUnit: " + mRawDataUnit + ", mActiveUnit: " + App.mActiveUnit + ", mRawDataStatus: " + mRawDataStatus + ", mActiveStatus: " + mActiveStatus);

    Bundle bundle = new Bundle();

    bundle.putInt(STATUS, (mRawDataStatus != null) ? mRawDataStatus.ordinal() : mActiveStatus.ordinal());
    bundle.putInt(UNIT, (mRawDataUnit != null) ? mRawDataUnit.ordinal() : App.mActiveUnit.ordinal());
    bundle.putDouble(ROD, mRodRawData);
    bundle.putDouble(GROOVE_W, mGrooveWRawData);

    App.VIEW_STATE.put("ROD_SEALING", bundle);
  }

  @Override
  protected void restoreState() {
    // Loads the saved mm values, status and unit, writes the unit into the static App.mActiveUnit,
    // syncs both buttons and rebuilds the fields and results.
    if (App.VIEW_STATE.containsKey("ROD_SEALING")) {
      Bundle bundle = App.VIEW_STATE.get("ROD_SEALING");

      // A bundle missing any of the four keys is ignored, leaving the current state as it is.
      if (bundle.containsKey(STATUS) && bundle.containsKey(UNIT) && bundle.containsKey(ROD) && bundle.containsKey(GROOVE_W)) {
        mRawDataStatus = Status.fromOrdinal(bundle.getInt(STATUS));
        mRawDataUnit   = Unit.fromOrdinal(bundle.getInt(UNIT));
        mRodRawData    = bundle.getDouble(ROD);
        mGrooveWRawData = bundle.getDouble(GROOVE_W);
        mActiveStatus  = mRawDataStatus;
        App.mActiveUnit    = mRawDataUnit;
        mRod           = (Unit.INCH == App.mActiveUnit) ? (mRodRawData / App.INCH_TO_MM_FACTOR) : (mRodRawData);

        LOG.d("mRodRawData: " + mRodRawData + ", mRod: " + mRod + ", mGrooveW: " + mGrooveWRawData + ", mRawDataUnit: " + mRawDataUnit + ", mRawDataStatus: " + mRawDataStatus);

        // Pushes the buttons to match the restored status and unit.
        mStatusSegmentedButton.setPushedButtonIndex((Status.STATIC == mActiveStatus) ? 0 : 1);
        mUnitSegmentedButton.setPushedButtonIndex((Unit.MM == App.mActiveUnit) ? 0 : 1);

        // Both fields are filled in the restored unit before updateStatus because onValueUpdated
        // reads the text again. updateUnit then rewrites the fields rounded to the scale.
        updateUnit();
        updateStatus();
        updateUnit();
      }
    }
  }
}
