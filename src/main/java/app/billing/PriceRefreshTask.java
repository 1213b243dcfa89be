package app.billing;

// SKELETON
public final class PriceRefreshTask implements Runnable {
    @Override
    public void run() {}
}
