/*
 * Declares one method that supplies an Intent for the parent activity.
 */
package app.ui2;

import android.content.Intent;

public interface ParentIntentProvider {
    Intent getSupportParentActivityIntent();
}
