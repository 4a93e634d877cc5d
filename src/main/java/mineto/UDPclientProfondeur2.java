/*
 * Plays a grid game over UDP against a server on port 9876, choosing each move with a two-step
 * lookahead. initialize registers, reads the player id and the score map into map, then runs
 * playGame until the end message, so the constructor returns only after the game. zone holds
 * tokens on the (N+1) by (M+1) corner grid: 1 for this player, -1 for the opponent. playGame
 * records opponent moves and asks chooseMove for ours. chooseMove places trial tokens on a copy,
 * and evaluate scores each trial.
 */
package mineto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;

public class UDPclientProfondeur2 {
	private int port = 9876;
	private InetAddress address;
	private DatagramSocket socket;
	private static int idj; // ici, dans quel équipe je joue
	private boolean over = false;
	private int[][] map;// scores
	private int[][] zone;
	private int N, M;// dimensions

	private UDPclientProfondeur2(String addr) throws IOException {
		address = InetAddress.getByName(addr);
		socket = new DatagramSocket();
		map = new int[21][21];
		zone = new int[21][21];
		initialize();
	}

	public static void main(String[] args) throws IOException {
		Scanner sc = new Scanner(System.in);
		System.out.println("Joueur en local?(Si oui tapez o)");
		String ajoueur = sc.nextLine();
		String addr;
		if (ajoueur.equals("o")) {
			addr = "localhost";
			System.out.println("Jeu en mode local ...");
		} else {
			System.out.println("Jeu en mode distant ...");
			System.out.println("Nom de la machine?");
			addr = sc.nextLine();
		}
		new UDPclientProfondeur2(addr);
	}

	private void initialize() throws IOException {
		sendMessage("IA profondatorIX");
		String read = receivePacket();
		// Only the first character of the reply is parsed, so a one-digit id is assumed.
		idj = new Integer(read.substring(0, 1));
		
		System.out.println(read);
		read = receivePacket();
		System.out.println(read);
		System.out.println("id =" + idj);
		String nEplay = read.substring(read.indexOf("MAP"));
		// Skips "MAP" plus one separator; '|' separates rows and ':' cells, so "3:1|2:5" yields
		// N=2, M=2, map[1][2]=1. The 21-slot arrays allow at most 20 rows and columns.
		String map1 = nEplay.substring(4);
		
		N = 0;
		String[] mapi = map1.split("[|]");
		N = mapi.length;

		for (int n = 0; n < mapi.length; n++) {
			mapi[n] = mapi[n] + ":";
			String[] mapn = mapi[n].split("[:]");
			M = mapn.length;
			for (int m = 0; m < mapn.length; m++) {
				map[n + 1][m + 1] = Integer.parseInt(mapn[m]);
				zone[n + 1][m + 1] = 0;
				zone[n][m] = 0;
			}
		}

		playGame();

	}

	private void playGame() throws IOException {
		int nn = 0;
		while (!over) {
			String message = receivePacket();
			System.out.println("tour :" + nn + "   " + message + " ");

			if (message.substring(0, 2).equals("10")) {
				message = chooseMove(0);

				sendMessage(message);
				System.out.println(" --> " + message);
				nn++;
			} else if (message.substring(0, 2).equals("20")) {
				String joue = message.substring(19);
				int i, j, k;
				// The move is a cell (digit row, letter column with 'A' as 1) and a corner code: 1
				// top-left, 2 top-right, 3 bottom-right, 4 bottom-left. The decrements map it to a
				// corner index, e.g. "3C2" marks zone[2][3].
				i = joue.charAt(0) - 48;
				j = joue.charAt(1) - 64;
				k = joue.charAt(2) - 48;
				if (k == 1 || k == 4) {
					j--;
				}
				if (k == 1 || k == 2) {
					i--;
				}
				System.out.println(" avec lig= " + i + " et col=" + j);
				zone[i][j] = -1;// indiquer que ce coup est joue
			}

			if (message.substring(0, 2).equals("88")) {
				over = true;
			}
		}
		System.out.println("FIN");
	}

