/*
 * Keeps one application's analytics connection: remote calls on the ICapptainService interface
 * become CapptainElement messages sent through a Channel created for that package. The binder's
 * lifecycle is a small state machine of BinderState objects (unbound, bound, closing, closed,
 * destroyed); each event method hands the event to the current state and stores the state it
 * returns. Registering a client intent leads to bind(), which opens the channel, reads the
 * package's metadata and version, and sends device info. Client calls pass through runApiCall,
 * which checks that the caller's uid owns this package and runs the work on the main thread.
 * startActivity opens sessions, endActivity marks them idle after one second, and a timer ends
 * them after sessionTimeout.
 */
package com.evriza.capptain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.android.service.Md5Hasher;
import com.evriza.capptain.android.service.ServiceContext;
import com.evriza.capptain.android.service.TestLogger;
import com.evriza.capptain.utils.BundleToJSON;
import com.evriza.capptain.utils.CapptainUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParserException;

public final class ApplicationBinder extends ICapptainService.Stub implements ChannelListener
{

 /**
  * Static main-thread handler, used both to delay unbindTask and to move API calls onto the main
  * thread in runApiCall.
  */
 private static Handler handler = ServiceContext.getMainHandler();

 /* Data */

 private final String packageName;
 /**
  * Not final: bind() replaces it with the package signature when the two differ.
  */
 private String appId;

 private final TestLogger logger;
 private BinderRegistry manager;

 /**
  * Each lifecycle event is delegated to this object and the returned state is stored, so a state
  * that returns itself leaves the binder where it is.
  */
 private BinderState state;
 /**
  * IntentKey wrappers for intents registered by clients; when the set becomes empty after an
  * unregister, the bound binder moves to unbound.
  */
 private final Set intents = new HashSet(); // registered intents
 private boolean locationReportEnabled;
 /**
  * Set by setLocation; sent at once only while location reporting is enabled, otherwise kept so
  * bind() can send it once the metadata turns reporting on.
  */
 private LocationInfo lastLocation;
 private String lastLocationId;
 /**
  * Set by setPendingLocation; addLocationInfo falls back to it when there is no enabled last
  * location, sending it and tagging the element with its id.
  */
 private LocationInfo pendingLocation;
 private String pendingLocationId;
 /**
  * Read from metadata in bind(); when true, removing the last intent schedules no unbind, and the
  * unbound state still sends network info and location updates.
  */
 private boolean persistent;

 private final String deviceId;
 private final Bundle defaultInfo;
 /**
  * Merged over defaultInfo in updateInfo, so its entries win on equal keys; replaced wholesale by
  * setNetworkInfo.
  */
 private Bundle extraInfo;
 /**
  * MD5 of the merged info values, attached to events as "infoid"; reset to null when the app id
  * changes so the next updateInfo recomputes it.
  */
 private String infoId;
 private Bundle info;
 /**
  * Boxed so that null means no version read yet; bind() compares the new versionCode with it to
  * detect an application update, and a failed package lookup sets it to 0.
  */
 private Integer applicationVersionCode;
 private String applicationVersionName;

 private String sessionId;
 private String activityName;
 /**
  * Last activity name and extras JSON, used by startActivity to skip reporting the same activity
  * twice in a row.
  */
 private String activityExtras;
 /**
  * Evaluates to 10000 ms; bind() replaces it with the metadata value floored at 1000.
  */
 private long sessionTimeout = Math.max(10000, 1000); // [max(1000, used)]
 /**
  * True from scheduleSessionEnd until the next startActivity or the end of the session.
  */
 private boolean sessionIdle = false;

 private Scheduler timer;
 /**
  * Fires 1000 ms after scheduleSessionEnd; setting activityName to "" means a later startActivity
  * with the same name differs from it (names are never empty, and null compares as "null") and is
  * reported again.
  */
 private final SchedulerTask idleTask = new SchedulerTask()
 {
  @Override public final void run()
  {if (sessionIdle && sessionId != null)
  {activityName = "";
   activityExtras = null;
   CapptainElement idle = new CapptainElement("idle");
   idle.put("id", generateId());
   idle.put("sid", sessionId);
   logger.info("Session idled");
   channel.send(idle);}
  }
 };
 /**
  * Scheduled for sessionTimeout ms by scheduleSessionEnd; the null check skips ending a session
  * that has already ended another way.
  */
 private final SchedulerTask sessionTimeoutTask = new SchedulerTask()
 {
  @Override public final void run()
  {if (sessionId != null)
  {endSession();}
  }
 };
 /**
  * Posted on the handler once no intents remain; the state check makes it a no-op if the binder
  * was rebound meanwhile. It ends any open session before closing the channel, and the channel
  * later calls onChannelUnboundAndFlushed to finish the close.
  */
 private final Runnable unbindTask = new Runnable()
 {
  @Override public final void run()
  {if (state == unboundState)
  {state = closingState;
   if (sessionId != null) endSession();
   channel.close();}
  }
 };

