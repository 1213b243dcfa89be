/*
 * Abstract ViewGroup base whose only constructor passes a null Context to ViewGroup.
 */
package app.ui;

import android.view.ViewGroup;

public abstract class BaseViewGroup extends ViewGroup {

   protected BaseViewGroup() {
      super(null);
   }
}
