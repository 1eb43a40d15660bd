package app.ime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.sime.runtime.EventDispatcher;
import com.shiyu.sime.SimeService;

import core.InputView;
import dict.WordList;
import keydata.KeyInfo;
import keyboard.ui.KeyEvent2;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

// 输入控制器，负责拼音组合与候选生成。
public final class InputController {
    public final ImeCallbacks workerHandler;
    public final ImeCallbacks mainHandler;
    public final Composition composition = new Composition();
    public List<KeyInfo> candidates;
    public boolean selecting;
    public List<Suggestion> suggestions;
    public String predicted;
    public boolean predictive = true;
    public final ArrayList<int[]> keyHistory;
    public InputMode language;
    public InputMode previousLanguage;
    public int candidateMode;
    public ResultListener callback;
    public final StringBuilder textBuffer;
    public boolean convertEnabled;
    public boolean spaceAfterWord;
    public boolean lastWordChar;
    public boolean paused;
    public final InputView engineHolder;
    public SimeService service;
    public WordList converter;
    public int highlightIndex;

    public static final String[] PUNCTUATION = {"@", "#", "*", "+", "。", "~", "(", ")", "、"};
    // 九宫格数字键对应的字母，下标为数字。
    public static final String[] KEYPAD_LETTERS = {null, null, "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    public InputController(InputView engine) {
        this.language = InputMode.CHINESE;
        this.previousLanguage = InputMode.CHINESE;
        this.candidateMode = 1;
        this.convertEnabled = false;
        this.spaceAfterWord = true;
        this.lastWordChar = false;
        this.paused = false;
        this.suggestions = Collections.EMPTY_LIST;
        this.candidates = Collections.EMPTY_LIST;
        this.selecting = false;
        this.keyHistory = new ArrayList<>();
        this.predicted = "";
        this.textBuffer = new StringBuilder();
        this.engineHolder = engine;
        HandlerThread thread = new HandlerThread("sime-engine");
        thread.start();
        this.workerHandler = new ImeCallbacks(new Handler(thread.getLooper()), thread);
        this.mainHandler = new ImeCallbacks(new Handler(Looper.getMainLooper()), (HandlerThread) null);
        this.composition.maxDigits = this.engineHolder.engine.contextLength();
    }

    public final void commit(boolean trailingSpace) {
        String word = textBuffer.toString();
        textBuffer.setLength(0);
        postCommitText(trailingSpace ? word + " " : word);
        lastWordChar = isWordChar(word);
        postComposingText("");
        candidates = Collections.EMPTY_LIST;
        publishState();
    }

    public static boolean isWordChar(String text) {
        if (text == null || text.isEmpty()) return false;
        char last = text.charAt(text.length() - 1);
        return last <= '\u007f' && (Character.isLetterOrDigit(last) || last == '_');
    }

    public final void endSelection(boolean showCandidates) {
        if (!selecting) return;
        selecting = false;
        candidates = Collections.EMPTY_LIST;
        if (showCandidates) {
            publishState();
        }
    }

    public final void resetComposition() {
        composition.candidateActive = false;
        candidates = Collections.EMPTY_LIST;
        predicted = "";
    }

    public final void postCommitText(String text) {
        mainHandler.postTask(new TextTask(this, text, 2));
    }

    public final void postComposingText(String text) {
        mainHandler.postTask(new TextTask(this, text, 1));
    }

    public final void insertApostrophe() {
        if (language == InputMode.ENGLISH) {
            textBuffer.append('\'');
            String text = textBuffer.toString();
            postComposingText(text);
            updateEnglishCandidates();
            return;
        }
        if (!isChinese()) {
            postCommitText("'");
            return;
        }
        Composition comp = this.composition;
        if (comp.text.isEmpty()) return;
        char lastChar = comp.text.charAt(comp.text.length() - 1);
        if (lastChar == '\'') return;

        if (this.candidateMode == 2 && comp.cursor < comp.text.length()) {
            comp.text = comp.text + "'";
            comp.highWaterMark = comp.text.length();
        } else {
            String text = comp.text;
            String before = text.substring(0, comp.cursor);
            String after = text.substring(comp.cursor);
            comp.text = before + "'" + after;
            comp.cursor++;
            comp.highWaterMark = comp.cursor;
        }
        updateCandidates();
    }

