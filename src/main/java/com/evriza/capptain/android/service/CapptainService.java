package com.evriza.capptain.android.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.evriza.capptain.ApplicationBinder;
import com.evriza.capptain.BinderRegistry;
import com.evriza.capptain.LocationInfo;
import com.evriza.capptain.RealTimeLocation;
import com.evriza.capptain.ServerConnection;
import com.evriza.capptain.utils.CapptainUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import junit.framework.Assert;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * The core Capptain service
 *
 */
public final class CapptainService extends Service implements BinderRegistry{

	/********************
	* STATIC VARIABLES *
	*******************/
    private static int instanceCount = 0;
	private static final String DEVICE_ID_SHARED_PREF = "capptain.deviceid";
	private static final String TEST_HW_ANDROID_ID = "dead00beef";
	/**
	 * Constant android id that is not used as a device id
	 */
	private static final String SDK_ANDROID_ID = "9774d56d682e549c";

	/*********************
	* INSTANCE VARIABLES *
	********************/

	/**
	 * The Core instance we delegate to
	 */
	private ServerConnection core;
	/**
	 * The device id for this service
	 */
    private String deviceId;
    /**
     * The map of ApplicationBinder indexed by the package name of the application they relate to
     */
    private Map<String, ApplicationBinder> binders;
    /**
     * The map of unbound ApplicationBinder indexed by the package name of the application they relate to
     */
    private Map<String, ApplicationBinder> closedBinders;
    private IntentDispatcher binderTracker;

    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
	private boolean connected;
	private Bundle networkInfo;
	private String carrierCountryIso;

	private Bundle deviceInfo;

	private boolean hasWakeLockPermission;
	private WifiManager.WifiLock wifiLock;
	private ConnectivityReceiver connectivityReceiver;
	private ShutdownReceiver shutdownReceiver;

	private LocationManager locationManager;
	private boolean locationRequested;
	/**
	 * Intent for when the location changes
	 */
	private PendingIntent locationPendingIntent;
	private long lastLocationTime;
	private String lastGeoKey;
	private LocationInfo reverseGeocodeResult;
	private ReverseGeocodeTask reverseGeocodeTask;

	private LocationInfo ipCountryInfo;
	private String ipCountryKey;
	private IpCountryTask ipCountryTask;
	private PackageReceiver packageReceiver = new PackageReceiver();
	/**
	 * Stop service if no bindings in the next 30 seconds
	 */
	private Runnable stopRunnable;
	/**
	 * True if service has been started
	 */
	private boolean started;

	private StorageDeviceIdReceiver storageReceiver;

	/** {@inheritDoc} */
	public void onCreate() {
		
		instanceCount++;

		// Some sanity checks that API level and ID are correctely set
		try {
			ServiceInfo si = getPackageManager().getServiceInfo(
					new ComponentName(this, CapptainService.class), PackageManager.GET_META_DATA);
			Assert.assertNotNull("Missing API level and API ID in AndroidManifest.xml", si.metaData);
			// A mismatch raises an assertion Error, which the catch (Exception) below does not
			// catch, so onCreate fails. Only lookup failures such as a missing service entry are
			// ignored.
			Assert.assertEquals("Declared API level must match service implementation, you MUST correct it in your AndroidManifest.xml", 24, si.metaData.getInt("capptain:api:level"));
			Assert.assertEquals("Declared API ID must match service implementation, you MUST correct it in your AndroidManifest.xml", "b8170eea9f690f2625607bf4b54a453c", si.metaData.getString("capptain:api:id"));
		} catch (Exception e) {
			// Ignored
		}

		ServiceContext.init(getApplicationContext());
		binders = new HashMap<String, ApplicationBinder>();
		closedBinders = new HashMap<String, ApplicationBinder>();
		deviceInfo = new Bundle();
		deviceInfo.putString("firmwareVersion", Build.VERSION.RELEASE);
		deviceInfo.putInt("androidAPILevel", Build.VERSION.SDK_INT);
		deviceInfo.putString("firmwareName", Build.ID);
		deviceInfo.putString("phoneModel", Build.MODEL);
		deviceInfo.putString("phoneManufacturer", Build.MANUFACTURER);
		String language = Locale.getDefault().getLanguage();
		deviceInfo.putString("locale", language);
		// getOffset returns milliseconds and includes daylight saving at the current time. For
		// example, 3600000 ms / 60 / 1000 gives 60 minutes.
		int timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis())/60/1000;
		deviceInfo.putInt("timeZoneOffset", timeZoneOffset);
		// Screen size in the display's natural orientation, failures are ignored
		try{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width;
			int height;
			// At 90 or 270 degrees the reported size is swapped, so the stored size is always in
			// natural orientation. For example, a portrait phone read as 1280 wide in landscape is
			// stored as "720x1280".
			switch (display.getRotation())
			{
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				width = display.getHeight();
				height = display.getWidth();
				break;
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
			default:
				width = display.getWidth();
				height = display.getHeight();
				break;
			}
			deviceInfo.putString("screenSize", width+"x"+height);	
		}
		catch(Throwable t){
			// Ignore
		}
		
