package mineto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;

/**
 * UDP game server for two players. It registers each player by the address and port its datagrams
 * come from, sends the map, then asks each player for a move in turn until getRemaining is zero
 * for both 'R' and 'V'.
 */
public class ServeurJeuUdp {
	
	private static DatagramSocket socket;  //la socket pour le jeu
	private static int nbPlayer = 0;
	private static PeerInfo [] playerInfos;
	private static String map;
	private static Game2 jeu;

	public static void main(String[] args) throws IOException {
		
		// With no argument, only the usage is printed. Otherwise args[0] must be a port number,
		// and a non-numeric argument throws NumberFormatException.
		if (args.length == 0) {
			System.out.println("Usage java ServeurJeuUdp #port [#map] [#choix_premier joueur]");
			System.out.println("si #map=0      alors la dernière map est utilisée: map.txt");
			System.out.println("   #map=1..13  alors des maps prédéfinies sont utilisées");
			System.out.println("   #map=15 ou non renseigné alors une map aléatoire est utilisée");
			System.out.println("si #choix= 1   alors une question est posée pour éventuellement inverser les joueurs");
			System.out.println("");
			return;
		}

		int monPort = 9876; //un numéro de port quelconque
		int choixMap = 15;  //0=map.txt, 1 à 13, sinon aléatoire
		int choixPremier = 0; // non 0 : proposer l'inversion des joueurs
		
		if (args.length>0) {
			monPort = Integer.parseInt(args[0]);
		}
		if (args.length>1) {
			choixMap = Integer.parseInt(args[1]);
		}
		if (args.length>2) {
			choixPremier = Integer.parseInt(args[2]);
		}		
		System.out.println("Numéro du port     : " + monPort);
		System.out.println("Numéro de la map   : " + (choixMap==15?"aléatoire":choixMap));
		System.out.println("inmapversion possible : " + (choixPremier==0?"Non":"Oui"));
		
		// Both LISTE_COULEURS arrays have two entries, and setUp and playGame read playerInfos[0]
		// and [1] directly, so this count must stay 2.
		final int NB_JOUEURS = 2;		
		setUp(NB_JOUEURS, monPort, choixMap, choixPremier);
		playGame();
	}

