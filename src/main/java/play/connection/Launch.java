/*
 * Runs one networked game over UDP. main turns the arguments into settings. The constructor sends
 * the player's name to the configured server, reads its id and the board, builds the Game and
 * hands it to a RandomPlayer before entering the message loop. The loop answers each turn prompt
 * with a move, records opponent moves on the same Game, stops on the end code, and prints the
 * score per id and the corners still free.
 */
package play.connection;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import play.ai.Player;
import play.ai.RandomPlayer;
import play.config.Config;
import play.config.ConfigProperties;
import play.game.Game;

public class Launch {
	
	private int port;
    private InetAddress address;
    private DatagramSocket socket;
    private Player player;
    private Game game;
    private static int playerId;
    private boolean finished=false;
	
	
	public static void main(String []args) throws IOException {
        ConfigProperties cp=new ConfigProperties(args);
        Config.load(cp);
        new Launch();  
	}

	public Launch() throws IOException {
    	address = InetAddress.getByName(Config.ip);
        port=Config.port;
        socket = new DatagramSocket();
        
        player = new RandomPlayer();
        send(player.getName());
        
        String recv=receive();
        // The id is the first character of the reply, so only single-digit ids are read.
        playerId = new Integer(recv.substring(0,1)); 
        player.setPlayerId(playerId);
        System.out.println(recv);
        
        String mapData = receive();
        System.out.println(mapData);
        System.out.println("id ="+playerId);
        
        // Keeps the text from MAP on; the next step drops MAP and one separator character, leaving
        // only the rows Game parses.
        mapData = mapData.substring(mapData.indexOf("MAP"));
        mapData = mapData.substring(4);
        game = new Game(mapData);
        
        // The player must have the game before play makes the first chooseMove call.
        player.setGame(game);
        
        play();
	}
    
    private void play() throws IOException {
        while (!finished) {
        	String message=receive();
            System.out.println(message+" ");
            if (message.substring(0,2).equals("10")) {
                message=player.chooseMove();
                send(message);
                System.out.println(" --> "+message+"");
            } 
            else if (message.substring(0,2).equals("20")) {
                String placement=message.substring(19);
                // Ids are 1 and 2, so 3 - playerId is the opponent, e.g. 2 when this client is 1.
                game.place(placement, 3 - playerId);
            }
            if (message.substring(0,2).equals("88"))
                finished=true;
        }

        HashMap placements = game.copyPlacements();
		HashMap resultMap = game.scoreMoves(placements);
			     
		Set keys = resultMap.keySet();
		for (Iterator itr = keys.iterator(); itr.hasNext();) {
			Integer id = (Integer) itr.next();
			Integer score = (Integer)resultMap.get(id);
			     
			System.out.println("Player: "+id.intValue()+" Score: "+score.intValue());
		}
			     
	
		System.out.println("Remaining viable moves: ");
			     
		LinkedList moves = game.legalMoves();
		for (Iterator itr = moves.iterator(); itr.hasNext();) {
			String move = (String) itr.next();
			System.out.print(move+" ");
			     
		}
		System.out.println();
		
        System.out.println("FIN");
        
    }
    
    private String receive() throws IOException {
        byte buf[] = new byte[1024];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        socket.receive(dp);
        String retval=new String(dp.getData());
        // The buffer keeps its unused zero bytes, so the text is cut to the received length;
        // datagrams longer than 1024 bytes are truncated.
        return retval.substring(0,dp.getLength());
    }

    private void send(String data) throws IOException {
        byte buf[] = data.getBytes();
        DatagramPacket dp=new DatagramPacket(buf, buf.length, address, port);
        socket.send(dp);
    }
}
