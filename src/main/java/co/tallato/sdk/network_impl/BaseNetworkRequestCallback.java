package co.tallato.sdk.network_impl;

import java.util.ArrayList;

import co.tallato.sdk.BMError;

/**
 * The outcome of an SDK network call: an answer (one object or a list), a bare success, or one of
 * the failures.
 */
public abstract class BaseNetworkRequestCallback {
    public abstract void onNetworkRequestSuccessWithResponse(Object object);

    public abstract <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> objects);

    public abstract void onNetworkRequestSuccessfullyCompleted();

    public abstract void onNetworkRequestSuccessWithUnexpectedError();

    public abstract void onNetworkRequestSuccessWithError(BMError error);

    public abstract void onNetworkRequestSuccessWithDeviceTimeError();
}
