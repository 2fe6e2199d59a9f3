package Main;

import Ulti.SiteServer;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

@TestMethodOrder(MethodOrderer.MethodName.class)
class ThreadMainGotGameTest {

    @Test
    void roundCreatesNewPostsAndTheNextRoundStopsAtTheMarkers() throws Exception {
        try (SiteServer site = new SiteServer()) {
            site.category("/a", "A2", "A1");
            site.category("/b", "B2", "B1");
            Path dir = Files.createDirectories(Path.of("inputGotGame"));
            Files.writeString(dir.resolve("config.properties"),
                    "strUrlWordpress=" + site.url("").replace("//", "//admin:pw@") + "\ntimeSleep=0\n");
            Files.writeString(dir.resolve("categoryWP.txt"),
                    site.url("/a") + "|spilit|3\n" + site.url("/b") + "|spilit|4\n");
            Files.deleteIfExists(dir.resolve("lastPostWP.txt"));
            ThreadMainGotGame.getProperties();

            ThreadMainGotGame.RunChirveGotGame();
            assertEquals(List.of("A2 3", "A1 3", "B2 4", "B1 4"), created(site));
            assertEquals(List.of("A2|spilit|3", "B2|spilit|4"), Files.readAllLines(dir.resolve("lastPostWP.txt")));

            site.received.clear();
            site.category("/a", "A3", "A2", "A1");
            ThreadMainGotGame.RunChirveGotGame();
            assertEquals(List.of("A3 3"), created(site));
            assertEquals(List.of("A3|spilit|3", "B2|spilit|4"), Files.readAllLines(dir.resolve("lastPostWP.txt")));

            site.received.clear();
            site.category("/a", "A4", "A3");
            site.status.put("/b", 500);
            assertThrows(IOException.class, ThreadMainGotGame::RunChirveGotGame);
            assertEquals(List.of("A4 3"), created(site));
            assertEquals(List.of("A4|spilit|3", "B2|spilit|4"), Files.readAllLines(dir.resolve("lastPostWP.txt")));
        }
    }

    @Test
    void sleepsAfterAFailedRound() throws Exception {
        Path dir = Files.createDirectories(Path.of("inputGotGame"));
        Files.writeString(dir.resolve("config.properties"), "strUrlWordpress=http://127.0.0.1:1\ntimeSleep=60\n");
        Files.writeString(dir.resolve("categoryWP.txt"), "no separator\n");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        Thread main = new Thread(() -> {
            try {
                ThreadMainGotGame.main(new String[0]);
            } catch (Exception ignored) {
            }
        });
        main.setDaemon(true);
        main.start();
        Thread.sleep(1000);
        System.setOut(stdout);
        assertEquals(1, out.toString().split("ERROR !!!", -1).length - 1, out.toString());
    }

    private static List<String> created(SiteServer site) {
        return site.forms("/wp-json/wp/v2/posts").stream()
                .map(form -> form.get("title") + " " + form.get("categories")).toList();
    }
}
