/*
 * Serializable pair of BlWlItem lists, one for the blacklist and one for the whitelist, so both
 * can be written or read as a single object; the setters keep the given list references as they
 * are.
 */
package com.dallerio.popnblock.ui.items;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBudle implements Serializable {

    private static final long serialVersionUID = 7406699540578803609L;
    private ArrayList<BlWlItem> _blBackup;    
    private ArrayList<BlWlItem> _wlBackup;

    public ArrayList<BlWlItem> getBlBackup(){
        return _blBackup;
    }
    
    public void setBlBackup(ArrayList<BlWlItem> blBackup){
        _blBackup = blBackup;
    }
    
    public ArrayList<BlWlItem> getWlBackup(){
        return _wlBackup;
    }
    
    public void setWlBackup(ArrayList<BlWlItem> wlBackup){
        _wlBackup = wlBackup;
    }
    
}
