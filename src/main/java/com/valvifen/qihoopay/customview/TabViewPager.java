package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.risk.DisplayUtils;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom ViewPager with tabs.
 * 
 */
public class TabViewPager extends LinearLayout {
    /**
     * Tag used for log.
     */
    static final String TAG = TabViewPager.class.getSimpleName();

    /**
     * Extra width added on each side of the tab text for the indicator.
     */
    private static int tabPadding;

    /**
     * Tab container view.
     */
    LinearLayout tabsContainer;

    /**
     * ViewPager view.
     */
    ViewPager viewPager;

    /**
     * Instance of ImageView, display indicator image.
     */
    ImageView indicator;

    /**
     * Tab Adapter, finds page views by tab key.
     */
    private ViewFinder tabAdapter;

    /**
     * Tab pager adapter instance.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * Tab layout parameters.
     */
    private LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0,
            LayoutParams.MATCH_PARENT, 1);

    /**
     * Save the last selected page's index.
     */
    private int lastPage;

    /**
     * Page view list.
     */
    List tabViews = new ArrayList();

    /**
     * Tab keys.
     */
    ArrayList tabTitles = new ArrayList();

    /**
     * Tabs's initialize status.
     */
    boolean tabsInitialized = false;

    /**
     * Whether the pager is being dragged or settling.
     */
    boolean scrolling;

    /**
     * Layout parameters, as ImageView's layout parameters.
     */
    FrameLayout.LayoutParams indicatorParams;

    /**
     * Next tab's index.<br>
     * Increase after using.
     */
    private int nextTagIndex;

    /**
     * Indicator margins and tab width.
     */
    int baseMargin, currentMargin, tabWidth;

    /**
     * ViewPager tab's mode.<br>
     * Mode 1 makes the indicator span the whole tab width; otherwise it is
     * sized to the widest tab text.
     */
    private int mode;

    /**
     * Tab click listener.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Tab select listener.
     */
    OnTabSelectedListener onTabSelectListener = new TabHighlightListener(this);

    /**
     * Handler.
     */
    private Handler handler = new TabHandler(this);

    /**
     * Layout inflater.
     */
    private LayoutInflater inflater = LayoutInflater.from(RootApplication.getAppContext());

    /**
     * Constructor.
     * 
     * @param context
     *            Object of context.
     * @param attributes
     *            Attributes used for current layout's display.
     */
    public TabViewPager(Context context, AttributeSet attributes) {
        super(context, attributes);

        // Attribute index 0 is the layout to inflate and index 1 is the indicator mode; each falls
        // back to a default when absent.
        TypedArray typedArray = context
                .obtainStyledAttributes(attributes, R.styleable.TabViewPager);
        int layoutId = typedArray.getResourceId(R.styleable.TabViewPager_xml_file, R.layout.tab_view_pager);
        mode = typedArray.getInt(R.styleable.TabViewPager_slider_style, 0);
        // The array must not be read after recycling, so both values are copied out first.
        typedArray.recycle();

        // Passing this as root attaches the layout to this view, so the lookups below search its
        // new children.
        View view = inflater.inflate(layoutId, this);
        tabsContainer = (LinearLayout) view.findViewById(R.id.ll_tabs_container);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (ImageView) view.findViewById(R.id.iv_bg);

        // Static, so every constructor overwrites the value shared by all instances; it is 5dp on
        // each side of the text.
        tabPadding = DisplayUtils.dipToPx(context, 5);
    }

    /**
     * Move indicator's location, and refresh indicator's display position.
     * 
     * @param item
     *            Destination position.
     */
    void moveIndicator(int item) {
        // Does nothing until initIndicator has measured the tabs.
        if (indicatorParams != null) {
            lastPage = item;
            // Tabs have equal widths, so the offset is linear: tabWidth 200, baseMargin 30, item 2
            // gives leftMargin 430.
            currentMargin = lastPage * tabWidth + baseMargin;
            indicatorParams.leftMargin = currentMargin;

            Logger.verbose("lastPage: ", lastPage + "   " + item + "    " + indicatorParams.leftMargin
                    + "   " + tabWidth + "   " + baseMargin);

            indicator.setLayoutParams(indicatorParams);
        }
    }

    /**
     * Initialize indicator.<br>
     * Width used for indicator should be less than Tab's width. <br>
     * Tab view's drawing should be finished before indicator's initializing.
     * 
     * @param child
     *            One of the tab views.
     * @param msg
     *            Caller description, used for log.
     */
    private void initIndicator(View child, String msg) {
        // Runs once per set of tabs, because indicatorParams stays non-null until clearTabs.
        if (indicatorParams == null && child != null) {
            // Before the first layout the width is 0; returning early lets a later onLayout call
            // retry.
            if (child.getWidth() <= 0) {
                return;
            }

            // All tabs share weight 1 with width 0, so the first tab's width stands for every tab.
            tabWidth = child.getWidth();

            indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            if (mode == 1) {
                // Inset of 2px on each side: tabWidth 200 gives width 196 and leftMargin 2.
                indicatorParams.width = tabWidth - 4;
                indicatorParams.leftMargin = 2;
                baseMargin = 2;
                currentMargin = 2;
            } else {
                int childCount = tabsContainer.getChildCount();
                TextView child1 = null;
                int textWidth = 0;
                int textLength = 0;
                // Measures the widest tab text. The cast requires every child of the container to
                // be a TextView.
                for (int index = 0; index < childCount; index++) {
                    child1 = (TextView) tabsContainer.getChildAt(index);
                    if (child1 != null) {
                        textLength = (int) Layout.getDesiredWidth(child1.getText(),
                                child1.getPaint());
                        textWidth = Math.max(textWidth, textLength);
                    }
                }

                // Padding is read from the last child visited and is applied to both sides.
                int mPaddingLeft = child1 != null ? child1.getPaddingLeft() : 0;
                // The indicator never exceeds the tab minus padding: tabWidth 200, padding 10,
                // widest text 120, tabPadding 10 gives min(180, 140) = 140, then margin (200 -
                // 140) / 2 = 30.
                indicatorParams.width = Math.min((tabWidth - mPaddingLeft * 2), textWidth
                        + tabPadding * 2);
                indicatorParams.leftMargin = baseMargin = currentMargin = (tabWidth - indicatorParams.width) / 2;
            }
            // A single tab gets no indicator.
            if (tabsContainer.getChildCount() == 1) {
                indicator.setVisibility(View.GONE);
            }

            // Message -1111 is handled by TabHandler 100 ms later.
            handler.sendEmptyMessageDelayed(-1111, 100);

            Logger.debug(TAG, "iv_bg_width: " + indicator.getWidth() + "   " + msg + "    lp: "
                    + indicatorParams.width + "   rw: " + tabWidth + "  ll: "
                    + tabsContainer.getWidth() + "    width: " + indicatorParams.width
                    + "    leftmargin: " + currentMargin);
        }
    }

    /**
     * Clear all tabs added.
     */
    public void clearTabs() {
        // The width is zeroed and indicatorParams dropped, so initIndicator measures the next tabs.
        tabTitles.clear();
        tabsContainer.removeAllViews();

        if (indicatorParams != null) {
            indicatorParams.width = 0;
            indicator.setLayoutParams(indicatorParams);
            indicatorParams = null;
        }
    }

    /**
     * Pager selected.<br>
     * Post a runnable if indicator or tab view has not been initialized, in
     * which scroll to specified page.
     * 
     * @param position
     *            Destination position.
     * @param smoothScroll
     *            Whether need smooth scroll.
     */
    public void selectPage(final int position, final boolean smoothScroll) {
        // Until the indicator is measured and the tab exists, selection is deferred to
        // ScrollToTabRunnable on the container's message queue.
        if (indicatorParams == null || tabsContainer.getChildAt(position) == null) {
            tabsContainer.post(new ScrollToTabRunnable(this, position, smoothScroll));
            return;
        }

        // The bound is the number of pages, not the number of tabs.
        if (position >= 0 && position < tabViews.size()) {
            viewPager.setCurrentItem(position, smoothScroll);
            moveIndicator(position);
        }
    }

    /**
     * Setter for ViewPager's tab adapter.
     * 
     * @param viewFinder
     *            ViewFinder's instance.
     */
    public void setAdapter(ViewFinder viewFinder) {
        // A null argument keeps the previous adapter; tabs are cleared only when no adapter was
        // ever set.
        if (viewFinder != null) {
            tabAdapter = viewFinder;
        }

        if (tabAdapter != null) {
            // clear
            tabViews.clear();

            // build one page view per tab key
            View view = null;
            // One page per tab key, so the tabs must be added before this is called.
            int size = tabTitles.size();
            for (int index = 0; index < size; index++) {
                view = tabAdapter.findView((String) tabTitles.get(index));
                // A placeholder page keeps page indices aligned with tab indices when no view is
                // found.
                if (view == null) {
                    view = new TextView(getContext());
                    ((TextView) view).setText("出错了！");
                }
                // Page tags are index strings, whereas tab tags are Integers.
                view.setTag(index + "");
                tabViews.add(view);
            }

            // create pager adapter
            pagerAdapter = new TabPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);

            // add default listener to track selection
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

            // set default page
            if (tabsContainer.getChildCount() > 0) {
                // Starts on the first tab through the current listener.
                onTabSelectListener.onTabSelected(tabsContainer.getChildAt(0), tabsContainer, 0,
                        (String) tabTitles.get(0));
            }
        } else {
            clearTabs();
        }
    }

    /**
     * Adds tabs from a map of tab keys to tab titles.
     * 
     * @param tabMap
     *            Container for tabs.
     */
    public void addTabs(LinkedHashMap tabMap) {
        TextView tabName;
        Iterator tabKeysIt = tabMap.entrySet().iterator();
        Map.Entry currentTab;
        while (tabKeysIt.hasNext()) {
            currentTab = (Map.Entry) tabKeysIt.next();

            tabName = (TextView) inflater.inflate(R.layout.tab_title, null);
            // One shared params object serves every tab; width 0 with weight 1 splits the row
            // equally.
            tabLayoutParams.gravity = Gravity.CENTER;
            tabName.setLayoutParams(tabLayoutParams);
            // The map key becomes the tab key and the value is the displayed text; LinkedHashMap
            // keeps insertion order.
            tabTitles.add((String) currentTab.getKey());
            tabName.setGravity(Gravity.CENTER);
            tabName.setText((CharSequence) currentTab.getValue());
            // Tags keep increasing across calls.
            tabName.setTag(nextTagIndex++);
            tabName.setOnClickListener(tabClickListener);
            tabsContainer.addView(tabName);
        }
    }

    /**
     * Adds tabs from a list of tab titles, each also used as tab key.
     * 
     * @param tabList
     *            Container for tabs.
     */
    public void addTabs(List tabList) {
        TextView tabName;
        Iterator tabsIt = tabList.iterator();
        String currentTabName;
        while (tabsIt.hasNext()) {
            currentTabName = (String) tabsIt.next();

            tabName = (TextView) inflater.inflate(R.layout.tab_title, null);
            tabLayoutParams.gravity = Gravity.CENTER;
            tabName.setLayoutParams(tabLayoutParams);
            tabTitles.add(currentTabName);
            tabName.setGravity(Gravity.CENTER);
            tabName.setText(currentTabName);
            tabName.setTag(nextTagIndex++);
            tabName.setOnClickListener(tabClickListener);
            tabsContainer.addView(tabName);
        }
    }

    /**
     * Tabs getter.
     * 
     * @return Tab container.
     */
    public ViewGroup getTabs() {
        return tabsContainer;
    }

    /**
     * ViewPager getter.
     * 
     * @return ViewPager.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // initialize indicator.
        if (indicatorParams == null && tabsContainer.getChildAt(0) != null
                && tabsContainer.getChildAt(0).getWidth() > 0) {
            // The indicator needs a measured tab, so it is set up on the first layout in which the
            // first tab has a width.
            initIndicator(tabsContainer.getChildAt(0), "onLayout");
        }
    }

    /**
     * Setter for 'onTabSelectListener'.
     * 
     * @param onTabSelectedListener
     *            'onTabSelectListener'.
     */
    public void setOnTabSelectChangedListener(OnTabSelectedListener onTabSelectedListener) {
        // A null listener is ignored and the current one is kept.
        if (onTabSelectedListener != null) {
            this.onTabSelectListener = onTabSelectedListener;
        }
    }
}
