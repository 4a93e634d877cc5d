package mineto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

//Programme client UDP pour le jeu

public class UDPclient2 {
	private DatagramSocket socket;                    // The socket to the server
	private int port;                                 // The server's port number 
	private InetAddress serverAddress;                // The server's address

	/**
	 * Parsed from the first character of the greeting. It is only printed.
	 */
	private static int id;                            // numero de joueur 1:ROUGE, 2:VERT
	private boolean fin = false;
	/**
	 * points[i][j], for i in 1..nLig and j in 1..nCol, holds cell values. grille holds corners
	 * 0..nLig by 0..nCol: 1 for our own, -1 for the opponent's, 0 for free.
	 */
	private int [][] points;
	private int [][] grille;
	private int nLig;
	private int nCol;		

	/*
	 *  --------------------------------------------------------------------------
	 *  Constructeur
	 *  --------------------------------------------------------------------------
         */

	private UDPclient2(String rem,int p) throws IOException {
		serverAddress = InetAddress.getByName(rem);              // Site du serveur
		port = p;                                                // Port du serveur
		// The socket gets a system-chosen port. The server identifies this client by that port, so
		// every exchange must use this socket.
		socket = new DatagramSocket();                           // La Socket

		//initialisation
		//on met le max possible de nb de cases 20 x 20, +1 pour les coins du bord
		this.points = new int [21] [21];
		// Maps over 20x20 cells throw ArrayIndexOutOfBoundsException while the map is parsed.
		this.grille = new int [21] [21];

		//lancer le creation du joueur et des echanges avec le serveur
		initialize();
	}

	/*
	 *  --------------------------------------------------------------------------
	 *  Le main 
	 *  --------------------------------------------------------------------------
         */

	public static void main(String[] args) throws IOException {        
		/** Recupere les paramètres en ligne de commande : nom du serveur et numero de port */
		String nomServeur = null;
		int numeroPort = 9876; // port par défaut

		// With one argument, or with three or more, args[0] is the host and the port stays 9876.
		if (args.length == 0) {
			System.out.println("Usage java UDPclient2 [#nom(ou #ip) [#port]]");
			System.out.println("si aucun paramètre, le serveur est en local et le port 9876");
			System.out.println("si 1 seul paramètre, le nom du serveur est utilisé, et le port 9876");
			System.out.println("si 2 paramètres, alors ip et port sont définis");
			System.out.println("");
			System.out.println("Mode LOCAL");
			nomServeur = "localhost";
		}
		else if (args.length == 2) { //ip + port
			numeroPort = Integer.parseInt(args[1]);
			nomServeur = args[0];			
		}
		else { //ip uniquement
			nomServeur = args[0];			
		}
		new UDPclient2(nomServeur, numeroPort);             
	}

	/*
	 *  --------------------------------------------------------------------------
	 *  Methodes privées
	 *  --------------------------------------------------------------------------
         */	

	private void initialize() throws IOException {
		/** Cree le Joueur, retrouve le numero ID, recupere la map, lance play() */
		String ch ="";
		// Demande au serveur quelle est la map
		send ("Client UDP2");
		// Récupère l'id du client et l'affiche
		ch = receive();
		// Expects a greeting like "1-Bonjour ...". Any other first character, such as the 9 of
		// "91-...", would become the id or throw NumberFormatException.
		id = new Integer(ch.substring(0,1));
		System.out.println(ch);
		// Récupère les infos du serveur et les affichent
		ch = receive();
		System.out.println(ch);
		System.out.println("id =" + id);

		// If "MAP" is missing, indexOf gives -1 and substring throws.
		ch = ch.substring(ch.indexOf("MAP")); // recherche la chaine MAP et enlever tout ce qui est avant
		ch=ch.substring(4); // lire la chaine de la map en y enlevant MAP=
		nLig=0;
		// split drops trailing empty strings, so "1:2:3|3:2:1|" gives 2 rows. For the same reason
		// the ':' added below does not change the number of values.
		String ligne[] = ch.split("[|]"); 
		nLig=ligne.length; //le nombre de Ligne correspond à la largieur du tableau de String sur "[|]"
		for (int ilig=0; ilig <ligne.length; ilig++) {
			ligne[ilig]=ligne[ilig] + ":"; //rajoute un ":" pour sur le : de fin de ligne
			String element[] = ligne[ilig].split("[:]"); //separation en points
			// nCol ends as the value count of the last row, so all rows are assumed to have the
			// same length.
			nCol=element.length; //le nombre de Colonne correspond à la largieur du tableau de String sur "[:]"
			for (int jcol=0; jcol<element.length; jcol++) {
				points[ilig+1] [jcol+1] = Integer.parseInt(element[jcol]);
				this.grille[ilig+1] [jcol+1] = 0; //par defaut la case est libre
				this.grille[ilig] [jcol] = 0;     //par defaut les bordures sont libres
			}
		}
		play();
	}