 private Channel channel;
 private final SharedPreferences configPrefs;
 private final SharedPreferences jobPrefs;
 /**
  * Used through addIfNew to send each location id and each info id only once.
  */
 private final UniqueIdStore idStore;

 /* States */

 private final BinderState destroyedState = new AbstractBinderState();

 /**
  * Reached once the channel has been unbound and flushed and the registry told via requestClose.
  */
 private final BinderState closedState = new AbstractBinderState()
 {

  /* Methods */

  @Override public final String toString()
  {return "Closed";}

  // The registry is told this binder is removed before it rebinds, since requestClose had already
  // reported it closed.
  @Override public final BinderState onIntentRegistered()
  {manager.onBinderRemoved(ApplicationBinder.this);
   return bind();} // state == closedState

  @Override public final BinderState onIntentUnregistered()
  {Assert.fail("Cannot unregister intent when binder closed");
   return this;} // state == closedState

  // Already closed, so unlike the other states this goes straight to destroy without another
  // requestClose.
  @Override public final BinderState kill()
  {return destroy();}};

 /**
  * Entered from unbindTask while the channel closes; a new intent rebinds directly without waiting
  * for the flush.
  */
 private final BinderState closingState = new AbstractBinderState()
 {

  /* Methods */

  @Override public final String toString()
  {return "Closing";}

  @Override public final BinderState onIntentRegistered()
  {return bind();} // state == closingState

  @Override public final BinderState onIntentUnregistered()
  {Assert.fail("Cannot unregister intent when binder closing");
   return this;} // state == closingState

  // The channel reports that it has finished flushing; only this state reacts, completing the
  // close and moving to closedState.
  @Override public final BinderState onChannelUnboundAndFlushed()
  {return requestClose();} // state == closingState

  @Override public final BinderState kill()
  {requestClose();// state == closingState
   // requestClose still notifies the registry, but its returned state is discarded because
   // destroy() supplies the final one.
   return destroy();}};

 private final BinderState boundState = new AbstractBinderState()
 {

  /* Methods */

  @Override public final String toString()
  {return "Bound";}

  // Acts only when the last intent is gone; otherwise stays bound.
  @Override public final BinderState onIntentUnregistered()
  {BinderState s = this;
   if (intents.isEmpty()) // state == boundState
   {if (persistent)
   {/* unbound but persistent */}
   else
   {// Schedule unbind
    long timeout = 30000;
    // Keeps the binder alive long enough for an open session to end first: sessionTimeout 10000
    // gives max(30000, 10000) = 30000 ms, while 60000 gives 60000 ms.
    if (sessionId != null) timeout = Math.max(timeout, sessionTimeout);
    handler.postDelayed(unbindTask, timeout);}
   // An open, non-idle session is left to idle and end the same way endActivity would.
   if (sessionId != null && !sessionIdle) scheduleSessionEnd();
   s = unboundState;} // state == unboundState
   return s;}

  @Override public final BinderState onNetworkStateUpdated()
  {updateInfo(); // state == boundState
   return this;}

  // addIfNew skips location ids already sent.
  @Override public final BinderState onLocationChanged(LocationInfo location, String locationId)
  {if (idStore.addIfNew("locid", locationId))
  {CapptainElement locationInfo = new CapptainElement("location");
   locationInfo.put("id", generateId());
   locationInfo.put("locid", locationId);
   locationInfo.setLocation(location.getLocation());
   // The log line is only built when logging is on.
   if (TestLogger.loggingEnabled)
   {final StringBuilder tracking = new StringBuilder();
    tracking.append("Location triggered:");
    tracking.append(" countryCode=").append(location.getCountryCode());
    tracking.append(" region=").append(location.getRegion());
    tracking.append(" locality=").append(location.getLocality());
    logger.info(tracking.toString());}
   channel.send(locationInfo);}
   return this;} // state == boundState

  @Override public final BinderState kill()
  {requestClose();
   return destroy();}}; // state == boundState

