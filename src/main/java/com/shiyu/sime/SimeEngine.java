/*
 * Loads a tab-separated word list and a log of learned picks from app storage, then answers
 * pinyin, keypad-digit, English-prefix and next-word lookups from parallel in-memory lists indexed
 * by word id. initialize must run first: it copies the bundled assets once, then loads while
 * holding the engine's lock, so the synchronized lookups wait for it. learn updates pick and pair
 * counts in memory and buffers them in session. resetSession appends that buffer to the learned
 * file, and load replays the file through count on the next start.
 */
package com.shiyu.sime;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ime.InputController;
import keydata.KeyInfo;

/**
 * The word engine. sime.dict.txt holds one word a line (word, pinyin split by ', frequency; the line
 * number is the word's id); what is learned is appended to sime.learn.txt at the end of a session.
 */
public final class SimeEngine {
    static final String DIR = "sime";
    static final String DICT = "sime.dict.txt";
    static final String LEARNED = "sime.learn.txt";
    /** A pick counts as much as this much frequency. */
    static final int PICK_WEIGHT = 1000;
    static final int MAX_RESULTS = 60;

    /**
     * Volatile so threads other than the one running initialize see the result; it is false when
     * copying or loading threw an IOException.
     */
    public volatile boolean loaded;
    /**
     * words, syllablesOf and frequency are parallel lists: index i in each describes word id i,
     * and ids are positions among the dictionary's non-empty lines.
     */
    final ArrayList<String> words = new ArrayList<>();
    final ArrayList<String[]> syllablesOf = new ArrayList<>();
    final ArrayList<Integer> frequency = new ArrayList<>();
    /**
     * picks maps a word id to how often it was picked; pairs maps a preceding id to the ids picked
     * after it, each with its count.
     */
    final HashMap<Integer, Integer> picks = new HashMap<>();
    final HashMap<Integer, Map<Integer, Integer>> pairs = new HashMap<>();
    /**
     * Summed frequency of all words that contain each syllable, in first-seen order, which
     * syllables() keeps among equal weights.
     */
    final Map<String, Integer> syllableWeight = new LinkedHashMap<>();
    /**
     * Learned lines not yet written, each in the form "before id".
     */
    final StringBuilder session = new StringBuilder();
    File dir;

