/*
 * Top of the menu tree: parts holds MenuPart entries, and both parts and modelFiles start as empty
 * lists.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;
import java.util.List;

public class MenuStyle extends MenuBase {
    public String modelFile;
    public String ctime;
    public String icon;
    public String id;
    public String utime;
    public String title;
    public List<String> modelFiles = new ArrayList<String>();
    public List<MenuPart> parts = new ArrayList<MenuPart>();

}
