/*
 * Shows either saved phrases or clipboard history as a list of rows, chosen by the mode fixed at
 * construction. The header holds a two-tab switch and a round action button. Each row holds the
 * entry text, a pencil button in phrase mode only, and a delete button. Tapping the unselected tab
 * asks the controller for the other input mode through RemoveItemRunnable rather than changing
 * this panel. Deletes and clears reload the store and call refreshItems, which rebuilds every row
 * from scratch. Tab switching and the + button reach the controller only after setListener has
 * supplied a listener.
 */
package keyboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.sime.runtime.EventDispatcher;
import java.util.List;

import static keyboard.ui.CandidateBar.roundedBackground;
import phrase.PhraseAction;
import store.PhraseStore;
import util.ViewUtils;

/**
 * 剪切板 + 常用语面板。
 */
public final class PhraseListPanel extends KeyboardBaseView {

    /**
     * Mode values for the constructor, createTab and RemoveItemRunnable. Any value other than
     * MODE_PHRASES is handled as clipboard mode throughout.
     */
    public static final int MODE_PHRASES = 1;
    public static final int MODE_CLIPBOARD = 2;

    public final int mode;
    public final PhraseStore phrasesStore;
    public final PhraseStore clipboardStore;

    public final LinearLayout itemContainer;
    /**
     * ActionRunnable and RemoveItemRunnable read this at tap time. While it is null, the tab
     * switch and the + button do nothing, and when set it must be a KeyListener.
     */
    public ModelRef listener;

    public PhraseListPanel(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Store kind 1 backs the phrases and kind 0 the clipboard. Both are created whichever mode
        // is shown.
        phrasesStore = new PhraseStore(context, 1);
        clipboardStore = new PhraseStore(context, 0);

        // 顶栏：居中的切换标签 + 右侧功能按钮
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        LayoutParams headerLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(40));
        addView(header, headerLp);