 private final BinderState unboundState = new AbstractBinderState()
 {

  /* Methods */

  @Override public final String toString()
  {return "Unbound";}

  // Coming from unbound, the intent just added must be the only one; removing unbindTask stops a
  // pending close from closing the channel that bind() is about to open.
  @Override public final BinderState onIntentRegistered()
  {Assert.assertEquals(1, intents.size());
   handler.removeCallbacks(unbindTask);
   return bind();} // state == unboundState

  @Override public final BinderState onIntentUnregistered()
  {Assert.fail("Cannot unregister intent when binder unbound.");
   return this;} // state == unboundState

  @Override public final BinderState onNetworkStateUpdated()
  {if (persistent) updateInfo(); // state == unboundState
   return this;}

  // While unbound, locations are still sent, but only for persistent binders.
  @Override public final BinderState onLocationChanged(LocationInfo location, String locationId)
  {if (persistent) // state == unboundState
  {if (idStore.addIfNew("locid", locationId))
  {CapptainElement locationInfo = new CapptainElement("location");
   locationInfo.put("id", generateId());
   locationInfo.put("locid", locationId);
   locationInfo.setLocation(location.getLocation());
   if (TestLogger.loggingEnabled)
   {final StringBuilder tracking = new StringBuilder();
    tracking.append("Location triggered:");
    tracking.append(" countryCode=").append(location.getCountryCode());
    tracking.append(" region=").append(location.getRegion());
    tracking.append(" locality=").append(location.getLocality());
    logger.info(tracking.toString());}
   channel.send(locationInfo);}}
   return this;}

  // A persistent binder schedules no unbind when its last intent goes, so it is scheduled here;
  // unbind() then clears persistent, so when the task runs it finds unboundState and closes.
  @Override public final BinderState onUnbind()
  {if (persistent) // state == unboundState
  {// Schedule unbind
   long timeout = 30000;
   if (sessionId != null) timeout = Math.max(timeout, sessionTimeout);
   handler.postDelayed(unbindTask, timeout);}
   return this;} // state == unboundState

  @Override public final BinderState kill()
  {requestClose();
   return destroy();}}; // state == unboundState

 /* Methods */

 public ApplicationBinder(String packageName, String appId, String deviceId, Bundle defaultInfo, Bundle extraInfo, ServerConnection server, BinderRegistry manager)
 {this.packageName = packageName;
  this.appId = appId;
  this.logger = new TestLogger(packageName + ": ");
  this.manager = manager;
  state = unboundState;
  this.deviceId = deviceId;
  this.defaultInfo = defaultInfo;
  this.extraInfo = extraInfo;
  Context context = ServiceContext.getContext();
  this.timer = new Scheduler(context, "binder:" + this.packageName);
  this.configPrefs = context.getSharedPreferences("capptain.configuration." + this.packageName, Context.MODE_PRIVATE);
  this.jobPrefs = context.getSharedPreferences("capptain.jobs." + this.packageName, Context.MODE_PRIVATE);
  this.idStore = new UniqueIdStore(context, "capptain.ids." + this.packageName);
  this.channel = server.createChannel(packageName, appId, this);}

 public final String getPackageName()
 {return packageName;}

 /**
  * The intent set is updated before the transition because unboundState asserts it holds exactly
  * one entry and boundState checks whether it is empty.
  */
 public final void registerIntent(Intent intent)
 {intents.add(new IntentKey(intent));
  state = state.onIntentRegistered();}

 public final void unregisterIntent(Intent intent)
 {intents.remove(new IntentKey(intent));
  state = state.onIntentUnregistered();}

 public final boolean isLocationReportEnabled()
 {return locationReportEnabled;}

 public final void setLocation(LocationInfo location, String locationId)
 {lastLocation = location;
  lastLocationId = locationId;
  if (locationReportEnabled)
  {updateLocation(lastLocation, lastLocationId);}}

 public final void setPendingLocation(LocationInfo location, String locationId)
 {pendingLocation = location;
  pendingLocationId = locationId;}

 private void updateLocation(LocationInfo location, String locationId)
 {state = state.onLocationChanged(location, locationId);}

 /**
  * Tags the element with a location id: the last location's id when reporting is enabled;
  * otherwise any pending location is sent now and its id used; with neither, nothing is added.
  */
 private void addLocationInfo(CapptainElement out)
 {if (lastLocation != null && locationReportEnabled)
 {out.put("locid", lastLocationId);}
 else if (pendingLocation != null)
 {updateLocation(pendingLocation, pendingLocationId);
  out.put("locid", pendingLocationId);}}

