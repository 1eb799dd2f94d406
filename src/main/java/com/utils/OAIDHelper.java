/*
 * Fetches the device's OAID and AAID through MdidSdkHelper and keeps them as strings behind two
 * getters. getDeviceIds loads a certificate PEM from the asset named after the package and
 * initializes it until that succeeds. It sets a 5000 ms timeout and calls InitSdk with this object
 * as the listener. The ids arrive through onSupport, called either by the SDK or directly here
 * with a new IdSupplierImpl for the failure codes. Until a supported supplier arrives, both
 * getters return empty strings.
 */
package com.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lua.ProjectConfig;

public class OAIDHelper implements IIdentifierListener {
    /**
     * Stays false after a failed cert init, so each call to getDeviceIds tries again.
     */
    private boolean isCertInit = false;

    private String m_oaid = "";
    private String m_aaid = "";

    public String getOAID() {
        return m_oaid;
    }

    public String getAAID() {
        return m_aaid;
    }

    public static final String TAG = "OAIDHelper";

    /**
     * Every line, the last included, ends with '\n'; a missing or unreadable asset yields "" and
     * passes that to InitCert.
     */
    public static String loadPemFromAssetFile(Context context, String pemFileName) {
        try (InputStream in = context.getAssets().open(pemFileName);
             BufferedReader bufReader = new BufferedReader(new InputStreamReader(in))) {
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    public void getDeviceIds(Context context) {
        if (!isCertInit) {
            String cert = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
            isCertInit = MdidSdkHelper.InitCert(context, cert);
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        MdidSdkHelper.setGlobalTimeout(5000);

        // Debug mode is on whenever ProjectConfig.isProduct is false.
        int errCode = MdidSdkHelper.InitSdk(/* context */context, /* isDebug */!ProjectConfig.isProduct, this);
        IdSupplierImpl supplier = new IdSupplierImpl();
        // For each failure code, onSupport runs with a new supplier so the listener path still
        // runs. The async and sync codes call nothing here, and any unknown code is only logged.
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(supplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(supplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(supplier);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        try {
            if (_supplier == null) {
                Log.w(TAG, "onSupport: supplier is null");
                return;
            }

            // An unsupported supplier leaves the ids from any earlier call in place.
            if (!_supplier.isSupported()) {
                return;
            }

            String oaid = _supplier.getOAID();
            String aaid = _supplier.getAAID();

            this.m_oaid = oaid;
            this.m_aaid = aaid;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
