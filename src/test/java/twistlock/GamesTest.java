package twistlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Each program runs through its own main in its own JVM, the way the README starts it,
 * and talks UDP to a real server on loopback.
 */
class GamesTest {

    static final String MAP1 = "31:19:24:28:47:6:11|48:5:31:23:32:48:26|39:54:35:20:30:25:51|15:37:49:39:11:16:25|";

    /**
     * This list is static so stopAll reaches processes started from the static helpers. It is
     * cleared after each test so their ports are free again.
     */
    static final List<Process> started = new ArrayList<>();

    @AfterEach
    void stopAll() throws InterruptedException {
        // All processes are destroyed before any is waited on, so they shut down together.
        for (Process process : started) process.destroy();
        for (Process process : started) process.waitFor();
        started.clear();
    }

    /** A program of the project in its own JVM; "o" on its standard input, its output kept. */
    static final class Program {
        final Process process;
        /**
         * StringBuffer is used because the reader thread appends while the test thread reads.
         */
        final StringBuffer out = new StringBuffer();

        Program(String dir, String... mainAndArgs) throws IOException {
            // The program runs on the same JVM as the tests, against the compiled classes.
            List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                    "-cp", new File("target/classes").getAbsolutePath()));
            cmd.addAll(List.of(mainAndArgs));
            // Standard error is merged in, so exceptions show up in await and in failure messages.
            process = new ProcessBuilder(cmd).directory(new File(dir)).redirectErrorStream(true).start();
            started.add(process);
            // The "o" answer is written and standard input is closed, so a program reading further
            // sees end of stream instead of blocking.
            process.getOutputStream().write("o\n".getBytes());
            process.getOutputStream().close();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) out.append(line + "\n");
                } catch (IOException e) {
                    out.append(e);
                }
            });
            // The reader is a daemon so it never keeps the test JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        String await(String text) throws InterruptedException {
            // Polls every 50 ms for up to 60 s. On timeout the message carries the whole output.
            for (long end = System.currentTimeMillis() + 60_000; !out.toString().contains(text); Thread.sleep(50))
                assertTrue(System.currentTimeMillis() < end, "no \"" + text + "\" in:\n" + out);
            return out.toString();
        }
    }

    /** Starts a server (its map.txt goes to target/) and waits for its socket. */
    static Program server(String main, int port, int map) throws Exception {
        Program server = new Program("target", main, "" + port, "" + map);
        server.await("inmapversion possible");
        // This gives a short pause after the log line before clients send to the port.
        Thread.sleep(300);
        return server;
    }

    /** Plays a whole game, red registering first; gives red's output and the server's R and V scores. */
    static String[] play(String server, int port, int map, String[] red, String... green) throws Exception {
        Program s = server(server, port, map);
        Program r = new Program(".", red);
        // Green starts only after red is registered, so red is always Joueur 1.
        r.await("Joueur 1 (ROUGE)");
        Program g = new Program(".", green);
        String out = r.await("FIN");
        g.await("FIN");
        // Without multiline mode, $ ties the match to the last line of the server output, where
        // the score is.
        Matcher m = Pattern.compile("(\\d+) - (\\d+) [^\\n]*\\n$").matcher(s.await(" - "));
        assertTrue(m.find(), s.out.toString());
        return new String[] {out, m.group(1), m.group(2)};
    }

    /** Red played its 20 discs, all legal and so all on free corners, and was told the server's result. */
    static void assertPlayedFairly(String[] game) {
        String out = game[0];
        // Occurrences are counted as pieces minus one. The output ends with FIN, so no trailing
        // empty piece is dropped.
        assertEquals(20, out.split(" --> ").length - 1, out);
        assertFalse(out.contains("21:coup joue illegal"), out);
        // (?s) lets .* cross lines. The scores must equal the server's, and FIN must end the
        // output.
        assertTrue(out.matches("(?s).*88-Partie Terminee, vous avez (gagne|perdu|fait match nul) " + game[1] + " - " + game[2] + "\\s.*FIN\n"), out);
    }

    static void send(DatagramSocket socket, int port, String text) throws IOException {
        // text.length() equals the byte count only for single-byte characters, and every message
        // here is ASCII.
        socket.send(new DatagramPacket(text.getBytes(), text.length(), InetAddress.getLoopbackAddress(), port));
    }

    static String receive(DatagramSocket socket) throws IOException {
        // A datagram longer than 1024 bytes is cut to the buffer.
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength());
    }

    /**
     * Both servers: registration, the map, the referee and the result. Two players speak raw UDP:
     * ROUGE plays legal moves but one malformed; VERT is refused out of turn, then plays a taken corner
     * and moves off the map until its discs are spent (two a move) and it is told it cannot play;
     * ROUGE is then told nothing of VERT's turns.
     */
    @ParameterizedTest
    @ValueSource(strings = {"play.gui.ServeurJeuUdp", "mineto.ServeurJeuUdp"})
    void serverRefereesAGame(String main) throws Exception {
        int port = 18700;
        Program server = server(main, port, 1);
        try (DatagramSocket a = new DatagramSocket(); DatagramSocket b = new DatagramSocket()) {
            // A missing reply fails after 20 s instead of blocking the test.
            a.setSoTimeout(20_000);
            b.setSoTimeout(20_000);
            send(a, port, "A");
            assertEquals("1-Bonjour A\nVous etes le Joueur 1 (ROUGE), attente suite ...", receive(a));
            send(a, port, "A");
            assertEquals("91-demande non valide", receive(a));
            send(b, port, "B");
            assertEquals("2-Bonjour B\nVous etes le Joueur 2 (VERT), attente suite ...", receive(b));
            assertEquals("01-la partie va commencer\nMAP=" + MAP1, receive(a));
            assertEquals("01-la partie va commencer\nMAP=" + MAP1, receive(b));

            List<String> red = new ArrayList<>(List.of("1A3", "zz"));
            // 1A3, "zz", fourteen moves for columns A to G, then three more: 19 turns for ROUGE.
            for (char c = 'A'; c <= 'G'; c++) red.addAll(List.of("3" + c + "1", "4" + c + "1"));
            red.addAll(List.of("4A4", "4B4", "4C4"));
            for (int turn = 0; turn < red.size(); turn++) {
                if (turn > 0) {
                    // Ten refused moves at two discs each spend VERT's 20 discs, so from turn 11
                    // VERT is only told it cannot play.
                    if (turn <= 10) {
                        assertEquals("10-A vous de jouer (VERT) :", receive(b));
                        send(b, port, turn == 1 ? "2B1" : "9A1");
                        assertEquals("21:coup joue illegal", receive(b));
                        assertEquals("22:coup adversaire illegal", receive(a));
                    } else {
                        assertEquals("50-Vous ne pouvez plus jouer", receive(b));
                    }
                }
                assertEquals("10-A vous de jouer (ROUGE) :", receive(a));
                // VERT is refused out of turn before ROUGE moves, and ROUGE keeps its turn.
                if (turn == 0) {
                    send(b, port, "1A1");
                    assertEquals("91-demande non valide", receive(b));
                }
                send(a, port, red.get(turn));
                if (turn == 1) {
                    // The malformed "zz" is reported as illegal to both sides, not relayed as a
                    // move.
                    assertEquals("21:coup joue illegal", receive(a));
                    assertEquals("22:coup adversaire illegal", receive(b));
                } else {
                    assertEquals("20:coup adversaire:" + red.get(turn), receive(b));
                }
            }
            assertEquals("88-Partie Terminee, vous avez gagne 709 - 0", receive(a));
            assertEquals("88-Partie Terminee, vous avez perdu 709 - 0", receive(b));
            assertTrue(server.await("A 709 - 0 B").contains("MAP=" + MAP1));
        }
    }

    @Test
    void launchPlaysRandomMovesAndCountsTheScores() throws Exception {
        String[] game = play("play.gui.ServeurJeuUdp", 18701, 5, new String[] {"play.connection.Launch", "port=18701"},
                "mineto.UDPclient2", "localhost", "18701");
        assertPlayedFairly(game);
        assertTrue(game[0].contains("Player: 1 Score: " + game[1] + "\n"), game[0]);
        assertTrue(game[0].contains("Player: 2 Score: " + game[2] + "\n"), game[0]);
        String free = game[0].substring(game[0].indexOf("Remaining viable moves: \n"));
        // The free corners are the 6 * 8 corner points minus the 40 discs of both players.
        assertEquals(6 * 8 - 40, free.split("\n")[1].trim().split(" ").length, free);
    }

    @Test
    void udpClient2PlaysGreedily() throws Exception {
        assertPlayedFairly(play("mineto.ServeurJeuUdp", 18702, 5, new String[] {"mineto.UDPclient2", "localhost", "18702"},
                "play.connection.Launch", "port=18702"));
    }

    /** Clients 5 to 8 of JOBS.md: the port is 9876 and they read "o" for localhost. */
    @ParameterizedTest
    @ValueSource(strings = {"mineto.UDPclientProfondeur", "mineto.UDPclientProfondeur2", "mineto.UDPclientProfondeurN",
            "mineto.UDPclientMixte2"})
    void minetoClientPlaysAWholeGame(String main) throws Exception {
        assertPlayedFairly(play("mineto.ServeurJeuUdp", 9876, 5, new String[] {main}, "mineto.UDPclient2"));
    }

    /** A map of 20 columns, the most the clients hold, from map.txt (map 0). */
    @Test
    void clientsTakeAMapOfTwentyColumns() throws Exception {
        // The server runs from target, so this is the map.txt it reads as map 0.
        Files.writeString(Path.of("target/map.txt"), "5:6:7:8:9:10:11:12:13:14:15:16:17:18:19:20:21:22:23:24|".repeat(2));
        assertPlayedFairly(play("mineto.ServeurJeuUdp", 9876, 0, new String[] {"mineto.UDPclient2"}, "mineto.UDPclientMixte2"));
    }

    /** After 6 moves Mixte2 plays near its own discs; here none is free near them and 1A1 is taken. */
    @Test
    void mixte2PlaysAFreeCornerWhenNoneIsNearItsDiscs() throws Exception {
        Files.writeString(Path.of("target/map.txt"), "1:50:10:50|50:50:10:1|");
        server("mineto.ServeurJeuUdp", 9876, 0);
        Program red = new Program(".", "mineto.UDPclientMixte2");
        red.await("Joueur 1 (ROUGE)");
        try (DatagramSocket green = new DatagramSocket()) {
            green.setSoTimeout(20_000);
            send(green, 9876, "V");
            // The greeting, then the start message with the map.
            receive(green);
            receive(green);
            for (String move : List.of("1A1", "2C1", "1D1", "2A1", "2D2", "2D3")) {
                assertTrue(receive(green).startsWith("20:coup adversaire:"), red.out.toString());
                // VERT's turn message is read and ignored.
                receive(green);
                send(green, 9876, move);
            }
            assertEquals("20:coup adversaire:2D4", receive(green), red.out.toString());
        }
    }

    /** Map 6 has more lines (6) than columns (5). */
    @Test
    void profondeurVer2SimulatesTheOpponentOnATallMap() throws Exception {
        assertPlayedFairly(play("mineto.ServeurJeuUdp", 9876, 6, new String[] {"mineto.UDPclientProfondeurVer2"}, "mineto.UDPclient2"));
    }
}
