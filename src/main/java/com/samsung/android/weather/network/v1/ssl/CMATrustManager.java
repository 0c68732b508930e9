/*
 * Builds a TLS SSLContext whose only trust manager passes each certificate check on to a platform
 * X509TrustManager built from a BKS keystore stored as a raw resource, so peer chains are judged
 * against that keystore's certificates. The constructor picks one of two raw keystores using a
 * boolean resource, loads it into a TrustManagerFactory and keeps the first X509TrustManager that
 * the factory returns. getSSLContext makes a new instance on every call and stores it in a static
 * field, which the static getX509TrustManager reads later. Calling getX509TrustManager before any
 * getSSLContext call returns null.
 */
package com.samsung.android.weather.network.v1.ssl;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.networkv1plugin.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CMATrustManager implements X509TrustManager{
    /**
     * Holds the instance most recently created by getSSLContext, and is replaced on each call.
     */
    private static CMATrustManager myTrustManager;
    private X509TrustManager trustManager;

    /**
     * A CertificateException from the delegate propagates to the caller, so the debug line is only
     * logged after a chain passes.
     */
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        this.trustManager.checkClientTrusted(certs, authType);
        SLog.d("", "checkClientTrusted OK");
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        this.trustManager.checkServerTrusted(certs, authType);
        SLog.d("", "checkServerTrusted OK");
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.trustManager.getAcceptedIssuers();
    }

    public CMATrustManager(Context mContext){
        InputStream in = null;
        try{
            KeyStore ks = KeyStore.getInstance("BKS");

            // The boolean resource decides which of the two bundled keystores supplies the trusted
            // certificates.
            if(mContext.getResources().getBoolean(R.bool.cma_new_api)){
                in = mContext.getResources().openRawResource(R.raw.cmanewapikeystore);
            }else{
                in = mContext.getResources().openRawResource(R.raw.cmakeystore);
            }

            ks.load(in, "cmapass".toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(ks);

            // A factory can return several managers, and only an X509 one fits this class's
            // delegate field.
            this.trustManager = getX509TrustManager(tmf);

            if (this.trustManager == null) {
                throw new IllegalStateException("ERROR");
            }
        }catch(GeneralSecurityException e) {
            // Security errors, such as an unknown keystore type or unreadable certificates, are
            // rethrown unchecked, while the other failures below are only logged.
            throw new RuntimeException(e);
        }catch(Resources.NotFoundException e){
            SLog.e("", e.getLocalizedMessage()+"");
        }catch(IOException e){
            SLog.e("", e.getLocalizedMessage()+"");
        }catch(Exception e){
            SLog.e("", e.getLocalizedMessage()+"");
        }finally{
            // The stream is closed whether loading succeeded or failed, and a failure to close is
            // logged rather than thrown.
            if(in != null){
                try{
                    in.close();
                }catch(IOException e){
                    SLog.e("", e.getLocalizedMessage()+"");
                }
            }
        }
    }

    private X509TrustManager getX509TrustManager(TrustManagerFactory tmf){
        X509TrustManager result=null;
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // The loop stops at the first match, so the result is null only when the factory returned
        // no X509 manager.
        for(int i=0;i<trustManagers.length;++i){
            TrustManager tm = trustManagers[i];
            if (tm instanceof X509TrustManager) {
                result=(X509TrustManager)tm;
                break;
            }
        }
        return result;
    }

    private X509TrustManager getTrustManager(){
        return this.trustManager;
    }

    public static SSLContext getSSLContext(Context mContext){
        SSLContext retSSLContext = null;
        TrustManager[] trustManagers = new TrustManager[1];
        // The same new instance becomes the context's trust manager and also the value that
        // getX509TrustManager later reads.
        trustManagers[0] = myTrustManager = new CMATrustManager(mContext);

        try {
            retSSLContext = SSLContext.getInstance("TLS");

            if (retSSLContext != null) {
                // Null key managers mean no client certificate is offered, and null randomness
                // leaves the provider default in use.
                retSSLContext.init(null, trustManagers, null);
            }
        } catch (NoSuchAlgorithmException e) {
            SLog.e("", e.getLocalizedMessage()+"");
        } catch (KeyManagementException e) {
            SLog.e("", e.getLocalizedMessage()+"");
        }

        // The result is null if the TLS algorithm is unavailable.
        return retSSLContext;
    }

    public static X509TrustManager getX509TrustManager(){
        if(myTrustManager != null){
            return myTrustManager.getTrustManager();
        }else{
            return null;
        }
    }
}
