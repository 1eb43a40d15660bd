/*
 * Runs one deferred UI or input action chosen by kind, casting target and payload to the types
 * that kind expects. Kind 0 scrolls a ScrollView, 1 initialises the engine, 2 sets the input
 * language, and 4 forwards a handler to the controller callback. Kinds 5 and default post picked
 * text from a candidate bar or phrase list to the worker handler. Kind 6 replays a parsed key.
 * Kind 3 is the key handler: it maps the key code to an action ordinal and edits the controller's
 * English textBuffer or its Chinese composition, then commits text, refreshes candidates or posts
 * an ImeTask to the main handler.
 */
package app.sime.runtime;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.shiyu.sime.SimeEngine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

import app.ime.ImeCallbacks;
import app.ime.ImeHandler;
import app.ime.ImeTask;
import app.ime.InputController;
import app.ime.InputMode;
import app.ime.KeyDefinition;
import app.ime.TextTask;
import app.ime.Composition;
import app.ime.EventAdapter;
import app.ime.KeyListener;

import keyboard.ui.CandidateBar;
import keyboard.ui.KeyEvent2;
import keyboard.ui.PhraseListPanel;
import keyboard.ui.PlaceholderView;

import keydata.KeyInfo;

import util.KeyCodeMapper;

public final class EventDispatcher implements Runnable {
   public final Object target;
   public final Object payload;
   public final int kind;