	/**
	 * Messages are dispatched on their first two characters. A reply shorter than two characters
	 * throws.
	 */
	private void play() throws IOException {
		/** Boucle de jeu, en attente du message du serveur, 
		 * si c'est à mon tour n<10>, lance chooseMove, 
		 * si c'est le coup de l'adversaire <20>, l'enregistre dans la grille locale
		 * si c'est la fin de jeu <88> arrete le jeu et termine le programme */
		String mess ="";
		while (!fin){
			mess = receive();
			// affiche le message recu
			System.out.println(mess +" ");
			// verifie si c'est a moi de jouer
			if (mess.substring(0, 2).equals("10")){
				mess = this.chooseMove();
				send(mess);
				System.out.println(" --> " + mess);
			}
			else if (mess.substring(0, 2).equals("20")){
				// gestion du coup adverse
				// recuperation du coup dans la chaine
				String sCoupAdverse = mess.substring(19);
				// affectation des parametres du coups
				int irec = sCoupAdverse.charAt(0)-48 ;       //l'indice des lignes i
				int jrec = sCoupAdverse.charAt(1)-64 ;	   //les colonnes j
				// Sides map to corners of cell (i,j): 1 is (i-1,j-1), 2 is (i-1,j), 3 is (i,j) and
				// 4 is (i,j-1). For example, "3B2" marks grille[2][2] as -1.
				int krec = sCoupAdverse.charAt(2)-48 ;    //la position k
				// si position == 1 ou 4, la colonne decale de 1
				if ((krec==1) || (krec==4)) jrec -= 1;
				// si position == 1 ou 2, la ligne decale de 1
				if ((krec==1) || (krec==2)) irec -= 1;
				// on enregistre le choix dans la grille
				this.grille[irec] [jrec]=-1;
			}
			if (mess.substring(0, 2).equals("88")){
				this.fin=true;
			};
		}
		System.out.println("FIN");
	}

	/**
	 * Greedy choice over one step. Each free corner is tried as 1, and the first corner giving the
	 * highest score above the current one is kept.
	 */
	private String chooseMove() {
		/** renvoie le coup qui augmente le plus le score,
		 * en parcourant lignes et colonnes */

		int im=0;
		int jm=0;
		int im2=0;
		int jm2=0;
		int ptsMax=scoreOf(this.grille);

		//on fait une grille locale
		int [][] grilleTest;
		// Sized nLig+1 by nCol+1 because scoreOf reads corners 0..nLig and 0..nCol.
		grilleTest =new int [nLig+1][nCol+1];
		for (int i=0; i <=nLig; i++) {
			for (int j=0; j <=nCol; j++) {
				grilleTest [i][j]=this.grille [i][j];
			}
		}
		// cherche la case libre qui donne le meilleur score
		boolean trouve = false;
		for (int i=0; i <=nLig; i++) {
			for (int j=0; j <=nCol; j++) {
				if (this.grille [i][j]==0) {
					trouve=true;
					im2=i;
					jm2=j;
					grilleTest [i][j]=1; //on essaye de prendre cette place
					int pts = scoreOf(grilleTest);
					if (pts>ptsMax) {
						ptsMax=pts;
						im=i;
						jm=j;
					}
					grilleTest [i][j]=0; //on libere
				}
			}
		}
		
		if (trouve==false) {
			System.out.println(" pas trouvé ");			
		}
		
		// When no corner raised the score, im and jm are still 0 and 0. If that corner is taken,
		// the last free corner seen is played instead.
		if (this.grille[im][jm] == 0) {
			this.grille[im][jm] = 1;    //declare ce coup
		}
		else {
			System.out.println(" pas trouvé 2 ");
			im=im2;
			jm=jm2;
			this.grille[im2][jm2] = 1;    //declare ce coup		
		}

		int km=1; 
		// choix d'un cote libre
		if (im<nLig && jm<nCol) {
			km=1;
			im++;
			jm++;
		}
		else {
			if (jm==nCol && im==nLig) {
				km=3;
			}
			else if (jm==nCol) {
				km=2;
				im++;	
			}
			else {
				km=4;
				jm++;
			}
		}
		// formatage du coup choisi
		String str = new StringBuilder().append((char) (im+48)).append((char) (jm+64)).append((char) (km+48)).toString();
		// renvoie le coup
		return str;
	}

	/**
	 * A cell scores when the sum of its four corners is positive. One own corner against one
	 * opponent corner sums to 0 and scores nothing.
	 */
	private int scoreOf(int [][] grille){
		/** calculer le score de la grille sans le modifer */
		int ptsMax = 0;
		//calcul du nb points
		for (int i=1; i <=nLig; i++) {
			for (int j=1; j <=nCol; j++) {
				int coup = grille [i-1][j-1] + grille [i-1][j] + grille [i][j-1] + grille [i][j];
				if  (coup > 0) {
					ptsMax += points[i][j];
				}
			}
		}
		return ptsMax;
	}

	private String receive() throws IOException {
		/** receive and return data from the server */
		byte[] receiveData = new byte[1024];
		DatagramPacket receivePacket = new DatagramPacket(receiveData,receiveData.length);
		socket.receive(receivePacket);
		String messageRecu = new String(receivePacket.getData()); //conversion bytes en String
		return messageRecu.substring(0,receivePacket.getLength());
	}

	private void send(String str) throws IOException {
		/** send data to server */
		byte[] sendData;
		sendData= str.getBytes();//conversion String en byte
		DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, serverAddress, port);
		socket.send(sendPacket);                           // send a request
	}

}
