/*
 * A cleanup strategy that deletes cached files whose campaign id is no longer visible and reports
 * the ids it removed. selectRemovableIds scans the primary cache folder when it is available, and
 * the secondary folder when its path differs. Both scans share one result list, so each id appears
 * once. In debug mode nothing is deleted and the minimum age is zero.
 */
package com.elderix.sdk.storage.cleanup;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.elderix.sdk.callback.CleanupStrategy;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class CacheCleaner implements CleanupStrategy{

	@Override
	public String getName() {
		// A new random UUID is made on each call, with hyphens removed, so every call returns a
		// different 32-character hex string.
		final String name = UUID.randomUUID().toString();
		return name.replaceAll("-", "");
	}

	@Override
	public long getMinAge() {
		// Three hours is 1000*60*60*3 = 10,800,000 ms.
		return (AdConfigUrls.debugMode)?0:(1000*60*60*3); //3 hours
	}

	@Override
	public List<Integer> selectRemovableIds(final Context context, final SparseBooleanArray visibleIds) {
		final List<Integer> removeList = new ArrayList<Integer>();
		if(!AdConfigUrls.debugMode){
			final String doPath = DeviceInfo2.getInstance(context).getCacheDir();
			final String foPath = DeviceInfo2.getInstance(context).getSecondaryCacheDir();
			if(DeviceInfo2.isCacheDirAvailable()){
				CacheCleaner.deleteStaleFiles(doPath, visibleIds, removeList);
			}
			// Equal paths are scanned only once, and the secondary folder is scanned even when the
			// primary is unavailable.
			if(!doPath.equals(foPath)){
				CacheCleaner.deleteStaleFiles(foPath, visibleIds, removeList);
			}
		}
		return removeList;
	}
	
	private static void deleteStaleFiles(final String folderPath , final SparseBooleanArray visibleIds , final List<Integer> removeList){
		try{
			final File folder = new File(folderPath);
			if(folder.exists()){
				// listFiles returns null for a path that is not a directory; the exception this
				// causes in the loop is caught and logged by the outer handler.
				final File[] files = folder.listFiles();
								
				for(final File file : files){
					// file names start with the campaign id followed by '_'
					final String[] frags = file.getName().split("_");
					if(frags.length > 1){						
						try{
							// "123_clip.mp4" yields id 123. A non-numeric prefix throws
							// NumberFormatException, which skips only that file.
							final int campaignId = Integer.parseInt(frags[0]);							
							// SparseBooleanArray.get returns false for absent keys, so files for
							// ids never marked visible are deleted.
							if(!visibleIds.get(campaignId)){								
								file.delete();
								// The id is recorded whether or not delete succeeded. indexOf with
								// the boxed id keeps each id once across both folders.
								if(removeList.indexOf(campaignId)==-1){
									removeList.add(campaignId);
								}
							}
						}catch (Exception e) { 
						}
					}
				}
			}
		}catch (final Exception e) {
			Logger.e(e);
		}
	}

}
