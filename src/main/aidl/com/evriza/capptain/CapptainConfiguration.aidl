package com.evriza.capptain;

parcelable CapptainConfiguration;
