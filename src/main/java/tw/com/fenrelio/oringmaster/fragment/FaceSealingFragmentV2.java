/*
 * Computes face-seal groove results from two typed values, groove OD and groove width, in the
 * active unit (mm or inch). When either field reports Done, both are converted to mm raw values
 * and range-checked, and the activity's database is asked for matching O-rings; those fill the
 * graphic labels and the result table. updateUnit shows the mm raw values in a newly chosen unit
 * and runs the query again. The raw values and their unit are shared by input handling, unit
 * switching and saveState/restoreState, which keep them in App.VIEW_STATE under "FACE_SEALING".
 * App.mActiveUnit is global state that most methods read.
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
import tw.com.fenrelio.oringmaster.model.Face;
import tw.com.fenrelio.oringmaster.model.ORing;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.ui.SegmentedButton;
import tw.com.fenrelio.oringmaster.utils.DecimalDigitsInputFilter;
import tw.com.fenrelio.oringmaster.utils.EditTextOnTouchListener;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.UnitChanger;
import tw.com.fenrelio.oringmaster.utils.Utils;

public class FaceSealingFragmentV2 extends BaseFragment {

  private static final String GROOVE_ID = "groove_id";
  private static final String GROOVE_W = "grooveW";
  private static final String UNIT = "unit";

  /**
   * Set by the keyboard visibility listener in onActivityCreated.
   */
  boolean isKeyboardShow = false;

  private EditText mGrooveOdValueEditText;
  private SegmentedButton mUnitSegmentedButton;
  private EditText mGrooveWValueEditText;

  private TextView tvResultMsg;

  /**
   * Groove OD and width in millimetres whatever unit is shown; unit switches convert from these,
   * and saveState stores them.
   */
  private double mGrooveODRawData;
  private double mGrooveWRawData;
  /**
   * Unit in force when the raw values were last set; null until the first onValueUpdated or
   * restore, and saveState then stores App.mActiveUnit instead.
   */
  private Unit mRawDataUnit;

  /**
   * The same two values expressed in the unit currently shown.
   */
  private double mGrooveOD;
  private double mGrooveW;

  private View mRootView;
  private MessageDialogFragment mMessageDialogFragment;

  /**
   * O-rings from the last database query; calculate reads it, so updateData must fill it first.
   */
  List<ORing> result;

  public static FaceSealingFragmentV2 newInstance() {
    return new FaceSealingFragmentV2();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_face_sealing, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedViewState) {
    super.onViewCreated(view, savedViewState);

    mRootView = view;

    tvResultMsg = view.findViewById(R.id.tvResultMsg);

    mUnitSegmentedButton = view.findViewById(R.id.unit_segmented);
    mUnitSegmentedButton.clearButtons();
    mUnitSegmentedButton.addButtons(getString(R.string.mm), getString(R.string.inch));
    // Index 0 is mm and index 1 is inch, the same mapping that the click listener and restoreState
    // use.
    mUnitSegmentedButton.setPushedButtonIndex(0);

    mGrooveOdValueEditText = view.findViewById(R.id.groove_od_value);
    mGrooveOdValueEditText.setOnTouchListener(new EditTextOnTouchListener());
    // The filter caps the decimal places at getScale(), 2 for mm and 3 for inch; updateUnit
    // replaces it when the unit changes.
    mGrooveOdValueEditText.setFilters(
        new InputFilter[]{new DecimalDigitsInputFilter(getScale())}
    );

    mGrooveWValueEditText = view.findViewById(R.id.groove_w_value);
    mGrooveWValueEditText.setOnTouchListener(new EditTextOnTouchListener());
    mGrooveWValueEditText.setFilters(
        new InputFilter[]{new DecimalDigitsInputFilter(getScale())}
    );
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Passing the view lifecycle owner ties the listener to this fragment's view.
    KeyboardVisibilityEvent.setEventListener(
        getActivity(), getViewLifecycleOwner(), new KeyboardVisibilityEventListener() {
          @Override
          public void onVisibilityChanged(boolean isOpen) {
            isKeyboardShow = isOpen;
          }
        });

    mUnitSegmentedButton.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
      @Override
      public void onClickSegmentedButton(int selectedButtonIndex) {
        // The global unit must change before updateUnit, which reads it to convert the mm raw
        // values.
        App.mActiveUnit = selectedButtonIndex == 0 ? Unit.MM : Unit.INCH;
        updateUnit();
      }
    });

    // Matches the button to a unit that may have been chosen elsewhere, then redraws both fields
    // from the raw values.
    mUnitSegmentedButton.setPushedButtonIndex(App.mActiveUnit == Unit.MM ? 0 : 1);
    updateUnit();

    mGrooveOdValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action hides the cursor, but only Done with an attached activity is consumed;
        // other actions return false and keep their default handling.
        v.setCursorVisible(false);
        if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() != null) {
          Utils.hideSoftInput(getActivity(), v);
          onValueUpdated();
          return true;
        }
        return false;
      }
    });

    mGrooveWValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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

  /**
   * Reads both fields, converts them to mm, colours each field by its range check, shows at most
   * one range dialog, then runs the query again. A field holding only "." ends the method early:
   * if it is the OD field nothing changes, and if it is the width field the OD values are already
   * updated but no query runs.
   */
  void onValueUpdated() {
    String availableText = mGrooveOdValueEditText.getText().toString();
    if(availableText.equals("."))
    {
      // a lone dot is not a number yet
      return;
    }else if(availableText.length() > 0)
    {
      // A leading dot such as ".5" is rewritten in the field as "0.5" with the cursor at the end;
      // the parse below still reads ".5", which Double.valueOf takes as 0.5.
      if(availableText.substring(0,1).equals("."))
      {
        mGrooveOdValueEditText.setText("0" + availableText);
        mGrooveOdValueEditText.setSelection(mGrooveOdValueEditText.getText().length());
      }
    }
    // An empty field counts as 0; in inch the typed value is multiplied by App.INCH_TO_MM_FACTOR
    // to get mm.
    mGrooveOD = !TextUtils.isEmpty(availableText)? Double.valueOf(availableText) : 0;
    if (Unit.INCH == App.mActiveUnit) {
      mGrooveODRawData = mGrooveOD * App.INCH_TO_MM_FACTOR;
    } else {
      mGrooveODRawData = mGrooveOD;
    }

    availableText = mGrooveWValueEditText.getText().toString();
    if(availableText.equals("."))
    {
      // a lone dot is not a number yet
      return;
    }else if(availableText.length() > 0)
    {
      if(availableText.substring(0,1).equals("."))
      {
        mGrooveWValueEditText.setText("0" + availableText);
        mGrooveWValueEditText.setSelection(mGrooveWValueEditText.getText().length());
      }
    }
    mGrooveW = !TextUtils.isEmpty(availableText)? Double.valueOf(availableText) : 0;
    if (Unit.INCH == App.mActiveUnit) {
      mGrooveWRawData = mGrooveW * App.INCH_TO_MM_FACTOR;
    } else {
      mGrooveWRawData = mGrooveW;
    }


    mRawDataUnit = App.mActiveUnit;

    LOG.i("grooveId: " + mGrooveOD);
    LOG.i("mGrooveW: " + mGrooveW);

    // Range checks always use the mm raw values; text is white when valid and error red otherwise.
    boolean isValid = Face.isGrooveIdOnRange(mGrooveODRawData);
    mGrooveOdValueEditText.setTextColor(isValid
        ? Utils.getColorFromResource(getActivity(), android.R.color.white)
        : Utils.getColorFromResource(getActivity(), R.color.error_red));

    isValid = ORing.isGrooveWOnRange(mGrooveWRawData);
    mGrooveWValueEditText.setTextColor(isValid
        ? Utils.getColorFromResource(getActivity(), android.R.color.white)
        : Utils.getColorFromResource(getActivity(), R.color.error_red));

    // A zero value, as from an empty field, never opens a dialog; because of the else-if, only the
    // OD error is shown when both fields are out of range.
    if ((mGrooveOD != 0) && (!Face.isGrooveIdOnRange(mGrooveODRawData))) {
      String minLabel;
      String maxLabel;
      if (Unit.MM == App.mActiveUnit) {
        // In mm the limits are truncated to whole numbers for the message; in inch they are
        // converted and rounded to 3 places.
        minLabel = String.valueOf(Double.valueOf(Face.GROOVE_ID_MIN).intValue());
        maxLabel = String.valueOf(Double.valueOf(Face.GROOVE_ID_MAX).intValue());
      } else {
        minLabel = Utils.getRoundedString(getScale(), Face.GROOVE_ID_MIN / App.INCH_TO_MM_FACTOR);
        maxLabel = Utils.getRoundedString(getScale(), Face.GROOVE_ID_MAX / App.INCH_TO_MM_FACTOR);
      }

      // Dismisses an earlier dialog so only one is on screen.
      if (mMessageDialogFragment != null) {
        mMessageDialogFragment.dismiss();

      }
      final String message = String.format(getString(R.string.alert_face_groove_id_range_error),
          minLabel, maxLabel);
      mMessageDialogFragment = MessageDialogFragment.newInstance(
          getString(R.string.alert_value_out_of_range),
          message
      );
      mMessageDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }
    else if ((mGrooveW != 0) && (!ORing.isGrooveWOnRange(mGrooveWRawData))) {
      String minLabel;
      String maxLabel;
      if (Unit.MM == App.mActiveUnit) {
        minLabel = String.valueOf(ORing.GROOVE_W_MIN);
        maxLabel = String.valueOf(ORing.GROOVE_W_MAX);
      } else {
        minLabel = Utils.getRoundedString(getScale(), ORing.GROOVE_W_MIN / App.INCH_TO_MM_FACTOR);
        maxLabel = Utils.getRoundedString(getScale(), ORing.GROOVE_W_MAX / App.INCH_TO_MM_FACTOR);
      }

      if (mMessageDialogFragment != null) {
        mMessageDialogFragment.dismiss();
      }
      final String message = String.format(getString(R.string.alert_face_groove_w_range_error),
          minLabel, maxLabel);
      mMessageDialogFragment = MessageDialogFragment.newInstance(
          getString(R.string.alert_value_out_of_range),
          message
      );
      mMessageDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }
    // The query runs even after a range dialog, with the values in the displayed unit.
    updateData(mGrooveOD,mGrooveW);
  }

  /**
   * Writes the value without rounding.
   */
  void updateGrooveIDText(double id) {
    LOG.i("updateGrooveIDText: " + id);
    mGrooveOdValueEditText.setText(String.valueOf(id));
  }

  void updateGrooveIDUnitLabel(Unit unit) {
    LOG.d("updateGrooveIDUnitLabel: " + unit);
    ((TextView) mRootView.findViewById(R.id.groove_id_unit)).setText(Unit.toString(getActivity(), unit));
    ((TextView) mRootView.findViewById(R.id.groove_w_unit)).setText(Unit.toString(getActivity(), unit));
  }

  /**
   * Returns an empty label when no O-ring is given.
   */
  String getStandardLabel(ORing oRing) {
    LOG.d("updateStandardLabel: " + oRing);
    if (null != oRing) {
      return oRing.getNormalizedStandard(getActivity());
    } else {
      return "";
    }
  }

  void updateData(double grooveOD, double grooveW) {
    LOG.d("initCS - grooveOD: " + grooveOD );
    // Queries with the active unit; calculate then receives the field mGrooveOD, which both
    // callers here have just passed in as grooveOD.
    result = ((MainActivity) getActivity()).getDb().fetchFaceByInput(App.mActiveUnit, grooveOD,grooveW);
    calculate(App.mActiveUnit,mGrooveOD);
  }

  void updateUnit() {
    LOG.d("updateUnit()");
    // Filters must change before the setText calls below, or a 3-place inch value would be cut to
    // the old 2-place mm limit.
    mGrooveOdValueEditText.setFilters(
        new InputFilter[]{new DecimalDigitsInputFilter(getScale())}
    );
    mGrooveWValueEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(getScale())});
    // The raw values are in mm: they are divided by the factor to show inch and used unchanged
    // for mm.
    mGrooveOD = Unit.INCH == App.mActiveUnit ? mGrooveODRawData / App.INCH_TO_MM_FACTOR : mGrooveODRawData;
    mGrooveW = Unit.INCH == App.mActiveUnit ? mGrooveWRawData / App.INCH_TO_MM_FACTOR : mGrooveWRawData;

    // Fields show values rounded to the unit's scale; for example, a 10 mm raw OD shown in inch is
    // 10 divided by the factor, rounded to 3 places.
    updateGrooveIDText(Utils.getRoundedValue(getScale(), mGrooveOD));
    mGrooveWValueEditText.setText(String.valueOf(Utils.getRoundedValue(getScale(), mGrooveW)));
    updateGrooveIDUnitLabel(App.mActiveUnit);
    updateData(mGrooveOD,mGrooveW);
  }

  /**
   * Decimal places for display and input: 3 in inch, 2 in mm.
   */
  int getScale() {
    return Unit.INCH == App.mActiveUnit ? 3 : 2;
  }

  /**
   * Gathers the groove depth of every result, then takes groove ID and width from the first
   * O-ring. An empty result only shows tvResultMsg and leaves the table and graphic as they were;
   * the size check also keeps Collections.min/max off an empty list, where they would throw.
   */
  void calculate(Unit activeUnit,double grooveOD) {
    double id = 0.0;
    double grooveW = 0;
    ArrayList<Double> grooveDArray = new ArrayList<>();
    for (int i = 0; i < result.size(); i++)
      grooveDArray.add(result.get(i).getGrooveD());

    if (result.size() > 0){
      id = result.get(0).getGrooveID();
      grooveW = result.get(0).getGrooveW();
      updateGraphic(id,grooveOD,Collections.min(grooveDArray),Collections.max(grooveDArray),grooveW);
      updateTable(activeUnit,id,grooveOD, grooveW,result);
      tvResultMsg.setVisibility(View.INVISIBLE);
    }else{
      tvResultMsg.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Groove ID and OD get the "(h11)" and "(H11)" suffixes only when non-zero. The four list
   * columns are cleared and rebuilt each call with one cell per O-ring: ID and cross-section in
   * the given unit, the standard label in column 6 and the groove depth in column 7.
   */
  void updateTable(Unit activeUnit,double id,double grooveOD, double grooveW, List<ORing> orings) {
    TextView column1_value = mRootView.findViewById(R.id.column1_value);
    TextView column2_value = mRootView.findViewById(R.id.column2_value);
    TextView column3_value = mRootView.findViewById(R.id.column3_value);

    LinearLayout column4_value = mRootView.findViewById(R.id.column4_value);
    LinearLayout column5_value = mRootView.findViewById(R.id.column5_value);
    LinearLayout column6_value = mRootView.findViewById(R.id.column6_value);
    LinearLayout column7_value = mRootView.findViewById(R.id.column7_value);

    String idTolerance = "";
    String odTolerance = "";
    if(id != 0) idTolerance = "(h11)";
    if(grooveOD != 0) odTolerance = "(H11)";
    column1_value.setText(Utils.getRoundedString(getScale(),id)+idTolerance);
    column2_value.setText(Utils.getRoundedString(getScale(),grooveOD)+odTolerance);
    column3_value.setText(Utils.getRoundedString(getScale(),grooveW));

    //remove
    column4_value.removeAllViews();
    column5_value.removeAllViews();
    column7_value.removeAllViews();
    column6_value.removeAllViews();
    if(orings != null) {
      for (ORing oring : orings) {
        double oringId = Unit.MM == activeUnit ? oring.getId_mm() : oring.getId_inch();
        double cs = Unit.MM == activeUnit ? oring.getCs_mm() : oring.getCs_inch();
        double gd = oring.getGrooveD();
        column4_value.addView(generateValueItem(Utils.getRoundedString(getScale(), oringId)));
        column5_value.addView(generateValueItem(Utils.getRoundedString(getScale(), cs)));
        column7_value.addView(generateValueItem(Utils.getRoundedString(getScale(), gd)));
        column6_value.addView(generateValueItem(getStandardLabel(oring)));
      }
    }
    else
    {
      // A null list gives a single zero row with no standard cell.
      column4_value.addView(generateValueItem(Utils.getRoundedString(getScale(), 0.0)));
      column5_value.addView(generateValueItem(Utils.getRoundedString(getScale(), 0.0)));
      column7_value.addView(generateValueItem(Utils.getRoundedString(getScale(), 0.0)));
    }
  }

  private TextView generateValueItem(String value) {

    // Build a centered, bold table cell
    TextView newTextView = new TextView(getActivity());
    // Each cell fills the column width and is 40 dp tall.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitChanger.dpToPx(40));

    newTextView.setLayoutParams(params);
    newTextView.setGravity(Gravity.CENTER);
    int standardItemPaddingPx = UnitChanger.dpToPx(4);
    float textSize = getActivity().getResources().getDimension(R.dimen.text_size_2);
    // getDimension already returns pixels, so the size is set in px to avoid scaling it a second
    // time.
    newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    newTextView.setTypeface(null, Typeface.BOLD);
    newTextView.setPadding(standardItemPaddingPx, standardItemPaddingPx, standardItemPaddingPx, standardItemPaddingPx);
    newTextView.setTextColor(Color.WHITE);
    newTextView.setText(value);
    return newTextView;
  }

  void updateGraphic(double id,double od,double minDepth,double maxDepth,double grooveW) {

    TextView tvID = mRootView.findViewById(R.id.column1_graphic_value);
    TextView tvOD = mRootView.findViewById(R.id.column2_graphic_value);
    TextView tvDepth = mRootView.findViewById(R.id.column3_graphic_value);
    TextView tvGrooveW = mRootView.findViewById(R.id.column4_graphic_value);

    tvID.setText(Utils.getRoundedString(getScale(),id));
    tvOD.setText(Utils.getRoundedString(getScale(),od));


    // Equal depths show one value; otherwise the graphic shows the range as min~max.
    if (minDepth == maxDepth)
      tvDepth.setText(Utils.getRoundedString(getScale(),minDepth));
    else
      tvDepth.setText(Utils.getRoundedString(getScale(),minDepth) + "~" + Utils.getRoundedString(getScale(),maxDepth));

    tvGrooveW.setText(Utils.getRoundedString(getScale(),grooveW));


  }

  @Override
  protected void saveState() {
    LOG.d("mGrooveODRawData: " + mGrooveODRawData + ", mGrooveW: " +
        mGrooveWRawData + ", mRawDataUnit: " + mRawDataUnit + ", mActiveUnit: " + App.mActiveUnit);

    Bundle bundle = new Bundle();
    // The unit is stored by ordinal and read back through Unit.fromOrdinal.
    bundle.putInt(UNIT, mRawDataUnit != null ? mRawDataUnit.ordinal() : App.mActiveUnit.ordinal());
    bundle.putDouble(GROOVE_ID, mGrooveODRawData);
    bundle.putDouble(GROOVE_W, mGrooveWRawData);
    App.VIEW_STATE.put("FACE_SEALING", bundle);
  }

  @Override
  protected void restoreState() {
    if (App.VIEW_STATE.containsKey("FACE_SEALING")) {
      final Bundle bundle = App.VIEW_STATE.get("FACE_SEALING");
      // Restores only when all three keys are present.
      if (bundle.containsKey(UNIT) && bundle.containsKey(GROOVE_ID)&& bundle.containsKey(GROOVE_W)) {
        mRawDataUnit = Unit.fromOrdinal(bundle.getInt(UNIT));
        mGrooveODRawData = bundle.getDouble(GROOVE_ID);
        mGrooveWRawData = bundle.getDouble(GROOVE_W);
        // The saved unit becomes the global unit before the button is synced.
        App.mActiveUnit = mRawDataUnit;
        mGrooveOD = App.mActiveUnit == Unit.INCH ? mGrooveODRawData * App.INCH_TO_MM_FACTOR : mGrooveODRawData;
        LOG.d("mGrooveODRawData: " + mGrooveODRawData + ", mGrooveOD: " + mGrooveOD + ", mGrooveW: " +
            mGrooveWRawData + ", mRawDataUnit: " + mRawDataUnit);

        mUnitSegmentedButton.setPushedButtonIndex(App.mActiveUnit == Unit.MM ? 0 : 1);
        updateGrooveIDText(mGrooveODRawData);
        // updateUnit recomputes both display values from the raw mm values and overwrites both
        // fields with rounded text in the restored unit.
        updateUnit();
      }
    }
  }
}