        // 左侧弹性占位
        View leftSpacer = new View(getContext());
        // Two equal-weight spacers center the tab pill in the space to the left of the action
        // button, not across the full header width.
        leftSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));
        header.addView(leftSpacer);

        LinearLayout tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setBackground(roundedBackground(theme.keyColor, dpToPx(16)));
        tabContainer.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        header.addView(tabContainer);

        // 剪切板 / 常用语 切换标签
        tabContainer.addView(createTab("剪切板", MODE_CLIPBOARD));
        tabContainer.addView(createTab("常用语", MODE_PHRASES));

        View rightSpacer = new View(getContext());
        rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));
        header.addView(rightSpacer);

        // 顶栏最右侧功能按钮
        if (mode == MODE_PHRASES) {
            // 常用语模式：显示 + 按钮
            TextView btnAdd = new TextView(getContext());
            btnAdd.setGravity(Gravity.CENTER);
            btnAdd.setBackground(circleBackground(theme.keyColor, theme.keyPressed));
            btnAdd.setText("+");
            btnAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            btnAdd.setTextColor(theme.iconColor);
            // The + button runs ActionRunnable action 0, which clears the pending input and
            // switches back to Chinese input.
            ViewUtils.setOnTap(btnAdd, new ActionRunnable(this, 0));
            LinearLayout.LayoutParams addLp = new LinearLayout.LayoutParams(dpToPx(36), dpToPx(36));
            btnAdd.setLayoutParams(addLp);
            header.addView(btnAdd);
        } else {
            // 剪切板模式：显示垃圾箱按钮（清空数据）
            TextView btnClear = new TextView(getContext());
            btnClear.setGravity(Gravity.CENTER);
            btnClear.setBackground(circleBackground(theme.keyColor, theme.keyPressed));
            btnClear.setText("🗑");
            btnClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btnClear.setTextColor(0xFFE53935); // 红色表示危险操作
            // Action 1, like any non-zero action, clears every clipboard entry at once and then
            // reloads the list.
            ViewUtils.setOnTap(btnClear, new ActionRunnable(this, 1));
            LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(dpToPx(36), dpToPx(36));
            btnClear.setLayoutParams(clearLp);
            header.addView(btnClear);
        }

        // 内容滚动区
        ScrollView scrollView = new ScrollView(getContext());
        // Zero height with weight 1 gives the list all the height below the 40dp header.
        LayoutParams scrollLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        scrollLp.weight = 1;
        addView(scrollView, scrollLp);

        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(VERTICAL);
        itemContainer.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(8));
        scrollView.addView(itemContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshItems();
    }

    /**
     * The pressed oval is added before the catch-all empty state so that it wins while pressed. In
     * the other order, the normal color would always match first.
     */
    public static StateListDrawable circleBackground(int normalColor, int pressedColor) {
        StateListDrawable out = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(pressedColor);
        out.addState(new int[]{android.R.attr.state_pressed}, pressed);

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(normalColor);
        out.addState(new int[]{}, normal);
        return out;
    }

    public final TextView createTab(String label, final int targetMode) {
        // Only the tab for the current mode is bold and highlighted, and it gets no tap handler,
        // so tapping it does nothing.
        boolean isSelected = (targetMode == mode);

        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dpToPx(16), dpToPx(4), dpToPx(16), dpToPx(4));
        tv.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);

        if (isSelected) {
            tv.setTextColor(theme.onAccent);
            // 选中状态：圆角药丸形高亮背景
            tv.setBackground(roundedBackground(theme.accent, dpToPx(14)));
        } else {
            tv.setTextColor(theme.textColor);
            tv.setBackgroundColor(Color.TRANSPARENT);
            // Here the index argument carries the target mode, and action 0 means switch mode.
            ViewUtils.setOnTap(tv, new RemoveItemRunnable(this, targetMode, 0));
        }
        return tv;
    }

    public final void refreshItems() {
        itemContainer.removeAllViews();
        List<String> items;
        if (mode == MODE_PHRASES) {
            // Each refresh reloads the list from the store for the current mode, because the panel
            // keeps no cached copy.
            items = phrasesStore.load();
        } else {
            items = clipboardStore.load();
        }
        
        // On an empty list only a mode-specific hint is shown, and no rows are built.
        if (items.isEmpty()) {
            TextView tv = new TextView(getContext());
            tv.setText(mode == MODE_PHRASES ? "暂无常用语，点击 + 添加" : "剪切板暂无记录\n复制文本后会自动保留最近 20 条");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(theme.textColor);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dpToPx(12), dpToPx(20), dpToPx(12), dpToPx(20));
            itemContainer.addView(tv);
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            // The row's position in the freshly loaded list is the index that the edit and delete
            // actions later use.
            final int index = i;
            final String text = items.get(i);
            
            // 一行一个条目
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Rows are fixed at 48dp with a 6dp gap. The text is single-line and ellipsized at the
            // end, so long entries never wrap.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48));
            lp.bottomMargin = dpToPx(6);
            row.setLayoutParams(lp);

            // 1. 条目文本
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(theme.onAccent);
            tv.setMaxLines(1);
            tv.setEllipsize(android.text.TextUtils.TruncateAt.END);
            tv.setPadding(dpToPx(12), 0, dpToPx(12), 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            
            // 常态用主题主色，按下用 pressed 色
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, roundedBackground(theme.pressed, dpToPx(10)));
            bg.addState(new int[]{}, roundedBackground(theme.accent, dpToPx(10)));
            tv.setBackground(bg);
            
            // Weight 1 lets the text take the row width left over by the 36dp buttons.
            LayoutParams textLp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1); // weight 1 撑满
            tv.setLayoutParams(textLp);
            tv.setClickable(true);
            tv.setFocusable(true);

            // Tapping the text passes the entry to EventDispatcher with the code 7.
            ViewUtils.setOnTap(tv, new EventDispatcher(this, text, 7));

            row.addView(tv);

            // 2. 只有在常用语模式下才显示编辑（铅笔）按钮
            if (mode == MODE_PHRASES) {
                TextView edit = new TextView(getContext());
                edit.setText("✎");
                edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                edit.setTextColor(theme.iconColor);
                edit.setGravity(Gravity.CENTER);
                edit.setBackground(circleBackground(theme.keyColor, theme.keyPressed));
                LayoutParams editLp = new LayoutParams(dpToPx(36), dpToPx(36));
                editLp.leftMargin = dpToPx(6);
                edit.setLayoutParams(editLp);
                edit.setClickable(true);
                edit.setFocusable(true);
                // The pencil button passes the row index and text to PhraseAction with the code 1.
                ViewUtils.setOnTap(edit, new PhraseAction(this, i, text, 1));
                row.addView(edit);
            }

            // 3. 删除（垃圾箱）按钮
            TextView del = new TextView(getContext());
            del.setText("🗑");
            del.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            del.setTextColor(0xFFE53935); // 红色表示危险操作
            del.setGravity(Gravity.CENTER);
            del.setBackground(circleBackground(theme.keyColor, theme.keyPressed));
            LayoutParams delLp = new LayoutParams(dpToPx(36), dpToPx(36));
            delLp.leftMargin = dpToPx(6);
            del.setLayoutParams(delLp);
            del.setClickable(true);
            del.setFocusable(true);
            // Delete uses action 1, so RemoveItemRunnable removes this index from the current
            // mode's store and rebuilds the list.
            ViewUtils.setOnTap(del, new RemoveItemRunnable(this, index, 1));
            row.addView(del);

            itemContainer.addView(row);
        }
    }

    public void setListener(ModelRef l) {
        this.listener = l;
    }
}
