/*
 * Stores and reads text files under a base directory, forming each path by appending the given
 * name directly to that base path string. writeFile replaces a file's contents, and readFile
 * returns the contents as one string with the line breaks dropped. readLines splits that string on
 * a private marker into separate entries. Failures are swallowed: a failed write returns false, a
 * missing file reads as null or an empty list, and a missing file's modified time is 0.
 */
package com.elderix.sdk.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileStore {
	
	/**
	 * Named layout dimension keys with no values or methods attached, so only the constant names
	 * and their declaration order are defined here.
	 */
	public enum LayoutDimen{
		ARRIVE_TOP_MARGIN ,
		REPLAY_TOP_MARGIN ,
		G_SKIP_WIDTH ,
		G_SKIP_HEIGHT ,
		ARRIVE_WIDTH ,
		ARRIVE_HEIGHT ,
		CONTENT_WIDTH ,
		CONTENT_HEIGHT ,
		IMAGE_GENERAL_HEIGHT ,
		REPLAY_WIDTH ,
		REPLAY_HEIGHT ,
		G_COUNTDOWN_SIDE_MARGIN ,
		G_COUNTDOWN_TEXT_SIZE ,
		G_COUNTDOWN_TEXT_WIDTH ,
		S2_ROTATE_COUNTDOWN_TEXT_HEIGHT ,
		G_AUDIO_SIDE_MARGIN ,
		G_AUDIO_WAVE_HEIGHT ,
		G_AUDIO_MIN_HEIGHT ,
		G_AUDIO_MAX_HEIGHT ,
		G_AUDIO_SHDOW_SIZE ,
		G_AUDIO_LONG_BAR_WIDTH ,
		G_ENGAGE_WIDTH ,
		G_ENGAGE_HEIGHT ,
		G_AUDIO_TUTORIAL_SIZE ,
		APP_IMAGE_HEIGHT ,
		APP_IMAGE_MASK_HEIGHT ,
		APP_IMAGE_INSTALL_HEIGHT ,
		APP_IMAGE_INFO_AREA_HEIGHT ,
		APP_IMAGE_APP_ICON_WIDTH ,
		APP_IMAGE_APP_ICON_HEIGHT ,
		APP_IMAGE_APP_ICON_SIDE_MARGIN ,
		APP_IMAGE_APP_INFO_TEXT_MARGIN ,
		APP_IMAGE_APP_COMMENT_TITLE_TEXT_SIZE ,
		APP_IMAGE_APP_INFO_TEXT_WIDTH ,
		APP_IMAGE_APP_DESC_TEXT_SIZE ,
		APP_IMAGE_APP_NAME_TEXT_SIZE ,
		ROTATE_VIDEO_WIDTH ,
		ROTATE_VIDEO_HEIGHT ,
		ROTATE_VIDEO_MARGIN_TOP ,
		ROTATE_VIDEO_BORDER_WIDTH ,
		ROTATE_VIDEO_BORDER_HEIGHT ,
		ROTATE_VIDEO_BORDER_MARGIN_TOP ,
		ROTATE_AUDIO_TUTORIAL_SIZE ,
		ROTATE_AUDIO_TUTORIAL_TOP_MARGIN ,		
		MARQUEE_PADDING ,
		MARQUEE_PADDING_RIGHT ,
		MARQUEE_TEXT_SIZE ,
		MARQUEE_TAG_WIDTH ,
		MARQUEE_TAG_HEIGHT ,
		MARQUEE_TAG_MARGIN_LEFT ,
		MARQUEE_TAG_MARGIN_TOP ,
		MARQUEE_TEXT_WIDTH ,
		AD_SPONSOR_ICON_W ,
		AD_SPONSOR_ICON_H ,
		AD_SPONSOR_ICON_MG ,
	}	

	/**
	 * Separator between entries, which readLines splits on. Because readFile drops newlines, this
	 * marker, not a line break, is what keeps entries apart, so anything written for readLines
	 * must join its entries with it.
	 */
	private static final String EOL = "#!#%";
	
	private String basePath;

	/**
	 * No separator is added when basePath and a file name are joined, so basePath must end with a
	 * path separator for files to land inside that directory.
	 */
	public FileStore(final String basePath) {
		this.basePath = basePath;
	}

	public final boolean writeFile(final String file, final String data) {
		boolean isSuccess = false;
		BufferedWriter bW = null;
		try {
			final String fileFullName = basePath + file;
			final File oFile = new File(fileFullName);
		    // The false flag opens the file in overwrite mode, so earlier contents are truncated
		    // rather than appended to.
		    bW = new BufferedWriter(new FileWriter(oFile, false));
		    bW.write(data);
		    bW.flush();
		    bW.close();
		    
		    // Reached only after write, flush and close all succeed; any exception before this
		    // leaves the result false.
		    isSuccess = true;
		} catch (final Exception ex) {
		} finally {
			try {
				if(bW != null)
					bW.close();
			} catch (final Exception e) {}
		}
		return isSuccess;
	}

	public final String readFile(final String file) {
		String result = null;
		InputStreamReader uFile = null;
		BufferedReader bRead = null;
		try {
			final String fileFullName = basePath + file;
			final File arFile = new File(fileFullName);
			// A missing file leaves result null rather than an empty string, and readLines turns
			// that into an empty list.
			if(arFile.exists()) {
				final StringBuilder message = new StringBuilder("");				
				uFile = new InputStreamReader(new FileInputStream(arFile), "UTF8");
				bRead = new BufferedReader(uFile);

				String readStr = "";
				while (true) {
					if ((readStr = bRead.readLine()) != null) {
						// readLine strips line terminators and nothing is added back, so a file
						// holding "a\nb" reads as "ab".
						message.append(readStr);
					} else
						break;
				}
				result = message.toString();
			} 
		} catch (final Exception e) {
		} finally {
			try {
				if(uFile != null)
					uFile.close();
				if(bRead != null)
					bRead.close();
			}catch (final Exception e) {}
		}				
		return result;
	}

	public final List<String> readLines(final String file) {
		final String data = this.readFile(file);
		final List<String> result = new ArrayList<String>();
		if (data != null) {
			try {
				final List<String> list = FileStore.splitLines(data);
				// splitLines may return the fixed-size list from Arrays.asList; copying it here
				// gives callers a resizable list.
				result.addAll(list);
			} catch (final Exception e) {
			}
		}
		return result;
	}

	public final void deleteFile(final String file){
		final String fileFullName = basePath + file;
		final File arFile = new File(fileFullName);
		if(arFile.exists()){
			arFile.delete();
		}
	}

	public final long getModifiedTime(final String file) {
		try {
			final String fileFullName = basePath + file;
			final File arFile = new File(fileFullName);
			if(arFile.exists()){
				// lastModified is in milliseconds since the epoch; a missing file or an exception
				// falls through to 0, so 0 means no file.
				return arFile.lastModified();
			}
		} catch (final Exception e) {
		} 
		return 0;
	}
	
	
	private static List<String> splitLines(final String sourceStr) {
		List<String> result = new ArrayList<String>();
		try {
			// An empty string is guarded because "".split would return a one-element array holding
			// "", which would make readLines report one blank entry instead of none.
			if (sourceStr != null && sourceStr.length() != 0)
				result = Arrays.asList(sourceStr.split(FileStore.EOL));
		} catch (final Exception e) {
		}
		return result;
	}
	
}