	private static void setUp(int nbJoueurs, int monPort, int choixMap, int choixPremier) throws IOException {
	
		final String [] LISTE_COULEURS = {"ROUGE", "VERT"};
		// The socket is bound before waiting for players and is used for every receive and send
		// that follows. A port already in use fails here.
		socket = new DatagramSocket(monPort);
		
		nbPlayer = 0;
		playerInfos  = new PeerInfo[nbJoueurs];
		HostInfo joueur;
		// On ne peut pas jouer si les N joueurs ne sont pas là
		
		while (nbPlayer<nbJoueurs) { 
			
			joueur = receiveMessage();

			// The first datagram from anyone registers player 1, and its text becomes the name.
			// Each greeting starts with the player digit, which the clients read with
			// substring(0,1).
			if (nbPlayer==0) {
				// Retient les infos du premier joueur.
				playerInfos[nbPlayer] = new PeerInfo(joueur.getName(), joueur.getAddress(), joueur.getPort(), nbPlayer);
				System.out.println(joueur.getName());
				sendTo(nbPlayer+1 + "-Bonjour " + joueur.getName() + "\nVous etes le Joueur " + (nbPlayer+1) + " ("+LISTE_COULEURS[nbPlayer]+"), attente suite ...", playerInfos[nbPlayer]);
				nbPlayer++;
			}
			// Si c'est un nouvel utilisateur, il est enregistré s'il n'est pas deja present.
			else if (indexOf(joueur.getPort(),joueur.getAddress(),nbPlayer)==-1) {
				playerInfos[nbPlayer] = new PeerInfo(joueur.getName(), joueur.getAddress(), joueur.getPort(), nbPlayer);
				sendTo(nbPlayer+1 + "-Bonjour " + joueur.getName() + "\nVous etes le Joueur " + (nbPlayer+1) + " ("+LISTE_COULEURS[nbPlayer]+"), attente suite ...", playerInfos[nbPlayer]);
				nbPlayer++;
			}
			// si c'est un ancien on renvoie une erreur 
			else {
				// This branch runs only when indexOf found the sender, so the index is never -1
				// here.
				sendTo("91-demande non valide", playerInfos[indexOf(joueur.getPort(),joueur.getAddress(),nbPlayer)]);
			}
		}
		
		// generation de la map		
		if (choixMap==15) { //entre 6 et 8 lignes
			// Math.random()*3 truncates to 0, 1 or 2, giving 6 to 8 rows and 7 to 9 columns.
			map =generateMap((int)(Math.random()*3)+6, (int)(Math.random()*3)+7);
		}
		else if (choixMap==0) {
			map= readMapFile(); //lecture de la map dans le fichier
			// readMapFile returns "" when the file cannot be opened and null when it has no line.
			// Both stop the server after the players were greeted but before the start message.
			if (map==null || map.isEmpty()) throw new IOException("map.txt absent ou vide"); //ni envoyee ni sauvegardee
		}
		else { // 1 à 13 : maps prédéfinies
			switch (choixMap) {
				// Rows are separated by '|', with one after the last row, and values by ':'. The
				// clients split on these two characters.
				case 1  : map="31:19:24:28:47:6:11|48:5:31:23:32:48:26|39:54:35:20:30:25:51|15:37:49:39:11:16:25|"; 								break;
				case 2  : map="5:13:41:52:54:24:27|37:31:10:21:46:40:38|12:38:25:11:38:31:18|37:51:7:19:14:15:5|"; 									break;
				case 3  : map="53:12:53:51:38:20:49|46:11:48:50:15:25:28|33:43:8:49:5:6:33|10:44:15:38:32:38:47|"; 									break;
				case 4  : map="35:47:41:28:44:29:42:26|44:52:40:33:24:54:22:15|18:10:41:35:35:16:32:23|"; 											break;
				case 5  : map="17:7:49:32:22:26:8|21:17:39:54:9:27:8|41:52:31:20:48:15:10|46:27:28:34:11:44:40|51:6:38:35:48:20:26|"; 				break;
				case 6  : map="20:30:24:45:21|54:47:12:42:24|38:36:37:27:22|35:40:18:31:32|44:23:48:44:20|12:40:28:25:46|"; 						break;
				case 7  : map="30:13:52:8|18:17:39:48|49:34:32:47|35:32:27:8|21:46:10:36|31:5:44:33|5:16:43:13|"; 									break;
				case 8  : map="28:16:14:42:7:45:10|46:45:20:28:29:41:10|21:45:44:22:32:23:17|36:31:17:43:41:19:43|"; 								break;
				case 9  : map="46:42:11:17:11:38:44|5:20:35:24:9:9:37|23:51:35:22:9:48:33|31:31:28:35:25:45:11|"; 									break;
				case 10 : map="46:6:18:34:12:25:13:12|23:33:26:11:25:42:9:30|7:32:54:10:38:22:42:22|"; 												break;
				case 11 : map="42:35:41:52:17:50:14|30:19:18:29:51:8:28|21:15:36:25:42:44:14|38:19:8:14:6:35:18|21:26:47:43:54:33:25|"; 			break;
				case 12 : map="9:7:12:33:26|5:31:12:31:20|52:18:35:53:20|45:41:21:51:14|31:17:26:18:17|21:11:43:52:41|"; 							break;
				case 13 : map="31:6:33:12|14:20:35:7|50:25:40:12|5:14:24:9|27:36:47:47|13:31:32:52|15:9:50:50|"; 									break;
				// Every value other than 0, 1 to 13 and 15 ends here with a 2x3 map.
				default : map="1:2:3|3:2:1|"; 
			}
		}
		
		// Every map is saved, so a later run with choice 0 replays it. A write failure is only
		// printed, and the game goes on.
		try { // sauvegarde dans le fichier "map.txt"
			BufferedWriter bw = new BufferedWriter(new FileWriter ("map.txt")); 
			bw.write(map); 
			bw.close(); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		
		System.out.println("MAP=" + map);
		System.out.println("Joueur 1 ROUGE :" + playerInfos[0].getName());
		System.out.println("Joueur 2 VERT  :" + playerInfos[1].getName());
		
		Scanner sc;
		// Only the answer 1 swaps the players. A non-integer answer throws InputMismatchException.
		// The greetings already sent keep the numbers given before the swap.
		if (choixPremier!=0) {
			System.out.print("Ok ? ou inversion, [0 ou 1] : ");
			sc = new Scanner(System.in);
			choixPremier = sc.nextInt();
			if (choixPremier==1) { //inversion des joueurs
				PeerInfo dummy = playerInfos[0]; 
				playerInfos[0]=playerInfos[1]; 
				playerInfos[1]=dummy; 
			}
		}
		
		// Envoi de la map a tous les joueurs
		broadcast("01-la partie va commencer\nMAP=" + map);

		// Initialiser l'objet Game en dernier lieu
		jeu = new Game2(map, new String[] {playerInfos[0].getName(), playerInfos[1].getName()}, 100);
	}
	
	/**
	 * Turns strictly alternate between index 0 (ROUGE) and 1 (VERT). A player with no move left
	 * gets message 50, and the turn still passes.
	 */
	private static void playGame() throws IOException {
		
		final String [] LISTE_COULEURS = {"ROUGE", "VERT"};
		int id = 0; //0 pour ROUGE et 1 pour VERT
		
		while (jeu.getRemaining('R')>0 || jeu.getRemaining('V')>0) {
			Boolean rc = false;
			String valueRead = null; //reste null si le joueur ne peut plus jouer
	
			if (jeu.getRemainingOf(id)>0) {
				
				sendTo("10-A vous de jouer (" + LISTE_COULEURS[id] +") :", playerInfos[id]);
				HostInfo hJoueur = receiveMessage();
				// Datagrams from anyone but the expected player get error 91, sent straight to the
				// sender's address, so unregistered senders are answered too. This blocks until
				// the expected player sends.
				while(indexOf(hJoueur)!=id) {
					// l'emetteur n'est pas le joueur attendu : on lui repond directement
					byte[] sendData = "91-demande non valide".getBytes();
					DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, hJoueur.getAddress(), hJoueur.getPort());
					socket.send(sendPacket);
					hJoueur = receiveMessage();			
				}
				valueRead = hJoueur.getName();
				System.out.println("mess recu de " + id + " : " + valueRead);
				// A move is row digit 1-9, column letter A-Z and side 1-4, and characters after
				// the third are ignored. For example, "3B2" becomes playMove(3,'B',2). Anything
				// else is still played, as playMove(0,'A',0).
				if (valueRead.length()>=3
					&& valueRead.charAt(0)>='1' && valueRead.charAt(0)<='9' 
					&& valueRead.charAt(1)>='A' && valueRead.charAt(1)<='Z' 
					&& valueRead.charAt(2)>='1' && valueRead.charAt(2)<='4'  ) 
					
					rc = jeu.playMove(valueRead.charAt(0) - 48, valueRead.charAt(1), valueRead.charAt(2) - 48);
				else 
					rc = jeu.playMove(0, 'A' , 0);
				if (!rc) {//mauvais choix
					sendTo("21:coup joue illegal",playerInfos[id]);
				}
			}
			else {
				sendTo("50-Vous ne pouvez plus jouer", playerInfos[id]);
			}
			// The turn passes even after an illegal move, so that move costs the player the turn.
			jeu.switchTurn();
			// From here id is the opponent, who is told the move (20) or that it was illegal (22).
			id = (id + 1) % nbPlayer;
			if (rc) { //parametre correct, envoi a l'autre joueur
				sendTo("20:coup adversaire:" + valueRead,playerInfos[id]);
			}
			else if (valueRead != null) {
				sendTo("22:coup adversaire illegal",playerInfos[id]);
			}
		}
		// Message de fin de partie
		sendTo("88-Partie Terminee, vous avez "+ (jeu.getScoreOf(0)==jeu.getScoreOf(1)?"fait match nul ":jeu.getScoreOf(0)>jeu.getScoreOf(1)?"gagne ":"perdu ") + jeu.getScoreOf(0) + " - " + jeu.getScoreOf(1), playerInfos[0]);
		sendTo("88-Partie Terminee, vous avez "+ (jeu.getScoreOf(0)==jeu.getScoreOf(1)?"fait match nul ":jeu.getScoreOf(0)>jeu.getScoreOf(1)?"perdu ":"gagne ") + jeu.getScoreOf(0) + " - " + jeu.getScoreOf(1), playerInfos[1]);
		System.out.println(playerInfos[0].getName()+" " +jeu.getScoreOf(0)+" - " + jeu.getScoreOf(1)+" "+playerInfos[1].getName());
	}	
	
