package net.ov.orangebeacon.lib.server;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.server.model.BeaconEvent;

final class StatsSender extends BaseServerTask {
    final StatsReporter reporter;

    StatsSender(StatsReporter reporter) {
        super();
        this.reporter = reporter;
    }

    /**
     * Sends each of the event objects, and returns once all of them have been tried.
     * The list of successfully transmitted events is then returned.
     *
     * @param events list of events
     * @return the sent stats list
     */
    private List sendStats(BeaconEvent... events) {
        List result = new ArrayList();
        for (BeaconEvent event : events) {
            try {
                if (reporter.deviceId != null)
                    event = event.withParam("oa", reporter.deviceId);
                if (OBGConfig.appInstanceID != null)
                    event = event.withParam("app_id", OBGConfig.appInstanceID);
                URL url = new URL(OBGConfig.baseAPIURL + "stats?"
                        + event.toUrlString());
                Request.Builder requestBuilder = new Request.Builder()
                        .url(url);
                addUserAgent(requestBuilder);
                requestBuilder.put(RequestBody.create(JSON_MEDIA_TYPE, "{}"));
                Request request = requestBuilder.build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    Log.e("StatsSender",
                            "HTTP error " + response.code()
                                    + " on " + url + " (" + response.body().string() + ") "
                    );
                } else {
                    // uploaded successfully
                    result.add(event);
                }
            } catch (Exception e) {
                Log.e("StatsSender", e.getMessage(), e);
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendStats((BeaconEvent[]) params);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // remove all previously uploaded stats from list
        List sentStats = (List) obj;
        if (sentStats != null && sentStats.size() > 0) {
            if (OBGService.MODE_DEBUG)
                Log.i("StatsSender", "uploaded " + sentStats.size() + " stats");
            reporter.pendingStats.removeAll(sentStats);
            // store it back in the file
            reporter.saveStats();
            // re-allow scheduling the task
            reporter.scheduled = false;
            // we're done, schedule a new update if there are more stats to be sent
            reporter.scheduleSend();
        } else {
            // no stats sent, we can allow scheduling the task again
            reporter.scheduled = false;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (OBGService.MODE_DEBUG)
            Log.i("StatsSender", "sending " + this.reporter.pendingStats.size() + " stats to server");
        Log.i("StatsSender", "THREAD " + Thread.currentThread().getName());
    }
}
