package com.cn.valderel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's images from the app's assets by file name; a missing image gives null.
 */
public final class ResourceLoader
{
    private static ResourceLoader instance;

    private final Context context;

    private ResourceLoader(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ResourceLoader(context);
        }
        return instance;
    }

    public Bitmap loadBitmap(String name)
    {
        InputStream in = null;
        try
        {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    public Drawable loadDrawable(String name)
    {
        Bitmap bitmap = loadBitmap(name);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
