package com.valroto.laucherwin10.item;

public class ItemGridViewAphaB {
    public String alphaB;
    public boolean hasTrue = false;
    public int pos = 0;
    /**
     * Fields are stored as given, with no check on alphaB or pos.
     */
    public ItemGridViewAphaB(String alphaB, boolean hasTrue,int pos) {
        this.alphaB = alphaB;
        this.pos = pos;
        this.hasTrue = hasTrue;
    }
}
