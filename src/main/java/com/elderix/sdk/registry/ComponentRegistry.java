/*
 * Hands out one shared implementation for each callback interface, creating it on its getter's
 * first call and returning that same object afterwards. The getters don't depend on each other, so
 * a component is built only when something asks for it.
 */
package com.elderix.sdk.registry;

import com.elderix.sdk.ad.impl.AdManagerImpl;
import com.elderix.sdk.ad.impl.AdStoreImpl;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.cache.cleanup.CacheCleaner;
import com.elderix.sdk.callback.AdEventListener;
import com.elderix.sdk.callback.AppFilter;
import com.elderix.sdk.callback.CleanupStrategy;
import com.elderix.sdk.callback.CreativeCallback;
import com.elderix.sdk.callback.CreativeValidator;
import com.elderix.sdk.callback.DbStore;
import com.elderix.sdk.callback.MediaProvider;
import com.elderix.sdk.util.MediaProviderImpl;
import com.elderix.sdk.util.StoragePaths;

public final class ComponentRegistry
{
    /**
     * Each field is filled only by its own getter and stays null until that getter is first
     * called.
     */
    private CreativeCallback adManager;
    private CleanupStrategy sessionStore;
    private AdEventListener httpClient;
    private DbStore dbStore;
    private CreativeValidator adStore;
    private MediaProvider mediaProvider;
    private AppFilter settings;

    public final CreativeCallback getAdManager()
    {
        if(this.adManager == null)
        {
            this.adManager = new AdManagerImpl();
        }
        return this.adManager;
    }

    /**
     * The session matters only on the first call; later calls return the provider built for that
     * first session, whatever session they pass.
     */
    public final MediaProvider getMediaProvider(AdSession session)
    {
        if(this.mediaProvider == null)
        {
            this.mediaProvider = new MediaProviderImpl(session);
        }
        return this.mediaProvider;
    }

    public final CleanupStrategy getSessionStore()
    {
        if(this.sessionStore == null)
        {
            // This CacheCleaner comes from the cache.cleanup package imported above.
            this.sessionStore = new CacheCleaner();
        }
        return this.sessionStore;
    }

    public final AdEventListener getHttpClient()
    {
        if(this.httpClient == null)
        {
            // A different CacheCleaner, from the event.cache package, is named in full because the
            // import above already takes the simple name.
            this.httpClient = new com.elderix.sdk.event.cache.CacheCleaner();
        }
        return this.httpClient;
    }


    public final DbStore getDbStore()
    {
        if(this.dbStore == null)
        {
            // Named by its full package path because no import covers it.
            this.dbStore = new com.elderix.sdk.download.handler.FileDownloadHandler();
        }
        return this.dbStore;
    }

    public final CreativeValidator getAdStore()
    {
        if(this.adStore == null)
        {
            this.adStore = new AdStoreImpl();
        }
        return this.adStore;
    }

    public final AppFilter getSettings()
    {
        if(this.settings == null)
        {
            this.settings = new StoragePaths();
        }
        return this.settings;
    }

}
