package com.evriza.capptain;

/** Keeps the application binders of the service and hears of their life cycle. */
public interface BinderRegistry {

    void onBinderClosed(ApplicationBinder binder);

    void onBinderRemoved(ApplicationBinder binder);

    void onBinderStateChanged();

}
