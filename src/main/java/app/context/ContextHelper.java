package app.context;

// SKELETON
public abstract class ContextHelper {
}
