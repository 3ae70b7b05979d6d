/*
 * Lets the user look up O-rings in two ways. The first is to type an inner diameter and a
 * cross-section and get a list of perfect, substitute or closest rings. The second is to scroll
 * three chained pickers (standard, then cross-section, then inner diameter) to see one ring's
 * labels. Typed values are kept as raw numbers together with the unit they were entered in, so
 * that switching the shared App.mActiveUnit can convert and redisplay them. Text edits and the
 * keyboard's Done action run onValueUpdated, which stores the values and calls updateList.
 * updateList fills ValueAdapter from calculate's database queries and then rebuilds the picker
 * chain. The raw values, mode and unit are kept in App.VIEW_STATE under "ORING" by saveState and
 * restoreState.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.MainActivity;
import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.model.Match;
import tw.com.fenrelio.oringmaster.model.Mode;
import tw.com.fenrelio.oringmaster.model.ORing;
import tw.com.fenrelio.oringmaster.model.ORingComparator;
import tw.com.fenrelio.oringmaster.model.Standard;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.utils.DecimalDigitsInputFilter;
import tw.com.fenrelio.oringmaster.utils.EditTextOnTouchListener;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.Utils;
import tw.com.fenrelio.oringmaster.utils.WeakReferenceHandler;

public class ORingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Bundle keys shared by saveState and restoreState; both must use the same four keys or
	 * restoreState skips the whole state.
	 */
	private static final String ID = "id";
	private static final String CS = "cs";
	private static final String MODE = "mode";
	private static final String UNIT = "unit";

	private View mRootView;
	private WeakReferenceHandler mHandler;
	private SegmentedGroup mModeSegmentedGroup;
	private SegmentedGroup mUnitSegmentedGroup;
	private EditText mIDValueEditText;
	private EditText mCSValueEditText;
	private RecyclerView mList;
	private ValueAdapter mAdapter;
	private Mode mActiveMode = Mode.TYPE;
	private NumberPicker[] mPickers;
	private View mSubstituteNoteText;

	// holding raw data and used to re-calculate when unit changed
	private double mIDRawData, mCSRawData;
	/**
	 * Unit in which mIDRawData and mCSRawData are expressed; it stays null until onValueUpdated or
	 * restoreState sets it, and with raw values of 0 any conversion in updateUnit still yields 0.
	 */
	private Unit mRawDataUnit;
	/**
	 * Millimetre form of the typed values, multiplied by App.INCH_TO_MM_FACTOR when they were
	 * entered in inches.
	 */
	private double mID, mCS;
	/**
	 * Set by calculate whenever at least one listed ring is marked SUBSTITUTE; updateMode reads it
	 * so the substitute note reappears when returning to type mode.
	 */
	private boolean mHasSubstituted = false;

	public static ORingFragment newInstance() {
		return new ORingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_oring, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRootView = view;
        mIDValueEditText = mRootView.findViewById(R.id.id_value);
		mIDValueEditText.setOnTouchListener(new EditTextOnTouchListener());
		// The filter is built from the unit active right now, allowing 3 decimals for inch and 2
		// for mm; updateUnit replaces it whenever the unit changes.
		mIDValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});

		mCSValueEditText = mRootView.findViewById(R.id.cs_value);
		mCSValueEditText.setOnTouchListener(new EditTextOnTouchListener());
		mCSValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});

		mModeSegmentedGroup = mRootView.findViewById(R.id.segment_mode);
		mUnitSegmentedGroup = mRootView.findViewById(R.id.segment_unit);

		mList = mRootView.findViewById(R.id.list);
		Utils.disallowInterceptTouchEvent(mList);

		// Index 0 holds the standard picker, 1 the cross-section picker and 2 the inner-diameter
		// picker, filled in that order by updatePicker, updateCsPicker and updateIdPicker.
		mPickers = new NumberPicker[3];
		mPickers[0] = mRootView.findViewById(R.id.picker1);
		mPickers[1] = mRootView.findViewById(R.id.picker2);
		mPickers[2] = mRootView.findViewById(R.id.picker3);

		mSubstituteNoteText = mRootView.findViewById(R.id.substitute_note);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mHandler = new WeakReferenceHandler(getActivity());

		// Both segmented groups report to onCheckedChanged, which tells them apart only by the id
		// of the checked button.
		mModeSegmentedGroup.setOnCheckedChangeListener(this);
		mUnitSegmentedGroup.setOnCheckedChangeListener(this);

		mAdapter = new ValueAdapter(getActivity(), App.mActiveUnit);
		mList.setLayoutManager(new LinearLayoutManager(mList.getContext()));
		mList.setAdapter(mAdapter);

		// This replaces the EditTextOnTouchListener set in onViewCreated. A touch empties the
		// field, and through mTextWatcher that empty text is read as 0. Returning false lets the
		// EditText still handle the touch and take focus.
		mIDValueEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIDValueEditText.setText("");
				return false;
			}
		});
		// The cursor is hidden on any editor action. Only Done hides the keyboard, recomputes and
		// consumes the event; other actions return false so default handling continues.
		mIDValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				v.setCursorVisible(false);

		        if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The activity is needed to hide the keyboard, so the action is left unhandled
					// once the fragment is detached.
					if (getActivity() == null) return false;

		            Utils.hideSoftInput(getActivity(), v);
					onValueUpdated();
		            return true;
		         }

		        return false;
		    }
		});
		mIDValueEditText.addTextChangedListener(mTextWatcher);
		mIDValueEditText.setOnFocusChangeListener(mOnFocusChangeListener);

		mCSValueEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCSValueEditText.setText("");
				return false;
			}
		});
		mCSValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				v.setCursorVisible(false);

		        if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (getActivity() == null) return false;

		            Utils.hideSoftInput(getActivity(), v);
					onValueUpdated();
		            return true;
		         }

		        return false;
		    }
		});
		mCSValueEditText.addTextChangedListener(mTextWatcher);
		mCSValueEditText.setOnFocusChangeListener(mOnFocusChangeListener);

		// The watchers are attached by now, so the texts updateUnit writes also pass through
		// onValueUpdated before the final updateList call.
		updateUnit();
		updateList();
	}

	@Override
	public void onResume() {
		super.onResume();

		LOG.e("mActiveUnit:" + ((App.mActiveUnit == Unit.MM) ? "mm" : "inch"));
		// RadioGroup.check only fires onCheckedChanged when the checked button actually changes,
		// so this resyncs the unit only if App.mActiveUnit was changed while the fragment was
		// paused.
		mUnitSegmentedGroup.check((App.mActiveUnit == Unit.MM) ? R.id.btn_unit_mm : R.id.btn_unit_inch);
	}

	/**
	 * Reads both fields, stores them as raw values in the active unit, keeps a millimetre copy and
	 * refreshes the list. For example, "1.5" typed in inch mode gives mIDRawData 1.5, mRawDataUnit
	 * INCH and mID 1.5 × App.INCH_TO_MM_FACTOR.
	 */
	void onValueUpdated() {
		String idStr = mIDValueEditText.getText().toString();
		String csStr = mCSValueEditText.getText().toString();

		// A lone "." would make Double.valueOf throw, so nothing is updated until a digit follows,
		// even if the other field is valid.
		if (idStr.equals(".") || csStr.equals(".")) return;

		if ((idStr.length() > 0) && idStr.substring(0, 1).equals(".")) {
			// Prefixing "0" turns ".5" into "0.5". setText re-enters this method through
			// mTextWatcher, and this outer call then goes on parsing ".5", which Double.valueOf
			// also reads as 0.5.
			mIDValueEditText.setText("0"+idStr);
			mIDValueEditText.setSelection(mIDValueEditText.getText().length());
		}

		if ((csStr.length() > 0) && csStr.substring(0, 1).equals(".")) {
			mCSValueEditText.setText("0"+csStr);
			mCSValueEditText.setSelection(mCSValueEditText.getText().length());
		}

		// An empty field counts as 0.
		mID = TextUtils.isEmpty(idStr) ? 0d : Double.valueOf(idStr);
		mCS = TextUtils.isEmpty(csStr) ? 0d : Double.valueOf(csStr);

		mIDRawData = mID;
		mCSRawData = mCS;
		mRawDataUnit = App.mActiveUnit;

		if (Unit.INCH == App.mActiveUnit) {
			mID *= App.INCH_TO_MM_FACTOR;
			mCS *= App.INCH_TO_MM_FACTOR;
		}

		LOG.i("mID: "+ mID + ", mCS: " + mCS);

		updateList();
	}

	/**
	 * String.valueOf writes a whole number as "12.0". Like updateCSText, this fires mTextWatcher
	 * and so onValueUpdated.
	 */
	void updateIDText(double value) {
		mIDValueEditText.setText(String.valueOf(value));
	}

	void updateIDUnitLabel(Unit unit) {
		TextView unitTextView = mRootView.findViewById(R.id.id_unit);
		unitTextView.setText(Unit.toString(getActivity(), unit));
	}

	void updateCSText(double value) {
		mCSValueEditText.setText(String.valueOf(value));
	}

	void updateCSUnitLabel(Unit unit) {
		TextView unitTextView = mRootView.findViewById(R.id.cs_unit);
		unitTextView.setText(Unit.toString(getActivity(), unit));
	}

	void updateGraphic(final String cs, final String id) {
		TextView csTextView = mRootView.findViewById(R.id.cs_graphic_value);
		TextView idTextView = mRootView.findViewById(R.id.id_graphic_value);
		csTextView.setText(cs);
		idTextView.setText(id);
	}

	/**
	 * A ring of standard GOST_9833_73 shows its normalized standard text alone, while other rings
	 * have it formatted into R.string.standard_no. A null ring fills that format with an empty
	 * string.
	 */
	void updateStandardLabel(ORing oring) {
		TextView standardTextView = mRootView.findViewById(R.id.standard_label);

		if (null == oring) {
			standardTextView.setText(String.format(getString(R.string.standard_no), ""));
			return;
		}

		String standard = (oring.getStandard() == Standard.GOST_9833_73.value())? oring.getNormalizedStandard(getActivity()) : String.format(getString(R.string.standard_no), oring.getNormalizedStandard(getActivity()));
		standardTextView.setText(standard);
	}

	/**
	 * Type mode shows the input fields and note, plus the substitute note if the last calculate
	 * found substitutes. Scroll mode shows the picker frame and the graphic value labels instead.
	 */
	void updateMode() {
		if (mActiveMode == Mode.TYPE) {
			mRootView.findViewById(R.id.frame_type_mode).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.input_container).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.input_note).setVisibility(View.VISIBLE);

			mRootView.findViewById(R.id.frame_scroll_mode).setVisibility(View.GONE);
			mSubstituteNoteText.setVisibility(mHasSubstituted ? View.VISIBLE : View.GONE);

			mRootView.findViewById(R.id.cs_graphic_value_container).setVisibility(View.GONE);
			mRootView.findViewById(R.id.id_graphic_value_container).setVisibility(View.GONE);
		} else if (mActiveMode == Mode.SCROLL) {
			mRootView.findViewById(R.id.frame_type_mode).setVisibility(View.GONE);
			mRootView.findViewById(R.id.input_container).setVisibility(View.GONE);
			mRootView.findViewById(R.id.input_note).setVisibility(View.GONE);
			mSubstituteNoteText.setVisibility(View.GONE);

			mRootView.findViewById(R.id.frame_scroll_mode).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.cs_graphic_value_container).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.id_graphic_value_container).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-renders the inputs in the active unit. Filters are replaced before the texts are written
	 * so the new texts are checked against the new scale. Each setText runs onValueUpdated, which
	 * re-parses the rounded text and re-stores the raw values with mRawDataUnit set to the active
	 * unit.
	 */
	void updateUnit() {
		TextView noteTextView = mRootView.findViewById(R.id.input_note);
		noteTextView.setText((App.mActiveUnit == Unit.MM) ? R.string.please_enter_value_second : R.string.please_enter_value_third);

		mIDValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});
		mCSValueEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(getScale())});

		double id = mIDRawData;
		double cs = mCSRawData;

		// With no unit change the raw values are shown as they are. A raw 2 inch switched to mm is
		// written as 2 × App.INCH_TO_MM_FACTOR, rounded to 2 decimals, and a mm value switched to
		// inch is divided and rounded to 3 decimals.
		if (mRawDataUnit != App.mActiveUnit) {
			if (Unit.INCH == App.mActiveUnit) {
				id /= App.INCH_TO_MM_FACTOR;
				cs /= App.INCH_TO_MM_FACTOR;
			} else {
				id *= App.INCH_TO_MM_FACTOR;
				cs *= App.INCH_TO_MM_FACTOR;
			}
		}

		updateIDText(Utils.getRoundedValue(getScale(), id));
		updateCSText(Utils.getRoundedValue(getScale(), cs));
		updateIDUnitLabel(App.mActiveUnit);
		updateCSUnitLabel(App.mActiveUnit);

		updateList();
	}

	/**
	 * Does nothing until onActivityCreated has built the adapter. The query uses the raw values in
	 * their original unit, not mID and mCS. Every call also rebuilds the pickers, which puts them
	 * back on their first entries.
	 */
	void updateList() {
		if (mAdapter == null) { return; }

		final List<ORing> o = calculate(mRawDataUnit, mIDRawData, mCSRawData);

		// clear does not notify the RecyclerView; setUnit and add do, so the new rows appear after
		// add.
		mAdapter.clear();
		mAdapter.setUnit(App.mActiveUnit);
		mAdapter.add(o);

		updatePicker();
	}

	/**
	 * Decimal places used for rounding and for the input filters, read from the shared
	 * App.mActiveUnit.
	 */
	int getScale() {
		return (Unit.INCH == App.mActiveUnit) ? 3 : 2;
	}

	/**
	 * The first standard returned by the database seeds the cross-section picker. Later selections
	 * are mapped back to a standard by parsing the displayed name with Standard.fromString, not by
	 * its index.
	 */
	void updatePicker() {
		final List<Integer> standards = ((MainActivity) getActivity()).getDb().fetchAllORingStandards();
		LOG.i("found ORing standard size : " + standards.size());

		final String standardsName[] = new String[standards.size()];
		int i = 0, standard = 0;

		for (int g : standards) {
			if (i == 0) {
				standard = g;
			}
			standardsName[i] = Standard.toString(getActivity(), g);
			i++;
		}

		final NumberPicker standardPicker = mPickers[0];
		standardPicker.setSaveFromParentEnabled(false);
		standardPicker.setSaveEnabled(true);
		// Clearing the displayed values first keeps the previous label array from being applied
		// against the new min and max while the range is being changed.
		standardPicker.setDisplayedValues(null);
		standardPicker.setMinValue(0);
		standardPicker.setMaxValue(standardsName.length - 1);
		standardPicker.setDisplayedValues(standardsName);
		standardPicker.setWrapSelectorWheel(false);
		standardPicker.setValue(0);
		standardPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				picker.clearFocus();
				LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);
				Standard standard = Standard.fromString(getActivity(), picker.getDisplayedValues()[newVal]);
				LOG.i("standard: " + standard);
				updateCsPicker(App.mActiveUnit, standard.value());
			}
		});
		updateCsPicker(App.mActiveUnit, standard);
	}

	/**
	 * Builds one label per ring in the standard, such as "1.78\n(±0.08)" in mm. Math.abs makes a
	 * negatively stored tolerance still print after the ± sign. The first ring's unrounded
	 * cross-section seeds the inner-diameter picker.
	 */
	void updateCsPicker(Unit unit, final int standard) {
		LOG.i("updateCsPicker standard: " + standard);
		final List<ORing> orings = ((MainActivity) getActivity()).getDb().fetchORingsByStandard(unit, standard);
		LOG.i("found ORing by standard size : " + orings.size());

		final String csValuesName[] = new String[orings.size()];
		int i = 0;
		double cs = 0;

		for (final ORing item : orings) {
			final double g = (unit == Unit.MM) ? item.getCs_mm() : item.getCs_inch();
			final double gt = (unit == Unit.MM) ? item.getCs_tolerance_mm() : item.getCs_tolerance_inch();
			if (i == 0) {
				cs = g;
			}
			csValuesName[i] = Utils.getRoundedString(getScale(), g)
					+ "\n(\u00B1" + Utils.getRoundedString(getScale(), Math.abs(gt))
					+ ")";
			i++;
		}

		final NumberPicker csPicker = mPickers[1];
		csPicker.setSaveFromParentEnabled(false);
		csPicker.setSaveEnabled(true);
		csPicker.setDisplayedValues(null);
		csPicker.setMinValue(0);
		csPicker.setMaxValue(csValuesName.length - 1);
		csPicker.setDisplayedValues(csValuesName);
		csPicker.setWrapSelectorWheel(false);
		csPicker.setValue(0);
		csPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				picker.clearFocus();
				LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);
				// Splitting at "(" leaves the rounded value plus a newline, such as "1.78\n".
				// Double.valueOf ignores the surrounding whitespace, so the lookup that follows
				// uses the rounded cross-section.
				double cs = Double.valueOf(picker.getDisplayedValues()[newVal].split("\\(")[0]);
				LOG.i("cs: " + cs);

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						csPicker.performClick();
					}
				}, 1000);

				updateIdPicker(App.mActiveUnit, standard, cs, picker.getDisplayedValues()[newVal]);
			}
		});
		// csValuesName[0] is passed as the label so the graphic shows the cross-section that is
		// preselected at index 0.
		updateIdPicker(App.mActiveUnit, standard, cs, csValuesName[0]);
	}

	/**
	 * Lists the inner diameters for one standard and cross-section and shows the selected ring's
	 * labels and standard. For GOST_9833_73 the bracket holds the cross-section min/max
	 * tolerances, as in "20.00\n(+0.10/0.20)". Other standards show ± and the inner-diameter
	 * tolerance.
	 */
	void updateIdPicker(Unit unit, final int standard, final double cs, final String csName) {
		LOG.i("updateIdPicker standard: " + standard + ", cs: " + cs);
		final List<ORing> orings = ((MainActivity) getActivity()).getDb().fetchORingsByCsAndStandard(unit, cs, standard);
		LOG.i("found ORing id / id tolerance size : " + orings.size());

		final Map<Double, ORing> orMaps = new HashMap<>();
		String idValuesName[] = new String[orings.size()];
		int i = 0;
		double id = 0;

		for (final ORing item : orings) {
			final double i_d = (Unit.MM == unit) ? item.getId_mm() : item.getId_inch();
			final double i_t = (Unit.MM == unit) ? item.getId_tolerance_mm() : item.getId_tolerance_inch();
			final double cs_min = (unit == Unit.MM) ? item.getCs_tolerance_min_mm() : item.getCs_tolerance_min_inch();
			final double cs_max = (unit == Unit.MM) ? item.getCs_tolerance_max_mm() : item.getCs_tolerance_max_inch();

			if (i == 0) {
				// The first ID is rounded the same way as the map keys so that orMaps.get(id) at
				// the end can find it.
				id = Utils.getRoundedValue(getScale(), i_d);
			}

			// Keyed by ID in the active unit, rounded as its label shows it. When two rings share
			// an ID, only the last one stays in the map.
			orMaps.put(Utils.getRoundedValue(getScale(), i_d), item);

			if (standard == Standard.GOST_9833_73.value()) {
				idValuesName[i] = Utils.getRoundedString(getScale(), i_d)
						+ "\n(" + "+" + Utils.getRoundedString(getScale(), cs_min)
						+ "/" + Utils.getRoundedString(getScale(), cs_max)
						+ ")";
			} else {
				idValuesName[i] = Utils.getRoundedString(getScale(), i_d)
						+ "\n(\u00B1" + Utils.getRoundedString(getScale(), Math.abs(i_t))
						+ ")";
			}
			i++;
		}

		final NumberPicker idPicker = mPickers[2];
        idPicker.setSaveFromParentEnabled(false);
        idPicker.setSaveEnabled(true);
		idPicker.setDisplayedValues(null);
		idPicker.setMinValue(0);
		idPicker.setMaxValue(idValuesName.length - 1);
		idPicker.setDisplayedValues(idValuesName);
		idPicker.setWrapSelectorWheel(false);
		idPicker.setValue(0);
		idPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				picker.clearFocus();
				LOG.i("newVal: " + picker.getDisplayedValues()[newVal]);
				// This is parsed from the rounded label, which is how orMaps is keyed.
				double id = Double.valueOf(picker.getDisplayedValues()[newVal].split("\\(")[0]);
				LOG.i("id: " + id);

				// The graphic receives the full picker labels, tolerance line included, not only
				// the numbers.
				updateGraphic(csName, picker.getDisplayedValues()[newVal]);
				updateStandardLabel(orMaps.get(id));
			}
		});

		updateGraphic(csName, idValuesName[0]);
		updateStandardLabel(orMaps.get(id));
	}

	/**
	 * Exact matches on ID and cross-section are marked PERFECT, and each one's substitutes are
	 * collected, deduplicated and marked SUBSTITUTE. Without an exact match, the closest rings by
	 * cross-section are fetched, falling back to a second query if none are found, and sorted with
	 * ORingComparator. Each of these is then graded by tolerance.
	 */
	List<ORing> calculate(Unit unit, double id, double cs) {
		List<ORing> orings = ((MainActivity) getActivity()).getDb().fetchORingsByIdAndCs(unit, id, cs);
		LOG.i("found matched ORing size : " + orings.size());

		if (orings.size() > 0) {
			final List<ORing> substituted = new ArrayList<>();

			for (final ORing item : orings) {
				item.setMatch(Match.PERFECT);
				substituted.addAll(((MainActivity) getActivity()).getDb().fetchSubstitutedORingsByORing(item));
			}
			final List<ORing> substitutedDistinct = Utils.removeDuplicates(substituted);
			LOG.i("found substituted ORing size : " + substitutedDistinct.size());

			for (final ORing item : substitutedDistinct) {
				item.setMatch(Match.SUBSTITUTE);
			}
			orings.addAll(substitutedDistinct);
			orings = Utils.removeDuplicates(orings);
			LOG.i("found matched+substituted ORing size : " + orings.size());
		} else {
			orings = ((MainActivity) getActivity()).getDb().fetchClosestORingsByCs(unit, id, cs);
			if (orings.size() == 0) {
				orings = ((MainActivity) getActivity()).getDb().fetchClosestORingsByCs2(unit, id, cs);
			}
			LOG.i("found closest ORing size : " + orings.size());

			Collections.sort(orings, new ORingComparator());

			// The grading below compares against the millimetre columns, so inch inputs are
			// converted first; any other unit, including null, is left as is.
			if (unit == Unit.INCH) {
				id *= App.INCH_TO_MM_FACTOR;
			}
			if (unit == Unit.INCH) {
				cs *= App.INCH_TO_MM_FACTOR;
			}

			// A ring becomes SUBSTITUTE only when both inputs fall inside its nominal ± tolerance,
			// and otherwise CLOSE. For example, inputs of 20 and 2 mm against a ring of 20.2±0.3
			// and 1.9±0.08 pass the ID range 19.9–20.5 but fail the cross-section range 1.82–1.98,
			// so it is CLOSE. A negative tolerance makes the range empty.
			for (final ORing item : orings) {
				if (item.getId_mm()-item.getId_tolerance_mm()<=id && item.getId_mm()+item.getId_tolerance_mm()>=id) {
					if (item.getCs_mm()-item.getCs_tolerance_mm()<=cs && item.getCs_mm()+item.getCs_tolerance_mm()>=cs) {
						item.setMatch(Match.SUBSTITUTE);
					} else {
						item.setMatch(Match.CLOSE);
					}
				} else {
					item.setMatch(Match.CLOSE);
				}
			}
		}

		// The flag is recomputed on every call, and the note's visibility is set here because
		// updateMode is not called from this path.
		mHasSubstituted = false;

		for (ORing o : orings) {
			if (o.getMatch() == Match.SUBSTITUTE) {
				mHasSubstituted = true;
				break;
			}
		}
		mSubstituteNoteText.setVisibility((mActiveMode == Mode.TYPE) && mHasSubstituted ? View.VISIBLE : View.GONE);

		return orings;
	}

    /**
     * Shared by both input fields; the keyboard is hidden whenever either field loses focus.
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
	 * Only onTextChanged is used, so every change to either field, including setText calls made by
	 * this class, recomputes the list.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onValueUpdated();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The mode buttons only change which layout is visible, while the unit buttons also change
		// the shared App.mActiveUnit before updateUnit re-renders.
		switch(checkedId) {
			case R.id.btn_mode_type: {
				mActiveMode = Mode.TYPE;
				updateMode();
			}
			break;

			case R.id.btn_mode_scroll: {
				mActiveMode = Mode.SCROLL;
				updateMode();
			}
			break;

			case R.id.btn_unit_inch: {
				App.mActiveUnit = Unit.INCH;
				updateUnit();
			}
			break;

			case R.id.btn_unit_mm: {
				App.mActiveUnit = Unit.MM;
				updateUnit();
			}
			break;

			default:
			break;
		}
	}

	/**
	 * The unit saved is the active unit, not mRawDataUnit; restoreState reads it back as the unit
	 * of the raw values. The mode is stored by ordinal.
	 */
	@Override
	protected void saveState() {
		LOG.d("mIDRawData: " + mIDRawData + ", mCSRawData: " + mCSRawData + ", mRawDataUnit: " + mRawDataUnit + ", mActiveUnit: " + App.mActiveUnit);

		Bundle state = new Bundle();
		state.putInt(MODE, mActiveMode.ordinal());
		state.putDouble(ID, mIDRawData);
		state.putDouble(CS, mCSRawData);
		state.putInt(UNIT, App.mActiveUnit.ordinal());

		App.VIEW_STATE.put("ORING", state);
	}

	/**
	 * Restores only when all four keys are present. The mode button is checked from the saved
	 * ordinal (0 means type mode), but the unit button follows the current App.mActiveUnit.
	 * updateUnit then rewrites the fields, converting when the saved unit differs from the active
	 * one.
	 */
	@Override
	protected void restoreState() {
		if (App.VIEW_STATE.containsKey("ORING")) {
			Bundle state = App.VIEW_STATE.get("ORING");

			if (state.containsKey(ID) && state.containsKey(CS) && state.containsKey(MODE) && state.containsKey(UNIT)) {
				mActiveMode = Mode.fromOrdinal(state.getInt(MODE));
				mRawDataUnit = Unit.fromOrdinal(state.getInt(UNIT));

				mIDRawData = state.getDouble(ID);
				mCSRawData = state.getDouble(CS);
				mID = (Unit.INCH == App.mActiveUnit) ? (mIDRawData * App.INCH_TO_MM_FACTOR) : mIDRawData ;
				mCS = (Unit.INCH == App.mActiveUnit) ? (mCSRawData * App.INCH_TO_MM_FACTOR) : mCSRawData ;

				LOG.d("mIDRawData: " + mIDRawData + ", mID: " + mID + ", mCSRawData: " + mCSRawData + ", mCS: " + mCS + ", mRawDataUnit: " + mRawDataUnit);

				mModeSegmentedGroup.check((state.getInt(MODE)==0) ? R.id.btn_mode_type : R.id.btn_mode_scroll);
				mUnitSegmentedGroup.check((App.mActiveUnit == Unit.MM) ? R.id.btn_unit_mm : R.id.btn_unit_inch);

				updateIDText(mIDRawData);
				updateCSText(mCSRawData);
				updateMode();
				updateUnit();
			}
		}
	}

	/**
	 * Renders the calculated rings as rows, with a match indicator and values shown in mUnit. The
	 * unit is changed in place through setUnit.
	 */
	public static class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ViewHolder> {
		private Unit mUnit;
		private Context mContext;
		private List<ORing> mValues;

		public ValueAdapter(Context context, Unit unit) {
			mContext = context;
			mUnit = unit;
		}

		@Override
		public int getItemCount() {
			return (mValues != null)? mValues.size() : 0;
		}

		/**
		 * The first call adopts the caller's list itself, and later calls append into that same
		 * list, which clear() then empties.
		 */
		public void add(final List<ORing> objects) {
			if (null == mValues) {
				mValues = objects;
			} else {
				mValues.addAll(objects);
			}

			notifyDataSetChanged();
		}

		public void setUnit(Unit unit) {
			mUnit = unit;

			notifyDataSetChanged();
		}

		/**
		 * Does not notify the view; callers rely on a later setUnit or add to trigger the redraw.
		 */
		public void clear() {
			if (null != mValues) {
				mValues.clear();
			}
		}

		int getScale() {
			return (Unit.INCH == mUnit) ? 3 : 2;
		}

		@Override
		public ValueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oring, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ValueAdapter.ViewHolder holder, int position) {
			if (null == mValues) return;

			// Position 0 gets row_odd_background, so the colours follow 1-based row counting.
			holder.mView.setBackgroundColor((position % 2 == 0) ? Utils.getColorFromResource(mContext, R.color.row_odd_background) : Utils.getColorFromResource(mContext, R.color.row_even_background));

			// PERFECT and SUBSTITUTE get their own indicators; CLOSE or any other value falls
			// through to indicator3.
			Match match = mValues.get(position).getMatch();
			if (Match.PERFECT == match) {
				holder.mStatusView.setImageResource(R.drawable.indicator1);
			} else if (Match.SUBSTITUTE == match) {
				holder.mStatusView.setImageResource(R.drawable.indicator2);
			} else {
				holder.mStatusView.setImageResource(R.drawable.indicator3);
			}

			// Perfect matches draw the first five columns in the accent colour and the rest in
			// white; the sixth column keeps its layout colour.
			holder.mTextView1.setTextColor(Match.PERFECT == match ? Utils.getColorFromResource(mContext, R.color.accent) : Utils.getColorFromResource(mContext, android.R.color.white));
			holder.mTextView2.setTextColor(Match.PERFECT == match ? Utils.getColorFromResource(mContext, R.color.accent) : Utils.getColorFromResource(mContext, android.R.color.white));
			holder.mTextView3.setTextColor(Match.PERFECT == match ? Utils.getColorFromResource(mContext, R.color.accent) : Utils.getColorFromResource(mContext, android.R.color.white));
			holder.mTextView4.setTextColor(Match.PERFECT == match ? Utils.getColorFromResource(mContext, R.color.accent) : Utils.getColorFromResource(mContext, android.R.color.white));
			holder.mTextView5.setTextColor(Match.PERFECT == match ? Utils.getColorFromResource(mContext, R.color.accent) : Utils.getColorFromResource(mContext, android.R.color.white));

			final double i_d = (mUnit == Unit.MM) ? mValues.get(position).getId_mm() : mValues.get(position).getId_inch();
			final double i_t = (mUnit == Unit.MM) ? mValues.get(position).getId_tolerance_mm() : mValues.get(position).getId_tolerance_inch();
			final double cs = (mUnit == Unit.MM) ? mValues.get(position).getCs_mm() : mValues.get(position).getCs_inch();
			final double cs_t = (mUnit == Unit.MM) ? mValues.get(position).getCs_tolerance_mm() : mValues.get(position).getCs_tolerance_inch();
			final double cs_t_min = (mUnit == Unit.MM) ? mValues.get(position).getCs_tolerance_min_mm() : mValues.get(position).getCs_tolerance_min_inch();
			final double cs_t_max = (mUnit == Unit.MM) ? mValues.get(position).getCs_tolerance_max_mm() : mValues.get(position).getCs_tolerance_max_inch();
			final String standard = mValues.get(position).getNormalizedStandard(mContext);

			holder.mTextView1.setText(Utils.getRoundedString(getScale(), i_d));
			// As in the ID picker, GOST_9833_73 rows show the cross-section min/max tolerances in
			// the ID tolerance column, on two lines.
			if (mValues.get(position).getStandard() == Standard.GOST_9833_73.value()) {
				String tMinStr = Utils.getRoundedString(getScale(), cs_t_min);
				String tMaxStr = Utils.getRoundedString(getScale(), cs_t_max);
				holder.mTextView2.setText("+" + tMinStr + "\n" + tMaxStr);
			} else {
				holder.mTextView2.setText(Utils.getRoundedString(getScale(), i_t));
			}
			holder.mTextView3.setText(Utils.getRoundedString(getScale(), cs));
			holder.mTextView4.setText(Utils.getRoundedString(getScale(), cs_t));
			holder.mTextView5.setText(standard);
			holder.mTextView6.setText(mValues.get(position).getCollocated(standard));
		}

		/**
		 * Caches the row's status icon and six text columns, looked up once per inflated row and
		 * filled by onBindViewHolder in column order.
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
	}
}
