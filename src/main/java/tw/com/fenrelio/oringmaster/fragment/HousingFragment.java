/*
 * Hosts three sealing calculators, piston, rod and face, behind a TabLayout built from the
 * housing_tabs string array. Choosing a tab swaps the matching child fragment into
 * housing_content. Tab titles act as tags, and mTagMaps maps each title to its index. Switching
 * tabs removes the saved state of all three calculators from App.VIEW_STATE. saveState and
 * restoreState keep the current tab title under "HOUSING".
 */
package tw.com.fenrelio.oringmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.Utils;

public class HousingFragment extends BaseFragment {

  private String [] TABS;
  /**
   * Maps each tab title to its index; on a duplicate title the first index is kept.
   */
  private Map<String,Integer> mTagMaps = new HashMap<String,Integer>();
  private TabLayout mTabLayout;
  private String mTabTag;

  public static HousingFragment newInstance() {
    return new HousingFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_housing, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TABS = getContext().getResources().getStringArray(
        R.array.housing_tabs);

    mTabTag = TABS[0];
    mTabLayout = view.findViewById(R.id.tabs);
    // The listener is added before the tabs, so selecting the first tab in the loop below already
    // loads its child fragment.
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        LOG.i("onTabSelected: " + tab.getTag().toString());
        updateTab(tab.getTag().toString());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    for(int i =0; i < TABS.length; i++) {
      // The map entry is made before addTab because selecting tab 0 calls updateTab, which looks
      // the title up at once.
      if(!mTagMaps.containsKey(TABS[i]))
        mTagMaps.put(TABS[i], i);
      mTabLayout.addTab(mTabLayout.newTab().setText(TABS[i]).setTag(TABS[i]), i == 0);
    }
  }

  void updateTab(final String tag){
    LOG.i("updateTab tag: " + tag);
    mTabTag = tag;
    // The tag must be in mTagMaps, or the null index fails on unboxing; restoreState checks this
    // before calling.
    final TabLayout.Tab tab = mTabLayout.getTabAt(mTagMaps.get(tag));
    // select() fires onTabSelected, which calls updateTab again with the same tag; in that nested
    // call the tab is already selected, so it does not select again.
    if (!tab.isSelected()) {
      tab.select();
    }
    // Clearing the saved states means the new calculator starts with no restored input.
    removeBundles();
    if(tag.equals(TABS[0])) {
        Utils.replaceChildFragment(getChildFragmentManager(), R.id.housing_content, PistonSealingFragmentV2.newInstance(), tag);
    }
    else if(tag.equals(TABS[1])) {
        Utils.replaceChildFragment(getChildFragmentManager(), R.id.housing_content, RodSealingFragmentV2.newInstance(), tag);
    }
    else if(tag.equals(TABS[2])) {
        Utils.replaceChildFragment(getChildFragmentManager(), R.id.housing_content, FaceSealingFragmentV2.newInstance(), tag);
    }
  }

  void removeBundles() {
    Bundle bd = App.VIEW_STATE.remove("PISTON_SEALING");
    Bundle bd2 = App.VIEW_STATE.remove("ROD_SEALING");
    Bundle bd3 = App.VIEW_STATE.remove("FACE_SEALING");
    LOG.i("remove bundle - piston: " + bd + ", rod: " + bd2 + ", face: " + bd3);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  protected void saveState() {
    Bundle bundle = new Bundle();
    // Stores the tab title, not its index.
    bundle.putString("HOUSING", mTabTag);
    App.VIEW_STATE.put("HOUSING", bundle);
  }

  @Override
  protected void restoreState() {
    if (App.VIEW_STATE.containsKey("HOUSING")) {
      final Bundle bundle = App.VIEW_STATE.get("HOUSING");
      // A title saved under another language is no tab now; the first tab then stays.
      if (bundle.containsKey("HOUSING") && mTagMaps.containsKey(bundle.getString("HOUSING"))) {
        updateTab(bundle.getString("HOUSING"));
      }

    }

  }
}
