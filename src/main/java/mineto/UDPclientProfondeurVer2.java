package mineto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;

@SuppressWarnings("resource")
public class UDPclientProfondeurVer2 {

	/**
	 * Fixed server port; every datagram goes to this port on the chosen host.
	 */
	private int port = 9876;
	private InetAddress address;
	private DatagramSocket socket;
	private static int id;
	private boolean finJeu = false;
	private int[][] pts;
	private int[][] tabli;
	private int lig;
	private int col;

	// constructeur
	private UDPclientProfondeurVer2(String addr) throws IOException {
		// The constructor runs the whole game, since startCommunication only returns after the end
		// message.
		address = InetAddress.getByName(addr);
		socket = new DatagramSocket();
		// 21 by 21 because pts holds the map at 1-based indices and tabli the corner grid from 0,
		// so maps up to 20 by 20 fit.
		pts = new int[21][21];
		tabli = new int[21][21];
		startCommunication();

	}

	public static void main(String[] args) throws IOException {
		Scanner scan = new Scanner(System.in);
		String ad;
		System.out.println("Joueur en local?(Si oui tapez o)");
		if ((ad = scan.nextLine()).equals("o")) {
			ad = "localhost";
			System.out.println("Jeu en mode local ...");
		} // jeu en localhost
		else {
			System.out.println("Jeu en mode distant ...");
			System.out.println("Nom de la machine?");
			ad = scan.nextLine();
		} // jeu en remote
		new UDPclientProfondeurVer2(ad);

	}

	private void startCommunication() throws IOException {
		String reponse;
		String message;
		String map;
		String map2;
		int j;
		String ligne;
		String[] tab;
		String[] tb;

		// envoi message avec le nom du joueur
		sendMessage("IA profondator"); // nom joueur
		reponse = receiveMessage();
		// Only the first character of the reply is read, so the id is a single digit.
		id = new Integer(reponse.substring(0, 1)).intValue();
		System.out.println(reponse);
		// TOUR 0 --> Reception de la carte
		message = receiveMessage();
		System.out.println(message);
		// recup id joueur
		System.out.println("id =" + id);

		//// recup map ///////////
		map = message.substring(message.indexOf("MAP"));
		// Skips "MAP" and the one separator after it; rows are split on '|', values on ':'.
		map2 = map.substring(4);
		System.out.println("map = " + map2 + "***");

		// ici creation tableau des points ...
		this.lig = 0;
		tab = map2.split("[|]");
		this.lig = tab.length;
		for (j = 0; j < tab.length; j++) {
			ligne = tab[j];
			tab[j] = ligne + ":";// mise " :" a la fin de chaque tableau
			tb = tab[j].split("[:]");
			// col ends as the length of the last row, so every row is taken to have the same
			// count.
			col = tb.length;
			for (int k = 0; k < tb.length; k++) {
				// remplir les pts du joueur
				pts[j + 1][k + 1] = Integer.parseInt(tb[k]);
				// system de mise à vide du tableau physique: cases libres
				tabli[j + 1][k + 1] = 0;
				// rajout d'un niveau de vide > pouvoir faire test sans depasser
				tabli[j][k] = 0;
			} // boucle for

		} // boucle for tab
		// recup map completé //
		
		playgame();
	} // startCommunication

	private void playgame() throws IOException {
		String reponse;
		String ese;
		int deb = 0;
		//// lancer boucle de jeu ///////
		while (finJeu == false) {
			reponse = receiveMessage();

			System.out.println("tour :" + deb + "   " + reponse + " ");

			// "10" means it is our turn; the reply is three characters: row digit, column letter,
			// side digit.
			if (reponse.substring(0, 2).equals("10")) {
				// 10 nn
				reponse = chooseMove(0);
				sendMessage(reponse);
				System.out.println(" --> " + reponse);
				deb++;
			}
			/// DEBUT DECHIFFRAGE TOUR ///////////
			else if (reponse.substring(0, 2).equals("20")) {
				// The opponent's move starts at character 19, in the same three-character form we
				// send.
				ese = reponse.substring(19);

				// recup chiffre entrer deb
				int lig = ese.charAt(0) - 48;
				// lettre entrer
				int col = ese.charAt(1) - 64;
				int sens = ese.charAt(2) - 48;
				// Turns a cell and side back into a corner of tabli: sides 1 and 4 are on the
				// left, 1 and 2 on the top. "3C1" gives corner (2, 2).
				if (sens == 1 || sens == 4) {
					col = col - 1;
				}
				if (sens == 1 || sens == 2) {
					lig = lig - 1;
				}

				System.out.println(" avec lig= " + lig + " et col=" + col);
				tabli[lig][col] = -1;
			} // si le tour commence par 20
			
			// fin de partie
			if (reponse.substring(0, 2).equals("88")) {
				finJeu = true;
			}

		} // boucle

		System.out.println("FIN");
	} // play

