package Ulti;

import Model.PostObject;
import org.jsoup.HttpStatusException;
import org.junit.jupiter.api.Test;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class WPApiTest {

    @Test
    void uploadsTheImageThenPublishesThePostWithIt() throws Exception {
        try (SiteServer wp = new SiteServer()) {
            wp.pages.put("/img/pic.png", "PNG bytes");
            PostObject po = new PostObject();
            po.setPostTitle("A title");
            po.setPostCategory("7");
            po.setPostContent("<p>Body</p>");
            po.setPostImageFeature(wp.url("/img/pic.png"));
            String strUrlWordpress = wp.url("").replace("http://", "http://admin:app%20pass@");

            new WPApi().createNewPostWP(po, strUrlWordpress);

            String auth = "Basic " + Base64.getEncoder().encodeToString("admin:app pass".getBytes());
            String[] media = wp.received.get(0);
            assertEquals("/wp-json/wp/v2/media", media[0]);
            assertEquals(auth, media[1]);
            assertTrue(media[2].contains("filename=\"pic.png\""), media[2]);
            assertTrue(media[2].contains("image/png\r\n\r\nPNG bytes\r\n"), media[2]);
            assertEquals(auth, wp.received.get(1)[1]);
            List<Map<String, String>> posts = wp.forms("/wp-json/wp/v2/posts");
            assertEquals(List.of(Map.of("title", "A title", "content", "<p>Body</p>", "status", "publish",
                    "categories", "7", "featured_media", "101")), posts);

            wp.status.put("/wp-json/wp/v2/posts", 401);
            assertThrows(HttpStatusException.class, () -> new WPApi().createNewPostWP(po, strUrlWordpress));
        }
    }
}
