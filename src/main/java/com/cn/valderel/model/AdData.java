/*
 * Serializable holder that pairs a download slot with an int position and an Android Notification,
 * exposed through plain setters and getters with no checks.
 */
package com.cn.valderel.model;

import android.app.Notification;

import java.io.Serializable;

/**
 * A class contains advertisement slot and its position
 */
public final class AdData implements Serializable
{
    private DownloadInfo slot;
    /**
     * No range check; it is 0 until set.
     */
    private int          position;
    private Notification notification;
    
    public final void setNotification(Notification notification)
    {
        this.notification = notification;
    }
    
    public final Notification getNotification()
    {
        return this.notification;
    }
    
    public final void setPosition(int position)
    {
        this.position = position;
    }
    
    public final int getPosition()
    {
        return this.position;
    }
    
    public final void setSlot(DownloadInfo slot)
    {
        this.slot = slot;
    }
    
    public final DownloadInfo getSlot()
    {
        return this.slot;
    }
}