    public final boolean isChinese() {
        return language == InputMode.CHINESE;
    }

    public static String alignQuotes(String source, String target) {
        StringBuilder adjusted = new StringBuilder(target.length());
        int sourceIdx = 0;
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            if (ch == '\'') {
                if (sourceIdx < source.length() && source.charAt(sourceIdx) == '\'') {
                    adjusted.append('\'');
                    sourceIdx++;
                }
            } else {
                adjusted.append(ch);
                if (sourceIdx < source.length() && source.charAt(sourceIdx) != '\'') {
                    sourceIdx++;
                }
            }
        }
        return adjusted.toString();
    }

    public final void selectCandidate(int index) {
        if (index < 0 || index >= this.candidates.size()) return;
        if (composition.candidateActive) {
            commitCandidate(index);
            return;
        }
        KeyInfo candidate = this.candidates.get(index);
        if (selecting) {
            postCommitText(candidate.name);
            endSelection(true);
            return;
        }
        String candidateText = candidateText(candidate);
        composition.addSegment(candidateText, candidate.length);
        keyHistory.add(candidate.wordIds);
        if (composition.getCommittedLength() == composition.text.length()) {
            String result = composition.getSegmentsText();
            postCommitText(result);
            lastWordChar = isWordChar(result);
            for (int[] codes : keyHistory) {
                if (!paused) {
                    int[] digits = composition.getDigits();
                    engineHolder.engine.learn(digits, codes);
                }
                composition.addDigits(codes);
            }
            clearComposition();
            queryPrediction(false);
        } else {
            updateCandidates();
        }
    }

    public final void commitCandidate(int index) {
        if (index < 0 || index >= this.candidates.size()) return;
        KeyInfo candidate = this.candidates.get(index);
        if (!paused) {
            int[] digits = composition.getDigits();
            engineHolder.engine.learn(digits, candidate.wordIds);
        }
        composition.addDigits(candidate.wordIds);
        String candidateText = candidateText(candidate);
        if (spaceAfterWord && lastWordChar && candidateText != null && !candidateText.isEmpty()) {
            char firstChar = candidateText.charAt(0);
            if (firstChar <= '\u007f' && (Character.isLetterOrDigit(firstChar) || firstChar == '_')) {
                candidateText = " " + candidateText;
            }
        }
        postCommitText(candidateText);
        lastWordChar = isWordChar(candidateText);
        queryPrediction(false);
    }

    // 把按键事件投递到后台线程处理。
    public final void postKeyEvent(KeyEvent2 event) {
        if (event == null) return;
        workerHandler.postTask(new EventDispatcher(this, event, 3));
    }

    public final void publishState() {
        Composition compCopy = new Composition();
        compCopy.text = composition.text;
        compCopy.highWaterMark = composition.highWaterMark;
        compCopy.cursor = composition.cursor;
        compCopy.candidateActive = composition.candidateActive;
        compCopy.segments.addAll(composition.segments);
        List<KeyInfo> base = candidates;
        ArrayList<KeyInfo> out;
        if (convertEnabled && converter != null && !base.isEmpty()) {
            out = new ArrayList<>(base.size());
            for (KeyInfo candidate : base) {
                String converted = converter.convert(candidate.wordIds, candidate.name);
                if (converted.equals(candidate.name)) {
                    out.add(candidate);
                } else {
                    out.add(new KeyInfo(converted, candidate.text, candidate.length, candidate.wordIds));
                }
            }
        } else {
            out = new ArrayList<>(base);
        }
        ImeHandler ime = new ImeHandler(
                compCopy,
                out,
                new ArrayList(suggestions),
                predicted,
                language,
                candidateMode,
                textBuffer.toString(),
                selecting
        );
        mainHandler.postTask(new EventDispatcher(this, ime, 4));
    }

    public final void updateCandidates() {
        resetComposition();
        if (!isChinese() || composition.text.isEmpty()) {
            candidates = Collections.EMPTY_LIST;
            suggestions = Collections.EMPTY_LIST;
            predicted = "";
            publishState();
            return;
        }

        int start = composition.getCommittedLength();
        int end = composition.text.length();
        int selStart = Math.min(start, composition.cursor);
        int selEnd = Math.max(start, composition.cursor);
        String candidateSource = composition.cursor > selStart ? composition.text.substring(selStart, composition.cursor) : "";
        String suggestTail = selEnd < end ? composition.text.substring(selEnd, end) : "";

        int apostropheCount = 0;
        String pinyinPart = candidateSource;
        while (pinyinPart.startsWith("'")) {
            pinyinPart = pinyinPart.substring(1);
            apostropheCount++;
        }

        KeyInfo[] syllableCandidates;
        if (candidateMode == 2 && !suggestTail.isEmpty()) {
            if (!engineHolder.engine.loaded) {
                syllableCandidates = new KeyInfo[0];
            } else {
                syllableCandidates = engineHolder.engine.searchWithDigits(pinyinPart, suggestTail);
            }
        } else if (!pinyinPart.isEmpty()) {
            if (!engineHolder.engine.loaded) {
                syllableCandidates = new KeyInfo[0];
            } else {
                syllableCandidates = engineHolder.engine.search(pinyinPart);
            }
        } else {
            syllableCandidates = new KeyInfo[0];
        }

        ArrayList filtered = new ArrayList(syllableCandidates.length);
        HashSet seen = new HashSet();
        KeyInfo first = null;
        for (KeyInfo candidate : syllableCandidates) {
            String display = candidate.name != null ? candidate.name : "";
            if (!display.isEmpty()) {
                int adjustedCode = candidate.length + apostropheCount;
                if (adjustedCode > 0) {
                    String key = display + "\u0001" + adjustedCode;
                    if (seen.add(key)) {
                        KeyInfo adjusted = new KeyInfo(display, candidate.text != null ? candidate.text : "", adjustedCode, candidate.wordIds);
                        filtered.add(adjusted);
                        if (first == null) first = adjusted;
                    }
                }
            }
        }
        candidates = filtered;
        String safePrefix = first != null ? first.text : "";
        if (!safePrefix.isEmpty()) {
            int pinyinLen = ViewUtils.countKeys(candidateSource);
            int remaining = pinyinLen + ViewUtils.countKeys(suggestTail);
            if (remaining <= 0) {
                safePrefix = "";
            } else {
                int prefixEnd = 0;
                int seenCount = 0;
                for (int idx = 0; idx < safePrefix.length(); idx++) {
                    char ch = safePrefix.charAt(idx);
                    if (ch != '\'') {
                        if (seenCount >= remaining) break;
                        seenCount++;
                    }
                    prefixEnd = idx + 1;
                }
                while (prefixEnd > 0 && safePrefix.charAt(prefixEnd - 1) == '\'') {
                    prefixEnd--;
                }
                safePrefix = safePrefix.substring(0, prefixEnd);
            }
        }
        predicted = safePrefix;

        if (candidateMode == 2 && !suggestTail.isEmpty()) {
            int usedPinyinSyllables = 0;
            if (!pinyinPart.isEmpty()) {
                for (String syllable : pinyinPart.split("'")) {
                    if (!syllable.isEmpty()) usedPinyinSyllables++;
                }
            }
            int remainingDigits = suggestTail.length();
            String[] remainingSyllables;
            if (!engineHolder.engine.loaded) {
                remainingSyllables = new String[0];
            } else {
                remainingSyllables = engineHolder.engine.syllables(suggestTail);
            }
            LinkedHashMap suggestionMap = new LinkedHashMap();
            for (KeyInfo candidate : syllableCandidates) {
                if (candidate.text == null || candidate.text.isEmpty()) continue;
                String[] parts = candidate.text.split("'");
                if (parts.length <= usedPinyinSyllables) continue;
                String part = parts[usedPinyinSyllables];
                if (part.isEmpty()) continue;
                if (part.length() > remainingDigits) continue;
                if (candidate.name != null && candidate.name.contains(part)) continue;
                if (suggestionMap.containsKey(part)) continue;
                suggestionMap.put(part, new Suggestion(part, part.length()));
                if (suggestionMap.size() >= 12) break;
            }
            if (remainingSyllables != null) {
                for (String pinyin : remainingSyllables) {
                    if (suggestionMap.size() >= 12) break;
                    if (pinyin == null || pinyin.isEmpty()) continue;
                    if (pinyin.length() > remainingDigits) continue;
                    if (suggestionMap.containsKey(pinyin)) continue;
                    suggestionMap.put(pinyin, new Suggestion(pinyin, pinyin.length()));
                }
            }
            int firstDigit = 0;
            for (int pos = 0; pos < suggestTail.length(); pos++) {
                char digit = suggestTail.charAt(pos);
                if (digit >= '2' && digit <= '9') {
                    firstDigit = digit;
                    break;
                }
            }
            if (firstDigit != 0) {
                String letters = KEYPAD_LETTERS[firstDigit - '0'];
                if (letters != null) {
                    for (int idx = 0; idx < letters.length(); idx++) {
                        if (suggestionMap.size() >= 12) break;
                        String letter = String.valueOf(letters.charAt(idx));
                        if (!suggestionMap.containsKey(letter)) {
                            suggestionMap.put(letter, new Suggestion(letter, 1));
                        }
                    }
                }
            }
            suggestions = new ArrayList(suggestionMap.values());
        } else {
            suggestions = Collections.EMPTY_LIST;
        }
        publishState();
    }

    public final void updateEnglishCandidates() {
        KeyInfo[] result;
        if (!engineHolder.engine.loaded) {
            result = new KeyInfo[0];
        } else {
            result = engineHolder.engine.searchEnglish(textBuffer.toString());
        }
        candidates = new ArrayList(result.length);
        for (KeyInfo candidate : result) {
            candidates.add(candidate);
        }
        predicted = "";
        suggestions = Collections.EMPTY_LIST;
        publishState();
    }

    public final void reset() {
        composition.clear();
        keyHistory.clear();
        candidates = Collections.EMPTY_LIST;
        suggestions = Collections.EMPTY_LIST;
        predicted = "";
        selecting = false;
        textBuffer.setLength(0);
        lastWordChar = false;
        publishState();
    }

    public final void clearComposition() {
        composition.clear();
        keyHistory.clear();
        suggestions = Collections.EMPTY_LIST;
        predicted = "";
        selecting = false;
    }

    public final void queryPrediction(boolean overwritePhrases) {
        if (!predictive || paused || composition.digits.isEmpty()) {
            resetComposition();
            publishState();
            return;
        }
        int[] digits = composition.getDigits();
        KeyInfo[] predictions;
        if (!engineHolder.engine.loaded) {
            predictions = new KeyInfo[0];
        } else {
            predictions = engineHolder.engine.predict(digits, overwritePhrases);
        }
        if (predictions.length == 0) {
            resetComposition();
            publishState();
            return;
        }
        composition.candidateActive = true;
        candidates = new ArrayList(predictions.length);
        for (KeyInfo p : predictions) {
            candidates.add(p);
        }
        predicted = "";
        suggestions = Collections.EMPTY_LIST;
        publishState();
    }

    // 在后台线程切换输入模式。
    public final void postSetLanguage(InputMode mode) {
        workerHandler.postTask(new EventDispatcher(this, mode, 2));
    }

    // 切换输入模式并刷新候选。
    public final void setLanguage(InputMode mode) {
        if (mode == language) return;
        if (language != InputMode.NUMBER &&
                language != InputMode.SYMBOL &&
                language != InputMode.SETTINGS &&
                language != InputMode.QUICK_PHRASE &&
                language != InputMode.CLIPBOARD &&
                language != InputMode.EMOJI) {
            previousLanguage = language;
        }
        if (language == InputMode.ENGLISH && textBuffer.length() > 0) {
            commit(false);
        }
        language = mode;
        if (language == InputMode.CHINESE) {
            updateCandidates();
        } else {
            candidates = Collections.EMPTY_LIST;
            predicted = "";
            publishState();
        }
    }

    public final String candidateText(KeyInfo candidate) {
        if (convertEnabled && converter != null) {
            return converter.convert(candidate.wordIds, candidate.name);
        }
        return candidate.name;
    }
}
