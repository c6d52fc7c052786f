/*
 * Builds Strike descriptions from package folders on storage. listStrikes resolves a folder,
 * treats each entry in it as a package folder, and calls parseStrike on it. parseStrike reads that
 * folder's config.xml with a SAX reader and StrikeConfigHandler, whose element text fills the
 * Strike fields. A missing preview falls back to the first HH_mm style subfolder found by
 * StrikeFileUtils. A missing config file is logged and skipped; other parse errors make
 * parseStrike return null, which listStrikes also skips.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.util.Log;

import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdclock.logic.impl.error.StrikeConfigException;
import com.torvonix.android.zdclock.model.Strike;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class StrikePackageScanner {
    /**
     * Collects the text of each element in one buffer. On the closing tag it copies that text into
     * the Strike field named by the element. The Strike starts with type 2 and the folder path.
     */
    private final static class StrikeConfigHandler extends DefaultHandler {
        private Strike strike = new Strike();
        private StringBuilder text = new StringBuilder();
        // 文件路径
        private String basePath;

        public StrikeConfigHandler(String basePath) {
            strike.setType(2);
            strike.setPath(basePath);
            this.basePath = basePath;
        }

        public Strike getStrike() {
            Log.i("ZDClock", strike.toString());
            return strike;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Clears the buffer at each opening tag, so a closing tag sees only the text gathered
            // since the most recent opening tag.
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may deliver one element's text over several calls, so the pieces are appended
            // rather than assigned.
            String contents = new String(ch, start, length);
            text.append(contents);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Without namespace support localName can be empty, so qName is used in its place.
            if (localName == null || localName.length() == 0)
                localName = qName;
            if (localName.equals("version")) {
                try {
                    // A non-numeric version is ignored and the field keeps its prior value.
                    strike.setApiVersion(Integer.valueOf(text.toString()));
                } catch (NumberFormatException e) {
                }
            } else if (localName.equals("detail")) {
                strike.setDetail(text.toString());
            } else if (localName.equals("name")) {
                strike.setName(text.toString());
            } else if (localName.equals("pkgver")) {
                // Unlike version, a bad pkgver throws NumberFormatException out of the handler;
                // parseStrike catches it and returns null for the whole package.
                strike.setPkgVersion(Integer.valueOf(text.toString()));
            } else if (localName.equals("icon")) {
                // Icon and preview paths are joined to basePath, which parseStrike has ended with
                // a slash. For example, folder /s/a/ and icon img.png give /s/a/img.png.
                strike.setSummary(basePath + text.toString());
            } else if (localName.equals("preview")) {
                strike.setExtra(basePath + text.toString());
            } else if (localName.equals("id")) {
                strike.setGuid(text.toString());
            } else if (localName.equals("author")) {
                strike.setAuthor(text.toString());
            }
        }
    }

    public static List<Strike> listStrikes(String folder) {
        List<Strike> strikes = new ArrayList<Strike>();
        // The join below adds no separator, so the resolved path needs a trailing one, as the
        // '/zdclock/strikes/' argument from StrikeRepositoryImpl has.
        String basefolder = StorageUtils.resolvePath(folder);
        File baseFile = new File(basefolder);
        if (baseFile.isDirectory()) {
            String[] subfolders = baseFile.list();
            if (subfolders != null) {
                for (String subfolder : subfolders) {
                    try {
                        Strike strike = parseStrike(basefolder + subfolder);
                        if (strike != null) {
                            strikes.add(strike);
                        }
                    } catch (StrikeConfigException e) {
                        Log.e("ZDClock", e.toString());
                    }
                }
                // A listable directory gives a list, possibly empty; a folder that is not a
                // directory, or cannot be listed, gives null instead.
                return strikes;
            }
        } 
        return null;
    }

    private static Strike parseStrike(String folder) throws StrikeConfigException {
        if (folder == null)
            return null;
        // Adds the trailing slash that config.xml and the handler's relative paths are joined to.
        if (!folder.endsWith("/"))
            folder += "/";
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(new File(folder + "config.xml"));
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            // 禁止解析外部实体
            try {
                // Turns off loading of external entities. A reader that rejects one of these
                // features keeps its defaults.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // 解析器不支持时保持默认设置
            }
            StrikeConfigHandler configHandler = new StrikeConfigHandler(folder);
            xmlReader.setContentHandler(configHandler);
            xmlReader.parse(new InputSource(fileReader));
            // 查找路径下的第一个固定格式的预览文件夹(HH_mm)
            Strike strike = configHandler.getStrike();
            // Only a package without a preview element gets the first time-named subfolder, and
            // that lookup may itself return null.
            if (strike != null && strike.getExtra() == null) {
                strike.setExtra(StrikeFileUtils.findStrikeDir(folder));
            }
            return strike;
        } catch (Exception e) {
            // Only a missing config file becomes StrikeConfigException. Any other failure,
            // including bad XML or a bad pkgver, falls through to the final return of null.
            if (e instanceof FileNotFoundException) {
                throw new StrikeConfigException("Config File not found exception");
            }
        } finally {
            // The reader is closed on every path, and a failure while closing is ignored.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

}