 /**
  * crashid is the MD5 of the crash plus the message when one exists. A stack longer than 4096
  * chars keeps 4096 - 3 = 4093 chars plus "...", so a 5000-char stack becomes exactly 4096.
  */
 public final void reportCrash(String crash, String message, String stack)
 {String crashId = Md5Hasher.md5(message != null ? crash + message : crash);
  if (stack.length() > 4096)
  {String elided = "...";
   int limit = 4096 - elided.length();
   StringBuilder sb = new StringBuilder(stack.substring(0, limit));
   sb.append(elided);
   stack = sb.toString();}
  CapptainElement crashEvent = new CapptainElement("crash");
  crashEvent.put("id", generateId());
  crashEvent.put("infoid", infoId);
  crashEvent.put("sid", sessionId);
  crashEvent.put("crashid", crashId);
  crashEvent.setData(stack);
  logger.info("Crash triggered:\n" + stack);
  channel.send(crashEvent);
  // After a crash an open, non-idle session is left to idle and end.
  if (sessionId != null && !sessionIdle) scheduleSessionEnd();}

 public final void unbind()
 {state = state.onUnbind();
  // Cleared after the state call so unboundState.onUnbind still sees the persistent flag.
  persistent = false;}

 public final void kill()
 {state = state.kill();}

 /**
  * Reports the close to the registry and yields closedState.
  */
 private BinderState requestClose()
 {manager.onBinderClosed(this); return closedState;}

 /**
  * Drops the registry, channel and timer, then cancels any pending idle or session-end tasks.
  */
 private BinderState destroy()
 {manager = null;
  channel = null;
  timer = null;
  cancelIdleAlarms();
  return destroyedState;}

 private BinderState bind()
 {state = boundState;
  channel.open();
  Context serviceContext = ServiceContext.getContext();
  Bundle config = CapptainUtils.getMetaData(serviceContext, packageName);

  // Fetch application version
  PackageInfo packageinfo = null;
  // If the package lookup fails, the version becomes 0 and all the metadata handling below is
  // skipped.
  try
  {packageinfo = ServiceContext.getContext().getPackageManager().getPackageInfo(packageName, 0);}
  catch(Exception e)
  {applicationVersionCode = 0;}

  // Without package info the rest of the configuration is skipped
  if (packageinfo != null)
  {int version = packageinfo.versionCode;
   // A changed versionCode means the app was updated, so the open session and jobs are closed; on
   // the first bind the stored code is null and nothing is closed.
   if (applicationVersionCode != null && version != applicationVersionCode)
   {// Reset session when application version change (update)
    closeSessionAndJobs();}
   applicationVersionCode = version;
   applicationVersionName = packageinfo.versionName;
   // The configuration saved by configure() is dropped when it was stored for another version code
   // (0 when none was stored).
   if (version != configPrefs.getInt("versionCode", 0)) configPrefs.edit().clear().commit();

   // Fetch app identifier
   updateAppId(config);

   // Handle location report state change
   boolean enabled = config.getBoolean("capptain:locationReport:lazyArea", false);
   // Reporting just switched on and a location is known, so it is sent now.
   if (!locationReportEnabled && enabled && lastLocation != null) updateLocation(lastLocation, lastLocationId);
   locationReportEnabled = enabled;

   // Fetch session timeout [max(1000, used)]
   long s = config.getInt("capptain:sessionTimeout", 10000);
   // A negative value falls back to 10000, then the 1000 ms floor applies: 500 becomes 1000 and -5
   // becomes 10000.
   if (s < 0) s = 10000;
   sessionTimeout = Math.max(1000, s);

   // Fetch burst threshold
   long burstThreshold = config.getInt("capptain:burstThreshold", 0);
   channel.setBurstThreshold(burstThreshold);

   // Fetch connection delay
   long connectionDelay = config.getInt("capptain:connection:delay", 0);
   channel.setConnectionDelay(connectionDelay);

   // Persistence
   persistent = config.getBoolean("capptain:persistent", false);

   // Notify broadcast receiver service monitor of this binder persistence
   SharedPreferences.Editor editor = serviceContext.getSharedPreferences(CapptainService.class.getName(), Context.MODE_PRIVATE).edit();
   // Records persistent packages (with empty values) in preferences named after CapptainService.
   if (persistent) editor.putString(packageName, "");
   else editor.remove(packageName);
   editor.commit();

   // Notify registry
   manager.onBinderStateChanged();

   // Fetch application ID
   String sign;
   try {sign = ServiceContext.getPackageSignature(packageName);}
   catch(Exception e)
   {sign = null;}
   // When the signature differs from the app id, it replaces it on the binder and the channel, and
   // infoId is cleared.
   if(sign != null && !appId.equals(sign))
   {appId = sign;
    channel.setAppId(sign);
    infoId = null;}

   // Properties;
   updateInfo();}

  // Send location if enabled
  if (locationReportEnabled && lastLocationId != null) updateLocation(lastLocation, lastLocationId);

  // A location known with reporting enabled is sent again here, even when the package lookup
  // failed.
  return state;}

