/*
 * Holds a name and a selected flag with plain getters and setters. A new instance always starts
 * unselected: the field starts false and the constructor leaves it at that value.
 */
package com.dorsalia.setting;

public class States {

    String name = null;
    boolean selected = false;
  
    public States(String name){
        this.name = name;
        this.selected = selected;
    }
  
    public String getName() {
        return name;
    }
 
    public boolean isSelected() {
        return selected;
    }
 
    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
