/*
 * Builds a picker inside a keyboard panel: a horizontally scrolling strip of group tabs above a
 * vertically scrolling grid of the selected group's entries, eight per row. Group names come from
 * groups.handler, and each group's entries come from groups.owner at the same index. selectedGroup
 * ties the two halves together. Tab taps pass the tab index to CandidateClick. refreshTabs and
 * refreshItems throw away and rebuild all their views on each call, so both must run again after
 * selectedGroup changes. Taps on grid entries go to EventDispatcher with the entry text.
 */
package keyboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.sime.runtime.EventDispatcher;
import app.ime.ImeCallbacks;
import java.util.Collections;
import java.util.List;
import tap.CandidateClick;
import util.ViewUtils;

/**
 * 分组切换容器：上方分组栏 + 下方内容网格（每行 8 项）。
 */
public final class CandidateBar extends KeyboardBaseView {

    public EngineRef pickListener;

    /**
     * Its handler must be a List<String> of group names and its owner a List<List<String>> of
     * entries per group, or the casts in refreshTabs and refreshItems throw ClassCastException.
     */
    public final ImeCallbacks groups;
    public final LinearLayout itemContainer;
    public final LinearLayout tabBar;

    /** 当前选中的分组索引。 */
    public int selectedGroup = 0;

    public CandidateBar(Context context, ImeCallbacks groups) {
        super(context);
        this.groups = groups;
        // 设置容器本身的内边距为 0，把布局控制权交给内部的子元素
        setPadding(0, 0, 0, 0);

        // 1. 顶部横向滚动的 Tab 栏
        HorizontalScrollView hsv = new HorizontalScrollView(getContext());
        hsv.setHorizontalScrollBarEnabled(false);
        // The tab strip has a fixed height of 40dp, the same as each grid row.
        LinearLayout.LayoutParams hsvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
        addView(hsv, hsvParams);

        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        // Tab 栏自身的内边距
        tabBar.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        hsv.addView(tabBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // refreshTabs runs before itemContainer is assigned, which works because it only touches
        // tabBar, already set up above.
        refreshTabs();

        // 2. 下方可滚动的内容区域 (ScrollView)
        ScrollView scrollView = new ScrollView(getContext());
        // Zero height with weight 1 gives the grid all height left below the 40dp tab strip, so
        // only the grid content scrolls.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        scrollParams.weight = 1;
        addView(scrollView, scrollParams);

        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        // 给列表容器添加内边距 (左右 4dp，上下 2~8dp)，防止图标紧贴边缘
        itemContainer.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(8));
        scrollView.addView(itemContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The first fill uses selectedGroup 0, so the first group shows whenever groups.owner has
        // at least one entry.
        refreshItems();
    }

    /**
     * Rebuilds every tab from groups.handler, so call it again after changing selectedGroup or the
     * names. The selected tab gets the accent pill and no tap handler, so tapping it does nothing.
     */
    public final void refreshTabs() {
        tabBar.removeAllViews();

        // The unchecked cast fails with ClassCastException if handler is not a List, and the
        // list's size sets how many tabs are built.
        List<String> groupList = Collections.unmodifiableList((List<String>) groups.handler);
        for (int i = 0; i < groupList.size(); i++) {
            String name = groupList.get(i);
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dpToPx(12), dpToPx(4), dpToPx(12), dpToPx(4));

            if (i == selectedGroup) {
                tab.setBackground(roundedBackground(theme.accent, dpToPx(14)));
                tab.setTextColor(theme.onAccent);
            } else {
                tab.setTextColor(theme.textColor);
                tab.setBackgroundColor(Color.TRANSPARENT);

                ViewUtils.setOnTap(tab, new CandidateClick(this, index, 1));
            }

            // Tabs fill the strip's height inside its 4dp top and bottom padding, and the 4dp
            // right margin spaces neighbouring tabs apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.rightMargin = dpToPx(4);
            tab.setLayoutParams(lp);

            tabBar.addView(tab);
        }
    }

    /**
     * Rebuilds the grid for selectedGroup. A negative index, or one past the end of groups.owner,
     * gives an empty list and the placeholder text rather than an exception.
     */
    public final void refreshItems() {
        itemContainer.removeAllViews();

        int group = selectedGroup;
        List<String> items;
        if (group >= 0) {
            List<List<String>> groupItems = (List<List<String>>) groups.owner;
            if (group < groupItems.size()) {
                items = Collections.unmodifiableList(groupItems.get(group));
            } else {
                items = Collections.emptyList();
            }
        } else {
            items = Collections.emptyList();
        }

        if (items.isEmpty()) {
            TextView tv = new TextView(getContext());
            tv.setText("无表情");
            tv.setTextColor(theme.textColor);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dpToPx(12), dpToPx(20), dpToPx(12), dpToPx(20));
            itemContainer.addView(tv);
            return;
        }

        // Example: 19 entries give rows of 8, 8 and 3, because a new row starts whenever i is a
        // multiple of 8 (0, 8, 16).
        final int ITEMS_PER_ROW = 8;

        LinearLayout currentRow = null;

        for (int i = 0; i < items.size(); i++) {
            if (i % ITEMS_PER_ROW == 0) {
                currentRow = new LinearLayout(getContext());
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, dpToPx(40));
                currentRow.setLayoutParams(rowParams);
                itemContainer.addView(currentRow);
            }

            String text = items.get(i);
            TextView item = new TextView(getContext());
            item.setText(text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            item.setGravity(Gravity.CENTER);

            // 为单个 TextView 设置圆角的背景选择器
            StateListDrawable bg = new StateListDrawable();
            // The pressed state must be added before the empty state set, because
            // StateListDrawable uses the first entry that matches and the empty set matches every
            // state.
            bg.addState(new int[]{android.R.attr.state_pressed}, roundedBackground(theme.pressed, dpToPx(6)));
            bg.addState(new int[]{}, roundedBackground(Color.TRANSPARENT, dpToPx(6)));
            item.setBackground(bg);

            // Zero width with weight 1 splits each row into equal cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            item.setLayoutParams(lp);

            // Each entry passes its own text to EventDispatcher together with the code 5.
            ViewUtils.setOnTap(item, new EventDispatcher(this, text, 5));

            currentRow.addView(item);
        }

        // 最后一行不满时用空白占位补齐
        if (currentRow != null) {
            // For 19 entries the remainder is 3, so five blank views fill cells 3 to 7 and the
            // last three entries keep the same 1/8 width as in full rows. With 16 entries the
            // remainder is 0 and nothing is added.
            int remainder = items.size() % ITEMS_PER_ROW;
            if (remainder != 0) {
                for (int j = remainder; j < ITEMS_PER_ROW; j++) {
                    View placeholder = new View(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                    placeholder.setLayoutParams(lp);
                    currentRow.addView(placeholder);
                }
            }
        }
    }

    public void setOnPickListener(EngineRef l) {
        this.pickListener = l;
    }

    /**
     * PhraseListPanel also uses this through a static import. Each call builds a new drawable, so
     * no two views share one instance.
     */
    public static GradientDrawable roundedBackground(int color, int radiusPx) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radiusPx);
        gd.setColor(color);
        return gd;
    }
}
