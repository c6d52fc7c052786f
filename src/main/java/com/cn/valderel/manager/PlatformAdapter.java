/*
 * Maps a platform name to the object that runs its ads. "telrolia" and "baidu" return shared
 * singletons, "gdt" is loaded from the "gdt.jar" asset, and any other name throws.
 */
package com.cn.valderel.manager;

import android.content.Context;

import com.cn.valderel.manager.interf.PlatformExecuteInterface;
import com.cn.valderel.tools.AssetsUtil;

public class PlatformAdapter {
    public static PlatformExecuteInterface getPlatform(String pltName,Context context) throws Exception {
        PlatformExecuteInterface pltForm=null;
        // A null pltName throws NullPointerException here, not the named exception.
        if(pltName.equals("telrolia"))
            pltForm=PlatformDK.getInstance();
        else if(pltName.equals("baidu"))
            pltForm=PlatformBD.getInstance();
        else if(pltName.equals("gdt"))
            pltForm=AssetsUtil.getInstance(context).loadPlatform("gdt.jar");
        else throw new Exception("platform is not exits");
        return pltForm;
    }

}