 /**
  * Sends endSession with any location id, tells RealTimeLocation, then clears the session fields
  * so the next startActivity starts a new session.
  */
 private void endSession()
 {CapptainElement end = new CapptainElement("endSession");
  end.put("sid", sessionId);
  addLocationInfo(end);
  logger.info("Session ended");
  channel.send(end);

  RealTimeLocation.getInstance().onSessionEnded(packageName);

  // Reset local information
  sessionId = null;
  activityName = null;
  activityExtras = null;
  sessionIdle = false;}

 private void reportJobEnd(String jobId)
 {CapptainElement end = new CapptainElement("endJob");
  end.put("jobid", jobId);
  addLocationInfo(end);
  channel.send(end);}

 /**
  * Idle alarms are cancelled before the session ends so no timer fires for it later. Each job
  * stored in jobPrefs gets an endJob carrying its saved id, then the store is emptied.
  */
 private void closeSessionAndJobs()
 {if(sessionId != null)
 {cancelIdleAlarms(); // safe to call even if not running
  endSession();}

  // Invalidate jobs
  for(Map.Entry<String, ?> entry : jobPrefs.getAll().entrySet())
  {logger.info("Job " + entry.getKey() + " ended");
   reportJobEnd(entry.getValue().toString());}
  jobPrefs.edit().clear().commit();}

 private void cancelIdleAlarms()
 {if (idleTask.isScheduled()) idleTask.cancel();
  if (sessionTimeoutTask.isScheduled()) sessionTimeoutTask.cancel();}

 /**
  * Calling pid and uid are read here, on the binder thread, because Binder only reports the remote
  * caller during the incoming call. Failures are logged rather than thrown back; a FutureTask is
  * cancelled so a caller waiting on it (getInfo) stops waiting.
  */
 private void runApiCall(Runnable runnable)
 {try
 {final int pid = getCallingPid();
  final int uid = getCallingUid();
  if (Thread.currentThread() == ServiceContext.getMainThread())
  {checkCaller(uid, pid);
   runnable.run();}
  else handler.post(new Runnable()
  {@Override public final void run()
  {try
  {checkCaller(uid, pid);
   runnable.run();}
  catch(RuntimeException e)
  {logger.error(e.getMessage());
   if (runnable instanceof FutureTask) ((FutureTask) runnable).cancel(false);}}});}
 catch(RuntimeException e)
 {logger.error(e.getMessage());
  if (runnable instanceof FutureTask) ((FutureTask) runnable).cancel(false);}}

 /**
  * Accepts the caller when any package sharing its uid is this binder's package; otherwise the
  * SecurityException is caught and logged by runApiCall.
  */
 private void checkCaller(int uid, int pid)
 {Assert.assertEquals(ServiceContext.getMainThread(), Thread.currentThread());
  String[] packages = ServiceContext.getContext().getPackageManager().getPackagesForUid(uid);
  for(String name : packages) { if(name.equals(packageName)) return; }
  throw new SecurityException("Invalid caller pid=" + pid + " uid=" + uid);}

 /**
  * Hashes only the values, concatenated in keySet order. The info is sent only when the hash
  * changed and idStore has not seen it; this.infoId is updated even when sending is skipped, so
  * later events still carry the current id.
  */
 private void updateInfo()
 {info = new Bundle(defaultInfo);
  info.putAll(extraInfo);
  info.putInt("applicationVersionCode", applicationVersionCode.intValue());
  info.putString("applicationVersionName", applicationVersionName);
  StringBuilder all = new StringBuilder();
  for(String key : info.keySet()) all.append(info.get(key));
  String infoId = Md5Hasher.md5(all.toString());
  if (!infoId.equals(this.infoId))
  {this.infoId = infoId;
   if (!idStore.addIfNew("infoid", infoId)) return;
   CapptainElement properties = new CapptainElement("info");
   properties.put("id", generateId());
   properties.put("infoid", infoId);
   properties.setData(BundleToJSON.toString(info));
   channel.send(properties);}}

