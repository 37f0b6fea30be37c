/*
 * Runnable that runs one cron cleanup pass on the history it was built with, so a Handler can
 * schedule that pass.
 */
package net.ov.orangebeacon.lib.utils;

final class HistoryCronTask implements Runnable {
    final PersistedEventHistory history;

    HistoryCronTask(final PersistedEventHistory history) {
        super();
        this.history = history;
    }

    @Override
    public final void run() {
        this.history.cron();
    }
}
