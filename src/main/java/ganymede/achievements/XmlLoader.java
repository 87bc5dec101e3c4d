package ganymede.achievements;

import eu.zenlavio.androidlib.RequestCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import network.HttpClient;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base of the loaders that download an XML document from the web API. The download runs off the
 * UI thread; the parse and every callback run on the main looper, so the parsed data and the
 * views are only touched there.
 */
public abstract class XmlLoader {
    private static final Logger LOGGER = Logger.getLogger(XmlLoader.class.getSimpleName());

    /**
     * True from the start of load until its callbacks have run.
     */
    protected boolean loading = false;
    /**
     * Set by a parser once it has stored a record for this loader.
     */
    protected boolean hasData = false;
    /**
     * Callbacks of callers that arrived while a load was running. They get the same outcome as
     * the load's own callback.
     */
    protected final ArrayList callbacks = new ArrayList();

    protected abstract void parseXml(InputSource source) throws IOException, ParserConfigurationException, SAXException;

    public void addCallback(RequestCallback callback) {
        callbacks.add(callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * A parse error counts as a failure. The queued callbacks run after the given one and are
     * then cleared.
     */
    protected void load(String url, final RequestCallback callback) throws MalformedURLException {
        loading = true;
        HttpClient.getInstance().download(new URL(url), new HttpClient.DownloadCallback() {
            private boolean parsed = false;

            @Override
            public void onFailure() {
                finish(false, callback);
            }

            @Override
            public void onData(byte[] data) {
                try {
                    parseXml(new InputSource(new ByteArrayInputStream(data)));
                    parsed = true;
                } catch (Exception e) {
                    LOGGER.warning("parse failed: " + e);
                }
            }

            @Override
            public void onSuccess() {
                finish(parsed, callback);
            }
        });
    }

    private void finish(boolean success, RequestCallback callback) {
        loading = false;

        ArrayList queued = new ArrayList(callbacks);
        clearCallbacks();
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
        Iterator iterator = queued.iterator();
        while (iterator.hasNext()) {
            RequestCallback cb = (RequestCallback) iterator.next();
            if (success) {
                cb.onSuccess();
            } else {
                cb.onFailure();
            }
        }
    }
}
