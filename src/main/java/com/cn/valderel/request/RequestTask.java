/*
 * Runnable that executes one GET with the given client, consumes and discards any response body so
 * the connection can return to the pool, and prints any exception instead of rethrowing it.
 */
package com.cn.valderel.request;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Request task 
 */
final class RequestTask implements Runnable 
{
    private final HttpClient client;
    private final HttpGet request;

    RequestTask(HttpClient client, HttpGet request) 
    {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void run() 
    {
        try 
        {
            HttpEntity entity = client.execute(request).getEntity();
            if (entity != null) entity.consumeContent();
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }
}
