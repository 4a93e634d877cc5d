/*
 * Runs a two-player game over UDP and shows it in a Game2 window. setup binds the socket and
 * registers the first two distinct senders, keyed by address and port, as red and green. It then
 * chooses a map, saves it to map.txt, may swap the players, broadcasts the start and builds the
 * Game2. runGame then alternates turns while either player has moves, relays each move to the
 * opponent and ends by sending both scores. All state is static and is filled by setup, so setup
 * must run before runGame.
 */
package play.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;

public class ServeurJeuUdp {

    private static DatagramSocket socket;
    private static int playerCount;
    private static Player[] players;
    private static String map;
    private static Game2 game;

    /**
     * The first datagram always registers a player and its text becomes the name; a later one
     * registers only if its sender is new, while a registered sender gets "91" instead.
     */
    private static void setup(final int size, final int port, final int mapChoice, final int changePlayer) throws IOException {

        final String ColourTurn[] = {"ROUGE", "VERT"};
        socket = new DatagramSocket(port);
        playerCount = 0;
        players = new Player[2];
        while (playerCount < 2) {
            final Message message = receive();
            if (playerCount == 0) {
                players[playerCount] = new Player(message.getText(), message.getAddress(), message.getPort(), playerCount);
                System.out.println(message.getText());
                sendTo((playerCount + 1) + "-Bonjour " + message.getText() + "\nVous etes le Joueur " + (playerCount + 1) + " (" + ColourTurn[playerCount] + "), attente suite ...", players[playerCount]);
                ++playerCount;

            }
            else if (indexOfPlayer(message.getPort(), message.getAddress(), playerCount) == -1) {
                players[playerCount] = new Player(message.getText(), message.getAddress(), message.getPort(), playerCount);
                sendTo((playerCount + 1) + "-Bonjour " + message.getText() + "\nVous etes le Joueur " + (playerCount + 1) + " (" + ColourTurn[playerCount] + "), attente suite ...", players[playerCount]);
                ++playerCount;
            } else {
                sendTo("91-demande non valide", players[indexOfPlayer(message.getPort(), message.getAddress(), playerCount)]);
            }

        }
        // choix de la map
        if (mapChoice == 15) {
            // Each dimension is drawn from 4 to 8, since Math.random()*5+4 lies in [4, 9) before
            // truncation.
            map = randomMap((int) (Math.random() * 5 + 4), (int) (Math.random() * 5 + 4));
        } else if (mapChoice == 0) {
            // loadMap yields null for an empty file and "" when reading fails, and both stop setup
            // with an IOException.
            map = loadMap();
            if (map == null || map.isEmpty()) throw new IOException("map.txt absent ou vide");
        } else {
            // Choices 1 to 13 pick a fixed map; any other value outside 0 and 15 gets the default.
            map = switch (mapChoice) {
                case 1 -> "31:19:24:28:47:6:11|48:5:31:23:32:48:26|39:54:35:20:30:25:51|15:37:49:39:11:16:25|";
                case 2 -> "5:13:41:52:54:24:27|37:31:10:21:46:40:38|12:38:25:11:38:31:18|37:51:7:19:14:15:5|";
                case 3 -> "53:12:53:51:38:20:49|46:11:48:50:15:25:28|33:43:8:49:5:6:33|10:44:15:38:32:38:47|";
                case 4 -> "35:47:41:28:44:29:42:26|44:52:40:33:24:54:22:15|18:10:41:35:35:16:32:23|";
                case 5 -> "17:7:49:32:22:26:8|21:17:39:54:9:27:8|41:52:31:20:48:15:10|46:27:28:34:11:44:40|51:6:38:35:48:20:26|";
                case 6 -> "20:30:24:45:21|54:47:12:42:24|38:36:37:27:22|35:40:18:31:32|44:23:48:44:20|12:40:28:25:46|";
                case 7 -> "30:13:52:8|18:17:39:48|49:34:32:47|35:32:27:8|21:46:10:36|31:5:44:33|5:16:43:13|";
                case 8 -> "28:16:14:42:7:45:10|46:45:20:28:29:41:10|21:45:44:22:32:23:17|36:31:17:43:41:19:43|";
                case 9 -> "46:42:11:17:11:38:44|5:20:35:24:9:9:37|23:51:35:22:9:48:33|31:31:28:35:25:45:11|";
                case 10 -> "46:6:18:34:12:25:13:12|23:33:26:11:25:42:9:30|7:32:54:10:38:22:42:22|";
                case 11 -> "42:35:41:52:17:50:14|30:19:18:29:51:8:28|21:15:36:25:42:44:14|38:19:8:14:6:35:18|21:26:47:43:54:33:25|";
                case 12 -> "9:7:12:33:26|5:31:12:31:20|52:18:35:53:20|45:41:21:51:14|31:17:26:18:17|21:11:43:52:41|";
                case 13 -> "31:6:33:12|14:20:35:7|50:25:40:12|5:14:24:9|27:36:47:47|13:31:32:52|15:9:50:50|";
                default -> "1:2:3|3:2:1|";
            };

        }
        // Saving the chosen map lets a later run reuse it with choice 0; a write failure is only
        // printed and setup goes on.
        try {
            //  Construct the BufferedWriter object
            BufferedWriter writer = new BufferedWriter(new FileWriter("map.txt"));
            // Start writing to the output stream
            writer.write(map);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("MAP=" + map);
        System.out.println("Joueur 1 ROUGE :" + players[0].getName());
        System.out.println("Joueur 2 VERT  :" + players[1].getName());
        // Entering 1 swaps the players before the start broadcast and before Game2 is built, so
        // the swapped players[0] plays red.
        if (changePlayer != 0) {
            System.out.print("Ok ? ou inversion, [0 ou 1] : ");
            Scanner scan = new Scanner(System.in);

            int inversion = scan.nextInt();
            if (inversion == 1) {
                Player swap = players[0];
                players[0] = players[1];
                players[1] = swap;

            }
        }
        broadcast("01-la partie va commencer\nMAP=" + map);
        // The 100 ms delay is what Game2 sleeps between repaints while playing a move.
        game = new Game2(map, new String[]{players[0].getName(), players[1].getName()}, 100);

    }

    /**
     * The port argument is required; the map choice defaults to 15 (random), and a nonzero third
     * argument enables the swap question. Non-numeric arguments make parseInt throw.
     */
    public static void main(final String[] args) throws IOException {

        final int randomChoice;
        final int port;

        if (args.length == 0) {

            System.out.println("Usage java ServeurJeuUdp #port [#map] [#choix_premier joueur]");
            System.out.println("si #map=0      alors la dernière map est utilisée: map.txt");
            System.out.println("   #map=1..13  alors des maps prédéfinies sont utilisées");
            System.out.println("   #map=15 ou non renseigné alors une map aléatoire est utilisée");
            System.out.println("si #choix= 1   alors une question est posée pour éventuellement inverser les joueurs");
            System.out.println("");
            return;

        }
        randomChoice = 15;
        int changePlayer = 0;
        port = Integer.parseInt(args[0]);
        int mapIndex = randomChoice;
        if (args.length > 1) {
            mapIndex = Integer.parseInt(args[1]);
        }

        if (args.length > 2) {
            changePlayer = Integer.parseInt(args[2]);
        }
        System.out.println("Numéro du port     : " + port);
        System.out.println("Numéro de la map   : " + (mapIndex != randomChoice ? mapIndex : "aléatoire"));
        System.out.println("inmapversion possible : " + (changePlayer == 0 ? "Non" : "Oui"));
        setup(2, port, mapIndex, changePlayer);
        runGame();

    }

    private static void runGame() throws IOException {
        final String ColourTurn[] = {"ROUGE", "VERT"};
        int currentPlayerIndex = 0;
        // Turns keep alternating until both counters reach zero, so a player who runs out gets a
        // "50" notice while the other keeps playing.
        while (game.movesLeft('R') > 0 || game.movesLeft('V') > 0) {
            int row;
            char column;
            int side;
            boolean moved = false;
            String move = null;
            if (game.movesLeftOf(currentPlayerIndex) > 0) {

                sendTo("10-A vous de jouer (" + ColourTurn[currentPlayerIndex] + ") :", players[currentPlayerIndex]);

                Message message = receive();
                // Datagrams from anyone but the current player, unknown senders included, are
                // answered with "91" and the server waits again.
                while (indexOfSender(message) != currentPlayerIndex) {
                    DatagramPacket datagrampacket = new DatagramPacket("91-demande non valide".getBytes(), "91-demande non valide".getBytes().length, message.getAddress(), message.getPort());
                    socket.send(datagrampacket);
                    message = receive();
                }

                move = message.getText();

                System.out.println("mess recu de " + currentPlayerIndex + " : " + move);
                // A move needs a row '1' to '9', a column 'A' to 'Z' and a corner '1' to '4';
                // characters after the third are ignored, e.g. "3C2" plays row 3, column C, corner
                // 2. Anything malformed is passed on as (0, 'A', 0), so Game2 still charges the
                // player a move.
                if ((move.length() >= 3) && (move.charAt(0) >= '1') && (move.charAt(0) <= '9') && (move.charAt(1) >= 'A') && (move.charAt(1) <= 'Z') && (move.charAt(2) >= '1') && (move.charAt(2) <= '4')) {
                    row = move.charAt(0) - '0';
                    column = move.charAt(1);
                    side = move.charAt(2) - '0';
                    moved = game.playMove(row, column, side);
                } else {moved = game.playMove(0, 'A', 0);
                    }
                if (!moved) {
                    sendTo("21:coup joue illegal", players[currentPlayerIndex]);
                }
            } else {
                sendTo("50-Vous ne pouvez plus jouer", players[currentPlayerIndex]);

            }
            // The index is advanced before relaying, so the report goes to the opponent: "20" with
            // the move text if it succeeded, "22" if it failed, and nothing if the player had no
            // moves left.
            game.switchTurn();
            currentPlayerIndex = (currentPlayerIndex + 1) % playerCount;
            if (moved) {
                sendTo("20:coup adversaire:" + move, players[currentPlayerIndex]);
            } else if (move != null) {
                sendTo("22:coup adversaire illegal", players[currentPlayerIndex]);
            }

        }
        // Both players see the score as red's score before green's; player 0 wins when the first
        // figure is higher and player 1 when it is lower.
        sendTo("88-Partie Terminee, vous avez " + (game.scoreOfPlayer(0) == game.scoreOfPlayer(1) ? "fait match nul " : game.scoreOfPlayer(0) > game.scoreOfPlayer(1) ? "gagne " : "perdu ") + game.scoreOfPlayer(0) + " - " + game.scoreOfPlayer(1), players[0]);
        sendTo("88-Partie Terminee, vous avez " + (game.scoreOfPlayer(0) == game.scoreOfPlayer(1) ? "fait match nul " : game.scoreOfPlayer(0) > game.scoreOfPlayer(1) ? "perdu " : "gagne ") + game.scoreOfPlayer(0) + " - " + game.scoreOfPlayer(1), players[1]);
        System.out.println(players[0].getName() + " " + game.scoreOfPlayer(0) + " - " + game.scoreOfPlayer(1) + " " + players[1].getName());
    }

    /**
     * Matches on both port and address within the first playerCount entries, and returns -1 when
     * none matches.
     */
    private static int indexOfPlayer(final int port, final InetAddress address, final int playerCount) {
        for (int i = 0; i < playerCount; ++i) {
            if (port == players[i].getPort() && address.equals(players[i].getAddress())) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfSender(final Message message) {
        for (int i = 0; i < playerCount; ++i) {
            if (message.getPort() == players[i].getPort() && message.getAddress().equals(players[i].getAddress())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Blocks until a datagram arrives. Only getLength bytes are decoded with the platform charset,
     * and datagrams longer than 1024 bytes are cut to the buffer.
     */
    private static Message receive() throws IOException {
        final byte[] data = new byte[1024];
        final DatagramPacket datagrampacket = new DatagramPacket(data, 1024);
        socket.receive(datagrampacket);
        final String string = new String(datagrampacket.getData(), 0, datagrampacket.getLength());

        final InetAddress address = datagrampacket.getAddress();
        final int port = datagrampacket.getPort();
        return new Message(string, port, address);

    }

    private static void broadcast(final String string) throws IOException {
        for (int i = 0; i < playerCount; ++i) {
            sendTo(string, players[i]);
        }
    }

    private static void sendTo(final String string, final Player player) throws IOException {
        final DatagramPacket datagrampacket = new DatagramPacket(string.getBytes(),
                string.getBytes().length, player.getAddress(),
                player.getPort());

        socket.send(datagrampacket);
    }

    /**
     * Builds width groups of height values, each ending in '|' with ':' between values, every
     * value drawn from 5 to 54.
     */
    private static String randomMap(int width, int height) {
        String randMap = "";
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height - 1; x++) {
                randMap += String.format("%d:", (int) (Math.random() * 50 + 5));
            }
            randMap += String.format("%d|", (int) (Math.random() * 50 + 5));
        }
        return randMap;
    }

    /**
     * Only the first line of map.txt is returned.
     */
    private static String loadMap() {
        String str = "";
        try {
            //  Construct the BufferedReader object
            BufferedReader reader = new BufferedReader(new FileReader("map.txt"));
            //  Start reading from the input stream
            str = reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
