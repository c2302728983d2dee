package app.callback;

/**
 * Base of the Callback2 implementations; each subclass decides how results, errors and infos are
 * handled.
 */
public abstract class BaseCallback implements Callback2 {
}
