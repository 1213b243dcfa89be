/*
 * Abstract ContextHelper subclass that adds only a FLAG_NONE constant of zero.
 */
package app.ui2;

import app.context.ContextHelper;

public abstract class BaseActivity extends ContextHelper {

    public static final int FLAG_NONE = 0;
}
