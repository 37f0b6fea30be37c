/*
 * Requests a route from the Directions web service for an origin, a destination and optional
 * waypoints, then draws the result on a GoogleMap. startTask builds the query and sends it
 * asynchronously. Its success handler passes the body to itineraryFinished, which parses it, calls
 * the listener's onDrawTargetOnMap and draws each leg through drawPolylinesOnMap, drawTargetOnMap
 * and decodePolylines. It then reports the steps and the first route's bounds. HTTP failures and
 * route-less responses go to onItineraryFailed. Every drawn polyline is also kept in the static
 * polylineList shared by all instances.
 */
package com.orange.w2paris.common.geolocalisation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ItineraryTask {

    private static final String DESTINATION = "destination";
    private static final String ORIGIN = "origin";
    private static final String WAYPOINTS = "waypoints";
    private static final String LANGUAGE = "language";
    private static final String MODE = "mode";
    private static final String DEPART_TIME = "departure_time";
    private static final String SENSOR = "sensor";
    /**
     * Shared by every instance of this class. drawTargetOnMap appends each polyline it adds, and
     * nothing in this class removes entries.
     */
    public static final List<Polyline> polylineList = new ArrayList<>();
    protected ItineraryTaskListener listener = null;
    protected final GoogleMap gMap;
    /**
     * Stays 0 unless a constructor taking it is used. A value of 0 makes drawTargetOnMap add a
     * green start marker.
     */
    protected int itineraryType;
    protected final Context context;
    public String departure;
    public String destination;
    /**
     * Null unless a waypoint constructor sets it. When it is null, no waypoints parameter is sent.
     */
    private List<String> wayPoints;

    public ItineraryTask(Context context, GoogleMap gMap, String destination) {
        this.context = context;
        this.gMap = gMap;
        this.destination = destination;
    }

    public ItineraryTask(Context context, GoogleMap gMap, String departure, String destination) {
        this.context = context;
        this.gMap = gMap;
        this.departure = departure;
        this.destination = destination;
    }
    public ItineraryTask(Context context, GoogleMap gMap, String departure, String destination, int itineraryType) {
        this.context = context;
        this.gMap = gMap;
        this.itineraryType = itineraryType;
        this.departure = departure;
        this.destination = destination;
    }

    public ItineraryTask(Context context, GoogleMap gMap, String departure, List<String> wayPoints, String destination) {
        this.context = context;
        this.gMap = gMap;
        this.departure = departure;
        this.wayPoints = wayPoints;
        this.destination = destination;
    }

    public ItineraryTask(Context context, GoogleMap gMap, String departure, List<String> wayPoints, String destination, int itineraryType) {
        this(context, gMap, departure, wayPoints, destination);
        this.itineraryType = itineraryType;
    }

    public void startTask(final TravelMode travelMode) {
        // The base host can be overridden with the w2paris.directions.url system property. The
        // path is appended directly after it, so an override needs a trailing slash.
        StringBuilder url = new StringBuilder(System.getProperty("w2paris.directions.url", "https://maps.googleapis.com/") + "maps/api/directions/json?");
        RequestParams requestParams = new RequestParams();
        requestParams.put(ORIGIN, departure);
        requestParams.put(DESTINATION, destination);
        if (wayPoints != null) {
            // Waypoints are sent pipe-separated, so [A, B] becomes A|B.
            requestParams.put(WAYPOINTS, StringUtils.join(wayPoints, "|"));
        }

        // Results are requested in the language code of the device locale.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        requestParams.put(LANGUAGE, language);
        requestParams.put(SENSOR, String.valueOf(false));

        // Departure time is in epoch seconds, five minutes ahead. For example, 10,000 ms now gives
        // 10 + 300 = 310.
        long departureTime = System.currentTimeMillis() / 1000l + 300l;
        requestParams.put(DEPART_TIME, departureTime);

        switch (travelMode) {
            case DRIVING:
                requestParams.put(MODE, "driving");
                break;
            case WALKING:
                requestParams.put(MODE, "walking");
                break;
            case TRANSIT:
                requestParams.put(MODE, "transit");
                break;
            // Any other TravelMode value falls back to walking.
            default:
                requestParams.put(MODE, "walking");
                break;
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        // The request is sent asynchronously, so startTask returns before either handler runs. The
        // listener must therefore be set before the response arrives.
        client.get(context, url.toString(), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before parsing.
                String strResponseBody = new String(responseBody);
                itineraryFinished(strResponseBody, travelMode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null) {
                    // Passes the error body as text, or null when the failure carried no body.
                    listener.onItineraryFailed(responseBody != null ? new String(responseBody) : null);
                }
            }
        });
    }

    /**
     * Parses the JSON response, and an empty body triggers no callback at all. With at least one
     * route, the listener first prepares the map, then the lines are drawn, and then the listener
     * receives the steps of every leg and the first route's bounds. A response with an empty route
     * list is reported as a failure with the raw body.
     */
    protected void itineraryFinished(String strResponseBody, TravelMode travelMode) {
        if (!TextUtils.isEmpty(strResponseBody)) {
            ItineraryObjectModel responseObject = ItineraryObjectModel.getInstanceFromJsonString(strResponseBody);
            if (!responseObject.routes.isEmpty()) {
                if (listener != null) {
                    listener.onDrawTargetOnMap(gMap);
                }
                // Drawing happens between the two listener calls, so onDrawTargetOnMap runs before
                // this route's lines are added.
                List<StepModel> allSteps = drawPolylinesOnMap(responseObject, travelMode, gMap, itineraryType);
                if (listener != null) {
                    RouteModel route = responseObject.routes.get(0);
                    listener.itineraryFinished(responseObject, allSteps, travelMode, route.bounds, itineraryType);
                }
            } else if (listener != null) {
                listener.onItineraryFailed(strResponseBody);
            }
        }

    }


    /**
     * Uses only the first route. It decodes each step's encoded polyline into points, collects all
     * steps of all legs in order and draws once per leg. The colour depends on the mode: driving
     * is red, walking is blue, transit is gray, and any other mode is blue. Returns the collected
     * steps.
     */
    public static List<StepModel> drawPolylinesOnMap(ItineraryObjectModel responseObject, TravelMode travelMode,
                                                     GoogleMap gMap, int itineraryType) {
        List<LatLng> listLatLng = new ArrayList<>();
        List<StepModel> allSteps = new ArrayList<>();
        for (ItineraryLeg currentLeg : responseObject.routes.get(0).legs) {
            for (int i = 0; i < currentLeg.steps.size(); i++) {
                StepModel currentStep = currentLeg.steps.get(i);
                decodePolylines(currentStep.polyline.points, listLatLng);
            }
            allSteps.addAll(currentLeg.steps);
            int color = Color.BLUE;
            switch (travelMode) {
                case DRIVING:
                    color = Color.RED;
                    break;
                case WALKING:
                    color = Color.BLUE;
                    break;
                case TRANSIT:
                    color = Color.GRAY;
                    break;
            }

            drawTargetOnMap(listLatLng, gMap, color, itineraryType);
        }
        return allSteps;
    }

    /**
     * Draws nothing for an empty point list. Otherwise it draws one polyline in the given colour
     * through the points in order. When itineraryType is 0, it also adds a green marker at the
     * first point. The polyline is then recorded in polylineList.
     */
    private static void drawTargetOnMap(List<LatLng> lstLatLng, GoogleMap gMap, int color, int itineraryType) {


        if (!lstLatLng.isEmpty()) {
            // Builds a polyline through all the decoded points
            PolylineOptions rectOptions = new PolylineOptions();
            rectOptions.color(color);
            for (LatLng latlng : lstLatLng) {
                rectOptions.add(latlng);
            }


            if (itineraryType == 0) {
                MarkerOptions startMarker = new MarkerOptions();
                startMarker.position(lstLatLng.get(0));
                startMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                gMap.addMarker(startMarker);
            }


            // Get back the mutable Polyline
            Polyline polyline = gMap.addPolyline(rectOptions);
            polylineList.add(polyline);
        }
    }


    // Decodes a Google encoded polyline string into points appended to lstLatLng
    private static void decodePolylines(String encodedPoints, List<LatLng> lstLatLng) {
        int index = 0,
                len = encodedPoints.length();
        int lat = 0, lng = 0;

        // Each point is a latitude delta followed by a longitude delta, both added to the running
        // totals.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives a 5-bit chunk, least significant first. A value of
                // 0x20 or more means another chunk follows.
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit marks a negative value, which is restored by inverting the remaining
            // bits. For example, a single A gives 2, which is even, so dlat is 1. A result of 3 is
            // odd, so dlat is ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Totals are integers in units of 1e-5 degrees, so an accumulated lat of 123456
            // becomes 1.23456.
            LatLng polylinePoint = new LatLng(lat / 100000.0, lng / 100000.0);
            lstLatLng.add(polylinePoint);
        }
    }


    public ItineraryTaskListener getListener() {
        return listener;
    }

    public void setListener(ItineraryTaskListener listener) {
        this.listener = listener;
    }


    /**
     * After a success with routes, onDrawTargetOnMap and then itineraryFinished are called.
     * onItineraryFailed follows an HTTP failure or a response with no routes.
     */
    public static interface ItineraryTaskListener {


        /**
         * Receives the parsed response, the steps of all legs in order, the mode used, the first
         * route's bounds and the itineraryType of the task.
         */
        public void itineraryFinished(ItineraryObjectModel m,
                                      List<StepModel> allSteps, TravelMode travelMode,
                                      BoundsModel bounds, int itineraryType);

        void onDrawTargetOnMap(GoogleMap gMap);

        void onItineraryFailed(String strResponseBody);
    }


}
