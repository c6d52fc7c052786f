/*
 * Tries the Weibo app's single sign-on before the web login. bindService binds to the app's remote
 * SSO service, and onServiceConnected asks that service which package and activity to start.
 * launchActivity puts the app key and redirect URI in an intent and starts it for a result only
 * when isTrustedActivity finds a matching signature; it unbinds the service either way. When the
 * launch fails or the remote call throws, the fallback callback lets the caller show the web page.
 * A successful login comes back through the activity's result with request code 32973.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;

import com.weibo.sso.RemoteSsoService;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;

public final class SinaServiceConnection implements ServiceConnection {
    private Activity                  activity;
    private ShareManager                provider;
    /**
     * Called when the app launch cannot happen; it may be null, and then failures are not reported
     * from here.
     */
    private SinaBindFallbackCallback  fallback;

    public interface SinaBindFallbackCallback {
        void onFailed();
    }

    public SinaServiceConnection(Activity activity,
            ShareManager provider, SinaBindFallbackCallback fallback) {

        this.activity = activity;
        this.provider = provider;
        this.fallback = fallback;
    }

    // Accepts the resolved activity only if its package is signed with the expected certificate.
    private boolean isTrustedActivity(Intent paramIntent) {
        // Stays false when no activity resolves for the intent, when its package cannot be found,
        // or when no signature matches.
        boolean bool = false;
        ResolveInfo localResolveInfo = this.activity.getPackageManager()
                .resolveActivity(paramIntent, 0);

        if (localResolveInfo != null) {
            String str1 = localResolveInfo.activityInfo.packageName;
            try {
                // Each signature of the resolved package is compared as its char string, and one
                // match is enough.
                Signature[] arrayOfSignature = this.activity
                        .getPackageManager().getPackageInfo(str1, 64).signatures;
                int i = 0;
                while (i < arrayOfSignature.length) {
                    Signature localSignature = arrayOfSignature[i];
                    String str2 = localSignature.toCharsString();
                    if (str2
                            .equals("30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4")) {
                        bool = true;
                        break;
                    }

                    i++;
                }

                return bool;
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            }
        }
        return bool;
    }

    private boolean launchActivity(String packageName, String activityName) {
        boolean launched = false;
        // started stays true unless startActivityForResult throws, so launched is true only when
        // the check passed and the start call returned.
        boolean started = true;
        ShareConfig config = this.provider.getConfig();

        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtra("appKey", config.getAppKey());
        intent.putExtra("redirectUri", config.getRedirectUri());

        if (isTrustedActivity(intent)) {
            try {
                // 32973 is the request code that SinaAuthorizeHandler.handleActivityResult checks,
                // so both must stay equal.
                this.activity.startActivityForResult(intent, 32973);
            } catch (ActivityNotFoundException e) {
                started = false;
            }

            launched = started;
        }

        // Unbinds after every launch attempt, started or not, and also when the check fails.
        this.activity.getApplication().unbindService(this);

        return launched;
    }

    /**
     * A false return makes the caller show the web page instead.
     */
    public final boolean bindService() {
        Context context = this.activity.getApplicationContext();
        Intent intent = new Intent("com.sina.weibo.remotessoservice");
        intent.setPackage("com.sina.weibo");
        // BIND_AUTO_CREATE creates the service if it is not running; the call returns false when
        // the system finds no matching service in the Weibo app's package.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {

        // The binder is wrapped as the AIDL proxy, and both getter calls below are remote and may
        // throw RemoteException.
        RemoteSsoService ssoService = RemoteSsoService.Stub.asInterface(service);
        boolean launched;
        try {
            launched = launchActivity(ssoService.getPackageName(),
                    ssoService.getActivityName());

            // On success nothing more happens here; the login result arrives later as an activity
            // result.
            if (launched) {
                if (this.fallback == null)
                    return;
            } else if (this.fallback != null) {
                // launchActivity has already unbound the service, so only the fallback is called.
                this.fallback.onFailed();
                return;
            }

        } catch (RemoteException e) {
            // The remote call failed before launchActivity could unbind, so the service is unbound
            // here.
            this.activity.getApplication().unbindService(this);
            if (this.fallback != null) {
                this.fallback.onFailed();
            }
        }

    }

    /**
     * Nothing to clean up here, because unbinding is done in the connect path.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}
