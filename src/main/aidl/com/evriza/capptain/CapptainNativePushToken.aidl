package com.evriza.capptain;

parcelable CapptainNativePushToken;
