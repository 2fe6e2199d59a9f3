/*
 * Runs an endless loop that scrapes posts for each configured category and publishes them to
 * WordPress, waiting a configured number of minutes between rounds. getProperties must run first,
 * because the static strUrlWordpress and timeSleep it sets are read by every later round. Each
 * round reads the category lines and the per-category marker lines from text files. It fetches
 * each category's posts through ReadDataFromUrl and passes each post that comes before the marker
 * title to WPApi.createNewPostWP. The title of each category's first fetched post becomes that
 * category's new marker, and the marker file is rewritten after every category and again at the
 * end.
 */
package Main;

import Model.PostObject;

import Ulti.ReadDataFromUrl;
import Ulti.WPApi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ThreadMainGotGame {
    static ReadDataFromUrl readDataFromUrl = new ReadDataFromUrl();
    static WPApi          wpa              = new WPApi();
    /**
     * Set once by getProperties and passed unchanged to every createNewPostWP call.
     */
    static String         strUrlWordpress;
    /**
     * Minutes to wait between rounds, read as an integer from the config file.
     */
    static int            timeSleep;

    /**
     * A failed round is printed, and the next round still waits timeSleep minutes.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        // Must run before the loop, because the rounds and SleepThread read the fields it fills.
        getProperties();
        do {
            try {
                long start = System.currentTimeMillis();
                RunChirveGotGame();
                System.out.println("--------------------------------------------------------------------------------------------");
                // Elapsed milliseconds are divided with integer division, so a 1999 ms round
                // prints as 1 Secs.
                System.out.println("TOTAL TIME RUN ALL CATEGORY  : " + (System.currentTimeMillis() - start) / 1000 + " Secs");
                System.out.println("--------------------------------------------------------------------------------------------");
            } catch (Exception ex) {
                System.out.println("ERROR !!! " + ex.toString());
            }
            // Runs after both a finished and a failed round, so the loop always keeps the same
            // pace.
            SleepThread(timeSleep);
        } while (true);
    }

    /**
     * Counts down in whole minutes, printing the remaining count before each 60-second sleep, so 3
     * gives prints of 3, 2 and 1. A value of 0 or less returns at once.
     */
    public static void SleepThread(int timeSleep) {
        while (timeSleep > 0) {
            System.out.println("--------------------------------------------------------------------------------------------");
            System.out.println("PROCESS SLEEP TIME REMAINING: " + timeSleep + " MINUSTES");
            System.out.println("--------------------------------------------------------------------------------------------");
            try {
                // The count drops before sleeping, so an interrupted minute still counts as done
                // and the countdown goes on with the next minute.
                --timeSleep;
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Category lines are "url|spilit|catId" and marker lines "title|spilit|catId". A line without
     * the separator throws at index 1, which ends the round; the categories before it are saved.
     */
    public static void RunChirveGotGame() throws IOException, InterruptedException{
        String strCatID = "";
        String strUrlCat = "";
        String strTitle = "";
        int index = 0;
        List<String> lstCategory = readDataFromUrl.readFromFile("inputGotGame/categoryWP.txt");
        List<String> lstLastPost = readDataFromUrl.readFromFile("inputGotGame/lastPostWP.txt");
        // With no markers, every category falls to the empty-marker branch below and publishes all
        // of its fetched posts.
        if(lstLastPost.size() == 0){
            System.out.println("Get No Last Post In File lastPostWP.txt !!!");
        }
        List<String> lstImportLastPost = new ArrayList<String>();
        for (int size = 0; size < lstCategory.size(); size++) {
            long start = System.currentTimeMillis();
            // split takes a regex, so the pipes are escaped to match the literal text "|spilit|".
            String[] arrDataCate = lstCategory.get(size).split("\\|spilit\\|");
            strUrlCat = arrDataCate[0];
            strCatID = arrDataCate[1];
            List<PostObject> lpo = readDataFromUrl.readDataFromUrl(strUrlCat, strCatID);
            String strLastPost = "";
            // The first marker line with a matching category id is used; if none matches,
            // strLastPost stays "".
            for (int check = 0; check < lstLastPost.size(); check++) {
                String[] arrCurrent = lstLastPost.get(check).split("\\|spilit\\|");
                String strCurrentCatId = arrCurrent[1];
                if (strCurrentCatId.equals(strCatID)) {
                    strLastPost = arrCurrent[0];
                    break;
                }
            }
            // Example: fetched titles A, B, C with marker B. At index 0, A is recorded as the new
            // marker and published; at index 1, B matches and the loop stops, so only A is sent.
            // If the marker title is not among the fetched titles, all posts are published.
            for (index = 0; index < lpo.size(); index++) {
                if (strLastPost.equals("")) {
                    PostObject po = lpo.get(index);
                    if (index == 0) {
                        String title = po.getPostTitle();
                        lstImportLastPost.add(title + "|spilit|" + strCatID);
                    }
                    wpa.createNewPostWP(po, strUrlWordpress);
                } else {

                    PostObject po = lpo.get(index);
                    strTitle = po.getPostTitle();
                    if (index == 0) {
                        String title = po.getPostTitle();
                        lstImportLastPost.add(title + "|spilit|" + strCatID);
                    }
                    // The check comes after the index-0 marker is recorded, so when the first post
                    // already equals the marker, the same title is kept as the marker and nothing
                    // is published.
                    if (strLastPost.equals(strTitle)) {
                        System.out.println("--------------------------------------------------------------------------------------------");
                        System.out.println("Last Post Found : " + strTitle + " Category : " + strCatID);
                        System.out.println("--------------------------------------------------------------------------------------------");
                        break;
                    }
                    wpa.createNewPostWP(po, strUrlWordpress);
                }
            }
            System.out.println("--------------------------------------------------------------------------------------------");
            System.out.println("DONE CATEGORY : " +  (System.currentTimeMillis() - start) / 1000 + " Seconds ");
            System.out.println("--------------------------------------------------------------------------------------------");
            // Saved after each category, with the old markers of the categories that have no new
            // one yet, so an error in a later category does not lose what this round created.
            List<String> lstSave = new ArrayList<String>(lstImportLastPost);
            for (int check = 0; check < lstLastPost.size(); check++) {
                // Example: the old line "X|spilit|7" gives "|spilit|7", which matches any new
                // marker ending in category 7.
                String strOldCatId = "|spilit|" + lstLastPost.get(check).split("\\|spilit\\|")[1];
                boolean found = false;
                for (int done = 0; done < lstImportLastPost.size(); done++) {
                    found = found || lstImportLastPost.get(done).endsWith(strOldCatId);
                }
                if (!found) {
                    lstSave.add(lstLastPost.get(check));
                }
            }
            // Overwrites the whole file each time rather than appending to it.
            readDataFromUrl.writeFile("inputGotGame/lastPostWP.txt", lstSave);
        }
        // After all categories finish, the file holds only this round's markers.
        readDataFromUrl.writeFile("inputGotGame/lastPostWP.txt",lstImportLastPost);
        System.out.println("--------------------------------------------------------------------------------------------");
        System.out.println("CREATE BACK UP SUCCESS !!! ");
        System.out.println("--------------------------------------------------------------------------------------------");

    }

    /**
     * If the file cannot be read, or timeSleep is missing, the error ends main.
     */
    public static void getProperties() throws IOException {
        Properties prop = new Properties();
        InputStream input = null;
        try {
            String filename = "inputGotGame/config.properties";
            input = new FileInputStream(filename);
            if (input == null) {
                System.out.println("Sorry, unable to find " + input);
            }
            prop.load(input);
            strUrlWordpress = prop.getProperty("strUrlWordpress");
            // A non-numeric value also throws NumberFormatException here, which leaves main
            // through getProperties.
            timeSleep = Integer.parseInt(prop.getProperty("timeSleep"));
            System.out.println("Your WP links : " + strUrlWordpress);
            System.out.println("Time to sleep : " + timeSleep);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
