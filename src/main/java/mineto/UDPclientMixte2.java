package mineto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;

//Programme client UDP pour le jeu

public class UDPclientMixte2 {
	private DatagramSocket socket;                    // The socket to the server
	private int port;                                 // The server's port number 
	private InetAddress serverAddress;                // The server's address

	private static int id;                            // numero de joueur 1:ROUGE, 2:VERT
	private boolean fin = false;
	private int [][] points;
	private int [][] grille;
	private int nLig;
	private int nCol;


	/*
	 *  --------------------------------------------------------------------------
	 *  Constructeur
	 *  --------------------------------------------------------------------------
         */

	private UDPclientMixte2(String rem) throws IOException {
		// The port is always 9876. Only the host is asked for.
		port = 9876;
		serverAddress = InetAddress.getByName(rem);              // Site du serveur
		socket = new DatagramSocket();                           // La socket

		//initialisation
		//on met le max possible de nb de cases 20 x 20, +1 pour les coins du bord
		this.points = new int [21] [21];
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
		/** Demande a l'utilisateur si le serveur est local, sinon le nom du serveur */

		String nomServeur = null;

		// Any answer other than exactly "o" selects remote mode, and the next line is taken as the
		// host name unchanged.
		Scanner sc=new Scanner(System.in);
		System.out.println("Joueur en local?(Si oui tapez o)");
		String rep=sc.nextLine();
		if (rep.equals("o")) {
			nomServeur = "localhost";
			System.out.println("Jeu en mode local ...");

		}
		else {
			System.out.println("Jeu en mode distant ...");	
			System.out.println("Nom de la machine?");
			rep=sc.nextLine();
			nomServeur = rep;
		}
		new UDPclientMixte2(nomServeur);                    
	}

	/*
	 *  --------------------------------------------------------------------------
	 *  Methodes privées
	 *  --------------------------------------------------------------------------
         */	

	private void initialize() throws IOException {
		/** Cree le Joueur (nom"IA"), retrouve le numero ID, recupere la map, lance play() */
		String ch ="";
		// Demande au serveur quelle est la map
		send ("IA consolidator");
		// Récupère l'id du client et l'affiche
		ch = receive();
		// Expects a greeting like "1-Bonjour ...". A different first character becomes the id or
		// throws NumberFormatException.
		id = new Integer(ch.substring(0,1));
		System.out.println(ch);
		// Récupère les infos du serveur et les affichent
		ch = receive();
		System.out.println(ch);
		System.out.println("id =" + id);

		// If "MAP" is missing, indexOf gives -1 and substring throws.
		ch = ch.substring(ch.indexOf("MAP")); // recherche la chaine MAP et enlever tout ce qui est avant
		ch=ch.substring(4); // lire la chaine de la map en y enlevant MAP=
		System.out.println("map = "+ ch +"***");

		nLig=0;
		// split drops trailing empty strings, so the final '|' and the added ':' create no extra
		// row or value.
		String ligne[] = ch.split("[|]"); 
		nLig=ligne.length; //le nombre de Ligne correspond à la largieur du tableau de String sur "[|]"
		for (int ilig=0; ilig <ligne.length; ilig++) {
			ligne[ilig]=ligne[ilig] + ":"; //rajoute un ":" pour sur le : de fin de ligne
			System.out.println("\n" + ilig + " " +ligne[ilig]);
			String element[] = ligne[ilig].split("[:]"); //separation en points
			// nCol ends as the value count of the last row, so all rows are assumed to have the
			// same length.
			nCol=element.length; //le nombre de Colonne correspond à la largieur du tableau de String sur "[:]"
			for (int jcol=0; jcol<element.length; jcol++) {
				if (jcol==0) System.out.println("nLig="+nLig + " et nCol="+nCol);
				System.out.print(" " +element[jcol]);

				points[ilig+1] [jcol+1] = Integer.parseInt(element[jcol]);
				this.grille[ilig+1] [jcol+1] = 0; //par defaut la case est libre
				this.grille[ilig] [jcol] = 0;     //par defaut les bordures sont libres
			}		
		}
		play();
	}

