/*
 * Runs the input method. onCreate builds the engine and InputController, copies stored preferences
 * into the controller and ViewUtils, posts start-up tasks to the controller's worker handler and
 * starts recording clipboard changes. onCreateInputView builds a column of candidate strip, editor
 * slot and panel slot. handle then receives each published ImeHandler, keeps it and redraws the
 * strip and the panel. show swaps the panel only when the mode (or, for Chinese, the layout)
 * changes. refreshPanel attaches or removes the phrase editor, whose pendingTask saves through
 * savePhrase.
 */
package com.shiyu.sime;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.ime.CandidateAdapter;
import app.ime.EventAdapter;
import app.ime.FlagTask;
import app.ime.ImeCallbacks;
import app.ime.ImeHandler;
import app.ime.ImeTask;
import app.ime.InputController;
import app.ime.InputMode;
import app.ime.KeyListener;
import app.ime.LayoutParser;
import app.ime.ResultListener;
import app.sime.runtime.DictionaryLoader;
import app.sime.runtime.EventDispatcher;
import dict.WordList;
import keyboard.Key;
import keyboard.KeyBuilder;
import keyboard.KeyLayoutAdapter;
import keyboard.KeyRowBuilder;
import keyboard.KeyRows;
import keyboard.KeyboardView;
import keyboard.ui.CandidateBar;
import keyboard.ui.ComposingView;
import keyboard.ui.InputState;
import keyboard.ui.KeyEvent2;
import keyboard.ui.PageStack;
import keyboard.ui.PhraseListPanel;
import keyboard.ui.PlaceholderView;
import keyboard.ui.QwertyKeyboardView;
import keyboard.ui.T9Keyboard;
import keypad.CandidateStrip;
import store.PhraseStore;
import theme.Theme;
import util.ViewUtils;

/**
 * 输入法服务：创建引擎、控制器与各面板，并显示控制器发布的状态。
 */
public final class SimeService extends InputMethodService implements ResultListener {
    /**
     * symbolPanel lays these out eight to a row, so the 32 entries fill four rows.
     */
    static final String[] SYMBOLS = {"，", "。", "？", "！", "、", "：", "；", "…", "“", "”", "‘", "’", "（", "）", "《", "》",
            "@", "#", "$", "%", "&", "*", "+", "-", "=", "/", "_", "~", "^", "<", ">", "……"};
    static final int MAX_CLIPS = 20;

    /** Read by FlagProbe. */
    public static int state;