	/**
	 * Only the first index slots are compared, so slots not yet filled are never read.
	 */
	private static int indexOf(int port,InetAddress adresse,int index) {
		/** Calcule l'index du joueur en fonction du port et de l'adresse */
		for (int i=0; i < index; i++) {
			if (port==playerInfos[i].getPort() && adresse!=null && adresse.equals(playerInfos[i].getAddress())) {
				return i;
			}
		}
		return -1;
	}
	
	private static int indexOf(HostInfo joueur) {
		/** Calcule l'index du joueur en fonction du port et de l'adresse */
		for (int i = 0; i < nbPlayer; i++) {
			if (joueur.getPort() == playerInfos[i].getPort() && joueur.getAddress() != null && joueur.getAddress().equals(playerInfos[i].getAddress())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A datagram over 1024 bytes is cut. Only getLength bytes are decoded, with the platform
	 * charset.
	 */
	private static HostInfo receiveMessage() throws IOException {
		// échange
		byte[] receiveData = new byte[1024];
		DatagramPacket receivePacket = new DatagramPacket(receiveData,receiveData.length);
		socket.receive(receivePacket);
		String messageRecu = new String(receivePacket.getData(), 0, receivePacket.getLength());//conversion bytes en String
		InetAddress inetAddress = receivePacket.getAddress();
		int port = receivePacket.getPort();
		HostInfo hJoueur = new HostInfo(messageRecu, port, inetAddress);
		//Créer un objet HostInfo contenant le message, le port et l'INetAddress.
		return hJoueur;
	}
	
	private static void broadcast(String message) throws IOException {
		/** envoi en broadcast a tous les joueurs du même message */
		for (int i = 0; i < nbPlayer; i++) {
			sendTo(message, playerInfos[i]);	
		}
	}
	
	private static void sendTo(String message, PeerInfo p) throws IOException {
		/** envoie le message à un joueur, à partir du serveur */
		byte[] sendData = message.getBytes();//conversion String en byte
		DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, p.getAddress(), p.getPort());
		socket.send(sendPacket);
	}
	
	/**
	 * Each value is 5 to 54, since (int)(Math.random()*50) is 0 to 49. With countC=3 a row looks
	 * like "12:40:7|".
	 */
	private static String generateMap(int countL, int countC) {
		/** génère une map de dimension countL et countC */
		String line = "";

		for (int i=0; i<countL; i++) {
			for (int j=0; j<countC-1; j++) { //ajoute les entiers aléatoires separés par :
				line += String.format("%d:",(int)(Math.random()*50)+5);
			}
			line += String.format("%d|",(int)(Math.random()*50)+5);
		}
		return line;
	}
	/**
	 * Only the first line is read, so the whole map must sit on one line.
	 */
	private static String readMapFile() {
		/** Lecture de la map à partir de fichier texte "map.txt" */
		String line="";

		try { // lecture de la map en fichier texte
			BufferedReader br = new BufferedReader (new FileReader ("map.txt")); 
			line=br.readLine(); 
			br.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return line;
	}
}