		deviceInfo.putString("servicePackage", ServiceContext.getContext().getPackageName());
		deviceInfo.putString("serviceVersion", "2.4.0-eu01-1");
		telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		updateNetworkInfo();

		deviceId = resolveDeviceId();
		binderTracker = new IntentDispatcher();
		// instanceCount is already incremented here, so the first instance passes 1.
		core = new ServerConnection(deviceId, instanceCount, binderTracker);
		core.setNetworkAvailable(connected);
		
		// Hold a wifi lock while the service runs, if permitted
		hasWakeLockPermission = checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
		if (hasWakeLockPermission)
		{
			WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "capptain-service");
			if (hasWakeLockPermission && !wifiLock.isHeld())
				wifiLock.acquire();
		}

		// Look for network changes
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Location manager and real time location
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		RealTimeLocation.getInstance().setDeviceId(deviceId);
		
		// Look for shutdown
		shutdownReceiver = new ShutdownReceiver();
		registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

		// Look for package changes
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		// Recover existing bindings (i.e. connections)
		SharedPreferences prefs = getSharedPreferences(CapptainService.class.getName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Map<String, ?> all = prefs.getAll();
		for (String pkg : all.keySet()) {
			// getBinder returns null when the package signature cannot be read, for example for an
			// uninstalled package. Its saved entry is then dropped.
			ApplicationBinder binder = getBinder(pkg);
			if (null == binder) {
				// Application probably removed
				editor.remove(pkg);
			} else {
				// A recovered binding leaves binders non-empty, so the delayed stop check below
				// keeps the service running.
				Intent intent = new Intent(this, CapptainService.class);
				binder.registerIntent(intent);
				binder.unregisterIntent(intent);
			}
		}
		
		// Persist a change if some
		editor.commit();

		// Stop the service 30 seconds later if no binder exists by then.
		// The task is cancelled as soon as a binder is added.
		stopRunnable = new Runnable() {
			@Override
			public void run() {
				// Fires after 30000 ms. It stops the service only if no binder was created
				// meanwhile.
				if (binders.isEmpty()) {
					stopSelf();
				}
			}
		};
		ServiceContext.getMainHandler().postDelayed(stopRunnable,30000);

	}

	/** {@inheritDoc} */
	public void onDestroy() {
		if (ipCountryTask != null) {
			ipCountryTask.cancel(true);
			ipCountryTask = null;
		}
		stopLocationUpdates();
		for (Iterator<ApplicationBinder> iter = binders.values().iterator(); iter.hasNext();) {
			ApplicationBinder binder = iter.next();
			binder.kill();
		}

		binders.clear();
		closedBinders.clear();
		core.kill();
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(shutdownReceiver);
        unregisterReceiver(packageReceiver);
        unregisterStorageReceiver();

		if (hasWakeLockPermission)
			wifiLock.release();

		// Stop resolver thread
		DeviceJidResolver.shutdown();

		instanceCount--;
	}

	/** {@inheritDoc} */
	public void onStart(Intent intent, int startId) {
		// A null intent leaves `started` false.
		if(intent == null) {
			return;
		}
		if("com.evriza.capptain.intent.action.LOCATION_LAZY_CHANGED".equals(intent.getAction())) {
			Location location = intent.getParcelableExtra("location");
			if(location != null) {
				handleLocation(location);
			}
		} else if("com.evriza.capptain.intent.action.LOCATION_REAL_TIME_CHANGED".equals(intent.getAction())) {
			Location location = intent.getParcelableExtra("location");
			if(location != null) {
				RealTimeLocation.getInstance().handleNetworkLocation(location);
			}
		} else {
			final String packageName = extractHost(intent);
			if(packageName != null) {
				ApplicationBinder binder = getBinder(packageName);
				if(binder != null) {
					String type = intent.getStringExtra("com.evriza.capptain.intent.extra.CRASH_TYPE");
					String location = intent.getStringExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION");
					String stackTrace = intent.getStringExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE");
					// The crash location may be null. The report is sent only with both type and
					// stack trace, bracketed by register/unregister of a service intent.
					if(type != null && stackTrace != null) {
						Intent binderIntent = new Intent(this, CapptainService.class);
						binder.registerIntent(binderIntent);
						binder.reportCrash(type, location, stackTrace);
						binder.unregisterIntent(binderIntent);
					}
				}
			}
		}
		started = true;
	}

	/** {@inheritDoc} */
	public IBinder onBind(Intent intent) {
		ApplicationBinder binder = null;
		String host = extractHost(intent);
		if(host != null) {
			binder = getBinder(host);
			if (binder != null) {
				binder.registerIntent(intent);
			}
		}

		if(binder != null) {
			// Starting the service keeps it alive after the last client unbinds. `started` is only
			// set in onStart.
			if (!started)
				// Start the service
				startService(new Intent(this, CapptainService.class));

			// Counts all binders, closed ones included. The IP country lookup is started only when
			// the first binder appears.
			if (binders.size() == 1) {
				requestIpCountry();
			}
		}

		if (binder != null)
			binderTracker.notifyConnected(binder.getPackageName());

		return binder;
	}

	/** {@inheritDoc} */
	public void onRebind(Intent intent) {
		String host = extractHost(intent);
		if(host != null) {
			ApplicationBinder binder = binders.get(host);
			if(binder != null) {
				binder.registerIntent(intent);
				binderTracker.notifyConnected(host);
			}
		}
	}

	/** {@inheritDoc} */
	public boolean onUnbind(Intent intent) {
		String host = extractHost(intent);
		if(host != null) {
			ApplicationBinder binder = binders.get(host);
			if(binder != null) {
				binder.unregisterIntent(intent);
			}
		}
		// Returning true makes the system call onRebind instead of onBind for later bindings.
		return true;
	}

	/**
	 * Extract application's package name from the given Android intent
	 * @param intent Android intent received from the application
	 * @return the application's package name owning that intent or null if the intent was not of the expected form
	 */
	private static String extractHost(Intent intent) {
		Uri uri = intent.getData();
		if(uri == null) {
			return null;
		} else {
			return uri.getHost();
		}
	}

	/**
	 * Return the ApplicationBinder corresponding to the passed package name, creating it if
	 * necessary
	 * @param packageName the application's package name
	 * @return the binder, or null if the package could not be verified
	 */
	private ApplicationBinder getBinder(String packageName) {
		ApplicationBinder binder = binders.get(packageName);
		if (null == binder) {
  		    String sig;
           	try {
    			sig = ServiceContext.getPackageSignature(packageName);
        	} catch(NameNotFoundException e) {
        		return null;
        	}
        	catch (RuntimeException e) {
        		return null;
        	}
		    binder = new ApplicationBinder(packageName, sig, deviceId, deviceInfo, networkInfo, core, this);
		    binders.put(packageName, binder);
		    // A binder now exists, so the pending 30-second stop is cancelled.
		    ServiceContext.getMainHandler().removeCallbacks(stopRunnable);
		    // A new binder receives the cached geocode and IP country results so it does not wait
		    // for the next update.
		    if (null != reverseGeocodeResult){
		    	binder.setLocation(reverseGeocodeResult, lastGeoKey);
		    }
		    if (null != ipCountryInfo){
		    	binder.setPendingLocation(ipCountryInfo, ipCountryKey);
		    }
		}
		return binder;
	}

    /**
     * Returns the platform default device ID. Generates it if necessary
     * @return the device ID
     */
    private String resolveDeviceId() {
    	String deviceID = null;
		if (!Build.MODEL.equals("google_sdk"))
			deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID values equal to this constant or to SDK_ANDROID_ID are discarded and a
		// generated id is used instead.
		if (TEST_HW_ANDROID_ID.equals(deviceID))
			deviceID = null;
		if (SDK_ANDROID_ID.equals(deviceID))
			deviceID = null;
		// Only use the android id when Google Play is installed
		if (deviceID != null) {
			// Without the com.android.vending package, ANDROID_ID is not used and the generated-id
			// path is taken.
			try {
				getPackageManager().getPackageInfo("com.android.vending", 0);
			}
			catch (NameNotFoundException e) {
				deviceID = null;
			}
			catch (RuntimeException e) {
				deviceID = null;
			}
		}
		String genId = null;
		File externalDevIdFile = null;
		if (deviceID != null) {
			// Use a combination of the android id and brand/model
			deviceID = Build.BRAND + Build.MODEL + deviceID;
			
			deviceID = Md5Hasher.md5(deviceID);
		} else {
			externalDevIdFile = getGenemoidFile();
			// Try to read on external storage
			deviceID = readDeviceIdFile(externalDevIdFile);
			// No device id on external storage, create one
			if (null == deviceID) {
				genId = UUID.randomUUID().toString();
				deviceID = writeDeviceIdFile(genId, externalDevIdFile);
			}
			// Get current persisted device id
			SharedPreferences prefs = getSharedPreferences(DEVICE_ID_SHARED_PREF, MODE_PRIVATE);
			// A null id here means the external file could neither be read nor written. The id
			// already in prefs wins over the freshly generated one, so the id stays stable across
			// launches while storage is unavailable.
			if (null == deviceID) {
				// External storage not usable: use the id from local prefs, or save the
				// generated one there, and wait for the storage to be mounted
				deviceID = prefs.getString("deviceID", null);
				if (null == deviceID) {
					deviceID = genId;
					saveDeviceId(deviceID, prefs);
				}
				// Wait for the storage to be mounted
				IntentFilter storageFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
				storageFilter.addDataScheme("file");
				storageReceiver = new StorageDeviceIdReceiver();
				registerReceiver(storageReceiver, storageFilter);
			} else  {
				// Device ID is on external storage: also register it locally
				saveDeviceId(deviceID, prefs);
			}
		}
		return deviceID;
	}

	private static File getGenemoidFile() {
		return new File(Environment.getExternalStorageDirectory() + "/.genemoid");
	}

	/**
	 * Reads the generated device ID from the given file
	 * @return the device ID, or null if it could not be read or is not a UUID
	 */
	private static String readDeviceIdFile(File f) {
		String fDeviceId = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			fDeviceId = in.readLine();
			in.close();
			// Only the first line is read, and it must be a lowercase 8-4-4-4-12 hex UUID.
			// UUID.randomUUID().toString() produces lowercase, so ids written by writeDeviceIdFile
			// pass; an uppercase UUID is rejected.
			if (fDeviceId == null || !fDeviceId.matches("[a-f0-9]{8}-([a-f0-9]{4}-){3}[a-f0-9]{12}")) {
				// Value is not a 128bits UUID
				throw new IOException(fDeviceId + " is not a 128bits UUID");
			}
		} catch (IOException e) {
			fDeviceId = null;
		}
		return fDeviceId;
	}

	private static String writeDeviceIdFile(String genId, File f) {
		String result = genId;
		try {
			f.createNewFile();
			FileWriter out = new FileWriter(f);
			out.write(genId);
			out.close();
		} catch (IOException e) {
			// Null tells the caller that external storage was not usable.
			result = null;
		}
		return result;
	}

	/**
	 * Save device ID locally for further launches
	 */
	private static void saveDeviceId(String deviceID, SharedPreferences prefs) {
		Editor editor = prefs.edit();
		editor.putString("deviceID", deviceID);
		editor.commit();
	}
	
	private void unregisterStorageReceiver()
	{
		if (null != storageReceiver)
        {
            unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
	}

	/**
	 * A broadcast receiver for storage device mount intents
	 */
	private final class StorageDeviceIdReceiver extends BroadcastReceiver {

		/** {@inheritDoc} */
		public void onReceive(Context context, Intent intent)
		{
			File devIdFile = getGenemoidFile();
			String deviceIdFromFile = readDeviceIdFile(devIdFile);
			if (null == deviceIdFromFile) {// Not yet present on the storage
				deviceIdFromFile = writeDeviceIdFile(deviceId, devIdFile);
			}
			else if (!deviceIdFromFile.equals(deviceId)) {
				// Override the local one for next service launch
				SharedPreferences prefs = getSharedPreferences(DEVICE_ID_SHARED_PREF, MODE_PRIVATE);
				saveDeviceId(deviceIdFromFile, prefs);
			}
			// One-shot receiver: after the first mount it unregisters itself.
			unregisterStorageReceiver();
		}

	}

	/**
	 * A broadcast receiver for shutdown intents
	 */
	private final class ShutdownReceiver extends BroadcastReceiver {

		/** {@inheritDoc} */
		public void onReceive(Context context, Intent intent) {
			// Sessions of every binder are closed, including binders already closed.
			for(Iterator<ApplicationBinder> iter = binders.values().iterator(); iter.hasNext();) {
				iter.next().closeSessions();
			}
		}
	}

    /**
     * A broadcast receiver for package added and removed intents
     */
    private final class PackageReceiver extends BroadcastReceiver {
    	
        /** {@inheritDoc} */
        public void onReceive(Context context, Intent intent){
        	// For "package:" URIs the scheme-specific part is the package name.
        	String pck = intent.getData().getSchemeSpecificPart();
        	if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            	// Check whether the resolved service is still this one
            	char updateBroadcast = 0;
            	// ACTION_PACKAGE_ADDED also arrives when a package is replaced. If the resolved
            	// service now belongs to another package, or none resolves, every binder is
            	// unbound.
            	Intent resolved = CapptainUtils.resolveCapptainService(CapptainService.this);
            	if (resolved == null || !resolved.getComponent().getPackageName().equals(getPackageName())) {
            		updateBroadcast = 1;
            	}
            	
            	// If the resolved service is not this one anymore, update all bindings
            	if (updateBroadcast > 0) {
            		for(Iterator<ApplicationBinder> iter = binders.values().iterator(); iter.hasNext();) {
            			iter.next().unbind();
            		}
            	}
        	} else {
            	// if a package was removed, unbind its binder
                ApplicationBinder binder = binders.get(pck);
                if(binder != null) {
                	binder.unbind();
                }
            }
        }
    }

	private void updateNetworkInfo() {
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		connected = (null != activeNetwork) && (activeNetwork.getState() == NetworkInfo.State.CONNECTED);
		networkInfo = new Bundle();
		if(!connected)
			networkInfo.putString("networkType", "NONE");
		else {
			String type = activeNetwork.getTypeName();
			networkInfo.putString("networkType", type);
			// A subtype is added only for non-WIFI, non-WIMAX networks, and only when it is
			// non-empty.
			if(!("WIFI".equals(type) || "WIMAX".equals(type))) {
				String subType = activeNetwork.getSubtypeName();
				if(subType != null && subType.length() > 0) {
					networkInfo.putString("networkSubtype", activeNetwork.getSubtypeName());
				}
			}
		}

		String carrierName = telephonyManager.getNetworkOperatorName();
		if(!TextUtils.isEmpty(carrierName)) {
			networkInfo.putString("carrierName", carrierName);
		}
		carrierCountryIso = telephonyManager.getNetworkCountryIso();
		if(!TextUtils.isEmpty(carrierCountryIso)) {
			networkInfo.putString("carrierCountry", carrierCountryIso);
		} else {
			// With no carrier country from the telephony service, the country is looked up from
			// the IP address instead.
			requestIpCountry();
		}
	}

	/**
	 * A broadcast receiver for network connectivity change intents
	 */
	private final class ConnectivityReceiver extends BroadcastReceiver {

		/** {@inheritDoc} */
		public void onReceive(Context context, Intent intent){
			boolean prevConnected = connected;
			Bundle prevNetInfo = networkInfo;
			updateNetworkInfo();

			// networkInfo is a new Bundle after updateNetworkInfo(), so prevNetInfo still holds
			// the old values. With equal sizes, a key absent from the old bundle compares against
			// null and counts as a change.
			boolean netInfoDifferent = prevNetInfo.size() != networkInfo.size();
			if (!netInfoDifferent) {
				Iterator<String> it = networkInfo.keySet().iterator();
				while (!netInfoDifferent && it.hasNext()) {
					String k = it.next();
					if (!networkInfo.get(k).equals(prevNetInfo.get(k)))
						netInfoDifferent = true;
				}
			}
			// If state has really changed
			if (netInfoDifferent) {
				// Still connected but the network changed: drop the connection first so that it reconnects immediately
				if (connected && prevConnected)
					core.setNetworkAvailable(false);
				core.setNetworkAvailable(connected);
				for(Iterator<ApplicationBinder> iter = binders.values().iterator(); iter.hasNext();) {
					iter.next().setNetworkInfo(networkInfo);
				}
			}
		}
	}

	private void requestIpCountry() {
		// Only one lookup runs at a time. A successful result is kept for the life of the service
		// and blocks further lookups; a failed one allows a retry on the next call.
		if (TextUtils.isEmpty(carrierCountryIso) && connected && ipCountryInfo == null && !binders.isEmpty() && ipCountryTask == null) {
			ipCountryTask = new IpCountryTask();
			ipCountryTask.execute();
		}
	}

	private final class IpCountryTask extends AsyncTask<Void, Void, LocationInfo> {
		protected LocationInfo doInBackground(Void... params) {
			return fetchCountryFromIp();
		}

		protected void onPostExecute(LocationInfo info) {
			ipCountryInfo = info;
			if (info != null) {
				ipCountryKey = Md5Hasher.md5(info.getKey());
			}

			// Reset task before propagating location
			ipCountryTask = null;

			for(Iterator<ApplicationBinder> iter = binders.values().iterator(); iter.hasNext();) {
				iter.next().setPendingLocation(ipCountryInfo, ipCountryKey);
			}
		}

		private LocationInfo fetchCountryFromIp() {
			HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
			// The base URL can be overridden through a system property.
			HttpGet httpGet = new HttpGet(System.getProperty("w2paris.capptain.url", "https://api.eu01.service.example/") + "ip-to-country");
			try {
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String json = httpClient.execute(httpGet, responseHandler);
				JSONObject jsonObject = new JSONObject(json);
				// get() throws when the key is absent, and the catch below turns that into null. A
				// JSON null also yields null.
				Object countryCode = jsonObject.get("countryCode");
				if (countryCode != JSONObject.NULL) {
					LocationInfo info = new LocationInfo();
					info.setCountryCode(countryCode.toString());
					return info;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	private void stopLocationUpdates() {
		// This does nothing unless updates were requested. Cancelling the pending intent and
		// removing updates stops further LOCATION_LAZY_CHANGED deliveries.
		if (locationRequested) {
			locationRequested = false;
			if (locationPendingIntent != null) {
				locationPendingIntent.cancel();
				locationManager.removeUpdates(locationPendingIntent);
				locationPendingIntent = null;
			}
			if (reverseGeocodeTask != null) {
				reverseGeocodeTask.cancel(true);
				reverseGeocodeTask = null;
			}
		}
	}

	private void handleLocation(Location location) {
		// Avoid executing twice if location has not changed
		if (location.getTime() > lastLocationTime) {
			lastLocationTime = location.getTime();
			if (reverseGeocodeTask != null)
				reverseGeocodeTask.cancel(true);
			reverseGeocodeTask = new ReverseGeocodeTask();
			reverseGeocodeTask.execute(location);
		}
	}

	private final class ReverseGeocodeTask extends AsyncTask<Location,Void,LocationInfo> {

		/** {@inheritDoc} */
		protected LocationInfo doInBackground(Location ...locs) {
			return geocodeLocation(locs);
		}
		
		/** {@inheritDoc} */
		protected void onPostExecute(LocationInfo result) {
			if (null != result) {
				String geoKey = Md5Hasher.md5(result.getKey());
				// Provided and new location is different from existing one, then we should update
				if (!geoKey.equals(lastGeoKey)) {
					reverseGeocodeResult=result;
					lastGeoKey = geoKey;
					for(Iterator<ApplicationBinder> iter = binders.values().iterator(); iter.hasNext();) {
						iter.next().setLocation(result, geoKey);
					}
				}
			}
		}
		
		private LocationInfo geocodeLocation(Location ...locs){
			if (locs.length==0 || null == locs[0]) {
				return null;
			}
            double latitude=locs[0].getLatitude();
            double longitude=locs[0].getLongitude();

            // Locale.ENGLISH makes the region and locality names come back in English whatever the
            // device locale.
            Geocoder gc=new Geocoder(ServiceContext.getContext(), Locale.ENGLISH);
            List<Address> addrList = null;
            try{
                addrList=gc.getFromLocation(latitude, longitude, 1);
                // Only the first address is used. An empty list returns null, and so does an
                // address without a country code. Region and locality may be null.
                for(Iterator<Address> iter = addrList.iterator(); iter.hasNext();){
                	LocationInfo info = new LocationInfo();
                	Address address = iter.next();
                	String countryCode = address.getCountryCode();
                	if (countryCode != null) {
                		info.setCountryCode(countryCode);
					} else {
						return null;
					}
					info.setRegion(address.getAdminArea());
					info.setLocality(address.getLocality());
                	return info;
                }
            } catch (Exception e){
            	// Something went wrong...
            }
            return null;
      }
		
	}


	/** {@inheritDoc} */
	@Override
	public void onBinderClosed(ApplicationBinder binder) {
		String packageName = binder.getPackageName();
		// The closed binder must be the one registered for its package. Closed binders stay in
		// `binders`, and the service stops once every binder is closed.
		Assert.assertEquals(binder, binders.get(packageName));
		closedBinders.put(packageName, binder);
		updateLocationRequests();
		
		if (binders.size() == closedBinders.size())
			stopSelf();
	}

	/** {@inheritDoc} */
	@Override
	public void onBinderRemoved(ApplicationBinder binder) {
		Assert.assertEquals(binder, closedBinders.remove(binder.getPackageName()));
	}

	/** {@inheritDoc} */
	@Override
	public void onBinderStateChanged() {
		updateLocationRequests();
	}

	private void updateLocationRequests() {
		boolean locationEnabled = false;
		Collection<ApplicationBinder> values = binders.values();
		for(Iterator<ApplicationBinder> iter = values.iterator(); iter.hasNext();) {
			ApplicationBinder binder = iter.next();
			// Location is wanted while at least one binder that is not closed has location
			// reporting enabled.
			if (!closedBinders.containsKey(binder.getPackageName()) && binder.isLocationReportEnabled()) {
				locationEnabled = true;
				break;
			}
		}
		if (locationEnabled) {
			if (!locationRequested) {
				// Activate updates of location but only if we have the permission
				locationRequested = true;
				int granted = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
				if (granted == PackageManager.PERMISSION_GRANTED) {
					if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
						Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null)
							handleLocation(location);
						// Set intent service called on location update (at most every 10 minutes)
						Intent notificationIntent = new Intent(this, CapptainService.class);
						notificationIntent.setAction("com.evriza.capptain.intent.action.LOCATION_LAZY_CHANGED");
						locationPendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
						// At most one update every 600000 ms (10 minutes) and only after 1000 m of
						// movement. Each update comes back through onStart with the
						// LOCATION_LAZY_CHANGED action.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 1000.0f, locationPendingIntent);
					}
				}
			}
		} else {
			stopLocationUpdates();
		}
	}

	@Override
	protected void finalize() {
	}
}
