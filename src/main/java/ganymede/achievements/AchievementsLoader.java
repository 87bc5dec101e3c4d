/*
 * Downloads the achievement catalogue as XML through the inherited loader and keeps each
 * achievement in a sparse array keyed by its id, held by one lazily created shared instance. load
 * fetches from the achievements info URL and, on success, marks the catalogue loaded before
 * passing the outcome on to the caller. parseXml fills the array with a SAX handler that tracks
 * which child element it is inside. getAchievement and getAchievements answer null while the
 * inherited loading flag is set or before a load has succeeded, so callers should wait for the
 * callback.
 */
package ganymede.achievements;

import android.util.SparseArray;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AchievementsLoader extends XmlLoader {
    private static AchievementsLoader instance = null;
    /**
     * Keyed by achievement id, so a later entry with the same id replaces an earlier one. Parsing
     * adds to this array without clearing it, so a second load keeps entries that the new data
     * doesn't contain.
     */
    private final SparseArray achievements = new SparseArray();
    /**
     * Set only by a successful load and never cleared here.
     */
    private boolean loaded;

    private AchievementsLoader() {
    }

    public static AchievementsLoader getInstance() {
        if (instance == null) {
            instance = new AchievementsLoader();
        }
        return instance;
    }

    @Override
    protected void parseXml(InputSource source) throws IOException, ParserConfigurationException, SAXException {
        // Sets UTF-8 as the encoding of the byte stream; it has no effect if the source carries a
        // character stream.
        source.setEncoding("utf-8");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        
        SAXParser saxParser = factory.newSAXParser();

        // Each achievement element opens a fresh Achievement. Inside it, id, value, name,
        // description and photoURL, matched case-insensitively, each start a new buffer and set
        // their flag. characters gathers the text, and the close tag converts it into the matching
        // field.
        DefaultHandler handler = new DefaultHandler() {
            private boolean inId = false;
            private boolean inValue = false;
            private boolean inName = false;
            private boolean inDescription = false;
            private boolean inPhotoUrl = false;
            private boolean inAchievement = false;
            private StringBuilder text = null;
            private Achievement current;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if (qName.equalsIgnoreCase("achievement")) {
                    inAchievement = true;
                    current = new Achievement();
                }

                // Runs after the check above, so the achievement start tag itself also reaches
                // here but matches none of the field names.
                if (inAchievement) {
                    if (qName.equalsIgnoreCase("id")) {
                        inId = true;
                        text = new StringBuilder();
                    } else if (qName.equalsIgnoreCase("value")) {
                        inValue = true;
                        text = new StringBuilder();
                    } else if (qName.equalsIgnoreCase("name")) {
                        inName = true;
                        text = new StringBuilder();
                    } else if (qName.equalsIgnoreCase("description")) {
                        inDescription = true;
                        text = new StringBuilder();
                    } else if (qName.equalsIgnoreCase("photoURL")) {
                        inPhotoUrl = true;
                        text = new StringBuilder();
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (inAchievement) {
                    // One text node can arrive in several characters calls, so the pieces are
                    // appended and only converted at the close tag.
                    if (inId || inValue || inName || inDescription || inPhotoUrl) {
                        text.append(ch, start, length);
                    }
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                // The entry is stored at its close tag under whatever id it has; an achievement
                // without an id element is stored under 0, the int default. This check runs first
                // and clears inAchievement, so the field block below is skipped for this tag.
                if (qName.equalsIgnoreCase("achievement")) {
                    inAchievement = false;
                    achievements.put(current.id, current);
                }

                if (inAchievement) {
                    if (qName.equalsIgnoreCase("id")) {
                        inId = false;
                        // Integer.valueOf throws NumberFormatException on empty, non-numeric or
                        // padded text such as " 5 ", which ends the parse.
                        current.id = Integer.valueOf(text.toString());
                        text = null;
                    } else if (qName.equalsIgnoreCase("value")) {
                        inValue = false;
                        current.value = Integer.valueOf(text.toString());
                        text = null;
                    } else if (qName.equalsIgnoreCase("name")) {
                        inName = false;
                        current.name = text.toString();
                        text = null;
                    } else if (qName.equalsIgnoreCase("description")) {
                        inDescription = false;
                        current.description = text.toString();
                        text = null;
                    } else if (qName.equalsIgnoreCase("photoURL")) {
                        inPhotoUrl = false;
                        current.photoUrl = text.toString();
                        text = null;
                    }
                }
            }
        };
        saxParser.parse(source, handler);
    }

    /**
     * Wraps the caller's callback so loaded becomes true before onSuccess reaches the caller; a
     * failure is forwarded unchanged and leaves loaded as it was.
     */
    public void load(final RequestCallback callback) throws MalformedURLException {
        String url = GameApiUrls.buildAchievementsInfoUrl();
        super.load(url, new RequestCallback() {
            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onSuccess() {
                loaded = true;
                callback.onSuccess();
            }
        });
    }

    /**
     * Returns null both when the data isn't ready and when no achievement has the id, so null
     * doesn't tell the two cases apart.
     */
    public Achievement getAchievement(int id) {
        if (loading || !loaded) {
            return null;
        }
        return (Achievement) achievements.get(id);
    }

    /**
     * Hands out the live array rather than a copy, so changes by the caller or by a later parse
     * show through.
     */
    public SparseArray getAchievements() {
        if (loading || !loaded) {
            return null;
        }
        return achievements;
    }

    /**
     * Plain record filled field by field by the parser; a field with no element in the XML keeps 0
     * or null.
     */
    public static class Achievement {
        public int id;
        public int value;
        public String name;
        public String description;
        public String photoUrl;

        public Achievement() {
        }
    }
}
