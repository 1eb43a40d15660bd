/*
 * Forwards every content change, whatever its selfChange flag or URI, to the settings activity's
 * refresh, delivered through the handler given to the constructor.
 */
package app.sime.runtime;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.shiyu.sime.SettingsActivity;

public final class SettingsObserver extends ContentObserver {
   public final SettingsActivity activity;

   public SettingsObserver(SettingsActivity activity, Handler handler) {
      super(handler);
      this.activity = activity;
   }

   @Override
   public final void onChange(boolean selfChange, Uri uri) {
      this.activity.refresh();
   }
}
