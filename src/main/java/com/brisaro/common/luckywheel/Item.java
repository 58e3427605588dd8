/*
 * Plain holder for a label string, an icon bitmap and a text string, all set by the constructor
 * and publicly mutable.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;

public class Item {


    public String label;
    public Bitmap icon;
    public String text;


    public Item(String label, Bitmap icon,String text){
        this.label=label;
        this.icon = icon;
        this.text = text;
    }

}
