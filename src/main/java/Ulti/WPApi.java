package Ulti;

import Model.PostObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Publishes posts through the WordPress REST API. strUrlWordpress is
 * "http://USER:APPLICATION_PASSWORD@host:port"; its user info becomes the Basic credentials.
 */
public class WPApi {

    /**
     * Uploads the feature image, then creates the published post with it. An HTTP error answer
     * throws jsoup's HttpStatusException.
     */
    public void createNewPostWP(PostObject po, String strUrlWordpress) throws IOException {
        URI uri = URI.create(strUrlWordpress);
        String strAuth = "Basic " + Base64.getEncoder().encodeToString(uri.getUserInfo().getBytes(StandardCharsets.UTF_8));
        String strSite = strUrlWordpress.replace(uri.getRawUserInfo() + "@", "");
        Connection.Response image = Jsoup.connect(po.getPostImageFeature())
                .ignoreContentType(true).maxBodySize(0).execute();
        String strPath = URI.create(po.getPostImageFeature()).getPath();
        String strFileName = strPath.substring(strPath.lastIndexOf('/') + 1);
        String strMedia = Jsoup.connect(strSite + "/wp-json/wp/v2/media")
                .header("Authorization", strAuth).ignoreContentType(true)
                .data("file", strFileName, new ByteArrayInputStream(image.bodyAsBytes()), image.contentType())
                .method(Connection.Method.POST).execute().body();
        int mediaId = new JSONObject(strMedia).getInt("id");
        Jsoup.connect(strSite + "/wp-json/wp/v2/posts")
                .header("Authorization", strAuth).ignoreContentType(true)
                .data("title", po.getPostTitle())
                .data("content", po.getPostContent())
                .data("status", "publish")
                .data("categories", po.getPostCategory())
                .data("featured_media", String.valueOf(mediaId))
                .method(Connection.Method.POST).execute();
        System.out.println("--------------------------------------------------------------------");
        System.out.println("Create Post Success ! : " + po.getPostTitle());
        System.out.println("--------------------------------------------------------------------");
    }
}