    public InputController controller;
    /**
     * The last state passed to handle, kept so a newly built input view can show it; it is null
     * before the first state arrives.
     */
    public ImeHandler handler;
    /** The panel shown. */
    public View view;
    /**
     * Set together with the editor in refreshPanel; it saves the edited phrase at the index
     * captured then, and is cleared when the editor is removed.
     */
    public Runnable pendingTask;
    /** Non-null only while a phrase is edited. */
    public editor.InputView inputView;
    public final WordList wordList = new WordList();
    /** The emoji groups: names in handler, members in owner. */
    public final ImeCallbacks callbacks = new ImeCallbacks();
    public final KeyListener keyListener = new KeyListener(this);
    public final EventAdapter events = new EventAdapter(this);
    PhraseStore settings;
    ClipboardManager clipboard;
    final ClipboardManager.OnPrimaryClipChangedListener clipListener = this::recordClip;
    LinearLayout root;
    CandidateStrip strip;
    FrameLayout editorSlot;
    FrameLayout panelSlot;
    QwertyKeyboardView qwerty;
    T9Keyboard t9;
    /**
     * The key of the panel now in panelSlot, compared by show; null makes the next show build a
     * panel.
     */
    String shown;
    /** The editor has an action, which the enter key then shows. */
    boolean enterAction;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new PhraseStore(this, 2);
        SimeEngine engine = new SimeEngine();
        controller = new InputController(new core.InputView(engine));
        controller.service = this;
        controller.callback = this;
        controller.converter = wordList;
        // Stored preferences are read once here, except the layout, which is read again on every
        // onStartInput.
        SharedPreferences prefs = settings.prefs;
        ViewUtils.soundEnabled = prefs.getBoolean("sound_enabled", true);
        ViewUtils.vibrationEnabled = prefs.getBoolean("vibration_enabled", true);
        controller.convertEnabled = prefs.getBoolean("traditional_enabled", false);
        controller.predictive = prefs.getBoolean("prediction_enabled", true);
        controller.candidateMode = layout();
        controller.workerHandler.postTask(new EventDispatcher(engine, this, 1));
        controller.workerHandler.postTask(new DictionaryLoader(this, 0));
        clipboard = getSystemService(ClipboardManager.class);
        // Removed in onDestroy; recordClip runs for each primary clip change while the service
        // lives.
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        // The clipboard listener is removed before the worker's HandlerThread is asked to quit;
        // quitSafely still runs the messages already due.
        clipboard.removePrimaryClipChangedListener(clipListener);
        ((HandlerThread) controller.workerHandler.owner).quitSafely();
        super.onDestroy();
    }

    int layout() {
        // A missing preference falls back to "QWERTY".
        return LayoutParser.parseLayout(settings.prefs.getString("chinese_layout", "QWERTY"));
    }

    @Override
    public View onCreateInputView() {
        Theme theme = Theme.forContext(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(theme.background);
        // The strip gets its own ImeCallbacks built with this service and controller.
        strip = new CandidateStrip(this, theme, new ImeCallbacks(this, controller));
        editorSlot = new FrameLayout(this);
        panelSlot = new FrameLayout(this);
        // The strip is 44 dp high, the editor slot takes the height of its content, and the panel
        // is fixed at 260 dp.
        root.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
        root.addView(editorSlot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(panelSlot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(260)));
        qwerty = new QwertyKeyboardView(this);
        qwerty.setOnKeyListener(keyListener);
        // onStartInput may already have set enterAction while qwerty was still null, so the value
        // is applied here.
        qwerty.setActive(enterAction);
        t9 = new T9Keyboard(this);
        t9.setOnKeyListener(keyListener);
        // The old panel belonged to a discarded view tree, so clearing shown makes show put a
        // panel into the new panelSlot.
        shown = null;
        // Reattaches the phrase editor when one was open before the view was rebuilt.
        refreshPanel(inputView != null);
        // handler may still be null here; show then falls back to the controller's language and
        // layout.
        show(handler);
        return root;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // The layout preference may have changed in settings since the last input field, so it is
        // read again.
        controller.candidateMode = layout();
        controller.workerHandler.postTask(new ImeTask(controller, 0));
        boolean noLearning = (attribute.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        controller.workerHandler.postTask(new FlagTask(controller, noLearning, 0));
        int action = attribute.imeOptions & EditorInfo.IME_MASK_ACTION;
        // Enter shows an action only when the editor names one and has not set
        // IME_FLAG_NO_ENTER_ACTION; for example, IME_ACTION_SEARCH without that flag gives true.
        enterAction = action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED
                && (attribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0;
        // qwerty is null until onCreateInputView runs, and that method applies enterAction itself.
        if (qwerty != null) qwerty.setActive(enterAction);
    }

    @Override
    public void handle(ImeHandler state) {
        handler = state;
        // Before the input view exists the state is only stored, and onCreateInputView shows it
        // later.
        if (root == null) return;
        strip.update(state, inputView != null);
        show(state);
    }

    /** Shows the panel of the state's language, building it when the language changed. */
    void show(ImeHandler state) {
        InputMode mode = state == null ? controller.language : state.language;
        int layout = state == null ? controller.candidateMode : state.candidateMode;
        // The QWERTY board's mode follows the language even when the panel is not rebuilt, so
        // switching between Chinese and English reuses the same view.
        if ((mode == InputMode.CHINESE || mode == InputMode.ENGLISH) && qwerty.mode != mode) qwerty.setMode(mode);
        // T9 suggestions are refreshed on every state, before the early return below.
        t9.setSuggestions(state == null ? Collections.emptyList() : state.suggestions);
        // Chinese keys include the layout, as in "CHINESE2", so a layout change rebuilds the
        // panel; other modes are keyed by name alone.
        String key = mode == InputMode.CHINESE ? mode.name() + layout : mode.name();
        // With the same key, the panel already shown is kept.
        if (key.equals(shown)) return;
        shown = key;
        View panel;
        // Every panel except qwerty and t9 is built anew each time show switches to its mode.
        switch (mode) {
            case CHINESE:
                panel = layout == 2 ? t9 : qwerty;
                break;
            case ENGLISH:
                panel = qwerty;
                break;
            case NUMBER:
                panel = numberPanel();
                break;
            case SYMBOL:
                panel = symbolPanel();
                break;
            case SETTINGS:
                panel = new PageStack(this, keyListener, events);
                break;
            case EMOJI:
                CandidateBar bar = new CandidateBar(this, callbacks);
                bar.setOnPickListener(events);
                panel = bar;
                break;
            // QUICK_PHRASE and CLIPBOARD both land here, as a phrase list in the matching mode.
            default:
                PhraseListPanel list = new PhraseListPanel(this, mode == InputMode.QUICK_PHRASE
                        ? PhraseListPanel.MODE_PHRASES : PhraseListPanel.MODE_CLIPBOARD);
                list.setListener(keyListener);
                panel = list;
                break;
        }
        panelSlot.removeAllViews();
        panelSlot.addView(panel);
        view = panel;
    }

    /** With true attaches the phrase editor, whose ✓ saves the phrase; with false detaches it. */
    public void refreshPanel(boolean editing) {
        // Only the first call with true creates the editor; later true calls keep the one being
        // edited.
        if (editing && inputView == null) {
            ComposingView editor = new ComposingView(this, Theme.forContext(this));
            editor.committed.append(InputState.pendingText);
            editor.redraw();
            inputView = new editor.InputView(editor);
            // Captured now, so later changes to InputState.pendingIndex don't change which phrase
            // savePhrase replaces.
            int index = InputState.pendingIndex;
            pendingTask = () -> savePhrase(editor.committed.toString(), index);
        } else if (!editing) {
            inputView = null;
            pendingTask = null;
        }
        // Without an input view only inputView and pendingTask change, and onCreateInputView
        // attaches the editor later.
        if (root == null) return;
        editorSlot.removeAllViews();
        if (inputView != null) editorSlot.addView(inputView.view);
        strip.update(handler, inputView != null);
    }

    void savePhrase(String text, int index) {
        PhraseStore phrases = new PhraseStore(this, 1);
        ArrayList<String> items = phrases.load();
        // Empty text leaves the store unchanged, but the editor is still closed and the
        // quick-phrase list shown.
        if (!text.isEmpty()) {
            // An index in range overwrites that phrase; any other index, such as -1, appends a new
            // phrase.
            if (index >= 0 && index < items.size()) {
                items.set(index, text);
            } else {
                items.add(text);
            }
            phrases.save(items);
        }
        refreshPanel(false);
        controller.postSetLanguage(InputMode.QUICK_PHRASE);
    }

    /** Keeps each copied text in the clipboard store: newest first, no repeats, 20 at most. */
    void recordClip() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return;
        CharSequence copied = clip.getItemAt(0).coerceToText(this);
        if (copied == null || copied.length() == 0) return;
        PhraseStore store = new PhraseStore(this, 0);
        ArrayList<String> items = store.load();
        // Removing an equal entry first moves a repeat to the front: with [a, b, c], copying b
        // gives [b, a, c].
        items.remove(copied.toString());
        items.add(0, copied.toString());
        while (items.size() > MAX_CLIPS) items.remove(items.size() - 1);
        store.save(items);
        // A phrase list already on screen reloads so the new entry appears.
        if (view instanceof PhraseListPanel) ((PhraseListPanel) view).refreshItems();
    }

    public static void handleDelete(SimeService svc) {
        new ImeCallbacks(svc, svc.controller).handleDelete();
    }

    public static void dismiss(SimeService svc) {
        svc.controller.mainHandler.postTask(new DictionaryLoader(svc, 1));
    }

    PlaceholderView numberPanel() {
        // Four rows of four keys, built by keys().
        String[][] grid = {{"1", "2", "3", "⌫"}, {"4", "5", "6", "空格"}, {"7", "8", "9", "换行"}, {"返回", ".", "0", "@"}};
        PlaceholderView panel = new PlaceholderView(this);
        panel.addView(keys(panel, grid), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return panel;
    }

    PlaceholderView symbolPanel() {
        PlaceholderView panel = new PlaceholderView(this);
        LinearLayout grid = new LinearLayout(this);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout line = null;
        for (int i = 0; i < SYMBOLS.length; i++) {
            // A new row starts at every eighth symbol. i = 0 starts the first row, so line is
            // never null when it is used.
            if (i % 8 == 0) {
                line = new LinearLayout(this);
                grid.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
            }
            TextView item = new TextView(this);
            item.setText(SYMBOLS[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setTextColor(panel.theme.textColor);
            item.setGravity(Gravity.CENTER);
            ViewUtils.setOnTap(item, new EventDispatcher(panel, SYMBOLS[i], 6));
            line.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        // Weights of 3 to 1 give the scrolling symbols three quarters of the panel height and the
        // bottom key row one quarter.
        panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f));
        panel.addView(keys(panel, new String[][]{{"返回", "空格", "⌫", "换行"}}),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return panel;
    }

    /** A key grid whose keys go through the panel to the controller. */
    KeyboardView keys(PlaceholderView panel, String[][] grid) {
        panel.setOnKeyListener(keyListener);
        KeyboardView kb = new KeyboardView(this, panel.theme);
        kb.setOnKeyEmitListener(new CandidateAdapter(panel));
        KeyRows rows = new KeyRows();
        rows.spacingX = 3;
        rows.spacingY = 5;
        for (String[] line : grid) {
            KeyRowBuilder row = new KeyRowBuilder(1f);
            for (String label : line) {
                KeyBuilder b = Key.newFunctionKey(label);
                // Labels that Key.newFunctionKey does not know (it returns null) become keys whose
                // event comes from KeyEvent2.parse of the label.
                row.addKey(b != null ? b : Key.newMoreKey(label, KeyEvent2.parse(label)));
            }
            rows.addRow(row);
        }
        kb.setLayout(new KeyLayoutAdapter(rows));
        return kb;
    }

    int dp(int v) {
        // applyDimension multiplies by the display density and the cast truncates, so 44 dp at
        // density 2.75 gives 121 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
