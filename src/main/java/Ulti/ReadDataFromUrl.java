/*
 * Scrapes category listing pages with jsoup into PostObject lists, and it reads and writes the
 * line-based text files used for configuration and markers. readDataFromUrl calls getContent once
 * for each listing panel it keeps, to fetch that post's HTML body. Both methods retry by calling
 * themselves recursively and keep count in instance fields, so the counters are shared by all
 * calls on the same instance. readFromFile and writeFile are static and keep no state.
 */
package Ulti;

import Model.PostObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Retry counters are instance fields; each is reset when a call succeeds or gives up.
 */
public class ReadDataFromUrl {

    /**
     * Counts consecutive failures in readDataFromUrl across its recursive retries.
     */
    int count_getPost     = 0;
    int maxTries_getPost  = 3;

    /**
     * Keeps only panels with a non-empty image, link and h2 title, in page order. A failure
     * retries after one second, up to 3 tries; then the last error is thrown.
     */
    public List<PostObject> readDataFromUrl(String strUrl, String strCategory) throws IOException, InterruptedException {
        List<PostObject> lpo = new ArrayList<PostObject>();
        try {
            Document doc = Jsoup.connect(strUrl).get();
            // first() gives null when there is no div#content, and the exception from the next
            // line is caught and retried like a network error.
            Element eData = doc.select("div#content").first();
            Elements lstData = eData.getElementsByClass("panel-wrapper clearfix");
            for (int index = 0; index < lstData.size(); index++) {
                Element ePanel = lstData.get(index);
                // attr on Elements returns the attribute of the first element that has it, or ""
                // if none do, which the emptiness check relies on.
                String strImg = ePanel.select("img").attr("src");
                String strHref = ePanel.select("a[href]").attr("href");
                String strTitle = ePanel.select("h2").text();
                if (!strImg.isEmpty() && !strHref.isEmpty() && !strTitle.isEmpty()) {
                    PostObject po = new PostObject();
                    // getContent returns from its finally block, so a failed content fetch yields
                    // a post with empty content instead of failing the whole page.
                    String strContent = getContent(strHref);
                    System.out.println("--------------------------------------------------------------------");
                    System.out.println("Get Title Success ! " + index + " : " + strTitle);
                    System.out.println("Get Image Success ! " + index + " : " + strImg);
                    System.out.println("Get Link Success ! " + index + " : " + strHref);
                    System.out.println("Get Content Success ! " + index);
                    System.out.println("--------------------------------------------------------------------");
                    po.setPostTitle(strTitle);
                    po.setPostCategory(strCategory);
                    po.setPostContent(strContent);
                    po.setPostImageFeature(strImg);
                    lpo.add(po);
                }
            }
            count_getPost = 0;
        }catch (Exception ex){
            System.out.println("ERROR GET POST : " + ex.toString());
            ++count_getPost;
            Thread.sleep(1000);
            // Example: the first and second failures raise the counter to 1 and 2 and retry; the
            // third failure reaches 3, resets it and rethrows.
            if(count_getPost == maxTries_getPost){
                System.out.println("I TRY MY POST !!! " + strUrl);
                count_getPost = 0;
                throw ex;
            }else {
                System.out.println("TRY TIMES  : " + count_getPost);
                // The nested call's list replaces lpo; when that call succeeds, it has already
                // reset the counter to 0.
                lpo = readDataFromUrl(strUrl,strCategory);
            }
        }
        return lpo;
    }

    int count_getcontent   = 0;
    int maxTries_getcontent = 10;

    /**
     * Up to 10 tries. After giving up it returns "".
     */
    public String getContent(String strUrl) throws IOException, InterruptedException {
        String strReturn = "";
        try {
            Document doc = Jsoup.connect(strUrl).get();
            // Removes sharedaddy divs that lack sd-sharing-enabled. The next statement then
            // removes those that lack all four of the like-widget classes.
            doc.select("div.sharedaddy")
                    .not(".sd-sharing-enabled")
                    .remove();
            doc.select("div.sharedaddy")
                    .not(".sd-block")
                    .not(".sd-like")
                    .not(".jetpack-likes-widget-wrapper")
                    .not(".jetpack-likes-widget-unloaded")
                    .remove();
            // Takes the third element with class clearfix; with fewer than three, the index
            // exception is caught and retried.
            Element eData = doc.getElementsByClass("clearfix").get(2);
            // Drops the links inside gallery-2 divs but leaves the rest of those divs in place.
            eData.select("div.gallery-2").select("a[href]").remove();
            System.out.println(eData);
            strReturn = eData.toString();
            count_getcontent = 0;
        } catch (Exception ex) {
            System.out.println("ERROR GET CONTENT : " + ex.toString());
            ++count_getcontent;
            Thread.sleep(1000);
            // Example: on the tenth failure in a row, the counter resets and the method gives up,
            // leaving strReturn as "".
            if(count_getcontent == maxTries_getcontent){
                System.out.println("I TRY MY BEST CONTENT!!! " + strUrl);
                count_getcontent = 0;
            }else {
                System.out.println("TRY TIMES : " + count_getcontent);
                strReturn = getContent(strUrl);
            }
        }finally {
            // Returning from finally discards any exception still in flight, including an
            // InterruptedException from the sleep, so callers never see this method throw.
            return strReturn;
        }
    }

    /**
     * Keeps every line as read, including blank ones. A missing or unreadable file prints a stack
     * trace and returns the lines read before the error, often none.
     */
    public static List<String> readFromFile(String strFileName) {
        List<String> lstReturn = new ArrayList<String>();
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader(strFileName);
            br = new BufferedReader(fr);
            String sCurrentLine;
            while ((sCurrentLine = br.readLine()) != null) {
                lstReturn.add(sCurrentLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
                if (fr != null)
                    fr.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return lstReturn;
    }

    /**
     * Replaces any existing file and ends every entry with the platform line separator, so an
     * empty list leaves an empty file.
     */
    public static void writeFile(String strUrl, List<String> lstLastPost) throws IOException {
        File fout = new File(strUrl);
        FileOutputStream fos = new FileOutputStream(fout);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
        for (int i = 0; i < lstLastPost.size(); i++) {
            bw.write(lstLastPost.get(i));
            bw.newLine();
        }
        bw.close();
    }
}
