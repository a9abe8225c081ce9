/*
 * Bundles five option lists (color, pattern, manual, position and typeface), each starting as an
 * empty ArrayList rather than null.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;
import java.util.List;

public class CiXiu {

    public List<Color> color = new ArrayList<Color>();
    public List<Pattern> pattern = new ArrayList<Pattern>();
    public List<Manual> manual = new ArrayList<Manual>();
    public List<Position> position = new ArrayList<Position>();
    public List<Typeface> typeface = new ArrayList<Typeface>();

}