	/**
	 * Assumes the opponent takes the corner that most raises their score, then takes our best
	 * corner after it. Only our chosen corner is written to tabli.
	 */
	private String chooseMove(int i) {
		
		int pm = evaluate(tabli, 0);
		System.out.print("PTS Dép=" + pm + "  ...  nn=" + i);
		int[][] tabTest;
		int[][] best;
		int ideb = 0;
		int jeb = 0;
		int mi = 0;
		int mj = 0;
		int sen = 1;
		// copie du tableau
		tabTest = new int[this.lig + 1][this.col + 1];
		best = new int[5][2];
		for (int i1 = 0; i1 <= this.lig; i1++) {
			for (int i2 = 0; i2 <= this.col; i2++) {
				tabTest[i1][i2] = tabli[i1][i2];
			}
		}

		// copie OK

		// simulation sur chaque case libre : coup ennemi puis notre reponse
		for (int i1 = 0; i1 <= this.lig; i1++) {
			for (int i2 = 0; i2 <= this.col; i2++) {
				if (tabTest[i1][i2] == 0) {
					tabTest[i1][i2] = 1;
					best[1] = findBestCell(2, tabTest);
					int bc1 = best[1][0];
					int bc2 = best[1][1];
					tabTest[bc1][bc2] = -1;
					best[2] = findBestCell(0, tabTest);
					int bb1 = best[2][0];
					int bb2 = best[2][1];
					tabTest[bb1][bb2] = 1;
					// la grille est remise dans son etat apres la simulation
					tabTest[bb1][bb2] = tabli[bb1][bb2];
					tabTest[bc1][bc2] = tabli[bc1][bc2];
					tabTest[i1][i2] = 0;

				}
			}
		}

		// dernier coup ennemi simule puis notre meilleure reponse
		best[1] = findBestCell(2, tabTest);
		int bc1 = best[1][0];
		int bc2 = best[1][1];
		ideb = bc1;
		jeb = bc2;
		tabTest[ideb][jeb] = -1;
		best[0] = findBestCell(0, tabTest);
		int bb1 = best[0][0];
		int bb2 = best[0][1];
		mi = bb1;
		mj = bb2;
		tabTest[mi][mj] = 1;
		
		// on pose le disque sur la grille reelle
		tabli[mi][mj] = 1;

		// 4 calcul sens
		sen = 1;
		// An inner corner is sent as side 1 (top-left) of the cell below-right; the last column
		// uses side 2, the last row side 4, the far corner side 3. Corner (2, 2) gives "3C1".
		if (mi < this.lig && mj < this.col) {
			mi = mi + 1;
			mj = mj + 1;
			sen = 1;
		} else {
			// sens difficile ..
			if (mj == this.col && mi == this.lig) {
				sen = 3;
			}
			else if (mj == this.col) {
				mi = mi + 1;
				sen = 2;
			}
			else {
				mj = mj + 1;
				sen = 4;
			}
		}
		
		// Each coordinate takes exactly one character; row 3 is '3' and column 1 is 'A'.
		char c = (char) (mi + 48);
		char a = (char) (mj + 64);
		char s = (char) (sen + 48);
		
		String numCoup = "" + c + a + s; // ("01A1");
		return numCoup;
	}

