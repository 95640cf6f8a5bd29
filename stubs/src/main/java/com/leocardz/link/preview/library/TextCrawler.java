// Stand-in for LeoCardz's Android Link Preview (com.leocardz.link.preview.library), used because no registry serves it.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a page on its own thread and reads its title, description and image from the og: and
 * description meta tags and the title tag. onPre runs on the calling thread, onPos on the main
 * thread, with isNull true when the page could not be fetched.
 */
public class TextCrawler {

    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread worker;

    public void makePreview(LinkPreviewCallback callback, String url) {
        cancel();
        callback.onPre();
        worker = new Thread(() -> {
            SourceContent content = new SourceContent();
            boolean fetched = crawl(url, content);
            // cancel only sets this thread's interrupt flag, and the fetch keeps running. onPos is
            // dropped only if the flag is set by the time crawl returns. The library's cancel
            // instead stops its task so that no result arrives.
            if (!Thread.currentThread().isInterrupted()) {
                mainHandler.post(() -> callback.onPos(content, !fetched));
            }
        });
        worker.start();
    }

    public void cancel() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    private static boolean crawl(String url, SourceContent content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? url : "http://" + url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            String html;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                Matcher charset = CHARSET.matcher(String.valueOf(connection.getContentType()));
                html = bytes.toString(charset.find() ? charset.group(1) : "UTF-8");
            }
            URL finalUrl = connection.getURL();
            content.finalUrl = finalUrl.toString();
            content.cannonicalUrl = finalUrl.getHost();

            Map<String, String> metas = new HashMap<>();
            Matcher meta = META.matcher(html);
            while (meta.find()) {
                Map<String, String> attributes = new HashMap<>();
                Matcher attribute = ATTRIBUTE.matcher(meta.group());
                while (attribute.find()) {
                    String value = attribute.group(2);
                    attributes.put(attribute.group(1).toLowerCase(), value.substring(1, value.length() - 1));
                }
                String key = attributes.containsKey("property") ? attributes.get("property") : attributes.get("name");
                if (key != null && attributes.containsKey("content") && !metas.containsKey(key.toLowerCase())) {
                    metas.put(key.toLowerCase(), unescape(attributes.get("content")));
                }
            }
            Matcher title = TITLE.matcher(html);
            content.title = metas.containsKey("og:title") ? metas.get("og:title") : title.find() ? unescape(title.group(1)) : "";
            content.description = metas.containsKey("og:description") ? metas.get("og:description")
                    : metas.containsKey("description") ? metas.get("description") : "";
            // At most one image is kept, and it comes only from og:image or twitter:image. The
            // library can also gather images from the page's img tags.
            String image = metas.containsKey("og:image") ? metas.get("og:image") : metas.get("twitter:image");
            if (image != null && !image.isEmpty()) {
                content.images.add(new URL(finalUrl, image).toString());
            }
            String type = metas.get("og:type");
            content.isVideoPage = (type != null && type.startsWith("video")) || metas.containsKey("og:video");
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String unescape(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
