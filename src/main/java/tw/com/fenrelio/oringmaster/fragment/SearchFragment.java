/*
 * Shows a tabbed search screen whose tabs come from a string array, each tab tagged with its own
 * label. mTagMaps maps each label to its tab index. updateTab selects that tab, loads the matching
 * child fragment into search_content and remembers the label in mTabTag. saveState stores that
 * label under "SEARCH" in App.VIEW_STATE, and restoreState reopens it.
 */
package tw.com.fenrelio.oringmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.R;
import tw.com.fenrelio.oringmaster.utils.LOG;
import tw.com.fenrelio.oringmaster.utils.Utils;

public class SearchFragment extends BaseFragment {
  private TabLayout mTabLayout;
  private String    mTabTag;
  private String[]  TABS;

  private Map<String, Integer> mTagMaps = new HashMap<>();

  ViewPager mViewPager;

  public static SearchFragment newInstance() {
    return new SearchFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    TABS = getContext().getResources().getStringArray(R.array.search_tabs);
    mTabTag = TABS[0];

    mTabLayout = view.findViewById(R.id.tabs);
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        LOG.i("onTabSelected: " + tab.getTag().toString());
        // The tag is the tab's label, set when the tab is added.
        updateTab(tab.getTag().toString());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    for (int i = 0; i < TABS.length; i++) {
      // With duplicate labels, the first index is kept.
      if (!mTagMaps.containsKey(TABS[i])) {
        mTagMaps.put(TABS[i], i);
      }

      // The listener is added before this loop, so selecting the first tab here loads its content.
      mTabLayout.addTab(mTabLayout.newTab().setText(TABS[i]).setTag(TABS[i]), (i == 0));
    }
  }

  void updateTab(String tag) {
    LOG.i("updateTab tag: " + tag);

    mTabTag = tag;

    // The tag must be a known label, because a missing key cannot be unboxed.
    TabLayout.Tab tab = mTabLayout.getTabAt(mTagMaps.get(tag));

    // Selects only when needed, because selecting fires the listener, which calls updateTab again.
    if (!tab.isSelected()) {
      tab.select();
    }

    // Only the first three labels load content. Any further label only moves the selection.
    if (tag.equals(TABS[0])) {
      Utils.replaceChildFragment(getChildFragmentManager(), R.id.search_content, ORingFragment.newInstance(), tag);
    }else if(tag.equals(TABS[1])){
      Utils.replaceChildFragment(getChildFragmentManager(), R.id.search_content, XRingFragment.newInstance(), tag);
    } else if (tag.equals(TABS[2])) {
      Utils.replaceChildFragment(getChildFragmentManager(), R.id.search_content, BackUpRingFragment.newInstance(), tag);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected void saveState() {
    Bundle bundle = new Bundle();
    bundle.putString("SEARCH", mTabTag);

    App.VIEW_STATE.put("SEARCH", bundle);
  }

  @Override
  protected void restoreState() {
    if (App.VIEW_STATE.containsKey("SEARCH")) {
      Bundle bundle = App.VIEW_STATE.get("SEARCH");

      if (bundle.containsKey("SEARCH") && mTagMaps.containsKey(bundle.getString("SEARCH"))) {
        // Restores the saved tab and its content. A label saved under another language is no tab
        // now, so the first tab stays.
        updateTab(bundle.getString("SEARCH"));
      }
    }
  }
}