 /**
  * An app id stored by configure() takes precedence over the metadata's "capptain:appId".
  */
 private void updateAppId(Bundle config)
 {String appId = configPrefs.getString("appId", null);
  if(appId == null) appId = config.getString("capptain:appId");
  channel.setConfiguredAppId(appId);}

 /**
  * A random UUID with its dashes removed, giving 32 hex characters.
  */
 private static String generateId()
 {return UUID.randomUUID().toString().replaceAll("-", "");}

 /**
  * Null passes only when exceptionIfNull is false (startActivity's default activity); otherwise a
  * name must be 1 to 64 chars long.
  */
 private static void checkName(String name, String message, boolean exceptionIfNull)
 {if(name == null)
 {if(exceptionIfNull) throw new IllegalArgumentException(message + ": name cannot be null");}
 else
 {int length = name.length();
  if(length == 0) throw new IllegalArgumentException(message + ": name cannot be empty");
  if(length > 64) throw new IllegalArgumentException(message + ": name cannot exceed 64 characters");}}

 /**
  * A null bundle passes; "user_id2" is accepted while "2id" and "user-id" are rejected.
  */
 private static void checkKeys(String message, Bundle b)
 {if (b != null)
 {for(String key : b.keySet())
 {if(!key.matches("^[a-zA-Z][a-zA-Z_0-9]*$"))
 {throw new IllegalArgumentException(message + ": invalid key '" + key + "', keys must match '^[a-zA-Z][a-zA-Z_0-9]*$'");}}}}

 /* ICapptainService.Stub methods */

 @Override public final void startActivity(final String name, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "startActivity", false);

  // Check if idle
  if (sessionIdle)
  {logger.debug("Session resumed");
   // Resuming an idle session cancels both its idle and end timers.
   if (idleTask.isScheduled()) idleTask.cancel();
   sessionTimeoutTask.cancel();
   sessionIdle = false;}

  // Auto-start session if not already started
  if (sessionId == null)
  {// Start session
   // No session is open, so one starts, tied to the current infoId.
   sessionId = generateId();
   CapptainElement startSession = new CapptainElement("startSession");
   startSession.put("infoid", infoId);
   startSession.put("sid", sessionId);
   channel.send(startSession);
   if (name == null) logger.info("Session started (default activity)");
   else logger.info("Session started");

   RealTimeLocation.getInstance().onSessionStarted(packageName);}