	private void play() throws IOException {		
		/** Boucle de jeu, en attente du message du serveur, 
		 * si c'est à mon tour n<10>, lance chooseMove, 
		 * si c'est le coup de l'adversaire <20>, l'enregistre dans la grille locale
		 * si c'est la fin de jeu <88> arrete le jeu et termine le programme */

		String mess ="";
		// The first troisMax (6) own moves use mode 0 and later ones mode 1. nbCoup counts only
		// this client's moves.
		int nbCoup = 0,troisMax=6;
		int mode = 0; // 0 pour chercher le meilleur score,
		// 1 pour jouer autour de ses propres coups
		while (!fin){
			System.out.println(" Avant Grille T "+ scoreOf(grille,0));
			mess = receive();
			// affiche le message recu
			System.out.println(mess +" ");
			// verifie si c'est a moi de jouer

			if (mess.substring(0, 2).equals("10")){
				// definir une limite pour changer de mode suivant le nombre de coups
				if (nbCoup<troisMax)
					mode = 0;
				else 
					mode = 1;
				mess = this.chooseMove(mode);
				send(mess);
				System.out.println(" --> " + mess);
				nbCoup ++;
			}
			else if (mess.substring(0, 2).equals("20")){
				// gestion du coup adverse
				// recuperation du coup dans la chaine
				System.out.print(" jeu adv: " + mess.substring(19) + "***" );
				// "20:coup adversaire:" is 19 characters long, so what remains is the move, for
				// example "3B2".
				String sCoupAdverse = mess.substring(19);

				// affectation des parametres du coups
				int irec = sCoupAdverse.charAt(0)-48 ;       //l'indice des lignes i
				int jrec = sCoupAdverse.charAt(1)-64 ;	   //les colonnes j
				// Side 1 is corner (i-1,j-1), 2 is (i-1,j), 3 is (i,j) and 4 is (i,j-1). For
				// example, "3B2" marks grille[2][2] as -1.
				int krec = sCoupAdverse.charAt(2)-48 ;    //la position k

				// si position == 1 ou 4, la colonne decale de 1
				if ((krec==1) || (krec==4)) jrec -= 1;
				// si position == 1 ou 2, la ligne decale de 1
				if ((krec==1) || (krec==2)) irec -= 1;
				System.out.println(" avec lig= "+irec+ " et col="+ jrec);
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
	 * Mode 1 tries only free corners diagonal to one of our own corners.
	 */
	private String chooseMove(int mode) {
		/** renvoie un coup en suivant un mode :
		 * 0 : cherche le meilleur score possible
		 * 1 : ne considere que les cases ayant un voisin en diagonale deja pris,
		 *     et compte le score moins les points de l'adversaire
		 *     (s'il n'y en a aucune de libre, le mode 0)
		 * en parcourant lignes et colonnes,
		 * on garde le coup dont le score depasse le plus le score de depart */

		int im=0;
		int jm=0;
		int im2=0;
		int jm2=0;
		// In mode 1, a corner can gain score just by blocking. A cell at -1 from one opponent
		// corner moves to 0, leaves ptsMin and adds its value to the score.
		int ptsDepart=scoreOf(this.grille,mode);
		int ptsMax= ptsDepart; 
		System.out.println("PTS Dép="+ptsDepart+"  ...  ");


		//on fait une grille locale
		int [][] grilleTest;
		grilleTest =new int [nLig+1][nCol+1];
		for (int i=0; i <=nLig; i++) {
			for (int j=0; j <=nCol; j++) {
				grilleTest [i][j]=this.grille [i][j];
			}
		}
		// cherche la case libre qui donne le meilleur score
		for (int i=0; i <=nLig; i++) {
			for (int j=0; j <=nCol; j++) {
				if (((mode==0) || (mode==1 && hasNeighbour(i,j) )) && (this.grille [i][j]==0)) { 
					//le "hasNeighbour" n'est teste qu'en mode 1
					im2=i;
					jm2=j;
					grilleTest [i][j]=1; //on essaye de prendre cette place
					int pts = scoreOf(grilleTest, mode);
					if (pts>ptsMax) {
						ptsMax=pts;
						im=i;
						jm=j;
					}
					grilleTest [i][j]=0; //on libere
				}
			}
		}

		// When nothing raised the score, im and jm are 0 and 0, and that corner is played if it is
		// free.
		if (this.grille[im][jm] == 0) {
			this.grille[im][jm] = 1;    //declare ce coup
		}
		else if (mode == 1 && this.grille[im2][jm2] != 0) {
			// Reached only in mode 1 with no candidate at all, since im2 and jm2 then stay on the
			// taken corner (0,0). Mode 0 never enters here, so the recursion goes at most one
			// level.
			return chooseMove(0); //aucune case libre avec un voisin : on joue en mode 0
		}
		else {
			System.out.println(" pas trouvé 2 ");
			im=im2;
			jm=jm2;
			this.grille[im2][jm2] = 1;    //declare ce coup		
		}

		int km=1; 
		System.out.println ("im=" + im+"/jm="+jm+"/km="+km+" -->"+ptsMax);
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
		System.out.println ("im=" + im+"/jm="+jm+"/km="+km+" -->"+ 
				new StringBuilder().append((char) (im+48)).append((char) (jm+64)).append((char) (km+48)).toString());
		// formatage du coup choisi
		String str = new StringBuilder().append((char) (im+48)).append((char) (jm+64)).append((char) (km+48)).toString();
		// renvoie le coup
		return str;		
	}

	/**
	 * Only the four diagonal corners are checked, within 0..nLig and 0..nCol. Opponent corners
	 * (-1) do not count.
	 */
	private boolean hasNeighbour(int lig, int col){
		/** Evalue si une case a un voisin en diagonale marqué par 1 dans la grille */
		boolean un_voisin = false;
		for (int im=-1; im < 2; im++) {
			for (int jm=-1; jm <2; jm++) {
				if (lig+im>=0 && lig+im <=nLig && col+jm>=0 && col+jm<=nCol) {
					if (im!=0 && jm!=0 && this.grille[im+lig] [jm+col]==1 ) {
						un_voisin = true;
						return un_voisin;
					}
				}
			}
		}
		return un_voisin;
	}

	/**
	 * Mode 0 returns our cells only (positive corner sum). Otherwise it returns our cells minus
	 * the opponent's (negative sum). Cells summing to 0 count for nobody.
	 */
	private int scoreOf(int [][] grille, int mode){
		/** calculer le score de la grille sans le modifer */
		int ptsMax = 0;
		int ptsMin = 0;
		//calcul du nb points
		for (int i=1; i <=nLig; i++) {
			for (int j=1; j <=nCol; j++) {
				int coup = grille [i-1][j-1] + grille [i-1][j] + grille [i][j-1] + grille [i][j];
				if  (coup > 0) {
					ptsMax += points[i][j];
				}
			}
		}
		for (int i=1; i <=nLig; i++) {
			for (int j=1; j <=nCol; j++) {
				int coup = grille [i-1][j-1] + grille [i-1][j] + grille [i][j-1] + grille [i][j];
				if  (coup < 0) {
					ptsMin += points[i][j];
				}
			}
		}
		if (mode == 0) return ptsMax;
		else return ptsMax - ptsMin;
	}

	private String receive() throws IOException {
		/** receive and return data from the server */

		byte[] receiveData = new byte[1024];
		DatagramPacket receivePacket = new DatagramPacket(receiveData,receiveData.length);
		socket.receive(receivePacket);
		// The whole 1024-byte buffer is decoded, then cut to the received length.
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
