/*
 * Reads each name's count from the shared map at every comparison.
 */
package ru.DorveNor.uwcore.topkills;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders names by their count in the map, the higher first. Equal counts are ordered by name,
 * so no two names compare equal and a TreeMap keeps them all.
 */
public class ValueComparator implements Comparator<String> {
    
    private final Map<String, Integer> base;
    
    public ValueComparator(Map<String, Integer> base){
        this.base = base;
    }
    
    @Override
    public int compare(String a, String b){
        // Comparing b's count to a's gives descending order: with a=3 and b=2 the result is
        // negative, so a comes first; a name absent from base throws NullPointerException.
        int byCount = base.get(b).compareTo(base.get(a));
        return byCount != 0 ? byCount : a.compareTo(b);
    }
}
