package mineto;

public final class Cell
{
    // Peut être R, V ou espace si vide
    // indice 0 = coin haut gauche, 1 = haut droit, 2 = bas droit, 3 = bas gauche
    private char[] sides;
    private int    value;
    private char   owner;

    public Cell(int value)
    {
        this.value = value;
        sides = new char[] { ' ', ' ', ' ', ' ' };
        owner = ' ';
    }
    
    public final void setSide(int idx, char player)
    {
        this.sides[idx] = player;
    }

    public final char getSide(int idx)
    {
        return this.sides[idx];
    }

    
    public final char getOwner()
    {
        return owner;
    }
    
    // Pas propriétaire si le même nombre
    public final void updateOwner()
    {
        int nbr = 0;
        int nbv = 0;
        int i=0;
        for(i=0;i<4;i++){
            if(sides[i] == 'R')
            {
                nbr++;
            }
            if(sides[i] == 'V')
            {
                nbv++;
            }
        }
        if (nbv > nbr)
            owner = 'V';
        if (nbv < nbr)
            owner = 'R';
        if (nbv == nbr)
            owner = ' ';
    }

    public final int getValue()
    {
        return value;
    }

}
