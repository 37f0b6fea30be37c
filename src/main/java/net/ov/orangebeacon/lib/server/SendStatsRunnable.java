package net.ov.orangebeacon.lib.server;

import net.ov.orangebeacon.lib.server.model.BeaconEvent;

///
// SendStatsRunnable -- sends all pending stats to the server
///
final class SendStatsRunnable implements Runnable {
    final StatsReporter reporter;

    SendStatsRunnable(StatsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        // doing a copy to avoid modifying list while iterating over it
        new StatsSender(reporter).execute(
                reporter.pendingStats.toArray(new BeaconEvent[reporter.pendingStats.size()]));
    }
}
