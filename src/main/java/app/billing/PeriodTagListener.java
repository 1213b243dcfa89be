/*
 * Records the checked period in slot 0 of a shared one-element array. A button without a tag, or
 * no checked button, leaves the last value in place.
 */
package app.billing;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class PeriodTagListener implements RadioGroup.OnCheckedChangeListener {
    public final String[] periodHolder;

    public PeriodTagListener(String[] periodHolder) {
        this.periodHolder = periodHolder;
    }

    @Override
    public void onCheckedChanged(RadioGroup g, int id) {
        RadioButton rb = g.findViewById(id);
        if (rb != null && rb.getTag() != null) {
            String period = (String) rb.getTag();
            periodHolder[0] = period;
        }
    }
}
