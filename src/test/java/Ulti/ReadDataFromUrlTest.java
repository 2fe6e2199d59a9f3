package Ulti;

import Model.PostObject;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ReadDataFromUrlTest {

    @Test
    void scrapesCompletePanelsInPageOrderWithCleanedContent() throws Exception {
        try (SiteServer site = new SiteServer()) {
            site.category("/cat", "First post", "Second post");
            site.pages.merge("/cat", "<div class=\"panel-wrapper clearfix\"><a href=\"" + site.url("/First-post")
                    + "\">x</a><h2>No image</h2></div>", String::concat);

            List<PostObject> posts = new ReadDataFromUrl().readDataFromUrl(site.url("/cat"), "7");

            assertEquals(2, posts.size());
            PostObject first = posts.get(0);
            assertEquals("First post", first.getPostTitle());
            assertEquals("Second post", posts.get(1).getPostTitle());
            assertEquals("7", first.getPostCategory());
            assertEquals(site.url("/First-post.png"), first.getPostImageFeature());
            String content = first.getPostContent();
            assertTrue(content.startsWith("<div class=\"clearfix\">"), content);
            assertTrue(content.contains("<p>First post body</p>"), content);
            assertFalse(content.contains("Share"), content);
            assertFalse(content.contains("<a"), content);
        }
    }
}
