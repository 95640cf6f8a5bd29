/*
 * Picks a hex color string from the first character of a text. The static block fills colorMap
 * once at class load by calling addAlphabetToColor per letter, which groups letters sharing a
 * color into one MultiKeyColorItem; getColorForAlphabet then scans those groups in order.
 */
package com.fenrinix.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Color groups kept in the order each color first appears in the static block; lookups search
     * it linearly.
     */
    private static final List<MultiKeyColorItem> colorMap = new ArrayList<>();
    /**
     * Returned for null or empty input and for any first character outside a to z, such as a
     * digit.
     */
    private static final String DEFAULT_COLOR = "#007d69";

    static {
        addAlphabetToColor('a', "#822C79");
        addAlphabetToColor('b', "#E81735");
        addAlphabetToColor('c', "#9C198F");
        addAlphabetToColor('d', "#241194");
        addAlphabetToColor('e', "#1C9354");
        addAlphabetToColor('f', "#16773D");
        addAlphabetToColor('g', "#1E65A3");
        addAlphabetToColor('h', "#93A41D");
        addAlphabetToColor('i', "#9C198F");
        addAlphabetToColor('j', "#241194");
        addAlphabetToColor('k', "#D99A0A");
        addAlphabetToColor('l', "#E81735");
        addAlphabetToColor('m', "#1C9354");
        addAlphabetToColor('n', "#16773D");
        addAlphabetToColor('o', "#1E65A3");
        addAlphabetToColor('p', "#D99A0A");
        addAlphabetToColor('q', "#822C79");
        addAlphabetToColor('r', "#93A41D");
        addAlphabetToColor('s', "#822C79");
        addAlphabetToColor('t', "#E81735");
        addAlphabetToColor('u', "#93A41D");
        addAlphabetToColor('v', "#1C9354");
        addAlphabetToColor('w', "#9C198F");
        addAlphabetToColor('x', "#241194");
        addAlphabetToColor('y', "#1E65A3");
        addAlphabetToColor('z', "#D99A0A");
    }

    public static String getColorForAlphabet(String alphabet) {
        if (TextUtils.isEmpty(alphabet)) {
            return DEFAULT_COLOR;
        }

        // Only the first character counts, and it is lowercased, so Bob and bob both give the b
        // color #E81735.
        char char_ = Character.toLowerCase(alphabet.charAt(0));
        for (MultiKeyColorItem colorItem: ImageUtils.colorMap) {
            if (colorItem.alphabetList.contains(char_)) {
                return colorItem.hexColor;
            }
        }
        return DEFAULT_COLOR;
    }

    public static void addAlphabetToColor(Character character, String hexColor) {
        for (MultiKeyColorItem colorItem: ImageUtils.colorMap) {
            // Colors compare ignoring case, so #e81735 joins the #E81735 group; a letter added
            // twice stays in the list twice, and lookup returns the first group holding it.
            if (colorItem.hexColor.equalsIgnoreCase(hexColor)) {
                colorItem.alphabetList.add(character);
                return;
            }
        }
        List<Character> characterList = new ArrayList<>();
        characterList.add(character);
        ImageUtils.colorMap.add(new MultiKeyColorItem(characterList, hexColor));
    }

    /**
     * Group of letters sharing one color; its lists grow in place through addAlphabetToColor.
     */
    static class MultiKeyColorItem {
        List<Character> alphabetList;
        String hexColor;

        public MultiKeyColorItem(List<Character> alphabetList, String hexColor) {
            this.alphabetList = alphabetList;
            this.hexColor = hexColor;
        }
    }

}
