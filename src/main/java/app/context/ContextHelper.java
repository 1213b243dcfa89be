package app.context;

/**
 * Base type for BaseActivity; it holds no members of its own.
 */
public abstract class ContextHelper {
}
