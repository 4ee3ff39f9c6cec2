/*
 * Holds one alphabet index label, whether any app falls under it, and its position value.
 */
package com.valroto.laucherwin10.item;

public class ItemGridViewAphaB {
    public String alphaB;
    public boolean hasApp = false;
    public int pos = 0;
    public ItemGridViewAphaB(String alphaB, boolean hasApp,int pos) {
        this.alphaB = alphaB;
        this.pos = pos;
        this.hasApp = hasApp;
    }
}