	/**
	 * Mode 2 tries each free corner as an enemy disc and scores the enemy; mode 0 tries it as
	 * ours. Mode 1 only tries corners with one of our discs diagonally next to them in tabli. Each
	 * trial is undone, so tabli2 comes back unchanged.
	 */
	private int[] findBestCell(int JOUEUR, int[][] tabli2) {

		int colMax, ligMax, bn;
		boolean aAmi;
		int[] max = new int[2];
		int ligBis = 0;
		int colBis = 0;
		ligMax = 0;
		colMax = 0;
		bn = evaluate(tabli2, JOUEUR);
		
		for (int lig = 0; lig <= this.lig; lig++) {
			for (int col = 0; col <= this.col; col++) {
				aAmi = false;
				if (JOUEUR == 0 || JOUEUR == 2) {
					aAmi = true;
				} else if (JOUEUR == 1) { //
					for (int xx = -1; xx < 2; xx++) {
						for (int yy = -1; yy < 2; yy++) {
							if ((lig + xx >= 0 && lig + xx <= this.lig && col + yy >= 0 && col + yy <= this.col)
									&& xx != 0 && yy != 0) {
								if (tabli[lig + xx][col + yy] == 1)
									aAmi = true;
							}
						}
					}
					
				}
				if (aAmi == true) {
					// La grille est remise dans son etat apres le test
					if (tabli2[lig][col] == 0) {
						ligBis = lig;
						colBis = col;
						if (JOUEUR == 2)
							tabli2[lig][col] = -1;
						else
							tabli2[lig][col] = 1;

						int note = evaluate(tabli2, JOUEUR);
						// Strictly greater, so ties keep the first corner found.
						if (note > bn) {
							ligMax = lig;
							colMax = col;
							bn = note; // MAX!
							
							
						}

						tabli2[lig][col] = 0; // on remet a 0. A la fin de la
												// double boucle, on est revenu
												// dans l'etat initial
					}
				}
			}
		}
		
		// If no trial raised the score, (0, 0) is returned when free, otherwise the last free
		// corner scanned, or (0, 0) when none is free.
		if (tabli2[ligMax][colMax] == 0){

			max[0] = ligMax;
			max[1] = colMax;
			}
		else{
			System.out.println(" pas trouvé 2 ");
			max[0] = ligBis;
			max[1] = colBis;
		}
		return max;
	}

	/**
	 * 
	 * @param terrain
	 *            tableau au format qui a servi à placer les disques, donc 0, 1
	 *            ou -1
	 * @param mode
	 *            0 : nos points, 2 : points de l'ennemi, autre : difference
	 * @return valeur des points. Pour la difference, une note négative
	 *         signifie que l'ennemi a la main. Une note positive, que c'est
	 *         nous
	 */
	private int evaluate(int[][] terrain, int mode) {
		int i, j;
		int moi = 0, lui = 0;

		// Map cell (i, j) touches corners (i-1, j-1) to (i, j); its points go to whoever has more
		// discs there, and to nobody on a tie.
		for (i = 1; i <= this.lig; i++) {
			for (j = 1; j <= this.col; j++) {
				if (terrain[i - 1][j - 1] + terrain[i - 1][j]
						+ terrain[i][j - 1] + terrain[i][j] > 0) {
					// nous avons la main
					moi += pts[i][j];
				}
			}
		}

		for (i = 1; i <= this.lig; i++)
			for (j = 1; j <= this.col; j++)
				if (terrain[i - 1][j - 1] + terrain[i - 1][j]
						+ terrain[i][j - 1] + terrain[i][j] < 0) {
					lui += pts[i][j];
				}

		if (mode == 0)// NOUS
			return moi;
		else if (mode == 2)// ENNEMI
			return lui;
		else
			return moi - lui;
	}

	private String receiveMessage() throws IOException {
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		// Only getLength bytes are kept; datagrams over 1024 bytes are cut. Decoding uses the
		// platform default charset.
		String received = new String(packet.getData());
		return received.substring(0, packet.getLength());
	}

	private void sendMessage(String message) throws IOException {
		// Encoded with the platform default charset, matching receiveMessage.
		byte[] msg = message.getBytes();
		DatagramPacket packet = new DatagramPacket(msg, msg.length, address,
				port);
		socket.send(packet);
	}

} // class