  // Check if already same activity and extras
  final String extras = b == null ? null : BundleToJSON.toString(b);
  // String.valueOf turns null into "null", so two nulls match; a repeat of the same name and
  // extras sends nothing.
  if (!String.valueOf(name).equals(String.valueOf(activityName))
  || !String.valueOf(extras).equals(String.valueOf(activityExtras)))
  {// Update activity name and extras
   activityName = name;
   activityExtras = extras;

   // Log activity
   CapptainElement startActivity = new CapptainElement("activity");
   startActivity.put("id", generateId());
   startActivity.put("sid", sessionId);
   startActivity.put("name", name);
   checkKeys("startActivity", b);
   startActivity.putExtras(b);
   logger.info("Activity '" + (name == null ? "default" : name) + "' started");
   channel.send(startActivity);}}});}

 @Override public final void endActivity()
 {runApiCall(new Runnable()
 {@Override public final void run()
 {if(sessionId == null)
 {throw new IllegalStateException("Cannot end activity, no activity started");}
  // endActivity needs an open session that is not already idle.
  if (sessionIdle)
  {throw new IllegalStateException("Activity already ended (session is idle), this is not an error if you see this when leaving a tab activity.");}
  scheduleSessionEnd();}});}

 /**
  * sessionTimeout is at least 1000, so the idle notice at 1000 ms never comes after the end; a
  * startActivity before then cancels both.
  */
 private void scheduleSessionEnd()
 {timer.schedule(sessionTimeoutTask, sessionTimeout);
  sessionIdle = true;
  final long idleTimeout = 1000;
  timer.schedule(idleTask, idleTimeout);
  logger.debug("Session will be idle in " + idleTimeout + " ms");
  logger.debug("Session will be ended in " + sessionTimeout + " ms");}

 @Override public final void startJob(final String name, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "startJob", true);
  // Open jobs are kept in jobPrefs by name, so a second startJob with the same name replaces the
  // stored id.
  String jobId = generateId();
  CapptainElement startJob = new CapptainElement("startJob");
  startJob.put("infoid", infoId);
  startJob.put("jobid", jobId);
  startJob.put("name", name);
  checkKeys("startJob", b);
  startJob.putExtras(b);
  // Save job in SharedPreferences
  jobPrefs.edit().putString(name, jobId).commit();
  logger.info("Job '" + name + "' started");
  channel.send(startJob);}});}

 @Override public final void endJob(final String name)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {String jobId = jobPrefs.getString(name, null);
  // The job must have been started under this name; its entry is removed before the endJob is
  // sent.
  if(jobId == null) throw new IllegalArgumentException("Cannot end job '" + name + "' : not started");
  // Remove job in SharedPreferences
  jobPrefs.edit().remove(name).commit();
  logger.info("Job '" + name + "' ended");
  reportJobEnd(jobId);}});}

 @Override public final void sendEvent(final String name, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "sendEvent", true);
  CapptainElement event = new CapptainElement("event");
  event.put("id", generateId());
  event.put("infoid", infoId);
  addLocationInfo(event);
  event.put("name", name);
  checkKeys("sendEvent", b);
  event.putExtras(b);
  logger.info("Event '" + name + "' triggered");
  channel.send(event);}});}

 @Override public final void sendSessionEvent(final String name, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "sendSessionEvent", true);
  // Session-scoped events require an open session.
  if (sessionId == null)
  {throw new IllegalStateException("Cannot send session event: session not started");}
  CapptainElement event = new CapptainElement("event");
  event.put("id", generateId());
  event.put("infoid", infoId);
  addLocationInfo(event);
  event.put("sid", sessionId);
  event.put("name", name);
  checkKeys("sendSessionEvent", b);
  event.putExtras(b);
  logger.info("Event '" + name + "' (for Session) triggered");
  channel.send(event);}});}

 @Override public final void sendJobEvent(final String name, final String job, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "sendJobEvent", true);
  // The job is looked up by name to get the id it was started with.
  String jobId = jobPrefs.getString(job, null);
  if(jobId == null)
  {throw new IllegalArgumentException("Cannot send job event, no such job: '" + job + "'");}
  CapptainElement event = new CapptainElement("event");
  event.put("id", generateId());
  event.put("infoid", infoId);
  addLocationInfo(event);
  event.put("jobid", jobId);
  event.put("name", name);
  checkKeys("sendJobEvent", b);
  event.putExtras(b);
  logger.info("Event '" + name + "' (for Job '" + job + "') triggered");
  channel.send(event);}});}

 @Override public final void sendError(final String name, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "sendError", true);
  CapptainElement event = new CapptainElement("error");
  event.put("id", generateId());
  event.put("infoid", infoId);
  addLocationInfo(event);
  event.put("name", name);
  checkKeys("sendError", b);
  event.putExtras(b);
  logger.info("Error '" + name + "' triggered");
  channel.send(event);}});}

 @Override public final void sendSessionError(final String name, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "sendSessionError", true);
  if (sessionId == null)
  {throw new IllegalStateException("Cannot send session error: session not started");}
  CapptainElement event = new CapptainElement("error");
  event.put("id", generateId());
  event.put("infoid", infoId);
  addLocationInfo(event);
  event.put("sid", sessionId);
  event.put("name", name);
  checkKeys("sendSessionError", b);
  event.putExtras(b);
  logger.info("Error '" + name + "' (for Session) triggered");
  channel.send(event);}});}

 @Override public final void sendJobError(final String name, final String job, final Bundle b)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {checkName(name, "sendJobError", true);
  String jobId = jobPrefs.getString(job, null);
  if(jobId == null)
  {throw new IllegalArgumentException("Cannot send job error, no such job: '" + job + "'");}
  CapptainElement event = new CapptainElement("error");
  event.put("id", generateId());
  event.put("infoid", infoId);
  addLocationInfo(event);
  event.put("jobid", jobId);
  event.put("name", name);
  checkKeys("sendJobError", b);
  event.putExtras(b);
  logger.info("Error '" + name + "' (for Job '" + job + "') triggered");
  channel.send(event);}});}

 @Override public final void sendXMPPMessage(final Bundle message)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {if (!message.containsKey("to"))
 {throw new IllegalArgumentException("sendMessage: missing 'to' parameter");}

  // "to" is required; a type that fails to parse is left unset, and extension parse errors become
  // IllegalArgumentException, which runApiCall logs.
  XmppMessage xmppMessage = new XmppMessage(message.getString("to"));
  xmppMessage.setId(message.getString("id"));
  xmppMessage.setSubject(message.getString("subject"));
  xmppMessage.setThread(message.getString("thread"));
  xmppMessage.setBody(message.getString("body"));

  try
  {xmppMessage.setType(XmppMessage.Type.fromString(message.getString("type")));}
  catch(RuntimeException e)
  {/* do not set type */}

  Bundle extensions = message.getBundle("extensions");
  if (extensions != null) for (String key : extensions.keySet())
  {try
  {xmppMessage.addExtension(new XmlExtension(extensions.getString(key)));}
  catch(XmlPullParserException xppe)
  {throw new IllegalArgumentException(xppe);}
  catch(IOException ioe)
  {throw new IllegalArgumentException(ioe);}}

  channel.sendXmppMessage(xmppMessage);}});}

 @Override public final void sendMessageToDevice(final String deviceAppId, final String deviceId, final String message)
 {runApiCall(new Runnable()
 {@Override
 public final void run()
 {channel.sendMessageToDevice(deviceAppId, deviceId, message);
 }});
 }

 /**
  * Returns the stored id directly, without runApiCall or the caller check.
  */
 @Override public final String getDeviceId()
 {return deviceId;}

 @Override public final void sendAppInfo(final Bundle info)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {CapptainElement appInfo = new CapptainElement("appInfo");
  String infoJSON = BundleToJSON.toString(info);
  // The limit applies to the JSON string length of the whole bundle.
  if(infoJSON.length() > 1024) throw new IllegalArgumentException("appInfo data is limited to 1024 characters.");
  checkKeys("sendAppInfo", info);
  appInfo.setData(infoJSON);
  logger.info("AppInfo triggered: " + infoJSON);
  channel.send(appInfo);}});}

 /**
  * Copies the current info on the main thread through a FutureTask; an off-main caller blocks in
  * get() until it runs. When the task fails or is cancelled, get() throws and the bundle is
  * returned as filled so far.
  */
 @Override public final Bundle getInfo()
 {final Bundle result = new Bundle();
  FutureTask<Bundle> f = new FutureTask<Bundle>(new Runnable()
  {@Override public final void run()
  {result.putAll(info);}}, result);
  runApiCall(f);
  try
  {return f.get();}
  catch(Exception e)
  {return result;}}

 /**
  * isGCM picks the GCM token type, otherwise C2DM.
  */
 @Override public final void sendC2DMRegistrationId(final String token, final boolean isGCM)
 {registerNativePush(new CapptainNativePushToken(token, isGCM ? CapptainNativePushToken.Type.GCM : CapptainNativePushToken.Type.C2DM));}

 @Override public final void sendReachFeedback(final String kind, final String contentId, final String status, final Bundle info)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {CapptainElement feedback = new CapptainElement("reach");
  feedback.put("kind", kind);
  feedback.put("contentid", contentId);
  feedback.put("status", status);
  final String infoJSON = info == null ? null : BundleToJSON.toString(info);
  if (info != null) feedback.setData(infoJSON);
  logger.info("Reach feedback: kind=" + kind + " contentid=" + contentId + " status=" + status + " extras=" + infoJSON);
  channel.send(feedback);}});}

 @Override public final void configure(final CapptainConfiguration conf)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {SharedPreferences.Editor editor = configPrefs.edit();
  editor.clear();
  editor.putInt("versionCode", applicationVersionCode);
  if (conf != null) editor.putString("appId", conf.getAppId());
  editor.commit();
  updateAppId(CapptainUtils.getMetaData(ServiceContext.getContext(), packageName));}});}

 @Override public final void registerNativePush(final CapptainNativePushToken token)
 {runApiCall(new Runnable()
 {@Override public final void run()
 {if (TextUtils.isEmpty(token.getToken())) throw new IllegalArgumentException("token value must not be empty.");
  if (token.getType() == null) throw new IllegalArgumentException("token type is invalid.");
  channel.registerNativePush(token);}});}

 /* ChannelListener methods */

 @Override public final void onChannelUnboundAndFlushed()
 {state = state.onChannelUnboundAndFlushed();}

 /* Data update methods */

 public final void setNetworkInfo(Bundle extraInfo)
 {this.extraInfo = extraInfo;
  // Bound binders always recompute and possibly resend info; unbound ones do so only when
  // persistent.
  state = state.onNetworkStateUpdated();}

 public final void closeSessions()
 {closeSessionAndJobs();}

 /* Other */

 @Override protected final void finalize()
 {}

}
