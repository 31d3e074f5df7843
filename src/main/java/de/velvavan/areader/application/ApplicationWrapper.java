package de.velvavan.areader.application;

import android.app.Application;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

/**
 * The base Application: gets the authentication manager ready, has the Dagger component fill the
 * app's injected fields, then lets the app install its debug provider.
 */
public class ApplicationWrapper extends Application {

    private static ApplicationWrapper instance;

    protected AuthenticateManager authenticateManager;

    public static ApplicationWrapper getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        authenticateManager = new AuthenticateManager();
        DaggerAppComponent.create().inject((ApplicationGenericWrapper) this);
        registerDebugProvider();
    }

    public void registerDebugProvider() {
    }
}
