package com.evriza.capptain;

import android.os.Bundle;
import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.CapptainNativePushToken;

interface ICapptainService
{
 void startActivity(String name, in Bundle b);
 void endActivity();
 void startJob(String name, in Bundle b);
 void endJob(String name);
 void sendEvent(String name, in Bundle b);
 void sendSessionEvent(String name, in Bundle b);
 void sendJobEvent(String name, String job, in Bundle b);
 void sendError(String name, in Bundle b);
 void sendSessionError(String name, in Bundle b);
 void sendJobError(String name, String job, in Bundle b);
 void sendXMPPMessage(in Bundle message);
 void sendMessageToDevice(String deviceAppId, String deviceId, String message);
 String getDeviceId();
 void sendAppInfo(in Bundle info);
 Bundle getInfo();
 void sendC2DMRegistrationId(String token, boolean isGCM);
 void sendReachFeedback(String kind, String contentId, String status, in Bundle info);
 void configure(in CapptainConfiguration conf);
 void registerNativePush(in CapptainNativePushToken token);
}
