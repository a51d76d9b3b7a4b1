package com.mivorio.dev86290.app238578;

import android.app.Service;
import android.os.Binder;

/**
 * Local binder that hands the bound service itself to its clients.
 */
public final class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