    /** Copies the data files where absent, then loads the word list and what was learned. */
    public static void initialize(SimeEngine engine, Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), DIR);
        try {
            copyAssets(context.getAssets(), dir);
            synchronized (engine) {
                engine.dir = dir;
                engine.load(new File(dir, DICT), new File(dir, LEARNED));
            }
            engine.loaded = true;
        } catch (IOException e) {
            engine.loaded = false;
        }
    }

    static void copyAssets(AssetManager assets, File dir) throws IOException {
        dir.mkdirs();
        for (String name : assets.list(DIR)) {
            File target = new File(dir, name);
            // An existing file is not replaced, so the learned file and any edited data survive
            // later starts.
            if (target.exists()) continue;
            try (InputStream in = assets.open(DIR + "/" + name); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        }
    }

    void load(File dict, File learned) throws IOException {
        // All state is cleared first, so a repeated load replaces it instead of adding to it.
        words.clear();
        syllablesOf.clear();
        frequency.clear();
        picks.clear();
        pairs.clear();
        syllableWeight.clear();
        for (String line : readLines(dict)) {
            String[] parts = line.split("\t");
            int freq = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
            words.add(parts[0]);
            frequency.add(freq);
            // ASCII-only words and lines without a pinyin column get no syllables; pinyin search
            // skips them, and searchEnglish uses only them.
            String[] syllables = isEnglish(parts[0]) || parts.length < 2 ? new String[0] : parts[1].split("'");
            syllablesOf.add(syllables);
            // For example, "ni" appearing in two words of frequency 10 and 5 gets weight 15.
            for (String s : syllables) syllableWeight.merge(s, freq, Integer::sum);
        }
        if (learned.exists()) {
            for (String line : readLines(learned)) {
                String[] ids = line.trim().split(" ");
                // Each line replays one pick. Lines without exactly two fields are skipped, and
                // count drops ids outside the current word list.
                if (ids.length == 2) count(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            }
        }
    }

    static List<String> readLines(File file) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = br.readLine()) != null; ) {
                // Empty lines are dropped here, which is why they take no word id.
                if (!line.isEmpty()) lines.add(line);
            }
        }
        return lines;
    }

    static boolean isEnglish(String word) {
        return word.chars().allMatch(c -> c < 0x80);
    }

    /** How many word ids of context prediction looks at. */
    public int contextLength() {
        return 2;
    }

    /** Words whose syllables match the start of the input, longer matches first. */
    public synchronized KeyInfo[] search(String pinyin) {
        return match(pinyin);
    }

    /** T9: the chosen syllables, then letters whose keypad digits match. */
    public synchronized KeyInfo[] searchWithDigits(String pinyin, String digits) {
        // The digits are appended to the chosen letters; charMatches lets each digit stand for its
        // key's letters, while a letter matches only itself.
        return match(pinyin + digits);
    }

    /** Syllables whose keypad digits start the digit string, longer and more frequent first. */
    public synchronized String[] syllables(String digits) {
        ArrayList<String> out = new ArrayList<>();
        for (String s : syllableWeight.keySet()) {
            // A syllable longer than the digits cannot be fully typed yet, so only full matches of
            // at most that length are kept.
            if (s.length() <= digits.length() && letterMatches(digits, 0, s)) out.add(s);
        }
        // For two digits, two-letter syllables come before one-letter ones, and syllables of equal
        // length are ordered by higher summed weight.
        out.sort(Comparator.comparingInt(String::length).reversed()
                .thenComparing(Comparator.comparingInt((String s) -> syllableWeight.get(s)).reversed()));
        return out.toArray(new String[0]);
    }

    private static boolean letterMatches(String input, int from, String syllable) {
        for (int i = 0; i < syllable.length(); i++) {
            if (!charMatches(input.charAt(from + i), syllable.charAt(i))) return false;
        }
        return true;
    }

    /** A letter matches itself, a digit 2-9 the letters of its key. */
    private static boolean charMatches(char in, char letter) {
        // The digit indexes KEYPAD_LETTERS directly; any other character, including apostrophes
        // and the digits 0 and 1, must equal the letter.
        if (in >= '2' && in <= '9') return InputController.KEYPAD_LETTERS[in - '0'].indexOf(letter) >= 0;
        return in == letter;
    }

    /**
     * How many input characters the syllables cover, or -1. Apostrophes end a syllable; only the
     * word's last syllable may be cut short, and then only by the end of the input.
     */
    static int covered(String[] syllables, String input) {
        // Take syllables ni, hao. Input "nih" matches ni fully, then h, and returns 3 because the
        // input ends inside the last syllable. "nihaoma" returns 5. "n'hao" returns -1 because an
        // apostrophe cuts ni short. "ni'hao" returns 6 because leading apostrophes are skipped and
        // counted. Empty input returns -1.
        int pos = 0;
        for (int i = 0; i < syllables.length; i++) {
            while (pos < input.length() && input.charAt(pos) == '\'') pos++;
            String syllable = syllables[i];
            int j = 0;
            while (j < syllable.length() && pos < input.length() && input.charAt(pos) != '\''
                    && charMatches(input.charAt(pos), syllable.charAt(j))) {
                j++;
                pos++;
            }
            if (j == syllable.length()) continue;
            // j > 0 requires at least one letter of a cut-short last syllable.
            if (i == syllables.length - 1 && j > 0 && pos == input.length()) return pos;
            return -1;
        }
        return pos;
    }

    private KeyInfo[] match(String input) {
        ArrayList<int[]> found = new ArrayList<>();
        for (int id = 0; id < words.size(); id++) {
            String[] syllables = syllablesOf.get(id);
            if (syllables.length == 0) continue;
            int used = covered(syllables, input);
            if (used > 0) found.add(new int[]{id, used});
        }
        // Longer coverage comes first, then higher score. With equal coverage, a word of frequency
        // 100 picked twice (score 2100) beats an unpicked word of frequency 2000.
        found.sort((a, b) -> a[1] != b[1] ? b[1] - a[1] : score(b[0]) - score(a[0]));
        int n = Math.min(found.size(), MAX_RESULTS);
        KeyInfo[] out = new KeyInfo[n];
        for (int i = 0; i < n; i++) {
            int id = found.get(i)[0];
            out[i] = new KeyInfo(words.get(id), String.join("'", syllablesOf.get(id)), found.get(i)[1], new int[]{id});
        }
        return out;
    }

    private int score(int id) {
        return frequency.get(id) + PICK_WEIGHT * picks.getOrDefault(id, 0);
    }

    /** English words starting with the prefix, in the prefix's case for its first letter. */
    public synchronized KeyInfo[] searchEnglish(String prefix) {
        String lower = prefix.toLowerCase();
        // An empty prefix matches every word without syllables and is never capitalised.
        boolean capital = !prefix.isEmpty() && Character.isUpperCase(prefix.charAt(0));
        ArrayList<Integer> ids = new ArrayList<>();
        for (int id = 0; id < words.size(); id++) {
            String w = words.get(id);
            if (syllablesOf.get(id).length == 0 && w.startsWith(lower)) ids.add(id);
        }
        ids.sort((a, b) -> score(b) - score(a));
        KeyInfo[] out = new KeyInfo[Math.min(ids.size(), MAX_RESULTS)];
        for (int i = 0; i < out.length; i++) {
            String w = words.get(ids.get(i));
            // Only the first letter changes: prefix "He" turns "hello" into "Hello".
            if (capital) w = Character.toUpperCase(w.charAt(0)) + w.substring(1);
            out[i] = new KeyInfo(w, w, prefix.length(), new int[]{ids.get(i)});
        }
        return out;
    }

    /**
     * Words that followed the last context word: learned pairs first, then, unless learnedOnly, the
     * rest of the word list's phrases that start with it.
     */
    public synchronized KeyInfo[] predict(int[] contextIds, boolean learnedOnly) {
        if (contextIds.length == 0) return new KeyInfo[0];
        int last = contextIds[contextIds.length - 1];
        if (last < 0 || last >= words.size()) return new KeyInfo[0];
        LinkedHashMap<String, KeyInfo> out = new LinkedHashMap<>();
        // The default map is not stored, so a lookup never adds entries to pairs.
        Map<Integer, Integer> next = pairs.getOrDefault(last, new HashMap<>());
        ArrayList<Integer> learned = new ArrayList<>(next.keySet());
        learned.sort((a, b) -> next.get(b) - next.get(a));
        // putIfAbsent keys by text, so a word already suggested by a learned pair keeps that place
        // and its id.
        for (int id : learned) out.putIfAbsent(words.get(id), new KeyInfo(words.get(id), "", 0, new int[]{id}));
        if (!learnedOnly) {
            String word = words.get(last);
            ArrayList<Integer> phrases = new ArrayList<>();
            for (int id = 0; id < words.size(); id++) {
                String w = words.get(id);
                // Keeps longer words with syllables that begin with the last word; for a last word
                // 你, the phrase 你好 yields the rest 好.
                if (w.length() > word.length() && w.startsWith(word) && syllablesOf.get(id).length > 0) phrases.add(id);
            }
            phrases.sort((a, b) -> score(b) - score(a));
            for (int id : phrases) {
                String rest = words.get(id).substring(word.length());
                int restId = words.indexOf(rest);
                // The rest gets the id of its first identical entry in the list, or KeyInfo.EMPTY
                // when it is not a word of its own.
                out.putIfAbsent(rest, new KeyInfo(rest, "", 0, restId < 0 ? KeyInfo.EMPTY : new int[]{restId}));
            }
        }
        return out.values().toArray(new KeyInfo[0]);
    }

    /** Counts each picked id, and the pair with the word before it. */
    public synchronized void learn(int[] contextIds, int[] ids) {
        // -1 marks no preceding word, so the pick is counted but no pair is.
        int before = contextIds.length == 0 ? -1 : contextIds[contextIds.length - 1];
        // Each id pairs with the one before it. Context [5, 7] with ids [3, 9] records pairs 7→3
        // and 3→9, and the session lines "7 3" and "3 9".
        for (int id : ids) {
            count(before, id);
            session.append(before).append(' ').append(id).append('\n');
            before = id;
        }
    }

    private void count(int before, int id) {
        if (id < 0 || id >= words.size()) return;
        picks.merge(id, 1, Integer::sum);
        if (before >= 0 && before < words.size()) pairs.computeIfAbsent(before, k -> new HashMap<>()).merge(id, 1, Integer::sum);
    }

    /** Ends the session: what was learned since the last save is appended to the learned file. */
    public synchronized void resetSession() {
        // Until initialize sets dir, nothing is written and the session is kept.
        if (session.length() == 0 || dir == null) return;
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, LEARNED), true), StandardCharsets.UTF_8)) {
            w.write(session.toString());
            // Cleared only after a successful write, so a failed write keeps the lines for the
            // next call.
            session.setLength(0);
        } catch (IOException ignored) {
        }
    }
}
