/*
 * Singleton that owns one binding to the resolved Capptain service. setEnabled binds or unbinds,
 * configure stores the configuration, and the activity and event methods wrap calls as ServiceCall
 * objects. Every step is posted to the main looper, and the connection callbacks also arrive
 * there, so bound, service, configuration and pendingCalls are only touched on that thread. Calls
 * wait in pendingCalls until onServiceConnected, which sends the configuration first and then the
 * queued calls in order.
 */
package com.evriza.capptain.android.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.ICapptainService;
import com.evriza.capptain.utils.CapptainUtils;

import java.util.LinkedList;

/**
 * The application's access to Capptain. Once enabled it binds the Capptain service and hands it the calls, in order,
 * on the main thread; calls made before the service is connected wait for it, calls made while disabled are dropped.
 */
public final class CapptainAgent {
	private static final String TAG = "CapptainAgent";
	/**
	 * Created lazily by getInstance from the application context, so the agent holds no activity.
	 */
	private static CapptainAgent instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * FIFO of calls made while bound but not yet connected; emptied on connect and cleared on
	 * disable.
	 */
	private final LinkedList<ServiceCall> pendingCalls = new LinkedList<ServiceCall>();
	private CapptainConfiguration configuration;
	private boolean bound;
	private ICapptainService service;

	private abstract static class ServiceCall {
		abstract void run(ICapptainService service) throws RemoteException;
	}

	/**
	 * One shared call that always sends the latest stored configuration, since it reads the field
	 * when it runs.
	 */
	private final ServiceCall configureCall = new ServiceCall() {
		@Override
		void run(ICapptainService service) throws RemoteException {
			service.configure(configuration);
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ICapptainService.Stub.asInterface(binder);
			// Sends the configuration before any queued call, so the service is configured first
			// after every connect or reconnect.
			if (service != null && configuration != null)
				execute(configureCall);
			// Rechecks service each time because asInterface may return null; leftover calls then
			// stay queued.
			while (service != null && !pendingCalls.isEmpty())
				execute(pendingCalls.removeFirst());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// bound stays true, so later calls queue until the system reconnects and
			// onServiceConnected drains them.
			service = null;
		}
	};

	private CapptainAgent(Context context) {
		this.context = context;
	}

	public static synchronized CapptainAgent getInstance(Context context) {
		if (instance == null)
			instance = new CapptainAgent(context.getApplicationContext());
		return instance;
	}

	public void configure(final CapptainConfiguration configuration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CapptainAgent.this.configuration = configuration;
				// Without a connection the configuration is only stored and goes out on the next
				// connect.
				if (service != null)
					execute(configureCall);
			}
		});
	}

	public void setEnabled(final boolean enabled) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (enabled && !bound) {
					Intent intent = CapptainUtils.resolveCapptainService(context);
					// bound is true only if a service was resolved and bindService accepted it;
					// otherwise later calls are dropped.
					bound = intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
					if (!bound)
						Log.w(TAG, "No Capptain service to bind");
				} else if (!enabled && bound) {
					context.unbindService(connection);
					bound = false;
					service = null;
					// Queued calls are discarded rather than kept for a later enable.
					pendingCalls.clear();
				}
			}
		});
	}

	public void startActivity(Activity activity, final String activityName, final Bundle extras) {
		call(new ServiceCall() {
			@Override
			void run(ICapptainService service) throws RemoteException {
				service.startActivity(activityName, extras);
			}
		});
	}

	public void endActivity() {
		call(new ServiceCall() {
			@Override
			void run(ICapptainService service) throws RemoteException {
				service.endActivity();
			}
		});
	}

	public void sendEvent(final String eventName, final Bundle extras) {
		call(new ServiceCall() {
			@Override
			void run(ICapptainService service) throws RemoteException {
				service.sendEvent(eventName, extras);
			}
		});
	}

	private void call(final ServiceCall call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Calls made while disabled, or before setEnabled(true) has run on the main
				// thread, are dropped.
				if (!bound)
					return;
				if (service == null)
					pendingCalls.add(call);
				else
					execute(call);
			}
		});
	}

	private void execute(ServiceCall call) {
		try {
			call.run(service);
		} catch (RemoteException e) {
			Log.w(TAG, "Capptain service call failed", e);
		}
	}
}