	private String chooseMove(int niv) {
		int pts = evaluate(zone, 0);

		int im=0,jm=0;
		int io=0,jo=0,ro=0,so=0;
		int i,j,r=0,s=0;
		int[][] zone2 = new int[N + 1][M + 1];

		for (io = 0; io <= N; io++) {
			for (jo = 0; jo <= M; jo++) {
				zone2[io][jo] = zone[io][jo];
			}
		}

		// For each empty corner we could take, assume the opponent answers with the corner that
		// most raises their points. Then try every follow-up token of ours. The first move is
		// credited with the best own score reachable this way.
		for (io = 0; io <= N; io++) {
			for (jo = 0; jo <= M; jo++) {
				if (zone[io][jo] == 0) {
					ro = io;
					so = jo;
					zone2[io][jo] = 1; // met un jeton chez max
					// Opponent points right after our trial token; a reply must strictly beat this
					// to be chosen.
					int ptsadv = evaluate(zone2, 2);// calculer points O
					int iom = -1, jom = -1;
					for (i = 0; i <= N; i++) {
						for (j = 0; j <= M; j++) {
							if (zone2[i][j] == 0) {
								zone2[i][j] = -1;// met un jeton chez l'adversaire
								r = i;
								s = j;
								int pt = evaluate(zone2, 2);// calculer points adverses
								if (pt > ptsadv) {
									ptsadv = pt;
									iom = i;
									jom = j;
								}
								zone2[i][j] = 0;// Revient a la normale d'avant
							}
						}
					}

					// If no reply gains anything, the opponent is put on the last empty corner
					// scanned.
					if (iom < 0) {
						iom = r;
						jom = s;
					}
					zone2[iom][jom] = -1;// jeton adverse sur son meilleur coup

					for (i = 0; i <= N; i++) {
						for (j = 0; j <= M; j++) {
							if (zone2[i][j] == 0) {
								zone2[i][j] = 1; // met un jeton chez max
								int p = evaluate(zone2, 0); // calcul ptsmax
								// Records the first move ro,so rather than the follow-up i,j,
								// since only one corner is played now. pts starts at the current
								// score, so a candidate must strictly beat it.
								if (p > pts) {
									pts = p;
									im = ro;
									jm = so;
								}
								zone2[i][j] = 0; // replace comme avant
							}
						}
					}
					zone2[iom][jom] = 0; // replace comme avant
					zone2[ro][so] = 0;// put 0 dans le zone2

				}
			}
		}
		
		
		
		i=im;
		j=jm;
				
		// If no candidate beat the current score, im,jm stay 0,0; when that corner is taken, the
		// last empty corner scanned is used.
		if (zone[i][j] == 0) {
			zone[i][j] = 1;// mettre la meilleure case
		} else {
			System.out.println(" pas trouv\u00e9 2 ");
			i = ro;
			j = so;
			zone[ro][so] = 1;
		}

		int d = 1;
		System.out.println("im=" + (i) + "/jm=" + (j) + "/km="+(1) + " -->"
				+ pts);

		// Inverse of playGame's decoding: interior corner (i,j) becomes cell (i+1,j+1) code 1.
		// Column M gives code 2, row N code 4, and (N,M) code 3, e.g. zone[0][0] sends "1A1".
		if (i < N && j < M) {
			i = i + 1;
			j = j + 1;
		} else if (j == M && i == N) {
			d = 3;
		} else if (j == M) {
			i = i + 1;
			d = 2;
		} else {
			j = j + 1;
			d = 4;
		}
		return ""
				+ ((char) (i + 48))
				+ ((char) (j + 64))
				+ ((char) (d + 48));

	}

	// une case rapporte au camp dont les jetons dominent ses quatre coins
	// m = 0 : points du joueur, m = 2 : points ennemis, sinon la difference
	private int evaluate(int[][] a, int m) {
		int pts = 0;
		int ptsO = 0;
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= M; j++) {
				// Corners of 1-based cell (i,j) are rows i-1 and i by columns j-1 and j. A
				// positive sum gives the cell to this player, a negative one to the opponent, and
				// zero to nobody.
				if ((a[i - 1][j - 1] + a[i - 1][j] + a[i][j - 1] + a[i][j]) > 0) {
					pts += map[i][j];
				}
			}
		}
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= M; j++) {
				if ((a[i - 1][j - 1] + a[i - 1][j] + a[i][j - 1] + a[i][j]) < 0) {
					ptsO += map[i][j];
				}
			}
		}

		
		if (m == 0) {
			return pts;
			}
		else if (m == 2){
			return (ptsO);
		}
		else {
			return (pts-ptsO);
		}
		

	}

	private String receivePacket() throws IOException {
		byte[] buf = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buf, 1024);
		socket.receive(packet);
		String received = new String(packet.getData());

		// Keeps only the received length of the 1024-byte buffer.
		return received.substring(0, packet.getLength());
	}

	private void sendMessage(String msg) throws IOException {
		byte[] buf = msg.getBytes();
		DatagramPacket packet = new DatagramPacket(buf, buf.length, address,
				port);
		socket.send(packet);
	}
}