   public EventDispatcher(Object target,  Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void run() {
      Object param = this.payload;
      Object target = this.target;
      switch(this.kind) {
      // The payload must be a ScrollView with at least one child, because that child's height is
      // the scroll target.
      case 0:
         int[] location = new int[2];
         ((View) target).getLocationInWindow(location);
         // 滚动到底部
         ((ScrollView)param).smoothScrollTo(0, ((ScrollView)param).getChildAt(0).getHeight());
         break;
      case 1:
         SimeEngine.initialize((SimeEngine) target, ((Context)param));
      break;
      case 2:
         ((InputController) target).setLanguage((InputMode)param);
      break;
      case 3:
         InputController controller = ((InputController)(target));
         KeyEvent2 event = (KeyEvent2)param;
         // Selection mode, entered by action 12 below, ends on any key except code 13 before that
         // key is handled.
         if (controller.selecting && event.code != 13) {
            controller.endSelection(false);
         }
         // Ordinals 0 to 12 pick a branch below; any other ordinal does nothing.
         int action = KeyCodeMapper.ordinal(event.code);
         ImeCallbacks handler = controller.mainHandler;
         StringBuilder textBuffer = controller.textBuffer;
         Composition composition = controller.composition;
         char ch = event.ch;
         switch(action) {
         case 0:
            if (controller.language == InputMode.ENGLISH) {
               controller.resetComposition();
               controller.postComposingText(textBuffer.append(ch).toString());
               controller.updateEnglishCandidates();
            } else if (controller.isChinese()) {
               String text = composition.text;
               // The character goes in at the cursor and the high-water mark follows the cursor;
               // for example "ab" with cursor 1 and 'x' gives "axb", cursor 2, high-water mark 2.
               composition.text = text.substring(0, composition.cursor) + ch + text.substring(composition.cursor);
               ++composition.cursor;
               composition.highWaterMark = composition.cursor;
               controller.updateCandidates();
            } else {
               controller.postCommitText(String.valueOf(ch));
            }
         break;
         case 1:
            // Only in candidate mode 2 is the character added to the composition, and then always
            // at the end with the high-water mark at the full length; otherwise it is committed at
            // once.
            if (controller.isChinese() && controller.candidateMode == 2) {
               composition.text = composition.text + ch;
               composition.highWaterMark = composition.text.length();
               controller.updateCandidates();
            } else {
               controller.postCommitText(String.valueOf(ch));
            }
         break;
         case 2:
            controller.insertApostrophe();
         break;
         case 3:
            // A pending English word is committed with commit(true). In Chinese an active
            // candidate is committed, while pending text only selects the first candidate. An
            // empty state commits a plain space.
            if (controller.language == InputMode.ENGLISH) {
               if (textBuffer.length() > 0) {
                  controller.commit(true);
               } else {
                  controller.postCommitText(" ");
               }
            } else if (composition.candidateActive) {
               if (!controller.candidates.isEmpty()) {
                  controller.commitCandidate(0);
               }
            } else if (composition.text.isEmpty()) {
               controller.postCommitText(" ");
            } else if (!controller.candidates.isEmpty()) {
               controller.selectCandidate(0);
            }
         break;
         case 4:
            // When nothing is pending, the key becomes ImeTask 3 on the main handler. Pending
            // Chinese text is committed raw: the segments, then the remaining input, quote-aligned
            // to the prediction in candidate mode 2.
            if (controller.language == InputMode.ENGLISH) {
               if (textBuffer.length() > 0) {
                  controller.commit(false);
               } else {
                  handler.postTask(new ImeTask(controller, 3));
               }
            } else if (composition.candidateActive) {
               controller.resetComposition();
               controller.publishState();
               handler.postTask(new ImeTask(controller, 3));
            } else if (composition.text.isEmpty()) {
               handler.postTask(new ImeTask(controller, 3));
            } else {
               String remaining;
               if (controller.candidateMode == 2 && controller.predicted != null && !controller.predicted.isEmpty()) {
                  remaining = InputController.alignQuotes(composition.getRemaining(), controller.predicted);
               } else {
                  remaining = composition.getRemaining();
               }
               controller.postCommitText(composition.getSegmentsText() + remaining);
               controller.reset();
            }
         break;
         case 5:
            if (controller.language == InputMode.ENGLISH) {
               if (textBuffer.length() > 0) {
                  textBuffer.deleteCharAt(textBuffer.length() - 1);
                  controller.postComposingText(textBuffer.toString());
                  // An empty buffer clears the candidates directly instead of asking for English
                  // candidates for an empty word.
                  if (textBuffer.length() > 0) {
                     controller.updateEnglishCandidates();
                  } else {
                     controller.candidates = Collections.EMPTY_LIST;
                     controller.publishState();
                  }
               } else {
                  // With nothing to delete, the key becomes ImeTask 5 on the main handler.
                  handler.postTask(new ImeTask(controller, 5));
               }
            } else if (composition.candidateActive) {
               controller.resetComposition();
               controller.publishState();
            } else if (!composition.text.isEmpty() || !composition.segments.isEmpty()) {
               KeyDefinition rec;
               ArrayDeque<KeyDefinition> undoStack = composition.undoStack;
               // An undo record is used before the raw text is touched. Records of ordinal 0 or 1
               // restore replaced input, ordinal 2 drops the last segment and restores the cursor,
               // and other ordinals are popped without change.
               if (undoStack.peek() != null) {
                  if (!undoStack.isEmpty()) {
                     rec = undoStack.pop();
                     int undoKind = KeyCodeMapper.ordinal(rec.kind);
                     if (undoKind != 0 && undoKind != 1) {
                        if (undoKind == 2) {
                           if (!composition.segments.isEmpty()) {
                              composition.segments.remove(composition.segments.size() - 1);
                           }
                           composition.cursor = rec.cursorBefore;
                        }
                     } else {
                        // Puts the original input back where the replacement was, plus one extra
                        // character when separated; for example text "中ab", position 0,
                        // replacement "中", not separated, original "zh" gives "zhab" with cursor 0.
                        int start = rec.position;
                        int replacementLength = rec.replacement.length();
                        int offset = rec.separated ? 1 : 0;
                        int consumed = offset + replacementLength;
                        composition.text = composition.text.substring(0, start) + rec.original + composition.text.substring(start + consumed);
                        composition.cursor = start;
                        // The high-water mark is clamped so it never passes the restored text.
                        if (composition.highWaterMark > composition.text.length()) {
                           composition.highWaterMark = composition.text.length();
                        }
                     }
                  } else if (!composition.segments.isEmpty()) {
                     composition.segments.remove(composition.segments.size() - 1);
                  }
               } else if (!composition.text.isEmpty()) {
                  // Without undo records the last raw character goes, and the cursor and
                  // high-water mark are clamped to the new length; for example "abc" with cursor 3
                  // becomes "ab" with cursor 2.
                  composition.text = composition.text.substring(0, composition.text.length() - 1);
                  if (composition.cursor > composition.text.length()) {
                     composition.cursor = composition.text.length();
                  }

                  if (composition.highWaterMark > composition.text.length()) {
                     composition.highWaterMark = composition.text.length();
                  }
               } else if (!composition.segments.isEmpty()) {
                  composition.segments.remove(composition.segments.size() - 1);
               }

               // A composition left empty gets a full reset; otherwise candidates are recomputed
               // for what remains.
               if (composition.isEmpty()) {
                  controller.reset();
               } else {
                  controller.updateCandidates();
               }
            } else {
               handler.postTask(new ImeTask(controller, 5));
            }
         break;
         case 6:
            controller.reset();
         break;
         case 7:
            controller.setLanguage(InputMode.NUMBER);
         break;
         case 8:
            controller.setLanguage(InputMode.SYMBOL);
         break;
         case 9:
            // Returns to whatever mode controller.previousLanguage holds.
            controller.setLanguage(controller.previousLanguage);
         break;
         case 10:
            // The target is chosen before any commit: English switches to Chinese, and every other
            // mode, including NUMBER and SYMBOL, switches to English.
            InputMode toggle = controller.language == InputMode.ENGLISH ? InputMode.CHINESE : InputMode.ENGLISH;
            if (controller.isChinese() && !composition.text.isEmpty()) {
               String segmentsText = composition.getSegmentsText();
               String remaining;
               // Pending Chinese input is committed before switching, preferring the first
               // candidate over the raw text it covers; the raw rest follows it.
               if (!controller.candidates.isEmpty()) {
                  KeyInfo first = controller.candidates.get(0);
                  // first.length raw characters are replaced by the candidate; for example
                  // remaining "nihaoma" with a first candidate covering 5 gives the candidate text
                  // plus "ma".
                  remaining = controller.candidateText(first) + composition.getRemaining().substring(first.length);
               } else if (controller.candidateMode == 2 && controller.predicted != null && !controller.predicted.isEmpty()) {
                  remaining = InputController.alignQuotes(composition.getRemaining(), controller.predicted);
               } else {
                  remaining = composition.getRemaining();
               }

               controller.postCommitText(segmentsText + remaining);
               controller.clearComposition();
            }

            if (controller.language == InputMode.ENGLISH && textBuffer.length() > 0) {
               controller.commit(false);
            }

            controller.resetComposition();
            controller.setLanguage(toggle);
         break;
         case 11:
            // Null or empty punctuation text makes the key do nothing.
            String punctuation = event.text;
            if (punctuation != null && !punctuation.isEmpty()) {
               if (controller.language == InputMode.ENGLISH && textBuffer.length() > 0) {
                  controller.commit(false);
               }

               if (controller.isChinese() && !composition.text.isEmpty() && !controller.candidates.isEmpty()) {
                  KeyInfo candidate = controller.candidates.get(0);
                  composition.addSegment(controller.candidateText(candidate), candidate.length);
                  // When the new segment covers all of the raw text, the whole phrase is committed
                  // and, unless the controller is paused, the engine learns it from the digits and
                  // word ids. Otherwise only the segments are committed and the uncovered text
                  // becomes a new composition.
                  if (composition.getCommittedLength() == composition.text.length()) {
                     controller.postCommitText(composition.getSegmentsText());
                     if (!controller.paused) {
                        int[] digits = composition.getDigits();
                        controller.engineHolder.engine.learn(digits, candidate.wordIds);
                     }

                     controller.reset();
                  } else {
                     controller.postCommitText(composition.getSegmentsText());
                     String remaining = composition.getRemaining();
                     // The cursor is shifted left by the committed length, but never below 0; for
                     // example committed length 5 and cursor 7 give 2.
                     int cursor = Math.max(0, composition.cursor - composition.getCommittedLength());
                     composition.clear();
                     composition.text = remaining;
                     composition.cursor = cursor;
                     composition.highWaterMark = remaining.length();
                     controller.updateCandidates();
                  }
               }

               // These steps run after any Chinese commit, so the punctuation is always committed
               // after the text in front of it.
               controller.resetComposition();
               composition.digits.clear();
               composition.candidateActive = false;
               controller.lastWordChar = false;
               controller.postCommitText(punctuation);
               controller.publishState();
            }
         break;
         case 12:
            if (!controller.isChinese()) {
               controller.postCommitText(InputController.PUNCTUATION[0]);
            } else if (controller.candidateMode == 2 && !composition.text.isEmpty()) {
               controller.insertApostrophe();
            } else {
               // The first nine PUNCTUATION entries are offered as candidates with no prediction
               // or suggestions. The selecting flag lets the next key other than code 13 leave
               // this list, as handled at the top of this case.
               ArrayList candidates = new ArrayList<>(9);

               for(int i = 0; i < 9; ++i) {
                  String symbol = InputController.PUNCTUATION[i];
                  candidates.add(new KeyInfo(symbol, "", 0, KeyInfo.EMPTY));
               }

               controller.candidates = candidates;
               controller.predicted = "";
               controller.suggestions = Collections.EMPTY_LIST;
               controller.selecting = true;
               controller.publishState();
            }
         }
      break;

      case 4:
         // The payload is handed to the callback only when one is set; otherwise the event is
         // dropped.
         if(((InputController) target).callback!=null){
            ((InputController) target).callback.handle((ImeHandler)param);
         }
         break;
      case 5:
         if(((CandidateBar) target).pickListener!=null){
            // The pick listener must be an EventAdapter. Non-empty text is posted to the worker
            // handler as TextTask kind 0, and empty or null text is dropped.
            InputController owner = ((EventAdapter) ((CandidateBar) target).pickListener).owner.controller;
            String text = (String) param;
            if (text != null && !text.isEmpty()) {
               owner.workerHandler.postTask(new TextTask(owner, text, 0));
            }
         }
         break;
      case 6:
         ((PlaceholderView) target).dispatchKey(KeyEvent2.parse((String) param));
         break;
      default:
         if(((PhraseListPanel) target).listener !=null){
            // The listener must be a KeyListener. Non-empty text is posted as TextTask kind 3, so
            // phrase picks are told apart from candidate bar picks (kind 0).
            InputController owner = ((KeyListener) ((PhraseListPanel) target).listener).owner.controller;
            String text = (String) param;
            if (text != null && !text.isEmpty()) {
               owner.workerHandler.postTask(new TextTask(owner, text, 3));
            }
         }
      break;
      }
   }
}
